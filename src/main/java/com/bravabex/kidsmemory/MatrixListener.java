/*
 * Callbacks Matrix uses to report state changes, pair results and each countdown tick.
 */
package com.bravabex.kidsmemory;

public interface MatrixListener {
    public void onChangeGameState(Matrix.enum_game_state status);
    public void onChangeGameMatch(Card card1, Card card2);
    public void onChangeGameNoMatch(Card  card1, Card  card2);
    public void onChangeRefreshTimer(int timeValue);

}
