/*
 * Builds a SpannableString of content followed by subContent, with one part scaled by a
 * RelativeSizeSpan factor; the two methods differ only in which part is scaled.
 */
package com.mivatec.common.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

public class StringUtil {
	
	public static SpannableString relativeSizeSpannableString(String content,
			String subContent, float proportion) {

		// Inputs that FunctionUtil.isEmpty flags are replaced by "" before any length is taken.
		if(FunctionUtil.isEmpty(content))
			content = "";
		
		if(FunctionUtil.isEmpty(subContent))
			subContent = "";
		
		// For content "12" and subContent "MB", the span covers 2..4, so only "MB" is scaled.
		final String finalString =   content +subContent;
         final SpannableString spanString = new SpannableString(finalString);
         final int start = content.length();
         final int end = finalString.length();
         spanString.setSpan(new RelativeSizeSpan(proportion), start,
         end,  
         Spannable.SPAN_INCLUSIVE_INCLUSIVE);
         return spanString;
	}
	


	public static SpannableString relativeSizeSpannableString2(String content,
			String subContent, float proportion) {

		if(FunctionUtil.isEmpty(content))
			content = "";
		
		if(FunctionUtil.isEmpty(subContent))
			subContent = "";
		
		// The text is the same, but the span covers 0..content.length(), for example 0..2 for
		// "12"+"MB", so only content is scaled.
		final String finalString =   content +subContent;
         final SpannableString spanString = new SpannableString(finalString);
         final int start = 0;
         final int end = content.length();
         spanString.setSpan(new RelativeSizeSpan(proportion), start,
         end,
         Spannable.SPAN_INCLUSIVE_INCLUSIVE);
         return spanString;
	}

}
