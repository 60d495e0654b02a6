/*
 * Lets the user take or pick a photo, crops it to a square avatar, uploads it and saves the result
 * locally. showChooseDialog starts the camera or the gallery with request codes 2 or 1, and the
 * owning activity or fragment must pass its onActivityResult calls here. The helper then starts
 * the system crop with code 3 and uploads the returned bitmap through host.sendRequest. The upload
 * answer comes back to this object as a RequestListener, which writes the bitmap to the avatar
 * path and informs the AvatarUploadListener; avatarBitmap carries the cropped image from
 * saveCroppedAvatar to onRequestSuccess.
 */
package com.weldarex.pad.enreader.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.config.AppConfig;
import com.weldarex.pad.enreader.entity.SendUploadAvatarEntity;
import com.weldarex.pad.enreader.entity.UploadAvatarEntity;
import com.weldarex.pad.enreader.h.request.UploadAvatarRequest;
import com.weldarex.wb.enreader.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.ui.OverlayActivity;
import zhl.common.utils.ApiResponse;
import zhl.common.utils.Logger;

public class AvatarUploadHelper implements RequestManager.RequestListener {
	/**
	 * These three request codes are the only values onActivityResult handles; any other code falls
	 * through the switch unchanged.
	 */
	private final static int REQUEST_CHOOSE = 1;
	private final static int REQUEST_CAMERA = 2;
	private final static int REQUEST_CROP = 3;
	private final static String JPG_SUFFIX = ".jpg";
	private final static String AVATAR_MODULE = "sculpture"; // 头像
	/**
	 * The camera writes its full picture here, and the REQUEST_CAMERA branch reads it back from
	 * the same path.
	 */
	final static String TEMP_PHOTO_PATH = Logger.getRootPath()
			+ "/tempphoto" + JPG_SUFFIX;
	private OverlayActivity host;
	/**
	 * Set in saveCroppedAvatar and read when the upload succeeds; a later crop overwrites it.
	 */
	private Bitmap avatarBitmap;
	/**
	 * Shared by both showChooseDialog overloads; each call replaces it with a new dialog.
	 */
	Dialog dialog;
	/**
	 * Null means crop results are routed through host, otherwise through this fragment; cropImage
	 * chooses on this field.
	 */
	private Fragment fragment;
	private AvatarUploadListener uploadListener;

	/**
	 * Fragment中使用此构造
	 */
	public AvatarUploadHelper(Fragment fragment) {
		this.fragment = fragment;
		// The fragment's activity must be an OverlayActivity, since the cast runs once here and
		// host is used for requests, toasts and loading.
		host = (OverlayActivity) fragment.getActivity();
	}

	/**
	 * Activity中使用此构造
	 */
	public AvatarUploadHelper(OverlayActivity activity) {
		this.host = activity;
		this.fragment = null;
	}

	public void setUploadListener(AvatarUploadListener uploadListener) {
		this.uploadListener = uploadListener;
	}

	/**
	 * The fragment passed here, not the field, starts the camera and gallery, so it is the one
	 * that receives those results and must forward them.
	 */
	public void showChooseDialog(final Fragment fragment) {
		dialog = new Dialog(fragment.getActivity(), R.style.dim_dialog);
		dialog.setContentView(R.layout.dialog_avatar_choose);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		View view = dialog.getWindow().getDecorView();

		Button takePicture = (Button) view.findViewById(R.id.take_picture_btn);
		Button choosePicture = (Button) view
				.findViewById(R.id.choose_picture_btn);
		Button close = (Button) view.findViewById(R.id.cancel_btn);

		takePicture.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 传递路径参数给摄像头
				// 如果外部存储可用
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(TEMP_PHOTO_PATH)));

					fragment.startActivityForResult(intent, REQUEST_CAMERA);
				} else {
					Toast.makeText(fragment.getActivity(), "未插入sd卡",
							Toast.LENGTH_LONG).show();
				}
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		choosePicture.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 用startActivityForResult方法，待会儿重写onActivityResult()方法，
				// 拿到图片做裁剪操作
				Intent intent = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				fragment.startActivityForResult(intent, REQUEST_CHOOSE);

				if (dialog != null) {
					dialog.dismiss();
				}

			}
		});

		close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}

			}
		});

		dialog.show();
	}

	/**
	 * Same dialog as the fragment overload, with results arriving in the given activity.
	 */
	public void showChooseDialog(final Activity activity) {
		dialog = new Dialog(activity, R.style.dim_dialog);
		dialog.setContentView(R.layout.dialog_avatar_choose);
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setGravity(Gravity.CENTER);
		View view = dialog.getWindow().getDecorView();

		Button takePicture = (Button) view.findViewById(R.id.take_picture_btn);
		Button choosePicture = (Button) view
				.findViewById(R.id.choose_picture_btn);
		Button close = (Button) view.findViewById(R.id.cancel_btn);

		takePicture.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 传递路径参数给摄像头
				// 如果外部存储可用
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(TEMP_PHOTO_PATH)));
					activity.startActivityForResult(intent, REQUEST_CAMERA);
				} else {
					Toast.makeText(activity, "未插入sd卡",
							Toast.LENGTH_LONG).show();
				}
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		choosePicture.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 用startActivityForResult方法，待会儿重写onActivityResult()方法，
				// 拿到图片做裁剪操作
				Intent intent = new Intent(
						Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				activity.startActivityForResult(intent, REQUEST_CHOOSE);

				if (dialog != null) {
					dialog.dismiss();
				}

			}
		});

		close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}

			}
		});

		dialog.show();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CAMERA:
			// 从摄像头返回的结果， 有RESULT_CANCEL，RESULT_OK， 这里只处理RESULT_OK
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = Uri.fromFile(new File(TEMP_PHOTO_PATH));
				cropImage(uri);
			}
			break;

		case REQUEST_CHOOSE:
			// 从图库图片选择界面返回，需要判断下data是否已含有数据
			if (data != null) {
				Uri uri = data.getData();
				cropImage(uri);
			}
			break;

		case REQUEST_CROP:
			// 由cropImage跳转来的，这里只是从系统裁剪界面返回的数据解析拿到bitmap
			if (data != null) {
				saveCroppedAvatar(data);
			}
			break;
		}
	}

	/**
	 * 剪切图片
	 */
	private void cropImage(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例，1：1
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);

		// With return-data true the crop result carries the bitmap in the "data" extra, which
		// saveCroppedAvatar reads.
		intent.putExtra("return-data", true);

		// The crop result goes to the object chosen by the constructor used, so that object must
		// forward code 3 as well.
		if (fragment == null) {
			host.startActivityForResult(intent, REQUEST_CROP);
		} else {
			fragment.startActivityForResult(intent, REQUEST_CROP);
		}
	}

	/**
	 * 保存裁剪之后的图片数据
	 */
	private void saveCroppedAvatar(Intent data) {
		Bundle bundle = data.getExtras();
		// Without a bitmap under "data" nothing is uploaded.
		if (bundle == null || bundle.getParcelable("data") == null) {
			return;
		}
		try {
			avatarBitmap = bundle.getParcelable("data");

			// 上传到服务器
			String base64str = Logger.bitmapToBase64(avatarBitmap);

			SendUploadAvatarEntity e = new SendUploadAvatarEntity();
			e.module_name = AVATAR_MODULE;
			e.suffix_name = JPG_SUFFIX;
			e.base64_str = base64str;
			// With no current user, user_id keeps the entity's default value.
			if (OwnApplication.getCurrentUser() != null) {
				e.user_id = OwnApplication.getCurrentUser().user_id;
			}

			Request request = UploadAvatarRequest.createRequest(e);
			// Each listener callback below calls host.hideLoading, whatever the outcome.
			host.sendRequest(request, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestFailed(Request request, String error, Exception exception) {
		host.hideLoading();
		host.showToast(error);
	}

	@Override
	public void onRequestCancelled(Request request) {
		host.hideLoading();
	}

	@Override
	public void onRequestSuccess(Request request, Bundle resultData, ApiResponse response) {
		if (response.isSuccess()) {
			switch (request.getRequestType()) {
			// Type 9 is the avatar upload; other types pass through with no action but still hide
			// loading.
			case 9: // 上传头像请求
				host.showToast("上传头像成功");

				UploadAvatarEntity uaEntity = (UploadAvatarEntity) response
						.getData();
				// The bitmap is written as JPEG at quality 100 to the path built from the server's
				// image_id; a write failure is only printed and the listener is still called.
				if (avatarBitmap != null) {
					// 存到本地
					String path = AppConfig.getAvatarPath(uaEntity.image_id);
					File file = new File(path);

					BufferedOutputStream bos = null;
					try {
						bos = new BufferedOutputStream(
								new FileOutputStream(file));
						avatarBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								bos);
						bos.flush();
						bos.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					} finally {
						if (bos != null) {
							try {
								bos.close();
							} catch (IOException e2) {
								e2.printStackTrace();
							}
						}
					}
				}

				if (uploadListener != null) {
					uploadListener.onAvatarUploaded(avatarBitmap, uaEntity);
				}
				break;

			default:
				break;
			}
		} else {
			// Failure messages from the server are shown as a toast.
			host.showToast(response.getMessage());
		}
		host.hideLoading();
	}

	/**
	 * Receives the cropped bitmap and the server's reply after a successful upload.
	 */
	public interface AvatarUploadListener {
		public void onAvatarUploaded(Bitmap avatarBitmap,
				UploadAvatarEntity uaEntity);
	}
}
