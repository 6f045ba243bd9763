package com.android.tcd.galbs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.utils.DialogUtils;

/**
 * This Activity is about granting an authorization:
 * add or delete a guardian of the ward
 * 
 * */
public class GrantAuthorizationActivity extends Activity {
	
	private Button grantBtn;
	private EditText grantPhone;
	private Context mContext;
	
	protected static final String OperaTion = "OperaTion";
	protected static final String OperaTionADD = "OperaTionADD";
	protected static final String OperaTionDEL = "OperaTionDEL";
	private String OperaTionType;
	private String Msg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		
		setContentView(R.layout.activity_grant_authorization);
		
		Intent intent = getIntent();
		// Must be OperaTionADD or OperaTionDEL; a missing or empty value shows an error toast and
		// leaves the button unwired.
		OperaTionType = intent.getStringExtra(OperaTion);	
		
		if (TextUtils.isEmpty(OperaTionType)) {
			DialogUtils.infoToast(mContext, "您的操作有误", Toast.LENGTH_SHORT);
		} else {
			findViews();
			setListeners();
		}
		
	}
	
	private void findViews () {
		grantPhone = (EditText) findViewById(R.id.grant_phone);
		grantBtn = (Button) findViewById(R.id.grant_btn);
		
		// Picks the SMS command prefix; the text sent is prefix + guardian phone + "#", for
		// example "SZHM#" + phone + "#" when adding.
		if (OperaTionType.equals(OperaTionADD)) {
			Msg = "SZHM#";
			grantBtn.setText("增加监护人");
		} else if (OperaTionType.equals(OperaTionDEL)) {
			Msg = "SCHM#";
			grantBtn.setText("删除监护人");
		}
	}
	
	/**
	 * GET current pupils info from sharedPreferences
	 * @return false when no ward phone is stored and the setup prompt is shown
	 */
	private boolean initDatas() {
		String phone;
		
		SharedPreferences sp1 = mContext.getSharedPreferences("curPupilInfo",
				Context.MODE_PRIVATE);
		
		phone = sp1.getString("curPhoneNum","00000000000");
		
		if ("00000000000".equals(phone)) {
			DialogUtils.showMsgDialog(mContext,
					"温馨提示" ,
					"请正确设置被监护人手机号码",
					"开始设置"  , toStartListener);
			return false;
		} else {
			MainActivity.wardPhoneNumber = phone;			
		}
		return true;
	}
	
	
	private void setListeners() {
		grantBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Appending "" turns the Editable into a String.
				final String tempGuard = grantPhone.getText() + "";
		        if (StartActivity.isMobileNO(tempGuard)) {
					
		        	DialogUtils.showMsgDialog(mContext,
		        		"温馨提示" , 
		        		"监护人授权功能将向被监护人发送\n一条短信.号码："+ tempGuard,
		        		"确定",  new DialogInterface.OnClickListener() {
							// confirm button 
							public void onClick(DialogInterface dialog, int id) {
								
								// Both dialog buttons dismiss the dialog; with a ward stored they
								// then close this screen, so a single tap ends the grant flow.
								dialog.cancel(); 
								
								// Runs before sending so MainActivity.wardPhoneNumber holds the
								// stored ward number; "00000000000" in preferences means none has
								// been set and brings up the setup prompt instead, sending nothing.
								if (!initDatas()) {
									return;
								}
								
								// 发授权信息
								MainActivity.sendSMS(Msg + tempGuard + "#", MainActivity.grantType);
								
								DialogUtils.infoToast(mContext, "已经发送授权指令给被监护人,"
										+ "稍后你将会收到授权结果短信......", Toast.LENGTH_LONG);
								
								finish();
								
							}
						},
						"取消",  new DialogInterface.OnClickListener() {
							// cancel button 
							public void onClick(DialogInterface dialog, int id) {
								
								dialog.cancel(); 
								
								finish();
								
							}
						});
					
			    } else if (!isFinishing()) {
					
			    	DialogUtils.showMsgDialog(mContext,
			    			"温馨提示" , 
			    			"请正确设置监护人手机号码",
			    			"设　置"  , dialogListener);
								
				}
				 
			}
		});
	}
	
	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			
			dialog.cancel(); 
			
		}
	};
	
	private DialogInterface.OnClickListener toStartListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int id) {
			// cancel
			dialog.cancel(); 
			
			Intent intent = new Intent(mContext, StartActivity.class);
			startActivity(intent);
			finish();
		}
	};

}
