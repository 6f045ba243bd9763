/*
 * Lets the user pick a head image from the camera or the gallery through a popup, crops it to a
 * square, uploads it, and on success stores and shows it. The flow is openPopWindow, then onClick,
 * which builds timestamped file URIs under external storage and launches the chosen source. The
 * hosting activity must then pass every result to onActivityResult, because this class is not an
 * activity. Camera and gallery results start the crop and record tmpUriPath, and the crop result
 * calls submitHeadImge. That method posts a message carrying the phone, uploads the file with the
 * returned sn, then updates the DAO, the preferences and the ImageView. imageUri, tmpUriPath and
 * imgPath carry state between these calls, so onClick must run before the results arrive.
 */
package com.android.tcd.galbs.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.activity.StartActivity;
import com.android.tcd.galbs.common.entity.ProtocolHead;
import com.android.tcd.galbs.common.http.HttpClient;
import com.android.tcd.galbs.common.util.GsonTranslator;
import com.android.tcd.galbs.common.util.NetworkManager;
import com.android.tcd.galbs.dao.PupilInfoDao;
import com.android.tcd.galbs.entity.CommonUploadResponseInfo;
import com.android.tcd.galbs.entity.PupilInfo;
import com.android.tcd.galbs.entity.UploadHeadImgResponse;
import com.android.tcd.galbs.protocol.UploadHeadImgMessage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class TcdImgUtil implements View.OnClickListener {
	/**
	 * Replaced by a timestamped file URI in onClick; it serves as the camera output, the crop
	 * destination and the value stored after a successful upload.
	 */
	private Uri imageUri = Uri.parse(""); // 保存拍摄照片的uri或者切割后的图片uri;
	/**
	 * In the gallery case this is overwritten with the picked file and becomes the crop source.
	 */
	private Uri imageUriTemp; // 拍照后，对图片切割前，保存原照片的原始Uri；
	
	/**
	 * Appended to the external storage root to form the folder that holds captured and cropped
	 * images.
	 */
	public static final String IMAGE_DIR = "/galbs/"; // 保存拍照获取的图片的路径

	protected Activity activity;

	private GeneralPopWindow generalPopWindow;
	private int[] items;
	private ImageView curHeadImg;
	private ImageLoader imageLoader;
	private DisplayImageOptions options; 
	/**
	 * String form of imageUri once a crop has been started; it is null after a failed pick and
	 * cleared after the first upload step succeeds.
	 */
	private String tmpUriPath;
	private String imgPath;// 用于上传某一参数所对应的文件

	/**
	 * Leaves every field unset; only the three-argument constructor prepares the popup and the
	 * activity.
	 */
	public TcdImgUtil() {
		
	}
	
	public TcdImgUtil(Context context, ImageView curHeadImg, ImageLoader imageLoader) {
		this.curHeadImg = curHeadImg;
		// The context must be an Activity, or this cast throws ClassCastException.
		this.activity = (Activity) context;
		this.imageLoader = imageLoader;

		// Popup entries are listed camera first, then gallery.
		items = new int[] { R.string.image_source_camera,
				R.string.image_source_lib };

		generalPopWindow = new GeneralPopWindow(activity, this, items);
	}

	public void openPopWindow() {
		generalPopWindow.openPopWindow(null, activity.getWindow()
				.getDecorView());
	}

	@Override
	public void onClick(View v) {
		// The popup is closed before any action so it is not left over the launched camera or
		// gallery screen.
		if (generalPopWindow.isShowing()) {
			generalPopWindow.dismiss();
		}

		// 判断是否有sd卡并确保存在文件夹/sdcard/galbs/...
		switch (v.getId()) {
		case R.id.pop_window_item1:
		case R.id.pop_window_item2:
			String state = Environment.getExternalStorageState(); // 获取SD卡状态
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
				File imageDir = new File(externalStoragePath + IMAGE_DIR);// 临时文件夹路径
				if (imageDir.exists() || imageDir.mkdirs()) {// 如果内存卡存在指定路径则不需要创建，如果不存在则创建，如果创建失败，则不进行拍照
					// Both files share one millisecond timestamp, e.g. 123.jpg and temp_123.jpg,
					// so each pick gets fresh names.
					String imageName = System.currentTimeMillis()+".jpg";
					// 头像文件
					imageUri = Uri.fromFile(new File(
							imageDir.getAbsolutePath() + "/" + imageName)); // 保存拍照图片
					// 裁剪前的原始图片对象
					imageUriTemp = Uri.fromFile(new File(
							imageDir.getAbsolutePath() + "/temp_" + imageName));
					// The camera writes straight into imageUri; the gallery gets no target because
					// its file path is resolved later in onActivityResult.
					if (v.getId() == R.id.pop_window_item1) {
						ImageHandlerUtil.getPhotoFromCamera(activity, null, imageUri);
					} else if (v.getId() == R.id.pop_window_item2) {
						ImageHandlerUtil.getPhotoFromImageLib(activity, null);
					}
				}				
			} else {
				// Without mounted storage nothing is launched and the URIs keep their previous
				// values.
				DialogUtils.infoToast(activity, "没有sd卡，请插入sd卡！",
						Toast.LENGTH_SHORT);
			}
			break;
		}
		
	}

	/**
	 * 相机回调，用于裁剪
	 * 
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ImageHandlerUtil.REQUEST_CAMERA: // 拍照
			if (resultCode == Activity.RESULT_OK) {
				DialogUtils.logMsg("拍照成功！");
				// The crop is a square whose side is 60 dp converted to pixels for this screen.
				int width = DpSpPxUtil.dip2px(activity, 60);// 裁剪宽高
				int height = width;
				// For a photo the crop works in place, with imageUri as both source and
				// destination.
				ImageHandlerUtil.cropImageUri(activity, null, imageUri, imageUri,
						width, height);
				tmpUriPath = imageUri.toString();
			} else {
				DialogUtils.logMsg("拍照失败！");
				tmpUriPath = null;
			}
			break;
		case ImageHandlerUtil.REQUEST_IMAGE_LIB: // 从图库获取图片
			if (resultCode == Activity.RESULT_OK) {
				DialogUtils.logMsg("从图库获取图片成功！");
				// A null result leaves tmpUriPath unchanged.
				if (null != data) {
					Uri uri = data.getData();
					// Asks the media provider for the DATA column, the picked image's file path.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					// Get the cursor
					Cursor cursor = activity.getContentResolver().query(uri,
							filePathColumn, null, null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							// Get the column index of MediaStore.Images.Media.DATA
							int columnIndex = cursor
									.getColumnIndex(filePathColumn[0]);
							// Gets the String value in the column
							String picturePath = cursor.getString(columnIndex);
							cursor.close();
							if (picturePath == null) {// 图库项没有本地文件
								break;
							}

							// The picked file is only the crop source; output goes to imageUri in
							// the app folder, so the gallery original is not overwritten.
							imageUriTemp = Uri.fromFile(new File(
									picturePath));
							int width = DpSpPxUtil.dip2px(activity, 60);// 裁剪宽高
							int height = width;
							ImageHandlerUtil.cropImageUri(activity, null, imageUriTemp, imageUri,
									width, height);
							tmpUriPath = imageUri.toString();
						} else {
							// An empty cursor is closed and nothing is cropped.
							cursor.close();
						}
					}
				}

			} else {
				DialogUtils.logMsg("从图库获取图片失败！");
				tmpUriPath = null;
			}
			break;
		case ImageHandlerUtil.REQUEST_CROP: // 裁剪回显
			// Only a finished crop is sent; what is sent is tmpUriPath, set in cases 1 and 2.
			if (resultCode == Activity.RESULT_OK) {
				submitHeadImge();
			}
			
			break;
		}
		
	}
	
	private void submitHeadImge() {
		NetworkManager netManager = new NetworkManager(activity);
		// Either a mobile or a WiFi connection is enough to continue.
		if (!netManager.isMobileConnected() && !netManager.isWifiConnected()) {
			Toast.makeText(activity, "亲,网络不给力,请检查你的网络连接",
					Toast.LENGTH_LONG).show();
			return;
		}

		if (tmpUriPath != null && !"".equals(tmpUriPath)) {
			imgPath = tmpUriPath.substring(7, tmpUriPath.length());
		} else {
			imgPath = null;
		}
		
		if (TextUtils.isEmpty(tmpUriPath)) {// 图片路径为空则不提交服务器
			return;
		}
		
		SharedPreferences curPupilSP = activity.getSharedPreferences(
				"curPupilInfo", Context.MODE_PRIVATE);
		// "00000000000" is the fallback when no phone number has been saved.
		String curPhone = curPupilSP.getString("curPhoneNum", "00000000000");
		// A dialog can't be shown on a finishing activity, so it is only offered while the
		// activity is alive; then nothing is uploaded.
		if ("00000000000".equals(curPhone) && !activity.isFinishing()) {
			DialogUtils.showMsgDialog(activity, "温馨提示", "请正确设置被监护人手机号码",
					"开始设置", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							// User clicked OK button
							dialog.cancel();

							// Sends the user to StartActivity and finishes this screen so the
							// phone number can be entered.
							Intent intent = new Intent(activity, StartActivity.class);
							activity.startActivity(intent);
							activity.finish();
						}
					});
			return;
		}
		// The handlers below dismiss this dialog; on the full success path only the file-upload
		// callbacks do.
		DialogUtils.showProgresssDialog(activity, 5);
		
		// First step of a two-step upload: a binary message with the phone goes to
		// user_manage_url, and a reply with state 1 carries the sn for the file upload.
		ProtocolHead protocolHead = new ProtocolHead(activity, null);
		UploadHeadImgMessage msg = new UploadHeadImgMessage(protocolHead, curPhone);
		byte[] b = msg.wrap().array();
		HttpEntity entity = new ByteArrayEntity(b);

		HttpClient.post(activity, activity
				.getResources().getString(R.string.user_manage_url), entity, null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] content) {
						try {
							// An empty body skips parsing and just closes the dialog.
							String respString = new String(content, "UTF-8");
							if (!TextUtils.isEmpty(respString)) {
								UploadHeadImgResponse responseInfo = GsonTranslator
										.deserialize(respString,
												UploadHeadImgResponse.class);
								
								int state = responseInfo.getState();
								DialogUtils.logMsg("submitHeadImge state:"+state);
								if (state == 1) {// 获取服务器端第一次数据上传后返回的临时GUID相应成功后提交文件
									String sn = responseInfo.getSn();
									String upLoadUrl = activity.getString(R.string.upload_single_file_url);
									// Cleared so that a new camera or gallery result must set it
									// again before another submission.
									tmpUriPath = null;
									// Uploads the file at imgPath under the field name
									// "AvatorIco", keyed by the sn from the first step.
									ImageHandlerUtil.commonUpLoadPhoto(sn, upLoadUrl, imgPath, "AvatorIco", activity,
											new ImageHandlerUtil.OnCommonUpload() {

												@Override
												public void onSuccess(int statusCode,
														Header[] headers, byte[] responseBody) {
													// Decoded with the platform default charset, unlike
													// the first response, which uses UTF-8.
													String respString = new String(responseBody);
													try {
														DialogUtils.dismissProgressDialog();
														CommonUploadResponseInfo responseInfo = GsonTranslator
																.deserialize(respString,
																		CommonUploadResponseInfo.class);
														int upLoadState = responseInfo.getState();
														if (upLoadState == 1) {
															// The phone is read from preferences again instead
															// of reusing curPhone.
															SharedPreferences curPupilSP = activity.getSharedPreferences("curPupilInfo", Context.MODE_PRIVATE);
															String curPhoneNum = curPupilSP.getString("curPhoneNum", "00000000000");
															
															PupilInfoDao pupilInfoDao = PupilInfoDao.getInstance(activity);
															PupilInfo pupilInfo = new PupilInfo();
															pupilInfo.setPhone(curPhoneNum);
															ContentValues values = new ContentValues();
															String imgUriTmp = imageUri.toString();
															DialogUtils.logMsg("imgUriTmp:"+imgUriTmp);
															// Passes the DAO a PupilInfo holding only the phone,
															// plus the new headImg value.
															values.put("headImg", imgUriTmp);
															pupilInfoDao.modifyPupil(pupilInfo, values);
															
															SharedPreferences.Editor editor = curPupilSP.edit();
															// Also saved under curHeadImgUri so other screens
															// can read the current head image.
															editor.putString("curHeadImgUri",
																	imgUriTmp);
															editor.commit();
															// 让当前ImageView显示刚剪裁的图片
															imageLoader.displayImage(imgUriTmp, curHeadImg, options);
															
															Toast.makeText(activity, "提交用户头像成功！", Toast.LENGTH_SHORT).show();
														} else {
															Toast.makeText(activity, "提交用户头像失败！", Toast.LENGTH_SHORT).show();
														}

													} catch (Exception e) {
														// Any parse or storage error goes to onFailure,
														// which only closes the dialog.
														this.onFailure(statusCode, headers,
																responseBody, e);
													}
												}

												@Override
												public void onFailure(
														int statusCode,
														Header[] headers,
														byte[] responseBody,
														Throwable error) {
													DialogUtils.dismissProgressDialog();
												}
											});
								} else {
									DialogUtils.dismissProgressDialog();
								}
							} else {
								DialogUtils.dismissProgressDialog();
							}
						} catch (Exception e) {
							e.printStackTrace();
							DialogUtils.dismissProgressDialog();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] content, Throwable error) {
						// A failed first request closes the dialog without telling the user.
						DialogUtils.dismissProgressDialog();
					}
				});
		
	}

}
