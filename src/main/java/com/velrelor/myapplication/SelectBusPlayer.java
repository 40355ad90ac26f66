/*
 * Builds a lucky wheel from the names of the players whose indexes are in the losers list, then
 * lets the spin button turn it once toward a random slice. Short lists are repeated so the wheel
 * has more slices, and colors are assigned in a repeating pattern. When the wheel stops, the
 * landed name goes into the static wheelLoserName, and SelectBusMode opens three seconds later.
 * Choosing to go home cancels that pending step.
 */
package com.velrelor.myapplication;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import rubikstudio.library.LuckyWheelView;
import rubikstudio.library.model.LuckyItem;

public class SelectBusPlayer extends AppCompatActivity implements View.OnClickListener {

    LuckyWheelView luckyWheelView;
    List<Integer> colors;
    List<LuckyItem> data;
    List<String> names, tempnames;
    MainActivity main = new MainActivity();
    static String wheelLoserName;
    Overview overview = new Overview();
    /**
     * Set on the first tap so later taps can't restart the spin or pick a new target.
     */
    boolean spinned = false;
    /** Posts the step to the mode screen; Yes on going home cancels it while still pending. */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bus_player);

        colors = new ArrayList<>();
        data = new ArrayList<>();
        names = new ArrayList<>();
        tempnames = new ArrayList<>();
        luckyWheelView = findViewById(R.id.luckyWheel);

        // The order matters: the color loop below uses index 0 for red, 1 for white and 2 for
        // yellow.
        colors = Arrays.asList(R.color.mainIconRed,R.color.white,R.color.mainIconYellow);

        for (int i = 0; i< overview.getLosersarray().size();i++){
            names.add(main.GetNames().get(overview.getLosersarray().get(i)));
        }

        // 2 names give 8 slices (A,B,A,B,…), 3 give 6 and 4 give 8. Any other count is left as is,
        // and then tempnames is the same list as names.
        if(names.size() == 2){
            for(int i = 0; i<4; i++){
                tempnames.add(names.get(0));
                tempnames.add(names.get(1));
            }
        }else if(names.size() == 3){
            for(int i = 0; i<2; i++){
                tempnames.add(names.get(0));
                tempnames.add(names.get(1));
                tempnames.add(names.get(2));
            }
        }else if(names.size() == 4){
            for(int i = 0; i<2; i++){
                tempnames.add(names.get(0));
                tempnames.add(names.get(1));
                tempnames.add(names.get(2));
                tempnames.add(names.get(3));
            }
        }else{
            tempnames = names;
        }

        int n = 0;
        for (int i = 0; i < tempnames.size(); i++) {
            LuckyItem luckyItem = new LuckyItem();
            luckyItem.topText = tempnames.get(i);

            int position;
            // An even slice count cycles n through 0,1, so 8 slices alternate red and white. An
            // odd count cycles 0,1,2, so 5 names give red, white, yellow, red, white.
            if ((tempnames.size() & 1) == 0) {
                // number is even
                position = 1;
            } else {
                // number is odd
                position = 2;
            }
            luckyItem.color = getColor(colors.get(n));
            data.add(luckyItem);
            if(n<position){
                n++;
            }else{
                n = 0;
            }
        }

        luckyWheelView.setData(data);
        luckyWheelView.setRound(3);
        // Touch spinning is off, so a spin only starts from the button, with a target chosen in
        // code.
        luckyWheelView.setTouchEnabled(false);

        luckyWheelView.setLuckyRoundItemSelectedListener(index -> {
            // Slices were added in tempnames order, so the landed index maps straight back to its
            // name.
            wheelLoserName = tempnames.get(index);

            // Runs through the field handler so that ReallyHome can remove the step while it is
            // still pending.
            handler.postDelayed(
                    () -> {
                        Intent playWheelIntent = new Intent(this, SelectBusMode.class);
                        startActivity(playWheelIntent);
                    },3000);
        });

        findViewById(R.id.spinbutton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(!spinned) {
            spinned = true;
            Random r = new Random();
            // Each slice is equally likely, so a name repeated by padding keeps the same share as
            // every other name.
            int randomNumber = r.nextInt(tempnames.size());

            luckyWheelView.startLuckyWheelWithTargetIndex(randomNumber);
        }
    }

    @Override
    public void onBackPressed() {
        ReallyHome();
    }

    void ReallyHome() {
        //alert box
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setMessage(getString(R.string.reallyhome))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.Yes), (dialog, id) -> {
                    handler.removeCallbacksAndMessages(null);
                    startActivity(new Intent(this, MainActivity.class));
                })
                .setNegativeButton(getString(R.string.No), (dialog, id) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

}
