/*
 * Runs one round of the memory game: builds the shuffled card list, turns cards on taps through a
 * small state machine, counts down the time and animates flips and removals. Shuffles fills the
 * list, the caller binds each card's view, and startGame arms the countdown. Each tap goes through
 * selectCard, which starts the flip and lets manageCard advance the state. A match or miss is
 * resolved one second later on the handler, which returns the state to nothing, and a match also
 * runs checkFinished. Events go to the MatrixListener, and the context must be MainActivity
 * because several steps cast to it.
 */
package com.bravabex.kidsmemory;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bravabex.kidsmemory.effects.Environment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Matrix {
    /**
     * second_card covers the one-second wait after the second flip; manageCard only has cases for
     * nothing and first_card, so taps are ignored in this state and in the end states.
     */
    enum enum_game_state{
        nothing,
        first_card,
        second_card,
        finished,
        timeout
    }

    Context ctx;
    List<Card> mat;
    int numRow;
    int numCol;
    enum_game_state game_state;
    /**
     * The card turned up first in the current turn; cleared only when setGame_state moves to
     * nothing.
     */
    Card firstCard;
    MatrixListener listener;
    /**
     * Created on the constructing thread, so the delayed match, miss and finish runnables run
     * there; the three Runnable fields keep the last posted ones so they can be removed.
     */
    Handler postCall;
    Runnable runnableCardMatch;
    Runnable runnableCardNoMatch;
    Runnable runnableFinished;
    boolean gameStarted=false;
    boolean paused=false;
    Timer myTimer;

    /**
     * Seconds left in the round, decremented once per counted tick.
     */
    int timeValue=0;



    /**
     * The timer starts ticking here, but ticks change nothing until startGame sets gameStarted.
     */
    public Matrix(int numRow, int numCol , Context ctx) {
        game_state = enum_game_state.nothing;
        this.ctx=ctx;
        this.numRow = numRow;
        this.numCol = numCol;
        initTimer();
        mat= new ArrayList<Card>();
        postCall = new Handler();
    }

    public void setMatrixListener(MatrixListener listener){
        this.listener = listener;
    }

    /**
     * Removes any pending delayed runnables and stops the timer thread.
     */
    @Override
    public void finalize(){
        postCall.removeCallbacks(runnableFinished);
        postCall.removeCallbacks(runnableCardMatch);
        postCall.removeCallbacks(runnableCardNoMatch);
        myTimer.cancel();
    }

    /**
     * Pausing stops only the countdown; manageCard does not check this flag.
     */
    public void gamePaused(){
        this.paused=true;
    }
    public void gameResumed(){
        this.paused=false;
    }

    /**
     * A java.util.Timer fires every 1000 ms on its own thread, starting at once; each tick is
     * moved to the UI thread with runOnUiThread, so the game fields are changed only there.
     */
    private void initTimer(){
        myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((MainActivity)ctx).runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        // Ticks count only during a started, unpaused round that has not finished.
                        if (!paused && gameStarted && game_state!= enum_game_state.finished) {

                                timeValue--;
                                if (listener != null) {
                                    listener.onChangeRefreshTimer(timeValue);
                                }
                                // Example: startGame(60) reaches 0 on the 60th counted tick, which
                                // plays the lose sound and ends the round.
                                if (timeValue == 0) {
                                    if (listener != null) {
                                        Environment.getInstance().getSoundManager().playSingle(SoundManager.SOUNDLOSE, false, 0.3f);
                                        gameStarted=false;
                                        if (game_state != enum_game_state.timeout){
                                            // A pending match removal is cancelled so the last
                                            // pair is not removed and scored after time runs out.
                                            postCall.removeCallbacks(runnableCardMatch);
                                            game_state = enum_game_state.timeout;
                                            listener.onChangeGameState(game_state);
                                        }
                                    }
                                }
                            }

                    }

                });



            }
        },
        0,
        1000);

    }

    /**
     * Null and removed cards are ignored, and so is a second tap on the card already turned up,
     * which would otherwise match itself.
     */
    public void manageCard( Card card){
        if ((card == null) || (card.isRemoved()))
            return;

        if (card != firstCard) {
            switch (game_state) {
                case nothing:
                    card.setHole(false);
                    firstCard=card;
                    game_state = enum_game_state.first_card;
                    if (listener != null) {
                        listener.onChangeGameState(game_state);
                    }
                    break;
                case first_card:
                    card.setHole(false);

                    //Check if the cards are matched
                    if (card.getResourceId()==firstCard.getResourceId()){
                        if (listener != null) {
                            listener.onChangeGameMatch(firstCard,card);
                        }
                        manageCardMatch(firstCard,card);
                        // In both cases the state stays second_card until the delayed runnable
                        // resets it to nothing.
                        game_state = enum_game_state.second_card;
                    }else{
                        if (listener != null) {
                            listener.onChangeGameNoMatch(firstCard,card);
                        }
                        manageCardNoMatch(firstCard,card);
                        game_state = enum_game_state.second_card;
                    }

                    break;
            }
        }

    }

    /**
     * Called after each pair is removed. When all cards are removed it stops the countdown, shows
     * the celebration on MainActivity and adds 10 points per remaining second, e.g. 12 seconds
     * left gives 120. An empty list also counts as finished.
     */
    public void checkFinished(){
        //Check if all cards are removed
        boolean finished=true;
        for (int i=0;i< mat.size();i++){
            if (! mat.get(i).isRemoved()){
                finished=false;
                break;
            }
        }
        if (finished){
            gameStarted=false;
            for (int n=0; n<100; n++)
                ((MainActivity)ctx).AddCoriandoli();
            ((MainActivity)ctx).showBalloon();

            // The state changes without a listener call; nextLevel delivers it later.
            if (game_state != enum_game_state.finished) {
                game_state = enum_game_state.finished;
            }

            ((MainActivity)ctx).level.addScore(timeValue*10);
            // Zeroing the time keeps the bonus from being counted twice and shows 0 on the timer.
            timeValue=0;
            ((MainActivity)ctx).onChangeRefreshTimer(0);
            ((MainActivity)ctx).animGelatinScore.start();

            Environment.getInstance().getSoundManager().playSingle(SoundManager.SOUNDWINNER, false, 0.8f);



        }
    }

    /**
     * Reports the current state to the listener after 500 ms; the runnable is kept in a field so
     * finalize can remove it.
     */
    public void nextLevel(){
        runnableFinished = new Runnable() {
            @Override
            public void run() {
                if (listener!=null){
                    listener.onChangeGameState(game_state);
                }
            }
        };

        postCall.postDelayed(runnableFinished, 500);

    }

    /**
     * Takes the countdown in seconds and clears any pause.
     */
    public void startGame(int timeoutValue){
        timeValue=timeoutValue;
        paused=false;
        gameStarted=true;

        Environment.getInstance().getSoundManager().playSingle(SoundManager.SOUNDSTARTGAME, false, 0.8f);
    }

    /**
     * Appends cards to mat. It picks one of three themes of 10 images and draws rows*cols/2
     * distinct numbers from 1 to 10. Each number is added twice and the list is mixed with 20
     * random swaps. Example: a 4x3 grid takes 6 numbers and yields 12 cards. The distinct draw
     * loops forever unless rows*cols/2 is at most 10; the 5x4 hard grid needs exactly 10.
     */
    public void Shuffles(){
        ThemeCard theme1 = new ThemeCard("card",10);
        ThemeCard theme2 = new ThemeCard("acard",10);
        ThemeCard theme3 = new ThemeCard("bcard",10);
        List<ThemeCard> listTheme = new ArrayList<ThemeCard>();
        listTheme.add(theme1);
        listTheme.add(theme2);
        listTheme.add(theme3);



        int rnd = (int) (Math.random() * listTheme.size());
        int maxRnd= listTheme.get(rnd).getNumCard();
        int numCard= (numRow*numCol)/2;
        int r;
        String baseCards=listTheme.get(rnd).getBaseName();

        List<Integer> cards = new ArrayList<Integer>();

        //Pick distinct card images, one per pair
        for (int i=0;i<numCard;i++) {
            do {
                // Yields 1 to maxRnd; a number already picked is drawn again.
                r = (int) ((Math.random() * maxRnd) + 1);
            } while (cards.contains(r));
            cards.add(r);

        }

        //Duplicate each image to form the pairs
        int sizeOfList=cards.size();
        for (int i=0;i<sizeOfList;i++){
            cards.add(cards.get(i));
        }

        //Shuffle with random swaps
        int c1;
        int c2;
        int nc=20;
        do{
             // Example with 12 cards: Math.random()*12-1 lies in [-1, 11), and the int cast
             // truncates toward zero, giving indices 0 to 10. At least three cards are needed for
             // two distinct indices to exist.
             c1=(int) (Math.random()*cards.size()-1);
             do{
                 c2=(int) (Math.random()*cards.size()-1);
             }while (c2==c1);

            Collections.swap(cards,c1,c2);
            nc--;

        }while (nc!=0);

        for (int i=0;i<cards.size();i++){
            Card card= new Card();
            // Looks up the drawable named by the theme base plus the number, such as acard7;
            // getIdentifier returns 0 when no such drawable exists.
            card.setResourceId(ctx.getResources().getIdentifier(baseCards+ Integer.toString(cards.get(i)), "drawable", ctx.getPackageName()));
            mat.add(card);
        }



    }

    public List<Card> getMat() {
        return mat;
    }

    public void setMat(List<Card> mat) {
        this.mat = mat;
    }

    public int getNumRow() {
        return numRow;
    }

    public void setNumRow(int numRow) {
        this.numRow = numRow;
    }

    public int getNumCol() {
        return numCol;
    }

    public void setNumCol(int numCol) {
        this.numCol = numCol;
    }

    public enum_game_state getGame_state() {
        return game_state;
    }

    /**
     * Going back to nothing clears firstCard so the next tap begins a new turn.
     */
    public void setGame_state(enum_game_state game_state) {
        if (game_state==enum_game_state.nothing)
            firstCard=null;
        this.game_state = game_state;
    }

    /**
     * Turns the card up only when it shows its back, then always hands it to manageCard for the
     * state change.
     */
    public void selectCard (final Card card){


        if (card.isHole()){
            // The first half of the flip shows the cardhole image on the button_back background;
            // the second half shows the card's own image on upper_panel_white.
            upCard(card,R.drawable.cardhole, card.getResourceId(), R.drawable.button_back,R.drawable.upper_panel_white);
        }

        manageCard(card);


    }

    public void removeCard (final Card card) {

        // Marked removed before the fade starts so taps during the fade are ignored; the view ends
        // INVISIBLE, not GONE, so the grid layout keeps its place.
        card.setRemoved(true);
        Animation anim = AnimationUtils.loadAnimation(ctx,  R.anim.fadeout);
        // set the animation listener to handle the end of fadeout animation
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                card.getImg().setVisibility(View.INVISIBLE);
            }
            public void onAnimationStart(Animation animation) { }
            public void onAnimationRepeat(Animation animation) { }
        };
        // apply the listener to our fadeout animation
        anim.setAnimationListener(listener);
        // set the animation to start
        card.getImg().startAnimation(anim);

    }


    //Animate the cards
    public void upCard (final Card card, final  int res1, final  int res2, final int backRes1, final int backRes2){

        //Play the sound flip cards
        Environment.getInstance().getSoundManager().playSingle(SoundManager.SOUNDFLIPCARD, false, 1.0f);


        // A two-stage flip: the first animator runs with res1 and backRes1, and only when it ends
        // are res2 and backRes2 set and the second animator started. Each stage takes 200 ms,
        // overriding the inflated durations.
        ObjectAnimator upCardAnim1 = (ObjectAnimator) AnimatorInflater.loadAnimator(ctx, R.anim.upcard1);
        card.getImg().setImageResource(res1);
        card.getImg().setBackgroundResource(backRes1);
        upCardAnim1.setTarget(card.getImg());
        upCardAnim1.setDuration(200);
        upCardAnim1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ObjectAnimator upCardAnim2 = (ObjectAnimator) AnimatorInflater.loadAnimator(ctx, R.anim.upcard2);
                card.getImg().setImageResource(res2);
                card.getImg().setBackgroundResource(backRes2);
                upCardAnim2.setTarget(card.getImg());
                upCardAnim2.setDuration(200);
                upCardAnim2.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                upCardAnim2.start();


            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        upCardAnim1.start();

    }

    /**
     * Mirror of upCard for turning a card back, using the holecard animators.
     */
    public void holeCard (final Card card, final  int res1, final  int res2, final int backRes1, final int backRes2){

        //Play the sound flip cards
        Environment.getInstance().getSoundManager().playSingle(SoundManager.SOUNDFLIPCARD, false,1.0f);


        ObjectAnimator holeCardAnim1 = (ObjectAnimator) AnimatorInflater.loadAnimator(ctx, R.anim.holecard1);
        card.getImg().setImageResource(res1);
        card.getImg().setBackgroundResource(backRes1);
        holeCardAnim1.setTarget(card.getImg());
        holeCardAnim1.setDuration(200);
        holeCardAnim1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                card.getImg().setImageResource(res2);
                card.getImg().setBackgroundResource(backRes2);

                ObjectAnimator holeCardAnim2 = (ObjectAnimator) AnimatorInflater.loadAnimator(ctx, R.anim.holecard2);
                holeCardAnim2.setTarget(card.getImg());
                holeCardAnim2.setDuration(200);
                holeCardAnim2.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                holeCardAnim2.start();

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });



        holeCardAnim1.start();


    }

    /**
     * The removal waits 1000 ms so the player sees both faces; the runnable is stored so the
     * timeout tick can cancel it. After removal the state returns to nothing and checkFinished
     * runs.
     */
    private void manageCardMatch(final Card card1, final Card card2){


        runnableCardMatch = new Runnable() {
            @Override
            public void run() {
                card1.setToRemoved(true);
                card2.setToRemoved(true);
                removeCard(card1);
                removeCard(card2);

                Environment.getInstance().getSoundManager().playSingle(SoundManager.SOUNDREMOVED, false,0.2f);

                setGame_state(enum_game_state.nothing);

                checkFinished();
            }
        };
        postCall.postDelayed(runnableCardMatch, 1000);



    }

    /**
     * After 1000 ms both cards are marked face down, animated back to the cardhole image, and the
     * state returns to nothing.
     */
    private void manageCardNoMatch(final Card card1, final Card card2){
        runnableCardNoMatch = new Runnable() {
            @Override
            public void run() {
                card1.setHole(true);
                card2.setHole(true);

                holeCard(card1, card1.getResourceId(),R.drawable.cardhole, R.drawable.upper_panel_white, R.drawable.button_back);
                holeCard(card2, card2.getResourceId(),R.drawable.cardhole, R.drawable.upper_panel_white, R.drawable.button_back);
                setGame_state(enum_game_state.nothing);


            }
        };
        postCall.postDelayed(runnableCardNoMatch, 1000);


    }


}
