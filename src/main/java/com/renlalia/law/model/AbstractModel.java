/*
 * Serializable base model that turns stored image names into full URLs.
 */
package com.renlalia.law.model;

import com.renlalia.law.share.util.StringUtil;

import java.io.Serializable;

public class AbstractModel implements Serializable {

	private static final long serialVersionUID = -6497145508762335584L;
	public static final String IMAGE_PATH = "http://images.lawsite.example/my/photo/";

	/**
	 * Null for empty input; values starting with "http" pass unchanged, others get IMAGE_PATH
	 * prefixed, e.g. "a.jpg" becomes IMAGE_PATH + "a.jpg". Non-empty input shorter than four
	 * characters makes substring throw.
	 */
	public String checkImage(String image) {
		String retImage = null;
		if (StringUtil.notEmpty(image)) {
			String tmp = image.substring(0, 4);
			if (!tmp.equals("http")) {
				retImage = IMAGE_PATH + image;
			} else {
				retImage = image;
			}
		}
		return retImage;
	}

}
