/*
 * Builds a protocol message whose body is only a phone number, for a request tagged with the Galbs
 * identity, the USER_MANAGER protocol and the AVATORICO request code. The header comes in through
 * the constructor or the setter. wrapContent writes the phone as UTF-8 into a fixed 16-byte field,
 * which matches the length that getContentLength reports.
 */
package com.android.tcd.galbs.protocol;

import com.android.tcd.galbs.common.entity.ProtocolHead;
import com.android.tcd.galbs.common.util.ByteWrapper;
import com.android.tcd.galbs.entity.ProtocolDefine;

/**
 * 上传头像消息内容
 *
 */
public class UploadHeadImgMessage extends AbstractGalbsMsg {

	private String phone;// 手机号 长度 16字节

	public UploadHeadImgMessage() {
		super();
	}

	public UploadHeadImgMessage(ProtocolHead protocolHead,
			String phone) {
		this.protocolHead = protocolHead;
		this.phone = phone;
	}

	private ProtocolHead protocolHead;

	public void setProtocolHead(ProtocolHead protocolHead) {
		this.protocolHead = protocolHead;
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
		return ProtocolDefine.GalbsRequestIndentity.AVATORICO;
	}

	@Override
	public void unwrapContent(ByteWrapper bw) {

	}

	@Override
	public void wrapContent(ByteWrapper bw) {
		// Keep this field width and the value returned by getContentLength in step, because both
		// describe the same 16-byte body.
		bw.writeStringUTF8(phone, 16);
	}

	@Override
	public int getContentLength() {
		return 16;
	}

}
