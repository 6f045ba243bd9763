/*
 * Serializes a list of error logs to a string through GsonTranslator and sends it as a
 * length-prefixed UTF-8 body under SYSTEM_MANAGER/SUBMIT_ERRLOG (3/3001). The string and its byte
 * length are computed once in the constructor, and getContentLength and wrapContent reuse them.
 */
package com.android.tcd.galbs.protocol;

import com.android.tcd.galbs.common.entity.ProtocolHead;
import com.android.tcd.galbs.common.execption.SerializeException;
import com.android.tcd.galbs.common.util.ByteWrapper;
import com.android.tcd.galbs.common.util.GsonTranslator;
import com.android.tcd.galbs.entity.ExceptionLog;
import com.android.tcd.galbs.entity.ProtocolDefine;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 向服务器上传错误日志的解析类
 */
public class ExceptionMessage extends AbstractGalbsMsg {

    // 异常日志列表
    private List<ExceptionLog> logList;
    // 转化的json串长度
    private int logListLen;
    // 转化的json
    private String logListStr;
    private ProtocolHead protocolHead;

    public ExceptionMessage() {

    }

    public ExceptionMessage(List<?> logList, ProtocolHead protocolHead) {
        super();
        this.logList = (List<ExceptionLog>) logList;
        this.protocolHead = protocolHead;

        try {
            logListStr = GsonTranslator.serialize2String(logList);
        } catch (SerializeException e) {
            e.printStackTrace();
            logListStr = null;
        }
        try {
            // Length counts UTF-8 bytes, not characters, because that is the number of bytes the
            // body holds; two Chinese characters count 6. Every Java platform supports UTF-8, so
            // the 0 fallback is not reached in practice.
            logListLen = logListStr.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            logListLen = 0;
        }
    }

    /**
     * @param protocolHead
     *            the protocolHead to set
     */
    public void setProtocolHead(ProtocolHead protocolHead) {
        this.protocolHead = protocolHead;
    }

    public int getLogListLen() {
        return logListLen;
    }

    /**
     * logListLen must equal the UTF-8 byte length of logListStr, because it is both the prefix
     * written on the wire and part of the buffer size.
     */
    public void setLogListLen(int logListLen) {
        this.logListLen = logListLen;
    }

    /**
     * @return the logList
     */
    public List<ExceptionLog> getLogList() {
        return logList;
    }

    /**
     * @param logList
     *            the logList to set
     */
    public void setLogList(List<ExceptionLog> logList) {
        this.logList = logList;
    }

    public String getLogListStr() {
        return logListStr;
    }

    /**
     * A new string does not recompute logListLen, so update it through setLogListLen.
     */
    public void setLogListStr(String logListStr) {
        this.logListStr = logListStr;
    }

    @Override
    public ProtocolHead getProtocolHead() {
        return protocolHead;
    }

    @Override
    public ProtocolDefine.GalbsIdentity getAppIdentity() {
        return ProtocolDefine.GalbsIdentity.Galbs;
    }

    @Override
    public ProtocolDefine.GalbsProtocolIndentity getProtocolIdentity() {
        return ProtocolDefine.GalbsProtocolIndentity.SYSTEM_MANAGER;
    }

    @Override
    public ProtocolDefine.GalbsRequestIndentity getRequestIdentity() {
        return ProtocolDefine.GalbsRequestIndentity.SUBMIT_ERRLOG;
    }

    @Override
    public void unwrapContent(ByteWrapper bw) {

    }

    @Override
    public void wrapContent(ByteWrapper bw) {
        bw.writeInt(logListLen, 4);
        bw.writeStringUTF8(logListStr, logListLen);
    }

    @Override
    public int getContentLength() {
        // Four bytes for the length prefix plus the body. A 100-byte log string gives 104 here and
        // a total write length of 288.
        return logListLen + 4;
    }

}
