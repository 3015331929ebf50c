/*
 * Shows the account tab. init looks up the header views and menu rows, then attaches their
 * handlers through initListener. onResume refreshes the nickname and avatar from
 * AppConfig.userInfo every time the fragment comes back to the foreground, so a login made on
 * another screen shows up on return. AppConfig.isLogin decides both what the header shows and
 * whether header taps start the login or binding flow. Most rows open another screen and then log
 * an analytics event under the category "USER".
 */
package com.mivatec.wxcs.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanodor.activity.ActivityStarter;
import com.quanodor.config.AppConfig;
import com.quanodor.core.base.BaseLazyFragment;
import com.quanodor.core.common.analyze.AnalyzeTools;
import com.quanodor.core.common.image.ImageLoaderUtil;
import com.quanodor.repository.DataLikedHelper;
import com.quanodor.repository.OnActionCallback;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.main.FlowCenterMgr;
import com.mivatec.wxcs.ActivityStarterExt;
import com.mivatec.wxcs.R;

public class AccountFragment extends BaseLazyFragment {
    private ImageView settingAvatar;
    private TextView settingNickname;

    private LinearLayout settingReleaseBtn;
    private LinearLayout settingRecordBtn;
    private LinearLayout settingFollowBtn;
    private LinearLayout settingCollectBtn;
    private RelativeLayout settingMessageBtn;
    private RelativeLayout settingMediaBtn;
    private RelativeLayout settingSetupBtn2;
    @Override
    public void init() {
        settingAvatar = (ImageView)findViewById(R.id.settingAvatar);
        settingNickname = ( TextView )findViewById(R.id.settingNickname);

        settingReleaseBtn = (LinearLayout)findViewById(R.id.settingPublishBtn);
        settingRecordBtn = (LinearLayout)findViewById(R.id.settingRecordBtn);
        settingFollowBtn = (LinearLayout)findViewById(R.id.settingFollowBtn);
        settingCollectBtn = (LinearLayout)findViewById(R.id.settingCollectBtn);
        settingMessageBtn = (RelativeLayout)findViewById(R.id.settingMessageBtn);
        settingMediaBtn = (RelativeLayout)findViewById(R.id.settingMediaBtn);
        settingSetupBtn2 = (RelativeLayout)findViewById(R.id.settingSetupBtn2);
        // Must run after every findViewById above, because initListener calls setOnClickListener
        // on these fields and would hit null if it ran first.
        initListener();
    }


    /**
     * Left empty; all setup is done in init and onResume.
     */
    @Override
    protected void initData() {

    }
    private void initListener(){
        // The head area only reacts while logged out; when logged in, a tap here does nothing.
        findViewWithClick(R.id.flay_head, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AppConfig.isLogin()){
                    FlowCenterMgr.instance().auto2LoginOrBindind(getActivity());
                }
            }
        });
        // The avatar has two roles. Logged out, it starts the login or binding flow. Logged in, it
        // opens the single large image screen with the tapped view and the user's icon URL.
        settingAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AppConfig.isLogin()){
                    FlowCenterMgr.instance().auto2LoginOrBindind(getActivity());
                }else {
                    ActivityStarterExt.jumpToSingleBigImage(getActivity(),view,AppConfig.userInfo.getUserIcon());
                }
            }
        });

        settingReleaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至“我的发布”
                ActivityStarter.jumpToSelfPublish(getActivity());
                AnalyzeTools.getInstance()
                        .onEvent(getActivity(), "USER", "self_publish");
            }
        });

        settingRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast("点赞评论记录");
            }
        });

        settingFollowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        settingCollectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至“收藏”
                DataLikedHelper.getInstance().loadData(new OnActionCallback() {
                    @Override
                    public void onAction(int action) {
                        if(DataLikedHelper.getInstance().getLikedMap().size()>0){
                            ActivityStarterExt.jumpToLikedScan(getActivity());
                        }else {
                            toast("暂无收藏");
                        }
                    }
                });
                AnalyzeTools.getInstance()
                        .onEvent(getActivity(), "USER", "collect");
            }
        });

        settingMessageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至“消息”
                ActivityStarter.jumpToMessageList(getActivity());
                AnalyzeTools.getInstance()
                        .onEvent(getActivity(), "USER", "msg");
            }
        });

        settingMediaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至“订单列表”
                DistributeCenterMgr.getInstance()
                        .distributeModuleAction(getActivity(),
                                "order_list", "", 3006);
                AnalyzeTools.getInstance()
                        .onEvent(getActivity(), "USER", "orderlist");
            }
        });

        settingSetupBtn2.setOnClickListener(view -> {
            //跳转至“设置”
            ActivityStarterExt.jumpToSetting(getActivity());
            AnalyzeTools.getInstance()
                    .onEvent(getActivity(), "USER", "setting");
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first one, so the header always matches the current
        // login state and profile.
        if(AppConfig.isLogin()){
            settingNickname.setText(AppConfig.userInfo.getNickName());
            ImageLoaderUtil.loadSimpleCircleImage(getContext(),AppConfig.userInfo.getUserIcon(),settingAvatar);
        }else {
            // When logged out, the greeting text and launcher icon replace whatever an earlier
            // logged-in session left in the header.
            settingNickname.setText("嗨，你好");
            settingAvatar.setImageResource(R.mipmap.ic_launcher);
        }
    }

    @Override
    public int setBaseContentView() {
        return R.layout.fragment_account;
    }

}
