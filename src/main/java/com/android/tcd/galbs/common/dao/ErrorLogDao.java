package com.android.tcd.galbs.common.dao;

import com.android.tcd.galbs.common.entity.ExceptionLog;

import java.util.List;

/**
 * @Title: ErrorLogDao.java
 * @Package com.android.tcd.galbs.common.dao
 * @Description: interface to work on Error Log, contain all the operations
 */
public interface ErrorLogDao {
    
    /**
    * @Title: addLog
    * @return void
    * @Description: add a error log to the table
    * @param entity
    */
    void addLog(ExceptionLog entity);
    
    /**
    * @Title: addLogs
    * @return void
    * @Description: add a list of error logs to the table
    * @param logList
    */
    void addLogs(List<ExceptionLog> logList);
    
    /**
    * @Title: deleteLogById
    * @return void
    * @Description: delete a error log by id
    * @param id
    */
    void deleteLogById(int id);
    
    /**
    * @Title: deleteAllLogs
    * @return int
    * @Description: delete all logs from the table
    */
    int deleteAllLogs();
    
    /**
    * @Title: fetchAllLogs
    * @return List<ExceptionLog>
    * @Description: fetch all error logs from the table
    */
    List<ExceptionLog> fetchAllLogs();
    
    /**
    * @Title: fetchLogsByLevel
    * @return List<ExceptionLog>
    * @Description: fetch error logs by level from the table
    * @param logLevel
    */
    List<ExceptionLog> fetchLogsByLevel(int logLevel);
    
    /**
    * @Title: fetchLogsBeyondLevel
    * @return List<ExceptionLog>
    * @Description: fetch error logs equal and larger than by level from the table
    * @param logLevel
    */
    List<ExceptionLog> fetchLogsBeyondLevel(int logLevel);
}
