/*
 * Shows a two-column grid of six fixed report reasons for the post passed in the "weibo_detail"
 * extra, lets the user pick one, and submits it with WeiboApi.doReport. The result is handled
 * through a WiboChangedEvent received on the EventBus rather than through the request callback.
 * onEventMainThread matches that event against the reported post's theme id before toasting and
 * closing. The subscription runs from onCreate to onDestroy. mSelectedPosition alone drives which
 * box is checked and whether the submit button sends anything.
 */
package com.ry.weibo.ui.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ztweibo.R;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.utils.UIUtil;
import com.ry.weibo.Bean.ReportBean;
import com.ry.weibo.Bean.WeiboBean;
import com.ry.weibo.Bean.WeiboBeanResponse;
import com.ry.weibo.WeiboApi;
import com.ry.weibo.event.WiboChangedEvent;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 举报界面
 */

public class ReportActivity extends BaseFragmentActivity {
    private RecyclerView mRecyclerView;
    private FcTitleBar mTitle;
    private TextView mTvReportUser;
    private CommonAdapter mAdapter;
    private ArrayList<ReportBean> mDatas;
    private WeiboBean mWeiboBean;
    /**
     * Index into mDatas of the chosen reason. It stays -1 until the first tap, and the submit
     * button refuses to send while it is -1.
     */
    private int mSelectedPosition=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check means a second registration of the same subscriber is skipped.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        setContentView(R.layout.activity_report);
        mTitle= (FcTitleBar) findViewById(R.id.title_released);
        mTitle.setLeftClickFinish(this);
        mRecyclerView= (RecyclerView) findViewById(R.id.rv_report);
        mTvReportUser= (TextView) findViewById(R.id.tv_report_user);
        // A WeiboBean parcelable under "weibo_detail" is required: without it mWeiboBean is null
        // and the next line throws.
        mWeiboBean =getIntent().getParcelableExtra("weibo_detail");
        // Html.fromHtml renders the author's nickname in its own font colour between the fixed
        // prefix and suffix text.
        mTvReportUser.setText(Html.fromHtml("举报"+"<font color=\"#536792\">"+mWeiboBean.getNickName()+"</font>"+"发布的信息"));

        mDatas=new ArrayList<>();
        // The first argument is the reason id that doReport sends along with the name. Ids 1 to 6
        // follow list order, so position p holds id p+1.
        mDatas.add(new ReportBean(1,"垃圾营销"));
        mDatas.add(new ReportBean(2,"不实信息"));
        mDatas.add(new ReportBean(3,"有害信息"));
        mDatas.add(new ReportBean(4,"违法信息"));
        mDatas.add(new ReportBean(5,"淫秽色情"));
        mDatas.add(new ReportBean(6,"人身攻击"));

        // Two columns, so the six reasons form three rows.
        GridLayoutManager layoutManager=new GridLayoutManager(this,2);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter=new CommonAdapter<ReportBean>(this,R.layout.item_report,mDatas) {
            @Override
            protected void convert(ViewHolder holder, ReportBean reportBean, int position) {
                holder.setText(R.id.tv_report,reportBean.getReportName());
                CheckBox checkBox= holder.getView(R.id.cb_report);

                // The checked state comes only from mSelectedPosition, not from the bean's
                // selected flag. Each rebind therefore unchecks every row except one, giving a
                // single choice.
                if(mSelectedPosition==position){
                    checkBox.setChecked(true);
                }else {
                    checkBox.setChecked(false);
                }
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                ReportBean bean=mDatas.get(position);
                // This flag is not read by convert. The visible check follows mSelectedPosition,
                // so tapping the same row again leaves it checked.
                bean.setSelected(!bean.isSelected());
                mSelectedPosition =position;
                // A full refresh is needed so the previously checked row is rebound and cleared.
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        findViewById(R.id.btn_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mSelectedPosition ==-1){
                    Toast.makeText(ReportActivity.this,"请选择您举报的理由",Toast.LENGTH_LONG).show();
                    return;
                }
                // The selected position maps straight to its bean. Its id and name go to the
                // server together with the post's theme id.
                ReportBean reportBean=mDatas.get(mSelectedPosition);
                WeiboApi.doReport(mWeiboBean.getThemeId(),
                        reportBean.getReportId(), reportBean.getReportName(),
                        new SimpleCallBack<WeiboBeanResponse>() {
                            @Override
                            public void onResult(WeiboBeanResponse weiboBeanResponse) {
                            }
                        });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(WiboChangedEvent e){
        // Closes any dialog UIUtil is showing before the result is examined.
        UIUtil.dismissDlg();
        WeiboBeanResponse weiboBeanResponse=e.getWeiboListResponse();

        // A null response or any code other than "0000" counts as failure. The screen only toasts
        // and closes when no account is signed in; otherwise it returns and stays open.
        if(weiboBeanResponse == null || !"0000".equals(weiboBeanResponse.getCode())){
            //没有登录
            if(AccountCenterMgr.getInstance().getAccountInfo()==null ){
                Toast.makeText(ReportActivity.this,"举报失败",Toast.LENGTH_LONG).show();
                finish();
            }
            return;
        }

        WeiboBean weiboBean=weiboBeanResponse.getData();
        // Success requires the returned bean to carry the same theme id as the post being
        // reported, so events about other posts are ignored. Failing that, an event flagged as a
        // deletion of this same post id also closes the screen.
        if(weiboBean!=null && mWeiboBean.getThemeId() == weiboBean.getThemeId()){
            Toast.makeText(ReportActivity.this,"举报成功",Toast.LENGTH_LONG).show();
            finish();
        }else if(e.isDelected() && mWeiboBean.getThemeId() == e.getWeiboId()){
            Toast.makeText(ReportActivity.this,"举报成功,该内容已被删除",Toast.LENGTH_LONG).show();
            finish();
        }
    }

}
