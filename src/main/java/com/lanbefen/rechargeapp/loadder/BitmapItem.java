package com.lanbefen.rechargeapp.loadder;

import android.graphics.Bitmap;

/**
 * One button of a grid: its image and title.
 */
public class BitmapItem {

	Bitmap image;
	String title;

	public BitmapItem(Bitmap image, String title) {
		this.image = image;
		this.title = title;
	}

	public Bitmap getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}
}
