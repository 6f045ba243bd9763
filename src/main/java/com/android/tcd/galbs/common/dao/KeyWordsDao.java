package com.android.tcd.galbs.common.dao;

import com.android.tcd.galbs.common.entity.SmsKeyWord;

import java.util.ArrayList;

/**
 * @Title: KeyWordsDao.java
 * @Package com.android.tcd.galbs.common.dao
 * @Description: interface to work on sms keywords table, contain all the operations
 */
public interface KeyWordsDao {
    
    /**
    * @Title: addKeyWord
    * @return void
    * @Description: add a keyword to the table
    * @param entity
    */
    void addKeyWord(SmsKeyWord entity);
    
    /**
    * @Title: addKeyWords
    * @return void
    * @Description: add keywords to the table
    * @param keylist
    */
    void addKeyWords(ArrayList<SmsKeyWord> keylist);
    
    /**
    * @Title: deleKeyWord
    * @return int
    * @Description: delete the keyword by type and keyword
    * @param keyword
    * @param type
    */
    int deleKeyWord(String keyword, SmsKeyWord.KeywordType type);
    
    /**
    * @Title: deleKeyWords
    * @return void
    * @Description: delete all the keywords
    */
    void deleKeyWords();
    
    /**
    * @Title: deleOverDayKeyWords
    * @return int
    * @Description: delete all the keywords keep over 'keepday'
    * @param keepday
    */
    int deleOverDayKeyWords(int keepday);
    
    /**
    * @Title: isExistKey
    * @return SmsKeyWord
    * @Description: if exist "keyword" return the key, else return null 
    * @param keyword
    */
    SmsKeyWord isExistKey(String keyword);
    
    /**
    * @Title: fetchKeyWordsByType
    * @return ArrayList<SmsKeyWord>
    * @Description: fetch the keywords by type * number
    * @param type
    * @param num
    */
    ArrayList<SmsKeyWord> fetchKeyWordsByType(SmsKeyWord.KeywordType type, SmsKeyWord.KeywordNum num);
    
    /**
    * @Title: fetchAllKeyWords
    * @return ArrayList<SmsKeyWord>
    * @Description: fetch all kind of keywords
    */
    ArrayList<SmsKeyWord> fetchAllKeyWords();
}
