/*
 * Lazily created singleton holding app-wide state: the current context, the shared Settings and
 * SoundManager, screen size and density, difficulty values, a vibrator and the GooglePlayService
 * fragment used for leaderboards. setContext must be called with an Activity before the sound,
 * score or leaderboard methods, because it creates the objects they dereference. Other classes
 * reach this state through getInstance instead of passing it around.
 */
package com.bravabex.kidsmemory.effects;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Vibrator;
import android.util.DisplayMetrics;

import com.bravabex.kidsmemory.GooglePlayService;
import com.bravabex.kidsmemory.Settings;
import com.bravabex.kidsmemory.SoundManager;

public class Environment {
	
	Context context;
	static Environment instance;
	SoundManager soundManager;
	Settings settings;
	int diamondScore;
	int screenWidth;
	int screenHeight;
	float density;
	boolean debugMode;
	Vibrator vibrator;
	private float difficulty;
	private float stepDifficulty;
	String LEADERBOARD_ID="YOUR_LEADERBOARD_ID";
	int  ACHIEVEMENTS_ID=100;
	Dialog progressDialog;
	GooglePlayService googlePlayservices;
	/**
	 * These record the last request made through showLeaderBoard, showAchievements and setScore.
	 */
	boolean requestLeaderBoard=false;
	boolean requestAchievements=false;
	boolean postScoreToLeaderBoard=false;
	int postScoreToLeaderBoardScore=0;
	
	
	public float getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(float difficulty) {
		this.difficulty = difficulty;
	}

	public float getStepDifficulty() {
		return stepDifficulty;
	}

	public void setStepDifficulty(float stepDifficulty) {
		this.stepDifficulty = stepDifficulty;
	}

	public Settings getSettings() {
		return settings;
	}

	public void setSettings(Settings settings) {
		this.settings = settings;
	}

	public int getEggScore() {
		return diamondScore;
	}

	public boolean isDebugMode() {
		return debugMode;
	}
	public void setDebugMode(boolean dbg) {
		this.debugMode=dbg;
	}

	public void setEggScore(int diamondScore) {
		this.diamondScore = diamondScore;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
		settings=new Settings(context);
		settings.load();
		
		soundManager = new SoundManager(context);
		// This replaces the Settings the SoundManager loaded for itself, so mute state is read
		// from the one object held here, and that object is reloaded on every setContext call.
		soundManager.setSett(settings);
		// The casts below require context to be an Activity; any other Context type throws
		// ClassCastException.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		// Density is read from the context's resources, while width and height come from the
		// default display.
		density = context.getResources().getDisplayMetrics().density;

		googlePlayservices = new GooglePlayService(context);
		FragmentTransaction ft = ((Activity) context).getFragmentManager().beginTransaction();

		// Container id 0 attaches the fragment without placing it in any view.
		ft.add(0, googlePlayservices).commit();

	}

	public Vibrator getVibrator() {

		// The vibrator is created on first request; it stays null while no context is set, and a
		// later call tries again.
		if (vibrator == null) {
			if (context != null) {
				vibrator = (Vibrator) context
						.getSystemService(Context.VIBRATOR_SERVICE);

			}
		}
		return vibrator;
	}
	private String getLEADERBOARD_ID() {
		return LEADERBOARD_ID;
	}

	private int getREQUEST_ACHIEVEMENTS() {
		return ACHIEVEMENTS_ID;
	}
	public void showLeaderBoard() {
		if (progressDialog != null) {
			progressDialog = ProgressDialog.show(context, "", "Please wait...");
		}
		requestLeaderBoard=true;
		if (progressDialog != null)
			progressDialog.dismiss();
		googlePlayservices.showLeaderboard(Environment.getInstance().getLEADERBOARD_ID());
	}
	public void showAchievements() {
		if (progressDialog != null) {
			progressDialog = ProgressDialog.show(context, "", "Please wait...");
		}
		requestAchievements=true;
		if (progressDialog != null)
			progressDialog.dismiss();

	}
	public void setScore(int value) {
		postScoreToLeaderBoard=true;
		postScoreToLeaderBoardScore=value;

		googlePlayservices.submitscore(Environment.getInstance()
				.getLEADERBOARD_ID(), value);

	}
	

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public static Environment getInstance() {
		if (instance == null) {
			instance = new Environment();
			return instance;
		} else
			return instance;
	}

	public float normalize(float pixel) {
		// Scales a length from an 800-pixel-wide reference layout to this screen: with screenWidth
		// 1080, normalize(100) gives 135, and before setContext the width is 0, so the result is
		// 0.
		return (screenWidth * pixel) / 800;
	}

	public SoundManager getSoundManager() {
		return soundManager;
	}

	public void release() {
		soundManager.release();
	}

	public void resume() {
		// Rebuilds the sound pool after release(); both methods need setContext to have run first.
		soundManager.resume();
	}

}
