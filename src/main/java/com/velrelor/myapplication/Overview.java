/*
 * Fills a dialog with one row per player, showing the name and the face-up cards read from
 * PlayerCards by player index, which must follow the order of the names list. In the normal mode
 * the dialog just closes. In the ending mode it is locked open, the players holding the most cards
 * are stored in the static losersarray and highlighted red, and the green button moves on to the
 * next screen. Names come from MainActivity's static list through a MainActivity instance.
 */
package com.velrelor.myapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Overview {

    PlayerCards playerCards;
    TextView viewNames;
    ImageView[] viewCards = new ImageView[4];
    CustomAdapter customAdapter;
    /**
     * Used only to reach GetNames, which reads MainActivity's static names list.
     */
    MainActivity main = new MainActivity();
    Activity context;
    LinearLayout background;
    /**
     * Indexes of the players with the most cards; rebuilt only when the dialog opens in the ending
     * mode.
     */
    public static List<Integer> losersarray;
    boolean end;


    public void openOverview(Dialog overview_dialog, Activity activity, boolean kaarten_uitdelen) {

        this.context = activity;
        end=kaarten_uitdelen;

        overview_dialog.setContentView(R.layout.overzicht_piramide);

        ListView listView = overview_dialog.findViewById(R.id.listviewoverzicht);
        customAdapter = new CustomAdapter();
        listView.setAdapter(customAdapter);

        // Must exist before checkloser runs and before the list draws its first row, since both
        // read cards through it.
        playerCards = new PlayerCards();
        ImageView buttonred = overview_dialog.findViewById(R.id.closepopup2);
        ImageView buttongreen = overview_dialog.findViewById(R.id.closepopup3);

        if (kaarten_uitdelen==false) {

            buttonred.setVisibility(View.VISIBLE);
            buttongreen.setVisibility(View.INVISIBLE);
            buttonred.setOnClickListener(v -> overview_dialog.dismiss());

        } else {

            // A fresh list each time, so losers from an earlier opening do not carry over.
            losersarray = new ArrayList<>();

            buttonred.setVisibility(View.INVISIBLE);
            buttongreen.setVisibility(View.VISIBLE);
            overview_dialog.setCancelable(false);
            checkloser();

            buttongreen.setOnClickListener(v -> EndActivity());

        }
        playerCards = new PlayerCards();
        overview_dialog.show();
    }

    /**
     * One loser, or none, leads to SelectBusMode, while two or more lead to SelectBusPlayer; the
     * next screen starts after a 1000 ms delay.
     */
    void EndActivity() {

        //will display the busmode page when there are fewer than two losers
        Intent startpage;
        if (losersarray.size()<2) {
            startpage = new Intent(context, SelectBusMode.class);
        } else {
            //will display the busspeler page.
            startpage = new Intent(context, SelectBusPlayer.class);
        }
        new Handler().postDelayed(() -> context.startActivity(startpage), 1000);

    }

    /**
     * Counts each player's non-null cards among the four slots and keeps everyone tied at the
     * highest count. For example, counts [2, 4, 4] give a maximum of 4 and losers [1, 2]. If
     * nobody holds a card, the maximum stays 0 and every player is added.
     */
    void checkloser() {
        int playercardcount[]=new int[main.GetNames().size()];
        int playerwithmostcards=0;

        //go through all the cards, count the cards of the players.
        for (int y=0; y<main.GetNames().size(); y++) {
            //position of names and cards must be equal
            for (int z=0; z<4; z++) {
                if (playerCards.GetPlayerCard(y,z)!=null) {
                    //since we are only here if playercards is not null
                    playercardcount[y]++;
                }
                //get highest value from playercards array
                if (playercardcount[y]>playerwithmostcards) playerwithmostcards=playercardcount[y];
            }
        }

        for (int y=0; y<main.GetNames().size(); y++) {
            if (playerwithmostcards==playercardcount[y]) losersarray.add(y);
        }
    }

    public List<Integer> getLosersarray() {
        return losersarray;
    }

    class CustomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return main.GetNames().size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A new row is inflated on every call, so the shared viewNames, viewCards and
            // background fields always point at the row being built now.
            view = context.getLayoutInflater().inflate(R.layout.dynamic_overzicht, null);

            viewNames = view.findViewById(R.id.overzichtspeler1);

            viewCards[0] = view.findViewById(R.id.overzichtkaart1_1);
            viewCards[1] = view.findViewById(R.id.overzichtkaart1_2);
            viewCards[2] = view.findViewById(R.id.overzichtkaart1_3);
            viewCards[3] = view.findViewById(R.id.overzichtkaart1_4);
            background = view.findViewById(R.id.chooseColorBackground);


            viewNames.setText(main.GetNames().get(i));
            int x = 0;
            // x counts only the cards present, so shown cards fill the image slots from the left
            // without gaps; only turned cards get an image set.
            for (int y = 0; y < 4; y++) {
                if (playerCards.GetPlayerCard(i, y) != null) {
                    if (playerCards.GetPlayerCardTurned(i,y)) {
                        playerCards.SetPlayerCardImage(viewCards[x], i, y);
                        Cards.getImange(playerCards.GetPlayerCard(i,y), playerCards.GetplayerCardImage(i,y));
                    }
                    x++;
                }
            }


                // losersarray is read only in the ending mode, where openOverview has just built
                // it.
                if (end && losersarray.size()!=0) {
                    //highlight the player if they are in the losersarray
                    for (int a = 0; a < losersarray.size(); a++) {
                        if (losersarray.get(a)==i) {
                            background.setBackgroundColor(context.getResources().getColor(R.color.Rood));
                        }

                    }
                }


                return view;
            }

        }

    }
