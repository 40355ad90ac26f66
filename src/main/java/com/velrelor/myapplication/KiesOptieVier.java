/*
 * Runs the round in which each named player in turn guesses the suit of a card dealt at index 3,
 * choosing ruiten, klaveren, harten or schoppen, then hands over to Piramide. For the current
 * player, the cards at indices 0 to 2 are drawn face up and the fourth face down. A suit click
 * flips that card, after 600 ms colours the background and plays a sound according to check, and
 * after waitTime moves to the next player or ends the activity. It neither erases player cards nor
 * rebuilds the deck, so indices 0 to 2 hold whatever playerCards already has.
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

public class KiesOptieVier extends AppCompatActivity implements View.OnClickListener {

    TextView spelersnaam;
    LinearLayout background;
    public List<String> namen = new ArrayList<String>();
    private int welkespeler;
    Intent in;
    MainActivity main = new MainActivity();
    /**
     * Views for card indices 0 to 3 of the current player, filled once in onCreate.
     */
    ImageView[] afbeelding = new ImageView[4];
    ImageView type1, type2, type3, type4;
    ImageView type1_symbol, type2_symbol, type3_symbol, type4_symbol;
    boolean end = false, win;
    /**
     * Boxed slots start as null and only become true or false once that player's guess has been
     * checked.
     */
    Boolean[] wins= new Boolean[main.GetNames().size()];
    PlayerCards playerCards = new PlayerCards();

    long mLastClickTime = 0;
    int waitTime = 2000;
    /** Posts the delayed steps of a guess; Yes on going home cancels those still pending. */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kies_optie_vier);
        namen = main.GetNames();
        welkespeler = 0;
        // Backdates the last click so the first guess is accepted 600 ms after creation, when the
        // gap reaches waitTime plus 100.
        mLastClickTime = SystemClock.elapsedRealtime() - 1500;
        main = new MainActivity();
        afbeelding[0] = findViewById(R.id.cardplayer1);
        afbeelding[1] = findViewById(R.id.cardplayer2);
        afbeelding[2] = findViewById(R.id.cardplayer3);
        afbeelding[3] = findViewById(R.id.cardplayer4);
        spelersnaam = findViewById(R.id.playerName);
        background = findViewById(R.id.chooseColorBackground);
        // giveCard must deal index 3 before UpdateScreen reads the first player's cards.
        giveCard();
        UpdateScreen();


        findViewById(R.id.type1).setOnClickListener(this);
        findViewById(R.id.type2).setOnClickListener(this);
        findViewById(R.id.type3).setOnClickListener(this);
        findViewById(R.id.type4).setOnClickListener(this);
        findViewById(R.id.listViewButton).setOnClickListener(this);

        findViewById(R.id.goHomeButton).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        ReallyHome();
    }

    /**
     * The four buttons and their four symbol views share one Animation instance, which is reset
     * before it starts; PlayRound clears animations on the fields set here, so this must have run
     * before any click.
     */
    private void RunAnimation() {
        type1 = findViewById(R.id.type1);
        type2 = findViewById(R.id.type2);
        type3 = findViewById(R.id.type3);
        type4 = findViewById(R.id.type4);

        type1_symbol = findViewById(R.id.type1_symbol);
        type2_symbol = findViewById(R.id.type2_symbol);
        type3_symbol = findViewById(R.id.type3_symbol);
        type4_symbol = findViewById(R.id.type4_symbol);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale);
        animation.reset();
        type1.startAnimation(animation);
        type2.startAnimation(animation);
        type3.startAnimation(animation);
        type4.startAnimation(animation);
        type1_symbol.startAnimation(animation);
        type2_symbol.startAnimation(animation);
        type3_symbol.startAnimation(animation);
        type4_symbol.startAnimation(animation);

    }

    void ReallyHome() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setMessage(getString(R.string.reallyhome)).setCancelable(false)
                .setPositiveButton(getString(R.string.Yes), (dialog, id) -> {
                    // Only posts made on the field handler are dropped, so a pending advance or
                    // the move to Piramide does not fire after going home; the 600 ms result step
                    // is posted on its own Handler.
                    handler.removeCallbacksAndMessages(null);
                    startActivity(new Intent(this, MainActivity.class));
                })
                .setNegativeButton(getString(R.string.No), (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Deals one card into index 3 for each player index from 0 to the name count minus 1.
     */
    public void giveCard(){
        for (int i = 0; i < main.GetNames().size(); i++) {
            playerCards.SetPlayerCard(i, 3);

        }
    }

    public void onClick(View v) {
        //mis-clicking prevention, ignore clicks until waitTime + 100 ms have passed since the last one
        if (SystemClock.elapsedRealtime() - mLastClickTime >= waitTime + 100) {
            //ignore clicks once the activity has ended
            if (!end) {
                // Set before the button checks, so any click, including home or overview, starts
                // the 2100 ms lock.
                mLastClickTime = SystemClock.elapsedRealtime();

                // Each suit button passes the suit name that check compares with the card's
                // symbol.
                if (v.getId() == R.id.type1) {
                    PlayRound("ruiten");
                }

                if (v.getId() == R.id.type2) {
                    PlayRound("klaveren");
                }

                if (v.getId() == R.id.type3) {
                    PlayRound("harten");
                }

                if (v.getId() == R.id.type4) {
                    PlayRound("schoppen");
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

    void PlayRound(String type) {
        // load sound
        final MediaPlayer correctSound = MediaPlayer.create(this, R.raw.correctsound);
        final MediaPlayer wrongSound = MediaPlayer.create(this, R.raw.wrongsound);
        // When the sound that played ends, both players are released.
        final MediaPlayer.OnCompletionListener releaseBoth = mp -> { correctSound.release(); wrongSound.release(); };
        correctSound.setOnCompletionListener(releaseBoth);
        wrongSound.setOnCompletionListener(releaseBoth);

        // Stops the pulsing on all eight views while the card is revealed; UpdateScreen restarts
        // it for the next player.
        type1.clearAnimation();
        type2.clearAnimation();
        type3.clearAnimation();
        type4.clearAnimation();
        type1_symbol.clearAnimation();
        type2_symbol.clearAnimation();
        type3_symbol.clearAnimation();
        type4_symbol.clearAnimation();
        // Flips the index 3 card of the player whose turn it is.
        showImage(welkespeler);

        //delay with screen color wrong/goed
        // The lambdas read welkespeler when they run. The 2100 ms click lock is longer than the
        // 2000 ms advance, so at 600 ms it is still this round's player.
        new Handler().postDelayed(() -> {
            if (check(welkespeler, type)) {
                background.setBackgroundColor(getResources().getColor(R.color.Groen));
                correctSound.start();
                wins[welkespeler] = true;
            } else {
                background.setBackgroundColor(getResources().getColor(R.color.Rood));
                wrongSound.start();
                wins[welkespeler] = false;
            }
        }, 600);

        handler.postDelayed(() -> {
            // With two names, the guess at index 0 advances and redraws for index 1; the guess at
            // index 1 calls EndActivity.
            if (welkespeler < namen.size() - 1) {
                welkespeler = welkespeler + 1;
                UpdateScreen();
            } else {
                EndActivity();
            }
        }, waitTime);
    }

    /**
     * Compares the symbol of the player's index 3 card with the guessed suit name. Example:
     * guessing harten on a harten card gives true, and on a schoppen card false. onClick only ever
     * passes these four names. The result is also kept in the win field.
     */
    public boolean check(int welkespeler, String sort) {
        switch (sort) {
            case "ruiten":
                win = playerCards.GetPlayerCard(welkespeler,3).getSymbol().equals("ruiten");
                break;
            case "klaveren":
                win = playerCards.GetPlayerCard(welkespeler,3).getSymbol().equals("klaveren");
                break;
            case "harten":
                win = playerCards.GetPlayerCard(welkespeler,3).getSymbol().equals("harten");
                break;
            case "schoppen":
                win = playerCards.GetPlayerCard(welkespeler,3).getSymbol().equals("schoppen");
                break;
        }
        return win;
    }

    /**
     * Shows the current player's name and resets the background. It binds and passes the cards at
     * indices 0 to 2 to Cards.getImange, then puts the card back on the fourth view and restarts
     * the button animation.
     */
    void UpdateScreen() {
        spelersnaam.setText(namen.get(welkespeler));
        background.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));
        // The loop stops before 3, so the card being guessed stays hidden until showImage flips
        // it.
        for (int i = 0; i < 3; i++) {
            playerCards.SetPlayerCardImage(afbeelding[i], welkespeler, i);
            Cards.getImange(playerCards.GetPlayerCard(welkespeler, i),  playerCards.GetplayerCardImage(welkespeler, i));
        }

        afbeelding[3].setImageResource(R.drawable.backside);
        RunAnimation();
    }

    void EndActivity() {
        // Once end is set, onClick ignores every later click; the start is posted with zero delay,
        // so it runs after the current message finishes.
        end = true;
        in = new Intent(KiesOptieVier.this, Piramide.class);
        new Handler().postDelayed(() -> startActivity(in), 0);
    }

    //make animation for showing image
    void showImage(int welkespeler) {
        // Marks the index 3 card as turned and binds afbeelding[3] as its view; the parameter and
        // the field welkespeler are equal when PlayRound calls this.
        playerCards.SetPlayerCardTurned(welkespeler, 3);
        playerCards.SetPlayerCardImage(afbeelding[3], this.welkespeler, 3);
        FlipAnimation(playerCards.GetplayerCardImage(welkespeler, 3), welkespeler, 3);
    }

    /**
     * Shrinks the view's width to zero, then at the end of that half hands the card and its view
     * to Cards.getImange and widens the view back; position and round select the card in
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
