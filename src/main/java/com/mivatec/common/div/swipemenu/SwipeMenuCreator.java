/*
 * Callback that fills in a given SwipeMenu; implementers add the menu's contents.
 */
package com.mivatec.common.div.swipemenu;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
