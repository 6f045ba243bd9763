/*
 * Decides on launch whether to show a five-page swipe guide or go straight on to StartActivity,
 * based on whether a value is stored under "curImsi" in preferences. The guide's pages are
 * inflated up front, handed to GuidePagerAdapter and shown in a ViewPager. A page-change listener
 * remembers the selected page, and starting a drag while the last page is selected leaves the
 * guide. The back key also leaves it; every exit finishes this activity, so it is not kept behind
 * StartActivity.
 */
package com.android.tcd.galbs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.adapter.GuidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 */
public class GuideActivity extends Activity {

	public static final boolean useDiWeiNuoMsg = false;
	public static final boolean hasOpenSmsButton = false;

	private Context mContext;
	
	// 引导界面
	private LayoutInflater infl;
	private List<View> viewList = new ArrayList<View>();
	private ViewPager viewPager;
	// 上一个引导页索引
	private int lastPageIndex = 0;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
	
		// get curImsi from sharedpreferences
		SharedPreferences sp = mContext.getSharedPreferences("curImsi",
				Context.MODE_PRIVATE);
		// The default "00000000000" doubles as the "nothing stored" marker, so only an exact match
		// with it counts as a first run that needs the guide.
		String imsi = sp.getString("curImsi", "00000000000");
		
		if ("00000000000".equals(imsi)) {
		
			// enter the guideActivity
			setContentView(R.layout.activity_guide);
			
			init();
			findView();
			setView();
			setListener();
			
		} else {
			//start StartActivity
			startActivity();
		}
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down half of a back press is handled, so one press starts StartActivity
		// once; returning false for other keys reports them as not handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

			Intent intent = new Intent();
			intent.setClass(GuideActivity.this, StartActivity.class);
			startActivity(intent);
			finish();
			
			return true;
		}
		return false;
	}

	/**
	 * The order of the adds is the page order; the swipe-to-leave check relies on viewList.size()
	 * - 1 being the last page.
	 */
	private void init() {
		infl = LayoutInflater.from(this);
		viewList.add(infl.inflate(R.layout.pager01, null));
		viewList.add(infl.inflate(R.layout.pager02, null));
		viewList.add(infl.inflate(R.layout.pager03, null));
		viewList.add(infl.inflate(R.layout.pager04, null));
		viewList.add(infl.inflate(R.layout.pager05, null));

	}

	private void findView() {
		   viewPager = (ViewPager) findViewById(R.id.view_pager);
	}
	
	private void setView() {
		GuidePagerAdapter adapter = new GuidePagerAdapter(viewList);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(0);
		viewPager.setVisibility(View.VISIBLE);
	}

	private void setListener() {

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Starts at 0 through the field's initial value, since the first page is set
				// before this listener is attached.
				lastPageIndex = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// dragging on the last page leaves the guide
				if (arg0 == ViewPager.SCROLL_STATE_DRAGGING
						&& (lastPageIndex == viewList.size() - 1)) {
					startActivity();
				}
			}
		});
	
	}

	private void startActivity() {
		Intent intent = new Intent();
		intent.setClass(GuideActivity.this, StartActivity.class);
		startActivity(intent);
		finish();
	}
}
