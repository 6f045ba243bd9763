/*
 * Shows every stored pupil in a list, with the current pupil's phone, nickname and head image
 * above it. findViews inflates the layout by hand and looks up views inside it, and initViews
 * binds the list, then makes that layout the content view. For that reason findViews must run
 * before initViews. The pupil list is read from PupilInfoDao once in onCreate; onResume refreshes
 * only the header from "curPupilInfo". The adapter gets a callback that reruns initCurPupil, so
 * the header updates when the adapter reports a change.
 */
package com.android.tcd.galbs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.adapter.PupilsAdapter;
import com.android.tcd.galbs.dao.PupilInfoDao;
import com.android.tcd.galbs.entity.PupilInfo;
import com.android.tcd.galbs.inf.DataChangeInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class SetPupilActivity extends Activity{
		
	private Context mContext;
	private ArrayList<PupilInfo> pupilInfoList;
	/**
	 * Static and public, so it can be reached without this instance; each onCreate replaces it
	 * with an adapter over a freshly read list.
	 */
	public static PupilsAdapter adapter ; 
	
	private View layout;
	public LayoutInflater layoutInflater;
	
	private DisplayImageOptions options;// 初始化图片操作对象
	private ImageLoader imageLoader = ImageLoader.getInstance();// 初始化图片缓存

	private TextView curPhone,curNickname;
	private ImageView curHeadImg;
	private ListView listView;
	private RelativeLayout add;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		// 初始化图片显示配置
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_login)// 设置图片URI为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.no_login)// 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(false)// 设置下载的图片是否缓存在SD卡中
				.build();

		// Same display options and singleton setup as in SetActivity2, done before the adapter
		// receives the loader.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		
		//初始化控件
		findViews();
		//初始化列表视图数据
		initViews();
		//初始化监听器
		setListeners();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		initCurPupil();
	}
	
	private void setListeners() {
		// 跳转添加被监护人界面
		  add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, AddPupilActivity.class);
				startActivity(intent);
			}
		});
	}
	

	private void initViews() {
		
		//1 从DB读取所有被监护人信息
		PupilInfoDao dao = PupilInfoDao.getInstance(mContext);
		
		pupilInfoList = dao.getAllPupils() ;
		
		//2 为listview控件绑定adapter
		adapter = new PupilsAdapter(mContext,pupilInfoList, imageLoader, options, new DataChangeInterface() {
			//更新当前被监护人页面
			@Override
			public void refreshView() {
				// Called by PupilsAdapter through DataChangeInterface to reread the current pupil
				// from SharedPreferences.
				initCurPupil();
			}
		});
		
		listView.setAdapter(adapter);
		
		// The layout inflated in findViews becomes the content view only here, after the list
		// already has its adapter.
		setContentView(layout);
	}
	
	
	private void initCurPupil() {
		
		SharedPreferences spf = mContext.getSharedPreferences("curPupilInfo", Context.MODE_PRIVATE);

		// An absent phone shows as an empty line, unlike SetNicknameActivity's "00000000000"
		// default.
		String phone = spf.getString("curPhoneNum", "");
		curPhone.setText(phone);
		
		String Nickname = spf.getString("curNickname", "");
		curNickname.setText(Nickname);
		
		String tempHeadImgUri = spf.getString("curHeadImgUri", null);
		// A null URI shows the no_login image set in options.
		imageLoader.displayImage(tempHeadImgUri, curHeadImg, options);
		
	}

	private void findViews() {
		layoutInflater = LayoutInflater.from(mContext);
		// Inflated with no parent; it is attached to the window only by setContentView in
		// initViews.
		layout = layoutInflater.inflate(R.layout.activity_set_phone, null);
		
		//设置当前头像UI
		curHeadImg = (ImageView)layout.findViewById(R.id.activity_set_phone_cur_head_img);
		//设置当前昵称UI
		curNickname = (TextView)layout.findViewById(R.id.activity_set_phone_cur_nickname);
		//设置当前被监护人UI
		curPhone = (TextView)layout.findViewById(R.id.activity_set_phone_cur_phone);
		//添加
		add = (RelativeLayout) layout.findViewById(R.id.activity_set_phone_add);
		listView = (ListView) layout.findViewById(R.id.activity_set_phone_list);
		
	}

}
