/*
 * Wraps Android's Formatter.formatShortFileSize so that a raw byte count becomes a short, readable
 * size string with a unit.
 */
package com.mivatec.common.utils;

import android.content.Context;
import android.text.format.Formatter;

public class UnitTransUtil {

    /** 将以Byte为单位的文件大小转换成带单位的简短格式
    *@param: context,上下文参数
    *@param: fileByteNums,以Byte为单位的文件大小的数值
    * */
    public static String formatFileSize1Invalidate(Context context, long fileByteNums){
        return Formatter.formatShortFileSize(context, fileByteNums);
    }

}
