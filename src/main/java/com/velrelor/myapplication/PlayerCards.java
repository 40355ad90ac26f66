/*
 * Keeps each player's four drawn cards in a static grid shared by all instances, plus per-instance
 * image view slots, with one row per name MainActivity returns. Cards come from a Cards deck
 * through SetPlayerCard; most accessors report exceptions to Crashlytics and fall back to false or
 * null.
 */
package com.velrelor.myapplication;

import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class PlayerCards {

    ImageView[][] playerCardImages;
    /**
     * Static, so every PlayerCards instance and direct static access read the same cards; sized
     * once when the class loads and resized only by ErasePlayerCards.
     */
    static Card[][] playerCards;
    Cards cards = new Cards();
    static MainActivity main = new MainActivity();

    static {
        playerCards = new Card[main.GetNames().size()][4];
    }

    public PlayerCards() {
        this.playerCardImages = new ImageView[main.GetNames().size()][4];
    }

    //Draw a card for a player
    public void SetPlayerCard(int player, int number){
        try {
            playerCards[player][number] = cards.remove();
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    //Set playerCard image
    void SetPlayerCardImage(ImageView image, int number, int numbercard){
        playerCardImages[number][numbercard] = image;
    }

    //Mark playerCard as turned
    void SetPlayerCardTurned(int number, int numbercard){
        try {
            playerCards[number][numbercard].setTurned(true);
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    //Whether playerCard is turned
    boolean GetPlayerCardTurned(int number, int numbercard){
        try {
            return playerCards[number][numbercard].getTurned();
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            return false;
        }
    }

    //Get playerCard image
    ImageView GetplayerCardImage(int number, int numbercard){
        try {
            return playerCardImages[number][numbercard];
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    //Get playerCard
    Card GetPlayerCard(int number, int numbercard){
            // Unguarded: an out-of-range index throws, and an empty slot returns null, which
            // checkPlayers tests for.
            return playerCards[number][numbercard];
    }

    //Reset all playerCards and images
    void ErasePlayerCards(){
        playerCardImages = new ImageView[main.GetNames().size()][4];
        playerCards = new Card[main.GetNames().size()][4];
    }

}
