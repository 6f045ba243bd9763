/*
 * Login request under USER_MANAGER/LOGIN (1/1001). The body carries the user name in a fixed field
 * and the password after RC4Encrypt.rc4, prefixed by its byte count. The header's user-name slot
 * is filled from CommonsDataUtils, not from this object's userName.
 */
package com.android.tcd.galbs.protocol;

import com.android.tcd.galbs.common.entity.ProtocolHead;
import com.android.tcd.galbs.common.util.ByteWrapper;
import com.android.tcd.galbs.common.util.RC4Encrypt;
import com.android.tcd.galbs.entity.ProtocolDefine;

/**
 * 登录协议
 */
public class LoginMessage extends AbstractGalbsMsg {

    private String userName;

    private byte[] password;
    private ProtocolHead protocolHead;

    public LoginMessage() {
        super();

    }

    public LoginMessage(String userName, String password, ProtocolHead protocolHead) {
        super();
        this.userName = userName;
        // password.getBytes() uses the platform default charset before rc4, and the stored array
        // is what goes on the wire.
        this.password = RC4Encrypt.rc4(password.getBytes());
        this.protocolHead = protocolHead;
    }

    /**
     * @return the password
     */
    public byte[] getPassword() {
        return password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(byte[] password) {
        // Stores the bytes as given; unlike the constructor, this setter does not pass them
        // through RC4Encrypt.rc4.
        this.password = password;
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param userName the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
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
        return ProtocolDefine.GalbsRequestIndentity.LOGIN;
    }

    @Override
    public void unwrapContent(ByteWrapper bw) {

    }

    @Override
    public void wrapContent(ByteWrapper bw) {
        // The order is the 15-byte user name, then the 4-byte count, then the password bytes,
        // matching the sum in getContentLength.
        bw.writeStringUTF8(userName, 15);
        // password
        bw.writeInt(password.length, 4);
        bw.writeBytes(password, password.length);
    }

    @Override
    public int getContentLength() {

        // password must be non-null here and in wrapContent. With an 8-byte array this returns 27,
        // for a total write length of 211.
        return 15 + 4 + password.length;
    }

}
