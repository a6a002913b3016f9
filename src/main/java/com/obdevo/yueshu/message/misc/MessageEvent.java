/*
 * An empty event type with no fields or behaviour of its own.
 */
package com.obdevo.yueshu.message.misc;

public class MessageEvent {
}
