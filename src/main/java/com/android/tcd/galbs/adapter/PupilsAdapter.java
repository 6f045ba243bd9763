/*
 * Lists the supervised pupils with avatar, nickname and phone. Tapping a row makes that pupil
 * current. Delete asks for confirmation, then asks the server to delete the pupil, and only on
 * success removes the pupil from the database, the list and, if it was the current pupil, the
 * stored current-pupil data. Both paths end by notifying the list and calling
 * dataChangeInterface.refreshView, so that callback must not be null.
 */
package com.android.tcd.galbs.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.activity.StartActivity;
import com.android.tcd.galbs.dao.PupilHelper;
import com.android.tcd.galbs.dao.PupilInfoDao;
import com.android.tcd.galbs.entity.Pupil;
import com.android.tcd.galbs.entity.PupilInfo;
import com.android.tcd.galbs.inf.DataChangeInterface;
import com.android.tcd.galbs.utils.CommonsDataUtils;
import com.android.tcd.galbs.utils.DialogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 被监护人列表的适配器
 * <li>点击一行：设为当前被监护人（SharedPreferences "curPupilInfo" 和数据库）</li>
 * <li>点击删除：通知服务器删除后从数据库和列表中删除</li>
 */
public class PupilsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * May be null; getCount then reports 0.
	 */
	private ArrayList<PupilInfo> pupilList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DataChangeInterface dataChangeInterface;

	/**
	 * @param context 必须是 Activity，删除时要弹出确认框
	 * @param pupilList 被监护人列表，可以为 null
	 * @param imageLoader
	 * @param options 头像显示配置
	 * @param dataChangeInterface 当前被监护人变化后回调
	 */
	public PupilsAdapter(Context context, ArrayList<PupilInfo> pupilList, ImageLoader imageLoader,
			DisplayImageOptions options, DataChangeInterface dataChangeInterface) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.pupilList = pupilList;
		this.imageLoader = imageLoader;
		this.options = options;
		this.dataChangeInterface = dataChangeInterface;
	}

	/**
	 * 替换列表数据，由调用者刷新列表
	 */
	public void setPupilList(ArrayList<PupilInfo> pupilList) {
		// The reference is only swapped here; nothing is redrawn until notifyDataSetChanged.
		this.pupilList = pupilList;
	}

	@Override
	public int getCount() {
		return pupilList == null ? 0 : pupilList.size();
	}

	@Override
	public Object getItem(int position) {
		return pupilList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pupil, parent, false);
			holder = new ViewHolder();
			holder.headImg = (ImageView) convertView.findViewById(R.id.item_pupil_head_img);
			holder.nickname = (TextView) convertView.findViewById(R.id.item_pupil_nickname);
			holder.phone = (TextView) convertView.findViewById(R.id.item_pupil_phone);
			holder.del = (TextView) convertView.findViewById(R.id.item_pupil_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listeners below capture the pupil bound to this row at this moment.
		final PupilInfo pupil = pupilList.get(position);
		imageLoader.displayImage(pupil.getAvatorUrl(), holder.headImg, options);
		holder.nickname.setText(pupil.getNickName());
		holder.phone.setText(pupil.getPhone());
		// Both listeners are set on every bind because a recycled row may now show a different
		// pupil.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurPupil(pupil);
			}
		});
		holder.del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDelPupil(pupil);
			}
		});
		return convertView;
	}

	/**
	 * 设为当前被监护人。换成另一个被监护人时，清除上一个被监护人的登录、围栏和轨迹信息
	 */
	private void setCurPupil(PupilInfo pupil) {
		SharedPreferences spf = context.getSharedPreferences(CommonsDataUtils.curPupilInfo,
				Context.MODE_PRIVATE);
		String curPhoneNum = spf.getString(CommonsDataUtils.curPhoneNum, null);
		// Saved data is cleared whenever the stored phone differs, including when none is stored
		// yet (null). Re-tapping the current pupil keeps it.
		if (!pupil.getPhone().equals(curPhoneNum)) {
			CommonsDataUtils.clearSafeFenceTrajectoryInfo(context);
		}
		SharedPreferences.Editor editor = spf.edit();
		editor.putString(CommonsDataUtils.curPhoneNum, pupil.getPhone());
		editor.putString(CommonsDataUtils.curNickname, pupil.getNickName());
		editor.putString(CommonsDataUtils.curHeadImgUri, pupil.getAvatorUrl());
		// commit writes synchronously, so the preferences are saved before the database and the
		// list change.
		editor.commit();

		// isCurPupil 为 1 时，modifyPupil 先把其他行置为 0
		ContentValues values = new ContentValues();
		values.put(PupilHelper.iscurpupil, 1);
		PupilInfoDao.getInstance(context).modifyPupil(pupil, values);
		// Marks by object identity, so only the exact tapped instance gets 1.
		for (PupilInfo p : pupilList) {
			p.setIsCurrent(p == pupil ? 1 : 0);
		}
		notifyDataSetChanged();
		dataChangeInterface.refreshView();
	}

	private void confirmDelPupil(final PupilInfo pupil) {
		DialogUtils.showMsgDialog(context, "温馨提示", "确定删除被监护人" + pupil.getPhone() + "?",
				"删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// The dialog is closed first; the server request then runs on its own.
						dialog.cancel();
						delPupil(pupil);
					}
				}, "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
	}

	/**
	 * 通知服务器删除被监护人，成功后删除数据库记录；删除的是当前被监护人时清除当前被监护人信息
	 */
	private void delPupil(final PupilInfo pupil) {
		final String phone = pupil.getPhone();
		List<Pupil> list = new ArrayList<Pupil>();
		// A single-entry list carrying only the phone.
		list.add(new Pupil(phone, "0"));
		StartActivity.setPupil(context, list, StartActivity.delPupil,
				new StartActivity.SetPupilListener() {
					@Override
					public void onSuccess() {
						ArrayList<String> phones = new ArrayList<String>();
						phones.add(phone);
						// The database row is removed only after the server confirms the deletion.
						PupilInfoDao.getInstance(context).deletePupilByPhone(phones);
						SharedPreferences spf = context.getSharedPreferences(
								CommonsDataUtils.curPupilInfo, Context.MODE_PRIVATE);
						if (phone.equals(spf.getString(CommonsDataUtils.curPhoneNum, null))) {
							// clear removes every key in the current-pupil file, not just the
							// phone: nickname and avatar go too.
							spf.edit().clear().commit();
							CommonsDataUtils.clearSafeFenceTrajectoryInfo(context);
						}
						// ArrayList.remove(Object) removes the first element equal to this pupil.
						pupilList.remove(pupil);
						notifyDataSetChanged();
						dataChangeInterface.refreshView();
					}

					@Override
					public void onFailure() {
						// On failure nothing local is changed; only a short toast is shown.
						DialogUtils.infoToast(context, "删除被监护人失败，请稍后重试", Toast.LENGTH_SHORT);
					}
				});
	}

	private static class ViewHolder {
		ImageView headImg;
		TextView nickname;
		TextView phone;
		TextView del;
	}

}
