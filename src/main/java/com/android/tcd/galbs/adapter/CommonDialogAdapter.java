/*
 * Adapts an array of option labels to a list, one text row per label. Each row is a recycled or
 * newly inflated TextView whose text is the label at that position.
 */
package com.android.tcd.galbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tcd.galbs.R;

/**
 * 选项列表的适配器，每个选项一行文字
 */
public class CommonDialogAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] choices;

	/**
	 * @param context
	 * @param choices 选项名称
	 */
	public CommonDialogAdapter(Context context, String[] choices) {
		this.inflater = LayoutInflater.from(context);
		this.choices = choices;
	}

	@Override
	public int getCount() {
		// A null array gives an empty list instead of failing on its length.
		return choices == null ? 0 : choices.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the label itself. The row id below is just its position.
		return choices[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This cast only works while the root of item_common_dialog is a TextView. A recycled row
		// is then reused directly, with no holder.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			// attachToRoot is false because the list view adds the row itself. The parent is still
			// passed so the row's layout params apply.
			textView = (TextView) inflater.inflate(R.layout.item_common_dialog, parent, false);
		}
		textView.setText(choices[position]);
		return textView;
	}

}
