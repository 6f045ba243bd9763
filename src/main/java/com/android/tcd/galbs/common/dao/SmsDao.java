package com.android.tcd.galbs.common.dao;

import com.android.tcd.galbs.common.entity.MtMsg;

import java.util.List;

/**
 * @Title: SmsDao.java
 * @Type: SmsDao
 * @Package com.android.tcd.galbs.common.dao
 * @Description: SmsDao interface
 */
public interface SmsDao {
    
    /**
    * @Title: addMsgs
    * @return void
    * @Description: add details of the Message to db which has been sent
    * @param mtMsgs
    */
    void addMsgs(List<MtMsg> mtMsgs);
    
    /**
    * @Title: fetchAllMsg
    * @return List<MtMsg>
    * @Description: fetch all message from the db
    */
    List<MtMsg> fetchAllMsg();
    
    /**
    * @Title: fetMsgsByBatchId
    * @return List<MtMsg>
    * @Description: fetch Msgs by batchId from db
    * @param batchId
    */
    List<MtMsg> fetMsgsByBatchId(String batchId);
    
    /**
    * @Title: deledtMsgByBatchId
    * @return void
    * @Description: delete a message by batchId from db
    * @param batchId
    */
    void deledtMsgByBatchId(String batchId);
    
    /**
    * @Title: deleteAllMsg
    * @return void
    * @Description: delete all message from db
    */
    void deleteAllMsg();
    
    /**
    * @Title: deleteOverdueMSg
    * @return void
    * @Description: delete all message which is Overdue from db
    * @param validIdays
    */
    void deleteOverdueMSg(int validIdays);
    
    /**
    * @Title: findMtMsg
    * @return MtMsg
    * @Description: find a record from db by batch and phone number
    * @param batchId
    * @param phone
    */
    MtMsg findMtMsg(String batchId, String phone);
    
    /**
    * @Title: updateMsg
    * @return void
    * @Description: update the Mt Msg errCode
    * @param msg
    * @param batchId
    */
    void updateMsg(MtMsg msg, String batchId);
}
