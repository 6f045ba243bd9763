/*
 * A bottom popup with up to three option rows and a cancel row, built from the pop_window_general
 * layout. The constructor needs an Activity context and puts one click listener on all four text
 * views. It chooses how many option rows to show from the length of items, whose entries are
 * string resource IDs passed to setText. openPopWindow then places the popup in the parent view's
 * window.
 */
package com.android.tcd.galbs.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.tcd.galbs.R;

public class GeneralPopWindow extends PopupWindow {

	/**
	 * All four views share the listener passed in, which must tell them apart by view ID.
	 */
	TextView btn1, btn2, btn3,btnCancel;
	LinearLayout layout1, layout2, layout3;

	public GeneralPopWindow(Context context, View.OnClickListener listener,
			int[] items) {
		super(context);
		// The cast requires an Activity context.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View view = inflater.inflate(R.layout.pop_window_general, null);
		// 设置PopupWindow的View
		this.setContentView(view);
		// 设置PopupWindow弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置PopupWindow弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置PopupWindow弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.animation);
		// Resizes the window underneath when the soft keyboard appears.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		btn1 = (TextView) view.findViewById(R.id.pop_window_item1);
		btn2 = (TextView) view.findViewById(R.id.pop_window_item2);
		btn3 = (TextView) view.findViewById(R.id.pop_window_item3);
		btnCancel = (TextView) view.findViewById(R.id.pop_window_item_cancel);
		btn1.setOnClickListener(listener);
		btn2.setOnClickListener(listener);
		btn3.setOnClickListener(listener);
		btnCancel.setOnClickListener(listener);
		layout1 = (LinearLayout) view
				.findViewById(R.id.pop_window_general_layout1);
		layout2 = (LinearLayout) view
				.findViewById(R.id.pop_window_general_layout2);
		layout3 = (LinearLayout) view
				.findViewById(R.id.pop_window_general_layout3);
		// The row count follows the length of items: 1 shows row 1, 2 shows rows 1 and 2, and 3 or
		// more shows all three using only the first three IDs. Null or empty hides all three,
		// leaving only cancel.
		if (items != null && items.length > 0) {
			if (items.length == 2) {
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.VISIBLE);
				layout3.setVisibility(View.GONE);
				btn1.setText(items[0]);
				btn2.setText(items[1]);
			} else if (items.length == 1) {
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.GONE);
				layout3.setVisibility(View.GONE);
				btn1.setText(items[0]);
			} else {
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.VISIBLE);
				layout3.setVisibility(View.VISIBLE);
				btn1.setText(items[0]);
				btn2.setText(items[1]);
				btn3.setText(items[2]);
			}
		} else {
			layout1.setVisibility(View.GONE);
			layout2.setVisibility(View.GONE);
			layout3.setVisibility(View.GONE);
		}
	}

	public void openPopWindow(View activityView, View parentView) {
		// NO_GRAVITY makes x and y plain offsets within the parent view's window.
		this.showAtLocation(parentView, Gravity.NO_GRAVITY, 0,
				parentView.getHeight() - this.getHeight());
	}
}
