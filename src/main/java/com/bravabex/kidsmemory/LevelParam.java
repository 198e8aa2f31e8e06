/*
 * Holds the settings of the current difficulty and level: grid size, countdown seconds, level
 * number, score and level cap. setLevel must run first to fill them. nextLevel then advances one
 * level, adding 100 points and shortening the timeout by the per-level step.
 */
package com.bravabex.kidsmemory;

public class LevelParam {
    enum enum_diff{
        easy,
        normal,
        hard
    }

    enum_diff diff;
    int row;
    int col;
    int timeout;
    int level;
    int score;
    int maxLevel;
    /**
     * Seconds taken off the timeout by each nextLevel.
     */
    int stepTm;

    public void setLevel(enum_diff diff){
        this.diff=diff;
        level=1;
        score=0;
        switch(diff){
            case easy:
                row=3;
                col=2;
                timeout=60;
                maxLevel=11;
                stepTm=5;
                break;
            case normal:
                row=4;
                col=3;
                timeout=120;
                maxLevel=11;
                stepTm=10;
                break;
            case hard:
                row=5;
                col=4;
                timeout=120;
                maxLevel=7;
                stepTm=15;
                break;

        }
    }

    /**
     * Example on easy: timeout 60 at level 1, 55 at level 2 and 10 by level 11, the easy cap;
     * normal reaches 20 at level 11 and hard 30 at level 7. No bound is checked here.
     */
    public void nextLevel(){
        level++;
        score=score+100;
        timeout=timeout-stepTm;
    }


    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getLevel() {
        return level;
    }

    public int getScore() {
        return score;
    }

    /**
     * Fixed 10-point step; addScore takes any amount, such as the time bonus Matrix adds.
     */
    public void incScore() {
        this.score += 10;
    }

    public void addScore( int value){
        this.score+=value;
    }

    public enum_diff getDiff() {
        return diff;
    }

    public int getMaxLevel() {
        return maxLevel;
    }
}
