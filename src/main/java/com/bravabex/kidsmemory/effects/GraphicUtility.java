package com.bravabex.kidsmemory.effects;

import android.graphics.Bitmap;

public class GraphicUtility {

	/**
	 * Resizes the bitmap to scaleFactor percent of the screen width, keeping its aspect ratio.
	 */
	public static Bitmap getResizedBitmap(Bitmap bmp, int scaleFactor) {
		int width = Environment.getInstance().getScreenWidth() * scaleFactor / 100;
		int height = width * bmp.getHeight() / bmp.getWidth();
		return Bitmap.createScaledBitmap(bmp, width, height, true);
	}
}
