/*
 * Declares an empty marker interface that adds no methods to the types implementing it.
 */
package com.coder.zzq.smartshow.api;

public interface Displayable {
}
