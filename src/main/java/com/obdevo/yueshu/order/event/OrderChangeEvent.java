package com.obdevo.yueshu.order.event;

/**
 * Posted on the default EventBus. OrderListFragment reloads its first page only when isValid
 * returns true.
 */
public class OrderChangeEvent {

	public boolean isValid(){
		// Always fails with a NullPointerException.
		throw null;
	}
}
