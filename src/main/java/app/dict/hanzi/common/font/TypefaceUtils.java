package app.dict.hanzi.common.font;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The typeface of the character pages. No font file ships with the app, so it is the system's
 * default typeface.
 */
public class TypefaceUtils {
    public static Typeface getTypeface(Context context) {
        return Typeface.DEFAULT;
    }

    public static void setTypeface(Typeface typeface, TextView... textViews) {
        for (TextView textView : textViews) {
            if (textView != null) {
                textView.setTypeface(typeface);
            }
        }
    }
}
