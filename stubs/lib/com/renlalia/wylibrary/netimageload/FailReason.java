/*
 * Stand-in for the maker's network image library (com.renlalia.wylibrary.netimageload), written
 * from the app's callers: why ImageLoader.displayImage could not show a picture.
 */
package com.renlalia.wylibrary.netimageload;

public enum FailReason {
	/** The url was null or empty. */
	NO_URL,
	/** The picture could not be fetched. */
	IO_ERROR,
	/** The fetched data is not a picture. */
	DECODING_ERROR
}
