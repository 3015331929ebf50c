/*
 * Builds a post from shared content and uploads it through WeiboApi. Incoming intents (a custom
 * web-image action, shared text with a link, one or many shared images) add entries to imgePaths.
 * handleImageData then rebuilds the PublishAdapter grid from that list, so the list and the grid
 * rows stay in the same order. A shared link is fetched with OkHttp and parsed with Jsoup, and its
 * title and up to three image URLs replace the message text and the grid. On publish, each path
 * becomes a local file or cached web image, and the files go up with the message and any shown
 * link.
 */
package com.quanodor.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ry.weibo.adapter.GridSpacingItemDecoration;
import com.quanodor.adapter.PublishAdapter;
import com.quanodor.core.AppHelper;
import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.quanodor.core.base.XBaseActivity;
import com.quanodor.core.common.image.ImageLoaderUtil;
import com.quanodor.core.common.okhttp.HttpResultCallback;
import com.quanodor.core.common.okhttp.OkhttpManager;
import com.quanodor.core.util.LogUtils;
import com.quanodor.core.util.PathUtils;
import com.quanodor.core.util.ScreenUtil;
import com.quanodor.core.util.StringUtils;
import com.quanodor.model.PublishEntity;
import com.quanodor.model.WebParseBean;
import com.quanodor.module.R;
import com.quanodor.repository.DataCacheHelper;
import com.quanodor.repository.DataChangeHelper;
import com.quanodor.repository.WeiboApi;
import com.quanodor.repository.callback.IWeiboSave;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class SharePublishActivity extends XBaseActivity {
    private RecyclerView mRecyclerView;
    private PublishAdapter mAdapter;
    private EditText mEtMsg;
    /**
     * Used only as the initial capacity of the path lists. Nothing in this class stops imgePaths
     * from growing past it.
     */
    public static int MAX_IMAGES_COUNT = 3;

    /**
     * onActivityResult accepts a picker result only under this code and then replaces imgePaths
     * with the returned selection.
     */
    public static final int REQUEST_SELECT_IMAGES_CODE = 101;


    WeiboApi api;

    TextView bt_share, tv_link;
    /**
     * Holds local file paths and http URLs, one per grid row and in the same order as the
     * adapter's items. Deletion depends on that order.
     */
    List<String> imgePaths = new ArrayList<>(MAX_IMAGES_COUNT);

    int actionType = 1;

    /**
     * Custom intent action whose string extra "WEB_IMAGE" carries a single image URL to add to the
     * grid.
     */
    public static final String WEB_IMAGE_SHARE = "web.image.share";


    @Override
    public int setBaseContentView() {
        return R.layout.activity_publish;
    }

    @Override
    public void init() {
        mRecyclerView = findViewById(R.id.rv_photos);
        mEtMsg = findViewById(R.id.et_msg);
        tv_link = findViewById(R.id.tv_link);

        findViewWithClick(R.id.iv_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bt_share = (TextView) findViewWithClick(R.id.btn_publish, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPublishClick();
            }
        });


        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtil.dp2px(this, 5), false));
        initDatas();

    }

    private void initDatas() {
        api = new WeiboApi();
        mAdapter = new PublishAdapter(true);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PublishEntity entity = mAdapter.getItem(position);
                handleImageClick(view, entity);
            }
        });
        mAdapter.setOnDeleteClick(new PublishAdapter.OnDeleteClick() {
            @Override
            public void OnDelete(int position, PublishEntity entity) {
                // The row and the path are removed at the same index, which keeps the two lists
                // aligned. handleImageData then rebuilds the grid, which also recalculates whether
                // delete buttons show.
                mAdapter.remove(position);
                mAdapter.notifyItemRemoved(position);

                imgePaths.remove(position);
                handleImageData();
            }
        });
        // The grid is drawn once with the current paths before the launching intent adds anything.
        handleImageData();

        handleIntent(this.getIntent());
    }

    private void doPublishClick() {
        // With no image paths, publishing does nothing: no dialog, no request.
        if (imgePaths == null || imgePaths.size() == 0) {
            return;
        }

        List<File> files = new ArrayList<>();
        for (int i = 0, len = imgePaths.size(); i < len; i++) {
            // A web image goes up as the copy the grid loaded into Glide's disk cache. Only entries
            // that exist as files are uploaded. The request still goes out if no file remains.
            File file = StringUtils.isHttpUrl(imgePaths.get(i)) ? ImageLoaderUtil.getCacheFile(imgePaths.get(i)) : new File(imgePaths.get(i));
            if (file != null && file.exists()) {
                files.add(file);
            }
        }

        showLoadingDialog("发布中...");
        LogUtils.w("XX", "doPublishClick---files -" + files.size());
        String content = mEtMsg.getText().toString();
        // The link is sent only when it is visible. handleSharePublish makes it visible after a
        // shared web page is parsed, and otherwise an empty string is sent.
        String linkUrl = tv_link.getVisibility() == View.VISIBLE ? tv_link.getText().toString() : "";
        api.saveShareImagesArticle(files, "2", content, content, linkUrl, new IWeiboSave() {
            @Override
            public void onSaveResult(boolean state) {
                if (state) {
                    // Marks a successful publish under the "publish" key in DataCacheHelper. The
                    // screen then closes 1200 ms later, and the loading dialog stays up until
                    // then.
                    DataCacheHelper.getInstance().put("publish", "OK");
                    toast("发布成功");
                    AppHelper.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SharePublishActivity.this.finish();
                            closeLoadingDialog();
                        }
                    }, 1200);
                } else {
                    // On failure the dialog closes at once and the screen stays open, with its
                    // paths intact, for another try.
                    closeLoadingDialog();
                    toast("发布失败");
                }
                LogUtils.w("XX", "doPublishClick----" + state);
            }
        });
    }

    private void handleImageClick(View view, PublishEntity entity) {
        ActivityStarter.jumpToLargePaper(this, entity.getPath(), "", "分享");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();
        LogUtils.w("XX", "share--action: " + action + "type: " + type);

        // A web-image intent with an empty extra falls through to the checks below. Its action is
        // not a send action, so none of them match.
        if (WEB_IMAGE_SHARE.equals(action)) {
            String imgUrl = intent.getStringExtra("WEB_IMAGE");
            if (!StringUtils.isEmpty(imgUrl)) {
                imgePaths.add(imgUrl);
                handleImageData();
                return;
            }
        }

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("text/")) {

                String contentUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
                String title = "";
                String url = "";
                if (contentUrl != null) {
                    LogUtils.e("XX", "onCreate1: " + contentUrl);
                    title = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                    // text without a link: the whole text is the title and the link stays empty
                    int linkStart = contentUrl.indexOf("http");
                    if (linkStart < 0) {
                        linkStart = contentUrl.length();
                    }
                    if (title == null) {
                        title = contentUrl.substring(0, linkStart);
                    }
                    url = contentUrl.substring(linkStart);
                }


                handleSendText(title, url);
            } else if (type.startsWith("image/")) {
                handleSendImage(intent);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {

            if (type.startsWith("image/")) {
                handleSendMultipleImages(intent);
            }
        }

    }

    void handleSendText(String title, String link) {

        // Only a link that passes isHttpUrl is fetched. The page is parsed asynchronously, and
        // until then the grid shows the current paths.
        if (link != null && StringUtils.isHttpUrl(link)) {
            getHtmlInfo(title, link);
        }
        handleImageData();
    }

    void handleSendImage(Intent intent) {
        // A send without an EXTRA_STREAM URI adds nothing and only redraws the grid.
        Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            String path = PathUtils.getPath(AppHelper.getApplication(), imageUri);
            imgePaths.add(path);
        }
        handleImageData();
    }


    void handleSendMultipleImages(Intent intent) {
        ArrayList<Uri> imageUris =
                intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (imageUris != null) {
            int sn = imageUris.size();
            for (int i = 0; i < sn; i++) {
                // Each URI is resolved to a file path and appended in the order the sender listed
                // them.
                String path = PathUtils.getPath(AppHelper.getApplication(), imageUris.get(i));
                imgePaths.add(path);
            }
        }
        handleImageData();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_IMAGES_CODE && resultCode == RESULT_OK) {
            // The picker's list replaces imgePaths outright, so paths added earlier by shared
            // intents are dropped. data must be non-null here.
            imgePaths = data.getStringArrayListExtra("selectItems");
            handleImageData();
        }
    }

    private void handleImageData() {

        List<PublishEntity> entities = DataChangeHelper.changePublish(imgePaths);
        // With at most one entry the delete buttons are switched off, otherwise they are switched
        // on.
        if (entities != null) {
            mAdapter.setShowDel(entities.size() > 1);
        }

        mAdapter.setNewData(entities);
    }


    /**
     * 访问分享的链接并解析标题与图片
     */
    private void getHtmlInfo(String title, String requestUrl) {

        LogUtils.w("XX", "getHtmlInfo===" + requestUrl);
        OkhttpManager.okHttpGet(requestUrl, new HttpResultCallback() {
            @Override
            public void onHttpResponse(boolean isOk, String content, String message) {

                // Any failure while parsing, including a failed request whose content cannot be
                // parsed, is caught and printed. The screen is then left unchanged.
                try {
                    WebParseBean parseBean = new WebParseBean();

                    parseBean.setLinkUrl(requestUrl);

                    Document doc = Jsoup.parse(content);
                    // The page's own <title> is used only when the shared intent carried no title.
                    String pageTitle = doc.head().getElementsByTag("title").text();

                    Elements elements = doc.getElementsByTag("img");

                    LogUtils.w("XX", "imgs=" + elements);
                    if (elements != null && elements.size() > 0) {
                        String imgStr;
                        List<String> imgTemps = new ArrayList<>();
                        int imgCount = elements.size();
                        for (int i = 0; i < imgCount; i++) {
                            Iterator<Attribute> it = elements.get(i).attributes().iterator();
                            // The abs: prefix makes Jsoup return the src resolved to an absolute
                            // URL, or an empty string when there is no src or it cannot be
                            // resolved.
                            imgStr = elements.get(i).attr("abs:src");
                            boolean canSearch = true;
                            // fall back to the first lazy-load attribute such as data-src
                            while (canSearch && (StringUtils.isEmpty(imgStr) || imgStr.length() < 10)) {
                                if (it.hasNext()) {
                                    Attribute attribute = it.next();

                                    String atrName = attribute.getKey();
                                    if (!atrName.equals("src") && atrName.indexOf("src") != -1) {
                                        imgStr = attribute.getValue();
                                        LogUtils.w("XX", "====imgStr====" + imgStr);
                                        break;
                                    }
                                } else {
                                    canSearch = false;
                                    break;
                                }

                            }
                            // Keeps at most three images, in document order. Each must look like
                            // an http URL longer than 10 characters. Later qualifying images are
                            // ignored once three are held.
                            if (StringUtils.isHttpUrl(imgStr) && imgStr.length() > 10 && imgTemps.size() < 3) {
                                imgTemps.add(imgStr);
                            }

                        }

                        // setImgs is called only when the page has img tags. If tags exist but
                        // none qualify, an empty list is set, and handleSharePublish then clears
                        // the grid.
                        parseBean.setImgs(imgTemps);

                    }

                    if (StringUtils.isEmpty(title)) {
                        parseBean.setTitle(pageTitle);
                    } else {
                        parseBean.setTitle(title);
                    }
                    actionType = 1;
                    handleSharePublish(parseBean);

                    LogUtils.w("XX", "bean=" + parseBean);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }

    private void handleSharePublish(WebParseBean bean) {
        // The page or shared title becomes the editable message, and it is also what
        // doPublishClick sends as the content.
        mEtMsg.setText(bean.getTitle());
        tv_link.setText(bean.getLinkUrl());

        tv_link.setVisibility(View.VISIBLE);
        // Without parsed images the grid keeps its previous rows. Otherwise it and the path list
        // are replaced by entries built from the image URLs.
        if (bean.getImgs() != null) {
            List<PublishEntity> entities = new ArrayList<>();
            imgePaths = new ArrayList<>(MAX_IMAGES_COUNT);
            int imgLen = bean.getImgs().size();
            for (int i = 0; i < imgLen; i++) {
                PublishEntity entity = new PublishEntity(PublishEntity.TYPE_NORMAL, bean.getImgs().get(i));
                entities.add(entity);
                // The path list is rebuilt in step with the new entities, so delete and publish
                // see the same web image URLs that the grid shows.
                imgePaths.add(bean.getImgs().get(i));
            }
            mAdapter.setShowDel(entities.size() > 1);
            mAdapter.setNewData(entities);
        }
    }


}
