/*
 * Checks LevelParam on its own, with no Android runtime: for each difficulty the board size, first
 * timeout and last level, then what nextLevel changes and that choosing a difficulty again resets
 * the score.
 */
package com.bravabex.kidsmemory;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelParamTest {

    @Test
    public void difficultiesSetBoardTimeAndLevels() {
        // row, col, timeout, max level, step of time per level
        int[][] expected = {{3, 2, 60, 11, 5}, {4, 3, 120, 11, 10}, {5, 4, 120, 7, 15}};
        // values() follows declaration order, which must match the rows of expected: Easy, Normal,
        // Hard.
        LevelParam.enum_diff[] diffs = LevelParam.enum_diff.values();
        for (int d = 0; d < diffs.length; d++) {
            LevelParam level = new LevelParam();
            level.setLevel(diffs[d]);
            assertEquals(expected[d][0], level.getRow());
            assertEquals(expected[d][1], level.getCol());
            assertEquals(expected[d][2], level.getTimeout());
            assertEquals(expected[d][3], level.getMaxLevel());
            assertEquals(1, level.getLevel());

            level.addScore(40);
            level.nextLevel();
            assertEquals(2, level.getLevel());
            // nextLevel adds 100 points, so 40 becomes 140.
            assertEquals(140, level.getScore());
            // Each level takes that difficulty's step off the time, so Easy goes from 60 to 55.
            assertEquals(expected[d][2] - expected[d][4], level.getTimeout());

            level.setLevel(diffs[d]);
            assertEquals(0, level.getScore());
        }
    }
}
