/*
 * Steps through a list of bitmap frames between a start and a stop index, advancing one frame
 * every speed calls to Refresh while active. Frames come from the shared BitmapCache.
 * getCurrentFrameBmp indexes the list directly, so the list must hold at least frameStop+1 frames.
 */
package com.bravabex.kidsmemory.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;

public class AnimationObject {
	float degree=0.0f;
	float scale=1.0f;
	int cycle;
	int speed;
	private List<Bitmap> frames;
	int frameStart;
	int frameStop;
	boolean repeat;
	int currentFrame;
	boolean active;
	Context context;
	Matrix matrix;
	public AnimationObject(Context ctx,int start,int stop,int speed,boolean repeat){
		this.context=ctx;
		this.frameStart=start;
		this.frameStop=stop;
		this.repeat=repeat;
		this.speed=speed;
		frames=new ArrayList<Bitmap>();	
		matrix = new Matrix();
	
	}
	public void addFrame(int res){
		Bitmap bmp=BitmapCache.getInstance(context).getBitmap(res);
		frames.add(bmp);
	}
	public void addFrame(int res,int scale){
		// The cache returns null unless the resource was first added with BitmapCache.addBitmap,
		// and that null is still stored as a frame.
		Bitmap bmp=BitmapCache.getInstance(context).getBitmap(res,scale);
		frames.add(bmp);
	}
	public void Start(){
		 currentFrame=frameStart;
	     cycle=0;
	     active=true;
	}
	public void Stop(){
		currentFrame=frameStart;
		active=false;
	}
	
	public void setRotation(float degree){
		this.degree=degree;
	}
	public void setScale(float scale){
		this.scale=scale;
	}
	public void Refresh(){	
		cycle++;
		// speed must be non-zero; with speed 3 the frame changes on cycles 3, 6, 9 and so on.
		if (cycle%speed==0&&active){
			currentFrame++;
			if (currentFrame>frameStop){
				if (repeat)
					currentFrame=frameStart;
				else{
					// A non-repeating animation stays on its last frame and turns inactive.
					currentFrame=frameStop;
					active=false;
				}
			}
		}
	}
	public int getCurrentFrame() {
		return currentFrame;
	}
	public Bitmap getCurrentFrameBmp(){
		return frames.get(currentFrame);
	}
	public void setCurrentFrame(int currentFrame) {
		this.currentFrame = currentFrame;
	}
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public List<Bitmap> getFrames() {
		return frames;
	}
	public void setFrames(List<Bitmap> frames) {
		this.frames = frames;
	}
}
