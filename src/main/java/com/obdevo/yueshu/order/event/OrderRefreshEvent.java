package com.obdevo.yueshu.order.event;

/**
 * Posted on the default EventBus. Both order fragments receive it, and the list reloads its first
 * page only when isValid returns true.
 */
public class OrderRefreshEvent {

    public boolean isValid(){
        // Always fails with a NullPointerException.
        throw null;
    }
}
