/*
 * Tells the caller which of the rate dialog's three buttons was pressed.
 */
package com.ixravo.tscomlib.ratemygame;

public interface Callback {

    void onOKClicked(RateMyGame rmv);

    void onLaterClicked(RateMyGame rmv);

    void onNeverClicked(RateMyGame rmv);

}
