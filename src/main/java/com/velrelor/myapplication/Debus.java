/*
 * Plays a higher-or-lower card game along a row of six bus cards, with some trailing cards kept
 * face down behind red or black backs according to SelectBusMode.busMode. Each guess flips the
 * held card theCard over a marker slot, uncovers a closed bus card if needed, and lets check judge
 * it after a delay. A right guess moves currentCard and currentPlace on by one, a wrong one sends
 * both back to zero, and in both cases shuffle first puts theCard on the bus and draws the next.
 * The end dialog appears when all six places are passed or the deck runs out, and stop then blocks
 * clicks.
 */
package com.velrelor.myapplication;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressLint("SetTextI18n")
public class Debus extends AppCompatActivity implements View.OnClickListener {
    /**
     * Card the player holds and guesses with. It becomes null once the deck is exhausted, which
     * refreshamountcards and refreshEndDialogAmountCards count as one card less.
     */
    Card theCard;
    /**
     * Parallel arrays indexed by bus position 0 to 5: the bus card images, the strip under each
     * card, the overlay slot where the held card is revealed, and the guess buttons, where only
     * index 0 (higher) and index 2 (lower) are filled.
     */
    ImageView[] buskaarten, busProgressBar, busFakeCards, busButton;
    /**
     * The six cards lying on the bus. shuffle replaces the one at the current position with the
     * card that was just guessed with.
     */
    Card[] kaarten;
    /**
     * currentCard and currentPlace are incremented and reset together, so they always hold the
     * same index. aantalkaarten is fixed at 6 and bounds every loop over the arrays.
     */
    int currentCard, aantalkaarten, currentPlace;
    Intent in;
    /**
     * Set when the end dialog opens. onClick ignores every button while it is true, and only the
     * play-again button clears it.
     */
    Boolean stop;
    Cards cards;
    MainActivity main;
    /**
     * Static, so assigning it in onCreate replaces the list seen by every other user of
     * Debus.namen.
     */
    public static List<String> namen = new ArrayList<>();
    Dialog end;
    TextView busText;
    Button[] endButtons;
    TextView endInfo;
    TextView aantalkaartenover;
    TextView endAantalkaartenover;
    Animation animation;
    /**
     * Time of the last accepted click, from SystemClock.elapsedRealtime, used by the debounce in
     * onClick.
     */
    private long mLastClickTime = 0;
    /**
     * Set by shuffle right after it draws the final card of the deck. The next shuffle then drops
     * theCard and checkforlose ends the game. Refilling the deck clears it.
     */
    boolean lastOne;
    /**
     * Number of trailing closed cards for the bus mode. SetCardBackgroundsAccordingToMode only
     * assigns it for modes 2 to 5 and otherwise keeps the previous value, which is 0 at start.
     */
    int backcards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debus);
        main = new MainActivity();
        cards = new Cards();
        buskaarten = new ImageView[6];
        kaarten = new Card[6];
        busProgressBar = new ImageView[6];
        busFakeCards = new ImageView[6];
        currentCard = 0;
        currentPlace = 0;
        aantalkaarten = 6;
        stop = false;
        // With setCancelable(false), back and outside touches do not close the end dialog, so its
        // two buttons are the way out.
        end = new Dialog(this);
        end.setContentView(R.layout.popup_end);
        end.setCancelable(false);
        namen = main.GetNames();
        endButtons = new Button[2];
        endButtons[0] = end.findViewById(R.id.endbutagain);
        endButtons[1] = end.findViewById(R.id.endbutmenu);
        busButton = new ImageView[3];
        buskaarten[0] = findViewById(R.id.bus1);
        buskaarten[1] = findViewById(R.id.bus2);
        buskaarten[2] = findViewById(R.id.bus3);
        buskaarten[3] = findViewById(R.id.bus4);
        buskaarten[4] = findViewById(R.id.bus5);
        buskaarten[5] = findViewById(R.id.bus6);
        busProgressBar[0] = findViewById(R.id.bus1progress);
        busProgressBar[1] = findViewById(R.id.bus2progress);
        busProgressBar[2] = findViewById(R.id.bus3progress);
        busProgressBar[3] = findViewById(R.id.bus4progress);
        busProgressBar[4] = findViewById(R.id.bus5progress);
        busProgressBar[5] = findViewById(R.id.bus6progress);
        busFakeCards[0] = findViewById(R.id.bus1fake);
        busFakeCards[1] = findViewById(R.id.bus2fake);
        busFakeCards[2] = findViewById(R.id.bus3fake);
        busFakeCards[3] = findViewById(R.id.bus4fake);
        busFakeCards[4] = findViewById(R.id.bus5fake);
        busFakeCards[5] = findViewById(R.id.bus6fake);
        busButton[0] = findViewById(R.id.busbut1);
        busButton[2] = findViewById(R.id.busbut3);
        busText = findViewById(R.id.debustext);
        aantalkaartenover = findViewById(R.id.hoeveelheidkaarten);
        endAantalkaartenover = end.findViewById(R.id.endhoeveelheidkaarten);
        endInfo = end.findViewById(R.id.endInfo);
        busButton[0].setOnClickListener(this);
        busButton[2].setOnClickListener(this);
        findViewById(R.id.addcard).setOnClickListener(this);
        findViewById(R.id.cardsymbol).setOnClickListener(this);
        findViewById(R.id.infobutton).setOnClickListener(this);
        animation = AnimationUtils.loadAnimation(this, R.anim.scale);
        animation.reset();
        // Play again is only allowed when VerifyPremium passes; otherwise the player is sent
        // towards the premium page. If the deck was exhausted, stock is refilled and a new theCard
        // drawn before the reset, so a held card exists for the next guess.
        endButtons[0].setOnClickListener(view -> {
            if (main.VerifyPremium()) {
                if (Cards.getSize() == 0 && lastOne) {
                    makeNewStock(false);
                    theCard = cards.remove();
                    refreshamountcards();
                }
                stop = false;
                lastOne = false;
                reset();
                end.dismiss();
            } else CheckPremiumPage();
        });
        endButtons[1].setOnClickListener(view -> startActivity(new Intent(Debus.this, MainActivity.class)));
        lastOne = false;
        backcards = 0;
        // true empties the static deck first, so stock from an earlier game is not carried over.
        makeNewStock(true);
        // Deals six cards to the bus and one to the hand. Any failure is recorded in Crashlytics,
        // and the player is sent back to the main menu with an error snackbar.
        try {
            givecards(aantalkaarten);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            in = new Intent(Debus.this, MainActivity.class);
            ErrorMessage(getString(R.string.error));
            startActivity(in);
        }
        // true paints the red backs. Later calls from reset pass false, so red cards that have
        // already been revealed stay face up.
        SetCardBackgroundsAccordingToMode(true);
        setBusFakeCards();
        busText.setText(getString(R.string.drivebus, SelectBusMode.playerInBus));
        refreshamountcards();
        // The scale animation on the two guess buttons keeps running until check clears it.
        busButton[0].startAnimation(animation);
        busButton[2].startAnimation(animation);
        end.setOnCancelListener(dialogInterface -> {
            in = new Intent(Debus.this, MainActivity.class);
            startActivity(in);
        });
        if (isFirstTime()) {
            // Show the instructions on the first launch
            OpenInstructionDialog();
        }
    }

    @Override
    public void onBackPressed() {
        ReallyHome();
    }

    /**
     * Asks for confirmation before opening MainActivity. The back button routes here instead of
     * closing the activity.
     */
    void ReallyHome() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder1.setMessage(getString(R.string.reallyhome))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.Yes), (dialog, id) -> startActivity(new Intent(Debus.this, MainActivity.class)))
                .setNegativeButton(getString(R.string.No), (dialog, id) -> dialog.cancel());
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    /**
     * Shows the cards left to play: the deck size plus one while theCard is held. For example, 20
     * cards in the deck and a held card show 21.
     */
    public void refreshamountcards() {
        int i = 0;
        if (theCard != null) i = 1;
        aantalkaartenover.setText(String.valueOf(i + Cards.getSize()));
    }

    /**
     * Shows a short red snackbar with white, centred text over the activity content.
     */
    void ErrorMessage(String text) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT);
        snackbar.setTextColor(getColor(R.color.white));
        snackbar.setBackgroundTint(getColor(R.color.Rood));
        TextView snackbarText = snackbar.getView().findViewById(R.id.snackbar_text);
        snackbarText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar.show();
    }

    /**
     * Opens the Premium screen only when the mobile or Wi-Fi network reports CONNECTED. With
     * neither connected, it shows the internet-connection error instead.
     */
    void CheckPremiumPage() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean connected = (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED)
                || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
        if (connected) {
            startActivity(new Intent(Debus.this, Premium.class));
        } else {
            ErrorMessage(getString(R.string.internetConnection));
        }
    }

    /**
     * Same count as refreshamountcards, written into the end dialog so the result screen shows how
     * many cards were left.
     */
    @SuppressLint("SetTextI18n")
    public void refreshEndDialogAmountCards() {
        int i = 0;
        if (theCard != null) i = 1;
        endAantalkaartenover.setText(String.valueOf(i + Cards.getSize()));
    }

    /**
     * Paints the bus row: the first aantalkaarten minus backcards positions face up, then red
     * backs, then blackcards black backs at the end. For busMode 3, backcards 4 and blackcards 1
     * give positions 0 and 1 open, 2 to 4 red, and 5 black.
     */
    public void SetCardBackgroundsAccordingToMode(boolean mode) {
        // Number of closed cards at the end of the bus that are black
        int blackcards = 0;
        if (SelectBusMode.busMode == 2) backcards = 2;
        if (SelectBusMode.busMode == 3) {
            backcards = 4;
            blackcards = 1;
        }
        if (SelectBusMode.busMode == 4) {
            backcards = 4;
            blackcards = 3;
        }
        if (SelectBusMode.busMode == 5) {
            backcards = 5;
            blackcards = 4;
        }
        for (int i = 0; i < (aantalkaarten - backcards); i++) {
            Cards.getImange(kaarten[i], buskaarten[i]);
        }
        // Red backs are only painted when mode is true. On reset they are left as they are, so a
        // red card that was flipped or replaced stays visible.
        for (int i = (aantalkaarten - backcards); i < (aantalkaarten - blackcards); i++) {
            if (mode) buskaarten[i].setImageResource(R.drawable.backside_red);
        }
        // Black backs are repainted on every call, so black cards are covered again after each
        // loss.
        for (int i = aantalkaarten - blackcards; i < aantalkaarten; i++) {
            buskaarten[i].setImageResource(R.drawable.backside_black);
        }
    }

    /**
     * destroy empties the static deck first. With false, the remaining cards are kept before
     * filling, as used for extra stock and for play again.
     */
    public void makeNewStock(boolean destroy) {
        if (destroy) Cards.listOfCards.clear();
        Cards.fillCards(1);
    }

    @Override
    public void onClick(View view) {
        // Ignore rapid repeated clicks
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1800) {
            return;
        }
        // Because 1800 ms exceeds the 600 ms judge delay plus the 1000 ms win or lose delay, a
        // second guess cannot start before shuffle and reset have finished.
        mLastClickTime = SystemClock.elapsedRealtime();

        if (!stop) {
            if (view.getId() == R.id.busbut1) {
                // Reveals the held card over the marker slot and uncovers the bus card if it is
                // closed, before check compares the two.
                FlipAnimation(theCard, busFakeCards[currentPlace]);
                flipclosedCards(kaarten[currentCard], buskaarten[currentPlace]);
                check("hoger");
            }
            if (view.getId() == R.id.busbut3) {
                FlipAnimation(theCard, busFakeCards[currentPlace]);
                flipclosedCards(kaarten[currentCard], buskaarten[currentPlace]);
                check("lager");
            }
            if (view.getId() == R.id.addcard) addStock();
            if (view.getId() == R.id.cardsymbol) addStock();
            if (view.getId() == R.id.infobutton) OpenInstructionDialog();
        }

    }

    /**
     * Premium only. After confirmation, it tops up the deck without clearing it and clears
     * lastOne, so running out is detected afresh.
     */
    public void addStock() {
        if (main.VerifyPremium()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);

            builder.setMessage(getString(R.string.addextrastockcards))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.Yes), (dialog, id) -> {
                        makeNewStock(false);
                        lastOne = false;
                        refreshamountcards();
                    })
                    .setNegativeButton(getString(R.string.No), (dialog, id) -> dialog.cancel());

            AlertDialog alert = builder.create();
            alert.show();
        } else CheckPremiumPage();
    }

    /**
     * Takes aantal cards for the bus, then one more for the hand, so the deck needs at least
     * aantal plus one cards.
     */
    public void givecards(int aantal) {
        for (int i = 0; i < aantal; i++) {
            kaarten[i] = cards.remove();
        }
        theCard = cards.remove();
    }

    /**
     * Judges the guess after 600 ms so the flip animations can finish first. Higher wins only if
     * theCard is strictly greater, and lower only if it is strictly smaller, so equal numbers lose
     * either way: a bus card of 7 and a held 7 lose on both buttons.
     */
    public void check(String guess) {
        MediaPlayer mp1 = MediaPlayer.create(this, R.raw.correctsound);
        MediaPlayer mp2 = MediaPlayer.create(this, R.raw.wrongsound);
        // When the sound that played ends, both players are released.
        MediaPlayer.OnCompletionListener releaseBoth = mp -> { mp1.release(); mp2.release(); };
        // Only one player is started, and its completion releases both, so the one that never
        // played is freed too.
        mp1.setOnCompletionListener(releaseBoth);
        mp2.setOnCompletionListener(releaseBoth);
        // Stops the pulsing of the guess buttons once a guess is made.
        busButton[0].clearAnimation();
        busButton[2].clearAnimation();
        try {
            new Handler().postDelayed(() -> {
                if (guess.equals("hoger")) {
                    if (theCard.getNumber() > kaarten[currentCard].getNumber()) {
                        // The green strip marks the place as passed. reset turns all strips back
                        // to wit.
                        busProgressBar[currentPlace].setBackgroundColor(getResources().getColor(R.color.mainIconGreen));
                        mp1.start();
                        PerformWin();
                    } else {
                        mp2.start();
                        PerformLose();
                    }
                }
                if (guess.equals("lager")) {
                    if (theCard.getNumber() < kaarten[currentCard].getNumber()) {
                        busProgressBar[currentPlace].setBackgroundColor(getResources().getColor(R.color.mainIconGreen));
                        mp1.start();
                        PerformWin();
                    } else {
                        mp2.start();
                        PerformLose();
                    }
                }
            }, 600);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            in = new Intent(Debus.this, MainActivity.class);
            startActivity(in);
            ErrorMessage(getString(R.string.error));
        }
    }

    /**
     * After 1000 ms, moves the guessed card onto the bus and advances both indexes. It then moves
     * the marker and checks whether all six places are passed.
     */
    public void PerformWin() {
        new Handler().postDelayed(() -> {
            shuffle();
            currentCard++;
            currentPlace++;
            setBusFakeCards();
            checkforwin();
        }, 1000);
    }

    /**
     * After 1000 ms, moves the guessed card onto the bus and returns to the first place.
     */
    public void PerformLose() {
        new Handler().postDelayed(() -> {
            shuffle();
            reset();
        }, 1000);
    }

    /**
     * Returns how the card at currentPlace is shown in the bus mode: 0 face up, 1 red back, 2
     * black back. The ranges match the positions that SetCardBackgroundsAccordingToMode paints;
     * busMode 4, for example, gives 1 at place 2 and 2 at places 3 to 5.
     */
    public int getCardMode() {
        int mode = 0;
        if (SelectBusMode.busMode == 2) {
            if (currentPlace == 4 || currentPlace == 5) mode = 1;
            else mode = 0;
        }
        if (SelectBusMode.busMode == 3) {
            if (currentPlace == 5) mode = 2;
            else if (currentPlace < 5 && currentPlace > 1) mode = 1;
        }
        if (SelectBusMode.busMode == 4) {
            if (currentPlace < 6 && currentPlace > 2) mode = 2;
            else if (currentPlace == 2) mode = 1;
        }
        if (SelectBusMode.busMode == 5) {
            if (currentPlace < 6 && currentPlace > 1) mode = 2;
            else if (currentPlace == 1) mode = 1;
        }
        return mode;
    }

    /**
     * Uncovers a closed bus card before judging. Black cards are always flipped. Red ones are
     * flipped only while the view still shows the red back, compared by drawable constant state,
     * so a red card already revealed is not flipped again.
     */
    public void flipclosedCards(Card card, ImageView view) {
        int mode = getCardMode();
        if (mode == 1) {
            if (buskaarten[currentPlace].getDrawable().getConstantState() == getResources().getDrawable(R.drawable.backside_red).getConstantState()) {
                FlipAnimation(card, view);
            }
        } else if (mode == 2) {
            FlipAnimation(card, view);
        }
    }

    /**
     * Clears every marker slot, then puts a back of the current position's colour on the slot at
     * currentPlace. Once currentPlace reaches 6 after a win, all slots stay empty.
     */
    public void setBusFakeCards() {
        if (currentPlace < 6) {
            int mode = getCardMode();
            for (int i = 0; i < aantalkaarten; i++) {
                busFakeCards[i].setImageResource(0);
            }
            if (mode == 2) busFakeCards[currentPlace].setImageResource(R.drawable.backside_black);
            else if (mode == 1)
                busFakeCards[currentPlace].setImageResource(R.drawable.backside_red);
            else busFakeCards[currentPlace].setImageResource(R.drawable.backside);
        } else {
            for (int i = 0; i < aantalkaarten; i++) {
                busFakeCards[i].setImageResource(0);
            }
        }
    }

    /**
     * Returns to the first place: all strips turn white, black backs are repainted, both indexes
     * are zeroed and the marker moves to slot 0.
     */
    public void reset() {
        for (int i = 0; i < aantalkaarten; i++) {
            busProgressBar[i].setBackgroundColor(getResources().getColor(R.color.wit));
        }
        SetCardBackgroundsAccordingToMode(false);
        currentCard = 0;
        currentPlace = 0;
        setBusFakeCards();
    }


    /**
     * Writes the guessed card onto the current bus position and draws the next hand card. If the
     * previous draw emptied the deck, lastOne makes theCard null here, so checkforlose sees no
     * cards left. lastOne is set after checkforlose, so with one card left, that draw does not end
     * the game; the following shuffle does.
     */
    public void shuffle() {
        kaarten[currentCard] = theCard;
        Cards.getImange(kaarten[currentCard], buskaarten[currentCard]);
        if (lastOne) theCard = null;
        if (!Cards.listOfCards.isEmpty()) {
            theCard = cards.remove();
        }

        refreshamountcards();
        checkforlose();
        if (Cards.listOfCards.isEmpty()) lastOne = true;
    }

    /**
     * Flips a view like a card: it squeezes the width to zero, swaps in the card image via
     * Cards.getImange at the midpoint, then widens it back.
     */
    public void FlipAnimation(Card card, ImageView view) {
        final ObjectAnimator oa1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f);
        final ObjectAnimator oa2 = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
        oa1.setInterpolator(new DecelerateInterpolator());
        oa2.setInterpolator(new AccelerateDecelerateInterpolator());
        oa1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Cards.getImange(card, view);
                oa2.start();
            }
        });
        oa1.start();
    }

    /**
     * Ends with the congratulations text once currentCard reaches aantalkaarten, which means all
     * six places were guessed right in a row, since a loss resets to zero.
     */
    public void checkforwin() {
        if (currentCard == aantalkaarten) {
            stop = true;
            endInfo.setText(R.string.congratulations);
            refreshEndDialogAmountCards();
            end.show();
            endButtons[0].startAnimation(animation);
            endButtons[1].startAnimation(animation);
            MediaPlayer m = MediaPlayer.create(this, R.raw.win);
            m.setOnCompletionListener(MediaPlayer::release);
            m.start();
        }
    }

    /**
     * Ends with the unfortunately text when the deck is empty and lastOne was already set by an
     * earlier shuffle.
     */
    public void checkforlose() {
        if (Cards.getSize() == 0 && lastOne) {
            stop = true;
            endInfo.setText(R.string.unfortunately);
            refreshEndDialogAmountCards();
            end.show();
            endButtons[0].startAnimation(animation);
            endButtons[1].startAnimation(animation);
            MediaPlayer m = MediaPlayer.create(this, R.raw.lose);
            m.setOnCompletionListener(MediaPlayer::release);
            m.start();
        }
    }

    // Creates the infodialog of the button
    public void OpenInstructionDialog() {
        // Tapping anywhere on the full-screen layout closes the dialog.
        Dialog instructionDialog = new Dialog(this);
        instructionDialog.setContentView(R.layout.dialog_bus_info);
        ConstraintLayout infoLayout = instructionDialog.findViewById(R.id.infoDialog);
        infoLayout.setOnClickListener(view -> instructionDialog.dismiss());
        // Change the dialog to full screen
        Objects.requireNonNull(instructionDialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Make the dialog background transparent
        instructionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        instructionDialog.show();
    }


    /**
     * Returns true only on the first call for this activity. It stores RanBefore in the activity's
     * private preferences and commits synchronously, so the instructions are not shown again on
     * later launches.
     */
    private boolean isFirstTime() {
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        boolean ranBefore = preferences.getBoolean("RanBefore", false);
        if (!ranBefore) {
            // first time
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("RanBefore", true);
            editor.commit();
        }
        return !ranBefore;
    }
}
