/*
 * Empty class with no fields or methods, kept in the event package.
 */
package com.obdevo.yueshu.setting.event;

public class Placeholder {
}
