/*
 * Compose screen for publishing a post with text, up to nine images, a visibility choice and an
 * optional location. mDatas is the grid's backing list of image paths. While there is room for
 * more images, its last entry is the placeholder mAddImg, and tapping that entry opens the image
 * selector. Images enter mDatas from the selector, the big-picture viewer or an incoming share
 * intent, through onActivityResult and receiveShareFromeOhers. On send, releasedWeibo either posts
 * text alone or first runs upLoadPics, which uploads each distinct path on a thread pool and calls
 * back once on the UI thread with the remote URLs. The server reply comes back as a
 * WiboRelesedEvent through EventBus, which is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.ry.weibo.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ztweibo.R;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.loc.AddrItem;
import com.mivatec.common.loc.LocationHelper;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.ThreadFactory;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.main.FlowCenterMgr;
import com.garvinex.framework.network.HttpResponseResultModel;
import com.ry.weibo.Bean.WeiboBeanResponse;
import com.ry.weibo.LGImgCompressor;
import com.ry.weibo.WeiboApi;
import com.ry.weibo.WeiboUtils;
import com.ry.weibo.adapter.GridSpacingItemDecoration;
import com.ry.weibo.adapter.ReleasedPhotoAdapter;
import com.ry.weibo.event.WiboRelesedEvent;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.json.JSONObject;

public class ReleasedActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Request code for the multi image selector, used both by the placeholder tap and by the
     * default operation from the launch intent.
     */
    private static final int REQUEST_IMAGE = 1298;
    /**
     * Request code for BigPictureActivity, which may hand back an edited picture list.
     */
    private static final int REQUEST_IMAGE_BIG = 1230;
    /**
     * Defaults to 0. After a selector result, it decides between appending when it points at the
     * last slot and replacing when it points at an earlier one. It is reset to 0 after each
     * result.
     */
    private int mlastClickItemPosition;//点击的Item的位置
    /**
     * Launch extra: "photograph" opens the camera directly, and "select" opens the gallery
     * selector without a camera tile, as soon as the screen starts.
     */
    public static final String EXTRA_KEY_DEFAULT_OPERATION = "operation";
    public static final String EXTRA_VALUE_PHOTOGRAPH = "photograph";
    public static final String EXTRA_VALUE_SELECT = "select";
    //是否含有默认操作
    private boolean hasDefaultOperation = false;


    private FcTitleBar mTitle;
    private RecyclerView mRecyclerView;
    private ReleasedPhotoAdapter mAdapter;
    private ArrayList<String> mDatas;
    private TextView mTvRightButton;
    private EditText mEtMsg;
    private RadioGroup mRbRange;
    private RelativeLayout mRlLocation;
    private TextView mTvLocation;
    private String mAddImg = "";
    /**
     * Stays null until a location lookup returns, and is passed to releasWeibo as it is.
     */
    private AddrItem mAddrItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_released);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initViews must run first because initDatas uses mRecyclerView and mRbRange. The share
        // handler runs last because it needs mDatas, mAdapter and mAddImg.
        initViews();
        initDatas();
        receiveShareFromeOhers(getIntent());
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    protected boolean isNeedCustomTransitionAnimation() {
        return true;
    }

    @Override
    protected boolean isNeedSlidFinish() {
        return false;
    }

    private void initViews() {
        mTitle = (FcTitleBar) findViewById(R.id.title_released);
        mTitle.setTitle("");
        // Sending needs a logged-in account. Without one, the user is routed to the login or
        // binding flow and nothing is posted.
        mTitle.setRightTextButton("发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountCenterMgr.getInstance().getAccountInfo() == null) {
                    FlowCenterMgr.instance().auto2LoginOrBindind(ReleasedActivity.this);
                    return;
                }
                releasedWeibo();
            }
        });
        mTitle.setLeftClickFinish(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_photos);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtil.dip2px(this, 5.0f), false));
        mEtMsg = (EditText) findViewById(R.id.et_msg);
        mRbRange = (RadioGroup) findViewById(R.id.rg_range);
        mRlLocation = (RelativeLayout) findViewById(R.id.rl_location);
        mRlLocation.setOnClickListener(this);
        mTvLocation = (TextView) findViewById(R.id.tv_location);
        mTvRightButton = mTitle.getRightTv();
        // Grey marks the send button as having nothing to send. It turns white once there is text
        // or an image.
        mTvRightButton.setTextColor(Color.parseColor("#C0C0C0"));

        mEtMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Grey when the list holds only the placeholder and the trimmed text is blank.
                // This watcher fires only on text edits, so onActivityResult repeats the same
                // check after images change.
                if (mDatas == null || mDatas.isEmpty() || (mDatas.size() == 1 && mDatas.get(0).equals(mAddImg) && FunctionUtil.isEmpty(mEtMsg.getText().toString().trim()))) {
                    mTvRightButton.setTextColor(Color.parseColor("#C0C0C0"));
                } else {
                    mTvRightButton.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });
    }

    private void initDatas() {
        mAddImg = "res://" + getPackageName() + "/" + R.drawable.weibo_release_add;
        mDatas = new ArrayList<>();
        mDatas.add(mAddImg);
        // The adapter is given the same list object, so every change to mDatas must be followed by
        // notifyDataSetChanged.
        mAdapter = new ReleasedPhotoAdapter(this, R.layout.item_rv_released, mDatas);
        mRecyclerView.setAdapter(mAdapter);
        mRbRange.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button only shows a toast here. Visibility is read again at send
                // time: anything other than rb_private is sent as public.
                RadioButton rb = (RadioButton) findViewById(checkedId);
                Toast.makeText(ReleasedActivity.this, rb.getText(), Toast.LENGTH_SHORT).show();
            }
        });

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
               mlastClickItemPosition = position;
                // The placeholder is always last, so tapping the last entry when it is the
                // placeholder means "add images". The selector limit is 10 minus the list size.
                // For example, two images plus the placeholder gives a size of 3 and a limit of 7,
                // which brings the total to nine.
                if (position == mDatas.size() - 1 && mDatas.get(position).equals(mAddImg))//添加按钮
                {
                    MultiImageSelector.create()
                            .showCamera(true)
                            .count(9 - mDatas.size() +1)
                            .multi()
                            .start(ReleasedActivity.this, REQUEST_IMAGE);
                }
                else {
                    // Tapping a real image opens the viewer with a copy that has no placeholder.
                    // Because the placeholder sits at the end, the tapped position is still valid
                    // in the copy.
                    ArrayList<String> tempDatas = new ArrayList<String>();
                    tempDatas.addAll(mDatas);
                    
                    if (tempDatas.get(tempDatas.size() - 1).equals(mAddImg)) {
                        tempDatas.remove(tempDatas.size() - 1);
                    }
                    Intent intent = new Intent(ReleasedActivity.this,BigPictureActivity.class);
                    intent.putExtra("pictures", tempDatas);
                    intent.putExtra("position", position);
                    intent.putExtra("source", "released");
                    startActivityForResult(intent, REQUEST_IMAGE_BIG);
                }


            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // hasDefaultOperation records that the selector was opened automatically, so a cancelled
        // result in onActivityResult closes the whole screen.
        String defaultOperation = getIntent().getStringExtra(EXTRA_KEY_DEFAULT_OPERATION);
        if (!FunctionUtil.isEmpty(defaultOperation)) {
            hasDefaultOperation = false;
            if (defaultOperation.equals(EXTRA_VALUE_PHOTOGRAPH)) {
                MultiImageSelector.create().directStartCamera(true).start(this, REQUEST_IMAGE);
                hasDefaultOperation = true;
            } else if (defaultOperation.equals(EXTRA_VALUE_SELECT)) {
            	
                MultiImageSelector.create()
                .showCamera(false)
                .count(9 - mDatas.size() +1)
                .multi()
                .start(ReleasedActivity.this, REQUEST_IMAGE);
                hasDefaultOperation = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Throttles repeated taps on the same view before dispatching by id.
        FunctionUtil.preventFastClick(v);
        switch (v.getId()) {
            case R.id.rl_location:
                doLocation();
                break;

        }
    }

    private void doLocation() {

        // A new helper is created for each tap. Its callback closes the wait dialog shown just
        // before the lookup starts.
        LocationHelper helper = new LocationHelper();
        helper.addLocationCallback(new LocationHelper.LocationCallback() {

            @Override
            public void onGetAddress(AddrItem addItem) {
                UIUtil.dismissDlg();
                mAddrItem = addItem;
                if(mAddrItem == null)
                {
                    mTvLocation.setText("位置信息获取失败");
                }
                else
                {
                    String address = addItem.getAddress();
                    // The address is split on commas. When there are more than four parts, the
                    // first four are shown joined with no separator. Otherwise a failure text is
                    // shown, but mAddrItem still keeps the returned item and is sent with the
                    // post.
                    String[] addressParts = address.split(",");
                    if(addressParts != null && addressParts.length > 4)
                    {
                        StringBuffer sb = new StringBuffer();
                        sb.append(addressParts[0]).append(addressParts[1]).append(addressParts[2]).append(addressParts[3]);
                        mTvLocation.setText(sb.toString());
                    }
                    else
                    {
                        mTvLocation.setText("位置信息获取失败");
                    }
                }
            }
        });
        UIUtil.showWaitDialog(this,"正在获取位置信息，请稍等");
        helper.startLocationWithAutoStop(FlowCenterMgr.getAppContext());


    }

    private void releasedWeibo() {
        final String msg = mEtMsg.getText().toString().trim();
        // With no image and blank text, this returns without any message.
        if (mDatas == null || mDatas.isEmpty() || (mDatas.size() == 1 && mDatas.get(0).equals(mAddImg)) && FunctionUtil.isEmpty(msg)) {
            return;
        }
        UIUtil.showWaitDialog(this, "正在为您发布，请稍等...");
        if (mDatas == null || mDatas.isEmpty() || (mDatas.size() == 1 && mDatas.get(0).equals(mAddImg))) {
            // Text-only post: no upload is needed, so an empty image string is sent.
            WeiboApi.releasWeibo("", msg, mRbRange.getCheckedRadioButtonId() != R.id.rb_private, mAddrItem);
        } else {
            // The callback runs on the UI thread and gets a map from local path to remote URL,
            // where an empty value means that upload failed.
            upLoadPics(new SimpleCallBack<ConcurrentHashMap<String, String>>() {//上传图片
                @Override
                public void onResult(ConcurrentHashMap<String, String> upPicsUrlArry) {
                    String failIndexStr = "";
                    String imgUrls = "";
                    // Walks mDatas in grid order so the URLs keep the displayed order. Failures
                    // are recorded as 1-based grid positions. For example, with [a, b, c,
                    // placeholder] where only b fails, imgUrls becomes "ua,uc" and failIndexStr
                    // becomes "2".
                    for (int i = 0; i < mDatas.size(); i++) {
                        String path = mDatas.get(i);
                        if (path.equals(mAddImg))
                            continue;
                        String url = upPicsUrlArry.get(path);
                        if (!FunctionUtil.isEmpty(url)) {
                            imgUrls += url + ",";
                        } else {
                            failIndexStr += (i + 1) + ",";
                        }
                    }

                    // Each piece was appended with a trailing comma, which is removed here.
                    imgUrls = FunctionUtil.isEmpty(imgUrls) ? "" : imgUrls.substring(0, imgUrls.length() - 1);
                    failIndexStr = FunctionUtil.isEmpty(failIndexStr) ? "" : failIndexStr.substring(0, failIndexStr.length() - 1);
                    // If any upload failed, the wait dialog is replaced by a confirmation. If the
                    // user confirms, the post goes out with only the URLs that succeeded, which is
                    // an empty string if every upload failed.
                    if (!FunctionUtil.isEmpty(failIndexStr)) {
                        UIUtil.dismissDlg();
                        final String imgUrlsTemp = imgUrls;
                        UIUtil.showSureDlg(ReleasedActivity.this, "第" + failIndexStr + "张图片上传失败，继续发布？", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIUtil.dismissDlg();
                                UIUtil.showWaitDialog(ReleasedActivity.this, "正在为您发布，请稍等...");
                                WeiboApi.releasWeibo(imgUrlsTemp, msg, mRbRange.getCheckedRadioButtonId() != R.id.rb_private, mAddrItem);
                            }
                        });
                    } else {
                        WeiboApi.releasWeibo(imgUrls, msg, mRbRange.getCheckedRadioButtonId() != R.id.rb_private, mAddrItem);
                    }

                }
            });
        }
    }

    ///实现多线程上传图片
    private void upLoadPics(final SimpleCallBack<ConcurrentHashMap<String, String>> callBack) {
        // A set drops duplicate paths, so each file is uploaded once. Its size is also the number
        // of results the completion check waits for.
        final HashSet<String> tempPuresPathArray = new HashSet<String>();
        for (String tempPath : mDatas) {
            if (tempPath.equals(mAddImg))
                continue;
            tempPuresPathArray.add(tempPath);
        }


        // Written concurrently by the pool threads. Each path gets either its URL or an empty
        // string, so the map always reaches the set size.
        final ConcurrentHashMap<String, String> imgPathMap = new ConcurrentHashMap<String, String>();
        // Two threads can both see the map as full. compareAndSet lets only the first one post the
        // callback.
        final AtomicBoolean callbackPosted = new AtomicBoolean(false);
        for (final String tempPurePath : tempPuresPathArray) {
            ThreadFactory.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    String newImgPath = "";
                    // Paths ending in "gif" skip compression and are uploaded as they are.
                    if (!tempPurePath.endsWith("gif")) {
                        newImgPath = LGImgCompressor.getInstance(ReleasedActivity.this).
                                compressImage(tempPurePath, 720, 1080, 1000);
                    }
                    // Falls back to the original file when compression returned an empty path or a
                    // file that does not exist.
                    HttpResponseResultModel httpResponseResultModel = WeiboApi.uploadImg(FunctionUtil.isEmpty(newImgPath) || !new File(newImgPath).exists() ? tempPurePath : newImgPath);
                    try {
                        // The "data" field of the JSON reply is taken as the remote URL. Any
                        // exception, such as a null or non-JSON result, stores an empty string
                        // instead.
                        JSONObject jsonObject = new JSONObject(httpResponseResultModel.getResult());
                        String responseUrl = jsonObject.optString("data");
                        imgPathMap.put(tempPurePath, responseUrl);
                    } catch (Exception e) {
                        imgPathMap.put(tempPurePath, "");
                    } finally {
                        // This runs in finally so that success and failure both count toward
                        // completion. Only the task that makes the map full posts the callback.
                        if (imgPathMap.size() == tempPuresPathArray.size() && callbackPosted.compareAndSet(false, true)) {
                            ReleasedActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onResult(imgPathMap);
                                }
                            });

                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // "select_result" holds the chosen local paths.
                List<String> path = data.getStringArrayListExtra("select_result");
                // Tapping the placeholder replaces it with the chosen paths and adds it back only
                // while there are fewer than nine entries. For example, [a, placeholder] with
                // three picks becomes [a, x, y, z, placeholder].
                if(mlastClickItemPosition == mDatas.size() -1){
                    mDatas.remove(mlastClickItemPosition);
                    mDatas.addAll(path);
                    if (mDatas.size() < 9) {
                        mDatas.add(mAddImg);
                    }
                }
                else {
                    // An earlier slot is replaced in place by the first chosen path.
                    mDatas.remove(mlastClickItemPosition);
                    mDatas.add(mlastClickItemPosition,path.get(0));
                }

                if (mDatas.size() > 9) {
                    for (int i = 9; i < mDatas.size(); i++) {
                        mDatas.remove(i);
                    }
                }
                mAdapter.notifyDataSetChanged();
            } else if (!FunctionUtil.isEmpty(getIntent().getStringExtra(EXTRA_KEY_DEFAULT_OPERATION))) {
                if (hasDefaultOperation) {
                    ReleasedActivity.this.finish();
                }
            }
            // Reset after every selector result. Later selector results therefore append only
            // while the list has a single entry.
            mlastClickItemPosition = 0;
            hasDefaultOperation = false;
        }

        if(requestCode == REQUEST_IMAGE_BIG)
        {
            if(resultCode == RESULT_OK)
            {
                // The viewer may have removed pictures. The list is rebuilt from its result and
                // the placeholder is added back when there is room.
                List<String> picList = (List<String>)(data == null ? null:data.getSerializableExtra("pictures"));
                mDatas.clear();
                if(picList != null)
                {
                    mDatas.addAll(picList);
                }
                if(mDatas.size() < 9)
                {
                    mDatas.add(mAddImg);
                }

                mAdapter.notifyDataSetChanged();
            }
        }
        // Recomputes the send button colour because image changes do not trigger the text watcher.
        if (mDatas == null || mDatas.isEmpty() || (mDatas.size() == 1 && mDatas.get(0).equals(mAddImg)) && FunctionUtil.isEmpty(mEtMsg.getText().toString().trim())){
            mTvRightButton.setTextColor(Color.parseColor("#C0C0C0"));
        }else {
            mTvRightButton.setTextColor(getResources().getColor(R.color.white));
        }

    }

    /**
     * EventBus calls this on the main thread for each release result. Response code "0000" counts
     * as success and closes the screen. Any other code, or a null response, shows an error toast.
     */
    public void onEventMainThread(WiboRelesedEvent event) {
        UIUtil.dismissDlg();
        WeiboBeanResponse weiboBeanResponse = event.getWeiboListResponse();
        boolean isSuccess = weiboBeanResponse != null && "0000".equals(weiboBeanResponse.getCode());
        if (isSuccess) {
            Toast.makeText(this, "帖子已发送，请等待审核...", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            WeiboUtils.showErroToast(this, weiboBeanResponse, "发布失败");
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves at once when nothing has been entered. Otherwise it asks for confirmation before
        // finishing.
        if ((mDatas == null || mDatas.isEmpty() || (mDatas.size() == 1 && mDatas.get(0).equals(mAddImg) && FunctionUtil.isEmpty(mEtMsg.getText().toString().trim())))) {
            super.onBackPressed();
        } else {
            UIUtil.showSureDlg(this, "退出此次编辑？", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the list including the placeholder. The restore below refills the existing list in
        // place, so the adapter, which holds the same list, sees the restored entries.
        outState.putSerializable("dataSave", mDatas);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mDatas == null) {
            mDatas = (ArrayList<String>) savedInstanceState.getSerializable("dataSave");
        } else {
            mDatas.clear();
            mDatas.addAll((Collection<? extends String>) savedInstanceState.getSerializable("dataSave"));
        }
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    /**
     * Prefills the screen from a share intent. A plain-text share becomes the message, with the
     * subject on its own line first when present. A single image or up to nine images are added to
     * the grid. Returns true only when the share was used.
     */
    private boolean receiveShareFromeOhers(Intent sharedIntent) {
        if (sharedIntent == null)
            return false;

        String action = sharedIntent.getAction();
        String type = sharedIntent.getType();
        if (FunctionUtil.isEmpty(action) || FunctionUtil.isEmpty(type))
            return false;

        if (action.equals(Intent.ACTION_SEND)) {
            if (type.equals("text/plain")) {
                String sharedText = sharedIntent.getStringExtra(Intent.EXTRA_TEXT);
                String subejct = sharedIntent.getStringExtra(Intent.EXTRA_SUBJECT);
                if (FunctionUtil.isEmpty(sharedText) && FunctionUtil.isEmpty(subejct))
                    return false;
                if (FunctionUtil.isEmpty(subejct))
                    mEtMsg.setText("" + sharedText);
                else
                    mEtMsg.setText(subejct + "\n" + sharedText);
                return true;
            } else if (type.startsWith("image/")) {
                Uri imageUri = sharedIntent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri == null)
                    return false;
                List<String> paths = new ArrayList<String>();
                paths.add(imageUri.toString());
                if (!paths.isEmpty()) {
                    // Called from onCreate, where mlastClickItemPosition is 0 and mDatas holds
                    // only the placeholder, so this takes the append branch.
                    if(mlastClickItemPosition == mDatas.size() -1){
                        mDatas.remove(mlastClickItemPosition);
                        mDatas.addAll(paths);
                        if (mDatas.size() < 9) {
                            mDatas.add(mAddImg);
                        }
                    }
                    else {
                        mDatas.remove(mlastClickItemPosition);
                        mDatas.add(mlastClickItemPosition,paths.get(0));
                    }
                    mAdapter.notifyDataSetChanged();
                    mlastClickItemPosition = 0;
                    hasDefaultOperation = false;
                }

                return true;
            }
        } else if (action.equals(Intent.ACTION_SEND_MULTIPLE) && type.startsWith("image/")) {
            ArrayList<Uri> imageUris = sharedIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (imageUris == null || imageUris.isEmpty())
                return false;
            // More than nine shared images shows a notice, and only the first nine are taken. With
            // twelve, for example, nine paths are added and no placeholder is re-added, because
            // the list already holds nine.
            if (imageUris.size() > 9) {
                Toast.makeText(this, "最多一次只能分享9张图片哦", Toast.LENGTH_LONG).show();
            }

            List<String> paths = new ArrayList<String>();
            for (int i = 0; i < (imageUris.size() > 9 ? 9 : imageUris.size()); i++) {
                paths.add(imageUris.get(i).toString());
            }
            if (!paths.isEmpty()) {
                if(mlastClickItemPosition == mDatas.size() -1){
                    mDatas.remove(mlastClickItemPosition);
                    mDatas.addAll(paths);
                    if (mDatas.size() < 9) {
                        mDatas.add(mAddImg);
                    }
                }
                else {
                    mDatas.remove(mlastClickItemPosition);
                    mDatas.add(mlastClickItemPosition,paths.get(0));
                }

                mAdapter.notifyDataSetChanged();
                mlastClickItemPosition = 0;
                hasDefaultOperation = false;
            }
            return true;
        }


        return false;
    }


}
