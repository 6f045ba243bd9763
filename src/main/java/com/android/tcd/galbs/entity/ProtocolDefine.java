/*
 * Three enums hold the numeric codes that AbstractGalbsMsg writes as the first three header
 * fields: the application code (1 byte), the protocol group (1 byte) and the request code (4
 * bytes). Each getType maps a received code back to its constant and returns null for any code not
 * listed.
 */
package com.android.tcd.galbs.entity;

import java.io.Serializable;

public class ProtocolDefine implements Serializable {

	private static final long serialVersionUID = -72533676850044867L;
	

	public static enum GalbsIdentity {
		Galbs(1);
		private int index;

		private GalbsIdentity(int index) {
			this.index = index;
		}

		/**
		 * Like the other two getType methods, a new constant needs a matching case here, or its
		 * code maps to null.
		 */
		public static GalbsIdentity getType(int index) {
			switch (index) {
			case 1:
				return Galbs;
			default:
				return null;
			}
		}

		/**
		 * @return the index
		 */
		public int getIndex() {
			return index;
		}
	}

	public static enum GalbsProtocolIndentity {
		USER_MANAGER(1), // 用户登陆（USER_MANAGER）
		TRAJECTORY_ASK(2), // 询问轨迹（TRAJECTORY_ASK）
		SYSTEM_MANAGER(3);// 系统维护

		private int index;

		private GalbsProtocolIndentity(int index) {
			this.index = index;
		}

		public static GalbsProtocolIndentity getType(int index) {
			switch (index) {
			case 1:
				return USER_MANAGER;
			case 2:
				return TRAJECTORY_ASK;
			case 3:
				return SYSTEM_MANAGER;
			default:
				return null;
			}
		}

		/**
		 * @return the index
		 */
		public int getIndex() {
			return index;
		}
	}

	public static enum GalbsRequestIndentity {
		LOGIN(1001), // 登陆
		MODIFY_PASSWORD(1002), // 修改密码
		SET_NICKNAME(1003),//修改昵称
		AVATORICO(1004),//上传头像
		SetPupil(1005),//设置孩子
		GET_TRAJECTORY(2001), // 询问轨迹
		SUBMIT_ERRLOG(3001), // 上传错误日志
		INITDATA(3002);//请求初始化配置信息
		private int index;

		private GalbsRequestIndentity(int index) {
			this.index = index;
		}

		/**
		 * In the shown messages, each request code's leading digit equals its group's index, e.g.
		 * LOGIN 1001 with USER_MANAGER 1 and INITDATA 3002 with SYSTEM_MANAGER 3.
		 */
		public static GalbsRequestIndentity getType(int index) {
			switch (index) {
			case 1001:
				return LOGIN;
			case 1002:
				return MODIFY_PASSWORD;
			case 1003:
				return SET_NICKNAME;
			case 1004:
				return AVATORICO;
			case 1005:
				return SetPupil;
			case 2001:
				return GET_TRAJECTORY;
			case 3001:
				return SUBMIT_ERRLOG;
			case 3002:
				return INITDATA;
			default:
				return null;
			}
		}

		/**
		 * @return the index
		 */
		public int getIndex() {
			return index;
		}
	}

}
