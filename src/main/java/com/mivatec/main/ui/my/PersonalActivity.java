/*
 * Shows and edits the signed-in user's profile: nickname, signature, gender, birthday and avatar.
 * The screen first fills from a cached JSON profile kept in preferences under fc_user_person_info,
 * then asks the server for fresh data. Server replies arrive as UserInfoResponse events on the
 * main thread through EventBus, which is registered in onCreate and unregistered in onDestroy.
 * Each edit path (text edit page, gender dialog, date picker, camera or gallery plus crop) updates
 * its view and makes the save button visible, and that visibility serves as the record of unsaved
 * edits. Save sends all current values plus the chosen image path in one upload, and the
 * isUploading flag lets the shared event handler tell an upload reply from a load reply.
 */
package com.mivatec.main.ui.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.account.AccountInfo;
import com.mivatec.appProduct.MyDatePickerDialog;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.cache.FSetSpref;
import com.mivatec.common.utils.FileHelp;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.LogUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.main.SimpleBackPage;
import com.mivatec.main.SimpleContainerActivity;
import com.mivatec.main.ui.my.api.MyApi;
import com.mivatec.main.ui.my.api.MyDataParaseHelper;
import com.mivatec.fclib.model.UserInfoResponse;
import com.mivatec.main.ui.my.div.SelectPicPopupWindow;
import com.mivatec.main.ui.my.div.SexSeleteDialog;
import com.mivatec.webview.WebViewManager;
import com.mivatec.wxcs.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

public class PersonalActivity extends BaseFragmentActivity implements View.OnClickListener{

	/**
	 * Maximum length handed to the text edit page as its "length" argument when editing the
	 * nickname; SIGN_LENGTH does the same for the signature.
	 */
	public static final int NAME_LENGTH = 11;
	public static final int SIGN_LENGTH = 30;
    /**
     * Request codes for the nickname and signature edit pages; onActivityResult dispatches on
     * them, so they must differ from every other request code here (1000, 1001, 1004, 1006, 1009).
     */
    public static final int RequestCode_EditText1 = 1002;
    public static final int RequestCode_EditText2 = 1003;
	
	/**
	 * Created anew on each avatar tap in onClick and null until the first tap, which dissmissPopup
	 * checks for.
	 */
	SelectPicPopupWindow sPopWindow;
	private ImageView iv_per_head;
	private TextView tv_per_name,tv_per_sex,tv_per_sign,tv_save;
	private TextView tv_per_birthday;
	private LinearLayout ll_per_head,ll_per_name,ll_per_sex,ll_per_sign,ll_per_birthday;
	/**
	 * Avatar URL from the most recent cached profile read.
	 */
	private String url;
	private RelativeLayout rl_title;
	/**
	 * Kept in a field so the date-set callback can dismiss the dialog it belongs to.
	 */
	private MyDatePickerDialog mDatePickerDialog;
	/**
	 * Birthday with a 1-based month, as parsed from a year-month-day string; a year of 0 means no
	 * birthday is known, which getFormattedBirthday and showDatePicker both test.
	 */
	private int yearOfBirthday;
	private int monthOfBirthday;
	private int dayOfBirthday;

	/**
	 * 1000 is routed to onCameraResult and 1001 to onPictureChooseResult; 1004 is the gallery pick
	 * that leads on to the crop.
	 */
	protected static final int RequestCode_LaunchCamera = 1000;
	protected static final int RequestCode_LaunchChoosePicture = 1001;
	protected static final int RequestCode_ChooseFromGallery = 1004;
	
	/**
	 * While false, onCameraResult uses the camera photo directly, compressed if enabled, instead
	 * of starting a crop.
	 */
	private boolean mIsChoosePhotoCrop;//是否进行图片裁剪
	protected boolean mIsChoosePhotoCompression = true;
	/**
	 * Target width and height handed to FileHelp.compressBitmapFile when compression is on.
	 */
	protected int mChoosePhotoReqWidth = 1024;
	protected int mChoosePhotoReqHeight = 1024;
	/**
	 * Path of the new avatar image to upload; stays empty until a picture is chosen or cropped,
	 * and uploadUserInfo sends it as is.
	 */
	private String file_path = "";
	/**
	 * Set by the gender dialog's buttons and read by its dismiss listener to decide whether to
	 * show the save button.
	 */
	private boolean isChanged = false;
	/**
	 * Turns the first back press with unsaved edits into a warning; once cleared it is not set
	 * again in this activity, so every later back press exits.
	 */
	private boolean isFirstTime = true;
	/**
	 * True from the start of an upload until the next UserInfoResponse event is handled.
	 */
	private boolean isUploading = false;

	/**
	 * The popup is dismissed first; the later dissmissPopup call then finds it no longer showing
	 * and does nothing.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			sPopWindow.dismiss();
			int id = v.getId();
			if (id == R.id.btn_take_photo) {
				launchCamera(false, true);
				dissmissPopup();
			}
			else if (id == R.id.btn_pick_photo) {
				launchPictureChoose(true);
				dissmissPopup();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fc_aty_personal);
		TextView tv = (TextView) findViewById(R.id.tvtitle);
		tv.setText("个人信息");
		iv_per_head = (ImageView) findViewById(R.id.iv_per_head);
		tv_per_name = (TextView) findViewById(R.id.tv_per_name);
		tv_per_sex = (TextView) findViewById(R.id.tv_per_sex);
		tv_per_sign = (TextView) findViewById(R.id.tv_per_sign);
		tv_save = (TextView) findViewById(R.id.tv_save);
		// Hidden at start; becoming visible is how every edit path marks unsaved changes.
		tv_save.setVisibility(View.GONE);
		tv_per_birthday = (TextView) findViewById(R.id.tv_per_birthday);
		ll_per_head = (LinearLayout) findViewById(R.id.ll_per_head);
		ll_per_name = (LinearLayout) findViewById(R.id.ll_per_name);
		ll_per_sex = (LinearLayout) findViewById(R.id.ll_per_sex);
		ll_per_sign = (LinearLayout) findViewById(R.id.ll_per_sign);
		ll_per_birthday = (LinearLayout) findViewById(R.id.ll_per_birthday);
		setViewData();
		findViewById(R.id.ll_per_addr).setOnClickListener(this);
		ll_per_head.setOnClickListener(this);
		ll_per_name.setOnClickListener(this);
		ll_per_sex.setOnClickListener(this);
		ll_per_sign.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		ll_per_birthday.setOnClickListener(this);
		rl_title = (RelativeLayout) findViewById(R.id.rl_head_bg);
		FunctionUtil.setThemeColor(this, rl_title); 
		EventBus.getDefault().register(this);
		loadData();
	}

	/**
	 * Requests the profile only when an account is present; otherwise nothing is sent and the
	 * cached values stay on screen. Any response arriving while isUploading is false is treated as
	 * this load's reply.
	 */
	public void loadData() {
		AccountInfo acInfo = AccountCenterMgr.getInstance().getAccountInfo();
		if (acInfo != null) {
			MyApi.getInstance().getUserInfo(acInfo.getAccessToken(), acInfo.getCasId(), 0.01f);
		}
	}
	/**
	 * Fills the views from the cached JSON; when the parser returns null, the views keep what they
	 * already show. A birthday of null or the literal text "null" shows 设置 and leaves the birthday
	 * fields as they were.
	 */
	private void setViewData() {
		String string = FSetSpref.getInstance().getSaveString("fc_user_person_info");
		UserInfoResponse response = new MyDataParaseHelper().paraseUserInfoResponse(string);
		if (response != null) {
			tv_per_name.setText(response.getUserNickName());
			tv_per_sign.setText(response.getUserSign());
			tv_per_sex.setText(response.getGenderName());

			if (response.getBirthDay() != null && !"null".equals(response.getBirthDay())) {
				parseBirthday(response);
				tv_per_birthday.setText(response.getBirthDay());
			} else
				tv_per_birthday.setText("设置");
		}
		if (response != null &&response.getIco()!=null) {
			// An empty URI and a load failure both fall back to the default head drawable; images
			// are cached in memory and on disk and oriented by their EXIF data.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(android.R.color.transparent)
					.showImageForEmptyUri(R.drawable.iv_user_head_m)
					.showImageOnFail(R.drawable.iv_user_head_m)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();
			url = response.getIco();
			ImageLoader.getInstance().displayImage(response.getIco(), iv_per_head,options);
		}
	}

	/**
	 * Splits a year-month-day string on dashes into the three birthday fields, e.g. "1990-05-07"
	 * gives 1990, 5, 7. Any parse failure is swallowed; since fields are assigned in order,
	 * "1990-05" sets year and month and leaves the day unchanged.
	 */
	private void parseBirthday(UserInfoResponse response) {
		try {
			String birthday = response.getBirthDay();
			String[] birthdates = birthday.split("-");
			yearOfBirthday = Integer.parseInt(birthdates[0]);
			monthOfBirthday = Integer.parseInt(birthdates[1]);
			dayOfBirthday = Integer.parseInt(birthdates[2]);
			LogUtil.e("personal", "yearOfBirthday: " + yearOfBirthday + ", monthOfBirthday: " + monthOfBirthday + ", dayOfBirthday: " + dayOfBirthday);
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the upload string from the fields, padding each part below 10 with a zero: 1990, 5, 7
	 * becomes "1990-05-07". Returns an empty string when no year is set.
	 */
	private String getFormattedBirthday() {
		if (yearOfBirthday == 0)
			return "";
		StringBuffer strBuffer = new StringBuffer();
		//获取到的年、月、日
		if (yearOfBirthday < 10)
			strBuffer.append("0" + yearOfBirthday + "-");
		else
			strBuffer.append(yearOfBirthday + "-");
		if (monthOfBirthday < 10)
			strBuffer.append("0" + monthOfBirthday + "-");
		else
			strBuffer.append(monthOfBirthday + "-");
		if (dayOfBirthday < 10)
			strBuffer.append("0" + dayOfBirthday);
		else
			strBuffer.append(dayOfBirthday);
		return strBuffer.toString();
	}

	/**
	 * Opens the picker at the stored birthday or, when none is stored, at today's date. The picker
	 * and Calendar use 0-based months while the fields hold 1-based ones, so a stored May (5) is
	 * passed as 4 here and 4 from the picker is stored back as 5.
	 */
	public void showDatePicker() {
		// 构造方法的第二个参数可以指定弹出的dateDialog的样式（有THEME_HOLO_LIGHT这种淡色的主题和THEME_HOLO_DARK这种暗色的主题，后面是默认的主题）
		int year = yearOfBirthday;
		int month = monthOfBirthday - 1;
		int day = dayOfBirthday;
		if (year == 0) {
			final Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
		}
		// 3 为 THEME_HOLO_LIGHT 主题
		mDatePickerDialog = new MyDatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, new MyDatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Picking the same date changes nothing, so the save button stays as it was.
				if (year == yearOfBirthday && monthOfYear + 1 == monthOfBirthday && dayOfMonth == dayOfBirthday)
					LogUtil.e("personal", "生日没有发生变化...");
				else {
					tv_save.setVisibility(View.VISIBLE);//只需要显示即可，不需要去改变一些值。两处可以调用，其一为编辑框变化了，其二这里的生日变化了
					yearOfBirthday = year;
					monthOfBirthday = monthOfYear + 1;
					dayOfBirthday = dayOfMonth;
					tv_per_birthday.setText(getFormattedBirthday());
				}
				mDatePickerDialog.dismiss();
			}
		}, year, month, day);

		mDatePickerDialog.myShow();
	}

	/**
	 * Title-bar back button, sharing the warn-once rule with onKeyDown. Once the warning has been
	 * shown, or with nothing unsaved, it returns RESULT_OK with no data and closes.
	 */
	public void onBtnBackClick(View view) {
		if (isFirstTime && tv_save.getVisibility() == View.VISIBLE) {
			UIUtil.showToast(this, "修改信息尚未保存，确认退出？再次点击将会退出！");
			isFirstTime = false;
		} else {
			setResult(RESULT_OK, null);
			this.finish();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false for the first back press with unsaved edits skips the superclass
		// handling, so the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && isFirstTime && tv_save.getVisibility() == View.VISIBLE) {
			UIUtil.showToast(this, "修改信息尚未保存，确认退出？再次点击将会退出！");
			isFirstTime = false;
			return false;
		} else
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * The camera writes the full photo to the getCameraSaveFilePath path; onActivityResult then
	 * crops from that same path rather than from the returned intent.
	 */
	protected void launchCamera(boolean croppable,boolean isCompress) {//1.打开相机拍照
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		String path= getCameraSaveFilePath();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		startActivityForResult(intent, RequestCode_ChooseFromCamera);
	}

	/**
	 * The picked image's content URI comes back in the result data and is handed straight to
	 * startCropPic.
	 */
	protected void launchPictureChoose(boolean croppable) {//2.打开相册
		Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, RequestCode_ChooseFromGallery);
	}

	/**
	 * Requests a square 300x300 crop returned inline ("return-data"), which handleCropedPic reads
	 * from the "data" extra under RequestCode_CropPictureCompleted.
	 */
	public void startCropPic(Uri uri) {//3.裁剪页面
		if (uri == null) {
			LogUtil.e("personal", "the uri is not exist.");
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, RequestCode_CropPictureCompleted);
	}

	/**
	 * Writes the cropped bitmap as PNG to a fixed file log.png in a flow folder on external
	 * storage, deleting any earlier copy first, so only the latest crop is kept. The preview and
	 * file_path change only after the file is written; a write failure is logged and leaves both
	 * as they were, and extras of null do nothing.
	 */
	private void handleCropedPic(Intent picdata) {//4.裁剪完毕，处理保存的文件
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = (Bitmap) extras.getParcelable("data");
			File fileDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/flow");
			if (!fileDir.exists())
				fileDir.mkdir();
			try {
				File file = new File(fileDir, "log.png");//以固定的名字保存
				if (file.exists())
					file.delete();
				FileOutputStream outStream = new FileOutputStream(file);
				try {
					photo.compress(Bitmap.CompressFormat.PNG, 90, outStream);
					outStream.flush();
				} finally {
					outStream.close();
				}
				iv_per_head.setImageBitmap(photo);
				file_path = file.getAbsolutePath();
				tv_save.setVisibility(View.VISIBLE);
				LogUtil.e("personal", "pic file save success......");
			} catch (Exception e) {
				LogUtil.e("personal", "pic file save exception: " + e.toString());
			}
		}
	}

	/**
	 * One source for the camera output path, used both when launching the camera and when cropping
	 * its result; subclasses can override it.
	 */
	protected String getCameraSaveFilePath() {
		return FileHelp.getCameraSaveFilePath(this);
	}

	/**
	 * With crop on, crops the camera file into the picture-choose path, deleting any old file
	 * there first so onPictureChooseResult's existence check finds only this crop. With crop off,
	 * the camera file is compressed in place (source and target are the same path) and used
	 * directly.
	 */
	protected void onCameraResult(Intent intent) {
		if(mIsChoosePhotoCrop){
			try {
				Intent cropIntent = new Intent("com.android.camera.action.CROP");
				cropIntent.setDataAndType(Uri.fromFile(new File(getCameraSaveFilePath())), "image/*");
				FileHelp.deleteFile(FileHelp.getPictureChooseFilePath(this));
				onSetCropExtra(cropIntent);
				startActivityForResult(cropIntent, RequestCode_LaunchChoosePicture);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "图片裁剪失败", Toast.LENGTH_SHORT).show();
			}
		}else{
			String fileName = getCameraSaveFilePath();
			if(mIsChoosePhotoCompression){
				FileHelp.compressBitmapFile(fileName, fileName, mChoosePhotoReqWidth, mChoosePhotoReqHeight);
			}
			onPictureChoosed(fileName, null);
		}
	}

	/**
	 * Crop settings for the camera path: a 120x120 square JPEG written to the picture-choose file
	 * instead of returned in the intent.
	 */
	protected void onSetCropExtra(Intent intent) {
		intent.putExtra("crop", "true");
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120);
		File file = new File(FileHelp.getPictureChooseFilePath(this));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}

	/**
	 * Takes the image source in this order: an existing file at the picture-choose path, then the
	 * returned content URI, then a Bitmap in the "data" extra. With compression on, results are
	 * written to the picture-choose path and that path is used. Any exception shows a failure
	 * toast; a null intent does nothing.
	 */
	@SuppressWarnings("deprecation")
	private void onPictureChooseResult(Intent intent) {//相册，结果处理
		if (intent == null) {
			return;
		}
		try {

			if (new File(FileHelp.getPictureChooseFilePath(this)).exists()) {
				onPictureChoosed(FileHelp.getPictureChooseFilePath(this), null);
			} else {
				Uri uri = intent.getData();
				if (uri != null) {
					// The DATA column holds the image's file path; the cursor is closed in the
					// finally block whichever branch runs.
					Cursor cursor = getContentResolver().query(uri,new String[] { MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA,MediaStore.Images.Media.DATA }, null, null, null);
					try {
					if (cursor != null && cursor.moveToFirst()) {
						String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
						if (mIsChoosePhotoCompression) {
							FileHelp.compressBitmapFile(FileHelp.getPictureChooseFilePath(this),cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)), mChoosePhotoReqWidth, mChoosePhotoReqHeight);
							onPictureChoosed(FileHelp.getPictureChooseFilePath(this), displayName);
						} else {
							onPictureChoosed(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)), displayName);
						}
					}

					/**
					 * 图片路径问题：
					 * 当获取到的fileName为null的时候，直接从uri读取图片并保存到本地文件
					 */
					if (cursor!=null&&cursor.moveToFirst()) {
						String fileName = null;
						String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
						
						/**
						 * MediaStore.Images.Media.DATA用于图片存放地址
						 */
						fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
						if (fileName == null) {
							fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
						}
						// With no file path in DATA, the image is decoded from the URI and saved
						// to the picture-choose path; a failure there is rethrown and ends in the
						// outer catch's toast.
						if (fileName == null) {
							try {
								/**
								 * 使用MediaStore.Images.Media.getBitmap(getContentResolver(),
								 * uri)获取图片，可能内存溢出
								 */
								fileName = FileHelp.getPictureChooseFilePath(this);
								FileHelp.saveBitmapToFile(fileName,MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri), 90);
								
								onPictureChoosed(fileName, displayName);
							} catch (Exception e) {
								e.printStackTrace();
								throw new NullPointerException("从相册获取图片失败");
							}
						}else{
							/**
							 * 压缩图片，避免崩溃。
							 */
							if (mIsChoosePhotoCompression) {
								FileHelp.compressBitmapFile(FileHelp.getPictureChooseFilePath(this), fileName, mChoosePhotoReqWidth, mChoosePhotoReqHeight);
								onPictureChoosed(FileHelp.getPictureChooseFilePath(this), displayName);
							} else {
								onPictureChoosed(fileName, displayName);
							}
						}
					}
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				} else {
					// Without a URI, the result may carry the image itself as a Bitmap; it is
					// saved, compressed in place if enabled, and used.
					Parcelable rspBmp = intent.getParcelableExtra("data");//图片数据
					if(rspBmp!=null && rspBmp instanceof Bitmap){
						Bitmap bitmap = (Bitmap)rspBmp;
						FileHelp.saveBitmapToFile(FileHelp.getPictureChooseFilePath(this), bitmap);
						if (mIsChoosePhotoCompression) {
							FileHelp.compressBitmapFile(FileHelp.getPictureChooseFilePath(this), FileHelp.getPictureChooseFilePath(this), mChoosePhotoReqWidth, mChoosePhotoReqHeight);
						}
						onPictureChoosed(FileHelp.getPictureChooseFilePath(this), null);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "图片获取失败", Toast.LENGTH_SHORT).show();
		}
	
	}

	/**
	 * Shows the decoded file as the avatar, records its path for upload and marks the screen as
	 * edited.
	 */
	protected void onPictureChoosed(String filePath, String displayName) {
		if (filePath == null || filePath == "") {
			Toast.makeText(this, "图片获取失败", Toast.LENGTH_SHORT).show();
		} else {
			
			Bitmap mBitmap = BitmapFactory.decodeFile(filePath);
			iv_per_head.setImageBitmap(mBitmap);
			file_path = filePath;
			tv_save.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Only successful results are handled; cancelled or failed ones fall through to the
		// superclass call below.
		if (resultCode == RESULT_OK) {
			if (requestCode == RequestCode_LaunchCamera) {
				onCameraResult(data);
			}else if(requestCode==RequestCode_ChooseFromCamera){//拍照完毕，开始裁剪
				LogUtil.e("personal", "RequestCode_ChooseFromCamera......");
				startCropPic(Uri.fromFile(new File(getCameraSaveFilePath())));
			}else if (requestCode == RequestCode_ChooseFromGallery) {//从相册选择完毕，开始裁剪
				LogUtil.e("personal", "RequestCode_ChooseFromGallery......");
				startCropPic(data.getData());
			} else if (requestCode == RequestCode_CropPictureCompleted) {// 裁剪完毕
				LogUtil.e("personal", "crop crop crop completed......");
				if (data != null) {
					handleCropedPic(data);
				}
				
			} else if (requestCode == RequestCode_LaunchChoosePicture) {
				LogUtil.e("personal", "choose pic from gallery completed...");
				// Exceptions escaping this path are swallowed here; onPictureChooseResult shows
				// its own failure toast for those it catches.
				try {
					onPictureChooseResult(data);
				} catch (Exception e) {
				}

			}else if(requestCode ==RequestCode_EditText1){//姓名
				// The edit page's "newtext" extra is trimmed and applied only when it differs from
				// what is shown; an empty nickname is ignored.
				if(data!=null){
					Bundle b = data.getExtras();
					if(b!=null){
					  if(!FunctionUtil.isEmpty(b.getString("newtext"))){
					    String old = tv_per_name.getText().toString();
					    String news = b.getString("newtext").trim();
					    if(!old.equals(news)){
					      tv_per_name.setText(news);
					      tv_save.setVisibility(View.VISIBLE);
					    }
					  }
					}
				}
			}else if(requestCode ==RequestCode_EditText2){//签名
			    // Unlike the nickname, an empty signature is accepted, so the signature can be
			    // cleared.
			    if(data!=null){
				      Bundle b = data.getExtras();
				      if(b!=null && b.getString("newtext")!=null){
				          String old = tv_per_sign.getText().toString();
				          String news = b.getString("newtext").trim();
				          if(!old.equals(news)){
	                         tv_per_sign.setText(news);
	                         tv_save.setVisibility(View.VISIBLE);
	                      }
				      }
			    }
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 啟動其他Activity後的回調sRequestCode
	 */
	private int RequestCode_ChooseFromCamera = 1009;
	/**
	 * Request code for the crop started by startCropPic; like the camera code above, it is read
	 * both when starting and when dispatching results.
	 */
	private int RequestCode_CropPictureCompleted = 1006;
	
	/**
	 * Does nothing when no popup was created or it is already closed.
	 */
	private void dissmissPopup() {
		if (sPopWindow != null && sPopWindow.isShowing()) {
			sPopWindow.dismiss();
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_per_head:
			// A fresh popup per tap, shown at the bottom of the container view; its buttons go to
			// itemsOnClick.
			sPopWindow = new SelectPicPopupWindow(PersonalActivity.this, itemsOnClick);
			sPopWindow.showAtLocation((View) findViewById(R.id.flt_container),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			break;
		case R.id.ll_per_name:
			jumpToEditActivity(tv_per_name.getText().toString(), 
					NAME_LENGTH, 
					RequestCode_EditText1);
			break;
		case R.id.ll_per_sex:
			 final SexSeleteDialog dlg = new SexSeleteDialog(PersonalActivity.this);
			 // Any text other than 男 preselects option 2, including an empty or unset gender.
			 dlg.setSex(tv_per_sex.getText().equals("男") ? 1 : 2);
			 dlg.setLis(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
							switch(v.getId()){
							// isChanged is false only when the tapped option matches dlg.getSex(),
							// which is 1 for 男 and otherwise 2.
							case R.id.ll_first:
								if(dlg.getSex()==1){//原始为男，仍为男
									isChanged=false;
								}else{//原始为女，进行了更改
									isChanged=true;
								}
								tv_per_sex.setText("男");
								break;
							case R.id.ll_second:
								if(dlg.getSex()==1){//原始为男，更改为女
									isChanged=true;
								}else{//原始为女，仍为女
									isChanged=false;
								}
								tv_per_sex.setText("女");
								break;
							}
							dlg.dismiss();
					}
				});
			 // The save button is shown on dismiss rather than on click, and only when isChanged
			 // is true; dismissing without a tap leaves isChanged at its previous value.
			 dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if(isChanged)
					tv_save.setVisibility(View.VISIBLE);
				}
			});
			 dlg.show();
			break;
		case R.id.ll_per_sign:
			jumpToEditActivity(tv_per_sign.getText().toString(), 
					SIGN_LENGTH, 
					RequestCode_EditText2);
			break;
		case R.id.tv_save:
			// Sends everything shown, changed or not.
			uploadUserInfo();
			
			break;
		case R.id.ll_per_birthday:
			showDatePicker();
			break;
		case R.id.ll_per_addr:
			// Opens the address page in the app's web view; this row is outside the save flow.
			WebViewManager.jumpToWebView(this, "http://hd.example/yydb/toAddressManage?belong=userCenter");
			break;
		}
		
	}
	/**
	 * Opens the shared text-edit page inside SimpleContainerActivity with the current text, its
	 * maximum length and the request code; the result returns to onActivityResult under that same
	 * code.
	 */
	private void jumpToEditActivity(String text,int len,int reqCode) {
		Intent intent = new Intent(this, SimpleContainerActivity.class);
        intent.putExtra("BUNDLE_KEY_PAGE", SimpleBackPage.TEXTEDIT.getValue());
        Bundle b = new Bundle();
        b.putString("text", text);
        b.putInt("length", len);    
        b.putInt("from", reqCode);
        intent.putExtra("BUNDLE_KEY_ARGS", b);
        startActivityForResult(intent, reqCode);
	}
	/**
	 * Sends every field as shown: gender 男 becomes M and anything else W, the avatar as file_path
	 * (empty when no new image), and the birthday as year-month-day or empty. isUploading is set
	 * before the call so the reply is treated as an upload reply.
	 */
	private void uploadUserInfo() {

		AccountInfo acInfo = AccountCenterMgr.getInstance().getAccountInfo();
		UIUtil.showWaitDialog(this);
		isUploading = true;
		MyApi.getInstance().uploadUserInfo(acInfo.getAccessToken(), acInfo.getCasId(), 
				tv_per_sign.getText().toString(), 
				tv_per_name.getText()
				.toString(), 
				tv_per_sex.getText().toString().equals("男") ? "M"
						: "W", 
				file_path, getFormattedBirthday());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops later events from reaching a closed activity.
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Receives every UserInfoResponse on the main thread, from loads and uploads alike. The wait
	 * dialog is dismissed and isUploading cleared on each one, after its value is kept for the
	 * checks below.
	 */
	public void onEventMainThread(UserInfoResponse response){
		UIUtil.dismissDlg();
		boolean uploaded = isUploading;
		isUploading = false;
		if (response != null) {
			if ("0000".equals(response.getCode())) {
				// A load response must not overwrite edits that are not saved yet.
				if (!uploaded && tv_save.getVisibility() == View.VISIBLE)
					return;
				if(tv_save.getVisibility()==View.VISIBLE)//仅在有未保存的修改时提示上传成功
				UIUtil.showToast(this, "上传成功");
				tv_save.setVisibility(View.GONE);
				// Reloads the views from the cached profile, so what is shown after a success
				// comes from the preferences entry, not from this response object.
				setViewData();
				isChanged=false;

				// The same cached entry is read again here and applied to the text fields, avatar
				// URL and birthday.
				String string = FSetSpref.getInstance().getSaveString(
				      "fc_user_person_info");
				UserInfoResponse rs = new MyDataParaseHelper().paraseUserInfoResponse(string);
				if (rs != null) {
					tv_per_name.setText(rs.getUserNickName());
					tv_per_sign.setText(rs.getUserSign());
					tv_per_sex.setText(rs.getGenderName());
					url = rs.getIco();
					if (rs.getBirthDay() != null && !"null".equals(rs.getBirthDay())) {
						parseBirthday(rs);
						tv_per_birthday.setText(rs.getBirthDay());
					} else
						tv_per_birthday.setText("设置");
			    }
			}else if(1 == response.getMustShow()){
				// On failure, a mustShow of 1 shows the server's message in a dialog; any other
				// value shows a generic retry toast.
				UIUtil.showTipDlg(this, response.getMsg()+"", null);
			} else {
	            UIUtil.showToast(this,"请求异常，请稍后重新尝试。");
			}
		} else {
            // A null response is shown as a network error dialog.
            UIUtil.showTipDlg(this,"请求异常，请检查网络后重新尝试。",null);
        }
	}
	
}
