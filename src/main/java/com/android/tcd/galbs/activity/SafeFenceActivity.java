/*
 * Shows the ward's position on a Baidu map with a circular safe fence around it and lets the user
 * change the fence radius with a slider. onCreate checks the network and splits the "city，address"
 * intent extra, then geocodes it asynchronously; only a successful geocode result builds the map
 * overlays, adds the slider and button panels and attaches their listeners. The radius lives in
 * newRadius while the slider is dragged. The radius and the slider's left offset are saved to the
 * "safeFenceInfo" preferences when a touch ends, and later openings of the panel read the offset
 * back from there.
 */
package com.android.tcd.galbs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.common.util.NetworkManager;
import com.android.tcd.galbs.utils.DialogUtils;
import com.android.tcd.galbs.utils.DpSpPxUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * 安全围栏的activity
 * 在这界面中显示被监护人的当前位置，也可以设置安全围栏
 * 
 * */
public class SafeFenceActivity extends Activity implements
		OnGetGeoCoderResultListener{

	/**
	 * Intent extra key; its value must be the city, a full-width comma "，" and then the address.
	 */
	public static final String safeFenceCenter = "safeFenceCenter";
	
	// views
	private View setSafeFenceView;
	private View setView;
	private Button setBtn;
	private Button setSafefenceSave;
	private Button slideBtn;
	private ImageView slideCircle;
	private TextView slideLine;
		
	// mBaiduMap
	private GeoCoder mSearch = null;
	private BaiduMap mBaiduMap = null;
	private com.baidu.mapapi.map.MapView mMapView = null;

	// views' details
	private float newRadius;
	private String address;
	private LayoutInflater inflater;
	private Context mContext;
	private CircleOptions circleOption;
	private SimpleDateFormat sdf;
	private LatLng center;
	private MapStatusUpdate u;

	/**
	 * Preference key under which the slider button's left edge, in pixels, is saved.
	 */
	public static final String btnXKey = "btnLeftKey";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		inflater = LayoutInflater.from(mContext);
		sdf = new SimpleDateFormat("yyyy—MM-dd HH:mm:ss",
				Locale.CHINA);
		
		// judge if the net work is ok
		NetworkManager netManager = new NetworkManager(mContext);
		boolean netIsWifi = false;
		boolean netIsMobile = netManager.isMobileConnected();
		// Wi-Fi is only queried when there is no mobile connection; either one is enough to go on.
		if (!netIsMobile) {
			netIsWifi = netManager.isWifiConnected();
		}
		if (!netIsWifi && !netIsMobile) {
			Toast.makeText(mContext, "亲,网络不给力,请检查你的网络连接",
			Toast.LENGTH_LONG)
					.show();
			// Finishing before setContentView leaves mMapView and mSearch null, which is why the
			// lifecycle methods below check them for null.
			finish();
		} else {
			setContentView(R.layout.activity_safefence);
			mMapView = (MapView) findViewById(R.id.bmapView);
			mBaiduMap = mMapView.getMap();
			mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(this);
			
			// 处理只能定到城市的问题,获得city和地址
			String msg = getIntent().getStringExtra(safeFenceCenter);
			String city = null;
			
			if (null == msg || "".equals(msg)) {
				// 获取经纬度转化为地址出错
				DialogUtils.infoToast(mContext,
						"无法获取被监护人当前位置，安全围栏开启失败", Toast.LENGTH_SHORT);
				// These early returns keep the activity open on an empty map, with no geocode
				// started and no listeners attached.
				return;
			} else {

				try {
					// Splits at the first "，": "A市，B路" gives city "A市" and address "B路". With no
					// comma indexOf returns -1, substring(0, -1) throws, and the catch below
					// reports the failure.
					city = msg.substring(0, msg.indexOf("，"));
					address = msg.substring(msg.indexOf("，") + 1);
				} catch (Exception e) {
					e.printStackTrace();
					DialogUtils.infoToast(mContext,
							"无法获取被监护人当前位置，安全围栏开启失败", Toast.LENGTH_SHORT);
					return;
				}
			}
			// A comma at the very start leaves the city empty, and one at the very end leaves the
			// address empty; both are rejected here.
			if (city == null || "".equals(city) || address == null || "".equals(address)) {
				// 获取经纬度转化为地址出错
				DialogUtils.infoToast(mContext,
						"无法获取被监护人当前位置，安全围栏开启失败", Toast.LENGTH_SHORT);
				return;
			}
			
			// 地址搜索
			geoSearch(city, address);
			
		}
	
	}
	
	/** 调试其他地址用的临时方法 */
	@SuppressWarnings("unused")
	private String debug(){
		
		return  "某某省某某市某某区，"
				+ "示例路和样本路交叉口东北约100米处, 示例大厦南约100米处";
		
	}

	public void geoSearch(String city, String address) {
		// Geo搜索
		
		DialogUtils.showProgresssDialog(mContext, 30);
		// The geocode runs asynchronously and its result arrives in onGetGeoCodeResult, which
		// closes the progress dialog opened above.
		mSearch.geocode(new GeoCodeOption().city(city).address(address));
	}

	@Override
	protected void onPause() {
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (mMapView != null) {
			mMapView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 用户退出此activity时 销毁地图
		if (mMapView != null) {
			mMapView.onDestroy();
		}

		// 销毁地址搜索服务
		if (mSearch != null) {
			mSearch.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
		// Dismissed before the error check so that a failed search also closes the dialog.
		DialogUtils.dismissProgressDialog();
		
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {

			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}

		// The order matters: initViews inflates the panels (in addViews), findViews looks up the
		// controls inside them, and setListeners needs those controls.
		initViews(result);
		findViews();
		setListeners();

	}

	private void initViews(GeoCodeResult result) {
		
		// 获取地理编码结果
		center = result.getLocation();
		
		intiCircleOption();

		MapStatus mMapStatus = new MapStatus.Builder()
				.target(center)
				.zoom(15.5f).build();
		u = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		
		// init the slider's Location
		SharedPreferences sp = mContext.getSharedPreferences(
				"safeFenceInfo", Context.MODE_PRIVATE);
		
		
		// With no stored radius the fence starts at 500 m, the slider's lower limit.
		newRadius = sp.getInt("safeFenceRadius", 500);
		refreshMapView(newRadius);
		
		UiSettings mapUISettings = mBaiduMap.getUiSettings();
		// Drag and zoom gestures are turned off so the map stays on the status u, centred on the
		// ward.
		mapUISettings.setScrollGesturesEnabled(false); // 设置禁止拖动手势
		mapUISettings.setZoomGesturesEnabled(false); // 设置禁止缩放手势
		
		mMapView.setZoomControlsPosition(new Point(200, 0));
		addViews();


	}
	
	/**
	 * clear() removes every overlay, including the marker and the previous circle, so both are
	 * drawn again before the map is recentred; without the clear, each save would stack another
	 * circle.
	 */
	private void refreshMapView(float radius) {
		mBaiduMap.clear();
		showLocationInfo(address);
		showSafeFenceCircle(radius);
		mBaiduMap.setMapStatus(u);
	}


	private void intiCircleOption() {
		circleOption = new CircleOptions();
		
		// center
		circleOption.center(center);
		circleOption.fillColor(0x88F0BFBA);
	}

	/**
	 * The info window shows the address together with the current time from sdf, so the time shown
	 * is when the map was last redrawn, not when the position was taken.
	 */
	private void showLocationInfo(String address) {
		OverlayOptions ooC = new MarkerOptions()
				.position(center)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.cur_address_icon));
		mBaiduMap.addOverlay(ooC);

		View locationInfoView = LayoutInflater.from(mContext).inflate(
				R.layout.location_info, null);
		TextView locationTxt = (TextView) locationInfoView
				.findViewById(R.id.location_txt);
		locationTxt.setText("当前位置:\r\n" + address + "\r\n"
				+ sdf.format(new Date()));
		InfoWindow mInfoWindow = new InfoWindow(
				BitmapDescriptorFactory.fromView(locationInfoView), center, -47,
				null);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	private void setSafeFenceViewInit() {
		// init the slider's Location
		SharedPreferences sp = mContext.getSharedPreferences(
				"safeFenceInfo", Context.MODE_PRIVATE);
		// The slider left offset saved on the last ACTION_UP is restored here, because positions
		// set with layout() during a drag are not kept in the layout params.
		int lastBtnX = sp.getInt(btnXKey, 0);
		
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) slideBtn
				.getLayoutParams();
		params1.leftMargin = lastBtnX;
		slideBtn.setLayoutParams(params1);
		
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) slideCircle
				.getLayoutParams();
		
		// The circle image sits 30dp to the right of the button's left edge, the same offset the
		// drag code uses.
		params2.leftMargin = lastBtnX
				+ DpSpPxUtil.dip2px(mContext, 30);
		slideCircle.setLayoutParams(params2);
		
		sp.getInt("safeFenceRadius", (int) newRadius);
		
		// The label must stay a whole number followed by one unit character, because getLastRadius
		// parses it back by cutting off the last character.
		slideBtn.setText(((int) newRadius) + "米");
	}

	private void findViews() {
		// view
		slideBtn = (Button) setSafeFenceView.findViewById(R.id.slide_btn);
		setSafefenceSave = (Button) setSafeFenceView
				.findViewById(R.id.set_safefence_save);
		slideCircle = (ImageView) setSafeFenceView
				.findViewById(R.id.slide_circle);
		slideLine = (TextView) setSafeFenceView.findViewById(R.id.slide_line);
		setBtn = (Button) setView.findViewById(R.id.set_btn);

	}

	private void setListeners() {
		setBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// set InitSafeFenceSlider again

				setSafeFenceViewInit();
				setView.setVisibility(View.GONE);
				setSafeFenceView.setVisibility(View.VISIBLE);
			}
		});

		// Saving only redraws the circle with newRadius and swaps the panels back; the radius
		// itself was already written to preferences when the drag ended.
		setSafefenceSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshMapView(newRadius);

				setSafeFenceView.setVisibility(View.GONE);

				setView.setVisibility(View.VISIBLE);

			}
		});

		slideBtn.setOnTouchListener(new View.OnTouchListener() {
			int startBtnX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				
				int slideBtnWidth = slideBtn.getWidth();
				
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Raw screen x is used, since the button moves during the drag and
					// view-relative coordinates would shift with it.
					startBtnX = (int) event.getRawX();
					break;
				case MotionEvent.ACTION_MOVE:
					
					int newBtnX = (int) event.getRawX();
					
					// get the move Distance
					int dxBtn = newBtnX - startBtnX;
					
					// get the move btn Left
					int leftBtn = slideBtn.getLeft();
					int rightBtn = slideBtn.getRight();
					
					// set the new btn Location
					int newBtnLeft = leftBtn + dxBtn;
					int newBtnRight = rightBtn + dxBtn;
					
					// get the line's right and left
					int rightLine = slideLine.getRight();
					int leftLine = slideLine.getLeft();
					
					float dxLine = slideLine.getWidth();
					
					int lastRadius = getLastRadius(slideBtn);
					
					// The full line width stands for 2000 m, the span between the 500 and 2500
					// limits. For a 400px line and a 20px move, 20 * 2000 / 400 = 100, so a label
					// of 500 becomes 600.
					float radius = lastRadius + dxBtn * 2000 / dxLine;
					
					int slideLineLeftMinValue = leftLine - slideBtnWidth / 2;
					int slideBtnRightMaxValue = rightLine + slideBtnWidth / 2;
					
					// The button may overhang each end of the line by half its width. A move that
					// would go further is ignored, and startBtnX is not reset, so the next move is
					// measured from the last accepted position.
					if (newBtnLeft >= slideLineLeftMinValue && newBtnRight <= slideBtnRightMaxValue) {
						// refresh button display
						slideBtn.layout(newBtnLeft, slideBtn.getTop(),
								newBtnRight, slideBtn.getBottom());
						
						// refresh slider Circle display
						slideCircle.layout(
								newBtnLeft
										+ DpSpPxUtil.dip2px(mContext,
												30), slideCircle.getTop(),
								newBtnLeft
										+ DpSpPxUtil.dip2px(mContext,
												30)
										+ slideCircle.getWidth(),
								slideCircle.getBottom());

						
						
						if (radius < 500) {
							radius = 500;
						}
						if (radius > 2500) {
							radius = 2500;
						}
						slideBtn.setText(((int) radius) + "米");
						newRadius = radius;
						// Resetting the start point makes each move event add only its own delta
						// to the radius read from the label.
						startBtnX = (int) event.getRawX();
					}

					break;
				case MotionEvent.ACTION_UP:
					// The left edge as set by the last layout() call is saved so that
					// setSafeFenceViewInit can restore it.
					int lastBtnX = slideBtn.getLeft();
					
					// 存储安全围栏半径
					SharedPreferences sp = mContext.getSharedPreferences("safeFenceInfo",
							Context.MODE_PRIVATE);

					SharedPreferences.Editor editor = sp.edit();// 获取编辑器
					editor.putInt(btnXKey, lastBtnX);
					editor.putInt("safeFenceRadius", (int) newRadius);
					// commit() writes to storage synchronously before the touch handling returns.
					editor.commit();// 提交修改
					
					break;
				default:
					break;
				}
				// Returning false leaves the touch unconsumed, so the button's other touch
				// handling still runs.
				return false;
			}

		});
	}

	// 动态添加安全围栏界面的控件
	private void addViews() {
		
		// slider View
		setSafeFenceView = inflater.inflate(
				R.layout.set_safefence_radius, null);
		// The slider panel spans the bottom of the screen and the set button sits at the
		// bottom-right; both are added on top of the map layout.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams
				(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin =  DpSpPxUtil.dip2px(mContext, 5);
		lp.leftMargin =  DpSpPxUtil.dip2px(mContext, 5);
		lp.rightMargin =  DpSpPxUtil.dip2px(mContext, 5);
		lp.gravity =  Gravity.BOTTOM;
		
		addContentView(setSafeFenceView, lp);
		
		// button View
		setView = inflater.inflate(R.layout.set_button, null);
		FrameLayout.LayoutParams pop_lp = new FrameLayout.LayoutParams
					(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		pop_lp.bottomMargin =  DpSpPxUtil.dip2px(mContext, 5);
		pop_lp.leftMargin =  DpSpPxUtil.dip2px(mContext, 5);
		pop_lp.rightMargin =  DpSpPxUtil.dip2px(mContext, 5);
		pop_lp.gravity =  Gravity.BOTTOM | Gravity.RIGHT;
		addContentView(setView, pop_lp);
		
		// Only one panel is visible at a time; the two click listeners swap them.
		setView.setVisibility(View.VISIBLE);
		setSafeFenceView.setVisibility(View.GONE);
	}
	
	private void showSafeFenceCircle(float radius) {
		// The radius is cut to whole metres; the shared circleOption keeps the center set in
		// intiCircleOption.
		circleOption.radius((int) radius);
		mBaiduMap.addOverlay(circleOption);
	}

	
	private int getLastRadius(Button slideBtn) {
		
		// strip the trailing unit character
		String tempStr = slideBtn.getText() + "";
		// Removes the one-character unit, e.g. "600米" becomes "600". A label that is not an
		// integer plus one unit character makes Integer.valueOf throw.
		tempStr = tempStr.substring(0, tempStr.length() - 1);
		
		int lastRadius = Integer.valueOf(tempStr);
		
		return lastRadius;
	}

}
