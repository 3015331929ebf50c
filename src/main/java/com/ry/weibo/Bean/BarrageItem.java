package com.ry.weibo.Bean;

import android.widget.TextView;

/**
 * Mutable holder for one barrage entry; callers set the public fields directly.
 */
public class BarrageItem
{
    public TextView textView; //弹幕的TextView对象
    public int textMeasuredWidth; //弹幕的宽度
    public int moveSpeed; //弹幕的移动速度
    public int textSize; //文字大小
    public int textColor; //文字颜色
    public int verticalPos; //弹幕的垂直位置
    public String text; //弹幕的文字内容
}
