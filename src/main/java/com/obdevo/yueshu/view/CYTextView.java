/*
 * A TextView that rewrites its own text with hard line breaks at the point where the next
 * character would overflow the padded width. onMeasure runs autoSplitText and applies the result
 * before the normal measure. The rewrite happens only when width and height are both exact, the
 * view has already been laid out and splitting is enabled.
 */
package com.obdevo.yueshu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 按控件可用宽度逐字符手动换行的TextView
 */
@SuppressLint("AppCompatCustomView")
public class CYTextView extends TextView {

    private boolean mEnabled = true;

    public CYTextView(Context context) {
        super(context);
    }

    public CYTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CYTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        String text;
        // Because getWidth() is 0 before the first layout, the first measure pass leaves the text
        // untouched and only later passes split it.
        if(widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && getWidth() > 0 && getHeight() > 0 && mEnabled) {
            text = autoSplitText(this);
            if (!TextUtils.isEmpty(text)) {
                setText(text);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private String autoSplitText(final TextView text) {
        final String rawText = text.getText().toString(); //原始文本
        final Paint tvPaint = text.getPaint(); //paint，包含字体等信息
        final float tvWidth = text.getWidth() - text.getPaddingLeft() - text.getPaddingRight(); //控件可用宽度

        // Removing carriage returns lets CRLF text split like LF text. split drops trailing empty
        // strings, so "a\n" gives just ["a"].
        String[] paragraphs = rawText.replaceAll("\r", "").split("\n");
        StringBuilder textSb = new StringBuilder();

        //按段落重新计算换行，保留原文的换行位置
        for (String str : paragraphs) {
            if (tvPaint.measureText(str) <= tvWidth) {
                //如果整个段落宽度不超过控件宽度的话，不需要处理换行，添加该段落后直接进入下一段落
                textSb.append(str);
            } else {
                //否则需要计算换行位置，将原本的一段拆分成多段
                float width = 0;
                for(int i = 0; i != str.length(); ++i) {
                    char ch = str.charAt(i);
                    float charWidth = tvPaint.measureText(String.valueOf(ch));
                    width += charWidth;
                    // The width == charWidth test keeps at least one character per line, even one
                    // wider than the view, so the step back below cannot loop forever.
                    if(width <= tvWidth || width == charWidth) {
                        textSb.append(ch);
                    } else {
                        textSb.append("\n");
                        // Together with ++i this reprocesses the same character at the start of
                        // the new line. With a width of 100 and characters 30 wide, the fourth
                        // character reaches 120, so a break is added and it starts the next line
                        // at 30.
                        --i;    //这个点是回头，注意
                        width = 0;
                    }
                }

            }

            textSb.append("\n");
        }

        //去除多余的换行
        if (!rawText.endsWith("\n")) {
            // Removes the newline added after the last paragraph. "a" becomes "a\n" and then "a",
            // and empty text ends up empty, so onMeasure skips setText.
            textSb.deleteCharAt(textSb.length() - 1);
        }

        return textSb.toString();
    }

    public void setAutoSplitEnabled(boolean enabled) {
        mEnabled = enabled;
    }

}
