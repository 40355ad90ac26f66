/*
 * Shows three premium options (monthly subscription, yearly subscription, one-time lifetime
 * purchase) as selectable cards, loads their prices from the billing processor held in
 * MainActivity, and starts the chosen purchase. The selection lives in premiumSelected, and every
 * highlight change is followed by setBoughtBackground, which turns owned products green. Prices
 * load asynchronously: only the lifetime listing callback sets retrievedSku, and a check one
 * second after onCreate sends the user back to MainActivity if it has not arrived. Each billing
 * method first makes sure MainActivity.bp exists and is initialized.
 */
package com.velrelor.myapplication;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class Premium extends AppCompatActivity implements View.OnClickListener {

    TextView autoRenew;
    /**
     * 0 = monthly, 1 = yearly, 2 = lifetime; starts at 1 in onCreate.
     */
    int premiumSelected;
    CardView cardView,cardView2,cardView3;
    MainActivity main = new MainActivity();
    /**
     * Set only by the lifetime price callback and read by the one-second check in onCreate.
     */
    boolean retrievedSku;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        retrievedSku = false;

        premiumSelected = 1;

        //Declare TextView
        autoRenew = findViewById(R.id.restorePurchases);

        //CardView declare
        cardView = findViewById(R.id.cardView);
        cardView2 = findViewById(R.id.cardView2);
        cardView3 = findViewById(R.id.cardView3);

        //Retrieve google info
        main.RetrieveGooglePurchasingInfo();

        //Select standard position
        SelectPremiumButtons(premiumSelected);

        //Set Prices
        try {
            // On InterruptedException the user is sent to MainActivity and a generic error
            // snackbar is shown.
            SetPriceItems();
        } catch (InterruptedException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            Intent in = new Intent(this, MainActivity.class);
            startActivity(in);
            ErrorMessage(getString(R.string.error));
        }

        // If the lifetime listing has not answered within 1000 ms, including when it reported an
        // error, an error message is shown and MainActivity opens.
        new Handler().postDelayed(() -> {
            if(!retrievedSku){
                ErrorMessage(getString(R.string.retrieveinfogoogle));
                Intent in = new Intent(MainActivity.context, MainActivity.class);
                startActivity(in);
            }
        }, 1000);

        // Runs after the default highlight so owned products end up green.
        setBoughtBackground();

        //Set Onclick
        findViewById(R.id.buybutton).setOnClickListener(this);
        findViewById(R.id.closePremium).setOnClickListener(this);
        cardView.setOnClickListener(this);
        cardView2.setOnClickListener(this);
        cardView3.setOnClickListener(this);

        RunAnimation();

    }
    private void RunAnimation() {
        TextView btnFirst = findViewById(R.id.buybutton);
        // reset() rewinds the loaded animation before it starts on the buy button.
        Animation animFirst = AnimationUtils.loadAnimation(this, R.anim.scale);
        animFirst.reset();
        btnFirst.startAnimation(animFirst);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cardView) {
            SelectPremiumButtons(0);
        }
        if (view.getId() == R.id.cardView2) {
            SelectPremiumButtons(1);
        }
        if (view.getId() == R.id.cardView3) {
            SelectPremiumButtons(2);
        }
        if (view.getId() == R.id.buybutton) {
            BuySelectedItem();
        }
        if (view.getId() == R.id.closePremium) {
            // The close button behaves like back.
            onBackPressed();
        }
    }


    /**
     * Short red snackbar with centred white text over the activity's content view.
     */
    void ErrorMessage(String text) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT);
        snackbar.setTextColor(getColor(R.color.white));
        snackbar.setBackgroundTint(getColor(R.color.Rood));
        TextView messagetext = snackbar.getView()
                .findViewById(com.google.android.material.R.id.snackbar_text);
        messagetext.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar.show();
    }

    /**
     * Highlights the chosen card and sets the other two to the normal background; the renewal text
     * shows only for the subscription options 0 and 1. Other values change no colour but are still
     * stored. setBoughtBackground runs last so owned products override the highlight.
     */
    void SelectPremiumButtons(int set){

        if(set == 0){
            cardView.setCardBackgroundColor(getResources().getColor(R.color.premiumselected));
            cardView2.setCardBackgroundColor(getResources().getColor(R.color.premiumBackground));
            cardView3.setCardBackgroundColor(getResources().getColor(R.color.premiumBackground));
            autoRenew.setVisibility(View.VISIBLE);
        } else if (set == 1){
            cardView.setCardBackgroundColor(getResources().getColor(R.color.premiumBackground));
            cardView2.setCardBackgroundColor(getResources().getColor(R.color.premiumselected));
            cardView3.setCardBackgroundColor(getResources().getColor(R.color.premiumBackground));
            autoRenew.setVisibility(View.VISIBLE);
        } else if (set == 2){
            cardView.setCardBackgroundColor(getResources().getColor(R.color.premiumBackground));
            cardView2.setCardBackgroundColor(getResources().getColor(R.color.premiumBackground));
            cardView3.setCardBackgroundColor(getResources().getColor(R.color.premiumselected));
            autoRenew.setVisibility(View.INVISIBLE);
        }

        premiumSelected = set;

        setBoughtBackground();
    }

    void setBoughtBackground(){
        // initbilling may be called here twice: once when bp is null and again when it exists but
        // is not yet initialized.
        if(MainActivity.bp == null){
            main.initbilling();
        }
        if (!MainActivity.bp.isInitialized()) {
            main.initbilling();
        }

        // Owned products turn green whichever card is selected.
        if(MainActivity.bp.isSubscribed("sub_monthly_premium")){
            cardView.setCardBackgroundColor(getResources().getColor(R.color.mainIconGreen));
        }
        if(MainActivity.bp.isSubscribed("sub_yearly_premium")){
            cardView2.setCardBackgroundColor(getResources().getColor(R.color.mainIconGreen));
        }
        if(MainActivity.bp.isPurchased("premium")){
            cardView3.setCardBackgroundColor(getResources().getColor(R.color.mainIconGreen));
        }
    }

    /**
     * Nothing starts when the lifetime product is already owned; a subscription is also skipped
     * when that same subscription is active. Example: premiumSelected = 1 with no purchases starts
     * the yearly subscription.
     */
    void BuySelectedItem(){

        if (MainActivity.bp == null) {
            main.initbilling();
        }
        if (!MainActivity.bp.isInitialized()) {
            main.initbilling();
        }

        if (premiumSelected == 0) {
            if (!MainActivity.bp.isPurchased("premium")) {
                if (!MainActivity.bp.isSubscribed("sub_monthly_premium")) {
                    MainActivity.bp.subscribe(this, "sub_monthly_premium");
                    // A consume request for the same product follows the subscribe call at once;
                    // its listener does nothing with either outcome.
                    MainActivity.bp.consumePurchaseAsync("sub_monthly_premium", new BillingProcessor.IPurchasesResponseListener() {
                        @Override
                        public void onPurchasesSuccess() {
                        }

                        @Override
                        public void onPurchasesError() {
                        }
                    });
                }
            }
        } else if (premiumSelected == 1) {
            if (!MainActivity.bp.isPurchased("premium")) {
                if (!MainActivity.bp.isSubscribed("sub_yearly_premium")) {
                    MainActivity.bp.subscribe(this, "sub_yearly_premium");
                    MainActivity.bp.consumePurchaseAsync("sub_yearly_premium", new BillingProcessor.IPurchasesResponseListener() {
                        @Override
                        public void onPurchasesSuccess() {
                        }

                        @Override
                        public void onPurchasesError() {
                        }
                    });
                }
            }
        } else if (premiumSelected == 2) {
            if (!MainActivity.bp.isPurchased("premium")) {
                    // The lifetime purchase ignores active subscriptions and checks only whether
                    // premium was bought.
                    MainActivity.bp.purchase(this, "premium");
                    MainActivity.bp.consumePurchaseAsync("premium", new BillingProcessor.IPurchasesResponseListener() {
                        @Override
                        public void onPurchasesSuccess() {
                        }

                        @Override
                        public void onPurchasesError() {
                        }
                    });
            }
        }
    }

    /**
     * Sends three separate listing requests; each callback fills its own views when its answer
     * arrives, in no set order.
     */
    void SetPriceItems() throws InterruptedException {
        if (MainActivity.bp == null) {
            main.initbilling();
        }
        if (!MainActivity.bp.isInitialized()) {
            main.initbilling();
        }
        MainActivity.bp.getPurchaseListingDetailsAsync("premium", new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> products) {
                TextView lifetimeprice = findViewById(R.id.lifetimeprice);
                if (products != null) {
                    // Uses the first listing entry, so a non-null answer must hold at least one
                    // product.
                    lifetimeprice.setText(String.valueOf(products.get(0).priceValue));
                }

                TextView highlifetimeprice = findViewById(R.id.lifetimeHighprice);
                if (products != null) {
                    // The crossed-out reference price is the real price times 1.5 with two
                    // decimals, e.g. 4.0 becomes 6.00; the format uses the default locale, so the
                    // separator may be a comma.
                    highlifetimeprice.setText(String.format("%.2f", (products.get(0).priceValue * 1.5d)));
                }
                //Strike text price
                highlifetimeprice.setPaintFlags(highlifetimeprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                //Set currency
                TextView lifetimecurrency = findViewById(R.id.lifetimecurrency);
                if (products != null) {
                    lifetimecurrency.setText(String.valueOf(products.get(0).currency));
                }
                //Set retrieved

                retrievedSku = true;
            }

            // An error leaves the lifetime views unchanged and retrievedSku false, so the
            // one-second check in onCreate redirects.
            @Override
            public void onSkuDetailsError(String error) {
            }
        });

        MainActivity.bp.getSubscriptionListingDetailsAsync("sub_yearly_premium", new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> products) {
                TextView price = findViewById(R.id.weeklyDays);
                // The yearly card shows the trial-days text plus a line of the form then price /
                // year built from string resources.
                price.setText(R.string.trialDays);
                TextView price2 = findViewById(R.id.weeklyweeklyPrice);
                if (products != null) {
                    String value = getString(R.string.then) + " " + String.valueOf(products.get(0).priceValue);
                    String period = getString(R.string.year);
                    price2.setText(String.format(value) + " / " + period);
                }
            }
            @Override
            public void onSkuDetailsError(String error) {
            }
        });

        MainActivity.bp.getSubscriptionListingDetailsAsync("sub_monthly_premium", new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> products) {
                // The monthly card shows the raw price value and currency in separate views, as
                // the lifetime card does.
                TextView price = findViewById(R.id.monthlyprice);
                if (products != null) {
                    price.setText(String.valueOf(products.get(0).priceValue));
                }

                TextView currency = findViewById(R.id.monthlycurrency);
                if (products != null) {
                    currency.setText(String.valueOf(products.get(0).currency));
                }
            }

            // Errors for the subscription listings are ignored, so their views keep the layout
            // defaults.
            @Override
            public void onSkuDetailsError(String error) {
            }
        });

    }
}
