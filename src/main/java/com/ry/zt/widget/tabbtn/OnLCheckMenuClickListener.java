/*
 * Callback for a menu item picked on an LImgCheckButton, given its index.
 */
package com.ry.zt.widget.tabbtn;

public interface OnLCheckMenuClickListener {
	public Object OnLCheckMenuClickListener(LImgCheckButton sender,
			String eventTag, int idx);
}
