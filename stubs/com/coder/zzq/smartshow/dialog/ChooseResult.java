// Stand-in for SmartShow's list-choice result (library not served): only the members this app calls.
package com.coder.zzq.smartshow.dialog;

public final class ChooseResult {
    private final String[] chooseItems;

    ChooseResult(String[] chooseItems) {
        this.chooseItems = chooseItems;
    }

    /** The checked items, in list order. */
    public String[] getChooseItems() {
        return chooseItems.clone();
    }
}
