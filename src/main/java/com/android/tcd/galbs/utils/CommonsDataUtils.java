/*
 * Keeps app-wide user state in one lazily created instance and in SharedPreferences. The user name
 * is held in memory and mirrored to the USER_DATA preferences. Login status comes from whether a
 * password is stored in the curLoginInfo preferences. Public string constants name the preference
 * files and keys for login, safety-fence, trajectory and current-user data, and
 * clearSafeFenceTrajectoryInfo wipes four of those files in one step.
 */
package com.android.tcd.galbs.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.tcd.galbs.common.AppConstants;

/**
 * 存储公共数据
 * 
 */
public class CommonsDataUtils {
	private String userName = "";
	private boolean isLoging;
	private Context context;
	/**
	 * Created once by getInstances; the Context passed on the first call is kept for the life of
	 * the process, and later arguments are ignored.
	 */
	private static CommonsDataUtils commonsDataUtils;

	private CommonsDataUtils(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized CommonsDataUtils getInstances(Context context) {
		if (commonsDataUtils == null) {
			commonsDataUtils = new CommonsDataUtils(context);
		}
		return commonsDataUtils;
	}

	/**
	 * @return 当前用户
	 */
	public String getUserName() {
		// Returns only the in-memory value, which starts empty and is changed only by setUserName;
		// it is not read back from preferences.
		return userName;
	}

	/**
	 * @param userName
	 *            当前用户
	 */
	public void setUserName(String userName) {
		SharedPreferences spf = context.getSharedPreferences(
				AppConstants.USER_DATA, Context.MODE_PRIVATE);
		// commit writes synchronously, so the preference is saved before the field is updated.
		spf.edit().putString(AppConstants.USER_NAME, userName).commit();
		this.userName = userName;
	}

	/**
	 * 登录信息
	 */
	public static final String curLoginInfo = "curLoginInfo";
	public static final String curLoginInfoUsername = "curLoginInfoUsername";
	public static final String curLoginInfoPassword = "curLoginInfoPassword";

	public boolean isLoging() {
		SharedPreferences spf = context.getSharedPreferences(curLoginInfo,
				Context.MODE_PRIVATE);
		String password = spf.getString(curLoginInfoPassword, null);
		// A missing or empty password means logged out; the field is overwritten on every call.
		if (!TextUtils.isEmpty(password)) {
			isLoging = true;
		} else {
			isLoging = false;
		}
		return isLoging;
	}

	/**
	 * 清除用户登录数据
	 */
	public void clearUserData() {
		// Clears the user name in USER_DATA, then every key in the curLoginInfo file, so isLoging
		// reports false afterwards.
		this.isLoging = false;
		setUserName("");
		SharedPreferences spf = context.getSharedPreferences(curLoginInfo,
				Context.MODE_PRIVATE);
		spf.edit().clear().commit();
	}

	/**
	 * 保存用户登录数据
	 */
	public void saveLoginUserData(String userName) {
		// Only the name is stored here. isLoging() reads the password key, which this method does
		// not write, and so it recomputes and overwrites this flag.
		this.isLoging = true;
		setUserName(userName);
	}

	
	/*
	 * 存储轨迹信息、电子围栏信息
	 * 
	 */
	public static final String safeFenceCenter = "safeSenceCenter";
	public static final String safeFenceRadius = "safeFenceRadius";
	public static final String trajectoryInfo = "com.android.tcd.trajectoryInfo";
	public static final String trajectoryMsgKey = "trajectoryMsgKey";
	public static final String safeFenceInfo = "safeFenceInfo";
	/**
	 * 当前用户信息
	 */
	public static final String curHeadImgUri = "curHeadImgUri";
	public static final String curPhoneNum = "curPhoneNum";
	public static final String curImsi = "curImsi";
	public static final String curNickname = "curNickname";
	public static final String curPupilInfo = "curPupilInfo";

	/**
	 * @description 清除以下信息
	 * 			<li>1. 登录信息</li>
	 * 			<li>2. 安全围栏信息</li>
	 * 			<li>3. 轨迹信息</li>
	 * 			<li>4. 用户信息</li>
	 */
	public static void clearSafeFenceTrajectoryInfo(Context mContext) {
		// Each file is cleared and committed separately. Clearing USER_DATA drops the stored user
		// name, but the singleton's in-memory userName keeps its value.
		mContext.getSharedPreferences(CommonsDataUtils.curLoginInfo,
				Context.MODE_PRIVATE).edit().clear().commit();
		mContext.getSharedPreferences(CommonsDataUtils.safeFenceInfo,
				Context.MODE_PRIVATE).edit().clear().commit();

		mContext.getSharedPreferences(CommonsDataUtils.trajectoryInfo,
				Context.MODE_PRIVATE).edit().clear().commit();
		mContext.getSharedPreferences(AppConstants.USER_DATA,
				Context.MODE_PRIVATE).edit().clear().commit();
	}
}
