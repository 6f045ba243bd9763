/*
 * Lets the user rename the current pupil and stores the new name both remotely and locally.
 * onStart copies the saved nickname from "curPupilInfo" into the edit box and remembers it as
 * historyNickname. Save first checks for a usable stored phone number, then rejects an unchanged
 * name. Otherwise it submits through AddPupilActivity.submitNickname while a progress dialog
 * shows. On success the trimmed name goes into SharedPreferences and the pupil database; on either
 * outcome the screen finishes.
 */
package com.android.tcd.galbs.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.dao.PupilInfoDao;
import com.android.tcd.galbs.entity.PupilInfo;
import com.android.tcd.galbs.utils.DialogUtils;

public class SetNicknameActivity extends Activity {

	private EditText curNickname;
	private Button save;
	private ImageButton nicknameEditClear;
	
	private Context mContext;
	private String historyNickname;

		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.mContext = this;
		setContentView(R.layout.activity_set_nickname);
		
		//初始化控件
		findViews();
		//设置控件监听器
		setListeners();
				
	}

	
	@Override
	protected void onStart() {
		super.onStart();
		//初始化当前昵称
		initCurPupil();
	}
	
	/**
	 * 初始化当前昵称
	 */
	private void initCurPupil() {
		SharedPreferences spf = mContext.getSharedPreferences("curPupilInfo", Context.MODE_PRIVATE);
		historyNickname = spf.getString("curNickname", "");
		curNickname.setText(historyNickname);
	}


	private void setListeners() {
		//清空编辑框内容
		nicknameEditClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				curNickname.setText("");
			}
		});
		
		//保存昵称监听器
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//1 更新服务器上的昵称
				
				//2 更新SharedPreferences中的昵称
				final SharedPreferences curPupilInfo = mContext.getSharedPreferences("curPupilInfo", Context.MODE_PRIVATE);
				// "00000000000" is the default when no phone is stored, so the check below treats
				// a missing phone the same as one saved with that value.
				final String curPhoneNum = curPupilInfo.getString("curPhoneNum", "00000000000");
				
				//判断当前被监护人的手机号是否有异常
				if("00000000000".equals(curPhoneNum)){
					if(!isFinishing())
					DialogUtils.showMsgDialog(mContext, "温馨提示", "请正确设置被监护人手机号码","设　置", dialogListener);
				}else{
					
					final String nickname = curNickname.getText()+"";
					// The comparison uses the untrimmed text, while the stored value is trimmed.
					// For example, "Tom " against a stored "Tom" counts as a change: it is
					// submitted untrimmed and saved as "Tom".
					if(nickname.equals(historyNickname)){
						Toast.makeText(mContext,"亲,当前已使用该昵称",Toast.LENGTH_LONG).show();
					}else{
					
						if(!isFinishing())
							DialogUtils.showProgresssDialog(mContext, 3);
						//提交昵称
						AddPupilActivity.submitNickname(mContext, nickname, curPhoneNum, new AddPupilActivity.SubmitNicknameListener() {
						@Override
						public void onSuccess() {
							Toast.makeText(mContext, "设置昵称成功", Toast.LENGTH_LONG).show();
							//修改当前的昵称 SP
							SharedPreferences.Editor editor = curPupilInfo.edit();
							// Trimmed, so SetActivity2 and SetPupilActivity show the name without
							// surrounding spaces.
							editor.putString("curNickname", nickname.trim());
							editor.commit();
							
							//修改数据库中保存的昵称
							PupilInfoDao dao = PupilInfoDao.getInstance(mContext);
							// Only the phone is set on this PupilInfo, and the values hold only
							// the "nickname" column. The DAO receives the current phone together
							// with the single field to change.
							PupilInfo pupilInfo = new PupilInfo();
							pupilInfo.setPhone(curPhoneNum);
							ContentValues values = new ContentValues();
							values.put("nickname", nickname.trim());
							dao.modifyPupil(pupilInfo, values);
							
							if(!isFinishing())
								DialogUtils.dismissProgressDialog();
							// Returning to the previous screen triggers its onResume, which
							// rereads the new nickname.
							finish();
						}
						@Override
						public void onFailure() {
							// On failure nothing local is written; the screen still closes.
							Toast.makeText(mContext, "设置昵称失败", Toast.LENGTH_LONG).show();
							if(!isFinishing())
								DialogUtils.dismissProgressDialog();
							finish();
						}
					});
					}
				}
			}
		});
	}

	
	//提示dialog监听
    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		// Used by the missing-phone dialog: it closes the dialog, opens StartActivity and ends
		// this screen.
		@Override
		public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
			Intent intent1 = new Intent(mContext ,StartActivity.class);
			startActivity(intent1);
			finish();
		}
	};
	
	private void findViews() {
		//获取当前昵称
		curNickname = (EditText) findViewById(R.id.activity_set_nickname_edit);
		//保存
		save = (Button) findViewById(R.id.activity_set_nickname_save);
		// 编辑框清空
		nicknameEditClear = (ImageButton) findViewById(R.id.activity_set_nickname_edit_clear);
	}
}
