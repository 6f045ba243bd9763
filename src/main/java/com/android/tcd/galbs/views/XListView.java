/*
 * ListView that turns touch drags into pull-to-refresh and load-more. While the first item is
 * visible, onTouchEvent changes the header's content height with the drag; on release it either
 * starts a refresh or collapses the header. While the last item is visible it adds up upward drag
 * and starts loading past a threshold. The refreshing and loading flags stop each action from
 * restarting until stopRefresh or stopLoadMore is called. The footer is added on the first
 * setAdapter call.
 */
package com.android.tcd.galbs.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.tcd.galbs.utils.DpSpPxUtil;

/**
 * 支持下拉刷新和加载更多的 ListView
 * <li>列表在顶部时下拉，头部超过自身高度后松开，回调 onRefresh</li>
 * <li>点击底部“加载更多”或在底部继续上拉后松开，回调 onLoadMore</li>
 */
public class XListView extends ListView {
	/**
	 * 手指移动距离与头部增加高度的比例
	 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture is being tracked. onTouchEvent seeds it from whatever event comes first
	 * if a down was missed.
	 */
	private float lastY = -1;
	/**
	 * 列表在底部时向上拉动的距离
	 */
	private float pullUpDistance;

	/**
	 * May stay null. The triggers then still change state and text but call nothing.
	 */
	private IXListViewListener listViewListener;

	// 头部：contentView 的高度随下拉变化
	private LinearLayout headerView;
	private LinearLayout headerContent;
	private TextView headerHint;
	private TextView headerTime;
	/**
	 * Trigger height of 60dp in px: the header must open past it to refresh, and half of it is the
	 * pull-up threshold.
	 */
	private int headerHeight;
	private boolean refreshing = false;

	// 底部
	private LinearLayout footerView;
	private TextView footerHint;
	private boolean footerAdded = false;
	/**
	 * Off by default, so the footer text stays hidden and startLoadMore does nothing until
	 * setPullLoadEnable(true).
	 */
	private boolean pullLoadEnable = false;
	private boolean loading = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Example: at density 2.0, (int)(60 × 2.0 + 0.5) = 120 px.
		headerHeight = DpSpPxUtil.dip2px(context, 60);

		headerView = new LinearLayout(context);
		headerView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		headerHint = createText(context, "下拉刷新");
		headerTime = createText(context, "");
		headerTime.setVisibility(View.GONE);
		headerContent.addView(headerHint);
		headerContent.addView(headerTime);
		// Height 0 starts the header collapsed. getVisibleHeight reads this same layout height.
		headerView.addView(headerContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerView, null, false);

		footerView = new LinearLayout(context);
		footerView.setGravity(Gravity.CENTER);
		footerHint = createText(context, "加载更多");
		int padding = DpSpPxUtil.dip2px(context, 12);
		footerHint.setPadding(0, padding, 0, padding);
		footerHint.setVisibility(View.GONE);
		footerView.addView(footerHint);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	private TextView createText(Context context, String text) {
		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(Color.GRAY);
		textView.setGravity(Gravity.CENTER);
		return textView;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只添加一次，且在设置 adapter 之前
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否显示底部的“加载更多”
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			// Enabling clears any loading state left from a load that was never stopped.
			loading = false;
			footerHint.setText("加载更多");
			footerHint.setVisibility(View.VISIBLE);
		} else {
			footerHint.setVisibility(View.GONE);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listViewListener = listener;
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setVisibleHeight(0);
			headerHint.setText("下拉刷新");
		}
	}

	/**
	 * 加载更多结束
	 */
	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerHint.setText("加载更多");
		}
	}

	/**
	 * 设置头部显示的最近刷新时间
	 */
	public void setRefreshTime(String time) {
		headerTime.setText("最近更新：" + time);
		headerTime.setVisibility(View.VISIBLE);
	}

	private int getVisibleHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		// Negative heights clamp to 0, so dragging up past the closed point leaves the header
		// shut.
		lp.height = height < 0 ? 0 : height;
		headerContent.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// A running refresh blocks load-more, and a second load waits for stopLoadMore.
		if (pullLoadEnable && !loading && !refreshing) {
			loading = true;
			footerHint.setText("正在加载...");
			if (listViewListener != null) {
				listViewListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y is used, so list scrolling does not skew the delta. A positive value
			// means the finger moved down.
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// An upward move on an open header shrinks it through this same branch.
			if (!refreshing && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：增加头部高度
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				// Example: with headerHeight 120, a 234 px downward drag adds 234/1.8 = 130, which
				// is past 120, so the hint asks to release.
				headerHint.setText(getVisibleHeight() > headerHeight ? "松开刷新数据" : "下拉刷新");
				// Keeps the list at the top so the drag resizes the header instead of scrolling.
				setSelection(0);
				break;
			}
			// Counts only upward moves while the last item shows. Downward moves there subtract
			// nothing.
			if (getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				pullUpDistance -= deltaY;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing && getVisibleHeight() > 0) {
				if (getVisibleHeight() > headerHeight) {
					refreshing = true;
					setVisibleHeight(headerHeight);
					headerHint.setText("正在加载...");
					if (listViewListener != null) {
						listViewListener.onRefresh();
					}
				} else {
					// A pull that is too short collapses the header with no callback.
					setVisibleHeight(0);
				}
			} else if (pullUpDistance > headerHeight / 2
					&& getLastVisiblePosition() == getCount() - 1) {
				// Example: with headerHeight 120, more than 60 px of upward drag at the last item
				// starts load-more.
				startLoadMore();
			}
			pullUpDistance = 0;
			break;
		default:
			break;
		}
		// Every event still reaches ListView, so normal scrolling and clicks go on during a pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
