/*
 * Limits how fast a RecyclerView flings. Each fling velocity is first clamped to plus or minus
 * 1800, then multiplied by a factor that defaults to 1 and can be changed at any time.
 */
package com.quanodor.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 文件名：SpeedRecyclerView
 * 描述：可以控制滑动速度的RecycleView
 */
 
public class SpeedRecyclerView extends RecyclerView
{ 
	
	/**
	 * 滑动的最大速率
	 */
	private static final int FLING_MAX_VELOCITY = 1800;
	
	/**
	 * 默认扩展系数
	 */
    private float FLING_SCALE_DOWN_FACTOR = 1.0F;
    
    public SpeedRecyclerView(Context context)
	{
		super(context);
	}
	
	public SpeedRecyclerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public SpeedRecyclerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * 扩展滑动速度
	 */
	@Override
    public boolean fling(int velocityX, int velocityY)
    {
        // Clamping happens before scaling, so with a factor of 2 a velocity of 2500 becomes 1800
        // and then 3600. The int cast truncates toward zero.
        return super.fling((int) (solveVelocity(velocityX) * FLING_SCALE_DOWN_FACTOR),
                (int) (solveVelocity(velocityY) * FLING_SCALE_DOWN_FACTOR));
    }
	
	/**
	 * 设置扩容系数
	 */
	public void setScaleDownFactor(float scaleDownFactor)
    {
        // The new factor applies from the next fling on; for example, 0.5 turns a clamped 1800
        // into 900.
        FLING_SCALE_DOWN_FACTOR = scaleDownFactor;
    }
    
    /**
     * 处理溢出速率
     */
    private int solveVelocity(int velocity)
    {
        // 限制在最大速率内
        if (velocity > 0)
        {
            return Math.min(velocity, FLING_MAX_VELOCITY);
        }
        else
        {
            // Zero also reaches this branch and stays 0, while -2500 becomes -1800.
            return Math.max(velocity, -FLING_MAX_VELOCITY);
        }
    }
}
