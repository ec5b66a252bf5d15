package com.dalviria.easyandroid.helper.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * A text builder whose pieces may carry spans; it is itself the CharSequence it builds.
 */
public class ShareTextBuilder extends SpannableStringBuilder {

    public ShareTextBuilder() {
        super();
    }

    public ShareTextBuilder(CharSequence text) {
        super(text);
    }

    public ShareTextBuilder append(String text) {
        super.append(text);
        return this;
    }

    /**
     * Appends the text with every given span laid over it.
     */
    public ShareTextBuilder appendSpans(String text, Object... spans) {
        int start = length();
        super.append(text);
        for (Object span : spans) {
            setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }
}
