/*
 * Password change under USER_MANAGER/MODIFY_PASSWORD (1/1002). The constructor runs both the old
 * and the new password through RC4Encrypt.rc4. The body sends them as two blocks, each a 4-byte
 * byte count followed by the bytes, with the old password first.
 */
package com.android.tcd.galbs.protocol;

import com.android.tcd.galbs.common.entity.ProtocolHead;
import com.android.tcd.galbs.common.util.ByteWrapper;
import com.android.tcd.galbs.common.util.RC4Encrypt;
import com.android.tcd.galbs.entity.ProtocolDefine;

/**
 * 修改密码
 */
public class ResetPwdMessage extends AbstractGalbsMsg {

    private byte[] oldPwdText;
    private byte[] newPwd1Text;

    private ProtocolHead protocolHead;

    public ResetPwdMessage() {
        super();

    }

    public ResetPwdMessage(String oldPwdText, String newPwd1Text, ProtocolHead protocolHead) {
        super();
        // Both passwords are encoded once here, and only the resulting byte arrays are kept, not
        // the strings.
        this.oldPwdText = RC4Encrypt.rc4(oldPwdText.getBytes());
        this.newPwd1Text = RC4Encrypt.rc4(newPwd1Text.getBytes());
        this.protocolHead = protocolHead;
    }

    /**
     * @return the oldPwdText
     */
    public byte[] getOldPwdText() {
        return oldPwdText;
    }

    /**
     * @param oldPwdText the oldPwdText to set
     */
    public void setOldPwdText(byte[] oldPwdText) {
        // Stores bytes as given, without rc4; setNewPwd1Text behaves the same way.
        this.oldPwdText = oldPwdText;
    }

    /**
     * @return the newPwd1Text
     */
    public byte[] getNewPwd1Text() {
        return newPwd1Text;
    }

    /**
     * @param newPwd1Text the newPwd1Text to set
     */
    public void setNewPwd1Text(byte[] newPwd1Text) {
        this.newPwd1Text = newPwd1Text;
    }

    /**
     * @param protocolHead the protocolHead to set
     */
    public void setProtocolHead(ProtocolHead protocolHead) {
        this.protocolHead = protocolHead;
    }

    /**
     * @return the protocolHead
     */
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
        return ProtocolDefine.GalbsRequestIndentity.MODIFY_PASSWORD;
    }

    @Override
    public void unwrapContent(ByteWrapper bw) {

    }

    @Override
    public void wrapContent(ByteWrapper bw) {
        // The prefixes let the two variable-length blocks be split apart, because they sit back to
        // back.
        bw.writeInt(oldPwdText.length, 4);
        bw.writeBytes(oldPwdText, oldPwdText.length);
        bw.writeInt(newPwd1Text.length, 4);
        bw.writeBytes(newPwd1Text, newPwd1Text.length);
    }

    @Override
    public int getContentLength() {

        // Both arrays must be non-null. A 6-byte old and an 8-byte new array give 4+6+4+8 = 22,
        // for a total write length of 206.
        return 4 + oldPwdText.length + 4 + newPwd1Text.length;
    }

}
