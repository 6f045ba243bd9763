/*
 * Static helpers that show a timed progress spinner, alert dialogs, a list-choice dialog, toasts
 * and a log line. The progress dialog, its Handler and its auto-dismiss Runnable are shared static
 * state, so only the most recently shown progress dialog is tracked and dismissProgressDialog acts
 * on that one. The choice dialog lists strings at 80% of screen width and closes itself before
 * reporting the tapped item through CommonDialogListener.
 */
package com.android.tcd.galbs.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.adapter.CommonDialogAdapter;

/**
 * 方法说明：弹出消息框
 * 
 * 
 */

public class DialogUtils {
	/**
	 * Shared by showProgresssDialog and dismissProgressDialog; every show replaces all three.
	 */
	private static Runnable runnable;
	private static Handler handler;
	private static ProgressDialog progressDialog;
	/**
	 * 显示等待进度对话框
	 * @param context
	 * @param sec 进度框消失的时间（秒）
	 */
	public static void showProgresssDialog(Context context, int sec) {
		// Must be called on a thread with a Looper, because the Handler below binds to the calling
		// thread. One shown before on the same screen is dismissed first, since only the latest one
		// is tracked.
		if (progressDialog != null
				&& ((ContextWrapper) progressDialog.getContext()).getBaseContext() == context) {
			dismissProgressDialog();
		}
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Called after show because ProgressDialog installs its own layout when it is first shown;
		// if set earlier, this layout would be replaced.
		progressDialog.setContentView(R.layout.progress_dialog);
		handler = new Handler();
		runnable = new Runnable() {
			public void run() {
				// Reads the static field when it fires, so it closes whichever dialog is tracked
				// at that moment.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		};
		// Example: sec 5 posts the dismissal 5000 ms later on the calling thread's Looper.
		handler.postDelayed(runnable, sec * 1000);

	}
	/**
	 * 取消等待对话框
	 */
	public static void dismissProgressDialog() {
		// Does nothing until a progress dialog has been shown once. removeCallbacks cancels the
		// pending timed dismissal so that it cannot fire later.
		if (progressDialog != null && handler != null) {
			if (progressDialog!=null&&progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			handler.removeCallbacks(runnable);
		}
	}
	
	/**
	 * 带一个按钮的提示
	 */
	public static void showMsgDialog(Context context, String title,
			String msg, String posiBtnText,
			DialogInterface.OnClickListener dialogListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Not cancelable, so the back key cannot close it; only a button press does.
		builder.setTitle(title).setMessage(msg).setCancelable(false)
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton(posiBtnText,dialogListener );
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 带两个按钮的提示
	 */
	public static void showMsgDialog(Context context, String title,
			String msg, String posiBtnText,
			DialogInterface.OnClickListener positiveListener,
			String negativeBtnText,
			DialogInterface.OnClickListener negativeListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// Same rule as the single-button form: only one of the two buttons closes it.
		builder.setTitle(title).setMessage(msg).setCancelable(false)
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton(posiBtnText,
						positiveListener).setNegativeButton(
						negativeBtnText, negativeListener);
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	
	/**
	 * 弹出条目选项框
	 * @param context
	 * @param choices 选项名称
	 * @param cancelable 点击外部是否取消
	 * @param commonDialogListener 选项事件
	 */
	public static void createCommonDialog(Context context,
			final String[] choices, boolean cancelable,
			final CommonDialogListener commonDialogListener) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.common_dialog, null);
		ListView contactDialogList = (ListView) layout
				.findViewById(R.id.activity_common_dialog_list);
		CommonDialogAdapter adapter = new CommonDialogAdapter(context, choices);
		contactDialogList.setAdapter(adapter);
		// An empty AlertDialog serves only as a window; its content is swapped for the inflated
		// layout after show.
		final Dialog dialog = new AlertDialog.Builder(context).create();
		// 点击外部是否取消
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
		// 关联布局和Dialog
		dialog.getWindow().setContentView(layout);
		// The context must be an Activity, or this cast fails; its display supplies the width.
		Activity acti = (Activity) context;
		WindowManager wm = acti.getWindowManager();
		Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
		android.view.WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		// Example: a display 1080 pixels wide gives a dialog 864 pixels wide.
		params.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialog.getWindow().setAttributes(params); // 设置生效
		// 设置选项click事件
		contactDialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View v,
					int position, long id) {
				// The listener runs with this dialog already dismissed.
				dialog.dismiss();
				commonDialogListener.onClickItem(v, choices[position],
						position);
			}
		});
	}

	/**
	 * Callback for createCommonDialog; it receives the tapped row view, that row's label from
	 * choices, and its index.
	 */
	public interface CommonDialogListener {
		public void onClickItem(View v, String item, int position);
	}
	
	
	public static void infoToast(Context mContext, String msg, int duration) {
		Toast.makeText(mContext, msg, duration).show();
	}
	
	public static void infoDialog(Context mContext, String title, String msg, DialogInterface.OnClickListener infoDialogListener) {
		// Single-button dialog whose button text is fixed as 确定.
		showMsgDialog(mContext, title, msg, "确定", infoDialogListener);
	}
	
	public static void logMsg(String msg) {
		// Every message goes to tag galbs at info level; LatLon2Address uses this for its progress
		// lines.
		Log.i("galbs", msg);
	}
}
