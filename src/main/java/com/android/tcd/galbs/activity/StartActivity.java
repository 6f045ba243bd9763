/*
 * Startup screen that decides where the user goes after launch. It first requires a mobile or
 * Wi-Fi connection, then compares the SIM IMSI with the one stored in "curImsi". On first run it
 * records the IMSI and pulls the pupil list from the server. If the IMSI has changed, it wipes
 * local pupil data. With a current pupil phone stored in "curPupilInfo" it routes on, logging in
 * with credentials saved in "curLoginInfo" and fetching the last hour of trajectory; otherwise it
 * shows a form for registering a pupil phone. Every request posts protocol-message bytes through
 * HttpClient, parses JSON whose state 1 means success, and most failures fall back to enterMain.
 */
package com.android.tcd.galbs.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.common.entity.ProtocolHead;
import com.android.tcd.galbs.common.http.HttpClient;
import com.android.tcd.galbs.common.util.GsonTranslator;
import com.android.tcd.galbs.common.util.NetworkManager;
import com.android.tcd.galbs.common.util.TeleStatuesCheck;
import com.android.tcd.galbs.dao.PupilInfoDao;
import com.android.tcd.galbs.entity.CommonSyncResponse;
import com.android.tcd.galbs.entity.InitResponseInfo;
import com.android.tcd.galbs.entity.LonLattude;
import com.android.tcd.galbs.entity.Pupil;
import com.android.tcd.galbs.entity.PupilInfo;
import com.android.tcd.galbs.entity.TrajectoryResponseInfo;
import com.android.tcd.galbs.protocol.InitMessage;
import com.android.tcd.galbs.protocol.LoginMessage;
import com.android.tcd.galbs.protocol.SetPupilMessage;
import com.android.tcd.galbs.protocol.TrajectoryMessage;
import com.android.tcd.galbs.utils.CommonsDataUtils;
import com.android.tcd.galbs.utils.DialogUtils;
import com.android.tcd.galbs.utils.MsgCommand;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class StartActivity extends Activity {
	/**
	 * Static field holding the latest StartActivity instance, set in onCreate; instance methods
	 * and callbacks use it for preferences, dialogs and intents.
	 */
	private static Context mContext;
	private EditText selectPhone, setPhone;
	private Button saveButton;

	private LinearLayout backLayout;
	/**
	 * Request code passed to startActivityForResult when the contact picker is launched.
	 */
	protected static final int SELECT_CONTACT_REQUEST = 1000001;
	/**
	 * Both query bounds are filled by initQueryTime and read by login's success path and the
	 * trajectory success toast.
	 */
	private String queryStartDate;
	private String queryEndDate;
	private TextView helpBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be assigned before anything else, because NetworkManager and every preferences read
		// below go through mContext.
		mContext = StartActivity.this;
		NetworkManager netManager = new NetworkManager(mContext);
		// With neither network connected, only the dialog is shown: no layout is set, and its
		// button finishes the activity.
		if (!netManager.isMobileConnected() && !netManager.isWifiConnected()) {
			DialogUtils.showMsgDialog(mContext, "温馨提示", "亲，你的网络连接存在问题，无法正常使用其他功能。", "退出程序", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					finish();
				}
			});
		} else {
			SharedPreferences curImsiPreferences = mContext.getSharedPreferences("curImsi", Context.MODE_PRIVATE);
			// "00000000000" is the default returned when no IMSI has been stored, so matching it
			// means nothing was recorded yet.
			String curImsi = curImsiPreferences.getString("curImsi", "00000000000");
			String SimIMSI = TeleStatuesCheck.getSimIMSI(StartActivity.this);

			// First run stores the current IMSI, then starts the asynchronous server fetch, whose
			// callback may route on by itself later.
			if ("00000000000".equals(curImsi)) {
				recordImsi(curImsiPreferences, SimIMSI);
				asyncDataFromWeb();
			} else {
				// A SIM different from the recorded one clears all local pupil data and records
				// the new IMSI; the same SIM changes nothing.
				if (!curImsi.equals(SimIMSI)) {
					initData(curImsiPreferences, SimIMSI);
				}
			}

			// On first run the fetch started above has not returned yet, so curPhoneNum is
			// normally still the default here and the setup form is shown.
			SharedPreferences sharedPreferences = mContext.getSharedPreferences("curPupilInfo", MODE_PRIVATE);
			String curPhoneNum = sharedPreferences.getString("curPhoneNum", "00000000000");
			if ("00000000000".equals(curPhoneNum)) {
				// Views must be looked up before listeners are attached, because setListeners
				// dereferences them.
				setContentView(R.layout.activity_start);
				findViews();
				setListeners();
			} else {
				enterMainOrGetTrajectory();
			}
		}
	}

	/**
	 * Lays a full-screen layout over the content with an empty click listener, so taps on the
	 * overlay are consumed instead of reaching the form; enterMain hides it again.
	 */
	private void showBack() {
		backLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.back_dialog, null);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		addContentView(backLayout, params2);
	}

	/**
	 * Posts a LoginMessage. State 1 records the user, saves the credentials and requests the last
	 * hour of trajectory. Any other state, an empty body or an exception leads to MainActivity,
	 * and -100102 also clears the saved credentials so later launches skip login. Without a
	 * connection only a toast is shown.
	 */
	private void login(final String userName, final String password) {
		showBack();
		// Showing a dialog on an activity that is finishing can fail because its window is going
		// away, hence the isFinishing guards throughout.
		if (!this.isFinishing()) {
			DialogUtils.showProgresssDialog(mContext, 5);
		}
		NetworkManager netManager = new NetworkManager(mContext);
		if (netManager.isMobileConnected() || netManager.isWifiConnected()) {
			ProtocolHead protocolHead = new ProtocolHead(mContext, null);
			LoginMessage msg = new LoginMessage(userName, password, protocolHead);
			// wrap() yields a ByteBuffer whose backing array becomes the raw POST body.
			byte[] bytes = msg.wrap().array();
			HttpEntity entity = new ByteArrayEntity(bytes);
			HttpClient.post(mContext, mContext.getResources().getString(R.string.user_manage_url), entity, null, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String resp = new String(responseBody, "UTF-8");
						if (!TextUtils.isEmpty(resp)) {
							if (!StartActivity.this.isFinishing()) {
								DialogUtils.dismissProgressDialog();
							}
							CommonSyncResponse responseInfo = GsonTranslator.deserialize(resp, CommonSyncResponse.class);
							int state = responseInfo.getState();
							if (state == 1) {
								// Previous user data is cleared before the new login name is
								// saved, so only the latest user remains.
								CommonsDataUtils.getInstances(mContext).clearUserData();
								CommonsDataUtils.getInstances(mContext).saveLoginUserData(userName);
								DialogUtils.infoToast(mContext, "正在获取轨迹......", Toast.LENGTH_SHORT);
								SharedPreferences userSpf = mContext.getSharedPreferences("curLoginInfo", MODE_PRIVATE);
								SharedPreferences.Editor editor = userSpf.edit();
								editor.putString("curLoginInfoUsername", userName);
								editor.putString("curLoginInfoPassword", password);
								// commit() writes synchronously, so the credentials are on disk
								// before the trajectory request starts.
								editor.commit();
								// Must run first: getTrajectory receives the freshly computed
								// fields as its arguments.
								initQueryTime();
								getTrajectory(queryStartDate, queryEndDate);
							} else if (state == -100102) {
								mContext.getSharedPreferences("curLoginInfo", MODE_PRIVATE).edit().clear().commit();
								enterMain();
							} else {
								enterMain();
							}
						} else {
							// An empty body is handled like a transport failure, and so is any
							// parse exception below; both end in enterMain.
							onFailure(statusCode, headers, responseBody, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						onFailure(statusCode, headers, responseBody, e);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					if (!StartActivity.this.isFinishing()) {
						DialogUtils.dismissProgressDialog();
					}
					enterMain();
				}
			});
		} else {
			Toast.makeText(mContext, "亲,网络不给力,请检查你的网络连接", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds a one-hour window ending now; at 14:30:05 the start is "… 13:30:05" and the end "…
	 * 14:30:05".
	 */
	private void initQueryTime() {// 初始化时间
		Calendar calendar = Calendar.getInstance();
		// At 00:15 this sets the hour to -1, and the lenient Calendar rolls back to 23:15 on the
		// previous day.
		calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) - 1);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		queryStartDate = df.format(calendar.getTime());
		// The end is read from a new Date rather than from the calendar, so both bounds come from
		// the clock at almost the same instant.
		queryEndDate = df.format(new Date());
	}

	/**
	 * Posts a TrajectoryMessage for the given window. State 1 with at least two points opens
	 * TrajectoryActivity and finishes. Fewer points show an info dialog whose button enters main,
	 * and any other state or failure enters main directly.
	 */
	private void getTrajectory(final String startDate, final String endDate) {
		if (!this.isFinishing()) {
			DialogUtils.showProgresssDialog(mContext, getTrajectoryDeadtime);
		}
		ProtocolHead protocolHead = new ProtocolHead(mContext, null);
		TrajectoryMessage msg = new TrajectoryMessage(startDate, endDate, protocolHead);
		byte[] bytes = msg.wrap().array();
		DialogUtils.logMsg("查询时间 startDate:" + startDate + "  endDate:" + endDate);
		DialogUtils.logMsg("getTrajectory bytes:" + bytes.toString());
		HttpEntity entity = new ByteArrayEntity(bytes);
		HttpClient.post(mContext, mContext.getResources().getString(R.string.trajectory_ask_url), entity, null, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					if (!StartActivity.this.isFinishing()) {
						DialogUtils.dismissProgressDialog();
					}
					String resp = new String(responseBody, "UTF-8");
					DialogUtils.logMsg("getTrajectory resp:" + resp);
					if (!TextUtils.isEmpty(resp)) {
						TrajectoryResponseInfo responseInfo = GsonTranslator.deserialize(resp, TrajectoryResponseInfo.class);
						int state = responseInfo.getState();
						if (state == 1) {
							List<LonLattude> trajectoryDatas = responseInfo.getDatas();
							// Anything under two points counts as no data: a null list, an empty
							// one or a single point all show the info dialog.
							if (trajectoryDatas == null || "".equals(trajectoryDatas) || trajectoryDatas.size() < 2) {
								DialogUtils.infoDialog(mContext, "温馨提示",
										"暂时还没有轨迹数据，请稍后查看。可能原因：1、轨迹没有开启。如果没开启轨迹，请开启轨迹;2,轨迹已经开启，但是暂时还没有数据，请等待一会再试试，等待时间为你设置的轨迹间隔时间，默认为5分钟.", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();
												enterMain();
											}
										});
							} else {
								// The first ten characters of a "yyyy-MM-dd HH:mm:ss" string are
								// its date part.
								DialogUtils.infoToast(mContext, queryStartDate.substring(0, 10) + "获取轨迹成功，正在加载轨迹地图......", Toast.LENGTH_SHORT);
								Intent intent = new Intent(mContext, TrajectoryActivity.class);
								// The cast only succeeds if the runtime list class implements
								// Serializable; otherwise the ClassCastException reaches the catch
								// and ends in enterMain.
								intent.putExtra("trajectoryDatas", (Serializable) trajectoryDatas);
								startActivity(intent);
								finish();
								onDestroy();
							}
						} else {
							if (!StartActivity.this.isFinishing()) {
								DialogUtils.dismissProgressDialog();
							}
							enterMain();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Exceptions are forwarded to onFailure so that every parse error still leaves
					// this screen through enterMain.
					onFailure(statusCode, headers, null, e);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (!StartActivity.this.isFinishing()) {
					DialogUtils.dismissProgressDialog();
				}
				enterMain();
			}
		});
	}

	/**
	 * Logs in only when both saved values are non-empty; TextUtils.isEmpty also covers the null
	 * defaults, so a missing key goes straight to MainActivity.
	 */
	private void enterMainOrGetTrajectory() {
		SharedPreferences trajectoryLoginNamePwd = mContext.getSharedPreferences("curLoginInfo", MODE_PRIVATE);
		String name = trajectoryLoginNamePwd.getString("curLoginInfoUsername", null);
		String pwd = trajectoryLoginNamePwd.getString("curLoginInfoPassword", null);
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
			login(name, pwd);

		} else {
			enterMain();
		}
	}

	/**
	 * backLayout is null unless showBack ran, hence the check. After starting MainActivity in a
	 * new task, this activity finishes.
	 */
	private void enterMain() {
		if (backLayout != null && backLayout.getVisibility() == View.VISIBLE) {
			backLayout.setVisibility(View.GONE);
		}
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
		onDestroy();
	}

	/**
	 * Posts an InitMessage. On state 1 it stores every returned pupil in the DAO and marks the one
	 * flagged current. Errors only dismiss the progress dialog and log, so the setup form stays on
	 * screen.
	 */
	private void asyncDataFromWeb() {
		NetworkManager netManager = new NetworkManager(mContext);
		if (netManager.isMobileConnected() || netManager.isWifiConnected()) {
			if (!this.isFinishing()) {
				DialogUtils.showProgresssDialog(mContext, 6);
			}
			ProtocolHead protocolHead = new ProtocolHead(mContext, null);
			InitMessage msg = new InitMessage(protocolHead);
			byte[] bytes = msg.wrap().array();
			DialogUtils.logMsg("asyncDataFromWeb bytes:" + bytes.toString());
			HttpEntity entity = new ByteArrayEntity(bytes);
			HttpClient.post(mContext, mContext.getResources().getString(R.string.system_manage_url), entity, null, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String resp = new String(responseBody, "UTF-8");
						DialogUtils.logMsg("asyncDataFromWeb resp:" + resp);
						if (!TextUtils.isEmpty(resp)) {
							InitResponseInfo responseInfo = GsonTranslator.deserialize(resp, InitResponseInfo.class);
							int state = responseInfo.getState();
							if (!StartActivity.this.isFinishing()) {
								DialogUtils.dismissProgressDialog();
							}
							if (1 == state) {
								ArrayList<PupilInfo> pupilList = responseInfo.getUserProperties();
								// A null or empty list stores nothing and triggers no navigation.
								if (pupilList != null && pupilList.size() > 0) {
									PupilInfoDao dao = PupilInfoDao.getInstance(mContext);
									dao.addPupil(pupilList);
									for (PupilInfo pupil : pupilList) {
										DialogUtils.logMsg("pupil:" + pupil.getPhone() + " " + pupil.getIsCurrent());
										int isCurrent = pupil.getIsCurrent();
										// The routing call sits inside the loop and runs once for
										// each pupil flagged current, each overwriting the stored
										// current pupil.
										if (isCurrent == 1) {
											SharedPreferences curPupilInfo = mContext.getSharedPreferences("curPupilInfo", MODE_PRIVATE);
											SharedPreferences.Editor editor = curPupilInfo.edit();
											editor.putString("curPhoneNum", pupil.getPhone());
											editor.putString("curNickname", pupil.getNickName());
											editor.putString("curHeadImgUri", pupil.getAvatorUrl());
											// Committed synchronously before routing, so the
											// values are on disk before this activity can finish.
											editor.commit();
											enterMainOrGetTrajectory();
										}
									}
								}
							}
						}
					} catch (Exception e) {
						if (!StartActivity.this.isFinishing()) {
							DialogUtils.dismissProgressDialog();
						}
						e.printStackTrace();
						DialogUtils.logMsg("asyncDataFromWeb Exception:" + e);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					if (!StartActivity.this.isFinishing()) {
						DialogUtils.dismissProgressDialog();
					}
					DialogUtils.logMsg("asyncDataFromWeb onFailure:" + error);
				}
			});
		} else {
			Toast.makeText(mContext, "亲,网络不给力,请检查你的网络连接", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Order matters: the IMSI is recorded last, so if any clearing step throws, the old IMSI stays
	 * and the next launch clears again.
	 */
	private void initData(SharedPreferences curImsiPreferences, String SimIMSI) {
		mContext.getSharedPreferences("curPupilInfo", MODE_PRIVATE).edit().clear().commit();
		CommonsDataUtils.clearSafeFenceTrajectoryInfo(mContext);
		PupilInfoDao dao = PupilInfoDao.getInstance(mContext);
		dao.deleteAllPupils();
		recordImsi(curImsiPreferences, SimIMSI);
	}

	private void recordImsi(SharedPreferences curImsiPreferences, String SimIMSI) {
		SharedPreferences.Editor editor = curImsiPreferences.edit();
		editor.putString("curImsi", SimIMSI);
		editor.commit();
	}

	/**
	 * Treats any RESULT_OK result as a contact pick without comparing the request code. Reads the
	 * picked contact's _ID and display name, then looks up that contact's numbers in the Phone
	 * table.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			ContentResolver contentResolver = getContentResolver();
			Uri contactData = data.getData();
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
			String username = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
					new String[] { contactId }, null);
			// Only the first returned number is used. A contact without numbers leaves the field
			// unchanged, and an empty number is ignored.
			if (phone.moveToNext()) {
				String usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				DialogUtils.logMsg(usernumber + " (" + username + ")");
				if (!TextUtils.isEmpty(usernumber)) {
					setPhone.setText(usernumber);
				}
			}
			// Only the explicit query is closed here; the managedQuery cursor is left to the
			// activity, which manages its lifecycle.
			phone.close();
		} else {
			DialogUtils.infoToast(mContext, "没有获取到联系人", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Wires the form: help opens UseHelpActivity, tapping selectPhone launches the contact picker,
	 * and save validates the number and registers it.
	 */
	private void setListeners() {
		helpBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, UseHelpActivity.class);
				startActivity(intent);
			}
		});
		selectPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), SELECT_CONTACT_REQUEST);
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Concatenating "" turns the Editable into a String.
				final String phone = setPhone.getText() + "";
				// 设置被监护人信息
				List<Pupil> pupilList = new ArrayList<Pupil>();
				Pupil pupil = new Pupil(phone, "1");
				pupilList.add(pupil);

				PupilInfoDao tmpDao = PupilInfoDao.getInstance(mContext);
				ArrayList<PupilInfo> pupilInfoListTmp = tmpDao.getAllPupils();
				// Checks run in order: number format first, then duplicates in the local DAO, and
				// only then the server call.
				if (!isMobileNO(phone)) {
					if (!StartActivity.this.isFinishing()) {
						DialogUtils.showMsgDialog(mContext, "温馨提示", "请正确设置被监护人手机号码", "设　置", dialogListener);
					}
					return;
				}
				if (pupilInfoListTmp != null) {
					for (PupilInfo pupilInfo : pupilInfoListTmp) {
						// Exact string equality, so the same number written with spaces or a
						// country prefix is not caught as a duplicate.
						if (phone.equals(pupilInfo.getPhone())) {
							Toast.makeText(mContext, "该号码已在监护人列表中,不能够重复添加", Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}

				// Sends the number with the addPupil type. Success stores it as current pupil,
				// adds it to the DAO with isCurrent 1 and routes on.
				setPupil(mContext, pupilList, addPupil, new SetPupilListener() {
					@Override
					public void onSuccess() {
						// 记录当前被监护人
						SharedPreferences spf = mContext.getSharedPreferences("curPupilInfo", MODE_PRIVATE);
						SharedPreferences.Editor editor = spf.edit();
						editor.putString("curPhoneNum", phone);
						editor.commit();

						PupilInfo pupilInfo = new PupilInfo(phone, null, null, 1);
						PupilInfoDao dao = PupilInfoDao.getInstance(mContext);
						dao.addPupil(pupilInfo);
						enterMainOrGetTrajectory();
					}

					@Override
					public void onFailure() {
						if (!StartActivity.this.isFinishing()) {
							DialogUtils.showMsgDialog(mContext, "温馨提示", "该号码没有开通被监护功能，是否开通?", "　是　", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									DialogUtils.showMsgDialog(mContext, "温馨提示", "开通" + phone + "的被监护功能，手机将发送一条开启轨迹的短信.", "确定发送",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													dialog.cancel();
													String message = MsgCommand.openTrajectoryMsg;
													SmsManager smsManager = SmsManager.getDefault();
													// divideMessage splits the text into SMS-sized parts
													// so it can go out as a multipart message.
													List<String> divideContents = smsManager.divideMessage(message);
													// MainActivity's shared type is reset to its default
													// value before sending.
													MainActivity.setType(MainActivity.defaultType);
													MainActivity.sendTextMsg(smsManager, divideContents, phone);
													DialogUtils.showMsgDialog(mContext, "温馨提示",
															"短信已经发出。开通结果将以信息的方式发送到您的手机。开通成功的短信内容为:查看轨迹访问链接:http://tracker.example"
																	+ " 。用户名：" + phone + "，密码：" + "****" + "。确保收到开通成功的短信后,再将该号码设置为被监护人。"
																	+ "\r\n如果没有收到用户名和密码，代表该号码正在开通被监护功能中，用户需要三个小时后再设置被监护人。", "确定", dialogListener);
												}
											}, "取消发送", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int id) {
													dialog.cancel();
													finish();
												}
											});
								}
							}, "　否　", dialogListener);
						}
					}
				});
			}
		});
	}

	/**
	 * Static and driven only by its parameters. With no connection it shows a toast, and with a
	 * null or empty list it returns silently; in both cases the listener is never called.
	 * Otherwise state 1 calls onSuccess, while another state, an exception or an HTTP failure
	 * calls onFailure. An empty body calls neither.
	 */
	public static void setPupil(final Context context, List<Pupil> pupilList, final int type, final SetPupilListener listener) {
		NetworkManager netManager = new NetworkManager(context);
		if (!netManager.isMobileConnected() && !netManager.isWifiConnected()) {
			Toast.makeText(context, "亲,网络不给力,请检查你的网络连接", Toast.LENGTH_LONG).show();
			return;
		}
		if (pupilList != null && pupilList.size() != 0) {
			DialogUtils.showProgresssDialog(context, 3);
			ProtocolHead protocolHead = new ProtocolHead(context, null);
			SetPupilMessage msg = new SetPupilMessage(protocolHead, pupilList, type);
			byte[] bytes = msg.wrap().array();
			DialogUtils.logMsg("setPupil bytes:" + bytes);
			HttpEntity entity = new ByteArrayEntity(bytes);
			HttpClient.post(context, context.getResources().getString(R.string.user_manage_url), entity, null, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Dismissed before parsing, so every response outcome clears the progress
					// dialog.
					DialogUtils.dismissProgressDialog();
					try {
						String resp = new String(responseBody, "UTF-8");
						DialogUtils.logMsg("setPupil resp:" + resp);
						if (!TextUtils.isEmpty(resp)) {
							CommonSyncResponse responseInfo = GsonTranslator.deserialize(resp, CommonSyncResponse.class);
							int state = responseInfo.getState();
							if (state == 1) {
								listener.onSuccess();
							} else {
								listener.onFailure();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						listener.onFailure();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					DialogUtils.dismissProgressDialog();
					listener.onFailure();
				}
			});
		}
	}

	/**
	 * PhoneNumberUtils.isGlobalPhoneNumber checks a general phone-number character pattern, not
	 * specifically a mobile number; an empty field fails.
	 */
	public static boolean isMobileNO(String mobiles) {
		return PhoneNumberUtils.isGlobalPhoneNumber(mobiles);
	}

	/**
	 * Type codes passed to setPupil and sent in SetPupilMessage; the save button uses addPupil.
	 */
	public static final int addPupil = 1;
	public static final int delPupil = 2;
	/**
	 * Progress-dialog argument used by getTrajectory.
	 */
	public static final int getTrajectoryDeadtime = 20;
	/**
	 * Shared listener that only closes its dialog, leaving the user on the current screen.
	 */
	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
		}
	};

	/**
	 * Valid only after setContentView(R.layout.activity_start); selectPhone is an EditText used as
	 * a tap target.
	 */
	private void findViews() {
		setPhone = (EditText) findViewById(R.id.set_phone);
		selectPhone = (EditText) findViewById(R.id.select_phone);
		saveButton = (Button) findViewById(R.id.save_btn);
		helpBtn = (TextView) findViewById(R.id.help_btn);
	}

	/**
	 * Callbacks from setPupil, delivered by the HTTP response handler. If onSuccess throws, the
	 * catch in setPupil then calls onFailure as well.
	 */
	public interface SetPupilListener {
		void onSuccess();

		void onFailure();
	}
}
