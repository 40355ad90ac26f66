/*
 * Start screen of a card game where players type names, which are kept in the static tempnames
 * list and shown as rows of name chips by the nested adapter. Pressing play copies the non-empty
 * names into the static names list, sets the deck count and opens KiesKleur. Other classes read
 * these names through GetNames. One static BillingProcessor is created in onCreate and reused by
 * the premium, verify and purchase callbacks. It is built from the static context, which onCreate
 * sets just before the first initbilling call. Share, rate, feedback mail and exit each hand off
 * to system intents or dialogs.
 */
package com.velrelor.myapplication;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, BillingProcessor.IBillingHandler {

    /**
     * Player names used for the game; rebuilt from tempnames on each play press and read through
     * GetNames by other classes.
     */
    public static List<String> names = new ArrayList<>();
    /**
     * Names as typed on this screen, at most 35; the adapter draws this list and its remove button
     * edits it directly.
     */
    public static List<String> tempnames = new ArrayList<>();
    MyRecyclerViewAdapter adapter;
    public static BillingProcessor bp;
    RecyclerView recyclerView;
    public static Context context;
    EditText textfieldPlayer;

    boolean billingInit = false;
    /**
     * Stays 1 until play is pressed, then set by checkamountofstocks from the player count.
     */
    static int numberdecks = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        recyclerView = findViewById(R.id.recycler_view);
        // Chips flow left to right in rows, each row starting at the left edge with its chips
        // centred vertically.
        FlexboxLayoutManager manager = new FlexboxLayoutManager(MainActivity.this);
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setJustifyContent(JustifyContent.FLEX_START);
        manager.setAlignItems(AlignItems.CENTER);

        manager.canScrollVertically();

        adapter = new MyRecyclerViewAdapter(MainActivity.this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // Must be set before initbilling, which builds the BillingProcessor from this context.
        context = getApplicationContext();

        initbilling();

        findViewById(R.id.mainButtonAdd).setOnClickListener(this);
        findViewById(R.id.mainButtonPlay).setOnClickListener(this);
        findViewById(R.id.gopremium).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.rate).setOnClickListener(this);
        findViewById(R.id.email).setOnClickListener(this);

        EditText playerNameField = findViewById(R.id.addplayersnamefield);
        // Pressing Enter in the name field adds the name just like the add button does, and
        // returning true consumes the key so the field does not handle it too.
        playerNameField.setOnKeyListener((view, keyCode, event) -> {
            if (event.getKeyCode()== KeyEvent.KEYCODE_ENTER){
                AddPlayername();
                return true;
            }
            return false;
        });
    }

    @Override
    public void onBackPressed() {
        // The dialog can only be closed with its buttons; Yes closes every activity of the task
        // and then ends the process, No just dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this,R.style.AlertDialogStyle);
        builder.setMessage(getString(R.string.exit)).setCancelable(false)
                .setPositiveButton(getString(R.string.Yes), (dialog, id) -> {
                    finishAffinity();
                    System.exit(0);
                })
                .setNegativeButton(getString(R.string.No), (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Asks first whether the player enjoys the game and only on Yes goes on to the store page
     * through rateApp.
     */
    public void reallyrate() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this,R.style.AlertDialogStyle);
        builder1.setTitle(getString(R.string.enjoyapp));
        builder1.setMessage(getString(R.string.Likegame)).setCancelable(false)
                .setPositiveButton(getString(R.string.Yes), (dialog, id) -> rateApp())
                .setNegativeButton(getString(R.string.No), (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder1.create();
        alert.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mainButtonPlay) {


            // For example tempnames ["Anna", "", "Bob"] gives names ["Anna", "Bob"]; an empty
            // tempnames, or one holding only empty entries, shows the addoneplayer message instead
            // of opening KiesKleur.
            if (tempnames.size() > 0) { //remove all empty names
                names.clear();
                for (int x = 0; x < tempnames.size(); x++) {
                    if (tempnames.get(x) != null && !tempnames.get(x).equals("")) {
                        names.add(tempnames.get(x));
                    }
                }
                //check how many stocks
                checkamountofstocks();

                setNames(names); //send names to next activity

                if (names.size() > 0) {
                    Intent kieskleurActivity = new Intent(this, KiesKleur.class);
                    startActivity(kieskleurActivity);
                }else ErrorMessage(getString(R.string.addoneplayer));
            }else ErrorMessage(getString(R.string.addoneplayer));
        }
        //the button to add the player name to the list
        if (v.getId() == R.id.mainButtonAdd) {
            AddPlayername();
        }
        if (v.getId() == R.id.rate) {
            reallyrate();
        }
        // Open the premium page
        if (v.getId() == R.id.gopremium) {

            // The processor is rebuilt when missing or not yet initialized, and the premium page
            // then opens only when a mobile or Wi-Fi network is connected.
            if (bp == null) initbilling();
            if (!bp.isInitialized()) initbilling();
            billingInit = bp.isConnected();//check if connected to google.
            // then open the page if there is an internet connection
            CheckPremiumPage();


        } if (v.getId() == R.id.email) {

            OpenEmail();


        } if (v.getId() == R.id.share) {

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            // Shares a store link built from this app's package name, so it points at whichever
            // package is installed.
            String shareBodyText = "http://play.google.com/store/apps/details?id=" + getPackageName();
            intent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
            startActivity(Intent.createChooser(intent,
                    getApplicationContext().getString(R.string.share) + " " +
                            getApplicationContext().getString(R.string.app_name)));
        }



    }

    void OpenEmail() {

        // A SENDTO intent with a mailto: address, prefilled with the feedback recipient and
        // subject; the chooser is shown with an empty title.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setType("text/plain");
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback Bussen");

        startActivity(Intent.createChooser(emailIntent, ""));
    }


    void ErrorMessage(String text) {

        // Shows a short red bar with centred white text at the bottom of the content view; every
        // input and connection error on this screen goes through here.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT);
        snackbar.setTextColor(getColor(R.color.white));
        snackbar.setBackgroundTint(getColor(R.color.Rood));
        TextView snackbarTextView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        //noinspection ConstantConditions
        snackbarTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar.show();
    }


    void CheckPremiumPage() {
        // first check the internet connection
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // A device may report no mobile or no Wi-Fi network info; a missing one is not connected.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isConnected = (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);

        if (isConnected) {
            // Then start the activity for "premium"
            Intent myIntent = new Intent(this, Premium.class);
            startActivity(myIntent);
        } else {
            //if there is no internet connection, give a warning.
            ErrorMessage(getString(R.string.internetConnection));
        }
    }


    /**
     * Adds the typed name with only its first letter in capitals, so "aNNA" becomes "Anna". The
     * length check is needed because substring(0, 1) throws on an empty string. At most 35 names
     * are held; trying to add a 36th shows the maxPlayers message instead.
     */
    private void AddPlayername() {
        textfieldPlayer = findViewById(R.id.addplayersnamefield);
        String fieldTekst = textfieldPlayer.getText().toString();
        if (fieldTekst.length() > 0) {
            if (tempnames.size() < 35) {
                tempnames.add(fieldTekst.substring(0, 1).toUpperCase() + fieldTekst.substring(1).toLowerCase());
                // The field is cleared only after a successful add, so when the list is full the
                // typed name stays in the field.
                textfieldPlayer.getText().clear();
                // A whole-list refresh, so the new chip appears at the end.
                adapter.notifyDataSetChanged();
            } else {
                ErrorMessage(getString(R.string.maxPlayers));
            }

        }
    }


    /**
     * Reads the static list, so any instance of this class returns the same names.
     */
    List<String> GetNames() {
        return names;
    }

    public void setNames(List<String> names) {
        MainActivity.names = names;
    }


    int GetNumberDecks() {
        return numberdecks;
    }

    /**
     * The deck count comes from the raw count in tempnames: 1–9 entries give 1 deck, 10–22 give 2,
     * and 23–35 give 3. For example, 12 names give 2 decks. AddPlayername holds at most 35 names,
     * so the maxPlayers branch is not reached from the start screen.
     */
    private void checkamountofstocks() {

        if (tempnames.size() < 10) {
            numberdecks = 1;
        } else if (tempnames.size() < 23 && tempnames.size() > 9) {
            numberdecks = 2;
        } else if (tempnames.size() < 36 && tempnames.size() > 22) {
            numberdecks = 3;
        } else ErrorMessage(getString(R.string.maxPlayers));
    }

    /**
     * Tries the store app's market URI first and falls back to the web store page when nothing
     * handles it; if neither resolves, nothing happens.
     */
    public void rateApp() {

        //Prevent crash  if app does not exist
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store out of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK
        // opens it in a task of its own.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // resolveActivity is checked first so startActivity is only called when some app can open
        // the URI; an ActivityNotFoundException that still occurs is recorded instead of crashing
        // the app.
        if (goToMarket.resolveActivity(this.getPackageManager()) != null) {
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            uri = Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName());
            goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            if (goToMarket.resolveActivity(this.getPackageManager()) != null) {
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e2) {
                    FirebaseCrashlytics.getInstance().recordException(e2);
                }
            }
        }


    }


    /**
     * Returns true only when bp reports the one-time premium product or either premium
     * subscription. The refresh request is started first, but its listener does nothing, so the
     * checks read whatever bp already holds. Any exception, for example bp being null, is recorded
     * and gives false.
     */
    public boolean VerifyPremium() {
        boolean verified = false;
        try {
            //user has one of the products? then verified is true.
            RetrieveGooglePurchasingInfo();

            if (bp.isPurchased("premium") ||
                    bp.isSubscribed("sub_monthly_premium") ||
                    bp.isSubscribed("sub_yearly_premium")) {
                verified = true;
            }

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return verified;
    }


    /**
     * Replaces the shared processor with a new one built from the static context and the app's
     * key, then pauses the calling thread for 500 ms after starting initialization.
     */
    public void initbilling() {
        bp = BillingProcessor.newBillingProcessor(context, context.getString(R.string.pub_key), this);
        bp.initialize();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Makes sure bp exists and is initialized, then asks it to load owned purchases from Google.
     * Both result callbacks are empty, so callers see the outcome only through bp's later state.
     * Exceptions are recorded rather than thrown.
     */
    public void RetrieveGooglePurchasingInfo() {

        try {

            if (bp == null) initbilling();
            if (!bp.isInitialized()) initbilling();

            bp.loadOwnedPurchasesFromGoogleAsync(new BillingProcessor.IPurchasesResponseListener() {

                @Override
                public void onPurchasesSuccess() {
                }

                @Override
                public void onPurchasesError() {
                }


            });
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    @Override
    public void onProductPurchased(String productId, PurchaseInfo details) {
        //we purchased premium, retrieve the info
        RetrieveGooglePurchasingInfo();

        finish();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {

    }

    @Override
    public void onBillingInitialized() {

        RetrieveGooglePurchasingInfo();
        billingInit=bp.isConnected();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }


    }

    @Override
    public void onDestroy() {

        // Released before super.onDestroy; the static field still points at the released processor
        // afterwards.
        if (bp != null) bp.release();
        super.onDestroy();
    }

    /**
     * Draws each entry of the static tempnames as a chip with a remove icon. It holds no list of
     * its own, so changes to tempnames appear after a notify call.
     */
    public static class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {

        private final LayoutInflater mInflater;
        private ItemClickListener mClickListener;

        // the inflater is created from the given context
        MyRecyclerViewAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        // inflates the row layout from xml when needed
        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.player_names, parent, false);
            return new ViewHolder(view);
        }

        // binds the data to the TextView in each row
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // position indexes tempnames directly, matching the count from getItemCount.
            holder.myTextView.setText(tempnames.get(position));
        }

        // total number of rows
        @Override
        public int getItemCount() {
            return tempnames.size();
        }

        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView myTextView;
            ImageView myImageView;

            ViewHolder(View itemView) {
                super(itemView);
                myTextView = itemView.findViewById(R.id.mainplayergrid);
                myImageView = itemView.findViewById(R.id.removeplayergrid);
                myImageView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The listener, when set, gets the position before the entry is removed; the name
                // is then taken out of tempnames and the whole list is redrawn.
                if (mClickListener != null)
                    mClickListener.onItemClick(view, getLayoutPosition());
                tempnames.remove(getLayoutPosition());
                // notifies the adapter that the data has changed
                notifyDataSetChanged();
            }
        }

        public interface ItemClickListener {
            void onItemClick(View view, int position);
        }

    }

}
