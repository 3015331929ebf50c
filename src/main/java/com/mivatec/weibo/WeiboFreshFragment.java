/*
 * Shows the "fresh" feed as a stack of swipeable cards with Ken Burns animated images. initData
 * makes the adapter and WeiboApi and loads page 0. After that, onShow asks for the next page when
 * the user nears the end of the stack. Each reply either replaces the cards (page 0) or appends to
 * them, and it moves the lastThemeId cursor forward. page, lastThemeId and isLoading are the
 * shared paging state: failed or empty replies undo the page increment, so the same page is asked
 * for again next time.
 */
package com.mivatec.weibo;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.quanodor.activity.ActivityStarter;
import com.quanodor.core.adapter.recycleview.BaseViewHolder;
import com.quanodor.core.base.BaseLazyFragment;
import com.quanodor.core.common.analyze.AnalyzeTools;
import com.quanodor.core.common.image.ImageLoaderUtil;
import com.quanodor.core.util.DateUtils;
import com.quanodor.core.util.StringUtils;
import com.quanodor.core.widget.smartrefresh.SmartRefreshLayout;
import com.quanodor.widget.cardslid.CardAdapter;
import com.quanodor.widget.cardslid.CardSlidePanel;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.mivatec.common.SimpleCallBack;
import com.mivatec.fclib.R;

import java.util.ArrayList;
import java.util.List;

public class WeiboFreshFragment  extends BaseLazyFragment {


    /**
     * Null until doReflush supplies the parent's layout, which is why the load callback checks it
     * before finishing a refresh.
     */
    SmartRefreshLayout refreshLayout;

    private CardSlidePanel cardSlidePanel;

    private WeiboApi api;

    /**
     * page counts requests from 0; lastThemeId holds the id of the last card received and is sent
     * as the cursor; isLoading blocks a second load while one is running.
     */
    int page=0;
    long lastThemeId=0;
    boolean isLoading=false;

    CardSlidAdapter newsAdapter;

    public static WeiboFreshFragment newInstance() {
        return new WeiboFreshFragment();
    }

    @Override
    public int setBaseContentView() {
        return R.layout.fragment_weibo_fresh;
    }

    @Override
    public void init() {

        cardSlidePanel = (CardSlidePanel) findViewById(R.id.image_slide_panel);

        //回调接口
        CardSlidePanel.CardSwitchListener cardSwitchListener = new CardSlidePanel.CardSwitchListener() {
            //页面显示回调
            @Override
            public void onShow(int index, View view) {
                Log.w("Card","onShow index-----"+index+";id="+view.getId());
                // Prefetches when the shown card is among the last few. With 20 cards, indexes 16
                // to 18 start the next page, and index 19 does not.
                if (!isLoading && index >= newsAdapter.getCount() - 4 && index <= newsAdapter.getCount() - 2) {
                    page = page + 1;
                    loadData();
                }
            }
            //页面卡片滑走回调
            @Override
            public void onCardVanish(int index,int direction,View view) {
                KenBurnsView iv_image = (KenBurnsView) view.findViewById(R.id.iv_image);
                // The card that left stops its animation and loses its click handler; the next
                // card's animation is then restarted.
                iv_image.pause();
                iv_image.setOnClickListener(null);

                View nextView=cardSlidePanel.getNextCardItemView(view.getId());

                Log.w("Card","onCardVanish index-----"+index+";id="+view.getId()+";nid="+nextView.getId());

                KenBurnsView iv_image_next = (KenBurnsView) nextView.findViewById(R.id.iv_image);
                iv_image_next.resume();
                iv_image_next.restart();

                // A direction of 0 or less is logged as "dislike" and anything above 0 as "like".
                if(direction<=0){
                    AnalyzeTools.getInstance().onEvent(getContext(),"WB_CIRCLR","dislike");
                }else if(direction>0){
                    AnalyzeTools.getInstance().onEvent(getContext(),"WB_CIRCLR","like");
                }
            }

        };
        cardSlidePanel.setCardSwitchListener(cardSwitchListener);
    }

    @Override
    protected void initData() {
        // The adapter and api are created here, not in init, and loadData depends on both.
        newsAdapter =new CardSlidAdapter();
        cardSlidePanel.setAdapter(newsAdapter);
        api=new WeiboApi();
        loadData();
    }

    private void loadData() {
        isLoading=true;
        // The blocking loading dialog appears only for the first page; later pages load quietly
        // behind the cards.
        if(page==0){
            showLoadingDialog("加载中...");
        }
        api.getWeiboListByTag(page, "fresh",lastThemeId,new SimpleCallBack<WeiBoInfoResponse>() {
            @Override
            public void onResult(WeiBoInfoResponse result) {

                closeLoadingDialog();
                isLoading=false;
                if(refreshLayout!=null){
                    refreshLayout.finishRefresh();
                }
                // A failed request steps page back. For example, when page 2 fails, page returns
                // to 1, so the next trigger asks for 2 again.
                if(result==null||result.isError()){
                    if(page>0){
                        page=page-1;
                    }
                    return;
                }

                List<WeiBoInfo> list=result.getInfoList();
                if(list==null) return;

                int listSize=list.size();
                if(listSize>0) {
                    if (page == 0) {
                        // Page 0 replaces all cards, which is how a refresh clears the old stack.
                        newsAdapter.setNewDatas(list);
                    } else {
                        newsAdapter.addDatas(list);
                    }
                    // The cursor moves only when posts arrive, so an empty reply leaves
                    // lastThemeId unchanged for the retry.
                    lastThemeId=list.get(listSize-1).getThemeId();
                }else{
                    if(page>0){
                        page=page-1;
                    }
                }
            }
        });

    }



    /**
     * Keeps the parent's refresh layout so the callback can end its animation, then reloads from
     * page 0 with the cursor cleared.
     */
    public void doReflush(SmartRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        page = 0;
        this.lastThemeId=0;
        loadData();
    }

    @Override
    public void OnParentDoubleClick() {
        super.OnParentDoubleClick();

        if(newsAdapter==null) return;
        // A double-click reloads only when no cards are loaded, and it leaves a non-empty stack
        // alone.
        if (newsAdapter.getCount() == 0) {
            page = 0;
            this.lastThemeId=0;
            loadData();
        }
    }

    class CardSlidAdapter extends CardAdapter{

        /**
         * Holds every loaded post in display order; positions given by the card panel index into
         * this list.
         */
        List<WeiBoInfo> dataList=new ArrayList<>();;

        public void addDatas(List<WeiBoInfo> weiboList) {
            dataList.addAll(weiboList);
            notifyDataSetChanged();
        }

        public void setNewDatas(List<WeiBoInfo> weiboList) {
            this.dataList.clear();
            this.dataList.addAll(weiboList);
            notifyDataSetChanged();
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_weibo_fresh_image;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public void bindView(View view,int position) {
            // The view holder is kept in the view's tag, so a reused card view gets the same
            // holder back instead of a new one.
            Object tag = view.getTag();
            BaseViewHolder baseViewHolder;
            if (tag != null) {
                baseViewHolder = (BaseViewHolder) tag;
            } else {
                baseViewHolder = new BaseViewHolder(view);
                view.setTag(baseViewHolder);
            }
            convert(baseViewHolder, getItem(position));
        }

        @Override
        public WeiBoInfo getItem(int position) {
            return dataList.get(position);
        }


        protected void convert(BaseViewHolder helper, final WeiBoInfo data) {

            // The title is hidden for posts with empty text so it takes no space on the card.
            if(StringUtils.isEmpty(data.getContent())){
                helper.setVisible(R.id.tv_title,false);
            }else{
                helper.setVisible(R.id.tv_title,true);
                helper.setText(R.id.tv_title,data.getContent());
            }

            helper.setText(R.id.tv_name,StringUtils.getFirstNoBlankString(data.getNickName(),"佚名"));
            helper.setText(R.id.tv_time, DateUtils.friendlyTimeChinese(data.getShowTime()));

            KenBurnsView iv_image = (KenBurnsView) helper.getView(R.id.iv_image);
            // Only the first image is shown on the card, and "" is passed to the loader when the
            // post has none.
            String imageUrl = "";
            if (data.getImgs() != null && !data.getImgs().isEmpty()) {
                imageUrl = data.getImgs().get(0);
            }
            ImageLoaderUtil.loadFitCenterImage(getContext(), imageUrl, iv_image);
            iv_image.setOnClickListener(v -> {
                AnalyzeTools.getInstance().onEvent(getContext(),"WB_CIRCLR","click");

                // Opens the full image viewer on the whole image list, starting at index 0.
                ActivityStarter.jumpToBigImage(getActivity() ,v,0,data.getImgs());
            });

            ImageView iv_user_logo = (ImageView) helper.getView(R.id.iv_logo);
            // Loads the avatar with 45 passed as the size and the launcher icon as the
            // placeholder.
            ImageLoaderUtil.loadSimpleRoundCircleImage(getContext(),data.getUserIcon(),iv_user_logo, 45, R.mipmap.ic_launcher_foreground);
            iv_user_logo.setOnClickListener(v->{
                // Tapping an avatar does nothing when the post has no icon URL.
                if(StringUtils.isEmpty(data.getUserIcon())){
                    return;
                }
                ActivityStarter.jumpToSingleBigImage(getActivity(),v,data.getUserIcon());
            });
        }
    }
}
