/*
 * Creates falling sprites with a random size, position and speed, sharing scaled bitmaps through a
 * static cache keyed by width. Height is 130 to 179 pixels, width keeps the source aspect ratio, y
 * puts the bottom edge at maxY, and speed runs from 100 to just under 260.
 */
package com.melvinex.globalcoupons.flakes;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Flake {
	float x, y, speed;
	int width, height;
	Bitmap bitmap;
	static HashMap<Integer, Bitmap> bitmapMap=new HashMap<Integer,Bitmap>();
	static Flake createFlake(float maxX, float maxY, Bitmap originalBitmap) {
		Flake flake = new Flake();

		flake.height = (int) (130 + ((float) Math.random() * 50));
		
		float ratio=(float)originalBitmap.getWidth()/originalBitmap.getHeight();
		
		flake.width=(int) (flake.height*ratio);
		// The range lets a flake overhang maxX by up to 30 pixels.
		flake.x = ((float) Math.random()) * (maxX-flake.width+30);
		flake.y = maxY-flake.height;
		flake.speed = 100 + ((float) Math.random() * 160);
		// Scaled bitmaps are cached by width
		flake.bitmap=bitmapMap.get(flake.width);
		if(flake.bitmap==null){
			flake.bitmap=Bitmap.createScaledBitmap(originalBitmap, flake.width, flake.height, true);
			bitmapMap.put(flake.width, flake.bitmap);
		}
		return flake;
	}
}
