/*
 * Screen for adding a monitored phone number: the user types a number or picks a contact,
 * optionally sets a nickname and a cropped head image, then taps save. Save checks the number
 * format and the local PupilInfoDao list for duplicates, then calls StartActivity.setPupil. On
 * success it sends the nickname and head image to the server, stores the pupil in the
 * "curPupilInfo" preferences and the database, refreshes SetPupilActivity's adapter and finishes;
 * on failure it offers to send an enabling SMS. Image picking runs from the popup through onClick
 * and onActivityResult, which share imageUri, imageUriTemp and tmpUriPath, the last holding the
 * cropped image path that save uploads.
 */
package com.android.tcd.galbs.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.common.entity.ProtocolHead;
import com.android.tcd.galbs.common.http.HttpClient;
import com.android.tcd.galbs.common.util.GsonTranslator;
import com.android.tcd.galbs.common.util.NetworkManager;
import com.android.tcd.galbs.dao.PupilInfoDao;
import com.android.tcd.galbs.entity.CommonSyncResponse;
import com.android.tcd.galbs.entity.CommonUploadResponseInfo;
import com.android.tcd.galbs.entity.Pupil;
import com.android.tcd.galbs.entity.PupilInfo;
import com.android.tcd.galbs.entity.UploadHeadImgResponse;
import com.android.tcd.galbs.protocol.NicknameMessage;
import com.android.tcd.galbs.protocol.UploadHeadImgMessage;
import com.android.tcd.galbs.utils.CommonsDataUtils;
import com.android.tcd.galbs.utils.DialogUtils;
import com.android.tcd.galbs.utils.DpSpPxUtil;
import com.android.tcd.galbs.utils.GeneralPopWindow;
import com.android.tcd.galbs.utils.ImageHandlerUtil;
import com.android.tcd.galbs.utils.MsgCommand;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * 功能描述：添加被监护人手机
 *
 */
public class AddPupilActivity extends Activity implements View.OnClickListener {
	
	private Context mContext;
	private EditText phoneEdit;
	private EditText nicknameEdit;
	private ImageButton nicknameEditClear;
	private ImageView headImgMore;
	private Button save;
	private ImageView headImg;
	private DisplayImageOptions options;
	/**
	 * Process-wide loader; it is initialised in onCreate before any displayImage call in
	 * onActivityResult.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private GeneralPopWindow generalPopWindow;
	private Uri imageUri = Uri.parse("");
	/**
	 * Crop source for gallery picks: onClick sets it to a temp_ file, and a gallery result
	 * replaces it with the picked file's own path.
	 */
	private Uri imageUriTemp;
	/**
	 * Folder under the external storage root where captured and cropped images are written.
	 */
	public static final String IMAGE_DIR = "/galbs/";
	/**
	 * String resource ids handed to GeneralPopWindow; onClick treats pop_window_item1 as the
	 * camera and pop_window_item2 as the gallery.
	 */
	private int[] items;
	public static final String headImgUri = "galbsHeadImgUri";
	/**
	 * Set to imageUri's string once a crop is launched, and cleared when capture, pick or crop
	 * fails or an upload has started.
	 */
	private String tmpUriPath;
	private String imgPath;
	private EditText selectPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.no_login)//url为空时显示的图片
			.showImageOnFail(R.drawable.no_login)
			.cacheInMemory(false)//不缓存在内存
			.cacheOnDisc(false)//不缓存在磁盘
			.build();
		items = new int[]{R.string.image_source_camera,R.string.image_source_lib};
		generalPopWindow = new GeneralPopWindow(this,this,items);
		// Initialising here, before inflation, means the first crop result can already display
		// through imageLoader.
		imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		setContentView(R.layout.activity_add_phone);
		findViews();
		setListeners();
	}

	private void setListeners() {
		selectPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen contact comes back to onActivityResult under SELECT_CONTACT_REQUEST.
				startActivityForResult(
						new Intent(Intent.ACTION_PICK,
								ContactsContract.Contacts.CONTENT_URI), StartActivity.SELECT_CONTACT_REQUEST);
			}
		});
		//点击保存被监护人
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appending "" turns the Editable into a String, giving "" for an empty field.
				final String phone = phoneEdit.getText() + "";
				if(StartActivity.isMobileNO(phone)){
					final SharedPreferences curPupilInfo = mContext.getSharedPreferences("curPupilInfo", MODE_PRIVATE);
					PupilInfoDao tmpDao = PupilInfoDao.getInstance(mContext);
					// Rejects a number already stored locally, so the server call is never made
					// for duplicates.
					ArrayList<PupilInfo> pupilInfoListTmp = tmpDao.getAllPupils();
					if(pupilInfoListTmp != null ){
						for (PupilInfo pupilInfo : pupilInfoListTmp) {
							if(phone.equals(pupilInfo.getPhone())){
								Toast.makeText(mContext, "该号码已在监护人列表中,不能够重复添加", Toast.LENGTH_SHORT).show();
								return;
							}
						}
					}
					// setPupil takes a list, so the single new pupil is wrapped in a one-element
					// list.
					final List<Pupil> pupilList = new ArrayList<Pupil>();
					final String nickname = nicknameEdit.getText() + "";
					Pupil pupil = new Pupil(phone, "1");
					pupilList.add(pupil);
					
					// The outcome arrives through the listener: onSuccess saves locally, onFailure
					// starts the SMS enabling flow.
					StartActivity.setPupil(mContext, pupilList,StartActivity.addPupil,new StartActivity.SetPupilListener() {
						//不需要发送短信 
						@Override
						public void onSuccess() {
							CommonsDataUtils.clearSafeFenceTrajectoryInfo(mContext);
							// The nickname result is ignored; it is sent untrimmed while the
							// stored copy is trimmed.
							submitNickname(mContext,nickname,phone,new SubmitNicknameListener() {
								
								@Override
								public void onSuccess() {
									
								}
								
								@Override
								public void onFailure() {
									
								}
							});
							
							submitHeadImge(phone);
							// submitHeadImge only clears tmpUriPath inside its asynchronous
							// response callback, so the check below still sees whether an image
							// was cropped.
							SharedPreferences.Editor edit = curPupilInfo.edit();
							edit.putString("curPhoneNum", phone);
							edit.putString("curNickname", nickname.trim());
							// If no image was picked and cropped, an empty string is stored as the
							// head image.
							String imgUriTmp = TextUtils.isEmpty(tmpUriPath) ? "" : imageUri.toString();
							edit.putString("curHeadImgUri", imgUriTmp);
							edit.commit();
							
							PupilInfo pupilInfo = new PupilInfo(phone, nickname.trim(), imgUriTmp,1);
							PupilInfoDao dao = PupilInfoDao.getInstance(mContext);
							// A positive row id means the insert succeeded; only then is the list
							// screen's shared adapter reloaded, and only if that screen has
							// created it.
							long primKey = dao.addPupil(pupilInfo);
							if(primKey > 0){
								ArrayList<PupilInfo> PupilInfos = dao.getAllPupils();
								if(SetPupilActivity.adapter != null && PupilInfos != null){
									SetPupilActivity.adapter.setPupilList(PupilInfos);
									SetPupilActivity.adapter.notifyDataSetChanged();
								}
							}
							// The screen closes whether or not the insert worked.
							AddPupilActivity.this.finish();
						}
						//需要发送短信 
						@Override
						public void onFailure() {
							// Dialogs are shown only while the activity is alive, since the
							// callback can arrive after the user has left.
							if(!isFinishing()) {
								// Choosing "no" only dismisses the dialog through dialogListener
								// and leaves the form open.
								DialogUtils.showMsgDialog(mContext, "温馨提示", "该号码没有开通被监护功能，是否开通?", "　是　", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
										DialogUtils.showMsgDialog(mContext, "温馨提示", "开通" + phone +"的被监护功能，手机将发送一条开启轨迹的短信.", "确定发送",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int id) {
														dialog.cancel();
														String message = MsgCommand.openTrajectoryMsg;
														SmsManager smsManager = SmsManager.getDefault();
														// divideMessage splits the command text into
														// SMS-sized parts, which sendTextMsg sends to the
														// entered number.
														final List<String> divideContents = smsManager.divideMessage(message);
														MainActivity.setType(MainActivity.defaultType);
														MainActivity.sendTextMsg(smsManager, divideContents, phone);
												// After sending, an information dialog explains how
												// to confirm activation; the form stays open so the
												// user can save again later.
												DialogUtils.showMsgDialog(mContext, "温馨提示", "短信已经发出。开通结果将以信息的方式发送到您的手机。开通成功的短信内容为:查看轨迹访问链接:http://tracking.example 。用户名：" + phone + "，密码：****。确保收到开通成功的短信后,再将该号码设置为被监护人。\r\n如果没有收到用户名和密码，代表该号码正在开通被监护功能中，用户需要三个小时后再设置被监护人。",
												"确定", dialogListener);
													}
												}, "取消发送", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int id) {
														dialog.cancel();
														// Declining the send closes the dialog and the whole
														// screen.
														finish();
													}
												});
									}
								}, "　否　", dialogListener);
							}

						}
					});
					
				}else{
					// An invalid number only shows a prompt; nothing is saved or sent.
					if(!isFinishing()) {
						DialogUtils.showMsgDialog(mContext, "温馨提示", "请正确设置被监护人手机号码", "设　置", dialogListener);
					}
				}
				
			}
		});
		
		//点击清空昵称
		nicknameEditClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nicknameEdit.setText("");
			}
		});
		
		//点击更多头像
		headImgMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is anchored to the window's decor view; its item clicks return to this
				// activity's onClick.
				generalPopWindow.openPopWindow(null,getWindow().getDecorView());
			}
		});
	}

	/**
	 * 初始化控件 
	 */
	private void findViews() {
		phoneEdit = (EditText) findViewById(R.id.activity_add_phone_edit);
		nicknameEdit = (EditText) findViewById(R.id.activity_add_phone_nickname_edit);
		nicknameEditClear = (ImageButton)findViewById(R.id.activity_add_phone_nickname_edit_clear);
		headImgMore = (ImageView)findViewById(R.id.activity_add_phone_head_img_more);
		headImg = (ImageView)findViewById(R.id.head_img);
		save = (Button)findViewById(R.id.activity_add_phone_save);
		selectPhone = (EditText)findViewById(R.id.select_phone);
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means any click routed here closes the popup before handling.
		if(generalPopWindow.isShowing()) {
			generalPopWindow.dismiss();
		}
		switch (v.getId()) {
		case R.id.pop_window_item1:
		case R.id.pop_window_item2:
			// Both sources write into external storage, so without mounted media only a warning is
			// shown.
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				String externaStorageUri = Environment.getExternalStorageDirectory().getAbsolutePath();
				File imageDir = new File(externaStorageUri + IMAGE_DIR);
				if (!imageDir.exists()) {
					// If the folder cannot be created the click is dropped silently.
					if (!imageDir.mkdirs()) {
						break;
					}
				}
				// A millisecond timestamp gives each pick fresh file names, <millis>.jpg for the
				// result and temp_<millis>.jpg.
				String imageName = System.currentTimeMillis() + ".jpg";
				imageUri = Uri.fromFile(new File(imageDir.getAbsolutePath() + "/" + imageName));
				imageUriTemp = Uri.fromFile(new File(imageDir.getAbsolutePath() + "/temp_" + imageName));
				if (v.getId() == R.id.pop_window_item1) {
					// The camera writes straight to imageUri, which later becomes both crop input
					// and output.
					ImageHandlerUtil.getPhotoFromCamera(this,null, imageUri);
				} else if(v.getId() == R.id.pop_window_item2){
					// No target is given for gallery picks; the chosen file's path is resolved in
					// onActivityResult.
					ImageHandlerUtil.getPhotoFromImageLib(this,null);
				}
			} else {
				if(!isFinishing()) {
					DialogUtils.showMsgDialog(mContext, "温馨提示", "没有sd卡，请插入sd卡！", "确 定", dialogListener);
				}
			}
			break;
		default:
			break;
		}
	}
	
	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
		}
		
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ImageHandlerUtil.REQUEST_CAMERA:
			// 相机获取图片
			if (resultCode == RESULT_OK) {
				DialogUtils.logMsg("拍照成功！");
				int headIconWidth = DpSpPxUtil.dip2px(this, 60);
				// The camera image is cropped in place to a square whose side is 60 dp converted
				// to pixels by DpSpPxUtil.
				ImageHandlerUtil.cropImageUri(this,null, imageUri, imageUri, headIconWidth, headIconWidth);
				tmpUriPath = imageUri.toString();
			} else {
				DialogUtils.logMsg("拍照失败！");
				tmpUriPath = null;
			}
			break;
		case ImageHandlerUtil.REQUEST_IMAGE_LIB:
			// 图库获取图片
			if (resultCode == RESULT_OK) {
				DialogUtils.logMsg("从图库获取图片成功！");
				// With no data or no cursor, nothing is cropped and tmpUriPath keeps its previous
				// value.
				if (data != null) {
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					// The MediaStore DATA column gives the file path of the picked gallery item.
					Cursor cursor = this.getContentResolver().query(selectedImage, filePathColumn, null, null,null);
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
							String picturePath = cursor.getString(columnIndex);
							cursor.close();
							if (picturePath == null) {// 图库项没有本地文件
								break;
							}
							imageUriTemp = Uri.fromFile(new File(picturePath));
							int headIconWidth = DpSpPxUtil.dip2px(this, 60);
							// The gallery file is cropped into imageUri, so the original picture
							// is left untouched.
							ImageHandlerUtil.cropImageUri(this,null, imageUriTemp, imageUri,	headIconWidth, headIconWidth);
							tmpUriPath = imageUri.toString();
						} else {
							cursor.close();
						}
					}
				}
			} else {
				DialogUtils.logMsg("从图库获取图片失败！");
				tmpUriPath = null;
			}
			break;
		case ImageHandlerUtil.REQUEST_CROP:
			// 裁剪完成，保存并显示头像; a cancelled crop leaves nothing to upload on save
			if (resultCode != RESULT_OK) {
				tmpUriPath = null;
				break;
			}
			// The head image preference is written as soon as the crop succeeds, before save; save
			// later overwrites it.
			SharedPreferences spf = mContext.getSharedPreferences("curPupilInfo", MODE_PRIVATE);
			SharedPreferences.Editor editor = spf.edit();
			editor.putString("curHeadImgUri", imageUri.toString());
			editor.commit();
			imageLoader.displayImage(imageUri.toString(),headImg,options);
			break;
		case StartActivity.SELECT_CONTACT_REQUEST:
			if (resultCode == RESULT_OK) {
				ContentResolver contentResolver = getContentResolver();
				Uri contactData = data.getData();
				@SuppressWarnings("deprecation")
				Cursor cursor = managedQuery(contactData, null, null, null, null);
				cursor.moveToFirst();
				String contactId = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));
				String username = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// Looks up the contact's phone rows by matching CONTACT_ID against the id read
				// above.
				Cursor phone = contentResolver
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ " = " + contactId, null, null);
				while (phone.moveToNext()) {
					String usernumber = phone
							.getString(phone
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					DialogUtils.logMsg(usernumber + " (" + username + ")");
					// An empty name or number leaves the current field text as it is.
					if(!TextUtils.isEmpty(username)) {
						nicknameEdit.setText(username);
					}
					if(!TextUtils.isEmpty(usernumber)) {
						phoneEdit.setText(usernumber);
					}
					// Only the first phone row is used, even when the contact has several numbers.
					break;
				}
				phone.close();
			}else{
				// A cancelled pick shows a toast instead of filling the form.
				DialogUtils.infoToast(mContext, "没有获取到联系人", Toast.LENGTH_SHORT);
			}
			break;
		default:
			break;
		}
	}
	
	private void submitHeadImge(String phone) {
		NetworkManager netManager = new NetworkManager(mContext);	
		// Without mobile or Wi-Fi only a toast appears; the caller still saves locally.
		if(!netManager.isMobileConnected() && !netManager.isWifiConnected()) {
			Toast.makeText(mContext,"亲,网络不给力,请检查你的网络连接", Toast.LENGTH_LONG).show();
			return ;
		}
		if(tmpUriPath != null && !"".equals(tmpUriPath)) {
			// 去掉 "file://" 前缀
			imgPath = tmpUriPath.substring(7,tmpUriPath.length());
		}else {
			imgPath = null;
		}
		// Without a cropped image no request is made.
		if(!TextUtils.isEmpty(tmpUriPath)) {
			ProtocolHead protocolHead = new ProtocolHead(mContext,null);
			UploadHeadImgMessage msg = new UploadHeadImgMessage(protocolHead,phone);
			// The message is serialised into a ByteBuffer whose backing array is the raw POST
			// body.
			byte[] bytes = msg.wrap().array();
			HttpEntity entity = new ByteArrayEntity(bytes);
			HttpClient.post(mContext, mContext.getResources().getString(R.string.user_manage_url), entity, null, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,	byte[] responseBody) {
					try {
						String resp = new String(responseBody,"UTF-8");
						if(!TextUtils.isEmpty(resp)) {
							UploadHeadImgResponse responseInfo = GsonTranslator.deserialize(resp,UploadHeadImgResponse.class);
							int state = responseInfo.getState();
							DialogUtils.logMsg("submitHeadImge state:" + state);
							// Only state 1 continues; its sn becomes the icon id for the file
							// upload, and other states end silently.
							if(state == 1) {
								String iconId = responseInfo.getSn();
								String upLoadUrl = mContext.getString(R.string.upload_single_file_url);
								// Clearing here means a later save will not upload the same image
								// again.
								tmpUriPath = null;
								// Second step: the local file at imgPath is sent under the
								// "AvatorIco" field to the single-file upload address.
								ImageHandlerUtil.commonUpLoadPhoto(iconId,upLoadUrl, imgPath, "AvatorIco", mContext, new ImageHandlerUtil.OnCommonUpload() {
									
									@Override
									public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
										String respString = new String(responseBody);
										try {
											CommonUploadResponseInfo responseInfo = GsonTranslator.deserialize(respString,CommonUploadResponseInfo.class);
											int uploadState = responseInfo.getState();
											if(uploadState == 1) {
												Toast.makeText(mContext, "提交用户头像成功！", Toast.LENGTH_SHORT).show();
											}else {
												Toast.makeText(mContext, "提交用户头像失败！", Toast.LENGTH_SHORT).show();
											}
										}catch (Exception e) {
											// Unparseable upload replies are reported the same way
											// as transport failures.
											onFailure(statusCode, headers, responseBody, e);
										}
									}
									
									@Override
									public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
										Toast.makeText(mContext, "提交用户头像失败！", Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
						// Decoding or parsing errors from the first request fall through to the
						// failure toast.
						onFailure(statusCode, headers, responseBody, e);
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					Toast.makeText(mContext, "提交用户头像失败！", Toast.LENGTH_SHORT).show();
				}
			});
		}
		
	}

	/**
	 * Static, so any screen can send a nickname with its own context and listener.
	 */
	public static void submitNickname(final Context mContext, String nickname,String phone, final SubmitNicknameListener litener) {
		NetworkManager netManager = new NetworkManager(mContext);	
		if(!netManager.isMobileConnected() && !netManager.isWifiConnected()) {
			Toast.makeText(mContext,"亲,网络不给力,请检查你的网络连接", Toast.LENGTH_LONG).show();
			return ;
		}
		// An empty nickname or null phone sends nothing, and the listener is never called.
		if(nickname.equals("") || phone == null) {
			
		}else {
			ProtocolHead protocolHead = new ProtocolHead(mContext,null);
			NicknameMessage msg = new NicknameMessage(protocolHead,phone,nickname);
			byte[] bytes = msg.wrap().array();
			HttpEntity entity = new ByteArrayEntity(bytes);
			HttpClient.post(mContext, mContext.getResources().getString(R.string.user_manage_url), entity, null, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					try {
						String resp = new String(responseBody,"UTF-8");
						// An empty response body calls neither listener method.
						if(!TextUtils.isEmpty(resp)) {
							CommonSyncResponse responseInfo = GsonTranslator.deserialize(resp,CommonSyncResponse.class);
							if(responseInfo.getState() == 1) {
								litener.onSuccess();
							}else {
								litener.onFailure();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						litener.onFailure();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,	byte[] responseBody, Throwable error) {
					litener.onFailure();
				}
			});
			
			
		}
	}

	/**
	 * Callback for submitNickname: onSuccess only when the server returns state 1, onFailure for
	 * other states, errors and transport failures.
	 */
	public interface SubmitNicknameListener{
		void onSuccess();
		void onFailure();
	}
}
