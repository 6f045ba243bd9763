/*
 * Lets the user choose the trajectory sampling interval by tapping one of five circles; a marker
 * circle and a label button move onto the tapped circle. initViews restores the saved marker
 * position and minutes from shared preferences. Save writes the position, the minutes and the
 * command "GJ" plus the minutes into MsgCommand.openTrajectoryMsg and the preferences, then closes
 * the screen.
 */
package com.android.tcd.galbs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.utils.DpSpPxUtil;
import com.android.tcd.galbs.utils.MsgCommand;

/**
 * 设置轨迹采集时间间隔
 */
public class TrajectoryIntervalActivity extends Activity {

	private ImageView slideCircle;// 拖动的圆圈
	private Button slideBtn;// 点击圆圈时显示的按钮
	private Button intervalSave;// 保存设置
	/**
	 * Left margin in pixels of the marker circle; it is saved so initViews can restore the marker
	 * on the same circle.
	 */
	private int cirX;// 记录圆圈的X坐标点
	private Context mContext;
	private SharedPreferences sharedPreferences;
	private String cirXKey = "cirXKey";
	private String timeKey = "timeKey";
	/**
	 * Replaced in initViews before any tap or save can read it.
	 */
	private int time = 5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = TrajectoryIntervalActivity.this;
		sharedPreferences= mContext.getSharedPreferences("com.android.tcd.trajectoryInfo", MODE_PRIVATE);
				
		setContentView(R.layout.activity_trajectory_interval);
		
		findViews();
		initViews();
	}

	private void initViews() {
		// With nothing saved, the marker sits 30dp from the left, and the label sits 15dp left of
		// the marker.
		cirX = sharedPreferences.getInt(cirXKey, DpSpPxUtil.dip2px(mContext, 30));
		
		RelativeLayout.LayoutParams paramsBtn = (RelativeLayout.LayoutParams) slideBtn.getLayoutParams();
		paramsBtn.leftMargin = cirX - DpSpPxUtil.dip2px(mContext, 15);
		slideBtn.setLayoutParams(paramsBtn);
		
		RelativeLayout.LayoutParams paramsCir = (RelativeLayout.LayoutParams) slideCircle.getLayoutParams();
		paramsCir.leftMargin = cirX;
		slideCircle.setLayoutParams(paramsCir);
		
		// With nothing saved, 10 minutes is shown, matching the first circle.
		time = sharedPreferences.getInt(timeKey, 10);
		slideBtn.setText(time + "分钟");
	}

	private void findViews() {
		slideCircle = (ImageView) findViewById(R.id.slide_circle);
		slideBtn = (Button) findViewById(R.id.slide_btn);
		intervalSave = (Button) findViewById(R.id.interval_save);
		intervalSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// For example, 15 minutes gives the command "GJ15".
				MsgCommand.openTrajectoryMsg = "GJ"+time;
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putInt(cirXKey,cirX);
				editor.putInt(timeKey, time);
				editor.putString("trajectoryMsgKey", MsgCommand.openTrajectoryMsg);
				// commit writes the preferences synchronously, so they are stored before finish.
				editor.commit();
				finish();
			}
		});
	}
	
	/**
	 * Maps each circle to its minutes, and any other view keeps the previous time. The views are
	 * moved with layout() directly, and their margins are set as initViews sets them, so the next
	 * layout pass keeps them there. cirX is read back so that the saved margin restores the same
	 * spot.
	 */
	public void cirOnClick(View v) {
		switch (v.getId()) {
		case R.id.cir1:
			time=10;
			break;
		case R.id.cir2:
			time=15;
			break;
		case R.id.cir3:
			time=30;
			break;
		case R.id.cir4:
			time=45;
			break;
		case R.id.cir5:
			time=60;
			break;
		}
		slideBtn.setText(time+ "分钟");
		slideCircle.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
		// The label keeps its width and sits 15dp left of the circle, from 25dp below its top to
		// 35dp below its bottom.
		slideBtn.layout(v.getLeft() - DpSpPxUtil.dip2px(mContext, 15), v.getTop()
				+ DpSpPxUtil.dip2px(mContext, 25), v.getLeft()
				- DpSpPxUtil.dip2px(mContext, 15) + slideBtn.getWidth(),
				v.getBottom() + DpSpPxUtil.dip2px(mContext, 35));
		cirX = slideCircle.getLeft();
		((RelativeLayout.LayoutParams) slideCircle.getLayoutParams()).leftMargin = cirX;
		((RelativeLayout.LayoutParams) slideBtn.getLayoutParams()).leftMargin = cirX - DpSpPxUtil.dip2px(mContext, 15);
		// Requests a redraw of both moved views.
		slideCircle.postInvalidate();
		slideBtn.postInvalidate();
	}

}
