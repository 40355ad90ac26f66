/*
 * Tests the pyramid stage: flipping pyramid cards, the popup of players who toss matching cards,
 * the end overview that picks the losers, and the interstitial ad. pyramid() sets the names and
 * hands in the static fields, marks every card turned and builds Piramide directly. Tests then
 * overwrite pyramid.piramide so each flip has a known match. Card views are flipped through CARDS,
 * whose index i matches pyramid.piramide[i].
 */
package com.velrelor.myapplication;

import static com.velrelor.myapplication.RoundsTest.card;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class PyramidTest extends AppSetup {

    /**
     * Fifteen views, row by row: 1 + 2 + 3 + 4 + 5.
     */
    static final int[] CARDS = {R.id.card1_1, R.id.card2_1, R.id.card2_2, R.id.card3_1, R.id.card3_2, R.id.card3_3,
            R.id.card4_1, R.id.card4_2, R.id.card4_3, R.id.card4_4, R.id.card5_1, R.id.card5_2, R.id.card5_3,
            R.id.card5_4, R.id.card5_5};

    /** The pyramid after the rounds, with the players' hands as given (all turned). */
    static Piramide pyramid(Card[][] hands, String... names) {
        MainActivity.names = Arrays.asList(names);
        // Null slots are skipped, because a tossed card leaves null in its hand.
        for (Card[] hand : hands) for (Card card : hand) if (card != null) card.setTurned(true);
        PlayerCards.playerCards = hands;
        Piramide pyramid = Robolectric.buildActivity(Piramide.class).setup().get();
        idle(0);
        return pyramid;
    }

    static Card[][] hands() {
        // The first player holds two 5s, the second one 5, and the third four hearts.
        return new Card[][]{
                {card("harten", 5), card("schoppen", 5), card("klaveren", 9), card("ruiten", 2)},
                {card("ruiten", 5), card("klaveren", 3), card("klaveren", 4), card("klaveren", 6)},
                {card("harten", 7), card("harten", 8), card("harten", 10), card("harten", 11)}};
    }

    private static String[] popupLines(Piramide pyramid) {
        ListView list = pyramid.dialog.findViewById(R.id.listviewpyramide);
        String[] lines = new String[list.getAdapter().getCount()];
        // Each popup row is read as the adapter's string item.
        for (int i = 0; i < lines.length; i++) lines[i] = (String) list.getAdapter().getItem(i);
        return lines;
    }

    @Test
    public void flippedCardsMakeHoldersTossThenEndOverviewLeadsToBusMode() {
        Piramide pyramid = pyramid(hands(), "Anna", "Bob", "Cor");
        // A 5 on top and kings everywhere else, so only the first flip matches anyone.
        pyramid.piramide[0] = card("klaveren", 5);
        for (int i = 1; i < 15; i++) pyramid.piramide[i] = card("schoppen", 13);

        // Piramide's click gate is 1500 ms.
        assertHomeAndOverviewDialogs(pyramid, R.id.overzichtbutton, 1500);
        click(pyramid, R.id.card1_1);
        idle(700);
        assertEquals(face(pyramid.piramide[0]), shown(pyramid.findViewById(R.id.card1_1)));
        assertTrue(pyramid.dialog.isShowing());
        // The first player tosses two 5s and the second tosses one, and each tossed slot becomes
        // null.
        assertArrayEquals(new String[]{"Anna tosses 2 cards", "Bob tosses 1 card"}, popupLines(pyramid));
        assertNull(PlayerCards.playerCards[0][0]);
        assertNull(PlayerCards.playerCards[0][1]);
        assertNull(PlayerCards.playerCards[1][0]);
        pyramid.dialog.findViewById(R.id.closepopup).performClick();
        idle(0);

        // The remaining 14 cards are all kings, so none of them opens the popup.
        for (int i = 1; i < 15; i++) {
            idle(1500);
            click(pyramid, CARDS[i]);
            idle(700);
            assertFalse("nobody holds a king", pyramid.dialog.isShowing());
        }
        idle(1500);
        Dialog overview = ShadowDialog.getLatestDialog();
        // At the end, the overview shows its closepopup3 button in place of the closepopup2 one.
        assertTrue(overview.isShowing());
        assertEquals(View.VISIBLE, overview.findViewById(R.id.closepopup3).getVisibility());
        assertEquals(View.INVISIBLE, overview.findViewById(R.id.closepopup2).getVisibility());
        ListView list = overview.findViewById(R.id.listviewoverzicht);
        // The third player still holds four cards, the most, so that row is red; the first row has
        // no background.
        assertEquals(pyramid.getColor(R.color.Rood), background(list.getAdapter().getView(2, null, list)));
        assertNull(list.getAdapter().getView(0, null, list).getBackground());

        overview.findViewById(R.id.closepopup3).performClick();
        idle(1000);
        // A single loser skips the wheel and goes straight to SelectBusMode, named for that
        // player.
        assertEquals(pyramid.getString(R.string.choosethegameintensityfor, "Cor"), text(next(pyramid, SelectBusMode.class), R.id.smalltext));
    }

    @Test
    public void losersAreThePlayersWithMostCardsLeft() {
        Card[][] hands = hands();
        // Removing one of the third player's cards leaves counts of 4, 4 and 3, so the first two
        // players lose.
        hands[2][0] = null;
        Piramide pyramid = pyramid(hands, "Anna", "Bob", "Cor");
        new Overview().openOverview(new Dialog(pyramid), pyramid, true);
        assertEquals(Arrays.asList(0, 1), Overview.losersarray);

        // Clears the same arrays pyramid() stored in PlayerCards, so every player holds zero
        // cards.
        for (Card[] hand : hands) Arrays.fill(hand, null);
        Dialog overview = new Dialog(pyramid);
        new Overview().openOverview(overview, pyramid, true);
        assertEquals("nobody holds a card: all lose", Arrays.asList(0, 1, 2), Overview.losersarray);

        overview.findViewById(R.id.closepopup3).performClick();
        idle(1000);
        // With more than one loser, closing the overview leads to the SelectBusPlayer wheel.
        next(pyramid, SelectBusPlayer.class);
    }

    @Test
    public void loadedAdShowsOnceWithoutPremiumOnly() {
        // A one-element array, so the anonymous subclass can change the count.
        int[] shows = {0};
        KiesHogerLager.mInterstitialAd = new InterstitialAd() {
            @Override
            public void show(Activity activity) {
                shows[0]++;
            }
        };
        pyramid(hands(), "Anna", "Bob", "Cor");
        // Without premium, entering the pyramid shows the loaded ad exactly once.
        assertEquals(1, shows[0]);

        setOwned("premium", null);
        start();
        pyramid(hands(), "Anna", "Bob", "Cor");
        // With premium owned, a second entry leaves the count at 1, even though the same ad object
        // is still set.
        assertEquals(1, shows[0]);
    }
}
