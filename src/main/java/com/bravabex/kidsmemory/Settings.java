/*
 * Keeps the mute flag and high score in memory and copies them to and from a private preferences
 * file. load must run before the getters reflect stored values. Setters change only memory until
 * save commits them.
 */
package com.bravabex.kidsmemory;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class to be used as settings repository.
 *
 */
public class Settings {

    private Context ctx;
    boolean firstStart;
    private boolean mute;
    private int highScore=0;


    public Settings (Context ctx){
        this.ctx=ctx;
    }



    public boolean isFirstStart() {
        return firstStart;
    }

    public void save(){
        // firstStart is set only here, so isFirstStart returns false on a fresh instance until
        // save has run.
        firstStart=true;
        SharedPreferences settings = ctx.getSharedPreferences("persistent.dat", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("mute", mute);
        editor.putInt("highScore", highScore);
        editor.commit();
    }

    public void load(){
        SharedPreferences settings = ctx.getSharedPreferences("persistent.dat", Context.MODE_PRIVATE);
        // Missing keys fall back to unmuted and a high score of 0.
        mute = settings.getBoolean("mute", false);
        highScore = settings.getInt("highScore", 0);
    }


    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public int getHighScore() {
        return highScore;
    }

    public void setHighScore(int highScore) {
        this.highScore = highScore;
    }
}
