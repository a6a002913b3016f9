/*
 * Runnable posted to the fragment's handler that applies a fetched page to the adapter: page 0
 * replaces all items, later pages go through addUniqueItems.
 */
package com.obdevo.yueshu.fragment;

import java.util.ArrayList;

class ListUpdateTask implements Runnable {
    final StaffFetcher fetcher;
    final ArrayList list;

    ListUpdateTask(StaffFetcher fetcher, ArrayList list) {
        this.fetcher = fetcher;
        this.list = list;
    }

    @Override
    public void run() {
        if (fetcher.page == 0) {
            fetcher.fragment.adapter.setItems(list);
        } else {
            fetcher.fragment.adapter.addUniqueItems(list);
        }
    }
}
