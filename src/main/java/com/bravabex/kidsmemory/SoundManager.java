/*
 * Loads a fixed set of raw sound resources into one SoundPool and keeps their sample ids in static
 * fields, which callers pass back to play. It also remembers the last stream started for each
 * sample so that stream can be stopped later. Playback is skipped whenever the held Settings
 * report mute. Because the ids are static, each new instance or resume call overwrites them for
 * every caller.
 */
package com.bravabex.kidsmemory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class SoundManager {

	SoundPool sp;
	Context context;
	public static int SOUNDBUBBLE;
	public static int SOUNDFLIPCARD;
	public static int SOUNDREMOVED;
	public static int SOUNDTICK;
	public static int SOUNDWINNER;
	public static int SOUNDLOSE;
	public static int SOUNDSTARTGAME;
	public static int SOUNDBUBBLEPOP;
	public static int SOUNDBALLOONPOP;
	HashMap<Integer, Integer> poolSound;
	Settings sett;

	public SoundManager(Context ctx) {
		context = ctx;
		initSound();
		sett=new Settings(ctx);
		sett.load();
	}

	private void initSound() {
		poolSound = new HashMap<Integer, Integer>();
		// At most 10 streams play at the same time from this pool.
		sp = new SoundPool(10,AudioManager.STREAM_MUSIC ,0);
		 SOUNDBUBBLE=sp.load(context, R.raw.bubble, 1);
		    SOUNDFLIPCARD=sp.load(context, R.raw.flipcard, 1);
		    SOUNDREMOVED=sp.load(context, R.raw.removed, 1);
		    SOUNDTICK=sp.load(context, R.raw.tick, 1);
		    SOUNDWINNER=sp.load(context, R.raw.winner, 1);
		    SOUNDLOSE=sp.load(context, R.raw.lose, 1);
		    SOUNDSTARTGAME=sp.load(context, R.raw.startgame, 1);
		    SOUNDBUBBLEPOP=sp.load(context, R.raw.bubblepop, 1);
		    SOUNDBALLOONPOP=sp.load(context, R.raw.balloonpop, 1);
		    
	}

	public void play(int soundId, boolean loop, float volume) {
		
		
		if (!sett.isMute()){
		int streamId = sp.play(soundId, volume, volume, 0, 0, 1f);
		if (loop) {
			// A loop value of -1 makes the stream repeat until it is stopped.
			sp.setLoop(streamId, -1);
		}
		// Only the newest stream per sample is kept, so stop() ends just that one and earlier
		// streams of the same sample keep playing.
		poolSound.put(soundId, streamId);
		}
	}
	public void playSingle(int soundId, boolean loop, float volume) {
		
		// Stopping first keeps at most one tracked stream of this sample audible.
		stop(soundId);
		if (!sett.isMute()){
		int streamId = sp.play(soundId, volume, volume, 0, 0, 1f);
		if (loop) {
			sp.setLoop(streamId, -1);
		}
		poolSound.put(soundId, streamId);
		}
	}

	public void stop(int soundId) {
		if (poolSound.containsKey(soundId)) {
			int streamId = poolSound.get(soundId);
			sp.stop(streamId);
		}
	}

	public void release() {
		sp.release();
	}

	public void resume() {
		// Builds a fresh pool, reloads every sample, replaces the static ids and clears the stream
		// map; the previous pool is not released here, so release() must come first.
		initSound();
	}

	public Settings getSett() {
		return sett;
	}

	public void setSett(Settings sett) {
		this.sett = sett;
	}
}
