/*
 * Mutable holder describing one image folder: its name, path, image count and top image path,
 * exposed only through getters and setters.
 */
package com.renlalia.law.model;

public class ImageBean {
	// 顶部图片
	private String topImagePath;
	// 文件夹的名称
	private String floderName;
	// 图片的个数
	private int countImages;

	/**
	 * Kept apart from floderName; nothing here keeps the two consistent.
	 */
	private String floderPath;

	public String getTopImagePath() {
		return topImagePath;
	}

	public void setTopImagePath(String topImagePath) {
		this.topImagePath = topImagePath;
	}

	public String getFloderName() {
		return floderName;
	}

	public void setFloderName(String floderName) {
		this.floderName = floderName;
	}

	public int getCountImages() {
		return countImages;
	}

	public void setCountImages(int countImages) {
		this.countImages = countImages;
	}

	public String getFloderPath() {
		return floderPath;
	}

	public void setFloderPath(String floderPath) {
		this.floderPath = floderPath;
	}
}
