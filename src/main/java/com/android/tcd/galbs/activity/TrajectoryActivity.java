/*
 * Shows a tracked child's path on a Baidu map from a point list passed in the launching Intent
 * under "trajectoryDatas". The points are converted by ConvertLonLatUtil, sorted with
 * ComparatorTrajectory, and the map is centred on the first one. Each point then gets a marker,
 * the first carrying the child's head image, and a red polyline joins them all. Tapping a marker
 * starts a reverse geocode whose address appears as a toast. In onCreate the geocoder and image
 * loader must be set up before the map, and the head view must be built before the trajectory is
 * drawn.
 */
package com.android.tcd.galbs.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.adapter.CommonDialogAdapter;
import com.android.tcd.galbs.entity.LonLattude;
import com.android.tcd.galbs.utils.ComparatorTrajectory;
import com.android.tcd.galbs.utils.DialogUtils;
import com.android.tcd.galbs.utils.DpSpPxUtil;
import com.android.tcd.galbs.utils.ConvertLonLatUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 跟踪轨迹显示界面
* @ClassName: TrajectoryActivity 
* @Description: 跟踪轨迹显示界面
*
 */
public class TrajectoryActivity extends Activity implements OnGetGeoCoderResultListener{
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	/**
	 * Created in onCreate and destroyed in onDestroy; because this activity is its listener,
	 * reverse-geocode results arrive in onGetReverseGeoCodeResult.
	 */
	private GeoCoder mSearch = null; // 搜索组件
	
	private Context mContext;
	private View setView;	//设置按钮的View
	private View enterMainView;	//进入主界面按钮的View
	private Button moreBtn;	//设置按钮
	private View moreMenu;	//更多菜单
	
    /**
     * After initMapView this holds the converted, sorted list; index 0 is both the map centre and
     * the marker drawn with the head image.
     */
    private List<LonLattude> trajectoryDatas;	//存储后台获取的轨迹点个数据
    
    private LayoutInflater inflater;
    
    /**
     * Built by loadCurImg and turned into the bitmap icon of the first marker in showTrajectory.
     */
    private LinearLayout curPositionView;	//起点的view，包括孩子的头像
    private ImageView curHeadImg;	//起点view种的孩子头像
    private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Used only once, when the MapView is built with its initial status.
	 */
	private final float mapLevel = 17.0f;//地图缩放级別
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		inflater = LayoutInflater.from(mContext);
		
		 // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        
        options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.no_login)	// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.no_login)	// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(false)
				.cacheOnDisc(false)
				.build();
		// Must run before loadCurImg, whose loadImageSync uses this singleton.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));//配置构造我们完成的配置 ImageLoader.getInstance()来得到。
        
		initMapView();
		
		// Must come before showTrajectory, since the first marker's icon is rendered from
		// curPositionView.
		loadCurImg();
		
		// 没有轨迹数据时地图未创建，界面已关闭
		if(mBaiduMap != null){
			showTrajectory();
		}else{
			DialogUtils.dismissProgressDialog();
		}
	}
	
	/**
	 * 初始化地图界面设置
	 */
	private void initMapView(){
		// Null when the Intent has no such extra; the cast is unchecked.
		trajectoryDatas = (List<LonLattude>)getIntent().getSerializableExtra("trajectoryDatas");
		
		// The list must be non-null and non-empty, so the get(0) below always has an element.
		if(trajectoryDatas != null && !"".equals(trajectoryDatas) && trajectoryDatas.size() != 0){
			//对获取的轨迹点个数据（gps格式）进行坐标转换为百度地图格式
			trajectoryDatas = ConvertLonLatUtil.ConvertLonLat(trajectoryDatas);
			
			//对转换后的轨迹点个数据进行排序
	    	ComparatorTrajectory comparator = new ComparatorTrajectory();
			Collections.sort(trajectoryDatas, comparator);
			
			LonLattude lattude = trajectoryDatas.get(0);
			// LatLng takes latitude first, then longitude.
			LatLng p = new LatLng(Double.valueOf(lattude.getLat()), Double.valueOf(lattude.getLon()));
			
			mMapView = new MapView(TrajectoryActivity.this, new BaiduMapOptions().mapStatus(
		    		new MapStatus.Builder().target(p).zoom(mapLevel).build()));
	        // The map becomes the whole content view, so addViews must follow: addContentView
	        // layers the buttons over it.
	        setContentView(mMapView);
	        
	        addViews();
		    
		    // Set last and only in this branch, which is what the null checks elsewhere rely on.
		    mBaiduMap = mMapView.getMap();
			
		}else{
			Toast.makeText(this, "没有获取到轨迹信息.....", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	/**
	 * 添加加默认的菜单项
	 */
	private void addViews(){
	    // The margin is in dp and converted to pixels for the current screen density.
	    final int margin = 5;
	    
	    setView = inflater.inflate(R.layout.set_button, null);
		LayoutParams params2 = new LayoutParams(  
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params2.bottomMargin = DpSpPxUtil.dip2px(mContext, margin);
		params2.leftMargin = DpSpPxUtil.dip2px(mContext, margin);
		params2.rightMargin = DpSpPxUtil.dip2px(mContext, margin);
		// Pins the "more" button to the top right; the home button below goes to the top left.
		params2.gravity = Gravity.TOP | Gravity.RIGHT;
		addContentView(setView, params2);
		setView.setVisibility(View.VISIBLE);
		moreBtn = (Button) setView.findViewById(R.id.set_btn);
		moreBtn.setText("更多");
		moreBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				more();
	        }
	    });
		
		//返回主页按钮
		enterMainView = inflater.inflate(R.layout.enter_main_button, null);
		LayoutParams params3 = new LayoutParams(  
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params3.bottomMargin = DpSpPxUtil.dip2px(mContext, margin);
		params3.leftMargin = DpSpPxUtil.dip2px(mContext, margin);
		params3.rightMargin = DpSpPxUtil.dip2px(mContext, margin);
		params3.gravity = Gravity.TOP | Gravity.LEFT;
		addContentView(enterMainView, params3);
		enterMainView.setVisibility(View.VISIBLE);
		final Button mainBtn = (Button) enterMainView.findViewById(R.id.main_btn);
		mainBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent  = new Intent(mContext, MainActivity.class);
				// Starts MainActivity without finishing this activity, so it stays in the back
				// stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
	        }
	    });
	    
	}
	
	/**
	 * Builds a fresh menu on each call and removes the previous one from its parent first, so at
	 * most one menu is attached at a time.
	 */
	private void more(){
		if (moreMenu != null) {// 只保留最新的菜单
			((ViewGroup) moreMenu.getParent()).removeView(moreMenu);
		}
		// Item positions 0, 1 and 2 match the switch below; "cancel" at position 2 falls to
		// default and only hides the menu.
		String[] moreLists = {"历史轨迹查询","跟踪间隔设置","取消"};
		final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.common_dialog, null);
		moreMenu = layout;
		ListView contactDialogList = (ListView)layout.findViewById(R.id.activity_common_dialog_list);
		CommonDialogAdapter adapter = new CommonDialogAdapter(mContext, moreLists);
		contactDialogList.setAdapter(adapter);
		
		final int margin = 5;
		LayoutParams params2 = new LayoutParams(  
				DpSpPxUtil.dip2px(mContext, 160), LayoutParams.WRAP_CONTENT);
		params2.bottomMargin = DpSpPxUtil.dip2px(mContext, margin);
		params2.leftMargin = DpSpPxUtil.dip2px(mContext, margin);
		params2.rightMargin = DpSpPxUtil.dip2px(mContext, margin);
		params2.gravity = Gravity.TOP | Gravity.RIGHT;
		addContentView(layout, params2);
        
		contactDialogList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The menu is only hidden here, not detached; the next more() call removes it.
				layout.setVisibility(View.GONE);
				switch (position) {
				case 0:
					Intent intent2  = new Intent(mContext, TrajectoryHistoryActivity.class);
					// Passes the converted and sorted list, not the raw extra; the cast needs the
					// list's runtime class to be serializable.
					intent2.putExtra(TrajectoryHistoryActivity.addressData, (Serializable)trajectoryDatas);
					TrajectoryActivity.this.startActivity(intent2);
					break;
				case 1:
					Intent intent3  = new Intent(mContext, TrajectoryIntervalActivity.class);
					TrajectoryActivity.this.startActivity(intent3);
					break;
				default:
					break;
				}
			}
		});
		
	}
	
	/**
	 * 加载孩子的头像，显示在轨迹起点处。
	 */
	private void loadCurImg(){
		curPositionView = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.cur_position_view, null);
		curHeadImg = (ImageView)curPositionView.findViewById(R.id.center_picture);
		// Loaded at once, so the start marker's icon is made with the head image. With no saved URI
		// the value is null, and the no_login drawable is shown instead, as when it fails to load.
		String tempHeadImgUri = mContext.getSharedPreferences("curPupilInfo", Context.MODE_PRIVATE).getString("curHeadImgUri", null);
		// Runs synchronously on the calling thread, here the main thread during onCreate.
		Bitmap head = imageLoader.loadImageSync(tempHeadImgUri, options);
		if (head != null) {
			curHeadImg.setImageBitmap(head);
		} else {
			curHeadImg.setImageResource(R.drawable.no_login);
		}
		DialogUtils.logMsg("loadCurImg:" + tempHeadImgUri);
	}

	/**
	 * 根据转换后的轨迹点个数据绘制轨迹。
	 */
	private void showTrajectory(){
		List<LatLng> points = new ArrayList<LatLng>();
		// For three points, for example, there are three markers: index 0 with the head view,
		// indexes 1 and 2 with cur_address_icon, and one polyline through all three in sorted
		// order.
		for(int i =0;i<trajectoryDatas.size();i++){
			LonLattude lattude = trajectoryDatas.get(i);
			LatLng point = new LatLng(Double.valueOf(lattude.getLat()), Double.valueOf(lattude.getLon()));
			BitmapDescriptor bitmap = null;
			if(i == 0){
				bitmap = BitmapDescriptorFactory.fromView(curPositionView);
			}else{
				bitmap = BitmapDescriptorFactory
						.fromResource(R.drawable.cur_address_icon);
			}
			OverlayOptions option = new MarkerOptions()
					.position(point)
					.icon(bitmap);
			mBaiduMap.addOverlay(option);
			points.add(point);
		}
		
		OverlayOptions ooPolyline = new PolylineOptions()
		         .width(10)
				 .color(0xAAFF0000)
				 .points(points);
		mBaiduMap.addOverlay(ooPolyline);
		
		// The click listener is registered once all overlays exist; the progress dialog, opened
		// before this activity, is closed only after drawing finishes.
		showAddressOnClick();
		DialogUtils.dismissProgressDialog();
	}
	
	/**
	 * 点击的时候显示位置信息
	 */
	private void showAddressOnClick(){
		OnMarkerClickListener listener = new BaiduMap.OnMarkerClickListener() {  
		    public boolean onMarkerClick(Marker marker) {  
		        //获得marker中的数据
		        LatLng ptCenter = marker.getPosition();
		        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
		        // Returning true marks the click as handled by this listener.
		        return true;
		    }
		};
		mBaiduMap.setOnMarkerClickListener(listener);
	}
	
	@Override
	protected void onDestroy() {
		// 回收资源
		if(mMapView != null){
			mMapView.onDestroy();
		}
		if(mSearch != null){
			mSearch.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		if(mMapView != null){
			mMapView.onResume();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if(mMapView != null){
			mMapView.onPause();
		}
		super.onPause();
	}

	/**
	 * Forward geocoding is never requested here, so this callback does nothing.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null result, an error code or an empty address each give the short failure toast; only
        // a found address is shown, with the long duration.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR || TextUtils.isEmpty(result.getAddress())) {
        	DialogUtils.infoToast(mContext, "抱歉，未能找到结果", Toast.LENGTH_SHORT);
            return;
        }
        DialogUtils.infoToast(mContext, result.getAddress(), Toast.LENGTH_LONG);
		
	}

}
