/*
 * Callback for a change in an LImgCheckButton's checked state.
 */
package com.ry.zt.widget.tabbtn;

public interface OnLImgButtonCheckListener {
	public Object onLImgButtonCheckListener(LImgCheckButton sender,
			String eventTag, boolean ischecked);
}
