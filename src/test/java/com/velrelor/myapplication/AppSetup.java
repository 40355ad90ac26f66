/*
 * Gives the Robolectric tests one shared base. A @Before hook resets the app's static game state
 * and the simulated network before each test. Static helpers then act as the user: they build
 * activities, click views, and follow the intents an activity started to reach the next screen.
 * Simulated time moves only through idle, which runs the main looper, so each click is followed by
 * a looper run and timed screen behaviour is crossed by idling a set number of milliseconds. The
 * screens keep their state in static fields, so tests read and write those fields directly and
 * rely on the reset running first.
 */
package com.velrelor.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

/** Host setup and the user's moves, shared by the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppSetup {

    @Before
    public void setUpHost() {
        // Gives every media source a default MediaInfo, so the shadowed MediaPlayers behind the
        // app's sounds have media info for whatever source they open.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Each test starts with no network; tests that need one call setOnline(true) themselves.
        setOnline(false);
        // These statics would otherwise carry values from an earlier test, so each one the screens
        // read is set back to a start value.
        MainActivity.names = new ArrayList<>();
        MainActivity.tempnames = new ArrayList<>();
        MainActivity.numberdecks = 1;
        MainActivity.bp = null;
        MainActivity.context = RuntimeEnvironment.getApplication();
        Cards.listOfCards.clear();
        // Zero players, each row sized for four cards.
        PlayerCards.playerCards = new Card[0][4];
        Overview.losersarray = null;
        SelectBusMode.busMode = 0;
        SelectBusMode.playerInBus = null;
        SelectBusPlayer.wheelLoserName = null;
        KiesHogerLager.mInterstitialAd = null;
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            // Online means Wi-Fi connected and mobile disconnected; offline leaves both
            // disconnected. For example, setOnline(true) gives the Wi-Fi entry CONNECTED and the
            // mobile entry DISCONNECTED.
            boolean on = online && type == ConnectivityManager.TYPE_WIFI;
            // The arguments are detailed state, network type, subtype 0, available always true,
            // and connected equal to on.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on));
        }
    }

    /** A device with Wi-Fi only: it reports no mobile network info at all. */
    static void wifiOnly() {
        // With the mobile entry set to null, a lookup of the mobile network gets no info at all,
        // and the Wi-Fi entry keeps whatever setOnline last set. So wifiOnly after setOnline(true)
        // still leaves Wi-Fi connected, while wifiOnly on its own leaves Wi-Fi disconnected.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
    }

    /** Seeds the billing wrapper's own purchase cache, as the store leaves it after a purchase. */
    static void setOwned(String product, String subscription) {
        // The keys start with the default preferences file name, which is the package name plus
        // "_preferences". commit() writes synchronously, so the values are stored before the next
        // activity is built.
        String base = RuntimeEnvironment.getApplication().getPackageName() + "_preferences";
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(base + ".products.cache.v2_6", entry(product))
                .putString(base + ".subscriptions.cache.v2_6", entry(subscription)).commit();
        // Clears any billing object built before the seed, so a later one is not reused with the
        // cache as it stood before.
        MainActivity.bp = null;
    }

    private static String entry(String id) {
        // A null id writes an empty entry, meaning nothing is owned. Otherwise the id is joined to
        // a small JSON purchase record. For example, entry("premium") gives
        // premium>>>>>{"productId":"premium","purchaseToken":"t"}>>>>>s.
        return id == null ? "" : id + ">>>>>{\"productId\":\"" + id + "\",\"purchaseToken\":\"t\"}>>>>>s";
    }

    static MainActivity start() {
        // Starts from the package's launch intent, the same intent the launcher would send.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() carries the activity through create, start and resume. idle(0) then runs the
        // tasks those steps posted.
        MainActivity main = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle(0);
        return main;
    }

    static MainActivity startWith(String... names) {
        MainActivity main = start();
        // Names are typed and added in the given order, one Add click each.
        for (String name : names) {
            ((EditText) main.findViewById(R.id.addplayersnamefield)).setText(name);
            click(main, R.id.mainButtonAdd);
        }
        return main;
    }

    static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs every task due by then. With 0
        // it runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(Activity activity, int id) {
        // The idle that follows lets any work posted by the click handler run before the caller
        // checks the result.
        activity.findViewById(id).performClick();
        idle(0);
    }

    /** The activity that {@code from} started, checked to be {@code expected}, then started. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call sees
        // the following intent or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The new screen is built from the recorded intent, so any extras it carries reach that
        // screen.
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle(0);
        return activity;
    }

    /** Takes every player's turn with the given choice, paced past the click gate. */
    static void playRound(Activity round, int choice) {
        // One choice click is made for each name in MainActivity.names, each after 2.1 s. A final
        // 2.1 s wait lets the last turn finish. For three players that is three clicks and 8.4 s
        // of simulated time.
        for (int i = 0; i < MainActivity.names.size(); i++) {
            idle(2100);
            click(round, choice);
        }
        idle(2100);
    }

    /** The drawable resource an ImageView shows. */
    static int shown(View image) {
        // Works only for drawables loaded from a resource, since it reports the resource id the
        // drawable was created from.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** The face drawable of a card, named by suit and value as the card images are. */
    static int face(Card card) {
        // Suits map to drawable prefixes. Values 2 to 10 stay as digits, and 11 to 14 become j, q,
        // k, a through charAt(number - 11). For example, hearts 12 gives "hart" + "q", so "hartq".
        String suit = Map.of("ruiten", "ruit", "schoppen", "schop", "klaveren", "klaver", "harten", "hart").get(card.getSymbol());
        String value = card.getNumber() <= 10 ? String.valueOf(card.getNumber()) : String.valueOf("jqka".charAt(card.getNumber() - 11));
        Context app = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 when no drawable has that name.
        return app.getResources().getIdentifier(suit + value, "drawable", app.getPackageName());
    }

    static int background(View view) {
        // The background must be a plain ColorDrawable, or the cast throws. The result is its ARGB
        // colour.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * On a game screen: Back asks to go home and No stays; then the overview button opens each
     * player's cards and its red button closes it. Each click waits out the screen's click gate.
     */
    static void assertHomeAndOverviewDialogs(Activity screen, int overviewButton, long clickGate) {
        // Each click waits out clickGate first, so the screen does not ignore it.
        assertBackAsks(screen, R.string.reallyhome);
        idle(clickGate);
        click(screen, overviewButton);
        Dialog overview = ShadowDialog.getLatestDialog();
        ListView list = overview.findViewById(R.id.listviewoverzicht);
        // The overview list holds one row per player, and its first row shows the first player's
        // name.
        assertEquals(MainActivity.names.size(), list.getAdapter().getCount());
        assertEquals(MainActivity.names.get(0), text(list.getAdapter().getView(0, null, list), R.id.overzichtspeler1));
        overview.findViewById(R.id.closepopup2).performClick();
        idle(0);
        assertFalse(overview.isShowing());
        // This last wait leaves the gate open for the caller's next click.
        idle(clickGate);
    }

    /** Back asks the given question; No closes it and the screen stays. */
    static void assertBackAsks(Activity screen, int question) {
        screen.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Takes the newest alert dialog shown and compares its message with the expected string.
        assertEquals(screen.getString(question), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        // Also takes any intent off the queue, so the screen must not have started anything when
        // No was pressed.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    static String text(Activity activity, int id) {
        // Searches the whole window from its decor view.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String snackbar(Activity activity) {
        // Idles first so a Snackbar shown through a posted task is in the view tree. Returns null
        // when no snackbar text view is in the activity's hierarchy.
        idle(0);
        View text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }
}
