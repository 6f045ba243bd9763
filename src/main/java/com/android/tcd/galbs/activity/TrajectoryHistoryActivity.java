/*
 * Shows one day's trajectory points as a paged list of addresses, with points taken from an intent
 * extra or fetched from the server for a date the user picks. initData copies and sorts the points
 * from the extra and works out the page count. loadMore hands the current page of loadSize points
 * to latLon2Address for reverse geocoding, and its finish callback sorts the rows and feeds them
 * to the adapter. The paging counters curTime, loadTimes and totalSize are shared state: initData
 * resets them, and getLonLattude advances curTime. A successful date query stores the new points
 * back in the intent extra, then reruns initData and loadMore.
 */
package com.android.tcd.galbs.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.adapter.HistoryTrajectotyAdapter;
import com.android.tcd.galbs.common.entity.ProtocolHead;
import com.android.tcd.galbs.common.http.HttpClient;
import com.android.tcd.galbs.common.util.GsonTranslator;
import com.android.tcd.galbs.entity.LonLattude;
import com.android.tcd.galbs.entity.TrajectoryResponseInfo;
import com.android.tcd.galbs.inf.LatLon2AddressInf;
import com.android.tcd.galbs.protocol.TrajectoryMessage;
import com.android.tcd.galbs.utils.ComparatorTrajectory;
import com.android.tcd.galbs.utils.ComparatorTrajectory2;
import com.android.tcd.galbs.utils.DialogUtils;
import com.android.tcd.galbs.utils.ConvertLonLatUtil;
import com.android.tcd.galbs.utils.LatLon2Address;
import com.android.tcd.galbs.views.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class TrajectoryHistoryActivity extends Activity implements XListView.IXListViewListener {
	/**
	 * The adapter is first built on this list; later pages reach the adapter through setData in
	 * the geocoding callback.
	 */
	private ArrayList<String[]> afterAddressList;
	private HistoryTrajectotyAdapter adapter;
	private LayoutInflater inflater;
	private XListView pullRefreshListView;
	private Handler mHandler;
	private LatLon2Address latLon2Address;
	private Context mContext;
	private ImageView moreBtn;
	/**
	 * All points of the shown day, sorted by ComparatorTrajectory, and read out loadSize at a time
	 * by getLonLattude.
	 */
	private List<LonLattude> trajectoryDatas;
	private String queryStartDate;
	private String queryEndDate;
	private SimpleDateFormat dateFormat;
	private static final String infoTitleNotice = "温馨提示";
	/**
	 * Intent extra key for the point list, both on entry and when getTrajectory stores a newly
	 * fetched day.
	 */
	public static String addressData = "addressData";
	private int loadSize = 20;
	private int curTime = 1; // pages are 1-based: with no points there is no page to read
	/**
	 * Page count, the ceiling of totalSize / loadSize; it stays 0 when no list was passed in.
	 */
	private int loadTimes;
	private int totalSize;
	private String startTime = "";// date选取的时间

	// 取消按钮
	private DialogInterface.OnClickListener infoDiglogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = TrajectoryHistoryActivity.this;
		afterAddressList = new ArrayList<String[]>();
		trajectoryDatas = new ArrayList<LonLattude>();
		dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
		initData();
		// For each page, the callback sorts the geocoded rows with ComparatorTrajectory2 and shows
		// them, or toasts "no more data" when the page is empty. Both branches then stop the
		// list's refresh indicators, once the list exists, and close the progress dialog.
		latLon2Address = new LatLon2Address(null, new LatLon2AddressInf() {
			@SuppressWarnings("unchecked")
			@Override
			public void finish(ArrayList<String[]> afterAddressList) {
				if (afterAddressList.size() > 0) {
					ComparatorTrajectory2 comparator = new ComparatorTrajectory2();
					Collections.sort(afterAddressList, comparator);
					adapter.setData(afterAddressList);
					adapter.notifyDataSetChanged();
				} else {
					DialogUtils.infoToast(mContext, "没有更多数据", Toast.LENGTH_LONG);
				}
				if (null != pullRefreshListView) {
					onRefreshComplete();
				}
				DialogUtils.dismissProgressDialog();
			}
		});
		// Geocoding of the first page starts here, before initView creates the list and adapter
		// that the callback writes into.
		loadMore();
		initView();
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		trajectoryDatas.clear();
		List<LonLattude> tmpDatas = (List<LonLattude>) getIntent().getSerializableExtra(
				TrajectoryHistoryActivity.addressData);
		if (tmpDatas != null) {
			trajectoryDatas.addAll(tmpDatas);
			ComparatorTrajectory comparator = new ComparatorTrajectory();
			Collections.sort(trajectoryDatas, comparator);
			curTime = 1;
			totalSize = trajectoryDatas.size();
			if (totalSize % loadSize == 0) {
				loadTimes = totalSize / loadSize;
			} else {
				loadTimes = totalSize / loadSize + 1;
			}
		} else {
			noHistoryData(); // 提示没有今天的轨迹记录
		}
	}

	/**
	 * Returns the points of page curPage, or null past the last page. Example: 45 points, page 3
	 * gives indexes 40 to 59, cut to 44, so 5 points.
	 */
	private List<LonLattude> getLonLattude(int curPage) {
		List<LonLattude> nowLonLattude = null;
		// Moves curTime to the next page as a side effect, so each loadMore call reads a new page.
		if (curTime <= loadTimes) {
			curTime++;
		}
		if (curPage <= loadTimes) {
			int maxIndex = loadSize * curPage - 1;
			int minIndex = loadSize * curPage - loadSize;
			if (curPage == loadTimes) {
				maxIndex = totalSize - 1;
			}
			nowLonLattude = new ArrayList<LonLattude>();
			for (int i = minIndex; i <= maxIndex; i++) {
				nowLonLattude.add(trajectoryDatas.get(i));
			}
			return nowLonLattude;
		} else {
			return nowLonLattude;
		}
	}

	/**
	 * The toast shows today's date, not the queried one, and the activity finishes whether or not
	 * the toast is shown.
	 */
	private void noHistoryData() {
		if (!((Activity) mContext).isFinishing()) {
			DialogUtils.infoToast(mContext, "暂时还没有" + dateFormat.format(new Date()) + "的轨迹数据", Toast.LENGTH_SHORT);
		}
		finish();
	}

	/**
	 * Posts a TrajectoryMessage for the date range, then on state 1 with at least two points
	 * replaces the shown data with that day.
	 */
	private void getTrajectory(final String startDate, final String endDate) {
		if (!((Activity) mContext).isFinishing()) {
			DialogUtils.showProgresssDialog(mContext, 10);
		}
		final ProtocolHead protocolHead = new ProtocolHead(mContext, null);
		final TrajectoryMessage msg = new TrajectoryMessage(startDate, endDate, protocolHead);
		// The message's buffer array is sent as the raw POST body.
		byte[] bytes = msg.wrap().array();
		DialogUtils.logMsg("历史轨迹 getTrajectory bytes:" + bytes);
		HttpEntity entity = new ByteArrayEntity(bytes);
		HttpClient.post(mContext, mContext.getResources().getString(R.string.trajectory_ask_url), entity, null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							String resp = new String(responseBody, "UTF-8");
							DialogUtils.logMsg("历史轨迹 getTrajectory resp:" + resp);
							if (!TextUtils.isEmpty(resp)) {
								TrajectoryResponseInfo responseInfo = GsonTranslator.deserialize(resp,
										TrajectoryResponseInfo.class);
								int state = responseInfo.getState();
								DialogUtils.dismissProgressDialog();
								// State 1 means success; any other state shows the
								// check-phone-number dialog.
								if (state == 1) {
									DialogUtils.infoToast(mContext, startDate.substring(0, 10) + "获取轨迹成功......",
											Toast.LENGTH_SHORT);
									// This local shadows the field; the field is refilled through
									// the intent extra and initData.
									List<LonLattude> trajectoryDatas = responseInfo.getDatas();
									// Fewer than two points count as no trajectory for that day.
									if (trajectoryDatas == null || "".equals(trajectoryDatas)
											|| !(trajectoryDatas.size() >= 2)) {
										if (!((Activity) mContext).isFinishing()) {
											DialogUtils.infoDialog(mContext, infoTitleNotice,
													"暂时还没有" + queryStartDate.substring(0, 10) + "的轨迹数据",
													infoDiglogListener);
										}
									} else {
										// The old rows are cleared and the converted points stored
										// under addressData, so initData re-pages them and
										// loadMore geocodes page 1.
										trajectoryDatas = ConvertLonLatUtil.ConvertLonLat(trajectoryDatas);
										adapter.clearData();
										getIntent().putExtra(
												TrajectoryHistoryActivity.addressData,
												(Serializable) trajectoryDatas);
										initData();
										loadMore();
									}
								} else {
									if (!((Activity) mContext).isFinishing()) {
										DialogUtils.infoDialog(mContext, infoTitleNotice,
												"暂时还没有" + queryStartDate.substring(0, 10) + "的轨迹数据,请检查你设置的手机号码后重试",
												infoDiglogListener);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Parse and other errors fall through to the same dialog as a network
							// failure.
							onFailure(statusCode, headers, responseBody, e);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						DialogUtils.dismissProgressDialog();
						if (!((Activity) mContext).isFinishing()) {
							DialogUtils.infoDialog(mContext, infoTitleNotice,
									"暂时还没有" + queryStartDate.substring(0, 10) + "的轨迹数据,请检查你设置的手机号码后重试",
									infoDiglogListener);
						}
					}
				});
	}

	private void more(final Context mContext) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		final View view = View.inflate(mContext, R.layout.datepick_layout, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		builder.setView(view);

		// The picker starts on today, with no change listener.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		builder.setTitle("选则你要查询的日期");
		builder.setCancelable(false);
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer sb = new StringBuffer();
				// DatePicker months are 0-based, hence the +1; %02d pads, so month index 0 becomes
				// "01".
				sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
						datePicker.getDayOfMonth()));

				startTime = sb.toString();
				if ("".equals(startTime)) {
					Date date = new Date();
					SimpleDateFormat tmpDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
					startTime = tmpDateFormat.format(date);
				}
				// The query spans the whole day. queryStartDate is kept in a field because the
				// response dialogs print its first 10 characters, the yyyy-MM-dd part.
				queryStartDate = startTime + " 00:00:00";
				queryEndDate = startTime + " 23:59:59";
				getTrajectory(queryStartDate, queryEndDate);
				dialog.cancel();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		Dialog dialog = builder.create();
		dialog.show();
	}

	private void initView() {
		inflater = LayoutInflater.from(mContext);
		// The layout is inflated by hand so its views can be wired before setContentView.
		View historyTrajectotyLayout = inflater.inflate(R.layout.activity_trajectoty_history, null);
		moreBtn = (ImageView) historyTrajectotyLayout.findViewById(R.id.activity_history_trajectoty_more);
		moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				more(mContext);
			}
		});
		pullRefreshListView = (XListView) historyTrajectotyLayout.findViewById(R.id.activity_history_trajectoty_list);
		pullRefreshListView.setPullLoadEnable(true);
		adapter = new HistoryTrajectotyAdapter(mContext, afterAddressList);
		pullRefreshListView.setAdapter(adapter);
		// The activity itself receives onRefresh and onLoadMore.
		pullRefreshListView.setXListViewListener(this);
		mHandler = new Handler();
		setContentView(historyTrajectotyLayout);
	}

	/**
	 * Shows a progress dialog and a toast, then starts reverse geocoding of the page curTime
	 * points to.
	 */
	private void loadMore() {
		if (!((Activity) mContext).isFinishing()) {
			DialogUtils.showProgresssDialog(mContext, 45); // 逆编码需要的时间
		}
		Toast.makeText(mContext, "正在加载数据....", Toast.LENGTH_LONG).show();
		List<LonLattude> lonLattude = null;
		// Once every page has been read, lonLattude stays null and null is what is passed on.
		if (curTime <= loadTimes) {
			lonLattude = getLonLattude(curTime);
		}
		latLon2Address.setTrajectoryDatas(lonLattude);
		DialogUtils.logMsg("\t loadMore lonLattude:" + lonLattude);
		latLon2Address.startReverse();
	}

	/**
	 * Called from the geocoding callback after each page, whichever gesture started it.
	 */
	private void onRefreshComplete() {
		pullRefreshListView.stopRefresh();
		pullRefreshListView.stopLoadMore();
		pullRefreshListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		loadMore();
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}
}
