/*
 * Drives the game's four guessing rounds end to end under Robolectric: colour, higher or lower,
 * inside or outside, and suit, ending at Piramide. It also tests the card stock, the players'
 * overview dialog and the confirmation before going home. Each round is reached through a static
 * builder that plays the round before it, so each builder calls the previous one: colourRound,
 * then higherLowerRound, then insideOutsideRound, then suitRound. The tests read and overwrite the
 * static PlayerCards.playerCards table, indexed by player and then card position, and assert check
 * results against cards they placed themselves. A right guess is asserted as a Groen background
 * and a wrong one as Rood.
 */
package com.velrelor.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RoundsTest extends AppSetup {

    /**
     * The number is passed twice, once as a String and once as an int, and the last argument is
     * always false; the check rules below compare the int through getNumber.
     */
    static Card card(String suit, int number) {
        return new Card(suit, String.valueOf(number), number, false);
    }

    /**
     * This is the start of every chained builder: it opens the main screen with the given names,
     * presses play and expects a KiesKleur screen next.
     */
    static KiesKleur colourRound(String... names) {
        MainActivity main = startWith(names);
        click(main, R.id.mainButtonPlay);
        return next(main, KiesKleur.class);
    }

    /**
     * Ruiten and harten count as red, the same split that colourCheckPerSuit expects from check.
     */
    private static boolean red(Card card) {
        return card.getSymbol().equals("ruiten") || card.getSymbol().equals("harten");
    }

    @Test
    public void colourRoundFlipsCardAndShowsResultPerPlayer() {
        KiesKleur round = colourRound("anna", "bob");
        assertEquals("Anna", text(round, R.id.playerName));
        assertEquals(R.drawable.backside, shown(round.findViewById(R.id.cardplayer1)));
        Card anna = PlayerCards.playerCards[0][0];

        // The tests wait 2100 before a guess, 700 before the turned card and result colour are
        // checked, and 1400 before the next player or screen.
        idle(2100);
        click(round, red(anna) ? R.id.red1 : R.id.black1);
        idle(700);
        assertEquals(face(anna), shown(round.findViewById(R.id.cardplayer1)));
        assertEquals(round.getColor(R.color.Groen), background(round.findViewById(R.id.chooseColorBackground)));

        idle(1400);
        assertEquals("Bob", text(round, R.id.playerName));
        assertEquals(R.drawable.backside, shown(round.findViewById(R.id.cardplayer1)));
        // Bob's button is the opposite of his card's colour, so the expected result is Rood.
        click(round, red(PlayerCards.playerCards[1][0]) ? R.id.black1 : R.id.red1);
        idle(700);
        assertEquals(round.getColor(R.color.Rood), background(round.findViewById(R.id.chooseColorBackground)));
        idle(1400);
        next(round, KiesHogerLager.class);
    }

    @Test
    public void colourCheckPerSuit() {
        KiesKleur round = colourRound("anna");
        for (String suit : new String[]{"ruiten", "harten", "klaveren", "schoppen"}) {
            PlayerCards.playerCards[0][0] = card(suit, 5);
            boolean isRed = suit.equals("ruiten") || suit.equals("harten");
            // The suit is the assertion message, so a failure names the suit that was misjudged.
            assertEquals(suit, isRed, round.check(0, "rood"));
            assertEquals(suit, !isRed, round.check(0, "zwart"));
        }
    }

    static KiesHogerLager higherLowerRound(String... names) {
        KiesKleur colour = colourRound(names);
        // The colour guess is always red1 whatever the card is, so later rounds start after either
        // outcome.
        playRound(colour, R.id.red1);
        return next(colour, KiesHogerLager.class);
    }

    @Test
    public void higherLowerRoundComparesCardOneWithCardZeroAndLoadsAd() {
        KiesKleur colour = colourRound("anna");
        playRound(colour, R.id.red1);
        // This must be set before the next screen opens. InterstitialAd.load in this build always
        // posts onAdFailedToLoad, and the test expects the field to be null afterwards.
        KiesHogerLager.mInterstitialAd = new InterstitialAd() {
            @Override
            public void show(Activity activity) {
            }
        };
        KiesHogerLager round = next(colour, KiesHogerLager.class);
        assertNull("the failed load drops the ad", KiesHogerLager.mInterstitialAd);

        Card zero = PlayerCards.playerCards[0][0];
        Card one = PlayerCards.playerCards[0][1];
        assertEquals(face(zero), shown(round.findViewById(R.id.cardplayer1)));
        assertEquals(R.drawable.backside, shown(round.findViewById(R.id.cardplayer2)));
        assertHomeAndOverviewDialogs(round, R.id.listViewButton, 2100);
        click(round, R.id.hoger1);
        idle(700);
        assertEquals(face(one), shown(round.findViewById(R.id.cardplayer2)));
        // Groen is expected only when card one is strictly higher than card zero, because the
        // click was hoger1.
        assertEquals(round.getColor(one.getNumber() > zero.getNumber() ? R.color.Groen : R.color.Rood),
                background(round.findViewById(R.id.chooseHighLowBackground)));
        idle(1400);
        next(round, KiesBinnenBuiten.class);
    }

    @Test
    public void higherLowerEqualCardsLoseBothGuesses() {
        KiesHogerLager round = higherLowerRound("anna");
        PlayerCards.playerCards[0][0] = card("harten", 9);
        PlayerCards.playerCards[0][1] = card("schoppen", 9);
        assertFalse(round.check(0, "higher"));
        assertFalse(round.check(0, "lower"));
        PlayerCards.playerCards[0][1] = card("schoppen", 10);
        assertTrue(round.check(0, "higher"));
        assertFalse(round.check(0, "lower"));
    }

    static KiesBinnenBuiten insideOutsideRound(String... names) {
        KiesHogerLager higherLower = higherLowerRound(names);
        playRound(higherLower, R.id.hoger1);
        return next(higherLower, KiesBinnenBuiten.class);
    }

    @Test
    public void insideOutsideRoundShowsTwoCardsAndFlipsThird() {
        KiesBinnenBuiten round = insideOutsideRound("anna");
        Card[] cards = PlayerCards.playerCards[0];
        assertEquals(face(cards[0]), shown(round.findViewById(R.id.cardplayer1)));
        assertEquals(face(cards[1]), shown(round.findViewById(R.id.cardplayer2)));
        assertEquals(R.drawable.backside, shown(round.findViewById(R.id.cardplayer3)));
        // The expected result is read from check before the click, so the assertion holds for
        // whatever cards were dealt.
        boolean inside = round.check(0, "inbetween");
        assertHomeAndOverviewDialogs(round, R.id.listViewButton, 2100);
        click(round, R.id.inbetween1);
        idle(700);
        assertEquals(face(cards[2]), shown(round.findViewById(R.id.cardplayer3)));
        assertEquals(round.getColor(inside ? R.color.Groen : R.color.Rood), background(round.findViewById(R.id.chooseColorBackground)));
        idle(1400);
        next(round, KiesOptieVier.class);
    }

    @Test
    public void insideOutsideRules() {
        KiesBinnenBuiten round = insideOutsideRound("anna");
        Card[] cards = PlayerCards.playerCards[0];
        cards[0] = card("harten", 3);
        cards[1] = card("ruiten", 9);
        // Each row is {third card, inside expected, outside expected} with the edges at 3 and 9.
        // For example 5 is inside, 11 and 2 are outside, and 3 or 9 (equal to an edge) is neither.
        int[][] thirdInsideOutside = {{5, 1, 0}, {3, 0, 0}, {9, 0, 0}, {11, 0, 1}, {2, 0, 1}};
        for (int[] c : thirdInsideOutside) {
            cards[2] = card("klaveren", c[0]);
            assertEquals("inside " + c[0], c[1] == 1, round.check(0, "inbetween"));
            assertEquals("outside " + c[0], c[2] == 1, round.check(0, "outside"));
        }
        // With the edges reversed, 9 and 3, the third card 5 is still inside, so edge order does
        // not matter. With equal edges 9 and 9, a 5 counts as outside and a 9 as neither.
        cards[0] = card("harten", 9);
        cards[1] = card("ruiten", 3);
        cards[2] = card("klaveren", 5);
        assertTrue("left higher, inside", round.check(0, "inbetween"));
        cards[1] = card("ruiten", 9);
        assertFalse("equal edges, inside", round.check(0, "inbetween"));
        assertTrue("equal edges, outside", round.check(0, "outside"));
        cards[2] = card("klaveren", 9);
        assertFalse("equal to both edges, outside", round.check(0, "outside"));
    }

    static KiesOptieVier suitRound(String... names) {
        KiesBinnenBuiten insideOutside = insideOutsideRound(names);
        playRound(insideOutside, R.id.outside1);
        return next(insideOutside, KiesOptieVier.class);
    }

    @Test
    public void suitRoundGuessesCardThreeThenOpensPyramid() {
        KiesOptieVier round = suitRound("anna");
        Card[] cards = PlayerCards.playerCards[0];
        for (int i = 0; i < 3; i++) {
            assertEquals(face(cards[i]), shown(round.findViewById(new int[]{R.id.cardplayer1, R.id.cardplayer2, R.id.cardplayer3}[i])));
        }
        int[] types = {R.id.type1, R.id.type2, R.id.type3, R.id.type4};
        // The index follows the order ruiten, klaveren, harten, schoppen, which maps to type1
        // through type4. For example harten gives 2, so type3 is clicked and Groen is expected.
        int right = java.util.Arrays.asList("ruiten", "klaveren", "harten", "schoppen").indexOf(cards[3].getSymbol());
        assertHomeAndOverviewDialogs(round, R.id.listViewButton, 2100);
        click(round, types[right]);
        idle(700);
        assertEquals(face(cards[3]), shown(round.findViewById(R.id.cardplayer4)));
        assertEquals(round.getColor(R.color.Groen), background(round.findViewById(R.id.chooseColorBackground)));
        idle(1400);
        next(round, Piramide.class);
    }

    @Test
    public void suitCheckMatchesOnlyItsSuit() {
        KiesOptieVier round = suitRound("anna");
        String[] suits = {"ruiten", "klaveren", "harten", "schoppen"};
        for (String held : suits) {
            PlayerCards.playerCards[0][3] = card(held, 4);
            for (String guess : suits) assertEquals(held + "/" + guess, held.equals(guess), round.check(0, guess));
        }
    }

    @Test
    public void stockDrawsWithoutRepeatsAndRefillsWhenEmpty() {
        Cards.fillCards(1);
        Cards cards = new Cards();
        java.util.Set<String> drawn = new java.util.HashSet<>();
        for (int i = 0; i < 52; i++) {
            Card card = cards.remove();
            assertTrue("drawn twice", drawn.add(card.getSymbol() + card.getNumber()));
        }
        assertEquals(0, Cards.getSize());
        assertNotNull(cards.remove());
        assertEquals(51, Cards.getSize());
    }

    @Test
    public void overviewListsPlayersWithTurnedCardsAndRedButtonCloses() {
        KiesKleur round = colourRound("anna", "bob");
        idle(2100);
        click(round, R.id.red1);
        idle(2100);
        click(round, R.id.listViewButton);

        Dialog overview = ShadowDialog.getLatestDialog();
        assertTrue(overview.isShowing());
        ListView list = overview.findViewById(R.id.listviewoverzicht);
        assertEquals(2, list.getAdapter().getCount());
        View anna = list.getAdapter().getView(0, null, list);
        assertEquals("Anna", text(anna, R.id.overzichtspeler1));
        assertEquals(face(PlayerCards.playerCards[0][0]), shown(anna.findViewById(R.id.overzichtkaart1_1)));
        View bob = list.getAdapter().getView(1, null, list);
        assertNull("Bob's card is not turned", ((ImageView) bob.findViewById(R.id.overzichtkaart1_1)).getDrawable());
        assertEquals(View.INVISIBLE, overview.findViewById(R.id.closepopup3).getVisibility());

        overview.findViewById(R.id.closepopup2).performClick();
        idle(0);
        assertFalse(overview.isShowing());
    }

    @Test
    public void homeButtonAndBackAskToConfirm() {
        KiesKleur round = colourRound("anna");
        assertBackAsks(round, R.string.reallyhome);
        idle(2100);
        click(round, R.id.goHomeButton);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        next(round, MainActivity.class);
    }
}
