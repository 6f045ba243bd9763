/*
 * Trajectory query under TRAJECTORY_ASK/GET_TRAJECTORY (2/2001). After the standard header, the
 * body has two fixed 19-byte string fields, the start date and then the end date. The strings are
 * passed through unchanged, with no parsing or range check.
 */
package com.android.tcd.galbs.protocol;

import com.android.tcd.galbs.common.entity.ProtocolHead;
import com.android.tcd.galbs.common.util.ByteWrapper;
import com.android.tcd.galbs.entity.ProtocolDefine;

/**
 * 询问轨迹协议
 */
public class TrajectoryMessage extends AbstractGalbsMsg {

    private String startDate;

    private String endDate;

    private ProtocolHead protocolHead;

    public TrajectoryMessage() {
        super();

    }

    /**
     * Nothing checks that startDate precedes endDate or that either fits 19 bytes; the values are
     * stored as given.
     */
    public TrajectoryMessage(String startDate, String endDate, ProtocolHead protocolHead) {
        super();
        this.startDate = startDate;
        this.endDate = endDate;
        this.protocolHead = protocolHead;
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
     * @return the startDate
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * @param startDate the startDate to set
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * @return the endDate
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * @param endDate the endDate to set
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    public ProtocolDefine.GalbsIdentity getAppIdentity() {

        return ProtocolDefine.GalbsIdentity.Galbs;
    }

    @Override
    public ProtocolDefine.GalbsProtocolIndentity getProtocolIdentity() {

        return ProtocolDefine.GalbsProtocolIndentity.TRAJECTORY_ASK;
    }

    @Override
    public ProtocolDefine.GalbsRequestIndentity getRequestIdentity() {

        return ProtocolDefine.GalbsRequestIndentity.GET_TRAJECTORY;
    }

    @Override
    public void unwrapContent(ByteWrapper bw) {

    }

    @Override
    public void wrapContent(ByteWrapper bw) {
        // Start must come before end, because the order is the only thing that tells the two
        // equal-width fields apart.
        bw.writeStringUTF8(startDate, 19);
        bw.writeStringUTF8(endDate, 19);
    }

    @Override
    public int getContentLength() {

        // A hardcoded 19 + 19, giving a total write length of 222; keep it in step with the widths
        // in wrapContent.
        return 38;
    }

}
