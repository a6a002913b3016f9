/*
 * Callback that removes the traveller item at the given adapter position.
 */
package com.obdevo.yueshu.booking.adapter;

public interface TravellerItemClickListener {
    void onItemRemove(int position);
}
