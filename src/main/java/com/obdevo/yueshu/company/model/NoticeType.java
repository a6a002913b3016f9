/*
 * Two notice kinds; ordinal values follow declaration order, SIGN first.
 */
package com.obdevo.yueshu.company.model;

public enum NoticeType {
    SIGN,
    COVID
}
