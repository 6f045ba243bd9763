/*
 * Describes one outgoing text message: target phone, content, send and delivery times and states,
 * a batch ID and a sync flag. Times and states each have paired setters, one taking the typed
 * value and one taking a raw string or int. The string forms parse with AppConstants.FORMAT, and
 * the int forms map through MsgState.getType, so stored values can be set without conversion by
 * the caller.
 */
package com.android.tcd.galbs.common.entity;

import com.android.tcd.galbs.common.AppConstants;

import java.text.ParseException;
import java.util.Date;

public class MtMsg {

	private String phone;
	private String content;
	private Date deliveTime;
	private Date sendTime;
	private MsgState sendState; // 发送状态
	private MsgState deliveState;
	private String batchId;
	private boolean isSync;

	public MtMsg(String phone, String content, Date deliveTime, Date sendTime,
			MsgState sendState, MsgState deliveState, String batchId,
			boolean isSync) {
		this.phone = phone;
		this.content = content;
		this.deliveTime = deliveTime;
		this.sendTime = sendTime;
		this.sendState = sendState;
		this.deliveState = deliveState;
		this.batchId = batchId;
		this.isSync = isSync;
	}

	public MtMsg() {
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getDeliveTime() {
		return deliveTime;
	}

	/**
	 * If parsing fails, the stack trace is printed and the previous deliveTime is kept.
	 */
	public void setDeliveTime(String deliveTime) {
		try {
			this.deliveTime = AppConstants.FORMAT.parse(deliveTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public Date getSendTime() {
		return sendTime;
	}

	/**
	 * As with setDeliveTime(String), a ParseException leaves sendTime unchanged.
	 */
	public void setSendTime(String sendTime) {
		try {
			this.sendTime = AppConstants.FORMAT.parse(sendTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public MsgState getSendState() {
		return sendState;
	}

	/**
	 * Codes other than -1 and 1 to 4 become UNKNOW_ERROR, so 0 and 7 both map there.
	 */
	public void setSendState(int state) {
		this.sendState = MsgState.getType(state);
	}

	public MsgState getDeliveState() {
		return deliveState;
	}

	public void setDeliveState(int deliveState) {
		this.deliveState = MsgState.getType(deliveState);
	}

	public String getBatchId() {
		return batchId;
	}

	public void setBatchId(String batchId) {
		this.batchId = batchId;
	}

	public void setDeliveTime(Date deliveTime) {
		this.deliveTime = deliveTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public void setSendState(MsgState sendState) {
		this.sendState = sendState;
	}

	public void setDeliveState(MsgState deliveState) {
		this.deliveState = deliveState;
	}

	public boolean isSync() {
		return isSync;
	}

	public void setSync(boolean isSync) {
		this.isSync = isSync;
	}

	/**
	 * Only 1 sets the flag; any other value leaves it as it was instead of clearing it. An earlier
	 * true therefore survives setSync(0).
	 */
	public void setSync(int sync) {
		if (sync == 1) {
			this.isSync = true;
		}
	}

	/**
	 * Each state carries an integer code: SUCCESS uses -1 and the failures use positive codes 1 to
	 * 5.
	 */
	public static enum MsgState {
		SUCCESS(-1), GENERIC_FAILURE(1), RADIO_OFF(2), NULL_PDU(3), NO_SERVICE(
				4), UNKNOW_ERROR(5);

		private final int index;

		public int getIndex() {
			return index;
		}

		MsgState(int index) {
			this.index = index;
		}

		/**
		 * Unlike the lookups in ProtocolConst, this never returns null. Unmatched codes, including
		 * 0 and 5 itself, fall to UNKNOW_ERROR.
		 */
		public static MsgState getType(int index) {
			MsgState state;
			switch (index) {
			case -1:
				state = SUCCESS;
				break;
			case 1:
				state = GENERIC_FAILURE;
				break;
			case 2:
				state = RADIO_OFF;
				break;
			case 3:
				state = NULL_PDU;
				break;
			case 4:
				state = NO_SERVICE;
				break;
			default:
				state = UNKNOW_ERROR;
				break;
			}
			return state;
		}
	}
}
