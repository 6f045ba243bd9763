/*
 * Lists history trajectory records, each one a string array, and shows the address and time of
 * each. Pages are appended to one growing list with setData, and the caller then refreshes.
 * clearData empties the list and refreshes at once. Rows keep their two TextViews in a ViewHolder
 * attached as the view tag.
 */
package com.android.tcd.galbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.tcd.galbs.R;

import java.util.ArrayList;

/**
 * 历史轨迹列表的适配器
 * <li>每条数据为 [address, time, lat, lon]，列表中显示地址和时间</li>
 */
public class HistoryTrajectotyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String[]> addressList;

	/**
	 * @param context
	 * @param addressList 已转换为地址的轨迹数据
	 */
	public HistoryTrajectotyAdapter(Context context, ArrayList<String[]> addressList) {
		this.inflater = LayoutInflater.from(context);
		// The caller's list is kept as given, not copied, so later appends also show up in it. A
		// null list becomes an empty one, so the other methods never meet null.
		this.addressList = addressList == null ? new ArrayList<String[]>() : addressList;
	}

	/**
	 * 在列表末尾追加一页数据，由调用者刷新列表
	 * 
	 * @param data 新加载的一页数据
	 */
	public void setData(ArrayList<String[]> data) {
		if (data != null) {
			// Data is added to the end and never replaces what is there: two loaded pages of 10
			// records give 20 rows.
			addressList.addAll(data);
		}
	}

	/**
	 * 清空列表
	 */
	public void clearData() {
		addressList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return addressList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated only when nothing can be recycled. After that the holder saves the
		// findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_history_trajectory, parent, false);
			holder = new ViewHolder();
			holder.address = (TextView) convertView.findViewById(R.id.item_history_trajectory_address);
			holder.time = (TextView) convertView.findViewById(R.id.item_history_trajectory_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only index 0 (address) and index 1 (time) are shown. Each record therefore needs at
		// least two elements, and the coordinates are not used here.
		String[] item = addressList.get(position);
		holder.address.setText(item[0]);
		holder.time.setText(item[1]);
		return convertView;
	}

	private static class ViewHolder {
		TextView address;
		TextView time;
	}

}
