package com.quanodor.widget.cardslid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片层叠：最上面是当前卡片，左右滑过一定距离后卡片飞出，下一张显示出来
 */
public class CardSlidePanel extends FrameLayout {
    public static final int VANISH_TYPE_LEFT = 0;
    public static final int VANISH_TYPE_RIGHT = 1;

    private static final int VIEW_COUNT = 3;
    private static final float SCALE_STEP = 0.05f;

    private final List<View> cards = new ArrayList<>();
    private CardAdapter adapter;
    private CardSwitchListener cardSwitchListener;
    /**
     * 最上面卡片显示的数据位置
     */
    private int showingIndex = 0;
    private boolean shownOnce = false;

    private final int touchSlop;
    private float downX, downY;
    private boolean dragging;
    private boolean animating;

    public CardSlidePanel(Context context) {
        this(context, null);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(CardAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        cards.clear();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < VIEW_COUNT; i++) {
            View card = inflater.inflate(adapter.getLayoutId(), this, false);
            // 每张卡片一个id，getNextCardItemView按id找下一张
            card.setId(View.generateViewId());
            // 先加的在下面，cards[0]是最上面的
            addView(card, 0);
            cards.add(card);
        }
        adapter.setObserver(new Runnable() {
            @Override
            public void run() {
                onDataChanged();
            }
        });
        onDataChanged();
    }

    public void setCardSwitchListener(CardSwitchListener cardSwitchListener) {
        this.cardSwitchListener = cardSwitchListener;
    }

    private void onDataChanged() {
        int count = adapter.getCount();
        // 数据被替换成更少的时候从头开始
        if (showingIndex >= count) {
            showingIndex = 0;
            shownOnce = false;
        }
        bindCards();
        if (!shownOnce && count > 0) {
            shownOnce = true;
            if (cardSwitchListener != null) {
                cardSwitchListener.onShow(showingIndex, cards.get(0));
            }
        }
    }

    private void bindCards() {
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < cards.size(); i++) {
            View card = cards.get(i);
            int index = showingIndex + i;
            card.setTranslationX(0);
            card.setRotation(0);
            if (index < count) {
                adapter.bindView(card, index);
                card.setVisibility(VISIBLE);
                float scale = 1 - SCALE_STEP * i;
                card.setScaleX(scale);
                card.setScaleY(scale);
                card.setTranslationY(getResources().getDisplayMetrics().density * 8 * i);
            } else {
                card.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (animating || cards.isEmpty() || adapter == null || showingIndex >= adapter.getCount()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (animating || cards.isEmpty() || adapter == null || showingIndex >= adapter.getCount()) {
            return false;
        }
        View top = cards.get(0);
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                top.setTranslationX(dx);
                top.setRotation(dx / getWidth() * 15);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (Math.abs(dx) > getWidth() / 4f) {
                    vanish(dx > 0 ? VANISH_TYPE_RIGHT : VANISH_TYPE_LEFT);
                } else {
                    top.animate().translationX(0).rotation(0).setDuration(200).setListener(null).start();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 最上面的卡片向左或向右飞出
     */
    public void vanish(final int type) {
        if (animating || adapter == null || showingIndex >= adapter.getCount()) {
            return;
        }
        animating = true;
        final View top = cards.get(0);
        float target = (type == VANISH_TYPE_RIGHT ? 1 : -1) * getWidth() * 1.5f;
        top.animate().translationX(target).setDuration(200).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                top.animate().setListener(null);
                animating = false;
                onCardVanished(type);
            }
        }).start();
    }

    private void onCardVanished(int type) {
        View top = cards.remove(0);
        int vanishedIndex = showingIndex;
        if (cardSwitchListener != null) {
            cardSwitchListener.onCardVanish(vanishedIndex, type, top);
        }
        // 飞出的卡片放到最下面，用来显示后面的数据
        removeView(top);
        addView(top, 0);
        cards.add(top);
        showingIndex++;
        bindCards();
        shownOnce = showingIndex < adapter.getCount();
        if (shownOnce && cardSwitchListener != null) {
            cardSwitchListener.onShow(showingIndex, cards.get(0));
        }
    }

    /**
     * id为viewId的卡片之后显示的卡片；刚飞出的卡片已不在队列中，之后的就是最上面那张
     */
    public View getNextCardItemView(int viewId) {
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).getId() == viewId) {
                return cards.get((i + 1) % cards.size());
            }
        }
        return cards.get(0);
    }

    public interface CardSwitchListener {
        /**
         * 新卡片显示到最上面
         */
        void onShow(int index, View view);

        /**
         * 卡片飞出，type为VANISH_TYPE_LEFT或VANISH_TYPE_RIGHT
         */
        void onCardVanish(int index, int type, View view);
    }
}
