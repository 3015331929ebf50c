/*
 * Caches the child views of one flow-free list row, so FlowFreeAdapter looks them up once per
 * inflated row.
 */
package com.ry.zt.flowfree;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivatec.main.ui.my.CircleImageView;

class ViewHolder{
	 ImageView ivMain;
	CircleImageView ivPic;
	Button mLoadPicBtn;
	TextView tvTitle;
	TextView tvContent;
	ImageView ivShare;
	TextView tvCount;
	ImageView ivCount;
	TextView tvMain;
}
