package com.android.tcd.galbs.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.android.tcd.galbs.common.http.HttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;

/**
 * 图片获取（拍照、图库）、裁剪和上传
 * <li>拍照的请求码为 1，图库为 2，裁剪为 3，在 onActivityResult 中按请求码处理结果</li>
 */
public class ImageHandlerUtil {

	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_IMAGE_LIB = 2;
	public static final int REQUEST_CROP = 3;

	/**
	 * 拍照，照片保存到 outUri
	 * 
	 * @param activity
	 * @param fragment 不为空时由 fragment 接收结果
	 * @param outUri 照片保存的位置
	 */
	public static void getPhotoFromCamera(Activity activity, Fragment fragment, Uri outUri) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		startForResult(activity, fragment, intent, REQUEST_CAMERA);
	}

	/**
	 * 从图库选取图片，结果的 data 为所选图片的 Uri
	 * 
	 * @param activity
	 * @param fragment 不为空时由 fragment 接收结果
	 */
	public static void getPhotoFromImageLib(Activity activity, Fragment fragment) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// setType alone would clear the data Uri
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startForResult(activity, fragment, intent, REQUEST_IMAGE_LIB);
	}

	/**
	 * 裁剪图片，裁剪结果保存到 outUri（可以与 srcUri 相同）
	 * 
	 * @param activity
	 * @param fragment 不为空时由 fragment 接收结果
	 * @param srcUri 原图
	 * @param outUri 裁剪后的图片
	 * @param width 输出宽度（px）
	 * @param height 输出高度（px）
	 */
	public static void cropImageUri(Activity activity, Fragment fragment, Uri srcUri,
			Uri outUri, int width, int height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(srcUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		// 结果写入 outUri，不通过 Intent 返回 Bitmap
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startForResult(activity, fragment, intent, REQUEST_CROP);
	}

	private static void startForResult(Activity activity, Fragment fragment, Intent intent,
			int requestCode) {
		try {
			if (fragment != null) {
				fragment.startActivityForResult(intent, requestCode);
			} else {
				activity.startActivityForResult(intent, requestCode);
			}
		} catch (ActivityNotFoundException e) {
			DialogUtils.logMsg("startForResult:" + e);
			Toast.makeText(activity, "没有找到可以处理图片的应用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 以 multipart 表单上传一个文件，表单中带 sn 参数
	 * 
	 * @param sn 服务器返回的临时编号
	 * @param url 上传地址
	 * @param filePath 本地文件路径
	 * @param fieldName 文件对应的参数名
	 * @param context
	 * @param onCommonUpload 上传结果回调；文件不存在时直接回调 onFailure
	 */
	public static void commonUpLoadPhoto(String sn, String url, String filePath,
			String fieldName, Context context, final OnCommonUpload onCommonUpload) {
		RequestParams params = new RequestParams();
		params.put("sn", sn);
		try {
			params.put(fieldName, filePath == null ? null : new File(filePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			onCommonUpload.onFailure(0, null, null, e);
			return;
		}
		HttpClient.post(context, url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				onCommonUpload.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				onCommonUpload.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}

	/**
	 * 文件上传结果回调
	 */
	public interface OnCommonUpload {
		void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

		void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
	}
}
