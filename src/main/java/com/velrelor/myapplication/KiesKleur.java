/*
 * Runs a guessing round in which each named player in turn picks red or black for a card dealt at
 * index 0, then hands over to KiesHogerLager. onCreate empties the player cards and the deck,
 * refills the deck, deals one card per player and shows the first player's face-down card. A
 * colour click flips the card. After 600 ms it colours the background and plays a sound according
 * to check, and after waitTime it advances welkespeler or ends the activity. The click handler and
 * the delayed steps share welkespeler, end and mLastClickTime.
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class KiesKleur extends AppCompatActivity implements View.OnClickListener {

    TextView spelersnaam;
    LinearLayout background;

    /**
     * Replaced in onCreate by main.GetNames(); its size is the upper bound for welkespeler.
     */
    public List<String> namen = new ArrayList<String>();
    private int welkespeler;
    Intent in;
    ImageView afbeelding, black1, red1;
    MainActivity main = new MainActivity();
    boolean end = false, win;
    /**
     * Sized from the name count when the activity object is built, before onCreate runs; one slot
     * per player index, written by the 600 ms result step.
     */
    boolean[] wins = new boolean[main.GetNames().size()];
    /**
     * Milliseconds from a guess to the next player; the click lock adds 100 ms to it, so no guess
     * can start before the previous one has advanced.
     */
    int waitTime = 2000;
    PlayerCards playerCards = new PlayerCards();

    long mLastClickTime = 0;
    /** Posts the delayed steps of a guess; Yes on going home cancels those still pending. */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kies_kleur);
        namen = main.GetNames();
        welkespeler = 0;
        // Backdates the last click so the first guess is accepted 600 ms after creation: now minus
        // (t minus 1500) reaches 2100 at t plus 600.
        mLastClickTime = SystemClock.elapsedRealtime() - 1500;
        afbeelding = findViewById(R.id.cardplayer1);
        spelersnaam = findViewById(R.id.playerName);
        spelersnaam.setText(namen.get(welkespeler));
        background = findViewById(R.id.chooseColorBackground);
        // The player cards and the deck are emptied and the deck refilled with the chosen number
        // of decks before giveCard deals.
        playerCards.ErasePlayerCards();
        Cards.RemoveDeck();


        Cards.fillCards(main.GetNumberDecks());
        giveCard();
        // UpdateScreen also runs RunAnimation, which sets red1 and black1; PlayRound uses both, so
        // this must happen before any click.
        UpdateScreen();

        findViewById(R.id.red1).setOnClickListener(this);
        findViewById(R.id.black1).setOnClickListener(this);
        findViewById(R.id.listViewButton).setOnClickListener(this);

        findViewById(R.id.goHomeButton).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        ReallyHome();
    }

    /**
     * One Animation instance from R.anim.scale is reset and started on both buttons; PlayRound
     * clears it when a guess begins.
     */
    private void RunAnimation() {
        red1 = findViewById(R.id.red1);
        black1 = findViewById(R.id.black1);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale);
        animation.reset();

        red1.startAnimation(animation);
        black1.startAnimation(animation);
    }

    void ReallyHome() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setMessage(getString(R.string.reallyhome)).setCancelable(false)
                .setPositiveButton(getString(R.string.Yes), (dialog, id) -> {
                    // Only posts made on the field handler are dropped, so a pending advance to
                    // the next player or to KiesHogerLager does not fire after going home; the 600
                    // ms result step uses its own Handler.
                    handler.removeCallbacksAndMessages(null);
                    startActivity(new Intent(this, MainActivity.class));
                })
                .setNegativeButton(getString(R.string.No), (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Deals one card into index 0 for each player index from 0 to the name count minus 1.
     */
    public void giveCard() {
        for (int i = 0; i < main.GetNames().size(); i++) {
            playerCards.SetPlayerCard(i, 0);
        }

    }

    public void onClick(View v) {
        //mis-clicking prevention, ignore clicks until waitTime + 100 ms have passed since the last one
        if (SystemClock.elapsedRealtime() - mLastClickTime >= waitTime + 100) {
            //ignore clicks once the activity has ended
            if (!end) {
                // Set before the button checks, so a home or overview click also starts the 2100
                // ms lock.
                mLastClickTime = SystemClock.elapsedRealtime();

                if (v.getId() == R.id.red1) {
                    PlayRound("rood");
                }

                if (v.getId() == R.id.black1) {
                    PlayRound("zwart");
                }

                if (v.getId() == R.id.goHomeButton) {
                    ReallyHome();
                }

                if (v.getId() == R.id.listViewButton) {
                    Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    Overview overview = new Overview();
                    overview.openOverview(dialog, this, false);
                }
            }
        }
    }


    void PlayRound(String color) {
        // load sound
        final MediaPlayer correctSound = MediaPlayer.create(this, R.raw.correctsound);
        final MediaPlayer wrongSound = MediaPlayer.create(this, R.raw.wrongsound);
        // When the sound that played ends, both players are released.
        final MediaPlayer.OnCompletionListener releaseBoth = mp -> { correctSound.release(); wrongSound.release(); };
        correctSound.setOnCompletionListener(releaseBoth);
        wrongSound.setOnCompletionListener(releaseBoth);

        // Stops the pulsing on both buttons while the card is revealed; UpdateScreen restarts it
        // for the next player.
        red1.clearAnimation();
        black1.clearAnimation();

        showimage(welkespeler);
        //delay with screen color wrong/goed
        // The lambdas read welkespeler when they run, not when they are posted. The click lock is
        // 2100 ms and the advance comes at 2000 ms, so at 600 ms the index is still this round's
        // player.
        new Handler().postDelayed(() -> {
            if (check(welkespeler, color)) {
                background.setBackgroundColor(getResources().getColor(R.color.Groen));
                correctSound.start();
                wins[welkespeler] = true;
            } else {
                background.setBackgroundColor(getResources().getColor(R.color.Rood));
                wrongSound.start();
                wins[welkespeler] = false;
            }
        }, 600);

        //delay with updateScreen
        handler.postDelayed(() -> {
            // With three names, the guesses at indices 0 and 1 advance and UpdateScreen resets the
            // card and background; the guess at index 2 calls EndActivity instead.
            if (welkespeler < namen.size() - 1) {
                welkespeler = welkespeler + 1;
                UpdateScreen();
            } else {
                EndActivity();
            }
        }, waitTime);
    }

    void UpdateScreen() {
        spelersnaam.setText(namen.get(welkespeler));
        background.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
        afbeelding.setImageResource(R.drawable.backside);
        RunAnimation();
    }

    void EndActivity() {
        // Once end is set, onClick ignores every later click; the start is posted with zero delay,
        // so it runs after the current message finishes.
        end = true;
        in = new Intent(KiesKleur.this, KiesHogerLager.class);
        new Handler().postDelayed(() -> startActivity(in), 0);
    }


    /**
     * Decides by the suit of the player's index 0 card: zwart wins unless it is ruiten or harten,
     * and rood wins unless it is schoppen or klaveren. Example: a harten card gives true for rood
     * and false for zwart. The result is also kept in the win field.
     */
    public boolean check(int welkespeler, String kleur) {
        if (kleur.equals("zwart")) {
            win = !playerCards.GetPlayerCard(welkespeler, 0).getSymbol().equals("ruiten") && !playerCards.GetPlayerCard(welkespeler, 0).getSymbol().equals("harten");
        }
        if (kleur.equals("rood")) {
            win = !playerCards.GetPlayerCard(welkespeler, 0).getSymbol().equals("schoppen") && !playerCards.GetPlayerCard(welkespeler, 0).getSymbol().equals("klaveren");
        }
        return win;

    }

    //make animation for showing image
    public void showimage(int welkespeler) {

        // Marks the card as turned and binds afbeelding as its view before flipping it; the
        // parameter and the field welkespeler hold the same value when PlayRound calls this.
        playerCards.SetPlayerCardTurned(welkespeler, 0);
        playerCards.SetPlayerCardImage(afbeelding, this.welkespeler, 0);
        FlipAnimation(playerCards.GetplayerCardImage(welkespeler, 0), welkespeler, 0);
    }




    /**
     * Shrinks the view's width to zero. When that half ends, it hands the card and its view to
     * Cards.getImange and then widens the view back. position and round select the card in
     * playerCards.
     */
    public void FlipAnimation(final ImageView imageView, final int position, final int round) {
        ObjectAnimator flip1 = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 0f);
        ObjectAnimator flip2 = ObjectAnimator.ofFloat(imageView, "scaleX", 0f, 1f);
        flip1.setInterpolator(new DecelerateInterpolator());
        flip2.setInterpolator(new AccelerateDecelerateInterpolator());
        flip1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Cards.getImange(playerCards.GetPlayerCard(position, round), playerCards.GetplayerCardImage(position, round));
                flip2.start();
            }
        });

        flip1.start();
    }
}
