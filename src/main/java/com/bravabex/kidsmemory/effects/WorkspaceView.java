/*
 * A custom view that animates a list of GraphicObjects and lets the user pop them by touch. A
 * timer asks for a redraw about every 10 ms. Each onDraw moves and draws every object, removes
 * those that have risen above the top edge with a pop sound, and tells the MainActivity's mat to
 * advance the level once the list empties. A touch removes the object under the finger, raises the
 * level score and refreshes the score display. The context must be a MainActivity, since both
 * paths cast to it.
 */
package com.bravabex.kidsmemory.effects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bravabex.kidsmemory.MainActivity;
import com.bravabex.kidsmemory.R;
import com.bravabex.kidsmemory.SoundManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WorkspaceView extends View {
	Context context;
	Paint paintWhite,paintBlack;
	List<GraphicObject> objectList;
	int currentColor = Color.WHITE;
	float colorX, colorY;

	public WorkspaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		objectList=new ArrayList<GraphicObject>();
		this.setDrawingCacheEnabled(true);
		paintWhite=new Paint();
		paintBlack=new Paint();
		paintWhite.setColor(Color.WHITE);
		paintBlack.setColor(Color.BLACK);
		paintWhite.setStrokeWidth(3f);
		paintBlack.setStrokeWidth(3f);
		initTimer();
	}
	public void addObject(GraphicObject obj){
		objectList.add(obj);
	}

	private void initTimer() {
		Timer myTimer = new Timer();
		// The TimerTask runs on the timer's thread, so invalidate is posted to the UI thread;
		// onDraw and touch handling then both run there and never change objectList at the same
		// time.
		myTimer.schedule(new TimerTask() {
			@Override
			public void run() {

				((MainActivity) context).runOnUiThread(new Runnable() {

					@Override
					public void run() {

						invalidate();
					}
				});
			}
		}, 0L, 10);
	}

	public boolean onTouchEvent(MotionEvent ev) {
		int maskedAction = ev.getActionMasked();
		switch (maskedAction) {
		// Only the initial press is handled; moves and lifts are ignored, though true is returned
		// for all of them so the view keeps receiving the gesture.
		case MotionEvent.ACTION_DOWN:
			manageTouch((int)ev.getX(),(int)ev.getY());
			break;
			
		
		}

		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i=0;i<objectList.size();i++){
			objectList.get(i).calculatePos();
			objectList.get(i).draw(canvas);
		}
		
		
		
		// The flag is taken before removal, so the level advances only on the frame where a
		// non-empty list becomes empty, not on every frame while it stays empty.
		boolean thereisBalloon=false;
		if (objectList.size()>0)
			thereisBalloon=true;
		
		boolean removed=true;
		// Removal shifts the later indices, so the scan restarts after each removal until a full
		// pass finds no object with y below 0.
		while (removed){
			removed=false;
		for (int i=0;i<objectList.size();i++){
			if (objectList.get(i).getPos().getY()<0){
			    if (objectList.get(i).getResId()==R.drawable.bubble)
			    	Environment.getInstance().getSoundManager().playSingle(SoundManager.SOUNDBUBBLEPOP, false, 1f);
			    else
			    	Environment.getInstance().getSoundManager().playSingle(SoundManager.SOUNDBALLOONPOP, false, 1f);
		
				
				objectList.remove(i);
				removed=true;
				break;
			}	
		}
		}
		
		
		
		//passa al livello successivo al controllo quando il cielo è vuoto	
		if (thereisBalloon&&(objectList.size()==0))
			if (((MainActivity)context).mat!=null)
				((MainActivity)context).mat.nextLevel();
		
	}
	private void manageTouch(int x, int y) {
		boolean removed=false;
		// Only the first hit in list order is popped, even when objects overlap.
		for (int i=0;i<objectList.size();i++){
			if (objectList.get(i).isPointCollision(x, y)){
				
			    if (objectList.get(i).getResId()==R.drawable.bubble)
			    	Environment.getInstance().getSoundManager().playSingle(SoundManager.SOUNDBUBBLEPOP, false, 1f);
			    else
			    	Environment.getInstance().getSoundManager().playSingle(SoundManager.SOUNDBALLOONPOP, false, 1f);
				((MainActivity)context).level.incScore();//incrementa lo score del livello
				((MainActivity)context).animGelatinScore.start();	
				((MainActivity)context).refreshScore();//aggiorna il punteggio
				objectList.remove(i);
				removed=true;
				break;
			}	
		}
		//passa al livello successivo quando non restano oggetti
		if (removed){
			if (objectList.size()==0)
				((MainActivity)context).mat.nextLevel();
		}
		
	}
	public void clear(){
		objectList.clear();
	}
	
}
