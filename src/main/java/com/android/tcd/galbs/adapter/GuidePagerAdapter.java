/*
 * Feeds a ViewPager from a fixed list of page views, where each page object is the View itself.
 */
package com.android.tcd.galbs.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页的适配器，每页一个 View
 */
public class GuidePagerAdapter extends PagerAdapter {
	/**
	 * The same View instances are handed out again whenever a page is rebuilt.
	 */
	private List<View> viewList;

	/**
	 * @param viewList 引导页列表
	 */
	public GuidePagerAdapter(List<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList == null ? 0 : viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are represented by their own View, so identity is the whole match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		// A View can have only one parent, so destroyItem must remove it before it can be added
		// here again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
