/*
 * A single-line TextView that scrolls its text as an endless marquee. Each constructor chains to
 * the three-argument one, which turns on single-line mode and marquee ellipsizing with an
 * unlimited repeat. isFocused always reports true, so the marquee keeps running even when another
 * view actually holds focus.
 */
package com.welrevel.znitproject.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class ScrollTextView extends TextView {
    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The view is also made focusable, including in touch mode.
        setFocusable(true);
        setFocusableInTouchMode(true);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);//无限循环
    }

    //必须重写此方法才会有效果，如果使用了快速设置，直接改成true，强制走马灯
    @Override
    public boolean isFocused() {
        return true;
    }
}
