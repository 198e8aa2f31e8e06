/*
 * Process-wide cache of decoded drawable resources keyed by resource id: addBitmap decodes and
 * resizes a resource once, and later lookups return the stored bitmap, or null when the id was
 * never added.
 */
package com.bravabex.kidsmemory.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

public class BitmapCache {
static BitmapCache bitmapCache;//istanza

HashMap<Integer,Bitmap> cache;
Context context;

public BitmapCache(Context context){
	this.context=context;
	cache=new HashMap<Integer,Bitmap>();
}
public static BitmapCache getInstance(Context context){
	// The first caller's context is kept for all later decoding; contexts passed on later calls
	// are ignored.
	if (bitmapCache==null){
		bitmapCache=new BitmapCache(context);
		return bitmapCache;
	}
	else
		return bitmapCache;
}
public Bitmap getBitmap(int res){
	if (!cache.containsKey(res)){
		return null;
	}else{
		return cache.get(res);
	}
}
public Bitmap getBitmap(int res,int scaleFactor){
	if (!cache.containsKey(res)){
		return null;
	}else{
		  return GraphicUtility.getResizedBitmap(cache.get(res), scaleFactor);
	}
}
public void addBitmap(int res,int scaleFactor){
	// A resource that is already cached keeps its first scale, so a different scaleFactor on a
	// later call has no effect.
	if (!cache.containsKey(res)){
	Bitmap bmp=BitmapFactory.decodeResource(context.getResources(), res);
	bmp=GraphicUtility.getResizedBitmap(bmp, scaleFactor);
	cache.put(res, bmp);
	}
}
}
