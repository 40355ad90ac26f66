/*
 * Tests the Premium page: prices, selecting an offer, buying, owned offers and the error shown
 * when no price arrives in time. Store extends the billing wrapper so that price requests answer
 * at once and purchase and subscribe calls are only recorded. premiumPage installs a Store as
 * MainActivity.bp before the page opens and hands it back through a one-element array. The test
 * then reads which purchase flows were started.
 */
package com.velrelor.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.cardview.widget.CardView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class PremiumTest extends AppSetup {

    /** The store's side of the billing processor: answers prices at once and records purchase flows. */
    static class Store extends BillingProcessor {
        /**
         * Ids passed to purchase or subscribe, in call order. List.add returns true, so both
         * methods report success.
         */
        final List<String> flows = new ArrayList<>();

        Store(MainActivity main) {
            // An empty key string, with MainActivity passed as the billing handler argument.
            super(RuntimeEnvironment.getApplication(), "", main);
        }

        private static List<SkuDetails> price(String id, double price) {
            try {
                // Prices are given in micros as a long with a euro currency code, so 4 becomes
                // 4,000,000. A JSONException fails the test as an AssertionError.
                return List.of(new SkuDetails(new JSONObject().put("productId", id)
                        .put("price_amount_micros", (long) (price * 1000000)).put("price_currency_code", "EUR")));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void getPurchaseListingDetailsAsync(String id, ISkuDetailsResponseListener listener) {
            // Every one-time product is priced at 4.
            listener.onSkuDetailsResponse(price(id, 4));
        }

        @Override
        public void getSubscriptionListingDetailsAsync(String id, ISkuDetailsResponseListener listener) {
            // Ids containing "yearly" are priced at 30, and other subscriptions at 3.
            listener.onSkuDetailsResponse(price(id, id.contains("yearly") ? 30 : 3));
        }

        @Override
        public boolean purchase(Activity activity, String id) {
            return flows.add(id);
        }

        @Override
        public boolean subscribe(Activity activity, String id) {
            return flows.add(id);
        }
    }

    static Premium premiumPage(Store[] store) {
        // Online, because the premium button does nothing offline.
        setOnline(true);
        MainActivity main = start();
        store[0] = new Store(main);
        MainActivity.bp = store[0];
        click(main, R.id.gopremium);
        return next(main, Premium.class);
    }

    static int color(Premium page, int card) {
        // The card's background colour is read from the default colour of its ColorStateList.
        return ((CardView) page.findViewById(card)).getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void premiumPageShowsPricesSelectsAndBuys() {
        Store[] store = new Store[1];
        Premium page = premiumPage(store);
        // Prices arrive at once, so after 1 s the page has not sent the user back.
        idle(1000);
        assertNull("prices arrived, so the page stays", shadowOf(page).getNextStartedActivity());
        assertEquals("4.0", text(page, R.id.lifetimeprice));
        assertEquals("6.00", text(page, R.id.lifetimeHighprice));
        assertEquals("EUR", text(page, R.id.lifetimecurrency));
        assertEquals("3.0", text(page, R.id.monthlyprice));
        assertEquals("then 30.0 / year", text(page, R.id.weeklyweeklyPrice));
        // The cardView2 offer starts out selected.
        assertEquals(page.getColor(R.color.premiumselected), color(page, R.id.cardView2));

        // Choosing cardView3 moves the selected colour to it and restores the plain background on
        // cardView2. Buying then starts the "premium" product flow.
        click(page, R.id.cardView3);
        assertEquals(page.getColor(R.color.premiumselected), color(page, R.id.cardView3));
        assertEquals(page.getColor(R.color.premiumBackground), color(page, R.id.cardView2));
        click(page, R.id.buybutton);
        assertEquals(List.of("premium"), store[0].flows);

        // The close button finishes the page.
        click(page, R.id.closePremium);
        assertTrue(page.isFinishing());
    }

    @Test
    public void ownedOffersAreGreenAndNotBoughtAgain() {
        // With the monthly subscription owned, its card, cardView, shows green and its buy starts
        // nothing. The yearly offer on cardView2 can still be bought.
        setOwned(null, "sub_monthly_premium");
        Store[] store = new Store[1];
        Premium page = premiumPage(store);
        click(page, R.id.cardView);
        assertEquals(page.getColor(R.color.mainIconGreen), color(page, R.id.cardView));
        click(page, R.id.buybutton);
        assertEquals(List.of(), store[0].flows);
        click(page, R.id.cardView2);
        click(page, R.id.buybutton);
        assertEquals(List.of("sub_yearly_premium"), store[0].flows);

        // With the lifetime product owned, its card shows green and none of the three offers
        // starts a flow. The fresh Store starts with an empty list.
        setOwned("premium", null);
        page = premiumPage(store);
        assertEquals(page.getColor(R.color.mainIconGreen), color(page, R.id.cardView3));
        for (int offer : new int[]{R.id.cardView, R.id.cardView2, R.id.cardView3}) {
            click(page, offer);
            click(page, R.id.buybutton);
        }
        assertEquals(List.of(), store[0].flows);
    }

    @Test
    public void noPriceWithinASecondShowsErrorAndReturnsToStart() {
        // No Store is installed here, so no price answer arrives. After 1 s the page shows the
        // retrieve-info snackbar and starts MainActivity.
        setOnline(true);
        MainActivity main = start();
        click(main, R.id.gopremium);
        Premium page = next(main, Premium.class);
        idle(1000);
        assertEquals(page.getString(R.string.retrieveinfogoogle), snackbar(page));
        next(page, MainActivity.class);
    }
}
