/*
 * Shows a settings screen for the current pupil and routes each settings row to its own screen.
 * The nickname and head image come from the "curPupilInfo" SharedPreferences and are reloaded on
 * every onResume, so edits made in SetNicknameActivity or SetPupilActivity appear on return.
 * onCreate must run findViews before initImgUtils, because TcdImgUtil is built around the
 * curHeadImg view; setListeners also needs the rows found first. The head-image row opens the
 * TcdImgUtil popup, and onActivityResult hands every result back to that same helper.
 */
package com.android.tcd.galbs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.adapter.CommonDialogAdapter;
import com.android.tcd.galbs.utils.DialogUtils;
import com.android.tcd.galbs.utils.TcdImgUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class SetActivity2 extends Activity{
		
	protected Context mContext;
	
	private RelativeLayout grantAuthorization,systemMsg,useHelp,setPhone,setHeadImg,setNickname;
	
	private ImageView systemMsgIV,curHeadImg;
	
	private TextView curNickname;
	
	private DisplayImageOptions options;// 初始化图片操作对象
	/**
	 * Process-wide ImageLoader singleton; it is initialised in initImgUtils before any
	 * displayImage call in initCurPupil.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();// 初始化图片缓存

	private TcdImgUtil imgUtil;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		
		this.mContext = this;
		
		//初始化控件
		findViews();
		//初始化图片操作工具
		initImgUtils();
		//设置控件监听器
		setListeners();
	}

	/**
	 * Both the empty-URI and failure cases fall back to the no_login drawable, so a missing
	 * "curHeadImgUri" still shows a picture. Memory and disc caching are off, so each display
	 * loads the image from its URI again.
	 */
	private void initImgUtils() {
		// 初始化图片显示配置
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_login)// 设置图片URI为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.no_login)// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(false)// 设置下载的图片是否缓存在SD卡中
				.build();

		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		
		// curHeadImg must already be set by findViews; the helper gets the view it shows the
		// chosen head image in.
		imgUtil = new TcdImgUtil(mContext, curHeadImg, imageLoader);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//初始化当前被监护人
		initCurPupil();
	}

	
	private void setListeners() {
		// 跳转使用帮助界面
		useHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UseHelpActivity.class);
				startActivity(intent);
			}
		});
		
		// 跳转授权编辑界面
		grantAuthorization.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choseGrantAuthOperaTion();
			}
		});
		
		//被监护人设置界面
		setPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, SetPupilActivity.class);
				startActivity(intent);
			}
		});
		
		setHeadImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imgUtil.openPopWindow();
			}
		});
		
		setNickname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SetNicknameActivity.class);
				startActivity(intent);
			}
		});
		
		//系统消息监听器
		systemMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			         DialogUtils.infoDialog(mContext, "温馨提示", "暂时还没有新消息", dialogListener);
			}
		});
		
	}
	
	 //提示dialog监听
     private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
		}
	 };

	/**
	 * Builds an in-place chooser instead of a system dialog: the inflated layout is added over the
	 * whole window (MATCH_PARENT in both directions) with three rows from CommonDialogAdapter.
	 * Position 0 opens GrantAuthorizationActivity to add, position 1 to delete, and position 2
	 * ("取消") only closes the overlay.
	 */
	private void choseGrantAuthOperaTion() {
	
		LayoutInflater inflater = LayoutInflater.from(mContext);
     	String[] choices = new String[]{"增加监护人","删除监护人","取消"};
     	final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.trajectoty_dialog, null);
     	
     	layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//拦截点击，防止穿透到下层视图
			}
		});
     	
        final ListView contactDialogList = (ListView)layout.findViewById(R.id.activity_common_dialog_list);
        CommonDialogAdapter adapter = new CommonDialogAdapter(mContext,choices);
        contactDialogList.setAdapter(adapter);
        //FrameLayout添加子视图适合使用这个方法
		FrameLayout.LayoutParams params2=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
	    addContentView(layout, params2);
	
		contactDialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Hiding comes before the switch, so every choice, including cancel at position 2,
				// closes the overlay first.
				layout.setVisibility(View.GONE);
				switch (position) {
					case 0: 
						Intent intent = new Intent(mContext, GrantAuthorizationActivity.class);
						// The key and values must match GrantAuthorizationActivity.OperaTion,
						// OperaTionADD and OperaTionDEL, which read the extra.
						intent.putExtra("OperaTion", "OperaTionADD");
						startActivity(intent);
						break;
					case 1:
						Intent intent2 = new Intent(mContext, GrantAuthorizationActivity.class);
						intent2.putExtra("OperaTion", "OperaTionDEL");
						startActivity(intent2);
					default:
						break;
				}
			}
		});
	}


	/**
	 * A missing nickname shows as an empty string. A missing head URI is null, which displayImage
	 * treats as empty, so the no_login image from options is shown.
	 */
	private void initCurPupil() {
		
		// This file is shared with SetNicknameActivity and SetPupilActivity.
		SharedPreferences spf = mContext.getSharedPreferences("curPupilInfo", Context.MODE_PRIVATE);

		
		String Nickname = spf.getString("curNickname", "");
		// Logs the loaded nickname through DialogUtils.
		DialogUtils.logMsg("Nickname:"+Nickname);
		curNickname.setText(Nickname);
		
		String tempHeadImgUri = spf.getString("curHeadImgUri", null);
		
		imageLoader.displayImage(tempHeadImgUri, curHeadImg, options);
	} 


	private void findViews() {
		//设置当前头像UI
		setHeadImg = (RelativeLayout) findViewById(R.id.activity_set_headimg);
		curHeadImg = (ImageView) findViewById(R.id.head_img);
		
		//设置当前昵称UI
		setNickname = (RelativeLayout) findViewById(R.id.activity_set_nickname);
		curNickname = (TextView) findViewById(R.id.nickname_txt);
		
		//系统消息
		systemMsg = (RelativeLayout) findViewById(R.id.activity_set_system_msg);
		systemMsgIV = (ImageView) findViewById(R.id.system_msg);
		//使用帮助
		useHelp = (RelativeLayout) findViewById(R.id.activity_set_usehelp);
		//设置手机号
		setPhone = (RelativeLayout) findViewById(R.id.activity_set_phone);
		//家长授权编辑
		grantAuthorization = (RelativeLayout) findViewById(R.id.activity_set_grant);
		
	}
	
	/**
	 * The super call comes first; every result is then passed to imgUtil, which decides by
	 * requestCode what to handle.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		imgUtil.onActivityResult(requestCode, resultCode, data);
	}
}
