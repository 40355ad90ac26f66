/*
 * Plays one in-between-or-outside guess for each player in turn. giveCard deals the cards, then
 * UpdateScreen shows the current player's first two cards face up and the third face down. A tap
 * on a choice calls PlayRound, which flips the third card. After 600 ms it lets check judge the
 * guess, colours the background and stores the result in wins. After waitTime it moves welkespeler
 * to the next player or, after the last one, calls EndActivity to open KiesOptieVier. The handler
 * field carries those delayed steps so ReallyHome can cancel them, while mLastClickTime and end
 * gate every tap.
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

public class KiesBinnenBuiten extends AppCompatActivity implements View.OnClickListener {

    public List<String> namen = new ArrayList<>();
    Intent in;
    MainActivity main = new MainActivity();
    ImageView[] afbeelding = new ImageView[3];
    private int welkespeler;
    boolean win;
    ImageView inbetween1, outside1;
    TextView inbetween1_text, outside1_text, spelersnaam;
    LinearLayout background;
    boolean end = false;
    /**
     * One slot per player, sized from the name count when the activity object is built and indexed
     * by welkespeler; each slot stays null until that player's round is judged.
     */
    Boolean[] wins = new Boolean[main.GetNames().size()];
    PlayerCards playerCards = new PlayerCards();
    /**
     * Time of the last accepted tap; onClick takes a new tap only once waitTime + 100 ms have
     * passed since then.
     */
    long mLastClickTime = 0;
    int waitTime = 2000;
    /** Posts the delayed steps of a guess; Yes on going home cancels those still pending. */
    Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
//Create the activity
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kies_binnen_buiten);
        namen = main.GetNames();
        this.welkespeler = 0;
        // Backdating lets the first tap through shortly after start: taps need 2100 ms elapsed,
        // and 2000 - 500 = 1500 ms already count, so the first tap is accepted after about 600 ms.
        mLastClickTime = SystemClock.elapsedRealtime()- (waitTime-500);

        afbeelding[0] = findViewById(R.id.cardplayer1);
        afbeelding[1] = findViewById(R.id.cardplayer2);
        afbeelding[2] = findViewById(R.id.cardplayer3);
        spelersnaam = findViewById(R.id.playerName);
        background = findViewById(R.id.chooseColorBackground);

        // Cards must be dealt before UpdateScreen, because it reads player 0's cards to show them.
        giveCard();
        UpdateScreen();

        findViewById(R.id.inbetween1).setOnClickListener(this);
        findViewById(R.id.outside1).setOnClickListener(this);

        findViewById(R.id.listViewButton).setOnClickListener(this);
        findViewById(R.id.goHomeButton).setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {

            // Back goes through the same confirmation as the home button instead of leaving at
            // once.
            ReallyHome();
    }

    /**
     * Looks the four choice views up on each call and stores them in fields; PlayRound uses those
     * fields, so UpdateScreen, which calls this, has to have run before the first tap.
     */
    private void RunAnimation() {

        inbetween1 = findViewById(R.id.inbetween1);
        outside1 = findViewById(R.id.outside1);
        inbetween1_text = findViewById(R.id.inbetween1_text);
        outside1_text = findViewById(R.id.outside1_text);


        Animation a = AnimationUtils.loadAnimation(this, R.anim.scale);

        // Resetting lets the same scale animation replay from its start on each new player.
        a.reset();
        this.inbetween1.startAnimation(a);
        this.outside1.startAnimation(a);
        this.inbetween1_text.startAnimation(a);
        this.outside1_text.startAnimation(a);

    }

    /**
     * Shows a dialog that cannot be dismissed by tapping outside it. Yes drops every pending
     * delayed step on handler, so no judgement or turn change fires afterwards, and then starts
     * MainActivity. No just closes the dialog and leaves the round as it was.
     */
    void ReallyHome() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setMessage(getString(R.string.reallyhome))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.Yes), (dialog, id) -> {
                    handler.removeCallbacksAndMessages(null);
                    startActivity(new Intent(this, MainActivity.class));
                })
                .setNegativeButton(getString(R.string.No), (dialog, id) -> {
                    //Niet stoppen.
                    dialog.cancel();
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Runs once per entry in the name list, using the player's index as the slot in playerCards.
     */
    public void giveCard() {
        for (int index = 0; index < main.GetNames().size(); index++) {
            this.playerCards.SetPlayerCard(index, 2);
        }
    }

    public void onClick(View v) {

            // The gate covers every button, including home and the overview, and after EndActivity
            // sets end no tap is taken at all.
            if (SystemClock.elapsedRealtime() - mLastClickTime >= waitTime + 100 && !end) {
                mLastClickTime = SystemClock.elapsedRealtime();

                if (v.getId() == R.id.inbetween1) {
                    PlayRound("inbetween");
                }
                if (v.getId() == R.id.outside1) {
                    PlayRound("outside");
                }

                if (v.getId() == R.id.goHomeButton) {
                    ReallyHome();
                }
                if (v.getId() == R.id.listViewButton) {
                    Dialog ListDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    Overview overview = new Overview();
                    overview.openOverview(ListDialog, this, false);
                }

            }

    }
    /**
     * Makes both sound players up front so the delayed step only has to start one; only that one
     * plays, and its completion releases both.
     */
    void PlayRound(String vorigkeuze) {
        MediaPlayer correctSound = MediaPlayer.create(KiesBinnenBuiten.this, R.raw.correctsound);
        MediaPlayer wrongSound = MediaPlayer.create(KiesBinnenBuiten.this, R.raw.wrongsound);
        // When the sound that played ends, both players are released.
        MediaPlayer.OnCompletionListener releaseBoth = mp -> { correctSound.release(); wrongSound.release(); };
        correctSound.setOnCompletionListener(releaseBoth);
        wrongSound.setOnCompletionListener(releaseBoth);

        // Stops the scale animation on the choice buttons so they sit still while the card is
        // revealed.
        outside1.clearAnimation();
        inbetween1.clearAnimation();
        outside1_text.clearAnimation();
        inbetween1_text.clearAnimation();

            showimage(welkespeler);


        // The 600 ms delay equals the two 300 ms halves of FlipAnimation (the default
        // ObjectAnimator duration), so the verdict shows once the third card is face up.
        handler.postDelayed(() -> {

            if (check(welkespeler, vorigkeuze)) {
                background.setBackgroundColor(getResources().getColor(R.color.Groen));
                correctSound.start();
                wins[welkespeler] = true;
            } else {
                background.setBackgroundColor(getResources().getColor(R.color.Rood));
                wrongSound.start();
                wins[welkespeler] = false;
            }
        }, 600);


        // Runs at waitTime (2000 ms), after the verdict step. It either shows the next player or,
        // after the last index, ends the activity.
        handler.postDelayed(() -> {
            if (welkespeler < namen.size()-1) {
                welkespeler++;
                UpdateScreen();
            } else {
                EndActivity();
            }
        }, waitTime);


    }

    /**
     * Finds the larger of the first two cards and then tests the third card against both of them
     * with strict comparisons. A third card equal to either card wins neither guess. The result is
     * kept in the win field and returned.
     */
    public boolean check(int OpDeWieNuGOK, String KeuzeGok) {

        int HoogsteKaart = 0;
        boolean linksishoogste;


        for (int i = 0; i < 2; i++) {
            if (playerCards.GetPlayerCard(OpDeWieNuGOK, i).getNumber() > HoogsteKaart) {
                HoogsteKaart = playerCards.GetPlayerCard(OpDeWieNuGOK, i).getNumber();
            }
        }
        // If the two cards tie, the left card counts as highest. Outside then wins whenever the
        // third card differs, for example 5, 5 and 7, and inbetween can never win.
        if (HoogsteKaart == playerCards.GetPlayerCard(OpDeWieNuGOK, 0).getNumber()) {
            linksishoogste = true;
        } else {
            //Als links kaart niet de hoogste is.
            linksishoogste = false;
        }

        switch (KeuzeGok) {
            case "outside" -> {
                if (linksishoogste) {
                    // Example with left 9 and right 4: a third card of 11 or 2 makes outside win,
                    // 6 does not, and 9 or 4 does not either.
                    win = playerCards.GetPlayerCard(OpDeWieNuGOK, 2).getNumber() > playerCards.GetPlayerCard(OpDeWieNuGOK, 0).getNumber() || playerCards.GetPlayerCard(OpDeWieNuGOK, 2).getNumber() < playerCards.GetPlayerCard(OpDeWieNuGOK, 1).getNumber();
                } else if (!linksishoogste) {
                    win = playerCards.GetPlayerCard(OpDeWieNuGOK, 2).getNumber() < playerCards.GetPlayerCard(OpDeWieNuGOK, 0).getNumber() || playerCards.GetPlayerCard(OpDeWieNuGOK, 2).getNumber() > playerCards.GetPlayerCard(OpDeWieNuGOK, 1).getNumber();
                }else{
                    win = false;
                }
            }

            case "inbetween" -> {
                //Als de gok is "binnen"
                if (linksishoogste) {
                    //Als links de hoogste kaart is
                    win = playerCards.GetPlayerCard(OpDeWieNuGOK, 2).getNumber() < playerCards.GetPlayerCard(OpDeWieNuGOK, 0).getNumber() && playerCards.GetPlayerCard(OpDeWieNuGOK, 2).getNumber() > playerCards.GetPlayerCard(OpDeWieNuGOK, 1).getNumber();
                } else if (!linksishoogste) {
                    // Example with left 3 and right 10: a third card of 7 wins, while 3, 10 or
                    // anything outside that range loses.
                    win = playerCards.GetPlayerCard(OpDeWieNuGOK, 2).getNumber() > playerCards.GetPlayerCard(OpDeWieNuGOK, 0).getNumber() && playerCards.GetPlayerCard(OpDeWieNuGOK, 2).getNumber() < playerCards.GetPlayerCard(OpDeWieNuGOK, 1).getNumber();
                }
            }
        }
        // A guess string that matches neither case leaves win at its value from the previous call.
        return win;
    }

    /**
     * Binds image slots 0 and 1 of the current player to the two visible views and draws those
     * cards. The third view is reset to the card back so the previous player's card does not show.
     */
    void UpdateScreen() {

        spelersnaam.setText(namen.get(welkespeler));
        background.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));

            for (int i = 0; i < 2; i++) {
                this.playerCards.SetPlayerCardImage(afbeelding[i], welkespeler, i);
                Cards.getImange(this.playerCards.GetPlayerCard(welkespeler, i), this.playerCards.GetplayerCardImage(welkespeler, i));
            }

            afbeelding[2].setImageResource(R.drawable.backside);

        RunAnimation();
    }

    /**
     * Setting end first blocks any further taps before the next screen opens.
     */
    void EndActivity() {
        end = true;
        in = new Intent(KiesBinnenBuiten.this, KiesOptieVier.class);
        // Posted on a new Handler rather than on the handler field, so ReallyHome's cancel does
        // not reach this start.
        new Handler().postDelayed(() -> startActivity(in), 0);
    }

    /**
     * Marks card 2 of the player as turned and binds it to the third view, then flips it. The
     * image binding uses welkespeler and the rest uses the argument, so callers pass welkespeler.
     */
    public void showimage(int Speleractie) {

            this.playerCards.SetPlayerCardTurned(Speleractie, 2);
            this.playerCards.SetPlayerCardImage(afbeelding[2], welkespeler, 2);
            FlipAnimation(this.playerCards.GetplayerCardImage(Speleractie, 2), Speleractie, 2);

    }

    /**
     * Squeezes the view horizontally to nothing, swaps in the card's image at that midpoint so the
     * change stays hidden, then widens it back.
     */
    public void FlipAnimation(final ImageView v, final int x, final int y) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(v, "scaleX", 1f, 0f);
        final ObjectAnimator anim2 = ObjectAnimator.ofFloat(v, "scaleX", 0f, 1f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim2.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Cards.getImange(playerCards.GetPlayerCard(x, y), playerCards.GetplayerCardImage(x, y));
                anim2.start();
            }
        });
        anim.start();

    }
}
