/*
 * Deals fifteen cards from a Cards deck into a five-row pyramid of image views and lets players
 * turn them one at a time. A click passes a debounce check, flips the tapped view with a two-stage
 * scale animation that puts the card face in place halfway through, and shows a popup 600 ms
 * later. Before that popup, checkPlayers compares the card's number with each player's four cards
 * in the static PlayerCards grid, removes the matches and counts them per player. The turned array
 * and the hoeveelkaarten counter link the flip and popup steps, and all fifteen turned opens the
 * final overview.
 */
package com.velrelor.myapplication;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Piramide extends AppCompatActivity implements View.OnClickListener{

    /**
     * Cards for pyramid positions 0 to 14, filled by giveCard in onCreate; positions run row by
     * row from the single top card (0) to the five-card bottom row (10 to 14), the same order as
     * afbeelding.
     */
    Card[] piramide;
    /**
     * turned[i] becomes true in showPopup, not when the flip starts; FlipAnimation skips positions
     * already marked.
     */
    boolean[] turned;
    /**
     * afbeelding holds the fifteen pyramid views; clickcard[i] first points at the tapped view,
     * then showPopup replaces it with the popup's card image view.
     */
    ImageView[] afbeelding = new ImageView[15], clickcard = new ImageView[15];
    /**
     * Per-player match count for the last turned card, reset player by player in checkPlayers; its
     * 35 slots cover player indices 0 to 34.
     */
    int[] aantalxopleggen = new int[35];
    /**
     * Number of distinct positions turned so far; reaching 15 ends the round.
     */
    private int hoeveelkaarten;
    /**
     * Player names taken from MainActivity in onCreate and used to word the popup lines; static,
     * so every instance shares the same list.
     */
    public static List<String> namen = new ArrayList<>();
    /**
     * Set by checkPlayers when any player held a matching number; showPopup only shows the dialog
     * when it is true.
     */
    boolean opgooien;
    ListView listView;
    TextView text;
    Intent in;
    /**
     * dialog is reused for every card popup, with its content view set again on each showPopup
     * call.
     */
    Dialog dialog,overzicht;

    /**
     * Time of the last accepted click in elapsedRealtime milliseconds; it is also set in onCreate,
     * so taps within waitTime of the screen opening are ignored.
     */
    private long mLastClickTime = 0;
    /**
     * Serves both as the click debounce and as the delay before the final overview. Because it is
     * longer than the 600 ms popup delay, a second tap cannot start another flip of the same card
     * before turned is set.
     */
    int waitTime = 1500;
    /**
     * checkPlayers reads player cards through this object but clears matches directly on the
     * static PlayerCards array.
     */
    PlayerCards playerCards = new PlayerCards();
    MainActivity main = new MainActivity();
    Cards cards = new Cards();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_piramide);

        //Maak aantalxopleggen zero
        Arrays.fill(aantalxopleggen, 0);
        //Popup declareren
        dialog = new Dialog(Piramide.this);

        //Overzicht dialog
        overzicht = new Dialog(Piramide.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        overzicht.setContentView(R.layout.overzicht_piramide);

        //Namen opslaan
        namen = main.GetNames();

        //Declare Cards
        piramide = new Card[15];
        turned = new boolean[15];
        //0 cards spread
        hoeveelkaarten = 0;
        //ImageView's declare
        afbeelding[0] = findViewById(R.id.card1_1);
        // Views follow the rows: card r_c maps to index (r-1)r/2 + c - 1, e.g. card4_3 gives 6 + 2
        // = 8.
        afbeelding[1] = findViewById(R.id.card2_1);
        afbeelding[2] = findViewById(R.id.card2_2);
        afbeelding[3] = findViewById(R.id.card3_1);
        afbeelding[4] = findViewById(R.id.card3_2);
        afbeelding[5] = findViewById(R.id.card3_3);
        afbeelding[6] = findViewById(R.id.card4_1);
        afbeelding[7] = findViewById(R.id.card4_2);
        afbeelding[8] = findViewById(R.id.card4_3);
        afbeelding[9] = findViewById(R.id.card4_4);
        afbeelding[10] = findViewById(R.id.card5_1);
        afbeelding[11] = findViewById(R.id.card5_2);
        afbeelding[12] = findViewById(R.id.card5_3);
        afbeelding[13] = findViewById(R.id.card5_4);
        afbeelding[14] = findViewById(R.id.card5_5);
        //Call on Cards class to randomly give a card
        giveCard();

        //save the time to avoid spam
        mLastClickTime = SystemClock.elapsedRealtime();

        //show interstitial ad
        if(!new MainActivity().VerifyPremium()){
            // The interstitial is shown only for non-premium users and only when KiesHogerLager
            // already holds a loaded ad.
            if(KiesHogerLager.mInterstitialAd != null) {
                KiesHogerLager.mInterstitialAd.show(Piramide.this);
            }
        }

        //Set Onclick method to parameters in view
        findViewById(R.id.overzichtbutton).setOnClickListener(this);
        findViewById(R.id.goHomeButton).setOnClickListener(this);
        // All fifteen card views share this activity as listener; onClick tells them apart by view
        // id.
        afbeelding[0].setOnClickListener(this);
        afbeelding[1].setOnClickListener(this);
        afbeelding[2].setOnClickListener(this);
        afbeelding[3].setOnClickListener(this);
        afbeelding[4].setOnClickListener(this);
        afbeelding[5].setOnClickListener(this);
        afbeelding[6].setOnClickListener(this);
        afbeelding[7].setOnClickListener(this);
        afbeelding[8].setOnClickListener(this);
        afbeelding[9].setOnClickListener(this);
        afbeelding[10].setOnClickListener(this);
        afbeelding[11].setOnClickListener(this);
        afbeelding[12].setOnClickListener(this);
        afbeelding[13].setOnClickListener(this);
        afbeelding[14].setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of leaving the screen directly.
        ReallyHome();
    }

    //Call on Cards class to randomly give a card
    public void giveCard(){
            //Loop through the pyramid positions
            for (int i = 0; i < 15; i++){
                // Each position takes the next card removed from the deck; if removal throws, the
                // error is reported and MainActivity is started, but the loop still goes on to the
                // remaining positions.
                try {
                    //store card
                    piramide[i] = cards.remove();
                } catch (Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                    in = new Intent(Piramide.this, MainActivity.class);
                    startActivity(in);
                }
            }
    }


    //Ask whether to go back home
    void ReallyHome(){
        // The dialog cannot be cancelled without choosing; Yes starts MainActivity, No only closes
        // the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setMessage(getString(R.string.reallyhome))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.Yes), (dialog, id) -> {
                    Intent in = new Intent(Piramide.this, MainActivity.class);
                    startActivity(in);
                })
                .setNegativeButton(getString(R.string.No), (dialog, id) -> {
                    dialog.cancel();
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //On Click method
    @Override
    public void onClick(View view) {

        //When clicking multiple times, not open multiple screens
        if (SystemClock.elapsedRealtime() - mLastClickTime < waitTime) {
            // Clicks within 1500 ms of the previous accepted one are dropped, including the home
            // and overview buttons.
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        int index;

        //Sluit en start home
        if(view.getId() == R.id.goHomeButton) {
            ReallyHome();
        }
        if(view.getId() == R.id.overzichtbutton){
            // Opens the overview during play; the false flag differs from the end-of-round call in
            // showPopup, which passes true.
            Overview overview = new Overview();
            Dialog overviewDialog = new Dialog(Piramide.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            overview.openOverview(overviewDialog, Piramide.this, false);
        }
        //Card 1
        if(view.getId() == R.id.card1_1){
            // Every card branch repeats the same steps: remember the tapped view, flip it, then
            // schedule the popup for that position.
            index = 0;
            clickcard[index] = afbeelding[0];
            FlipAnimation(clickcard[index],index);
            ShowPopupDelayed(index);
        }
        //Card 2
        if(view.getId() == R.id.card2_1){
            index = 1;
            clickcard[index] = afbeelding[1];
            FlipAnimation(clickcard[index], index);
            ShowPopupDelayed(index);
        }
        if(view.getId() == R.id.card2_2){
            index = 2;
            clickcard[index] = afbeelding[2];
            FlipAnimation(clickcard[index],index);
            ShowPopupDelayed(index);
        }
        //Card 3
        if(view.getId() == R.id.card3_1){
            index = 3;
            clickcard[index] = afbeelding[3];
            FlipAnimation(clickcard[index],index);
            ShowPopupDelayed(index);
        }
        if(view.getId() == R.id.card3_2){
            index = 4;
            clickcard[index] = afbeelding[4];
            FlipAnimation(clickcard[index],index);
            ShowPopupDelayed(index);
        }
        if(view.getId() == R.id.card3_3){
            index = 5;
            clickcard[index] = afbeelding[5];
            FlipAnimation(clickcard[index],index);
            ShowPopupDelayed(index);
        }
        //Card 4
        if(view.getId() == R.id.card4_1){
            index = 6;
            clickcard[index] = afbeelding[6];
            FlipAnimation(clickcard[index],index);
            ShowPopupDelayed(index);
        }
        if(view.getId() == R.id.card4_2){
            index = 7;
            clickcard[index] = afbeelding[7];
            FlipAnimation(clickcard[index],index);
            ShowPopupDelayed(index);
        }
        if(view.getId() == R.id.card4_3){
            index = 8;
            clickcard[index] = afbeelding[8];
            FlipAnimation(clickcard[index],index);
            ShowPopupDelayed(index);
        }
        if(view.getId() == R.id.card4_4){
            index = 9;
            clickcard[index] = afbeelding[9];
            FlipAnimation(clickcard[index],index);
            ShowPopupDelayed(index);
        }
        //Card 5
        if(view.getId() == R.id.card5_1){
            index = 10;
            clickcard[index] = afbeelding[10];
            FlipAnimation(clickcard[index],index);
            ShowPopupDelayed(index);
        }
        if(view.getId() == R.id.card5_2){
            index = 11;
            clickcard[index] = afbeelding[11];
            FlipAnimation(clickcard[index],index);
            ShowPopupDelayed(index);
        }
        if(view.getId() == R.id.card5_3){
            index = 12;
            clickcard[index] = afbeelding[12];
            FlipAnimation(clickcard[index],index);
            ShowPopupDelayed(index);
        }
        if(view.getId() == R.id.card5_4){
            index = 13;
            clickcard[index] = afbeelding[13];
            FlipAnimation(clickcard[index],index);
            ShowPopupDelayed(index);
        }
        if(view.getId() == R.id.card5_5){
            index = 14;
            clickcard[index] = afbeelding[14];
            FlipAnimation(clickcard[index],index);
            ShowPopupDelayed(index);
        }

    }

    /**
     * Removes, from every player's four cards, those whose number equals the pyramid card at
     * index. Example: card number 7, player 0 holds 7 in slots 1 and 3, so both slots become null,
     * aantalxopleggen[0] = 2 and opgooien = true. Empty slots are skipped, so cards removed on an
     * earlier turn never match again.
     */
    void checkPlayers(int index) {
        int number = piramide[index].getNumber();
        opgooien = false;
            for (int i  = 0; i < main.GetNames().size(); i++) {
                // Reset before counting so the totals reflect only this card.
                aantalxopleggen[i] = 0;
                for (int j = 0; j < 4; j++) {
                    //If the card exists
                    if(playerCards.GetPlayerCard(i,j) != null) {
                        //If there is a double number
                        if (number == playerCards.GetPlayerCard(i, j).getNumber()) {
                            //Remove player card
                            PlayerCards.playerCards[i][j] = null;
                            //Toss cards
                            opgooien = true;
                            //Add to how many
                            aantalxopleggen[i]++;
                        }
                    }
                }
            }
        }

    public void ShowPopupDelayed(int index){
        // Two ObjectAnimators at their default 300 ms each take 600 ms, so the popup appears as
        // the flip finishes.
        new Handler().postDelayed(() -> showPopup(index), 600);
    }

    public void showPopup(int index) {
        // Setting the layout again on the shared dialog gives fresh list and image views for this
        // card.
        dialog.setContentView(R.layout.popuppiramide);
        listView = dialog.findViewById(R.id.listviewpyramide);
        clickcard[index] = dialog.findViewById(R.id.getrokkenkaart);
        Cards.getImange(piramide[index], clickcard[index]);

        //Close button on kaartviewer
        ImageView closebutton = dialog.findViewById(R.id.closepopup);
        closebutton.setOnClickListener(view -> dialog.dismiss());
        ////////DECISIONMAKING/////////
            checkPlayers(index);
            // With no match the popup is not shown at all; the card only counts as turned.
            if(opgooien){
                MediaPlayer mp = MediaPlayer.create(Piramide.this, R.raw.correctsound);
                // A new MediaPlayer is created per popup and releases itself when the sound ends.
                mp.setOnCompletionListener(MediaPlayer::release);
                //LIJST
                final ArrayList<String> info = new ArrayList<>();
                for (int i = 0; i < main.GetNames().size(); i++) {
                    // Singular or plural wording by count: 1 uses tosscard, higher counts use
                    // tosscards, and players with 0 get no line.
                    if (aantalxopleggen[i] > 1) {
                        info.add(getString(R.string.tosscards, namen.get(i), aantalxopleggen[i]));
                    }
                    if (aantalxopleggen[i] == 1) {
                        info.add(getString(R.string.tosscard, namen.get(i), aantalxopleggen[i]));
                    }
                }
                //LISTVIEW
                ArrayAdapter<String> listAdapter =
                        new ArrayAdapter<String>(Piramide.this, android.R.layout.simple_list_item_1, info) {
                            @NonNull
                            @Override
                            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                                // Each row inflates the dynamic_piramide layout rather than the
                                // simple_list_item_1 passed to the constructor.
                                View view = getLayoutInflater().inflate(R.layout.dynamic_piramide, null);
                                text = view.findViewById(R.id.textpiramide);
                                text.setText(info.get(position));
                                return view;
                            }
                        };
                listView.setAdapter(listAdapter);
                mp.start();
                dialog.show();
            }
        // Only the first turn of a position raises the count, so tapping a turned card again does
        // not advance the round.
        if(!turned[index]){
            hoeveelkaarten++;
        }
        turned[index] = true;
        // Once all fifteen positions are turned, the end-of-round overview opens waitTime (1500
        // ms) later.
        if(hoeveelkaarten == 15) {
            Dialog overviewDialog = new Dialog(Piramide.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            Overview overview = new Overview();
            new Handler().postDelayed(() -> overview.openOverview(overviewDialog, Piramide.this, true), waitTime);
        }

    }

    /**
     * The first half shrinks scaleX from 1 to 0; when it ends the second half starts and the face
     * image is set, growing the card back to 1. Cards already turned are left as they are.
     */
    public void FlipAnimation(ImageView cardView, int index){
        if(!turned[index]) {
            //Flip Animation
            final ObjectAnimator oa1 = ObjectAnimator.ofFloat(cardView, "scaleX", 1f, 0f);
            final ObjectAnimator oa2 = ObjectAnimator.ofFloat(cardView, "scaleX", 0f, 1f);
            oa1.setInterpolator(new DecelerateInterpolator());
            oa2.setInterpolator(new AccelerateDecelerateInterpolator());
            oa1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    oa2.start();
                    Cards.getImange(piramide[index], cardView);
                }
            });
            oa1.start();
        }
    }
}
