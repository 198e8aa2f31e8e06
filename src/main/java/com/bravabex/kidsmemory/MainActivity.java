/*
 * Runs a timed memory card game: onCreate shows a splash screen, and onResume posts a one-second
 * delayed initApp that builds the main screen, menu and ads. A difficulty button creates a
 * LevelParam and calls startGame, which builds a shuffled Matrix, lays its cards out as buttons in
 * the grid and starts the timer. The Matrix reports back through the MatrixListener callbacks, and
 * these update the score, the time and the end-of-level panels. The ui_state field records which
 * screen is showing and decides what the back button, the close button and card taps do. Mute and
 * high score live in the shared Environment settings.
 */
package com.bravabex.kidsmemory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravabex.kidsmemory.effects.BitmapCache;
import com.bravabex.kidsmemory.effects.Environment;
import com.bravabex.kidsmemory.effects.GraphicObject;
import com.bravabex.kidsmemory.effects.Position;
import com.bravabex.kidsmemory.effects.WorkspaceView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.plus.PlusOneButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements MatrixListener so that the Matrix built in startGame can report state changes,
 * matches and timer ticks to this screen.
 */
public class MainActivity extends Activity implements MatrixListener {
	SoundManager soundManager;
	/**
	 * Current board, or null before the first game and after the back button tears a game down;
	 * the lifecycle methods check for null before using it.
	 */
	public Matrix mat;
	GridLayout gridGame;
	TextView txtScore, txtTime, txtLevel, txtMessage, txtNextMessage, txtLoading, btnEasy, btnNormal, btnHard,
			txtHighScoreMessage, txtHighScoreNextMessage;
	ImageView btnCloseMessage, btnNextLevel, imgTitle, imgBottomTitle, imgLeaderboard,  imgRateus;
	LinearLayout menuLayout;
	RelativeLayout messageLayout, layoutWorkspace, layoutTitle, layoutBottomTitle, layoutBottomBar,
			layoutScore, layoutNextLevel;
	Animation animGelatinMenu, animGelatinTimeOut, animBottomTitle,
			animTitle;
	public Animation animGelatinScore;
	Typeface font;
	/**
	 * The run in progress: a difficulty button replaces it with a new object, while the next-level
	 * button advances the same object.
	 */
	public LevelParam level;
	Environment environment;
	/**
	 * Loop counter used by createLayout; because this field keeps changing, each card listener
	 * copies it into a final local.
	 */
	int i;
	/**
	 * Which screen is showing; the back button and the close-message button switch on this value
	 * to choose the next screen.
	 */
	enum enum_ui_state {
		startup, menu, game, quit, timeout, nextlevel, completed 
	};

	/**
	 * Stays at startup until initApp calls showMenu, which sets menu.
	 */
	enum_ui_state ui_state = enum_ui_state.startup;
	WorkspaceView viewWorkspace;
	CheckBox chkMute;
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	PlusOneButton mPlusOneButton;
	private static final String PROPERTY_ID = "UA-00000000-0";
	private AdView adView;
	/**
	 * Besides posting the delayed start, a non-null value marks initApp as scheduled, so later
	 * onResume calls do not rebuild the screen.
	 */
	Handler startApp;
    private InterstitialAd interstitial;
    AdRequest adRequest;
    public static int GENERAL_TRACKER = 0;
    RelativeLayout adviewLayout;
    LayoutInflater adlayout;
    
    public enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    /**
     * Filled lazily by getTracker, one tracker per name.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// A window feature must be requested before any content is set, so this call comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Called for its side effect of creating the app tracker at launch; the returned tracker
		// is not kept.
		getTracker(TrackerName.APP_TRACKER);
		environment = Environment.getInstance();
		// The shared Environment is given this activity as its context before its sound manager is
		// fetched.
		environment.setContext(this);
		soundManager = environment.getSoundManager();
		// Only the splash layout exists at this point; every view field except txtLoading stays
		// null until initApp swaps in the main layout.
		setContentView(R.layout.activity_splash);
		txtLoading = (TextView) this.findViewById(R.id.txtLoading);
		// The font is loaded once here and reused by initApp for every styled text, so initApp
		// depends on onCreate having run.
		font = Typeface.createFromAsset(getAssets(), "fonts/font1.ttf");
		txtLoading.setTypeface(font);
	}

	/**
	 * Replaces the splash with the main layout, binds its views, attaches click listeners and
	 * animations, preloads balloon bitmaps, and finishes by showing the title and the menu; it is
	 * called from the runnable posted in onResume.
	 */
	private void initApp() {
		
		setContentView(R.layout.activity_main);
		// Find the +1 button
	    mPlusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
		mPlusOneButton.initialize("https://play.google.com/store/apps/details?id="+getPackageName(), PLUS_ONE_REQUEST_CODE);
	    
		gridGame = (GridLayout) this.findViewById(R.id.gridGame);
		txtScore = (TextView) this.findViewById(R.id.txtScore);
		txtTime = (TextView) this.findViewById(R.id.txtTime);
		txtLevel = (TextView) this.findViewById(R.id.txtLevel);
		txtHighScoreNextMessage = (TextView) this
				.findViewById(R.id.txtHighScoreNextMessage);
		txtHighScoreMessage = (TextView) this
				.findViewById(R.id.txtHighScoreMessage);
		imgBottomTitle = (ImageView) this.findViewById(R.id.imgBottomTitle);
		imgTitle = (ImageView) this.findViewById(R.id.imgTitle);
		imgLeaderboard = (ImageView)this.findViewById(R.id.imgLeaderboard);
		imgRateus = (ImageView)this.findViewById(R.id.imgRateus);
		imgRateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	 // Opens the app's store page; if no app can handle the market scheme, the
            	 // exception is caught and the tap does nothing.
            	 Uri uri = Uri
  		              .parse("market://details?id=" + getPackageName());

  		      Intent goToMarket = new Intent(Intent.ACTION_VIEW,
  		          uri);

  		      try {
  		        startActivity(goToMarket);
  		      } catch (Exception e) {

  		      }
            	
            }
        });
		
		txtScore.setTypeface(font);
		txtTime.setTypeface(font);
		txtLevel.setTypeface(font);
		txtHighScoreMessage.setTypeface(font);
		txtHighScoreNextMessage.setTypeface(font);

		menuLayout = (LinearLayout) this.findViewById(R.id.layoutMenu);
		messageLayout = (RelativeLayout) this.findViewById(R.id.layoutMessage);
		layoutScore = (RelativeLayout) this.findViewById(R.id.layoutScore);
		layoutTitle = (RelativeLayout) this.findViewById(R.id.layoutTitle);
		layoutBottomTitle = (RelativeLayout) this.findViewById(R.id.layoutBottomTitle);
		layoutNextLevel = (RelativeLayout) this.findViewById(R.id.layoutNextLevel);
		layoutWorkspace = (RelativeLayout) this.findViewById(R.id.layoutWorkspace);
		layoutBottomBar = (RelativeLayout) this.findViewById(R.id.layoutBottomBar);
		viewWorkspace = (WorkspaceView) this.findViewById(R.id.viewWorkspace);
		
		// Each animation repeats once. This menu instance is attached to the three difficulty
		// buttons and both message texts, so a single reset and start replays all of them
		// together.
		animGelatinMenu = AnimationUtils.loadAnimation(this, R.anim.gelatin);
		animGelatinMenu.setRepeatCount(1);

		animTitle = AnimationUtils.loadAnimation(this, R.anim.titlegelatin);
		animTitle.setRepeatCount(1);

		animBottomTitle = AnimationUtils.loadAnimation(this,
				R.anim.bottomgelatin);
		animBottomTitle.setRepeatCount(1);

		imgBottomTitle.setAnimation(animBottomTitle);
		imgTitle.setAnimation(animTitle);

		// A separate instance lets onChangeGameMatch pulse the score without replaying the menu
		// animation.
		animGelatinScore = AnimationUtils.loadAnimation(this, R.anim.gelatin);
		animGelatinScore.setRepeatCount(1);

		txtScore.setAnimation(animGelatinScore);

		animGelatinTimeOut = AnimationUtils.loadAnimation(this, R.anim.gelatin);
		animGelatinTimeOut.setRepeatCount(1);

		txtTime.setAnimation(animGelatinTimeOut);

		btnEasy = (TextView) this.findViewById(R.id.btnEasy);
		btnNormal = (TextView) this.findViewById(R.id.btnNormal);
		btnHard = (TextView) this.findViewById(R.id.btnHard);

		txtNextMessage = (TextView) this.findViewById(R.id.txtNextMessage);
		txtNextMessage.setTypeface(font);
		txtNextMessage.setAnimation(animGelatinMenu);

		txtMessage = (TextView) this.findViewById(R.id.txtMessage);
		txtMessage.setTypeface(font);
		txtMessage.setAnimation(animGelatinMenu);
		
		chkMute = (CheckBox) this.findViewById(R.id.chkMute);
		// The box mirrors the saved mute flag. A click flips the stored flag rather than reading
		// the box, then syncs the box to it and saves.
		chkMute.setChecked(soundManager.getSett().isMute());
		chkMute.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				soundManager.getSett().setMute(!soundManager.getSett().isMute());
				chkMute.setChecked(soundManager.getSett().isMute());
				soundManager.getSett().save();
			}
		});
		
		imgLeaderboard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The stored high score is copied into Environment's score only when it is above
				// zero, and this happens before the leaderboard is opened.
				if (Environment.getInstance().getSettings().getHighScore()>0) Environment.getInstance().setScore(Environment.getInstance().getSettings().getHighScore());
				Environment.getInstance().showLeaderBoard();

			}
		});
		
		btnCloseMessage = (ImageView) this.findViewById(R.id.btnCloseMessage);
		btnCloseMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// After a timeout or a completed run, closing returns to the menu. In the quit
				// state it ends the app unless the rate dialog is shown. In any other state the
				// tap does nothing.
				switch (ui_state) {
				case timeout:
				case completed:
					showMessage("", false);
					showMenu(true);
					showTitle(true);
					ui_state = enum_ui_state.menu;
					viewWorkspace.clear();
					break;
				case quit:
					
					viewWorkspace.clear();
					
					// When the rate dialog is shown the activity stays open; otherwise it
					// finishes.
					if (!AppRater.showUnobtrusiveRateDialog(MainActivity.this)){
								finish();
					}
					
					break;
				}

			}
		});

		btnNextLevel = (ImageView) this.findViewById(R.id.btnNextLevel);
		btnNextLevel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Below the maximum level a new board starts at the next level. At the maximum the
				// next-level panel is hidden and the completion message is shown, and the state
				// becomes completed so that the close button leads back to the menu.
				if (level.getLevel() < level.getMaxLevel()) {
					level.nextLevel();
					startGame(level);
				} else {
					ui_state = enum_ui_state.completed;
					showNextMessage("", false);
					soundManager.playSingle(SoundManager.SOUNDWINNER, false, 1f);
					showMessage(getString(R.string.msg_game_completed),
							true);
				}

			}
		});

		btnEasy.setAnimation(animGelatinMenu);
		btnNormal.setAnimation(animGelatinMenu);
		btnHard.setAnimation(animGelatinMenu);

		btnEasy.setTypeface(font);
		btnEasy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A fresh LevelParam per difficulty button means the level and score start from
				// whatever LevelParam sets for a new object.
				level = new LevelParam();
				level.setLevel(LevelParam.enum_diff.easy);
				startGame(level);

			}
		});

		btnNormal.setTypeface(font);
		btnNormal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				level = new LevelParam();
				level.setLevel(LevelParam.enum_diff.normal);
				startGame(level);

			}
		});

		btnHard.setTypeface(font);
		btnHard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				level = new LevelParam();
				level.setLevel(LevelParam.enum_diff.hard);
				startGame(level);

			}
		});
		

		// The message panel is hidden at start, and the score bar stays hidden until startGame
		// shows it.
		showMessage("", false);

		layoutScore.setVisibility(View.INVISIBLE);
	
		// Preloads the same six drawables that showBalloon picks from.
		BitmapCache.getInstance(this).addBitmap(R.drawable.baloon1,30);
		BitmapCache.getInstance(this).addBitmap(R.drawable.baloon2,30);
		BitmapCache.getInstance(this).addBitmap(R.drawable.baloon3,30);
		BitmapCache.getInstance(this).addBitmap(R.drawable.baloon4,30);
		BitmapCache.getInstance(this).addBitmap(R.drawable.baloon5,30);
		BitmapCache.getInstance(this).addBitmap(R.drawable.bubble,30);
	
		// With level still null, this only fills in the high-score labels.
		refreshScore();
		showTitle(true);
		showMenu(true);

	}

	/**
	 * Showing the menu also sets ui_state to menu and restores the splash background. Hiding only
	 * hides the layout and leaves the state as it was.
	 */
	private void showMenu(boolean value) {

		if (value) {
			soundManager.playSingle(SoundManager.SOUNDBUBBLE, false, 1f);
			menuLayout.setVisibility(View.VISIBLE);
			layoutScore.setVisibility(View.INVISIBLE);
			animGelatinMenu.reset();
			animGelatinMenu.start();
			ui_state = enum_ui_state.menu;
			layoutWorkspace
					.setBackgroundResource(R.drawable.backsplash);
		} else
			menuLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * When value is false the text is ignored and the panel is only hidden, which is why callers
	 * pass an empty string.
	 */
	private void showMessage(String msg, boolean value) {
		if (value) {
			soundManager.playSingle(SoundManager.SOUNDBUBBLE, false, 1f);
			txtMessage.setText(msg);
			messageLayout.setVisibility(View.VISIBLE);
			animGelatinMenu.reset();
			animGelatinMenu.start();
		} else
			messageLayout.setVisibility(View.INVISIBLE);
	}

	private void showNextMessage(String msg, boolean value) {
		if (value) {
			soundManager.playSingle(SoundManager.SOUNDBUBBLE, false, 1f);
			txtNextMessage.setText(msg);
			layoutNextLevel.setVisibility(View.VISIBLE);
			animGelatinMenu.reset();
			animGelatinMenu.start();
		} else
			layoutNextLevel.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * The title banners and the bottom bar are never visible together: showing one hides the
	 * other.
	 */
	private void showTitle(boolean value) {
		if (value) {
			soundManager.playSingle(SoundManager.SOUNDBUBBLE, false, 1f);
			layoutBottomTitle.setVisibility(View.VISIBLE);
			layoutTitle.setVisibility(View.VISIBLE);
			animTitle.reset();
			animTitle.start();
			animBottomTitle.reset();
			animBottomTitle.start();
			layoutBottomBar.setVisibility(View.INVISIBLE);
		} else {
			layoutBottomTitle.setVisibility(View.INVISIBLE);
			layoutTitle.setVisibility(View.INVISIBLE);
			layoutBottomBar.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Builds one ImageButton per card of mat, so mat must already be shuffled. Cell sizes come
	 * from the grid's current measured size, so the grid must already be laid out; otherwise the
	 * sizes are zero.
	 */
	private void createLayout() {
		gridGame.removeAllViews();
		gridGame.setColumnCount(mat.getNumCol());
		gridGame.setRowCount(mat.getNumRow());

		// The division is integer before it becomes a float. For example, a width of 1003 with 4
		// columns gives 250.
		float idealChildWidth = gridGame.getWidth() / gridGame.getColumnCount();
		float idealChildHeight = gridGame.getHeight()
				/ gridGame.getRowCount();

		for (i = 0; i < mat.getMat().size(); i++) 
		
			 {
			ImageButton img = new ImageButton(this);
			 // Captured here because by the time of a click the field i equals the number of
			 // cards.
			 final int index = i;   
			 final Card card = mat.getMat().get(i);
			 // Each card keeps a reference to its own button.
			 mat.getMat().get(i).setImg(img);
			 img.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View v) {
	                    	// cards can only be picked while no pair is being evaluated
	                    	if ((ui_state == enum_ui_state.game) && ((mat.getGame_state() == Matrix.enum_game_state.nothing)||(mat.getGame_state() == Matrix.enum_game_state.first_card)))mat
	                                .selectCard(mat.getMat().get(index));
	                    }
	                });

			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.setMargins(5, 5, 5, 5);
			// The margins are taken off the cell size: a 250 px cell with 5 px left and right
			// margins gives a 240 px button.
			params.width = (int) (idealChildWidth - (params.leftMargin + params.rightMargin));
			params.height = (int) (idealChildHeight - (params.topMargin + params.bottomMargin));

			img.setLayoutParams(params);

			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			

			// Hole cards get the back panel and the hole image; every other card shows its own
			// image on the white panel.
			if (!card.isHole()) {
				img.setBackgroundResource(R.drawable.upper_panel_white);
				img.setImageResource(card.getResourceId());	
			}	
			
			else {
				img.setBackgroundResource(R.drawable.button_back);
				img.setImageResource(R.drawable.cardhole);
			}
			
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			
			gridGame.addView(img);
			

			// Each button gets its own loaded animation instance, so the fades run independently.
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.fadein);
			img.startAnimation(anim);
		}

	}

	/**
	 * Only timeout and finished are handled. Both hide the grid and show a panel, and the new
	 * ui_state decides what the close and next-level buttons do. For example, finishing level 3
	 * shows the level text, then 3, then two line breaks and the completed text.
	 */
	@Override
	public void onChangeGameState(Matrix.enum_game_state e) {
		switch (e) {
		case timeout:
			ui_state = enum_ui_state.timeout;
			gridGame.setVisibility(View.INVISIBLE);
			showMessage(this.getString(R.string.msg_timeout), true);
			break;
		case finished:
			ui_state = enum_ui_state.nextlevel;
			gridGame.setVisibility(View.INVISIBLE);
			showNextMessage(
					this.getString(R.string.msg_level) + " "
							+ level.getLevel() + "\n\n"
							+ this.getString(R.string.msg_completed),
					true);
			break;

		}

	}

	/**
	 * A mismatch needs no change on this screen.
	 */
	@Override
	public void onChangeGameNoMatch(Card card1, Card card2) {

	}

	@Override
	public void onChangeGameMatch(Card card1, Card card2) {
		// Only the score model and its pulse change here; the score text catches up on the next
		// timer refresh, which calls refreshScore.
		level.incScore();
		animGelatinScore.start();

	}

	@Override
	public void onChangeRefreshTimer(int secondleft) {

		// At 10 seconds or fewer, every tick turns the time red, pulses it and plays the tick
		// sound; above that the text goes back to its normal opaque color.
		if (secondleft <= 10) {
			txtTime.setTextColor(Color.RED);
			animGelatinTimeOut.reset();
			animGelatinTimeOut.start();
			soundManager.playSingle(SoundManager.SOUNDTICK, false, 1f);
		} else
			txtTime.setTextColor(0xff4597bf);

		txtTime.setText(this.getString(R.string.msg_time) + " "
				+ Integer.toString(secondleft));
		txtLevel.setText(this.getString(R.string.msg_level_score)
				+ " " + Integer.toString(level.getLevel()));

		refreshScore();

	}

	/**
	 * Shows the current score, saves it as the new high score when it is strictly greater than the
	 * stored one, and then writes the high score to both labels. For example, with a stored 12 and
	 * a score of 15, 15 is saved and shown; a score of 12 saves nothing.
	 */
	public void refreshScore() {
		if (level != null) {
			txtScore.setText(this.getString(R.string.msg_score)
					+ Integer.toString(level.getScore()));

			if (Environment.getInstance().getSettings().getHighScore() < level
					.getScore()) {
				Environment.getInstance().getSettings()
						.setHighScore(level.getScore());
				Environment.getInstance().getSettings().save();
			}

		}

		txtHighScoreMessage.setText(this
				.getString(R.string.msg_high_score)
				+ " "
				+ Integer.toString(Environment.getInstance().getSettings()
						.getHighScore()));
		txtHighScoreNextMessage.setText(this
				.getString(R.string.msg_high_score)
				+ " "
				+ Integer.toString(Environment.getInstance().getSettings()
						.getHighScore()));

	}

	@Override
	public void onDestroy() {
		 
        // Releases the ad view and the current board before the activity is destroyed.
        if (adView != null) {
           adView.destroy();
        }  
        if (mat!=null) mat.finalize();
	
		
        super.onDestroy();
	}

	@Override
	public void onPause() {
		
		if (adView != null) {
            adView.pause();
         }  
		
		// Pauses the board's timer; onResume and the delayed start runnable resume it.
		if (mat!=null) mat.gamePaused();
		
		super.onPause();

	}
	/**
	 * Offers the rate dialog first, then tears down any running board, then picks a screen from
	 * ui_state. Game, timeout, next-level and quit all return to the menu, while the menu opens
	 * the quit panel. Since super is never called, back never closes the activity by itself;
	 * exiting goes through the quit panel's close button.
	 */
	@Override
	public void onBackPressed() {
	    
		
		AppRater.showUnobtrusiveRateDialog(this);	
			
		// Setting mat to null after finalizing keeps onPause and onResume from touching the
		// torn-down board.
		if (mat!=null) {
			mat.gamePaused();
			mat.finalize();
			viewWorkspace.clear();
			mat=null;
		}
		
		switch (ui_state) {

		case timeout:
			ui_state = enum_ui_state.menu;
			gridGame.setVisibility(View.INVISIBLE);
			showMessage("", false);
			showMenu(true);
			showTitle(true);
			
			
			break;
		case quit:
			ui_state = enum_ui_state.menu;
			gridGame.setVisibility(View.INVISIBLE);
			showMessage("", false);
			showMenu(true);
			showTitle(true);
			
			break;

		case game:
			ui_state = enum_ui_state.menu;
			gridGame.setVisibility(View.INVISIBLE);
			showMessage("", false);
			showNextMessage("", false);
			showMenu(true);
			showTitle(true);
			
			break;
		case nextlevel:
			ui_state = enum_ui_state.menu;
			gridGame.setVisibility(View.INVISIBLE);
			showMessage("", false);
			showNextMessage("", false);
			showMenu(true);
			showTitle(true);
			
			break;

		case menu:
			ui_state = enum_ui_state.quit;
			gridGame.setVisibility(View.INVISIBLE);
			// In the quit state the close button ends the app, so this panel works as the exit
			// confirmation.
			showMessage("Quit", true);
			showMenu(false);
			showTitle(true);
			
			break;


		}

	}

	/**
	 * Order matters: the old board is finalized, a new one sized by the level is created and
	 * shuffled before createLayout reads its cards, and the timer starts only once the grid is
	 * visible. Setting the game state is what lets card taps through.
	 */
	public void startGame(LevelParam level) {
		if (mat!=null) mat.finalize();
		mat = new Matrix(level.getRow(), level.getCol(), this);
		mat.setMatrixListener(this);
		
		mat.Shuffles();
		
		createLayout();
		
		layoutScore.setVisibility(View.VISIBLE);
		gridGame.setVisibility(View.VISIBLE);
		mat.startGame(level.getTimeout());
		
		ui_state = enum_ui_state.game;
		viewWorkspace.clear();
		changeBackground();
		showNextMessage("", false);
		showTitle(false);
		showMenu(false);

	}

	/**
	 * Adds one confetti image in a full-size container, placed at the top at a random horizontal
	 * offset. It picks coriandolo1 to coriandolo4 by name and falls for 2000 to 10999 ms. The
	 * container is removed from the workspace when the animation ends, so finished pieces do not
	 * pile up.
	 */
	public void AddCoriandoli() {
		final RelativeLayout contCor = new RelativeLayout(this);
		RelativeLayout.LayoutParams relparams = new RelativeLayout.LayoutParams(100, 100);
		relparams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		relparams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		contCor.setLayoutParams(relparams);

		ImageView coriandolo = new ImageView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
		params.leftMargin = (int) (Math.random() * 1200);

		coriandolo.setLayoutParams(params);
		coriandolo.setScaleType(ImageView.ScaleType.FIT_CENTER);
		coriandolo.setAlpha(0.8f);
		coriandolo
				.setImageResource(getResources().getIdentifier("coriandolo"
						+ Integer.toString((int) (Math.random() * 4 + 1)),
						"drawable", getPackageName()));
		// The params object is still unattached here, so these 10 dp sizes replace the 100 given
		// to the constructor; on a screen of density 2 that is 20 px.
		params.width = convDpToPx(this, 10);
		params.height = convDpToPx(this, 10);
		contCor.addView(coriandolo);
		layoutWorkspace.addView(contCor);
		
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.coriandoli);
		anim.setDuration((int)(Math.random()*9000) + 2000);
		Animation.AnimationListener listener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (contCor != null)
							layoutWorkspace.removeView(contCor);
							}
		};

		anim.setAnimationListener(listener);

		coriandolo.startAnimation(anim);
	}

	/**
	 * Creates trackers on first request and then returns the cached one. The app tracker is built
	 * from its XML config, and the others from the property id. Synchronization keeps concurrent
	 * callers from creating two trackers for one name.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;

            if (trackerId == TrackerName.APP_TRACKER) {
            	t = analytics.newTracker(R.xml.app_tracker);
            }
            
            else {
            
            t = analytics.newTracker(PROPERTY_ID);
            }
            
            mTrackers.put(trackerId, t);

        }
		return mTrackers.get(trackerId);		
	}
	
	/**
	 * Multiplies by the display density and truncates: 10 dp at density 1.5 gives 15 px.
	 */
	public static int convDpToPx(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}
		
	@Override
	public void onResume() {
		super.onResume();
		
		
		if (mat!=null) mat.gameResumed();
		
		// the main layout is built once, shortly after the splash screen is shown
		if (startApp==null) {
			startApp = new Handler();
			// The one-second delay lets the splash show before the heavier initApp runs. The ad
			// view is looked up only afterwards because it belongs to the main layout. The
			// interstitial is created but not loaded here.
			startApp.postDelayed(new Runnable()
			{
			     public void run()
			     {
			      initApp();
			      
					if (adView != null) {
			            adView.resume();
			         }
			         if (mat!=null) mat.gameResumed();
			          
			         adView = (AdView)findViewById(R.id.adView);
			      adRequest = new AdRequest.Builder().build();
			      
			      adView.loadAd(adRequest);
			      interstitial = new InterstitialAd(MainActivity.this);
			      interstitial.setAdUnitId(AD_UNIT_ID);
			       
			     }
			}, 1000);
			
		}
	      
	}
	
	 /**
	  * Shows the interstitial only once it has loaded; it must first be requested with
	  * showInterstitial, after the delayed start has created it.
	  */
	 public void displayInterstitial() {
	      if (interstitial.isLoaded()) {
	         interstitial.show();
	      }
	   }

	   public void showInterstitial() {
	      interstitial.loadAd(adRequest);
	   }
	   

		/**
		 * Launches 20 floating objects from a list of 10 entries in which bubble appears five
		 * times, so each pick is a bubble half the time. Each object starts below the bottom edge
		 * by up to 100 px, at an x that keeps it inside the screen width. Its raw vertical speed
		 * lies between -7 and -1 before normalize, and the negative value makes it rise.
		 */
		public void showBalloon() {

			List<Integer> resBalloon = new ArrayList<Integer>();

			resBalloon.add(R.drawable.baloon1);
			resBalloon.add(R.drawable.baloon2);
			resBalloon.add(R.drawable.baloon3);
			resBalloon.add(R.drawable.baloon4);
			resBalloon.add(R.drawable.baloon5);
			resBalloon.add(R.drawable.bubble);
			resBalloon.add(R.drawable.bubble);
			resBalloon.add(R.drawable.bubble);
			resBalloon.add(R.drawable.bubble);
			resBalloon.add(R.drawable.bubble);
			
			for (int i = 0; i < 20; i++) {

				GraphicObject bal = new GraphicObject(this, resBalloon.get((int) (Math.random() * 10)));

				Position pos = new Position(
						(int) (Math.random() * (environment.getScreenWidth() - bal.getWidth())),
						(int) (environment.getScreenHeight() + Math.random() * 100));
			
				bal.getVect().setVx(0);		
				bal.getVect().setVy(Environment.getInstance().normalize((float)(Math.random()*-6-1)));
				
				bal.setPos(pos);
				
				viewWorkspace.addObject(bal);
			}
		}

		/**
		 * Picks one of the 11 backgrounds with equal chance: the index runs from 0 to 10 because
		 * random stays below 1.
		 */
		private void changeBackground() {

	        List<Integer> resBackground = new ArrayList<Integer>();

	        resBackground.add(R.drawable.backsplash);
	        resBackground.add(R.drawable.backsplash2);
	        resBackground.add(R.drawable.backsplash3);
	        resBackground.add(R.drawable.backsplash4);
	        resBackground.add(R.drawable.backsplash5);
	        resBackground.add(R.drawable.backsplash6);
	        resBackground.add(R.drawable.backsplash7);
	        resBackground.add(R.drawable.backsplash8);
	        resBackground.add(R.drawable.backsplash9);
	        resBackground.add(R.drawable.backsplash10);
	        resBackground.add(R.drawable.backsplash11);
	        layoutWorkspace.setBackgroundResource(resBackground.get((int)(Math.random()*resBackground.size())));

		}

	@Override
	protected void onStart() {

	    super.onStart();
	    // Report the activity start to Analytics
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {

	    super.onStop();
	    // Stop the analytics tracking
	    GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	

	@Override
	protected void onActivityResult(final int request, final int response, final Intent data) {
	    super.onActivityResult(request, response, data);
	}	
}
