/*
 * Screen where a logged-in user writes a recommendation of up to 140 characters, optionally
 * attaches a picture, and submits both through FlowFreeApi.saveSuggest. A picture comes from the
 * camera and then the system crop activity, or from a content picker that is asked to crop.
 * onActivityResult routes each result until onPictureChoosed shows a preview and records
 * file_path. Sending disables the title button until a FlowFreeUpLoadEvent arrives through
 * EventBus; that event either closes the screen or re-enables the button.
 */
package com.ry.zt.flowfree;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.common.base.bean.BaseResponse;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.umeng.UMengToolsImpl;
import com.mivatec.common.utils.FileHelp;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.main.ui.my.div.SelectPicPopupWindow;
import com.mivatec.wxcs.R;
import com.ry.zt.flowfree.api.FlowFreeApi;
import com.ry.zt.flowfree.api.FlowFreeEvent;
import com.ry.zt.flowfree.api.FlowFreeUpLoadEvent;

import de.greenrobot.event.EventBus;

import java.io.File;

public class UploadFreeInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private EditText mEditText;
	/**
	 * Used both as the input filter limit and as the base of the remaining-characters counter.
	 */
	private int maxLength = 140;
	private String text = "";
	private TextView mTextView;
	private FcTitleBar mTitleBar;
	private ImageView iv_add_image;
	private ImageView iv_free;
	/**
	 * Stays empty until a picture is chosen; sending needs either text or a non-empty path here.
	 */
	private String file_path = "";
	/**
	 * Created again on each add-image click and read by the popup item listener.
	 */
	SelectPicPopupWindow sPopWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fc_aty_upload_freeinfo);
		// Checked first because EventBus throws when an already registered subscriber is
		// registered again.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		mTitleBar = (FcTitleBar) findViewById(R.id.title_exercise);
		mTitleBar.setTitle("我要推荐");
		mTitleBar.setLeftClickFinish(UploadFreeInfoActivity.this);
		// mtitleClickListener is already set here, because field initializers run when the
		// activity object is built, before onCreate.
		mTitleBar.setRightTextButton("发送", mtitleClickListener);
		mTitleBar.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyBoard();
				finish();
			}
		});
		mEditText = (EditText) findViewById(R.id.et_content);
		mEditText.setText(text);
		mEditText.addTextChangedListener(mTextWatcher);
		// The filter rejects input past maxLength, so typing alone cannot push the counter below
		// zero.
		InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) };
		mEditText.setFilters(filters);
		// Puts the cursor after any preset text.
		mEditText.setSelection(mEditText.length());
		mTextView = (TextView) findViewById(R.id.tv_count);
		setLeftCount();

		iv_free = (ImageView) findViewById(R.id.iv_free);

		iv_add_image = (ImageView) findViewById(R.id.iv_add_image);
		iv_add_image.setOnClickListener(UploadFreeInfoActivity.this);

	}

	/**
	 * Both branches add one, so every char counts as one and the result equals the length: "ab中"
	 * gives 3.
	 */
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 1;
			} else {
				len += 1;
			}
		}
		return Math.round(len);
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			setLeftCount();
		}
	};

	private void setLeftCount() {
		// Clamps the shown value at 0; with 30 characters typed the label shows 140 - 30 = 110.
		if (maxLength - getInputCount() < 0) {
			mTextView.setText(String.valueOf(0));
		} else {
			mTextView.setText(String.valueOf(maxLength - getInputCount()));
		}

	}

	private long getInputCount() {
		return calculateLength(mEditText.getText().toString());
	}

	private View.OnClickListener mtitleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Sending is blocked only when both the text and the picture path are empty, so a
			// picture alone can be sent.
			if (FunctionUtil.isEmpty(mEditText.getText().toString())&&FunctionUtil.isEmpty(file_path)) {
				UIUtil.showShortToast(UploadFreeInfoActivity.this, "请输入发送内容");
			} else {
				final AccountInfo accountInfo = AccountCenterMgr.getInstance()
						.getAccountInfo();
				UMengToolsImpl.uFlowFreeClick(UploadFreeInfoActivity.this,"on_uppage_send_click");
				if (accountInfo != null) {
					// Swapping in a null listener blocks repeated sends until the upload event
					// handler restores the button.
					mTitleBar.setRightTextButton("发送中...", null);
					FlowFreeApi.getInstance().saveSuggest(
							accountInfo.getAccessToken(),
							accountInfo.getCasId(), mEditText.getText().toString(),
							file_path);
				} else {
					UIUtil.showShortToast(UploadFreeInfoActivity.this,
							"当前未登录哦");
				}
				// Runs whether or not the user is logged in.
				hideSoftKeyBoard();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so the finished activity stops receiving
		// upload events.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_add_image) {
			UMengToolsImpl.uFlowFreeClick(UploadFreeInfoActivity.this,"on_uppage_addimage_click");
			hideSoftKeyBoard();
			sPopWindow = new SelectPicPopupWindow(
					UploadFreeInfoActivity.this, itemsOnClick);
	        //显示窗口  
	        sPopWindow.showAtLocation(  
	                (View) findViewById(R.id.flt_container), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置  
		} else {
			hideSoftKeyBoard();
		}
	}
	//为弹出窗口实现监听类  
	private View.OnClickListener itemsOnClick = new View.OnClickListener(){  
	  
	    public void onClick(View v) {  
	        // Dismissed before either activity launches; ids other than the two buttons only close
	        // the popup.
	        sPopWindow.dismiss();
	        int itemId = v.getId();
	        switch(itemId){
			case R.id.btn_take_photo:
				// cropOnResult is true, so onCameraResult hands the photo to the crop activity.
				launchCamera(false,true);
				dissmissPopup();
				break;
			case R.id.btn_pick_photo:
				// Passing true attaches the crop extras to the picker intent.
				launchPictureChoose(true);
				dissmissPopup();
				break;
			}
	    }
	}; 
	
	 private void dissmissPopup() {
			if (sPopWindow != null && sPopWindow.isShowing()) {
				sPopWindow.dismiss();
			}
		}
	 
		/**
		 * Crops started from onCameraResult also use RequestCode_LaunchChoosePicture, so every
		 * cropped picture arrives through onPictureChooseResult.
		 */
		protected static final int RequestCode_LaunchCamera = 1000;
		protected static final int RequestCode_LaunchChoosePicture = 1001;

	/**
	 * Set by each launcher and read only by onCameraResult, which uses it to choose between
	 * cropping and using the photo directly.
	 */
	private boolean mIsChoosePhotoCrop;

	/**
	 * 启动相机
	 * 
	 * @param cropOnResult
	 *            是否裁剪
	 */
	protected void launchCamera(boolean finishOnResult, boolean cropOnResult) {
		mIsChoosePhotoCrop = cropOnResult;
		try {
			/** 启动系统照相机 */
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 设置启动照相机需要的输出uri
			FileHelp.checkOrCreateDirectory(getCameraSaveFilePath());
			// EXTRA_OUTPUT makes the camera write the full photo to this file, which is why
			// onCameraResult reads the file and ignores the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(getCameraSaveFilePath())));
			startActivityForResult(intent, RequestCode_LaunchCamera);
		} catch (Exception e) {
			// Failures such as no activity handling the intent are only printed; the user sees
			// nothing.
			e.printStackTrace();
		}
	}

	/** 手机内相册选择图片 */
	protected void launchPictureChoose(boolean change) {
		// The picker crops through its own extras, so the camera-only crop flag is cleared.
		mIsChoosePhotoCrop = false;
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			FileHelp.checkOrCreateDirectory(FileHelp
					.getPictureChooseFilePath(this));
			// Deleting the previous output lets onPictureChooseResult treat a file at this path as
			// the fresh crop result.
			FileHelp.deleteFile(FileHelp.getPictureChooseFilePath(this));
			if (change) {
				onSetCropExtra(intent);
			}
			startActivityForResult(intent, RequestCode_LaunchChoosePicture);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取相机照片保存路径
	 */
	protected String getCameraSaveFilePath() {
		return FileHelp.getCameraSaveFilePath(this);
	}

	/** 设置裁剪extra参数 */
	protected void onSetCropExtra(Intent intent) {
		// Asks for a 1:1 crop scaled to 240 by 240 and saved as JPEG to the pick path; with
		// return-data false, no bitmap comes back in the intent.
		intent.putExtra("crop", "true");
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("aspectX", 1); 
		intent.putExtra("aspectY", 1); 
		intent.putExtra("outputX", 240);
		intent.putExtra("outputY", 240);
		intent.putExtra("output",
				Uri.fromFile(new File(FileHelp.getPictureChooseFilePath(this))));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, but the superclass still receives every result.
		if (resultCode == RESULT_OK) {
			if (requestCode == RequestCode_LaunchCamera) {// 照相机结果回调
				onCameraResult(data);
			} else if (requestCode == RequestCode_LaunchChoosePicture) {// 选择照片结果回调
				try {
					onPictureChooseResult(data);
				} catch (Exception e) {

				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 照相后返回结果 */
	protected void onCameraResult(Intent data) {
		// With cropping on, the camera file is the crop input and the crop writes to the pick
		// path; the old pick file is deleted first, so a file found there later means the crop
		// succeeded.
		if (mIsChoosePhotoCrop) {
			/** 切图开启系统裁剪程序 */
			try {
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(
						Uri.fromFile(new File(getCameraSaveFilePath())),
						"image/*");
				FileHelp.deleteFile(FileHelp.getPictureChooseFilePath(this));
				onSetCropExtra(intent);
				startActivityForResult(intent,
						RequestCode_LaunchChoosePicture);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "图片裁剪失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Without cropping, the photo is compressed in place toward 1024 by 1024 when
			// compression is on, then shown from the camera path.
			String filePath = getCameraSaveFilePath();
			/** 如果需要处理被拍压缩图片 */
			if (mIsChoosePhotoCompression) {
				FileHelp.compressBitmapFile(filePath, filePath,
						mChoosePhotoReqWidth, mChoosePhotoReqHeight);
				onPictureChoosed(filePath, null);
			} else {
				onPictureChoosed(filePath, null);
			}
		}
	}

	/**
	 * 图片获取后回调
	 */
	private void onPictureChooseResult(Intent data) {
		if (data != null) {
			try {
				File imageFile = new File(
						FileHelp.getPictureChooseFilePath(this));
				// Both launch paths that request a crop delete this file beforehand, so finding it
				// means a crop just wrote it, and the URI lookups are skipped.
				if (imageFile.exists()) {
					onPictureChoosed(FileHelp.getPictureChooseFilePath(this),
							null);
					return;
				}
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					// 从文件选择的方式
					String displayName;
					// Reads the display name and the DATA file path of the picked content URI.
					Cursor cursor = getContentResolver().query(selectedImage,
							new String[] { MediaStore.Images.ImageColumns.DISPLAY_NAME,
									MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATA },
							null, null, null);
					try {
					// When a row is found, this block and the next both run on the same row, and
					// each passes a picture to onPictureChoosed.
					if (cursor != null && cursor.moveToFirst()) {
						displayName = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
						if (mIsChoosePhotoCompression) {
							FileHelp.compressBitmapFile(
									FileHelp.getPictureChooseFilePath(this),
									cursor.getString(cursor
											.getColumnIndex(MediaStore.Images.ImageColumns.DATA)),
									mChoosePhotoReqWidth, mChoosePhotoReqHeight);
							onPictureChoosed(
									FileHelp.getPictureChooseFilePath(this),
									displayName);
						} else {
							onPictureChoosed(
									cursor.getString(cursor
											.getColumnIndex(MediaStore.Images.ImageColumns.DATA)),
									displayName);
						}
					}
					// 从相册选择的方式
					if (cursor != null && cursor.moveToFirst()) {
						displayName = cursor
								.getString(cursor
										.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
						String filePath = cursor
								.getString(cursor
										.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
						if (filePath == null) {
							filePath = cursor
									.getString(cursor
											.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
						}
						// When there is no file path, the bitmap is decoded through MediaStore and
						// saved at quality 90 to the pick path, which is then shown.
						if (filePath == null) {
							try {
								String fileSavePath = FileHelp
										.getPictureChooseFilePath(this);
								FileHelp.saveBitmapToFile(
										fileSavePath,
										MediaStore.Images.Media
												.getBitmap(
														this.getContentResolver(),
														selectedImage), 90);
								onPictureChoosed(fileSavePath, displayName);
							} catch (Exception ex) {
								ex.printStackTrace();
								// This exception is caught by the outer catch, which shows an error
								// message.
								throw new NullPointerException("从相册获取图片失败");
							}
						} else {
							if (mIsChoosePhotoCompression) {
								FileHelp.compressBitmapFile(
										FileHelp.getPictureChooseFilePath(this),
										filePath, mChoosePhotoReqWidth,
										mChoosePhotoReqHeight);
								onPictureChoosed(
										FileHelp.getPictureChooseFilePath(this),
										displayName);
							} else {
								onPictureChoosed(filePath, displayName);
							}
						}
					}
					} finally {
						// The finally block closes the cursor even when the fallback above throws.
						if (cursor != null) {
							cursor.close();
						}
					}
				} else {
					// 获得返回的相应图片数据
					Parcelable parcelable = data
							.getParcelableExtra("data");
					// With no URI, only a Bitmap in the data extra is used; it is saved to the
					// pick path, compressed there when compression is on, and shown from there.
					// Anything else leaves the screen unchanged.
					if (parcelable != null
							&& parcelable instanceof Bitmap) {
						Bitmap photo = (Bitmap) parcelable;
						FileHelp.saveBitmapToFile(
								FileHelp.getPictureChooseFilePath(this),
								photo);
						if (mIsChoosePhotoCompression) {
							FileHelp.compressBitmapFile(
									FileHelp.getPictureChooseFilePath(this),
									FileHelp.getPictureChooseFilePath(this),
									mChoosePhotoReqWidth,
									mChoosePhotoReqHeight);
						}
						onPictureChoosed(
								FileHelp.getPictureChooseFilePath(this),
								null);
					}
				}
			} catch (Exception e) {
				// Any failure above ends in a toast, and file_path keeps its previous value.
				e.printStackTrace();
				Toast.makeText(this, "图片获取失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 图片被选择后回调到该方法
	 */
	protected void onPictureChoosed(String filePath, String displayName) {
		// The file is decoded at full size for the preview, and file_path becomes the picture the
		// send button uploads; a null path only shows the failure toast.
		if (filePath != null && filePath != "") {
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			iv_free.setVisibility(View.VISIBLE);
			iv_free.setImageBitmap(bitmap);
			file_path = filePath;
		} else {
			Toast.makeText(this, "图片获取失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 选择照片希望设置的宽
	 */
	protected int mChoosePhotoReqWidth = 1024;
	/**
	 * 选择照片希望设置的高
	 */
	protected int mChoosePhotoReqHeight = 1024;

	/**
	 * 选择照片是否需要压缩
	 */
	protected boolean mIsChoosePhotoCompression = true;

	private void hideSoftKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		View focusView = getCurrentFocus();
		// With no focused view there is no window token to pass, so the keyboard is left alone.
		if (focusView != null) {
			imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
		}
	}

	public void onEventMainThread(FlowFreeEvent event) {

	}

	public void onEventMainThread(FlowFreeUpLoadEvent event) {
		BaseResponse baseResponse = event.getBaseResponse();
		// Only code "0000" counts as success; a null response or any other code re-enables
		// sending, so the user can retry with the same text and picture.
		if (baseResponse != null && "0000".equals(baseResponse.getCode())) {
			UIUtil.showToast(UploadFreeInfoActivity.this, "提交成功，感谢您的无私！");
			finish();
		} else {
			mTitleBar.setRightTextButton("发送", mtitleClickListener);
			UIUtil.showToast(UploadFreeInfoActivity.this, "提交失败，请重新提交。");
		}
	}

}
