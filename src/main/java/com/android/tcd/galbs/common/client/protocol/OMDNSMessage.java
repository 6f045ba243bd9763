/*
 * Serializes an OM DNS request into a fixed 199-byte big-endian frame: a 184-byte common header
 * built from a ProtocolHead, followed by a 15-byte IMEI. Every field is written in order at fixed
 * widths, and strings are cut or zero-padded to their width, so field offsets never depend on the
 * content.
 */
package com.android.tcd.galbs.common.client.protocol;

import com.android.tcd.galbs.common.entity.ProtocolConst.AppIdentity;
import com.android.tcd.galbs.common.entity.ProtocolConst.ProtocolIdentity;
import com.android.tcd.galbs.common.entity.ProtocolHead;
import com.android.tcd.galbs.common.util.ByteWrapper;
import com.android.tcd.galbs.common.util.TeleStatuesCheck;

/**
 * OM DNS请求：184字节公共头 + 15字节IMEI
 */
public class OMDNSMessage {
    // 头部字段长度
    public static final int HEAD_LENGTH = 184;
    // 备用字段长度
    private static final int RESERVE_LENGTH = 39;
    /**
     * Together with HEAD_LENGTH this sizes the buffer exactly. A field written past it makes
     * ByteWrapper's arraycopy throw.
     */
    private static final int IMEI_LENGTH = 15;

    private ProtocolHead head;
    private String imei;

    public OMDNSMessage(ProtocolHead head, String imei) {
        this.head = head;
        this.imei = imei;
    }

    public ByteWrapper wrap() {
        // 184 + 15 = 199 bytes; the position starts at 0.
        ByteWrapper bw = new ByteWrapper(new byte[HEAD_LENGTH + IMEI_LENGTH]);
        bw.writeInt(AppIdentity.OMDNS.getIndex(), 1);
        // Registration codes (1001..) belong to user management.
        bw.writeInt(ProtocolIdentity.USER_MANAGER.getIndex(), 1);
        // Four bytes, most significant first.
        bw.writeInt(head.getRequestIdentity().getIndex(), 4);
        bw.writeStringUTF8(head.getTimeStamp(), 14);
        bw.writeStringUTF8(head.getEncryptTimeStamp(), 32);
        // 用户名
        bw.writeStringUTF8(head.getUserName(), 15);
        // IMSI, or the IMEI when there is no SIM
        bw.writeStringUTF8(TeleStatuesCheck.DEFAULT_IMSI.equals(head.getImsi())
                ? head.getImei() : head.getImsi(), 15);
        bw.writeStringUTF8(head.getPhoneNumber(), 11);
        bw.writeStringUTF8(head.getProductID(), 14);
        bw.writeStringUTF8(head.getProjectID(), 16);
        bw.writeInt(head.getVersion(), 4);
        bw.writeStringUTF8(head.getMsgCenter(), 11);
        bw.writeInt(head.getProtocolVersion(), 4);
        bw.writeInt(head.getSimState(), 1);
        bw.writeInt(head.getRootState(), 1);
        bw.writeInt(head.getRoomType(), 1);
        // Fields before this add up to 1+1+4+14+32+15+15+11+14+16+4+11+4+1+1+1 = 145 bytes, and 39
        // zero bytes bring the header to 184. Changing any header width means changing
        // RESERVE_LENGTH to match.
        bw.writeBytes(new byte[RESERVE_LENGTH]);
        // 内容：IMEI
        bw.writeStringUTF8(imei, IMEI_LENGTH);
        return bw;
    }
}
