/*
 * Drives a monitored phone by SMS commands and fetches that phone's recorded route over HTTP. Each
 * button opens an overlay menu or starts a command. A command sets nowOperation, shows the centre
 * panel and calls sendSMS, which records the static type once the message is really sent. The sent
 * and delivered receivers update the panel and start a 180-second countdown. SmsBroadcastReceiver
 * accepts replies only from wardPhoneNumber while the countdown runs, and acts on the recorded
 * type. Route viewing logs in, stores the credentials, then posts a query for queryStartDate to
 * queryEndDate and opens TrajectoryActivity with the points.
 */
package com.android.tcd.galbs.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.adapter.CommonDialogAdapter;
import com.android.tcd.galbs.common.AppConstants;
import com.android.tcd.galbs.common.entity.ProtocolHead;
import com.android.tcd.galbs.common.http.HttpClient;
import com.android.tcd.galbs.common.util.GsonTranslator;
import com.android.tcd.galbs.common.util.NetworkManager;
import com.android.tcd.galbs.entity.CommonSyncResponse;
import com.android.tcd.galbs.entity.LonLattude;
import com.android.tcd.galbs.entity.TrajectoryResponseInfo;
import com.android.tcd.galbs.protocol.LoginMessage;
import com.android.tcd.galbs.protocol.TrajectoryMessage;
import com.android.tcd.galbs.utils.CommonsDataUtils;
import com.android.tcd.galbs.utils.DialogUtils;
import com.android.tcd.galbs.utils.MsgCommand;
import com.android.tcd.galbs.utils.TcdImgUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Many fields are static so that the static sendSMS and sendTextMsg can reach the context, the
 * phone number, the PendingIntents and the centre panel without an instance.
 */
public class MainActivity extends Activity  {

	
	private ImageView curHeadImg;
	
	private TcdImgUtil imgUtil;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private SharedPreferences curPupilInfoPreferences;
	
	/**
	 * Used only for on-screen timestamps; its separators are literal characters, while query dates
	 * use their own yyyy-MM-dd formatter.
	 */
	private SimpleDateFormat dateFormat;//日期格式化器
	private String queryStartDate;//查询开始日期
	private String queryEndDate;//查询结束日期
	
	/**
	 * Number of one-second ticks the countdown allows before it reports a timeout.
	 */
	private final int deadtime = 180;
	/**
	 * Countdown counter shared by the timer task and both receivers; each of them resets it to 0
	 * when a wait ends.
	 */
	private int seconds;
	/**
	 * True while no reply is awaited; timerSchedule sets it to false, and incoming SMS are ignored
	 * while it is true.
	 */
	private static boolean isTimeOut = true;
	
	/**
	 * Both filters get a near-maximum priority in registerReceivers before registration.
	 */
	private IntentFilter smsReceiveFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
	private IntentFilter psReceiveFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED); 
	
	private SmsBroadcastReceiver smsBR = new SmsBroadcastReceiver();
	private PhoneStateReceiver psBR = new PhoneStateReceiver();
	
	
	/**
	 * Codes stored in the static type when a command is sent; the reply receiver switches on them.
	 * Code 5 is the location step that comes before the fence command with code 4.
	 */
	private static final int safeFenceLocationType = 5;
	
	private final int locationType = 1;
	private static final int openTrajectoryType = 2;
	private final int voiceMonitorType = 3;
	public final int openSafeFenceType = 4;
	public static final int grantType = 6;
	private final int closeTrajectoryType = 7;
	public static final int closeSafeFenceType = 8;
	public final int scanSafeFenceType = 9;
	private final int scanTrajectoryType = 10;
	
	/**
	 * Stays equal to defaultType until a command has been sent or setType is called; both
	 * receivers do nothing while it is still 0.
	 */
	public static int type;
	public static int defaultType = 0;//这个用于定义全局的type默认值.作为一个不会被使用的值就行.
	/**
	 * Daemon timer, so it does not keep the process alive; onDestroy cancels it and it cannot be
	 * scheduled again after that.
	 */
	private Timer timer = new Timer(true);
	/**
	 * Created on the UI thread during construction, so work posted from the timer thread runs on
	 * the UI thread.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Intent extra key under which the list of route points is passed to TrajectoryActivity.
	 */
	public static final String TRAJECTORY_DATAS = "trajectoryDatas";
	

	private TextView opensmsBtn;
	private static ImageView locationBtn;
	private static ImageView trajectoryBtn;
	private static ImageView voiceMonitorBtn;
	private static ImageView safeFenceBtn;
	private TextView settingBtn;
	
	/**
	 * Static so that the static send methods can hide the panel when the user cancels or a send
	 * fails.
	 */
	private static View centerInfoLayout;//中央信息提示框
	private View headInfoLayout;
	private TextView info;
	private TextView infoTitle;
	private static final String infoTitleNotice = "温馨提示";
	private TextView infoTime;
	
	private TextView headInfoItemTxt;
	private TextView headInfoItemTime;
	private LinearLayout loginLayout;
	
	private static Context mContext;
	
	/**
	 * Every command goes to this number, and it is the only sender whose replies are handled;
	 * initDatas loads it from preferences.
	 */
	static String wardPhoneNumber;
	
	private String startTime = "";
	/**
	 * Reply text from the fence location step. It is saved as the fence centre once the fence
	 * opens, and cleared after the fence reply.
	 */
	private String lbsAddress;
	
	/**
	 * Label for the current command, used as a prefix in failure and timeout messages; it is
	 * cleared when a wait ends.
	 */
	private static String nowOperation = "";
	/**
	 * Created by sendState and receiveState and attached to every outgoing part, so the receivers
	 * must be registered before any send.
	 */
	private static PendingIntent sendIntent;
	private static PendingIntent backIntent;
	private BroadcastReceiver msgAcceptReceiver;
	private BroadcastReceiver msgSendReceiver;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// The static context must be set before the other setup steps, since dialogs and
		// preferences below use it.
		mContext=this;
		
		curPupilInfoPreferences = mContext.getSharedPreferences("curPupilInfo", 0);	
		dateFormat = new SimpleDateFormat("yyyy—MM—dd HH:mm:ss", Locale.CHINA);//实例化日期格式化器
		
		// Registering first creates sendIntent and backIntent. findViews must run before
		// initImgUtils and setOnClickListener because both use the views it looks up.
		registerReceivers();	
		initDatas();
		findViews();
		initImgUtils();
		setOnClickListener();
	}
	
	
	private void initImgUtils(){
		// Memory and disk caching are both off, so each display loads the head image again from
		// its URI.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.no_login)// 设置图片Uri为空或是错误的时候显示的图片 
		.showImageOnFail(R.drawable.no_login)// 设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(false)
		.cacheOnDisc(false)
		.build();

		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		imgUtil = new TcdImgUtil(mContext, curHeadImg, imageLoader);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result is passed on to imgUtil, which also handles the picture popup
		// opened from the head image.
		imgUtil.onActivityResult(requestCode, resultCode, data);
	}

	
	private void initImage(){
		// A missing URI comes back as null, and the options then show the no_login drawable.
		String tempHeadImgUri = curPupilInfoPreferences.getString("curHeadImgUri", null);//获取存储在本地的头像地址
		imageLoader.displayImage(tempHeadImgUri, curHeadImg, options);
	}
	

	
	private void initDatas(){
		// The eleven-zero default marks an unset number. In that case a dialog leads to
		// StartActivity; otherwise the number becomes wardPhoneNumber and is also saved as the
		// user name under USER_DATA.
		String phone=curPupilInfoPreferences.getString("curPhoneNum", "00000000000");
		if("00000000000".equals(phone)){
			DialogUtils.showMsgDialog(mContext, infoTitleNotice, "请正确设置被监护人手机号码", "开始设置", toStartListener);
		}else
		{
			wardPhoneNumber = phone;
			SharedPreferences spf=mContext.getSharedPreferences(AppConstants.USER_DATA, 0);
			spf.edit().putString(AppConstants.USER_NAME, wardPhoneNumber).commit();
		}
		
	}

	
	private DialogInterface.OnClickListener toStartListener = new DialogInterface.OnClickListener() {		
		@Override
		public void onClick(DialogInterface dialog, int id) {
			// Finishing after starting StartActivity keeps this screen off the back stack until it
			// is opened again with a number set.
			dialog.cancel();
			Intent intent = new Intent(MainActivity.this,StartActivity.class);
			startActivity(intent);
			finish(); 
		}
	};
	
	

	protected void registerReceivers() {
		// A near-maximum priority places these receivers early in the ordered broadcast delivery.
		smsReceiveFilter.setPriority(Integer.MAX_VALUE-1);
		psReceiveFilter.setPriority(Integer.MAX_VALUE-1);
		registerReceiver(smsBR, smsReceiveFilter); 
		registerReceiver(psBR, psReceiveFilter);
		// These two calls build the PendingIntents that sendTextMsg attaches to every part.
		sendState();
		receiveState();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initDatas();//在onResume中也加载一次,是为了使设置好了被监护人手机号码后,能够实时更新.
		// Reloaded on each resume so that a head image changed elsewhere shows up.
		initImage();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any running countdown so its task cannot post to a destroyed activity.
		timer.cancel();
		// Each receiver is unregistered once and then set to null, so the checks keep a second
		// unregister from happening.
		if (smsBR != null) {
			unregisterReceiver(smsBR);
			smsBR = null;
		}
		if (psBR != null) {
			unregisterReceiver(psBR);
			psBR = null;
		}
		if(msgAcceptReceiver != null){
			unregisterReceiver(msgAcceptReceiver);
			msgAcceptReceiver = null;
		}
		if(msgSendReceiver != null){
			unregisterReceiver(msgSendReceiver);
			msgSendReceiver = null;
		}
	}


	private void setOnClickListener() {
		
		curHeadImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				imgUtil.openPopWindow();
			}
		});
		
		centerInfoLayout.setOnClickListener(new View.OnClickListener() {//在这界面没有消失之前,不允许点击其他按钮.
			@Override
			public void onClick(View arg0) {
				
			}
		});
		
		
		locationBtn.setOnClickListener(new View.OnClickListener() {//定位
			@Override
			public void onClick(View v) {
				// Each action first hides the banner left over from the previous reply.
				hideView(headInfoLayout);
				sendLocationMsg();
			}
		});
		
		trajectoryBtn.setOnClickListener(new View.OnClickListener() {//轨迹
			@Override
			public void onClick(View v) {
				hideView(headInfoLayout);
				choseTrajectoryOperation();
			}
		});

		voiceMonitorBtn.setOnClickListener(new View.OnClickListener() {//语音监护
			@Override
			public void onClick(View v) {
				hideView(headInfoLayout);
				sendVoiceMonitorMsg();
			}
		});
		
		safeFenceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideView(headInfoLayout);
				choseSafeFenceOperation();
			}
		});
		
		settingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideView(headInfoLayout);
				Intent intent = new Intent(MainActivity.this,SetActivity2.class);
				startActivity(intent);
			}
		});
	}
	

	/**
	 * Tries the three intents in order and stops at the first one that resolves to an activity;
	 * returns false if none does.
	 */
	private boolean tryOpenSMSConversation() {
		Intent intent = new Intent( Intent.ACTION_MAIN);
		intent.setComponent(new ComponentName("com.android.mms", "com.android.mms.ui.ConversationList"));
		boolean isWorking = tryActivityIntent(this, intent);
		if (!isWorking) { intent.setComponent(new ComponentName("com.android.mms", "com.android.mms.ui.ConversationComposer"));
		isWorking = tryActivityIntent(this, intent); }
		if (!isWorking) { Intent intent2 = new Intent(Intent.ACTION_MAIN); intent2.setType("vnd.android-dir/mms-sms");
		isWorking = tryActivityIntent(this, intent2); }
		return isWorking;
	}
	

	/**
	 * Returns false without starting anything when no activity resolves the intent. A
	 * SecurityException on start is swallowed and also gives false.
	 */
	public static boolean tryActivityIntent(Context context, Intent activityIntent) { boolean isActivityFound = false;
	try { 
		if (activityIntent.resolveActivity(context.getPackageManager()) != null) { 
			context.startActivity(activityIntent); 
			isActivityFound = true; } 
		} catch (SecurityException e) { 
		} 
	return isActivityFound; }
	
	private void showLoginDialog() {
		// The login form is added as a full-screen overlay on top of the content view. loginLayout
		// stays set so that onKeyDown can close it with the back key.
		loginLayout =  (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.login_dialog, null);
		final EditText phoneEdit = (EditText)loginLayout.findViewById(R.id.phone_edit);
		// The phone field only shows the number; login always uses wardPhoneNumber as the user
		// name.
		phoneEdit.setText(wardPhoneNumber);
		final EditText passwordEdit = (EditText)loginLayout.findViewById(R.id.password_edit);
		final Button loginButton = (Button)loginLayout.findViewById(R.id.login_button);
		TextView forgetPasswordBtn = (TextView)loginLayout.findViewById(R.id.forget_password_btn);
		TextView login_notice = (TextView)loginLayout.findViewById(R.id.login_notice);
		
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		addContentView(loginLayout, params2);
		// Empty click handlers consume the clicks so they do not reach the buttons under the
		// overlay.
		loginLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		login_notice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.logMsg("loginButton ");
				// Concatenation turns the Editable into a String; after trimming, a password of
				// only spaces counts as empty and gets the error dialog.
				String password = "" + passwordEdit.getText();
				password = password.trim();

				if (!TextUtils.isEmpty(password)) {
					login(wardPhoneNumber, password);
					// Hiding the overlay and clearing the reference lets the back key fall through
					// to normal handling again.
					hideView(loginLayout);
					loginLayout = null;
				}else{
					if (!isFinishing()) {
						DialogUtils.infoDialog(mContext, infoTitleNotice, "密码输入有误。", infoDiglogListener);
					}
				}
			}
		});
		
		forgetPasswordBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.infoDialog(mContext, infoTitleNotice, "你可以通过如下方法找回密码："
						+"1,在短信收件箱中查看号码"+ wardPhoneNumber + "对应的密码;"
						+"2,你可以重置轨迹:第一步,关闭轨迹;"
						+"第二步,开启轨迹;", infoDiglogListener);
			}
		});
	}
	

	/**
	 * Each call inflates and adds a new overlay; picking an item only sets it GONE. Position 3,
	 * the cancel entry, reaches default and just closes the menu.
	 */
	private void choseTrajectoryOperation() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		String[] choices = new String[]{"查看轨迹","开启轨迹","关闭轨迹","取消操作"};
		
		final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.trajectoty_dialog, null);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		final ListView contactDialogList = (ListView)layout.findViewById(R.id.activity_common_dialog_list);
		CommonDialogAdapter adapter = new CommonDialogAdapter(mContext,choices);
		contactDialogList.setAdapter(adapter);
		
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		addContentView(layout, params2);
		
		contactDialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				layout.setVisibility(View.GONE);
				switch (position) {
				case 0://查询轨迹
					// Both route options go through pickStartTime2, which first sets the query
					// window to the last hour.
					pickStartTime2(mContext, scanTrajectoryType);
					break;
				case 1://开启轨迹
					pickStartTime2(mContext, openTrajectoryType);
					break;
				case 2://关闭轨迹
					closeTrajectoryMsg();
					break;
				default:
					break;
				}
			}
		});
		
		
	}
	

	/**
	 * Uses the same overlay layout and item flow as the route menu. Viewing the fence depends on a
	 * centre saved earlier by the fence reply handler.
	 */
	private void choseSafeFenceOperation() {		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		String[] choices = new String[]{"查看围栏","开启围栏","关闭围栏","取消操作"};
		
		final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.trajectoty_dialog, null);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		final ListView contactDialogList = (ListView)layout.findViewById(R.id.activity_common_dialog_list);
		CommonDialogAdapter adapter = new CommonDialogAdapter(mContext,choices);
		contactDialogList.setAdapter(adapter);
		
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		addContentView(layout, params2);
		
		contactDialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				layout.setVisibility(View.GONE);
				switch (position) {
				case 0://查看围栏
					SharedPreferences safeFenceSPF = mContext.getSharedPreferences("safeFenceInfo", 0);
					// The key is spelled the same way as where SmsBroadcastReceiver writes it; the
					// two must stay identical.
					String safeFenceCenter = safeFenceSPF.getString("safeSenceCenter", null);
					if(TextUtils.isEmpty(safeFenceCenter)){
						DialogUtils.infoDialog(mContext, infoTitleNotice, "亲,暂时无法查看,开启围栏试试" + dateFormat.format(new Date()), infoDiglogListener);
					}else{
						Intent intent = new Intent(mContext,SafeFenceActivity.class);
						intent.putExtra("safeFenceCenter", safeFenceCenter);
						startActivity(intent);
					}
					
					break;
				case 1://开启围栏
					openSafeFenceMsg();
					break;
				case 2://关闭围栏
					closeSafeFenceMsg();
					break;
				default:
					break;
				}
			}
		});
	}
	
	public void debug(){//切换到SafeFenceActivity
		Intent intent = new Intent(mContext,SafeFenceActivity.class);
		startActivity(intent);
	}
	
	//用短信中的密码登录并获取轨迹
	private  void firstLoginToGetTrajectory(String password) {
		if(password == null || "".equals(password)){
			if (!isFinishing()) {
				DialogUtils.infoDialog(mContext, infoTitleNotice, "系统正在维护中,请稍后重试", infoDiglogListener);
			}
			return;
		}
		
		NetworkManager netManager = new NetworkManager(mContext);
		// Connectivity is checked here before the call, and login checks it again itself.
		if (netManager.isMobileConnected() || netManager.isWifiConnected()) {
			login(wardPhoneNumber, password);
		}else{		
			if (!isFinishing()) {
				DialogUtils.infoDialog(mContext, infoTitleNotice, "亲,网络不给力,请检查你的网络连接", infoDiglogListener);
			}
			return;
		}		
	}

	
	/**
	 * Sets the query window to the hour ending now. For example, at 14:25:10 the window is
	 * 13:25:10 to 14:25:10; at hour 0, the lenient Calendar rolls back to 23 on the day before.
	 */
	private void initQueryTime(){
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY,calendar.get(Calendar.HOUR_OF_DAY)-1); //查询轨迹从一小时前开始
		// ASCII dashes in this format matter: getTrajectory cuts the first 10 characters of the
		// start date to show the day.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		queryStartDate = df.format(calendar.getTime());
		queryEndDate = df.format(new Date());
	}
	


	
	/**
	 * The parameter hides the static mContext of the same name. Only the open and scan types do
	 * anything here.
	 */
	private void pickStartTime2(Context mContext,int trajectoryOperationType){
		
		initQueryTime();
		switch (trajectoryOperationType) {
		case openTrajectoryType:
			openTrajectoryMsg();
			break;
		case scanTrajectoryType:
			
			SharedPreferences trajectoryLoginNamePwd = mContext.getSharedPreferences("curLoginInfo", Context.MODE_PRIVATE);			
			String name = trajectoryLoginNamePwd.getString("curLoginInfoUsername", null);
			String pwd = trajectoryLoginNamePwd.getString("curLoginInfoPassword", null);

			// Stored credentials are used directly; when either is missing, the user is asked for
			// a password.
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
				//当本地有可以直接登录的用户信息的时候
				login(name, pwd);
			}else{
				//如果本地没有登录信息.则要求用户输入用户信息
				showLoginDialog();
			}
			break;
		default:
			break;
		}
	
	}
	
	
	
	/**
	 * Lets the user pick a whole day, then runs the same open or scan step as pickStartTime2 for
	 * that day.
	 */
	private void pickStartTime(Context mContext,int trajectoryOperationType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		View view = View.inflate(mContext, R.layout.datepick_layout, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		builder.setView(view);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);
		builder.setTitle("选则你要查询的日期");
		builder.setCancelable(false);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer sb = new StringBuffer();
				// DatePicker months start at 0, so 1 is added: a picker on month index 2, day 9
				// gives yyyy-03-09, and the window becomes yyyy-03-09 00:00:00 to yyyy-03-09
				// 23:59:59.
				sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
				startTime = sb.toString();
				if ("".equals(startTime)) {
					Date date = new Date();
					SimpleDateFormat tmpDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
					startTime = tmpDateFormat.format(date);
				}
				
				queryStartDate = startTime +" 00:00:00";	
				queryEndDate = startTime + " 23:59:59";
				
				switch (trajectoryOperationType) {
				case openTrajectoryType:
					openTrajectoryMsg();
					break;
				case scanTrajectoryType:
					
					SharedPreferences trajectoryLoginNamePwd = mContext.getSharedPreferences("curLoginInfo", Context.MODE_PRIVATE);
					
					String name = trajectoryLoginNamePwd.getString("curLoginInfoUsername", null);
					String pwd = trajectoryLoginNamePwd.getString("curLoginInfoPassword", null);

					if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
						//当本地有可以直接登录的用户信息的时候
						login(name, pwd);
					}else{
						//如果本地没有登录信息.则要求用户输入用户信息
						showLoginDialog();
					}
					break;
				default:
					break;
				}
					
				if (!isFinishing()) {
					dialog.cancel();
				}
				
			}
		});
		Dialog dialog = builder.create();
		// Showing a dialog for a finishing activity would throw, so the show is skipped then.
		if (!isFinishing()) {
			dialog.show();
		}
	}
	
	
	/**
	 * Starts a progress dialog that closes itself after 5 seconds. With no network it returns
	 * after a toast and leaves that dialog to close on its own.
	 */
	private void login(String userName,String password) {
		if (!isFinishing()) {
			DialogUtils.showProgresssDialog(mContext, 5);//5秒后自解除.
		}
		NetworkManager netManager = new NetworkManager(mContext);
		if (!netManager.isMobileConnected() && !netManager.isWifiConnected()) {//没有网络连接
			Toast.makeText(mContext, "亲,网络不给力,请检查你的网络连接", Toast.LENGTH_LONG).show();
			return;
		}
		ProtocolHead protocolHead = new ProtocolHead(mContext, null);
		LoginMessage msg = new LoginMessage(userName, password,
				protocolHead);
		// The wrapped ByteBuffer's backing array is sent as the raw POST body to the user
		// management URL.
		byte[] bytes = msg.wrap().array();
		HttpEntity entity = new ByteArrayEntity(bytes);
		HttpClient.post(mContext,
				mContext.getResources().getString(R.string.user_manage_url),
				entity, null, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						try {
							String resp = new String(responseBody, "UTF-8");
							if (!TextUtils.isEmpty(resp)) {
								if (!isFinishing()) {
									DialogUtils.dismissProgressDialog();
								}
								CommonSyncResponse responseInfo = GsonTranslator.deserialize(resp,CommonSyncResponse.class);
								int state = responseInfo.getState();
								// State 1 means logged in. The stored user data is reset, the
								// credentials are saved for later scans, and the query uses the
								// queryStartDate and queryEndDate that the caller set beforehand.
								if (state == 1) {
									CommonsDataUtils.getInstances(mContext).clearUserData();
									CommonsDataUtils.getInstances(mContext).saveLoginUserData(userName);
									DialogUtils.infoToast(mContext,"正在获取轨迹......",
											Toast.LENGTH_SHORT);

									SharedPreferences userSpf = mContext.getSharedPreferences("curLoginInfo", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = userSpf.edit();
									editor.putString("curLoginInfoUsername", userName);
									editor.putString("curLoginInfoPassword", password);
								    editor.commit();
								    
									getTrajectory(queryStartDate, queryEndDate);
								} else if (state == -100102) {//清除本地保存的登录信息
									SharedPreferences userSpf = mContext.getSharedPreferences("curLoginInfo", Context.MODE_PRIVATE);
									SharedPreferences.Editor editor = userSpf.edit();
									editor.clear().commit();
									
								} else {
									if (!isFinishing()) {
										DialogUtils.infoDialog(mContext, infoTitleNotice, "获取轨迹失败,请检查被监护人手机号码后重试", infoDiglogListener);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any decoding or handling error is reported through the same failure
							// dialog as a network error.
							onFailure(statusCode, headers, responseBody, e);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						DialogUtils.dismissProgressDialog();
						if (!isFinishing()) {
							DialogUtils.infoDialog(mContext, infoTitleNotice,
									"获取轨迹失败,请检查被监护人手机号码后重试", infoDiglogListener);
						}

					}
				});
	}
	
	private void getTrajectory(String startDate ,String endDate) {
		
		if (!isFinishing()) {
			// The auto-dismiss time for this wait comes from StartActivity.getTrajectoryDeadtime.
			DialogUtils.showProgresssDialog(mContext, StartActivity.getTrajectoryDeadtime);//20秒后自解除.
		}
		
		ProtocolHead protocolHead = new ProtocolHead(mContext, null);
		
		TrajectoryMessage msg = new TrajectoryMessage(startDate, endDate,
				protocolHead);
		byte[] bytes = msg.wrap().array();
		DialogUtils.logMsg("getTrajectory bytes:" + bytes);
		HttpEntity entity = new ByteArrayEntity(bytes);
		HttpClient.post(mContext,
				mContext.getResources().getString(R.string.trajectory_ask_url),
				entity, null, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {							
						try {
							if (!isFinishing()) {
								DialogUtils.dismissProgressDialog();
							}
							String resp = new String(responseBody, "UTF-8");
							DialogUtils.logMsg("getTrajectory resp:" + resp);
							if (!TextUtils.isEmpty(resp)) {
								TrajectoryResponseInfo responseInfo = GsonTranslator
										.deserialize(resp,
												TrajectoryResponseInfo.class);
								if (responseInfo.getState() == 1) {
									List<LonLattude> trajectoryDatas = responseInfo.getDatas();
									// A route needs at least two points. With fewer, the dialog
									// offers to close or to pick a past day through pickStartTime,
									// which logs in again and queries that whole day.
									if(trajectoryDatas == null || "".equals(trajectoryDatas) || trajectoryDatas.size()<2){
										if (!isFinishing()) {
											DialogUtils.dismissProgressDialog();
										}
										if (!isFinishing()) {
											DialogUtils.showMsgDialog(mContext, infoTitleNotice, 
													"暂时还没有轨迹数据，请稍后查看。可能原因：1、轨迹没有开启。如果没开启轨迹，请开启轨迹;2,轨迹已经开启，但是暂时还没有数据，请等待一会再试试，等待时间为你设置的轨迹间隔时间，默认为5分钟.", "主界面", 
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int id) {
															dialog.cancel();
														}
													}, "历史轨迹", new DialogInterface.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int id) {
															pickStartTime(mContext, scanTrajectoryType);
														}
													});
										}
										return;
									}
									// The first 10 characters of queryStartDate are the yyyy-MM-dd
									// day part.
									DialogUtils
											.infoToast(
													mContext,
													queryStartDate.substring(0, 10) + "获取轨迹成功，正在加载轨迹地图......",
													Toast.LENGTH_SHORT);
									
									Intent intent = new Intent(MainActivity.this,TrajectoryActivity.class);
									// The point list is passed as a Serializable extra under
									// TRAJECTORY_DATAS.
									intent.putExtra(TRAJECTORY_DATAS, (Serializable)trajectoryDatas);
									startActivity(intent);
									
								} else {
									if (!isFinishing()) {
										DialogUtils.dismissProgressDialog();
									}
									if (!isFinishing()) {
										DialogUtils.infoDialog(mContext,
												infoTitleNotice,"暂时无法获取" + 
												queryStartDate.substring(0, 10) + "轨迹数据,请检查被监护人手机号码后重试", infoDiglogListener);
									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							// Passes a null body, since onFailure here does not read it.
							onFailure(statusCode, headers, null, e);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (!isFinishing()) {
							DialogUtils.dismissProgressDialog();
						}
						if (!isFinishing()) {
							DialogUtils.infoDialog(mContext,infoTitleNotice, "暂时无法获取" + 
									queryStartDate.substring(0, 10) + "轨迹数据,请检查被监护人手机号码后重试", infoDiglogListener);
						}
					}
				});
	}


	
	/**
	 * Sends the location command. With locationType recorded, the reply text is shown in the head
	 * banner.
	 */
	private void sendLocationMsg() {
		showView(centerInfoLayout, "正在获取位置,请稍后......");
		nowOperation = "追踪定位";
		sendSMS("DW",locationType);
	}
	
	private void sendVoiceMonitorMsg() {	
		showView(centerInfoLayout, "正在语音监控,请稍后......");
		nowOperation = "语音监控";
		sendSMS(MsgCommand.voiceMonitorMsg,voiceMonitorType);
	}
	
	
	private void openTrajectoryMsg() {
		showView(centerInfoLayout, "正在获取轨迹,请稍后......");
		nowOperation = "开启轨迹";
		SharedPreferences spf=mContext.getSharedPreferences("com.android.tcd.trajectoryInfo", 0);
		// Replaces the shared static command with the text stored under trajectoryMsgKey, keeping
		// the current value when nothing is stored.
		MsgCommand.openTrajectoryMsg = spf.getString("trajectoryMsgKey", MsgCommand.openTrajectoryMsg);
		sendSMS(MsgCommand.openTrajectoryMsg,openTrajectoryType);
	}
	
	private void closeTrajectoryMsg() {
		showView(centerInfoLayout, "正在关闭轨迹,请稍后......");
		nowOperation = "关闭轨迹";
		sendSMS(MsgCommand.closeTrajectoryMsg,closeTrajectoryType);
	}
	
	
	/**
	 * Opening a fence takes two steps: this location request first, then the reply handler sends
	 * the fence command with the radius.
	 */
	private void openSafeFenceMsg() {
		nowOperation = "开启安全围栏";
		showView(centerInfoLayout, "正在获取被监护人当前的位置,请稍后...");
		sendSMS("DW",safeFenceLocationType);//为了获取到当前的lbs信息.
	}
	
	private void closeSafeFenceMsg() {
		nowOperation = "关闭安全围栏";
		showView(centerInfoLayout, "关闭安全围栏,请稍后......");
		sendSMS(MsgCommand.closeSafeFenceMsg,closeSafeFenceType);
	}
		
	
	/**
	 * Only the centre panel and the head banner get the message text and a timestamp; any other
	 * view is just made visible.
	 */
	private void showView(View view,String msg){
		if (view == centerInfoLayout) {
			info.setText(msg);
			infoTime.setText(dateFormat.format(new Date()));
		}
		else if(view == headInfoLayout){
			headInfoItemTxt.setText(msg);
			headInfoItemTime.setText(dateFormat.format(new Date()));
		}
		if (view.getVisibility() == View.GONE) {
			view.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only a VISIBLE view is set to GONE; an INVISIBLE view is left as it is.
	 */
	private void hideView(View view){
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
		}
	}
	
	private void receiveState() {
		String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
		Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
		// Request code 0 with no flags returns the same PendingIntent each time, so every part
		// reports to this one receiver.
		backIntent = PendingIntent.getBroadcast(mContext, 0, deliverIntent, 0);
		//当短信送达时，接收状态报告 
		msgAcceptReceiver=new BroadcastReceiver() {
			@Override 
			public void onReceive( Context _context, Intent _intent) {  
				// Delivery reports before any command has been recorded leave the panel unchanged.
				if (type != MainActivity.defaultType) {
					showView(centerInfoLayout, "被监护人已经接收短信，正在处理中......");
				}
			}
		};
		mContext.registerReceiver(msgAcceptReceiver, new IntentFilter(DELIVERED_SMS_ACTION)); 
	}
	
	private void sendState(){
		String SENT_SMS_ACTION = "SENT_SMS_ACTION"; 
		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		// Like backIntent, one shared PendingIntent reports the send result of every part.
		sendIntent = PendingIntent.getBroadcast(mContext, 0, sentIntent, 0);
		msgSendReceiver= new BroadcastReceiver() {
			@Override 
			public void onReceive( Context _context, Intent _intent) {  
				//短信发送结果
			
				switch ( getResultCode()) { 
				// A successful send starts the reply countdown; this happens only once a command
				// type has been recorded.
				case Activity.RESULT_OK:  
					if (type != MainActivity.defaultType) {
						showView(centerInfoLayout, "短信发送成功，" + "正在等待被监护人回应......");
						timerSchedule();//计时一下.
					}
					break; 
				default:  
					// Any other result code closes the panel and explains the failure, with an
					// extra toast for grantType.
					hideView(centerInfoLayout);

					String infoTxt = nowOperation + "发送短信失败";
					switch (type) {
					case grantType:
						DialogUtils.infoToast(mContext, "需要先设置被监护人号码", Toast.LENGTH_SHORT);
						break;
					default:
						break;
					}
					if (!isFinishing()) {
						DialogUtils.infoDialog(mContext, infoTitleNotice, infoTxt + ",可能原因如下:1,被监护人号码设置错误;2,您的手机已经欠费;3,当前网络信号不好;4,收发短信权限被安全软件禁用.", infoDiglogListener);
					}
					break; 
				} 
			} 
		};
		mContext.registerReceiver(msgSendReceiver, new IntentFilter(SENT_SMS_ACTION));  
	}
	
	
	/**
	 * divideMessage splits the text into parts that each fit in one SMS. grantType sends at once.
	 * Other types need confirmation first, so the static type changes only on confirm, and
	 * cancelling keeps the previous type and closes the panel.
	 */
	public static void sendSMS( String message,int type) {
		DialogUtils.logMsg("有SEND_SMS权限");
    	SmsManager smsManager = SmsManager.getDefault();
	    List<String> divideContents = smsManager.divideMessage(message);
		    if (type == grantType) {
		    	MainActivity.type = type;
		    	sendTextMsg(smsManager, divideContents);
		    }else{//需要用户点击确定之后才发送短信.
		    	String tmptxt = nowOperation +  "需要向被监护人发送一条短信,号码：" + wardPhoneNumber;
		    	// Opening the route and the fence location step each get a warning line in front
		    	// of the prompt, asking that the other feature be closed first.
		    	if (type == openTrajectoryType) {//开启轨迹
		    		tmptxt = "开启轨迹前请确保围栏已经关闭。" + "\n" + tmptxt;
				}else if (type == safeFenceLocationType) {//开启围栏
					tmptxt = "开启围栏前请确保轨迹已经关闭。" + "\n" + tmptxt;
				}
		    	
		    	DialogUtils.showMsgDialog(mContext, infoTitleNotice,tmptxt, "确定发送", 
		    			new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int id) {
			        	// The parameter hides the static field, so the class name is needed to
			        	// store the confirmed type.
			        	MainActivity.type = type;	        	
			        	sendTextMsg(smsManager, divideContents);
			        	dialog.cancel();
			        }
					
			    },"取消发送",new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int id) {
			        	if (centerInfoLayout.getVisibility() == View.VISIBLE) {
			        		centerInfoLayout.setVisibility(View.GONE);
						}
			        	dialog.cancel();
			        }
			    });   	
		    }
	}
	
	
	/**
	 * Sends each part to wardPhoneNumber with the shared status intents. If an exception stops the
	 * loop, the panel and progress dialog close and a toast is shown.
	 */
	private static void sendTextMsg(SmsManager smsManager, List<String> divideContents) {
		try {
			for (String text : divideContents) {
			   smsManager.sendTextMessage( wardPhoneNumber, null,text, sendIntent, backIntent);
			   DialogUtils.logMsg(wardPhoneNumber+":"+text);
			}
			
		} catch (Exception e) {
			if (centerInfoLayout.getVisibility() == View.VISIBLE) {
        		centerInfoLayout.setVisibility(View.GONE);
			}
			DialogUtils.dismissProgressDialog();
			DialogUtils.infoToast(mContext, "发送短信失败", Toast.LENGTH_SHORT);
			DialogUtils.logMsg("Exception"+e);
		}
	}
	
	
	/**
	 * Sends to any given number with the same status intents, but does not touch the panel when it
	 * fails.
	 */
	public static void sendTextMsg(SmsManager smsManager, List<String> divideContents, String phone) {
		try {
			for (String text : divideContents) {
			   smsManager.sendTextMessage( phone, null,text, sendIntent, backIntent);
			   DialogUtils.logMsg(phone+":"+text);
			}
			
		} catch (Exception e) {
			DialogUtils.infoToast(mContext, "发送短信失败", Toast.LENGTH_SHORT);
			DialogUtils.logMsg("Exception"+e);
		}
	}
	
	
	
	
	private void findViews(){
		centerInfoLayout = findViewById(R.id.center_info);
		info = (TextView)centerInfoLayout.findViewById(R.id.info);
		infoTitle = (TextView)centerInfoLayout.findViewById(R.id.info_title);
		// The centre panel title is fixed here once; showView only changes its body text and time.
		infoTitle.setText(infoTitleNotice);
		infoTime = (TextView)centerInfoLayout.findViewById(R.id.info_time);
		headInfoLayout = findViewById(R.id.head_info);
		headInfoItemTxt = (TextView)headInfoLayout.findViewById(R.id.head_info_item_txt);
		headInfoItemTime = (TextView)headInfoLayout.findViewById(R.id.head_info_item_time);
		
		locationBtn = (ImageView)findViewById(R.id.location);//定位
		trajectoryBtn = (ImageView)findViewById(R.id.trajectory);
		voiceMonitorBtn = (ImageView)findViewById(R.id.voice_monitor);
		safeFenceBtn = (ImageView)findViewById(R.id.safe_fence);
		settingBtn  = (TextView)findViewById(R.id.setting);
		curHeadImg=(ImageView)findViewById(R.id.center_picture);
	}
	
	
	@Override  
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean handled = false;
		// Back while the login overlay is open only closes it and returns false without calling
		// super, so the activity stays open.
		if (keyCode==KeyEvent.KEYCODE_BACK&&loginLayout != null) {
			hideView(loginLayout);
			loginLayout = null;
		}else{
			handled = super.onKeyDown(keyCode, event);  
		}
		return handled;
	}
	
	private DialogInterface.OnClickListener infoDiglogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
		}
	};
	
	/**
	 * Runs on the UI thread through handler when the countdown expires, closing the panel and
	 * reporting a timeout.
	 */
	private Runnable thread = new Runnable() {
		public void run() {
			hideView(centerInfoLayout);
			if (!isFinishing()) {
				DialogUtils.infoDialog(mContext, infoTitleNotice, nowOperation + "操作失败," + "被监护人处理超时,请检查被监护人手机状态后重试......", infoDiglogListener);
			}
		}
	};
	
	
	/**
	 * Counts one tick per second, starting at once. With seconds at 0, the tick at 181 s sees 181
	 * > 180 and times out, so about 181 seconds pass. The task is kept in a field so the receivers
	 * can cancel it.
	 */
	private void timerSchedule(){
		isTimeOut = false;
		task = new TimerTask() {
			@Override
			public void run() {
				if(seconds > deadtime){//超出了时间.
					seconds = 0;
					isTimeOut = true;
					handler.post(thread); // 修改UI
					// Cancelling the task from inside run stops only this task; timer stays usable
					// for the next wait.
					task.cancel();
					nowOperation = "";
				}else {
					seconds += 1;
				}
			}
		};
		timer.schedule(task, 0, 1000); // 立即执行，每1000ms执行一次
	}
	private TimerTask task;
	
	private class SmsBroadcastReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The broadcast carries one PDU per part of a long message; all parts are read
				// before the body is built.
				Object[] messages = (Object[]) intent.getExtras().get("pdus");	
				SmsMessage[] smsMessage = new SmsMessage[messages.length];
				for (int n = 0; n < messages.length; n++) {
					// PDU的格式转换
					smsMessage[n] = SmsMessage.createFromPdu((byte[]) messages[n]);
					// Nothing is handled until the last PDU; then the text of all parts is joined
					// in order, so one broadcast is handled once.
					if (n < messages.length - 1) {// 长短信分成几段送达,到最后一段时整条处理
						continue;
					}
					StringBuilder body = new StringBuilder();
					for (SmsMessage part : smsMessage) {
						body.append(part.getMessageBody());
					}
					String msg = body.toString();
					String phoneAddress = smsMessage[n].getOriginatingAddress();
					// The +86 country prefix is removed so the sender matches the stored number,
					// which has no prefix.
					if (phoneAddress.startsWith("+86")) {
						phoneAddress = phoneAddress.substring(3);
					}
					DialogUtils.logMsg("type:" + type + "收到短信:"+phoneAddress);
					// A reply counts only if it comes from the monitored number, the countdown is
					// still running and a command type is recorded; it then ends the wait.
					if (wardPhoneNumber.equals(phoneAddress) && !isTimeOut && type != defaultType) {
						hideView(centerInfoLayout);
						nowOperation = "";
						task.cancel();
						seconds = 0;
						// Replies about missing authorisation or a network failure are shown as
						// they are, and the type-specific handling is skipped.
						if (msg.contains("不是授权") || msg.contains("没有授权") || msg.contains("网络连接失败")) {
							if (!isFinishing()) {
								DialogUtils.infoDialog(mContext, infoTitleNotice, msg, infoDiglogListener);
							}
							return;
						}
						switch (type) {
						case locationType:
							showView(headInfoLayout, msg);
							break;
						case openTrajectoryType:
							if (msg.startsWith("查看轨迹访问链接")) {//短信中带有轨迹登录密码
								if (!isFinishing()) {
									DialogUtils.infoDialog(context, infoTitleNotice, msg + "这条信息将会保存到你的短信收件箱,请保存好。", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();	
											// The password is the text after the first password
											// label, trimmed; a label followed by " abc " gives
											// "abc". With no label the password is null, and
											// firstLoginToGetTrajectory shows its error.
											String[] msgAry = msg.split("密码：");
											String password = msgAry.length > 1 ? msgAry[1] : null;
											if (password != null) {
												password = password.trim();
											}
											firstLoginToGetTrajectory(password);
											DialogUtils.infoToast(mContext, "正在获取轨迹......",Toast.LENGTH_LONG);	
										}
									});
								}
							}else if(msg.startsWith("轨迹已开启")){//轨迹已开启
								showLoginDialog();
					        }else if (msg.startsWith("轨迹成功开启")) {//开启成功
									// Success restarts the countdown so a further reply can still
									// be accepted.
									showView(centerInfoLayout, "轨迹开启成功，即将进入轨迹界面......");
									task.cancel();
									timerSchedule();
							}else{
								if (!isFinishing()) {
									DialogUtils.infoToast(mContext, msg, Toast.LENGTH_LONG);
								}
							}
							
							break;
						case voiceMonitorType:
							if (!isFinishing()) {
								DialogUtils.infoDialog(mContext, infoTitleNotice,  msg , infoDiglogListener);
							}
							break;
						case openSafeFenceType://开启安全围栏的回复
							if(msg.startsWith("围栏已开启")){							
								
								DialogUtils.infoToast(mContext, "围栏开启成功", Toast.LENGTH_LONG);
								// The location text saved during the first step becomes the fence
								// centre; without it the fence screen is not opened.
								if(!TextUtils.isEmpty(lbsAddress)){
									SharedPreferences safeFenceSPF = mContext.getSharedPreferences("safeFenceInfo", 0);
									String tmp = lbsAddress;
									safeFenceSPF.edit().putString("safeSenceCenter", tmp).commit();
									Intent fenceIntent = new Intent(mContext,SafeFenceActivity.class);
									fenceIntent.putExtra("safeFenceCenter", tmp);
									startActivity(fenceIntent);
								}else{
									DialogUtils.infoToast(mContext, "因为无法获取被监护人当前位置,所以安全围栏无法开启", Toast.LENGTH_LONG);
								}
							}else{
								DialogUtils.infoToast(mContext, msg, Toast.LENGTH_LONG);
							}
							// Cleared after every fence reply so a later attempt cannot reuse an
							// old location.
							lbsAddress = "";
							break;
						case closeTrajectoryType://关闭轨迹
							DialogUtils.infoDialog(mContext, infoTitleNotice, msg, infoDiglogListener);
							break;
						case safeFenceLocationType://获取安全围栏的lbs信息
							if(msg.startsWith("获取位置失败")){//无法获取到位置
								DialogUtils.infoToast(mContext, "围栏操作失败", Toast.LENGTH_LONG);
							}else{
								// The whole reply text is used as the location. The second command
								// adds the saved radius, 500 by default, and goes through the
								// confirmation dialog again.
								lbsAddress = msg;
								if(!TextUtils.isEmpty(lbsAddress)){									
									showView(centerInfoLayout, "正在开启安全围栏,请稍后......");
									SharedPreferences safeFenceSPF = mContext.getSharedPreferences("safeFenceInfo", 0);
									int newRadius = safeFenceSPF.getInt("safeFenceRadius", 500);
									nowOperation = "开启安全围栏";
									sendSMS(MsgCommand.openSafeFenceMsg + newRadius,openSafeFenceType);
									
								}else{
									DialogUtils.infoToast(mContext, "因为无法获取被监护人当前位置,所以安全围栏无法开启", Toast.LENGTH_LONG);
								}						
							}
							break;						
						case closeSafeFenceType://关闭安全围栏
							DialogUtils.infoDialog(mContext, infoTitleNotice, msg, infoDiglogListener);
							break;
						default:
							break;
						}
					}
				}
			} catch (Exception e) { 
				// Any error while parsing or handling, such as missing extras, is only logged.
				DialogUtils.logMsg("收到短信广播,但是出现异常.Exception：" + e);
			}
		}
		
	}
	
	
	private class PhoneStateReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if(intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")){
					DialogUtils.logMsg("拨打电话.....");
				}else{
					TelephonyManager tmManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
					DialogUtils.logMsg("来电....." + "type:" + type + "  isTimeOut:" + isTimeOut);
					switch (tmManager.getCallState()) {  
					case TelephonyManager.CALL_STATE_RINGING:  
						// An incoming ring during a wait ends it without a message; isTimeOut
						// becomes true, so a later reply is ignored.
						if (type != defaultType && !isTimeOut) {
							hideView(centerInfoLayout);
							task.cancel();
							nowOperation = "";
							seconds = 0;
							isTimeOut = true;
						}
						break;  
					default:
						break; 
					}
				}
			} catch (Exception e) {
				DialogUtils.logMsg("收到来电广播,但是出现异常.Exception：" + e);
			} 
		}
		
	}
	
	/**
	 * Lets other code set the recorded command type directly, outside the send path.
	 */
	public static void setType(int newType) {
		type = newType;		
	}
	
	
}
