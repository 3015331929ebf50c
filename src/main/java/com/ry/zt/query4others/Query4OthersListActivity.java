/*
 * Shows the signed-in user's list of friends whose usage can be looked up, held in mDatas and
 * drawn by a Query4OthersListAdapter with one header and one footer row. onCreate builds the
 * views, registers with EventBus, then starts an asynchronous list query whose result comes back
 * as a FriendFlowListResponse event. FriendInfo events append a new friend. FriendFlowEvent events
 * replace one friend's row, re-sort the list and re-post it as a list response. Deletes run on a
 * thread pool and change mDatas only on the UI thread. A share button appears only when a matching
 * config entry and an account both exist, and it builds its token off the main thread.
 */
package com.ry.zt.query4others;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanodor.core.adapter.recycleview.BaseQuickAdapter;
import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.base.api.BaseApi;
import com.mivatec.common.base.ui.BaseFragmentActivity;
import com.mivatec.common.div.FcTitleBar;
import com.mivatec.common.network.BaseResponse;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.RSAUtil;
import com.mivatec.common.utils.ThreadFactory;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.fclib.R;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.query.bean.CurrAcuResponse;
import com.ry.zt.query4others.bean.FriendFlowEvent;
import com.ry.zt.query4others.bean.FriendFlowListResponse;
import com.ry.zt.query4others.bean.FriendInfo;
import com.ry.zt.query4others.bean.FriendRelationChangedEvent;
import com.ry.zt.resource.ResourceBean;
import com.ry.zt.resource.ResourceMgr;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 帮好友查
 */
public class Query4OthersListActivity extends BaseFragmentActivity implements View.OnClickListener {

    private FcTitleBar mFcTitleBar;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private View mViewHeader;
    private View mViewFooter;
    private Query4OthersListAdapter mAdapter;
    /**
     * Backing list shared with the adapter by reference, so every change here needs
     * notifyDataSetChanged before it shows. The delete path subtracts one from adapter positions
     * to skip the header row.
     */
    private List<CurrAcuResponse> mDatas;
    private TextView mTvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query4others);
        initViews();
        // Registration comes before initDatas starts the list query, so the FriendFlowListResponse
        // that the query posts has a subscriber here.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initDatas();
    }

    private void initViews() {
        mFcTitleBar = (FcTitleBar) findViewById(R.id.title_query4others);
        mFcTitleBar.setLeftClickFinish(this);
        mFcTitleBar.setTitle("帮TA查");
        // Looks for the share entry among the cached system_config resources; with no cache, an
        // empty cache or no matching key, no share button is added.
        final List<ResourceBean> beans = ResourceMgr.getInstance().getCache("system_config");
        ResourceBean resourceBean = null;
        if (beans != null && !beans.isEmpty()) {
            for (ResourceBean bean : beans) {
                if ("query4other_share".equals(bean.getKey())) {
                    resourceBean = bean;
                    break;
                }
            }
        }
        if (resourceBean != null && AccountCenterMgr.getInstance().getAccountInfo() != null) {
            final ResourceBean resourceBeanF = resourceBean;
            mFcTitleBar.setRightTextButton("分享", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIUtil.dismissDlg();
                    // Fetching the public key is a network call, so the token is built on a new
                    // thread and the outcome is posted back with runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                final String casId = AccountCenterMgr.getInstance().getAccountInfo().getCasId();
                                String key = BaseApi.requestPublickey();
                                // The account's casId is encrypted with the fetched key, and the
                                // result is URL-encoded as UTF-8 before it goes into the share
                                // link's token parameter.
                                final String token = RSAUtil.encryptByCertificate(casId, key);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UIUtil.dismissDlg();
                                        try {
                                            FlowCenterMgr.getFcLibTools().getILogicTool().handleShareTask(
                                                    Query4OthersListActivity.this, resourceBeanF.getCname(),
                                                    resourceBeanF.getDealParam(),
                                                    "http://wap.share.example/download/helpflow?token=" +
                                                            URLEncoder.encode(token, "utf-8"),
                                                    "", resourceBeanF.getIcon(),
                                                    "", "");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            } catch (Exception e) {
                                // Any failure while fetching the key or encrypting ends here, and
                                // the user sees a failure toast instead of the share task.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UIUtil.dismissDlg();
                                        Toast.makeText(Query4OthersListActivity.this, "分享失败，请稍后再试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        }
                    }).start();

                }
            });
        }


        mRecyclerView = (RecyclerView) findViewById(R.id.rv_query4ohers);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);

        mTvEmpty = new TextView(this);
        mTvEmpty.setGravity(Gravity.CENTER);
        mTvEmpty.setTextColor(Color.parseColor("#9d9d9d"));
        mTvEmpty.setText("你还没有授权的好友");
        mTvEmpty.setBackgroundResource(R.drawable.zt_common_bg_white_lines_t_b);
        mTvEmpty.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this, 0)));

        // Header and footer are inflated with the RecyclerView as parent but not attached, so they
        // get its layout params. The footer's add button is routed to this activity's onClick.
        mViewFooter = LayoutInflater.from(this).inflate(R.layout.item_query4others_list_footer, mRecyclerView, false);
        mViewFooter.findViewById(R.id.btn_query4others_add).setOnClickListener(this);
        mViewHeader = LayoutInflater.from(this).inflate(R.layout.item_query4others_list_header, mRecyclerView, false);

    }


    private void initDatas() {
        mDatas = new ArrayList<>();
        // The adapter passes its own position, which counts the header, and the delete asks for
        // confirmation before it calls the API on the thread pool.
        mAdapter = new Query4OthersListAdapter(this, R.layout.item_query4others_list, mDatas) {
            @Override
            void onDelete(final int position) {
                UIUtil.showSureDlg(Query4OthersListActivity.this, "确定删除该好友？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtil.dismissDlg();
                        UIUtil.showWaitDialog(Query4OthersListActivity.this, "正在为您移除好友...");
                        ThreadFactory.getThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The offset of 1 skips the header row. The friend's fcasId
                                // identifies which relation to delete. A row without friend info
                                // sends no request and counts as a failed delete.
                                CurrAcuResponse target = mDatas.get(position - 1);
                                BaseResponse rsp = target.getFriendInfo() == null ? null : Query4OthersApi.deleteFriend(target.getFriendInfo().getFcasId());
                                // Only a non-null response with code "0000" counts as success. A
                                // RELATION_DELECED event then carries the removed friend to other
                                // subscribers, and any other result shows an error toast built
                                // from the response.
                                final boolean deleted = rsp != null && "0000".equals(rsp.getCode());
                                if (deleted) {
                                    FriendRelationChangedEvent event = new FriendRelationChangedEvent(FriendRelationChangedEvent.RELATION_DELECED
                                            , mDatas.get(position - 1).getFriendInfo());
                                    EventBus.getDefault().post(event);
                                } else {
                                    FunctionUtil.showErroToast(Query4OthersListActivity.this, rsp, "删除好友失败");
                                }
                                // The row is removed from mDatas on the UI thread because the
                                // adapter reads this list during layout. On failure the list is
                                // only redrawn, and the wait dialog is closed in both cases.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (deleted)
                                            mDatas.remove(position - 1);
                                        mAdapter.notifyDataSetChanged();
                                        UIUtil.dismissDlg();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        };
        // Header and footer are added before the adapter is set, so the first layout already
        // includes both.
        mAdapter.addHeaderView(mViewHeader);
        mAdapter.addFooterView(mViewFooter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(Query4OthersListActivity.this, Query4OthersDetailActivity.class);
                intent.putExtra("friend_flow", mDatas.get(position));
                Query4OthersListActivity.this.startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // The wait dialog stays open until onEventMainThread(FriendFlowListResponse) dismisses it
        // when the query result arrives.
        UIUtil.showWaitDialog(this, "正在获取好友信息，请稍等...");
        Query4OthersApi.queryFlowListAsyn();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_query4others_add:
                startActivity(new Intent(this, Query4OthersAuthActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * Appends a newly added friend as a row with no usage data yet, so the adapter shows "-"
     * values. It then starts a usage query for that friend, and a later FriendFlowEvent with the
     * same fcasId can replace the row.
     */
    public void onEventMainThread(FriendInfo friendInfo) {
        CurrAcuResponse currAcuResponse = new CurrAcuResponse();
        currAcuResponse.setFriendInfo(friendInfo);
        mDatas.add(currAcuResponse);
        mAdapter.notifyDataSetChanged();
        Query4OthersApi.queryFlowAnsy(this, 2, friendInfo);

    }

    public void onEventMainThread(FriendFlowListResponse response) {
        // Events can arrive after the activity starts finishing, and these are ignored so that no
        // dialog is shown on a closing screen.
        if (isFinishing())
            return;
        UIUtil.dismissDlg();

        // Any code other than "0000" shows a tip, and dismissing the tip closes the activity. The
        // tip's second half depends on what FunctionUtil.is3GNetwork reports.
        if (!"0000".equals(response.getCode())) {
            UIUtil.showTipDlg(this, "获取好友列表失败，"
                    + (FunctionUtil.is3GNetwork(this) ? "请稍后再试" : "请检查您的网络，稍后再试")
                    , new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
            return;
        }

        // A null friend list leaves the current rows as they are. Otherwise the whole list is
        // replaced, not merged.
        if (response.getFriendFlows() == null) {
            return;
        } else {
            mDatas.clear();
            mDatas.addAll(response.getFriendFlows());
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rows with a zero total sort after rows with data, and rows with data are ordered by
     * remaining amount, smallest first. Example: totals 0, 5 and 8 with left values 3 and 1 for
     * the last two sort as left 1, left 3, then the zero-total row.
     */
    Comparator<CurrAcuResponse> comparator = new Comparator<CurrAcuResponse>() {
        @Override
        public int compare(CurrAcuResponse o1, CurrAcuResponse o2) {

            if (o1.getTotalAll() == 0 && o2.getTotalAll() == 0)
                return 0;
            if (o1.getTotalAll() == 0 && o2.getTotalAll() != 0)
                return 1;
            if (o1.getTotalAll() != 0 && o2.getTotalAll() == 0)
                return -1;
            return o1.getLeftAll() > o2.getLeftAll() ? 1 : (o1.getLeftAll() < o2.getLeftAll() ? -1 : 0);
        }
    };

    public void onEventMainThread(FriendFlowEvent event) {
        CurrAcuResponse response = event.getCurrAcuResponse();
        if (response == null || response.getFriendInfo() == null)
            return;
        FriendInfo info = response.getFriendInfo();
        if (FunctionUtil.isEmpty(info.getFcasId()))
            return;

        // If several rows share the fcasId, the loop ends with the last match. Rows without friend
        // info are skipped.
        int index = -1;
        for (int i = 0; i < mDatas.size(); i++) {
            CurrAcuResponse item = mDatas.get(i);
            if (item.getFriendInfo() != null) {
                if (info.getFcasId().equals(item.getFriendInfo().getFcasId())) {
                    index = i;
                }
            }
        }
        if (index == -1)
            return;
        // The matched row is replaced in place and the whole list is then re-sorted, so the
        // updated friend can move to a new position.
        mDatas.remove(index);
        mDatas.add(index, response);
        Collections.sort(mDatas, comparator);
        mAdapter.notifyDataSetChanged();

        // Posts a copy of the whole list as a successful list response so that other subscribers
        // get the update. This activity also receives it and clears mDatas before it copies from
        // the event's list, so the list must be a separate list rather than mDatas itself.
        FriendFlowListResponse flowList = new FriendFlowListResponse();
        flowList.setCode("0000");
        List<CurrAcuResponse> temp = new ArrayList<>();
        temp.addAll(mDatas);
        flowList.setFriendFlows(temp);
        EventBus.getDefault().post(flowList);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that events posted after destruction are not delivered to this finished
        // activity.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


}
