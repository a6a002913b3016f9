/*
 * A TextView that re-wraps its text itself when both width and height are fixed. It inserts a
 * newline wherever the summed widths of the measured characters would exceed the content width,
 * then hands off to normal measuring.
 */
package com.obdevo.nortavel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class CYTextView extends TextView {

    private boolean autoResize = true;


    public CYTextView(Context context) {
        super(context);
    }

    public CYTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CYTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Only runs when both specs are EXACTLY and the view already has a size, so the first
        // measure pass before layout leaves the text untouched.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                && MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            // 宽高都固定时，按可用宽度手动换行
            if (getWidth() > 0 && getHeight() > 0 && autoResize) {
                String str = getText().toString(); // 原字符串
                Paint p = getPaint();
                // 计算LCD宽度
                int lcdWidth = getWidth() - getPaddingLeft() - getPaddingRight();
                // Carriage returns are dropped; split also discards trailing empty strings, which
                // is why the final-newline check below looks at the original string.
                String[] s1 = str.replaceAll("\r", "").split("\n");
                StringBuilder sb = new StringBuilder();
                float tempWidth = 0f; // 每一行当前宽度
                for (String s2 : s1) {
                    if (p.measureText(s2) <= lcdWidth) {// 如果不超过规定宽度时候
                        sb.append(s2);
                    } else {
                        char[] c1 = s2.toCharArray();
                        tempWidth = 0;
                        for (int j = 0; j != c1.length; j++) {
                            char c2 = c1[j];
                            float charWidth = p.measureText(String.valueOf(c2));
                            tempWidth = tempWidth + charWidth;
                            // The tempWidth == charWidth test always places a character on an
                            // otherwise empty line, even one wider than the line. Without it the
                            // j-- retry would loop forever.
                            if (tempWidth <= lcdWidth || tempWidth == charWidth) {
                                sb.append(c2);
                            } else {
                                // Example: width 100 and characters 40 wide. The first two fit at
                                // 40 and 80; the third reaches 120, so j steps back, a newline is
                                // added and the same character starts the next line at 40.
                                j--;
                                sb.append("\n");
                                tempWidth = 0;
                            }
                        }
                    }
                    sb.append("\n");
                }
                // 消除最后一个换行
                if (!str.endsWith("\n")) {
                    // For empty text, split yields one empty string and sb holds just "\n".
                    // Deleting it leaves "", which the isEmpty check then skips.
                    sb.deleteCharAt(sb.length() - 1);
                }
                String finalStr = sb.toString();
                if (!TextUtils.isEmpty(finalStr)) {
                    setText(finalStr);
                }
            }
        }
        //进行真正测量
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
