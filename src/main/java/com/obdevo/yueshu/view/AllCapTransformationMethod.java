/*
 * Shows lowercase ASCII letters of a field as uppercase on screen, leaving the edited text itself
 * unchanged.
 */
package com.obdevo.yueshu.view;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框显示为大写字母，实际内容不变
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {

    /**
     * Matched index by index with UPPER, so both arrays must keep equal length and order.
     */
    private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    @Override
    protected char[] getOriginal() {
        return LOWER;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER;
    }
}
