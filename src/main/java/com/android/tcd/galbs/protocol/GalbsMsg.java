/*
 * Contract for every protocol message. The three identity codes and ProtocolHead feed the header,
 * getWriteLength sizes the buffer, wrap serializes into it, and unwrap reads back.
 */
package com.android.tcd.galbs.protocol;

import com.android.tcd.galbs.common.entity.ProtocolHead;
import com.android.tcd.galbs.common.util.ByteWrapper;
import com.android.tcd.galbs.entity.ProtocolDefine;

public interface GalbsMsg {
    public ProtocolHead getProtocolHead();

    public ProtocolDefine.GalbsIdentity getAppIdentity();

    public ProtocolDefine.GalbsProtocolIndentity getProtocolIdentity();

    public ProtocolDefine.GalbsRequestIndentity getRequestIdentity();

    public int getWriteLength();

    public void unwrap(ByteWrapper bw);

    public ByteWrapper wrap();
}
