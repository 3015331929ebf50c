/*
 * Shows a modal coupon card. It holds either a received coupon or, when there is no coupon data
 * and no account is logged in, a placeholder that asks the user to log in. show(response) stores
 * the CouponGainResponse, and initUi fills in the text, the icon and an optional
 * recommended-product row before show decides whether to display anything. Button taps go through
 * onClick, except that do4UnLogin swaps in its own share and look handlers. A repeating
 * ValueAnimator animates arrow glyphs on the product row, and dismiss and onDetachedFromWindow
 * stop it so no frame updates a closed dialog.
 */
package com.ry.zt.coupon;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivatec.account.AccountCenterMgr;
import com.mivatec.common.umeng.UMengTools;
import com.mivatec.common.utils.DensityUtil;
import com.mivatec.common.utils.FunctionUtil;
import com.mivatec.common.utils.ImageLoaderUtil;
import com.mivatec.common.utils.UIUtil;
import com.mivatec.distribute.DistributeCenterMgr;
import com.mivatec.fclib.R;
import com.mivatec.fclib.activity.ProductListDetailActivity;
import com.mivatec.main.FlowCenterMgr;
import com.ry.zt.coupon.bean.CouponGainResponse;

/**
 * The dialog is its own click listener for share, look and close. Views are looked up once in
 * initDialogView and reused by both initUi and do4UnLogin.
 */
public class CouponDialog extends Dialog implements View.OnClickListener
{
    private Context  mContext;
    private ImageView        mIvIcon;
    private TextView         mTv1;
    private TextView         mTv2;
    private TextView         mTv3;
    private TextView         mTvRecProduct;
    private TextView         mTvRecProductMemo;
    private LinearLayout     mLLRecProduct;
    private LinearLayout     mllContent;
    private View             rootView;
    /**
     * Stays null until show(CouponGainResponse) runs. A null value selects the logged-out
     * placeholder path in show and the loading toast in onClick.
     */
    private CouponGainResponse gainResponse;
    private ObjectAnimator rot;
    /**
     * Drives the arrow animation on the price line. Each initUi that shows a priced product
     * cancels the previous animator and creates a new one.
     */
    private ValueAnimator objectAnimator;
    
    public CouponDialog(Context context)
    {
        // Views are inflated right away, so show can run and display the placeholder before any
        // coupon data exists.
        super(context, R.style.PauseDialog);
        mContext = context;
        initDialogView();
    }
    
    private void initDialogView()
    {
        // Taps outside the card are ignored, so the card closes only through paths that end in
        // dismiss.
        setCanceledOnTouchOutside(false);
        
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_coupon, null);
        
        int screenWidth = UIUtil.getScreenWidth(mContext);//获取屏幕宽度
		
        // The card is narrower than the screen by DensityUtil.dip2px(70). For example, on a 1080
        // px wide screen where that call returns 210, the width is 870 px.
        screenWidth = screenWidth - DensityUtil.dip2px(mContext, 70);
		
        // The root gets the reduced width and the full screen height. The content column below is
        // sized separately.
        setContentView(rootView, new ViewGroup.LayoutParams(screenWidth, UIUtil.getScreenHeight(mContext)));

        mllContent = (LinearLayout)rootView.findViewById(R.id.ll_content);

        // The content column gets the same width as the root but wraps its height, so the card
        // sits inside the full-height root.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth,ViewGroup.LayoutParams.WRAP_CONTENT);

        mllContent.setLayoutParams(lp);

        // All three buttons start on onClick. do4UnLogin may later replace the share and look
        // handlers.
        rootView.findViewById(R.id.btn_share).setOnClickListener(this);
        rootView.findViewById(R.id.btn_look).setOnClickListener(this);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);

        mTv1 = (TextView)rootView.findViewById(R.id.tv_coupon_1);
        // The discount and title lines are drawn with a synthetic bold paint rather than a bold
        // typeface.
        mTv1.getPaint().setFakeBoldText(true);
        
        mTv2 = (TextView)rootView.findViewById(R.id.tv_coupon_2);
        mTv2.getPaint().setFakeBoldText(true);
        
        mTv3 = (TextView)rootView.findViewById(R.id.tv_coupon_3);
        
        mIvIcon = (ImageView)rootView.findViewById(R.id.iv_icon);
        
        mTvRecProduct = (TextView)rootView.findViewById(R.id.tv_rec_product);
        mTvRecProduct.getPaint().setFakeBoldText(true);
        mTvRecProductMemo = (TextView)rootView.findViewById(R.id.tv_rec_product_memo);
        mLLRecProduct = (LinearLayout)rootView.findViewById(R.id.ll_rec_product);
        
    }

    private void initUi()
    {
        // With no data nothing is bound, and the views keep whatever the placeholder or an earlier
        // call left in them.
        if(gainResponse == null)
        {
            return;
        }
        // Reattaching this listener lets one dialog instance move from the logged-out placeholder
        // to real coupon data.
        rootView.findViewById(R.id.btn_share).setOnClickListener(this);
        rootView.findViewById(R.id.btn_look).setOnClickListener(this);
        // An empty discount shows the coupon icon instead, loaded from getShowIcon with
        // copon_defalse as the fallback drawable. Otherwise the discount text takes the icon's
        // place.
        if(FunctionUtil.isEmpty(gainResponse.getShowDiscount()))
        {
        	mTv1.setVisibility(View.GONE);
        	mIvIcon.setVisibility(View.VISIBLE);
        	
        	ImageLoaderUtil.loadImg(mContext, gainResponse.getShowIcon(), mIvIcon, R.drawable.copon_defalse);
        }else
        {
            mTv1.setVisibility(View.VISIBLE);
            mIvIcon.setVisibility(View.GONE);
            mTv1.setText(""+gainResponse.getShowDiscount());
        }
        
        // The title and body lines each collapse with GONE when empty, so the card shrinks instead
        // of leaving blank rows.
        if(FunctionUtil.isEmpty(gainResponse.getShowTitle()))
        {
        	mTv2.setVisibility(View.GONE);
        }else
        {
        	mTv2.setVisibility(View.VISIBLE);
            mTv2.setText(""+gainResponse.getShowTitle());
        }
        
        if(FunctionUtil.isEmpty(gainResponse.getShowContext()))
        {
        	mTv3.setVisibility(View.GONE);
        }else
        {
        	mTv3.setVisibility(View.VISIBLE);
            mTv3.setText(""+gainResponse.getShowContext());
        }
        
        //初始化推荐流量
        if(gainResponse.getRecProductId()==0){
            mLLRecProduct.setVisibility(View.GONE);
        }else{
            mLLRecProduct.setVisibility(View.VISIBLE);
            mLLRecProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row opens ProductListDetailActivity with the id passed as a
                    // string and a source type of 306, then closes the dialog.
                    Intent i=new Intent(mContext, ProductListDetailActivity.class);
                    i.putExtra("FLOW_PRODUCT_PARAMETE_TYPE_BY_ID", gainResponse.getRecProductId() + "");
                    i.putExtra("SOURCETYPE",306);
                    getContext().startActivity(i);
                    
                    dismiss();
                }
            });
            // The display name is parsed as HTML. When it is empty, the memo is cleared and hidden
            // so a name from an earlier call does not remain.
            if(!FunctionUtil.isEmpty(gainResponse.getRecProductDisplayName())){
                mTvRecProductMemo.setVisibility(View.VISIBLE);
                mTvRecProductMemo.setText(Html.fromHtml(gainResponse.getRecProductDisplayName()));
            }else{
                mTvRecProductMemo.setText("");
                mTvRecProductMemo.setVisibility(View.GONE);
            }
            
            // The price line needs both a fee and a size. If either one is 0, the line is cleared
            // and hidden.
            if(gainResponse.getRecProductFee()==0||gainResponse.getRecProductSize()==0)
            {
                mTvRecProduct.setVisibility(View.GONE);
                mTvRecProduct.setText("");
            }else
            {
                mTvRecProduct.setVisibility(View.VISIBLE);
                
                String flowSize = gainResponse.getRecProductSize()+"";
                
                String unit = "MB";
                // Sizes are treated as MB and switch to GB only when they are a whole multiple of
                // 1024 and at least 1024. For example, 2048 gives 2GB, 1536 stays 1536MB and 512
                // stays 512MB.
                if(gainResponse.getRecProductSize()>=1024&&gainResponse.getRecProductSize()%1024==0)
                {
                    flowSize = (gainResponse.getRecProductSize()/1024) + "";
                    unit = "GB";
                }
                
                // A value that prints with a trailing .0 loses it. For example, 2.0 becomes 2.
                if(flowSize.endsWith(".0"))
                {
                    flowSize = flowSize.replace(".0", "");
                }
                
                String money = gainResponse.getRecProductFee() + "";
                if(money.endsWith(".0"))
                {
                    money = money.replace(".0", "");
                }
                
                String content = flowSize+unit+" = "+money+"元";
                // finalString keeps the base text without the suffix, so each animation frame
                // rebuilds from it instead of appending to the previous frame.
                final String finalString=content;
                // The first suffix is three small &#12288; fillers, the same as frames 0 and 4, so
                // the text does not change shape before the first frame.
                content += String.format(" %1$s%2$s%3$s", "<small>&#12288;</small>","<small>&#12288;</small>","<small>&#12288;</small>");
                mTvRecProduct.setText(Html.fromHtml(content));
                
                // Any animator from an earlier initUi is cancelled first, so two listeners never
                // write to the same TextView.
                if(objectAnimator!=null&&objectAnimator.isRunning()){
                    objectAnimator.cancel();
                }
                
                // The value is animated from 0 to 4 over 1500 ms and repeats until cancelled, so
                // each cycle sweeps 0, 1, 2, 3, 4.
                objectAnimator= ObjectAnimator.ofInt(new int[]{0,4});
                objectAnimator.setDuration(1500);
                objectAnimator.setRepeatCount(Integer.MAX_VALUE);
                objectAnimator.start();
                objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // A frame that arrives after the window stopped showing cancels the
                        // animator itself. This covers paths such as hide that skip the overridden
                        // dismiss.
                        if(!isShowing())
                        {
                            objectAnimator.cancel();
                            return;
                        }
                        try{
                            int number=(Integer)animation.getAnimatedValue();
                            // Values 1, 2 and 3 fill that many of the three slots with 》 and leave
                            // the rest as &#12288;. Values 0 and 4 show no arrows, so the arrows
                            // grow and then reset.
                            switch(number){
                                case 1:
                                    mTvRecProduct.setText(Html.fromHtml(String.format(finalString+" %1$s%2$s%3$s", "<small>》</small>","<small>&#12288;</small>","<small>&#12288;</small>")));
                                    break;
                                case 2:
                                    mTvRecProduct.setText(Html.fromHtml(String.format(finalString+" %1$s%2$s%3$s", "<small>》</small>","<small>》</small>","<small>&#12288;</small>")));
                                    break;
                                case 3:
                                    mTvRecProduct.setText(Html.fromHtml(String.format(finalString+" %1$s%2$s%3$s", "<small>》</small>","<small>》</small>","<small>》</small>")));
                                    break;
                                default:
                                    mTvRecProduct.setText(Html.fromHtml(String.format(finalString+" %1$s%2$s%3$s", "<small>&#12288;</small>","<small>&#12288;</small>","<small>&#12288;</small>")));
                                    break;
                            }
                        }catch(Exception e){
                        		
                        }
                    }
                });
            }
        }
    }
    
    @Override
    public void show()
    {
    	// Without data, the dialog appears only for a logged-out user, filled in by do4UnLogin. A
    	// logged-in user with no data gets no dialog at all.
    	if(gainResponse == null)
    	{
    		if(AccountCenterMgr.getInstance().getAccountInfo() == null)
    		{
    			do4UnLogin();
                super.show();
    		}
    		return;
    	}
    	
        super.show();
    }
    
    /**
     * Binding happens before showing. A null response makes initUi return early, and show then
     * takes its no-data branch.
     */
    public void show(CouponGainResponse response)
    {
    	this.gainResponse = response;
        this.initUi();
    	show();
    }
    
    @Override
    public void onDetachedFromWindow()
    {
        // If the window goes away while still marked as showing, dismiss runs so the overridden
        // cleanup cancels the animators.
        super.onDetachedFromWindow();
        if (isShowing())
        {
            dismiss();
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // Share needs loaded data and casts mContext to Activity, so this button needs the dialog
        // to be built from an Activity. The image value is turned into a string by appending "".
        if(v.getId() == R.id.btn_share)
        {
        	if(gainResponse == null)
        	{
        		Toast.makeText(mContext, "数据加载中,请稍候再试.", Toast.LENGTH_LONG).show();
        		return; 
        	}
        	FlowCenterMgr.getILogicTool().handleShareTask((Activity) mContext, gainResponse.getCouponTitle(), 
                     gainResponse.getCouponMemo(), gainResponse.getCouponShareUrl(), null, gainResponse.getCouponImg()+"", null, "");
        	UMengTools.uCouponAction(mContext, "coupon_pop_share");
        }else if(v.getId() == R.id.btn_look)
        {
        	if(gainResponse == null)
        	{
        		Toast.makeText(mContext, "数据加载中,请稍候再试.", Toast.LENGTH_LONG).show();
        		return; 
        	}
            // Opens the coupon list and logs the event, then closes the dialog.
            getContext().startActivity(new Intent(getContext(), CouponActivity.class));
            UMengTools.uCouponAction(mContext, "coupon_pop_list");
            
            dismiss();
        }else if(v.getId() == R.id.iv_close)
        {
        	dismiss();
        	// The close event name gets an unLogin suffix when no account is present, giving
        	// coupon_pop_closeunLogin.
        	UMengTools.uCouponAction(mContext, "coupon_pop_close"+(AccountCenterMgr.getInstance().getAccountInfo() == null?"unLogin":""));
        }
    }

    @Override
    public void dismiss()
    {
        // Both animators are cancelled before the window goes, so their update listeners stop
        // touching views.
        if(rot!=null&&rot.isRunning()){
            rot.cancel();
        }
        if(objectAnimator!=null&&objectAnimator.isRunning()){
            objectAnimator.cancel();
        }
        super.dismiss();
    }
    
    /**
     * This fills the placeholder content and replaces the share and look handlers. initUi puts
     * the original handlers back.
     */
    private void do4UnLogin()
    {
        // The placeholder shows the default drawable in place of the discount text and hides the
        // price line. The memo and the product row are left as they were.
        mTv1.setVisibility(View.GONE);
    	mIvIcon.setVisibility(View.VISIBLE);
    	mIvIcon.setImageResource(R.drawable.copon_defalse);
        mTv2.setText("流量大礼包");
        mTv3.setText("测试人品的时候到了");
        
        mTvRecProduct.setVisibility(View.GONE);
        
        rootView.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The logged-out share button calls the distribute module's share action instead
            	// of the coupon share task, and leaves the dialog open.
            	DistributeCenterMgr.getInstance().distributeModuleAction(mContext, "share", null, 0);
            	UMengTools.uCouponAction(mContext, "coupon_pop_share_unlogin");
            }
        });
        
        rootView.findViewById(R.id.btn_look).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Flags the login as coming from the coupon dialog before starting login or
            	// binding, then closes the dialog.
            	FlowCenterMgr.login_form_coupon = true;
            	FlowCenterMgr.instance().auto2LoginOrBindind(mContext);
            	UMengTools.uCouponAction(mContext, "coupon_pop_list_unlogin");
            	dismiss();
            }
        });
        
        // Close keeps the shared onClick handler, which logs the unLogin variant of the close
        // event.
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
    }
}
