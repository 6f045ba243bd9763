/*
 * Sends a list of Pupil records under USER_MANAGER/SetPupil (1/1005). The constructor serializes
 * the list to a string with GsonTranslator and measures its UTF-8 byte length. wrapContent writes
 * a 1-byte type, that 4-byte length and then the string. No setter refreshes the cached string or
 * length.
 */
package com.android.tcd.galbs.protocol;

import com.android.tcd.galbs.common.entity.ProtocolHead;
import com.android.tcd.galbs.common.execption.SerializeException;
import com.android.tcd.galbs.common.util.ByteWrapper;
import com.android.tcd.galbs.common.util.GsonTranslator;
import com.android.tcd.galbs.entity.ProtocolDefine;
import com.android.tcd.galbs.entity.Pupil;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class SetPupilMessage extends AbstractGalbsMsg {

    private ProtocolHead protocolHead;

    private List<Pupil> pupilList;

    /**
     * Written as a single byte, and its value is passed through without being interpreted here.
     */
    private int type;

    /**
     * UTF-8 byte count of phoneStr; it sizes both the length prefix and the body.
     */
    private int len;

    private String phoneStr;

    public SetPupilMessage() {
        super();

    }

    public SetPupilMessage(ProtocolHead protocolHead, List<Pupil> pupilList, int type) {
        super();
        this.protocolHead = protocolHead;
        this.pupilList = pupilList;
        this.type = type;

        try {
            phoneStr = GsonTranslator.serialize2String(pupilList);
        } catch (SerializeException e) {
            e.printStackTrace();
            phoneStr = null;
        }
        try {
            // Bytes are counted, not characters, because the body holds the encoded string. UTF-8
            // is always available, so the 0 fallback is not reached in practice.
            len = phoneStr.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            len = 0;
        }
    }

    /**
     * @param protocolHead the protocolHead to set
     */
    public void setProtocolHead(ProtocolHead protocolHead) {
        this.protocolHead = protocolHead;
    }

    /**
     * @return the len
     */
    public int getLen() {
        return len;
    }

    /**
     * @param len the len to set
     */
    public void setLen(int len) {
        this.len = len;
    }

    /**
     * @return the type
     */
    public int getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @return the pupilList
     */
    public List<Pupil> getPupilList() {
        return pupilList;
    }

    /**
     * @param pupilList the pupilList to set
     */
    public void setPupilList(List<Pupil> pupilList) {
        // Replacing the list keeps phoneStr and len from the constructor, so wrap still sends the
        // old list.
        this.pupilList = pupilList;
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
        return ProtocolDefine.GalbsProtocolIndentity.USER_MANAGER;
    }

    @Override
    public ProtocolDefine.GalbsRequestIndentity getRequestIdentity() {
        return ProtocolDefine.GalbsRequestIndentity.SetPupil;
    }

    @Override
    public void unwrapContent(ByteWrapper bw) {

    }

    @Override
    public void wrapContent(ByteWrapper bw) {
        bw.writeInt(type, 1);
        bw.writeInt(len, 4);
        bw.writeStringUTF8(phoneStr, len);
    }

    @Override
    public int getContentLength() {

        // One type byte, four length bytes and the string. A 60-byte string gives 65 here and a
        // total write length of 249.
        return 1 + 4 + len;
    }

}
