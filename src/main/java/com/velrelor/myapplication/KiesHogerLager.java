/*
 * Plays one higher-or-lower guess for each player in turn, following the same flow as the
 * in-between screen but with two cards. Each player has one card shown and one face down.
 * PlayRound flips the hidden card, judges the guess after 600 ms and moves to the next player
 * after waitTime. After the last player, EndActivity opens KiesBinnenBuiten. In onCreate, players
 * for whom main.VerifyPremium() is false also get an interstitial ad loaded into a static field.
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
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

public class KiesHogerLager extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so one loaded ad is shared by every instance of this class; it is set by the load
     * callback and cleared when a load fails.
     */
    static com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;
    public List<String> namen = new ArrayList<String>();
    Intent in;
    MainActivity main = new MainActivity();
    ImageView[] afbeelding = new ImageView[2];
    boolean win;
    ImageView hoger1, lager1;
    TextView spelersnaam;
    LinearLayout background;
    /**
     * One result per player, sized from the name count at construction and filled as each guess is
     * judged.
     */
    Boolean[] wins = new Boolean[main.GetNames().size()];
    boolean end = false;
    private int welkespeler;
    PlayerCards playerCards = new PlayerCards();

    long mLastClickTime = 0;
    int waitTime = 2000;
    /** Posts the delayed steps of a guess; Yes on going home cancels those still pending. */
    Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
//Create the activity
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_kies_hoger_lager);
        namen = main.GetNames();
        this.welkespeler = 0;
        // The same backdating as the other screen: about 600 ms after start, the 2100 ms gate
        // opens for the first tap.
        mLastClickTime = SystemClock.elapsedRealtime() - (waitTime - 500);


        afbeelding[0] = findViewById(R.id.cardplayer1);
        afbeelding[1] = findViewById(R.id.cardplayer2);
        spelersnaam = findViewById(R.id.playerName);
        background = findViewById(R.id.chooseHighLowBackground);

        // Dealing has to come before UpdateScreen, which reads player 0's first card.
        giveCard();
        UpdateScreen();


        findViewById(R.id.hoger1).setOnClickListener(this);
        findViewById(R.id.lager1).setOnClickListener(this);

        findViewById(R.id.listViewButton).setOnClickListener(this);
        findViewById(R.id.goHomeButton).setOnClickListener(this);

        // The ad SDK is initialised on every creation, with an empty completion callback.
        MobileAds.initialize(this, initializationStatus -> {
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad request only goes out when VerifyPremium returns false. The callback runs later,
        // so mInterstitialAd may still be null or hold an earlier ad for a while after this.
        if (!main.VerifyPremium()) {
            InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                            Log.i("FirebaseCrashlytics", "onAdLoaded");

                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.e("FirebaseCrashlytics", loadAdError.toString());
                            mInterstitialAd = null;
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
            ReallyHome();

    }

    /**
     * Stores the two choice buttons in fields that PlayRound later uses, so this must run through
     * UpdateScreen before any tap.
     */
    private void RunAnimation() {

        hoger1 = findViewById(R.id.hoger1);
        lager1 = findViewById(R.id.lager1);

        Animation a = AnimationUtils.loadAnimation(this, R.anim.scale);

        a.reset();
        this.hoger1.startAnimation(a);
        this.lager1.startAnimation(a);

    }

    /**
     * Yes removes every delayed step still queued on handler before going to MainActivity, so a
     * round in progress cannot change screens afterwards.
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
     * Deals for each index in the name list; the same list size also sets how many players
     * PlayRound walks through.
     */
    public void giveCard() {
        for (int index = 0; index < main.GetNames().size(); index++) {
            this.playerCards.SetPlayerCard(index, 1);
        }
    }

    public void onClick(View v) {
            // One gate serves all four buttons: a tap within 2100 ms of the last accepted one, or
            // any tap after the end, is ignored.
            if (SystemClock.elapsedRealtime() - mLastClickTime >= waitTime + 100 && !end) {
                mLastClickTime = SystemClock.elapsedRealtime();

                if (v.getId() == R.id.hoger1) {
                    PlayRound("higher");
                }

                if (v.getId() == R.id.lager1) {
                    PlayRound("lower");
                }
                if (v.getId() == R.id.goHomeButton) {
                    ReallyHome();

                }
                if (v.getId() == R.id.listViewButton) {
                    Dialog ListDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    new Overview().openOverview(ListDialog, this, false);
                }
            }
    }

    /**
     * Both sound players are created for each round. The one that plays releases both when it
     * finishes, so the unused one is not left open.
     */
    void PlayRound(String VorigKeuze) {
        MediaPlayer correctSound = MediaPlayer.create(KiesHogerLager.this, R.raw.correctsound);
        MediaPlayer wrongSound = MediaPlayer.create(KiesHogerLager.this, R.raw.wrongsound);
        // When the sound that played ends, both players are released.
        MediaPlayer.OnCompletionListener releaseBoth = mp -> { correctSound.release(); wrongSound.release(); };
        correctSound.setOnCompletionListener(releaseBoth);
        wrongSound.setOnCompletionListener(releaseBoth);

        hoger1.clearAnimation();
        lager1.clearAnimation();

        showimage(welkespeler);

        // Fires at 600 ms, when the two 300 ms halves of the flip have finished, so the hidden
        // card is visible before the colour and sound.
        handler.postDelayed(() -> {

            if (check(welkespeler, VorigKeuze)) {
                background.setBackgroundColor(getResources().getColor(R.color.Groen));
                correctSound.start();
                wins[welkespeler] = true;
            } else {
                background.setBackgroundColor(getResources().getColor(R.color.Rood));
                wrongSound.start();
                wins[welkespeler] = false;
            }
        }, 600);

        // At 2000 ms either advances to the next player and redraws, or ends after the last index.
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
     * Compares the revealed card 1 with the shown card 0 using strict comparisons. For example, 8
     * against 5 wins on higher, and an equal pair such as 5 and 5 loses both guesses. A string
     * matching neither case returns the previous win.
     */
    boolean check(int OpDeWieNuGOK, String KeuzeGok) {

        switch (KeuzeGok) {
            case "higher" ->
                    win = playerCards.GetPlayerCard(OpDeWieNuGOK, 1).getNumber() > playerCards.GetPlayerCard(OpDeWieNuGOK, 0).getNumber();
            case "lower" ->
                    win = playerCards.GetPlayerCard(OpDeWieNuGOK, 1).getNumber() < playerCards.GetPlayerCard(OpDeWieNuGOK, 0).getNumber();
        }

        return win;
    }

    /**
     * Resets the background from the last verdict, shows the current player's first card and puts
     * the card back on the second view before restarting the button animation.
     */
    void UpdateScreen() {


        spelersnaam.setText(namen.get(welkespeler));
        background.setBackgroundColor(getResources().getColor(R.color.backgroundcolor));


        this.playerCards.SetPlayerCardImage(afbeelding[0], welkespeler,0);
        Cards.getImange(this.playerCards.GetPlayerCard(welkespeler,0), this.playerCards.GetplayerCardImage(welkespeler,0));
        afbeelding[1].setImageResource(R.drawable.backside);

        RunAnimation();

    }

    /**
     * Sets end so taps stop, then moves on to KiesBinnenBuiten through a new Handler that
     * ReallyHome's cancel does not touch.
     */
    void EndActivity() {
        end = true;
        in = new Intent(KiesHogerLager.this, KiesBinnenBuiten.class);
        new Handler().postDelayed(() -> startActivity(in), 0);
    }

    /**
     * Turns card 1 and binds it to the second view. welkespeler is used for the view binding and
     * the argument for the rest, so it is always called with welkespeler.
     */
    public void showimage(int Speleractie) {

            this.playerCards.SetPlayerCardTurned(Speleractie, 1);
            this.playerCards.SetPlayerCardImage(afbeelding[1], welkespeler, 1);
            FlipAnimation(this.playerCards.GetplayerCardImage(Speleractie, 1), Speleractie, 1);

    }

    /**
     * The image is replaced at the halfway point, when the view has no width, and the view then
     * grows back to full size showing the new card.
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
