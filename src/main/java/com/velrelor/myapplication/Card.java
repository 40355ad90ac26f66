/*
 * Holds one playing card's suit string, display value, numeric rank and a turned flag; only the
 * turned flag can change after construction.
 */
package com.velrelor.myapplication;

class Card {

    private final String symbol;
    private final String value;
    private final int number;
    private boolean turned;

    Card(String symbol, String value, int number, boolean turned) {

        this.symbol = symbol;
        this.value = value;
        this.number = number;
        this.turned = turned;
    }

    int getNumber(){
        return this.number;
    }

    String getSymbol()  {
        return this.symbol;
    }

    boolean getTurned(){
        return this.turned;
    }

    void setTurned(boolean bool){
        this.turned = bool;
    }
}
