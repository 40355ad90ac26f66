/*
 * Covers the start screen: adding and removing players, the deck count and empty-name handling
 * behind Play, and the premium, share, rate, feedback and exit actions, plus how premium is read
 * from the purchase cache. Each test launches MainActivity through start or startWith, acts on its
 * views, and then checks grid rows, snackbar text, dialogs, or the intents the activity tried to
 * start. Robolectric records those intents without opening any other app.
 */
package com.velrelor.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppSetup {

    @Test
    public void addPlayerByButtonAndEnterCapitalisesFirstLetterOnly() {
        MainActivity main = startWith("aNNA");
        EditText field = main.findViewById(R.id.addplayersnamefield);
        field.setText("bOB");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        click(main, R.id.mainButtonAdd);
        field.setText("cAROL");
        // Sends the Done action through the field's input connection, the same way a soft keyboard
        // would.
        field.onCreateInputConnection(new EditorInfo()).performEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(0);

        RecyclerView grid = main.findViewById(R.id.recycler_view);
        assertEquals(3, grid.getChildCount());
        assertEquals("Anna", text(grid.getChildAt(0), R.id.mainplayergrid));
        assertEquals("Bob", text(grid.getChildAt(1), R.id.mainplayergrid));
        assertEquals("Carol", text(grid.getChildAt(2), R.id.mainplayergrid));
    }

    @Test
    public void thirtySixthNameShowsMaxPlayers() {
        MainActivity main = start();
        // Fills 35 names directly, so the next name typed is the 36th.
        for (int i = 0; i < 35; i++) MainActivity.tempnames.add("P" + i);
        ((EditText) main.findViewById(R.id.addplayersnamefield)).setText("extra");
        click(main, R.id.mainButtonAdd);

        // The extra name is refused: the list stays at 35, and the max-players snackbar is shown.
        assertEquals(35, MainActivity.tempnames.size());
        assertEquals(main.getString(R.string.maxPlayers), snackbar(main));
    }

    @Test
    public void removeIconTakesNameOut() {
        MainActivity main = startWith("anna", "bob");
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        // Presses the remove icon on the first row.
        grid.getChildAt(0).findViewById(R.id.removeplayergrid).performClick();
        idle(0);

        assertEquals(1, grid.getChildCount());
        assertEquals("Bob", text(grid.getChildAt(0), R.id.mainplayergrid));
    }

    @Test
    public void playDropsEmptyNamesAndOpensColourRound() {
        MainActivity main = startWith("anna");
        // An empty name added past the field must be dropped when Play is pressed.
        MainActivity.tempnames.add("");
        click(main, R.id.mainButtonPlay);

        next(main, KiesKleur.class);
        assertEquals(1, MainActivity.names.size());
        // The stock is one deck minus one card per player: 52 - 1 = 51.
        assertEquals(51, Cards.getSize());
    }

    @Test
    public void deckCountFollowsPlayerCount() {
        String[] twelve = new String[12];
        for (int i = 0; i < 12; i++) twelve[i] = "p" + i;
        // Twelve players use two decks, so 104 - 12 = 92 cards stay in the stock.
        MainActivity main = startWith(twelve);
        click(main, R.id.mainButtonPlay);
        next(main, KiesKleur.class);
        assertEquals(104 - 12, Cards.getSize());

        // Reuses the same screen each time, refilling tempnames before Play.
        for (int players : new int[]{3, 9, 22, 23, 35}) {
            MainActivity.tempnames.clear();
            for (int i = 0; i < players; i++) MainActivity.tempnames.add("p" + i);
            click(main, R.id.mainButtonPlay);
            next(main, KiesKleur.class);
            // Fewer than 10 players use 1 deck, 10 to 22 use 2, and 23 or more use 3. For example,
            // 23 players leave 156 - 23 = 133 cards and 9 players leave 52 - 9 = 43.
            int decks = players < 10 ? 1 : players < 23 ? 2 : 3;
            assertEquals(players + " players", 52 * decks - players, Cards.getSize());
        }
    }

    @Test
    public void playWithoutNamesShowsRedSnackbar() {
        MainActivity main = start();
        click(main, R.id.mainButtonPlay);

        // With no names, Play starts nothing and shows the add-one-player snackbar.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.addoneplayer), snackbar(main));
    }

    @Test
    public void premiumOpensOnlineAndWarnsOffline() {
        MainActivity main = start();
        // Offline, the premium button starts nothing and shows the internet snackbar.
        click(main, R.id.gopremium);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.internetConnection), snackbar(main));

        setOnline(true);
        click(main, R.id.gopremium);
        assertEquals(Premium.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Connected Wi-Fi with no mobile info still opens Premium.
        wifiOnly();
        click(main, R.id.gopremium);
        assertEquals(Premium.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsStoreLinkThroughChooser() {
        MainActivity main = start();
        click(main, R.id.share);

        // Sharing goes through a chooser wrapping a plain-text SEND that carries the store page
        // address.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("http://play.google.com/store/apps/details?id=com.velrelor.myapplication",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateYesOpensStorePageOrWebFallbackAndNoCloses() {
        // The rate dialog is titled with the enjoy-app question, and No closes it.
        MainActivity main = start();
        click(main, R.id.rate);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.enjoyapp), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());

        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.velrelor.myapplication");
        // Robolectric's package manager resolves nothing unless told to. Registering the web page
        // makes it the one that opens.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), store());
        click(main, R.id.rate);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getData());

        Uri market = Uri.parse("market://details?id=com.velrelor.myapplication");
        // Once the market address also resolves, Yes opens it in place of the web page.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, market), store());
        click(main, R.id.rate);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(market, shadowOf(main).getNextStartedActivity().getData());
    }

    /**
     * Just enough of a ResolveInfo, a package and an activity name, for an intent to count as
     * handled.
     */
    private static ResolveInfo store() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.Page";
        return info;
    }

    @Test
    public void feedbackSendsMailWithSubject() {
        MainActivity main = start();
        click(main, R.id.email);

        // The mail intent sits inside the started intent's EXTRA_INTENT. It is a SENDTO to a blank
        // mailto address with a feedback subject.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertEquals("Feedback Bussen", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void backAsksToExitAndNoStays() {
        MainActivity main = start();
        // Back asks the exit question, and No leaves the activity running.
        assertBackAsks(main, R.string.exit);
        assertFalse(main.isFinishing());
    }

    @Test
    public void premiumStateFromOwnedProductOrEitherSubscription() {
        // Each check follows setOwned with a fresh start(), so every result comes from the newly
        // seeded cache. Premium comes from the "premium" product or the monthly or yearly
        // subscription. Other ids, or nothing owned, give no premium.
        assertFalse(start().VerifyPremium());
        setOwned("premium", null);
        assertTrue(start().VerifyPremium());
        setOwned(null, "sub_monthly_premium");
        assertTrue(start().VerifyPremium());
        setOwned(null, "sub_yearly_premium");
        assertTrue(start().VerifyPremium());
        setOwned("other", "sub_other");
        assertFalse(start().VerifyPremium());
    }
}
