/*
 * Nickname change under USER_MANAGER/SET_NICKNAME (1/1003). After the standard header built from
 * protocolHead, the body carries a phone string and a nickname in fixed-width fields. The body
 * size does not depend on the actual string lengths.
 */
package com.android.tcd.galbs.protocol;

import com.android.tcd.galbs.common.entity.ProtocolHead;
import com.android.tcd.galbs.common.util.ByteWrapper;
import com.android.tcd.galbs.entity.ProtocolDefine;

public class NicknameMessage extends AbstractGalbsMsg {

    private ProtocolHead protocolHead;
    private String phone;
    private String nickname;

    public NicknameMessage() {
        super();

    }

    /**
     * Arguments are stored as given; nothing checks that they fit the 16-byte and 50-byte fields
     * written by wrapContent.
     */
    public NicknameMessage(ProtocolHead protocolHead, String phone, String nickname) {
        super();
        this.protocolHead = protocolHead;
        this.phone = phone;
        this.nickname = nickname;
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

    /**
     * @return the phone
     */
    public String getPhone() {
        return phone;
    }

    /**
     * @param phone the phone to set
     */
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * @return the nickname
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * @param nickname the nickname to set
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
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
        return ProtocolDefine.GalbsRequestIndentity.SET_NICKNAME;
    }

    @Override
    public void unwrapContent(ByteWrapper bw) {

    }

    @Override
    public void wrapContent(ByteWrapper bw) {
        // Widths are bytes, so the nickname's UTF-8 length counts against 50; each Chinese
        // character takes 3 bytes.
        bw.writeStringUTF8(phone, 16);
        bw.writeStringUTF8(nickname, 50);
    }

    @Override
    public int getContentLength() {

        // A fixed 66-byte body gives a total write length of 250. This value must change together
        // with the widths in wrapContent.
        return 16 + 50;
    }

}
