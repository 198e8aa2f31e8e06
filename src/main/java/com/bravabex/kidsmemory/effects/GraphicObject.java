/*
 * A moving sprite with a position, a velocity and a one-frame AnimationObject. On each frame,
 * calculatePos moves it by its velocity and draw renders the current frame at that position.
 * isPointCollision tests touches against the frame's bounds. The frame comes from BitmapCache, so
 * its resource must already be added there, or the frame is null.
 */
package com.bravabex.kidsmemory.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class GraphicObject {
	private Context context;
	private float mass;
	private Vect vect;
	private Position pos;
	private boolean touchable;
	private boolean fix;
	private AnimationObject anim;
	private Paint paintBmp;
	Bitmap bmp;
	private int resId;
	public GraphicObject(Context context,int resId) {
		this.context = context;
		this.resId=resId;
		this.mass = 1f;
		vect = new Vect();
		pos = new Position();
		paintBmp = new Paint();
		paintBmp.setAntiAlias(true);
		// An alpha of 200 out of 255 draws the sprite slightly transparent.
		paintBmp.setAlpha(200);
		anim=new AnimationObject(context, 0, 0, 1, false);
		// The scale factor is random from 10 to 29, since the double is truncated to int; the
		// frame range is 0..0, with speed 1 and no repeat.
		anim.addFrame(resId, (int)(Math.random()*20+10));
	}

	public float getMass() {
		return mass;
	}

	public void setMass(float mass) {
		this.mass = mass;
	}

	public boolean isTouchable() {
		return touchable;
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	public boolean isFix() {
		return fix;
	}

	public void setFix(boolean fix) {
		this.fix = fix;
	}

	public void setVect(Vect vect) {

		// This changes the passed object itself: when vx exceeds 1, vy is set to 1 before the
		// object is stored.
		if (vect.getVx() > 1f)
			vect.setVy(1f);
		this.vect = vect;
	}

	public Position getPos() {
		return pos;
	}

	public void setPos(Position pos) {
		this.pos = pos;
	}

	public Vect getVect() {
		return vect;
	}

	public void setVx(Vect vect) {

		this.vect = vect;
	}

	public void draw(Canvas canvas) {
		 anim.Refresh();
		 canvas.drawBitmap(anim.getCurrentFrameBmp(), getPos().getX(), getPos().getY(), paintBmp);  
	}
	public int getWidth(){
		return anim.getCurrentFrameBmp().getWidth();
	}
	public int getHeight(){
		return anim.getCurrentFrameBmp().getHeight();
	}

	public void calculatePos() {
		// One step per call: position (100, 500) with velocity (0.5, -2) becomes (100.5, 498).
		int elapsed=1; // passo fisso per ogni update
		// posizione rispetto al vettore e al tempo	
			pos.setX(pos.getX() + (vect.getVx() * elapsed));
		
			pos.setY(pos.getY() + (vect.getVy() * elapsed));
      
	}
	 /**
	  * Edges count as hits, and the bounds use the size of the current frame.
	  */
	 public boolean isPointCollision(float x,float y){
	    	//collisione tra punto e rettangolo
	    	if ((x>=pos.getX())&&(x<=pos.getX()+getWidth()))
	    		if ((y>=pos.getY())&&(y<=pos.getY()+getHeight()))
	    			return true;
	    	 return false;
	    	
	    }

	public int getResId() {
		return resId;
	}

}
