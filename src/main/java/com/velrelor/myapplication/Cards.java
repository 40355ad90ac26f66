/*
 * Keeps one static pool of cards shared by every Cards instance, fills it with whole decks, draws
 * random cards from it and sets a card's picture on an ImageView. fillCards appends 52 cards per
 * deck: four suits times ranks 2 to 14, with 11 to 14 labelled J, Q, K and A. remove takes a
 * uniformly random card out of the pool. When the pool is empty, remove first logs the pool size
 * and the name count to Crashlytics, then adds one deck and draws from that. RemoveDeck empties
 * the pool. getImange picks a drawable from the card's suit string and rank.
 */
package com.velrelor.myapplication;

import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

class Cards {

    /**
     * Static, so draws through any instance shrink this same list. fillCards appends rather than
     * replaces, so calling it twice without RemoveDeck first doubles the stock.
     */
    static ArrayList<Card> listOfCards = new ArrayList<>();
    /**
     * Read only in remove's empty-pool branch, where GetNames().size() is sent to Crashlytics.
     */
    MainActivity main = new MainActivity();

    /**
     * Adds 52 * amountOfDecks cards: 2 decks give 104. Zero or a negative count adds nothing.
     */
    static void fillCards(int amountOfDecks) {

        // These exact strings are what getImange compares against, so renaming one here means
        // changing the matching equals check there.
        String[] suitArray = {"ruiten", "schoppen", "klaveren", "harten"};

        for (int i = 0; i < amountOfDecks; i++) {

            for (int a = 0; a < suitArray.length; a++) {

                String suit = suitArray[a];

                // b is both the stored rank and the switch key. Running 2 through 14 gives 13
                // cards per suit, with the ace stored as 14, the highest number.
                for (int b = 2; b <= 14; b++) {

                    // Every b from 2 to 14 has a case below, so this initial value is always
                    // overwritten.
                    String value = "2"; // set placeHolder

                    switch (b) {

                        case 2:
                            value = "2";
                            break;
                        case 3:
                            value = "3";
                            break;
                        case 4:
                            value = "4";
                            break;
                        case 5:
                            value = "5";
                            break;
                        case 6:
                            value = "6";
                            break;
                        case 7:
                            value = "7";
                            break;
                        case 8:
                            value = "8";
                            break;
                        case 9:
                            value = "9";
                            break;
                        case 10:
                            value = "10";
                            break;
                        case 11:
                            value = "J";
                            break;
                        case 12:
                            value = "Q";
                            break;
                        case 13:
                            value = "K";
                            break;
                        case 14:
                            value = "A";
                            break;
                    }
                    // Each new card starts with turned set to false.
                    listOfCards.add(new Card(suit, value, b, false));
                }
            }
        }
    }

    // Defines get card function
    Card remove() {

      // When the pool is non-empty, this branch draws without refilling. The else branch refills
      // first, so this method always returns a card.
      if(getSize() > 0){

        // Math.random() is in [0, 1), and the cast truncates, so the index is always 0 to size-1.
        // With 52 cards and a random 0.999, 51.948 becomes 51.
        int index = (int) (Math.random() * listOfCards.size());
        return listOfCards.remove(index);

      }else{

        // Sizes are recorded before the refill, so the logged pool size here is 0.
        final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCustomKey("listOfCards_size",listOfCards.size());
        crashlytics.setCustomKey("names_size",main.GetNames().size());
        crashlytics.log("Stock size was not sufficient. Added additional stock.");

        // Exactly one deck is added. After the removal below, 51 cards remain whatever
        // amountOfDecks the game first used.
        fillCards(1);

        // The pool now holds 52 cards, so the index falls in 0 to 51.
        int index = (int) (Math.random() * listOfCards.size());
        return listOfCards.remove(index);

      }

    }

    /**
     * After clearing, the next remove takes the empty branch and refills a single deck.
     */
    static void RemoveDeck(){
      listOfCards.clear();
    }

    /**
     * Counts the cards still in the shared pool, across all decks added so far.
     */
    static int getSize(){
      return listOfCards.size();
    }


    // Defines get image function
    static void getImange(Card card, ImageView imageView) {

        // These defaults match no branch below. If reading the card throws, for example a
        // NullPointerException on a null card, the exception is recorded and the ImageView keeps
        // its current image.
        String suit = "";
        int value = 0;

        try {
            suit = card.getSymbol();
            value = card.getNumber();
        } catch (Exception ex) {
            final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            crashlytics.recordException(ex);
        }


        // Suit checks are separate if statements, but a suit string can match only one of them. A
        // rank outside 2 to 14 hits no case and leaves the image unchanged.
        if (suit.equals("ruiten")){

            switch (value) {

                case 2:
                    imageView.setImageResource(R.drawable.ruit2);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.ruit3);
                    break;
                case 4:
                    imageView.setImageResource(R.drawable.ruit4);
                    break;
                case 5:
                    imageView.setImageResource(R.drawable.ruit5);
                    break;
                case 6:
                    imageView.setImageResource(R.drawable.ruit6);
                    break;
                case 7:
                    imageView.setImageResource(R.drawable.ruit7);
                    break;
                case 8:
                    imageView.setImageResource(R.drawable.ruit8);
                    break;
                case 9:
                    imageView.setImageResource(R.drawable.ruit9);
                    break;
                case 10:
                    imageView.setImageResource(R.drawable.ruit10);
                    break;
                case 11:
                    // Ranks 11 to 14 map to the j, q, k and a drawables, mirroring the J, Q, K, A
                    // labels fillCards assigns.
                    imageView.setImageResource(R.drawable.ruitj);
                    break;
                case 12:
                    imageView.setImageResource(R.drawable.ruitq);
                    break;
                case 13:
                    imageView.setImageResource(R.drawable.ruitk);
                    break;
                case 14:
                    imageView.setImageResource(R.drawable.ruita);
                    break;
            }

        }

        // The same rank-to-drawable mapping is used for this suit, with schop-prefixed resources.
        if (suit.equals("schoppen")){

            switch (value) {

                case 2:
                    imageView.setImageResource(R.drawable.schop2);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.schop3);
                    break;
                case 4:
                    imageView.setImageResource(R.drawable.schop4);
                    break;
                case 5:
                    imageView.setImageResource(R.drawable.schop5);
                    break;
                case 6:
                    imageView.setImageResource(R.drawable.schop6);
                    break;
                case 7:
                    imageView.setImageResource(R.drawable.schop7);
                    break;
                case 8:
                    imageView.setImageResource(R.drawable.schop8);
                    break;
                case 9:
                    imageView.setImageResource(R.drawable.schop9);
                    break;
                case 10:
                    imageView.setImageResource(R.drawable.schop10);
                    break;
                case 11:
                    imageView.setImageResource(R.drawable.schopj);
                    break;
                case 12:
                    imageView.setImageResource(R.drawable.schopq);
                    break;
                case 13:
                    imageView.setImageResource(R.drawable.schopk);
                    break;
                case 14:
                    imageView.setImageResource(R.drawable.schopa);
                    break;
            }

        }

        // The same mapping again, with klaver-prefixed resources.
        if (suit.equals("klaveren")){

            switch (value) {

                case 2:
                    imageView.setImageResource(R.drawable.klaver2);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.klaver3);
                    break;
                case 4:
                    imageView.setImageResource(R.drawable.klaver4);
                    break;
                case 5:
                    imageView.setImageResource(R.drawable.klaver5);
                    break;
                case 6:
                    imageView.setImageResource(R.drawable.klaver6);
                    break;
                case 7:
                    imageView.setImageResource(R.drawable.klaver7);
                    break;
                case 8:
                    imageView.setImageResource(R.drawable.klaver8);
                    break;
                case 9:
                    imageView.setImageResource(R.drawable.klaver9);
                    break;
                case 10:
                    imageView.setImageResource(R.drawable.klaver10);
                    break;
                case 11:
                    imageView.setImageResource(R.drawable.klaverj);
                    break;
                case 12:
                    imageView.setImageResource(R.drawable.klaverq);
                    break;
                case 13:
                    imageView.setImageResource(R.drawable.klaverk);
                    break;
                case 14:
                    imageView.setImageResource(R.drawable.klavera);
                    break;
            }

        }


        // This is the last suit checked. A suit string not among the four leaves the ImageView
        // untouched.
        if (suit.equals("harten")){

            switch (value) {

                case 2:
                    imageView.setImageResource(R.drawable.hart2);
                    break;
                case 3:
                    imageView.setImageResource(R.drawable.hart3);
                    break;
                case 4:
                    imageView.setImageResource(R.drawable.hart4);
                    break;
                case 5:
                    imageView.setImageResource(R.drawable.hart5);
                    break;
                case 6:
                    imageView.setImageResource(R.drawable.hart6);
                    break;
                case 7:
                    imageView.setImageResource(R.drawable.hart7);
                    break;
                case 8:
                    imageView.setImageResource(R.drawable.hart8);
                    break;
                case 9:
                    imageView.setImageResource(R.drawable.hart9);
                    break;
                case 10:
                    imageView.setImageResource(R.drawable.hart10);
                    break;
                case 11:
                    imageView.setImageResource(R.drawable.hartj);
                    break;
                case 12:
                    imageView.setImageResource(R.drawable.hartq);
                    break;
                case 13:
                    imageView.setImageResource(R.drawable.hartk);
                    break;
                case 14:
                    imageView.setImageResource(R.drawable.harta);
                    break;
            }

        }
    }
}
