// Stand-in for com.baoyz.swipemenulistview, written for this project.
package com.baoyz.swipemenulistview;

/** Fills the (initially empty) menu of one list row. */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
