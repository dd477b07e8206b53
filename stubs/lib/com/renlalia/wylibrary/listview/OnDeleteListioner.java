/*
 * Stand-in for the maker's list-view library (com.renlalia.wylibrary), written from the app's
 * callers: the listener of DelSlideListView and of the adapters' delete buttons.
 */
package com.renlalia.wylibrary.listview;

/**
 * Swipe-to-delete listener.
 */
public interface OnDeleteListioner {

	/** Whether the data row at position (header views not counted) may show its delete button. */
	boolean isCandelete(int position);

	/** The delete button of the row at this position was tapped (called by the adapters). */
	void onDelete(int ID);

	/** A shown delete button was hidden again by a touch elsewhere. */
	void onBack();
}
