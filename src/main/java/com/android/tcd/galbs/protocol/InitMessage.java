/*
 * Request for initial configuration, sent as SYSTEM_MANAGER/INITDATA (3/3002) with no body. The
 * whole message is therefore the 184-byte header built from the supplied ProtocolHead.
 */
package com.android.tcd.galbs.protocol;

import com.android.tcd.galbs.common.entity.ProtocolHead;
import com.android.tcd.galbs.common.util.ByteWrapper;
import com.android.tcd.galbs.entity.ProtocolDefine;

public class InitMessage extends AbstractGalbsMsg {

    private ProtocolHead protocolHead;

    public InitMessage() {

    }

    /**
     * The head must be set, here or through setProtocolHead, before wrap, because writeHead reads
     * every header field from it.
     */
    public InitMessage(ProtocolHead protocolHead) {
        super();
        this.protocolHead = protocolHead;
    }

    /**
     * @param protocolHead
     *            the protocolHead to set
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
        return ProtocolDefine.GalbsProtocolIndentity.SYSTEM_MANAGER;
    }

    @Override
    public ProtocolDefine.GalbsRequestIndentity getRequestIdentity() {
        return ProtocolDefine.GalbsRequestIndentity.INITDATA;
    }

    @Override
    public void unwrapContent(ByteWrapper bw) {

    }

    @Override
    public void wrapContent(ByteWrapper bw) {

    }

    @Override
    public int getContentLength() {
        // Zero keeps getWriteLength at HEAD_LENGTH, and wrapContent writes nothing to match.
        return 0;
    }

}
