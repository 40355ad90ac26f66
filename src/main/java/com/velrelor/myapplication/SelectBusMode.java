/*
 * Lets the player who must ride the bus pick an intensity from five tiles and then opens the Debus
 * screen. The player's name comes either from Overview.losersarray, when it holds exactly one
 * index, or from the name the wheel in SelectBusPlayer stored. Tiles 1 and 2 are always accepted.
 * Tiles 3 to 5 are accepted only when main.VerifyPremium() returns true. Otherwise the Premium
 * screen opens if mobile or wifi is connected, and a red snackbar appears if neither is. The
 * chosen mode is kept in the static busMode.
 */
package com.velrelor.myapplication;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

public class SelectBusMode extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created directly instead of being started, and used here only to call GetNames and
     * VerifyPremium.
     */
    MainActivity main = new MainActivity();
    static String playerInBus;
    /**
     * Static, so it outlives this activity. It is set to 1 to 5 only when a tile is accepted; a
     * refused premium tile leaves the previous value.
     */
    static int busMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bus_mode);

        findViewById(R.id.rating1layout).setOnClickListener(this);
        findViewById(R.id.rating2layout).setOnClickListener(this);
        findViewById(R.id.rating3layout).setOnClickListener(this);
        findViewById(R.id.rating4layout).setOnClickListener(this);
        findViewById(R.id.rating5layout).setOnClickListener(this);

        TextView smalltext = findViewById(R.id.smalltext);
        // A single loser is looked up by index in main.GetNames(). Any other size relies on
        // wheelLoserName, which the wheel screen sets before it opens this one.
        if(Overview.losersarray != null) {
            if(Overview.losersarray.size() == 1) {
                playerInBus = main.GetNames().get(Overview.losersarray.get(0));
            } else {
                playerInBus = SelectBusPlayer.wheelLoserName;
            }
        } else {
            // The literal text "null" is what gets shown in the prompt here.
            playerInBus = "null";
        }
        smalltext.setText(getString(R.string.choosethegameintensityfor, playerInBus));

        SetLockedBackground();
    }

    @Override
    public void onClick(View v) {
        // The tile checks are separate ifs, but a view has one id, so at most one branch runs per
        // click.
        if(v.getId() == R.id.rating1layout) {
            busMode = 1;
            EndActivity();
        }
        if(v.getId() == R.id.rating2layout) {
            busMode = 2;
            EndActivity();
        }
        if(v.getId() == R.id.rating3layout) {
            // A refused premium tile never sets busMode or starts Debus; it only leads to the
            // Premium page or to the error snackbar.
            if(main.VerifyPremium()) {
                busMode = 3;
                EndActivity();
            } else {
                CheckPremiumPage();
            }
        }
        if(v.getId() == R.id.rating4layout) {
            if(main.VerifyPremium()) {
                busMode = 4;
                EndActivity();
            } else {
                CheckPremiumPage();
            }
        }
        if(v.getId() == R.id.rating5layout) {
            if(main.VerifyPremium()) {
                busMode = 5;
                EndActivity();
            } else {
                CheckPremiumPage();
            }
        }
    }

    @Override
    public void onBackPressed() {
        ReallyHome();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated here so that after a return from the Premium screen, a newly verified premium
        // hides the lock overlays without recreating the activity.
        SetLockedBackground();
    }

    void ReallyHome() {
        //alert box
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        // Not cancelable, so Back or an outside tap can't dismiss it. Yes starts MainActivity on
        // top of the stack and leaves this activity unfinished.
        builder.setMessage(getString(R.string.reallyhome))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.Yes), (dialog, id) -> startActivity(new Intent(this, MainActivity.class)))
                .setNegativeButton(getString(R.string.No), (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }
    void SetLockedBackground() {
        // Only ever hides the overlays. Without premium they keep the visibility the layout gives
        // them.
        if(main.VerifyPremium()) {
            findViewById(R.id.rating3layoutlocked).setVisibility(View.INVISIBLE);
            findViewById(R.id.rating4layoutlocked).setVisibility(View.INVISIBLE);
            findViewById(R.id.rating5layoutlocked).setVisibility(View.INVISIBLE);
        }
    }
    void EndActivity() {
        Intent nextGame = new Intent(this, Debus.class);
        startActivity(nextGame);
    }
    void CheckPremiumPage() {
        ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        // ARE WE CONNECTED TO THE NET (mobile or wifi; either may be absent on the device)
        NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo can return null for a network type the device lacks, so each type is
        // null-checked before its state is read. For example, no mobile radio plus connected wifi
        // still counts as connected.
        boolean connected = (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED);

        if (connected) {
            Intent premium = new Intent(this, Premium.class);
            startActivity(premium);
        } else {
            ErrorMessage(getString(R.string.internetConnection));
        }
    }
    void ErrorMessage(String error) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), error, BaseTransientBottomBar.LENGTH_SHORT);
        snackbar.setTextColor(getColor(R.color.white));
        // Text is white on the Rood color. The snackbar's own text view is centered through the
        // Material snackbar_text id.
        snackbar.setBackgroundTint(getColor(R.color.Rood));
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        snackbar.show();
    }
}
