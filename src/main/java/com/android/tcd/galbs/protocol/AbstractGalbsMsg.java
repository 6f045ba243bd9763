/*
 * Builds the wire form of a request. wrap allocates a buffer of getWriteLength bytes, which is
 * HEAD_LENGTH plus the subclass's getContentLength. It fills the fixed header through writeHead
 * and then lets the subclass append its body with wrapContent. unwrap only delegates to
 * unwrapContent, so no header is read back.
 */
package com.android.tcd.galbs.protocol;

import com.android.tcd.galbs.common.entity.ProtocolHead;
import com.android.tcd.galbs.common.util.ByteWrapper;
import com.android.tcd.galbs.common.util.TeleStatuesCheck;
import com.android.tcd.galbs.utils.CommonsDataUtils;

public abstract class AbstractGalbsMsg implements GalbsMsg {
    // 头部字段长度
    public static final int HEAD_LENGTH = 184;
    // 备用字段长度
    public static final int RESERVE_LENGTH = 39;

    @Override
    public int getWriteLength() {
        return getContentLength() + HEAD_LENGTH;
    }

    /**
     * Field widths are 1+1+4+14+32+15+15+11+14+16+4+11+4+1+1+1 = 145 bytes, plus 39 reserved
     * bytes, which makes 184. Any width change here must be matched in HEAD_LENGTH, or the body
     * will not fit the buffer.
     */
    protected void writeHead(ByteWrapper bw) {
        ProtocolHead head = this.getProtocolHead();

        bw.writeInt(this.getAppIdentity().getIndex(), 1);
        bw.writeInt(this.getProtocolIdentity().getIndex(), 1);
        bw.writeInt(this.getRequestIdentity().getIndex(), 4);
        bw.writeStringUTF8(head.getTimeStamp(), 14);
        bw.writeStringUTF8(head.getEncryptTimeStamp(), 32);
        // 用户名
        bw.writeStringUTF8(CommonsDataUtils.getInstances(head.getContext()).getUserName(), 15);

        // Both branches fill the same 15-byte slot, so the header size is unchanged whichever of
        // IMSI or IMEI is written.
        if(TeleStatuesCheck.DEFAULT_IMSI != head.getImsi()){
            // IMSI
            bw.writeStringUTF8(head.getImsi(), 15);
        }else{//USEIMEI
            bw.writeStringUTF8(head.getImei(), 15);
        }

        bw.writeStringUTF8(head.getPhoneNumber(), 11);
        bw.writeStringUTF8(head.getProductID(), 14);
        bw.writeStringUTF8(head.getProjectID(), 16);
        bw.writeInt(head.getVersion(), 4);

        bw.writeStringUTF8(head.getMsgCenter(), 11);
        bw.writeInt(head.getProtocolVersion(), 4);
        bw.writeInt(head.getSimState(), 1);
        bw.writeInt(head.getRootState(), 1);
        bw.writeInt(head.getRoomType(), 1);

        bw.writeBytes(new byte[RESERVE_LENGTH]);

    }

    @Override
    public void unwrap(ByteWrapper bw) {
        this.unwrapContent(bw);
    }

    @Override
    public ByteWrapper wrap() {
        byte[] b = new byte[this.getWriteLength()];
        ByteWrapper bw = new ByteWrapper(b);

        // The header must come first because each subclass writes its body directly after those
        // 184 bytes.
        writeHead(bw);
        wrapContent(bw);
        return bw;
    }

    public abstract int getContentLength();

    public abstract void unwrapContent(ByteWrapper bw);

    public abstract void wrapContent(ByteWrapper bw);

}
