/*
 * Runs a settings screen for the current pupil. It shows the nickname and head image stored in the
 * "curPupilInfo" preferences, opens other activities for nickname, phone, help and guardian
 * changes, and replaces the head image. The head-image path starts in onClick, where a pop-up
 * choice leads to file names under the external /galbs/ folder. A camera or gallery activity
 * follows, then onActivityResult crops into imageUri, and a finished crop calls submitHeadImge.
 * That method posts an upload request and, on acceptance, sends the file, then writes the new URI
 * to the database and preferences. imageUri, tmpUriPath and imgPath carry state between these
 * steps, so their order matters.
 */
package com.android.tcd.galbs.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.adapter.CommonDialogAdapter;
import com.android.tcd.galbs.common.entity.ProtocolHead;
import com.android.tcd.galbs.common.http.HttpClient;
import com.android.tcd.galbs.common.util.GsonTranslator;
import com.android.tcd.galbs.common.util.NetworkManager;
import com.android.tcd.galbs.dao.PupilInfoDao;
import com.android.tcd.galbs.entity.CommonUploadResponseInfo;
import com.android.tcd.galbs.entity.PupilInfo;
import com.android.tcd.galbs.entity.UploadHeadImgResponse;
import com.android.tcd.galbs.protocol.UploadHeadImgMessage;
import com.android.tcd.galbs.utils.DialogUtils;
import com.android.tcd.galbs.utils.DpSpPxUtil;
import com.android.tcd.galbs.utils.GeneralPopWindow;
import com.android.tcd.galbs.utils.ImageHandlerUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Implements OnClickListener itself because the head-image pop-up is built with this activity as
 * its listener, so its row clicks arrive in onClick(View).
 */
public class SetActivity extends Activity implements OnClickListener {
	protected Context mContext;

	private RelativeLayout setHeadImg;
	private ImageView curHeadImg;

	private RelativeLayout setNickname;
	private TextView curNickname;

	private RelativeLayout systemMsg;
	private ImageView systemMsgIV;
	
	private RelativeLayout setPhone;
	private RelativeLayout grantAuthorization;
	private RelativeLayout useHelp;

	private GeneralPopWindow generalPopWindow;

	/**
	 * String resource ids for the pop-up rows, camera first and gallery second.
	 */
	private int[] items;
	
	/**
	 * Set to imageUri's string when a camera or gallery result succeeds, cleared on failure or
	 * once the server accepts the upload; submitHeadImge sends nothing while it is empty.
	 */
	private String tmpUriPath;
	/**
	 * Local file path derived from tmpUriPath in submitHeadImge and read later by the upload
	 * callback, after tmpUriPath itself has been cleared.
	 */
	private String imgPath;

	/**
	 * Target of the camera shot and output of every crop; its string is what gets saved as the new
	 * head image URI once the upload succeeds.
	 */
	private Uri imageUri = Uri.parse("");
	/**
	 * Crop source for gallery picks; onClick gives it a temp_ file name, which the gallery branch
	 * then replaces with the picked file.
	 */
	private Uri imageUriTemp;

	/**
	 * Appended directly to the external storage root path, so it carries both slashes.
	 */
	public static final String IMAGE_DIR = "/galbs/";

	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);

		mContext = this;
		
		// With memory and disk caching off, each display reads the image from its URI again; a
		// missing or failing URI shows the no_login drawable, which also covers the null default
		// read in initCurPupil.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.no_login)
				.showImageOnFail(R.drawable.no_login).cacheInMemory(false).cacheOnDisc(false).build();

		items = new int[] { R.string.image_source_camera, R.string.image_source_lib };
		generalPopWindow = new GeneralPopWindow(this, this, items);
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

		findViews();
		setListeners();
	}
	

	@Override
	protected void onResume() {
		super.onResume();

		// Reread on every resume rather than once in onCreate, so values written to preferences
		// while this screen was paused show when it returns.
		initCurPupil();
	}

	private void setListeners() {
		useHelp.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UseHelpActivity.class);
				startActivity(intent);
			}
		});
		
		grantAuthorization.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				choseGrantAuthOperaTion();
			}
		});

		setPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, SetPupilActivity.class);
				startActivity(intent);
			}
		});

		setHeadImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the camera/gallery pop-up over the window's root view; its row clicks come
				// back to onClick(View).
				generalPopWindow.openPopWindow(null, getWindow().getDecorView());
			}
		});

		setNickname.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SetNicknameActivity.class);
				startActivity(intent);
			}
		});

		systemMsg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A fixed notice; dialogListener only cancels it.
				DialogUtils.infoDialog(mContext, "温馨提示", "暂时还没有新消息", dialogListener);

			}
		});
	}

	/**
	 * Builds a full-screen list overlay with three choices and adds it over the content on every
	 * call. Row 0 or 1 opens GrantAuthorizationActivity with the "OperaTion" extra set to add or
	 * delete, and row 2 only hides the overlay.
	 */
	private void choseGrantAuthOperaTion() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		String[] choices = { "增加监护人","删除监护人","取消" };
		final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.trajectoty_dialog, null);
		// consume clicks so they don't reach the views underneath the overlay
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});

		ListView contactDialogList = (ListView) layout.findViewById(R.id.activity_common_dialog_list);
		CommonDialogAdapter adapter = new CommonDialogAdapter(mContext, choices);
		contactDialogList.setAdapter(adapter);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addContentView(layout, params);

		contactDialogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Hidden with GONE for any row, cancel included, before the switch runs.
				layout.setVisibility(View.GONE);
				switch (position) {
				case 0:
					Intent intent = new Intent(mContext, GrantAuthorizationActivity.class);
					intent.putExtra("OperaTion", "OperaTionADD");
					startActivity(intent);
					break;
				case 1:
					Intent intent1 = new Intent(mContext, GrantAuthorizationActivity.class);
					intent1.putExtra("OperaTion", "OperaTionDEL");
					startActivity(intent1);
					break;
				}
			}
		});
	}
	
	/**
	 * Shared by the message dialog and the missing-storage dialog; it only cancels the dialog it
	 * is attached to.
	 */
	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
		}
	};

	/**
	 * A missing nickname shows as empty text, while a missing head image URI stays null and falls
	 * to the empty-URI drawable.
	 */
	private void initCurPupil() {
		SharedPreferences spf = mContext.getSharedPreferences("curPupilInfo", Context.MODE_PRIVATE);
		String Nickname = spf.getString("curNickname", "");
		DialogUtils.logMsg("Nickname:" + Nickname);
		curNickname.setText(Nickname);
		
		String tempHeadImgUri = spf.getString("curHeadImgUri", null);
		imageLoader.displayImage(tempHeadImgUri, curHeadImg, options);
	}

	private void findViews() {
		setHeadImg = (RelativeLayout) findViewById(R.id.activity_set_headimg);
		curHeadImg = (ImageView) findViewById(R.id.head_img);

		setNickname = (RelativeLayout) findViewById(R.id.activity_set_nickname);
		curNickname = (TextView) findViewById(R.id.nickname_txt);

		systemMsg = (RelativeLayout) findViewById(R.id.activity_set_system_msg);
		systemMsgIV = (ImageView) findViewById(R.id.system_msg);
		
		setPhone = (RelativeLayout) findViewById(R.id.activity_set_phone);
		
		grantAuthorization = (RelativeLayout) findViewById(R.id.activity_set_grant);
		useHelp = (RelativeLayout) findViewById(R.id.activity_set_usehelp);
	}

	@Override
	public void onClick(View v) {
		// Dismissed first so the pop-up never stays open over the camera or gallery activity.
		if (generalPopWindow.isShowing()) {
			generalPopWindow.dismiss();
		}

		switch (v.getId()) {
		case R.id.pop_window_item1:
		case R.id.pop_window_item2:
			// Both rows need external storage, because the camera writes there and the crop output
			// goes there too.
			String state = Environment.getExternalStorageState();
			if (!Environment.MEDIA_MOUNTED.equals(state)) {
				if (!SetActivity.this.isFinishing()) {
					DialogUtils.showMsgDialog(mContext, "温馨提示", "没有sd卡，请插入sd卡！", "确 定",
							dialogListener);
				}
				// break leaves the switch, so neither picker starts without mounted storage.
				break;
			}
			String externaStorageUri = Environment.getExternalStorageDirectory().getAbsolutePath();
			File imageDir = new File(externaStorageUri + IMAGE_DIR);
			if (!imageDir.exists()) {
				boolean mkdirs = imageDir.mkdirs();
				// If the folder can't be created, nothing is started and imageUri keeps its
				// earlier value.
				if (!mkdirs) {
					break;
				}
			}
			// Named from the current milliseconds, so each pick gets fresh files such as
			// <millis>.jpg and temp_<millis>.jpg.
			String imageName = System.currentTimeMillis() + ".jpg";
			imageUri = Uri.fromFile(new File(imageDir.getAbsolutePath() + "/" + imageName));
			imageUriTemp = Uri
					.fromFile(new File(imageDir.getAbsolutePath() + "/temp_" + imageName));
			if (v.getId() == R.id.pop_window_item1) {
				// Camera output goes straight to imageUri; the gallery returns a content URI that
				// onActivityResult resolves.
				ImageHandlerUtil.getPhotoFromCamera(this, null, imageUri);
			} else if (v.getId() == R.id.pop_window_item2) {
				ImageHandlerUtil.getPhotoFromImageLib(this, null);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ImageHandlerUtil.REQUEST_CAMERA:
			if (resultCode == RESULT_OK) {
				DialogUtils.logMsg("拍照成功！");
				// Square crop with 60dp converted to pixels for both sides; the camera shot is
				// cropped in place, with imageUri as both input and output.
				int cropSize = DpSpPxUtil.dip2px(this, 60.0F);
				ImageHandlerUtil.cropImageUri(this, null, imageUri, imageUri, cropSize, cropSize);
				tmpUriPath = imageUri.toString();
			} else {
				DialogUtils.logMsg("拍照失败！");
				tmpUriPath = null;
			}
			break;
		case ImageHandlerUtil.REQUEST_IMAGE_LIB:
			if (resultCode == RESULT_OK) {
				DialogUtils.logMsg("从图库获取图片成功！");
				if (data != null) {
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					// Resolves the picked content URI to a file path through the MediaStore DATA
					// column.
					Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null,
							null, null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
							String picturePath = cursor.getString(columnIndex);
							// Closed on both branches of moveToFirst before the path is used.
							cursor.close();
							if (picturePath == null) {// 图库项没有本地文件
								break;
							}
							// The picked file becomes the crop source while the output stays
							// imageUri, so the cropped result lands in the /galbs/ file named in
							// onClick.
							imageUriTemp = Uri.fromFile(new File(picturePath));

							int cropSize = DpSpPxUtil.dip2px(this, 60.0F);
							ImageHandlerUtil.cropImageUri(this, null, imageUriTemp, imageUri,
									cropSize, cropSize);
							tmpUriPath = imageUri.toString();
						} else
							cursor.close();
					}
				}
			} else {
				DialogUtils.logMsg("从图库获取图片失败！");
				tmpUriPath = null;
			}
			break;
		case ImageHandlerUtil.REQUEST_CROP:
			// Code 3 submits only a finished crop. What is uploaded is tmpUriPath, which codes 1
			// and 2 set on success and clear on failure.
			if (resultCode == RESULT_OK) {
				submitHeadImge();
			}
			break;
		default:
			break;
		}
	}

	private void submitHeadImge() {
		final NetworkManager netManager = new NetworkManager(mContext);
		if (!netManager.isMobileConnected() && !netManager.isWifiConnected()) {
			Toast.makeText(mContext, "亲,网络不给力,请检查你的网络连接", Toast.LENGTH_LONG).show();
		} else {
			// strip the "file://" scheme to get the local file path
			if (tmpUriPath != null && !"".equals(tmpUriPath)) {
				imgPath = tmpUriPath.substring(7, tmpUriPath.length());
			} else {
				imgPath = null;
			}
			// When tmpUriPath is empty nothing is sent and no dialog or toast is shown.
			if (!TextUtils.isEmpty(tmpUriPath)) {
				SharedPreferences curPupilSpf = mContext.getSharedPreferences(
						"curPupilInfo", Context.MODE_PRIVATE);
				// "00000000000" is the fallback when no phone is stored and is treated as unset.
				// The dialog offers to leave for StartActivity, and nothing is uploaded.
				final String curPhone = curPupilSpf.getString("curPhoneNum", "00000000000");
				if ("00000000000".equals(curPhone)) {
					if (!SetActivity.this.isFinishing()) {
						DialogUtils.showMsgDialog(mContext, "温馨提示",
								"请正确设置被监护人手机号码", "开始设置",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
										Intent intent = new Intent(mContext,
												StartActivity.class);
										startActivity(intent);
										SetActivity.this.finish();
									}
								});
					}
					return;
				}
				// From here every response path, success or failure, ends in
				// dismissProgressDialog.
				DialogUtils.showProgresssDialog(mContext, 5);
				// The first request carries only the protocol head and the phone number,
				// serialised by wrap(); the image file goes in a second request once this one is
				// accepted.
				ProtocolHead protocolHead = new ProtocolHead(mContext, null);
				UploadHeadImgMessage msg = new UploadHeadImgMessage(protocolHead, curPhone);
				byte[] bytes = msg.wrap().array();
				HttpEntity entity = new ByteArrayEntity(bytes);
				HttpClient.post(mContext, mContext.getResources().getString(R.string.user_manage_url),
						entity, null, new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] responseBody) {
								try {
									String resp = new String(responseBody, "UTF-8");
									if (!TextUtils.isEmpty(resp)) {
										UploadHeadImgResponse responseInfo = GsonTranslator
												.deserialize(resp, UploadHeadImgResponse.class);
										int state = responseInfo.getState();
										DialogUtils.logMsg("submitHeadImge state:" + state);
										if (state == 1) {// upload accepted, send the image file
											// The server's sn ties the file upload to this
											// accepted request.
											String sn = responseInfo.getSn();
											String upLoadUrl = mContext
													.getString(R.string.upload_single_file_url);
											// Cleared before the file upload, so a later crop
											// result submits nothing unless a new camera or
											// gallery pick sets it again.
											tmpUriPath = null;
											ImageHandlerUtil.commonUpLoadPhoto(sn, upLoadUrl,
													imgPath, "AvatorIco", mContext,
													new ImageHandlerUtil.OnCommonUpload() {
														@Override
														public void onSuccess(int statusCode,
																Header[] headers,
																byte[] responseBody) {
															String respString = new String(
																	responseBody);
															try {
																// Dismissed first, so the dialog closes even if
																// parsing below throws.
																DialogUtils.dismissProgressDialog();
																CommonUploadResponseInfo responseInfo = GsonTranslator
																		.deserialize(
																				respString,
																				CommonUploadResponseInfo.class);
																if (responseInfo.getState() == 1) {// success upload
																	SharedPreferences curPupilSpf = mContext
																			.getSharedPreferences(
																					"curPupilInfo",
																					Context.MODE_PRIVATE);
																	// The phone is read again from preferences here
																	// rather than taken from curPhone.
																	String curPhoneNum = curPupilSpf
																			.getString(
																					"curPhoneNum",
																					"00000000000");
																	// update
																	// pupil info
																	PupilInfoDao dao = PupilInfoDao
																			.getInstance(mContext);
																	PupilInfo pupilInfo = new PupilInfo();
																	pupilInfo.setPhone(curPhoneNum);
																	ContentValues values = new ContentValues();
																	String imgUriTmp = imageUri
																			.toString();
																	DialogUtils.logMsg("imgUriTmp:"
																			+ imgUriTmp);
																	values.put(
																			"headImg",
																			imgUriTmp);
																	// Passes the phone and the new headImg value to the
																	// DAO to update the stored pupil.
																	dao.modifyPupil(pupilInfo,
																			values);
																	// update
																	// spf
																	SharedPreferences.Editor editor = curPupilSpf
																			.edit();
																	editor.putString(
																			"curHeadImgUri",
																			imgUriTmp);
																	// commit writes synchronously, so the new URI is in
																	// place before the next onResume reads it.
																	editor.commit();
																	imageLoader.displayImage(imgUriTmp, curHeadImg, options);
																	Toast.makeText(
																			mContext,
																			"提交用户头像成功！",
																			Toast.LENGTH_SHORT)
																			.show();
																} else {
																	Toast.makeText(
																			mContext,
																			"提交用户头像失败！",
																			Toast.LENGTH_SHORT)
																			.show();
																}
															} catch (Exception e) {
																// Parse or database errors go to onFailure, which
																// only closes the progress dialog and shows no
																// toast.
																onFailure(
																		statusCode,
																		headers,
																		responseBody, e);
															}
														}

														@Override
														public void onFailure(int statusCode,
																Header[] headers,
																byte[] responseBody,
																Throwable error) {
															DialogUtils.dismissProgressDialog();
														}
													});
										} else {
											// Any state other than 1 closes the dialog without a
											// message.
											DialogUtils.dismissProgressDialog();
										}
									} else {
										// An empty response body also closes the dialog without a
										// message.
										DialogUtils.dismissProgressDialog();
									}
								} catch (Exception e) {
									e.printStackTrace();
									// Errors decoding or parsing the first response close the
									// dialog and show the failure toast.
									DialogUtils.dismissProgressDialog();
									Toast.makeText(mContext, "提交用户头像失败！", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] responseBody, Throwable error) {
								// Network or HTTP errors on the first request only close the
								// dialog.
								DialogUtils.dismissProgressDialog();
							}
						});
			}
		}
	}
}
