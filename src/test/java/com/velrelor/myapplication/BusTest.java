/*
 * Tests the bus stage that follows the pyramid: the wheel that picks one of several tied losers,
 * the level chooser with its premium-locked levels, and the Debus ride itself. afterPyramid fakes
 * the pyramid's end by setting five player names and the losers' indexes, then builds the screen
 * directly. bus and deal then fix the level, the rider, the six bus cards, the hand card and the
 * stock, so the outcome of every guess is known. Premium is switched on with setOwned followed by
 * start(), and each guess is followed by 1.8 s of idle before results are checked.
 */
package com.velrelor.myapplication;

import static com.velrelor.myapplication.RoundsTest.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BusTest extends AppSetup {

    /**
     * The six bus card views, in the same order that bus.kaarten indexes them.
     */
    static final int[] SLOTS = {R.id.bus1, R.id.bus2, R.id.bus3, R.id.bus4, R.id.bus5, R.id.bus6};

    /**
     * Losers are indexes into the five names, so losers 1 make the second name the only loser.
     */
    static <T extends android.app.Activity> T afterPyramid(Class<T> screen, Integer... losers) {
        MainActivity.names = Arrays.asList("Anna", "Bob", "Cor", "Dirk", "Eva");
        Overview.losersarray = new ArrayList<>(Arrays.asList(losers));
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle(0);
        return activity;
    }

    @Test
    public void wheelPicksOneTiedLoserThenBusMode() {
        // Players 0 and 2 are tied. After 3.1 s the chosen name must be one of them, and 3 s later
        // the mode screen must have been started with that name.
        SelectBusPlayer wheel = afterPyramid(SelectBusPlayer.class, 0, 2);
        assertBackAsks(wheel, R.string.reallyhome);
        click(wheel, R.id.spinbutton);
        idle(3100);
        assertTrue(Arrays.asList("Anna", "Cor").contains(SelectBusPlayer.wheelLoserName));
        idle(3000);
        SelectBusMode mode = next(wheel, SelectBusMode.class);
        assertEquals(mode.getString(R.string.choosethegameintensityfor, SelectBusPlayer.wheelLoserName), text(mode, R.id.smalltext));
    }

    @Test
    public void wheelRepeatsNamesAndCyclesColours() {
        int red = 0xFFE53935, white = 0xFFFFFFFF, yellow = 0xFFFDD835;
        // Each case lists the loser indexes, the expected wheel labels and the expected colours.
        // Two, three and four losers are repeated to fill 8, 6 and 8 slots, alternating red and
        // white. Five losers fill five slots, coloured red, white, yellow, red, white.
        Object[][] cases = {
                {new Integer[]{0, 1}, "Anna Bob Anna Bob Anna Bob Anna Bob", new int[]{red, white, red, white, red, white, red, white}},
                {new Integer[]{0, 1, 2}, "Anna Bob Cor Anna Bob Cor", new int[]{red, white, red, white, red, white}},
                {new Integer[]{0, 1, 2, 3}, "Anna Bob Cor Dirk Anna Bob Cor Dirk", new int[]{red, white, red, white, red, white, red, white}},
                {new Integer[]{0, 1, 2, 3, 4}, "Anna Bob Cor Dirk Eva", new int[]{red, white, yellow, red, white}}};
        for (Object[] c : cases) {
            SelectBusPlayer wheel = afterPyramid(SelectBusPlayer.class, (Integer[]) c[0]);
            List<String> texts = new ArrayList<>();
            // The colour array is sized from wheel.data, so a wrong slot count also shows up as
            // mismatched strings.
            int[] colors = new int[wheel.data.size()];
            for (int i = 0; i < colors.length; i++) {
                texts.add(wheel.data.get(i).topText);
                colors[i] = wheel.data.get(i).color;
            }
            assertEquals(c[1], String.join(" ", texts));
            assertEquals(Arrays.toString((int[]) c[2]), Arrays.toString(colors));
        }
    }

    @Test
    public void busModeNamesTheLoserAndLowLevelsStartTheBus() {
        SelectBusMode mode = afterPyramid(SelectBusMode.class, 1);
        assertEquals("Choose the intensity for Bob", text(mode, R.id.smalltext));
        // Without premium, level 3 shows its lock.
        assertEquals(View.VISIBLE, mode.findViewById(R.id.rating3layoutlocked).getVisibility());
        assertBackAsks(mode, R.string.reallyhome);
        // Level 2 is open to everyone: it sets busMode to 2 and starts Debus.
        click(mode, R.id.rating2layout);
        assertEquals(2, SelectBusMode.busMode);
        next(mode, Debus.class);
    }

    @Test
    public void highLevelsNeedPremium() {
        SelectBusMode mode = afterPyramid(SelectBusMode.class, 1);
        // Offline, tapping locked level 3 only shows the internet snackbar, and no screen is
        // started.
        click(mode, R.id.rating3layout);
        assertEquals(mode.getString(R.string.internetConnection), snackbar(mode));
        assertNull(shadowOf(mode).getNextStartedActivity());
        // Online, the locked level opens Premium instead, and busMode stays at 0.
        setOnline(true);
        click(mode, R.id.rating4layout);
        next(mode, Premium.class);
        assertEquals(0, SelectBusMode.busMode);

        setOwned("premium", null);
        // Launching MainActivity again after seeding the purchase cache is how these tests make
        // the premium purchase reach later screens.
        start();
        mode = afterPyramid(SelectBusMode.class, 1);
        // With premium, the level 5 lock is hidden, and choosing level 5 sets busMode to 5.
        assertEquals(View.INVISIBLE, mode.findViewById(R.id.rating5layoutlocked).getVisibility());
        click(mode, R.id.rating5layout);
        assertEquals(5, SelectBusMode.busMode);
        next(mode, Debus.class);
    }

    static Debus bus(int level) {
        // Level and rider are set in the statics before the screen is built.
        SelectBusMode.busMode = level;
        SelectBusMode.playerInBus = "Bob";
        Debus bus = afterPyramid(Debus.class, 1);
        // Waits the same 1.8 s the tests use after each guess before handing the screen over.
        idle(1800);
        return bus;
    }

    /** Stock and cards set so that every guess's outcome is known. */
    static void deal(Debus bus, int busNumber, int handNumber, int stockSize) {
        // All six bus cards share one value, and the stock holds copies of the hand card's value
        // in a third suit. So each comparison comes out the same whatever card is in play. For
        // example, deal(bus, 5, 9, 10) puts a 9 against 5s with 10 cards in stock.
        for (int i = 0; i < 6; i++) bus.kaarten[i] = card("klaveren", busNumber);
        bus.theCard = card("harten", handNumber);
        Cards.listOfCards.clear();
        for (int i = 0; i < stockSize; i++) Cards.listOfCards.add(card("ruiten", handNumber));
    }

    @Test
    public void rideTheBusRightMovesOnWrongGoesBack() {
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        // Records the shadow of every MediaPlayer created, so sounds can be counted and their
        // final states checked.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        Debus bus = bus(1);
        // A fresh Debus shows its instructions dialog, and the infoDialog view closes it.
        Dialog instructions = ShadowDialog.getLatestDialog();
        assertTrue("first run shows the instructions", instructions.isShowing());
        instructions.findViewById(R.id.infoDialog).performClick();
        idle(0);
        assertFalse(instructions.isShowing());
        assertEquals("Bob rides the bus", text(bus, R.id.debustext));
        assertEquals("46", text(bus, R.id.hoeveelheidkaarten));
        // At level 1 the first slot shows the card's face, with the back image on its overlay
        // view.
        assertEquals(face(bus.kaarten[0]), shown(bus.findViewById(R.id.bus1)));
        assertEquals(R.drawable.backside, shown(bus.findViewById(R.id.bus1fake)));
        assertBackAsks(bus, R.string.reallyhome);

        deal(bus, 5, 9, 10);
        // With a 9 in hand against 5s, busbut1 is a right guess: the first progress mark turns
        // green, the place moves to 1 and the counter shows the dealt stock of 10.
        click(bus, R.id.busbut1);
        idle(1800);
        assertEquals(bus.getColor(R.color.mainIconGreen), background(bus.findViewById(R.id.bus1progress)));
        assertEquals(1, bus.currentPlace);
        assertEquals(R.drawable.backside, shown(bus.findViewById(R.id.bus2fake)));
        assertEquals("10", text(bus, R.id.hoeveelheidkaarten));

        // busbut3 is a wrong guess for the same cards: the place drops back to 0 and the progress
        // mark turns white again.
        click(bus, R.id.busbut3);
        idle(1800);
        assertEquals(0, bus.currentPlace);
        assertEquals(bus.getColor(R.color.wit), background(bus.findViewById(R.id.bus1progress)));
        // Four players were created in all, and each ended in the END state, which MediaPlayer
        // enters only after release().
        assertEquals(4, sounds.size());
        for (ShadowMediaPlayer sound : sounds) assertEquals("released once played", ShadowMediaPlayer.State.END, sound.getState());

        click(bus, R.id.infobutton);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The info button opens a new dialog rather than reshowing the first one.
        assertTrue(ShadowDialog.getLatestDialog() != instructions);
    }

    @Test
    public void layoutAndCardModePerLevel() {
        // per level: faces, red backs, black backs; then the card mode of each slot
        String[] layouts = {"FFFFFF", "FFFFRR", "FFRRRB", "FFRBBB", "FRBBBB"};
        String[] modes = {"000000", "000011", "001112", "001222", "012222"};
        for (int level = 1; level <= 5; level++) {
            Debus bus = bus(level);
            StringBuilder layout = new StringBuilder(), mode = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                int shown = shown(bus.findViewById(SLOTS[i]));
                layout.append(shown == R.drawable.backside_red ? 'R' : shown == R.drawable.backside_black ? 'B'
                        : shown == face(bus.kaarten[i]) ? 'F' : '?');
                // Setting currentPlace directly reads each slot's card mode without playing up to
                // it. For example, level 3 gives "001112".
                bus.currentPlace = i;
                mode.append(bus.getCardMode());
            }
            assertEquals("level " + level, layouts[level - 1], layout.toString());
            assertEquals("level " + level, modes[level - 1], mode.toString());
        }
    }

    @Test
    public void sixRightGuessesWinAndMenuGoesHome() {
        Debus bus = bus(1);
        // An ace in hand against 2s makes busbut1 right six times in a row, which ends the ride
        // with the congratulations text and 15 cards left.
        deal(bus, 2, 14, 20);
        for (int i = 0; i < 6; i++) {
            click(bus, R.id.busbut1);
            idle(1800);
        }
        assertTrue(bus.end.isShowing());
        View end = bus.end.getWindow().getDecorView();
        assertEquals(bus.getString(R.string.congratulations), text(end, R.id.endInfo));
        assertEquals("15", text(end, R.id.endhoeveelheidkaarten));
        // The end dialog's menu button leads back to MainActivity.
        bus.end.findViewById(R.id.endbutmenu).performClick();
        next(bus, MainActivity.class);
    }

    @Test
    public void emptyStockLosesAndPlayingAgainNeedsPremium() {
        Debus bus = bus(1);
        // An empty stock, with a 2 in hand against 9s, makes busbut1 a wrong guess.
        deal(bus, 9, 2, 0);
        View end = handCardGuessThenLost(bus);

        // Without premium but online, Play again opens Premium and leaves the end dialog showing.
        setOnline(true);
        end.findViewById(R.id.endbutagain).performClick();
        next(bus, Premium.class);
        assertTrue(bus.end.isShowing());

        setOwned("premium", null);
        start();
        // With premium, the same button closes the end dialog and restarts with a full counter of
        // 52 at place 0.
        end.findViewById(R.id.endbutagain).performClick();
        idle(0);
        assertFalse(bus.end.isShowing());
        assertEquals("52", text(bus, R.id.hoeveelheidkaarten));
        assertEquals(0, bus.currentPlace);
    }

    @Test
    public void addStockNeedsPremiumThenAddsADeckThatPlaysToTheLastCard() {
        Debus bus = bus(1);
        // Offline with no mobile info, adding stock only shows the internet snackbar.
        wifiOnly();
        click(bus, R.id.addcard);
        assertEquals(bus.getString(R.string.internetConnection), snackbar(bus));

        setOwned("premium", null);
        start();
        // A one-card stock: the first guess draws that card, and the counter then shows only the
        // hand card as "1".
        deal(bus, 9, 2, 1);
        idle(1800);
        click(bus, R.id.busbut1);
        idle(1800);
        assertEquals("the stock is empty: the hand card is left", "1", text(bus, R.id.hoeveelheidkaarten));
        // Tapping the card symbol asks whether to add stock. Yes raises the counter from 1 to 53,
        // one card plus a deck of 52.
        click(bus, R.id.cardsymbol);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(bus.getString(R.string.addextrastockcards), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("53", text(bus, R.id.hoeveelheidkaarten));

        // Keeps only the stock's first card, so the next two guesses repeat the empty-stock
        // ending.
        Cards.listOfCards.subList(1, Cards.getSize()).clear();
        idle(1800);
        handCardGuessThenLost(bus);
    }

    /** The guess that empties the stock leaves the hand card its guess; the next one loses with no card left. */
    static View handCardGuessThenLost(Debus bus) {
        // The first guess may empty the stock, but the end dialog must not show yet.
        click(bus, R.id.busbut1);
        idle(1800);
        assertFalse("the hand card gets one more guess", bus.end.isShowing());
        // The next guess, with no card left, ends the ride with the unfortunately text and a count
        // of 0.
        click(bus, R.id.busbut1);
        idle(1800);
        assertTrue(bus.end.isShowing());
        View end = bus.end.getWindow().getDecorView();
        assertEquals(bus.getString(R.string.unfortunately), text(end, R.id.endInfo));
        assertEquals("0", text(end, R.id.endhoeveelheidkaarten));
        // The end dialog's view is returned so the caller can press its buttons.
        return end;
    }
}
