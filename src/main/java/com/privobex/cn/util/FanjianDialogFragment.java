/*
 * Shows a configurable alert dialog as a fragment. Chained setters record the title, content,
 * button texts, list items and flags in a Bundle and keep click listeners in fields. show() turns
 * resource-id entries into text, attaches the Bundle as arguments and adds the fragment, and
 * onCreateDialog reads those arguments to fill in an inflated layout. Button, item and cancel
 * clicks reach the stored listeners, and button and item clicks then dismiss the dialog. The
 * static tag records the latest show() so that dismissIfShowing can find that instance.
 */
package com.privobex.cn.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.privobex.cn.R;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.bind.ViewUtils;
import com.dalviria.easyandroid.helper.ConfigUtils;
import com.dalviria.easyandroid.helper.LogUtils;
import com.dalviria.easyandroid.helper.system.ActivityUtils;
import com.dalviria.easyandroid.util.res.DensityUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FanjianDialogFragment extends AppCompatDialogFragment {
    /**
     * Reassigned to the current time in milliseconds on each show(), so it names only the latest
     * shown instance; dismissIfShowing looks the fragment up by this value.
     */
    public static String fragmentTag = "FanjianDialogFragment";
    /**
     * Holds every setting under fixed keys; keys ending in Id hold resource ids that show() turns
     * into the same key without the Id suffix.
     */
    protected Bundle args = new Bundle();
    /**
     * The listeners are not in the Bundle, so they live only as long as this instance.
     */
    protected OnDialogClickListener positiveListener, cancelListener, negativeListener, itemListener;

    public static FanjianDialogFragment create() {
        return new FanjianDialogFragment();
    }

    public FanjianDialogFragment setContentText(CharSequence contentText) {
        this.args.putCharSequence("content", contentText);
        return this;
    }

    public FanjianDialogFragment setContentResource(int contentId) {
        this.args.putInt("contentId", contentId);
        return this;
    }

    public FanjianDialogFragment setContent(CharSequence contentText) {
        return setContentText(contentText);
    }

    public FanjianDialogFragment setContentId(int contentId) {
        return setContentResource(contentId);
    }

    public FanjianDialogFragment setVertical(boolean isVertical) {
        this.args.putBoolean("vertical", isVertical);
        return this;
    }

    public FanjianDialogFragment setTitle(CharSequence title) {
        this.args.putCharSequence("title", title);
        return this;
    }

    /**
     * The unit is a TypedValue unit constant. This size is applied after the smaller size used for
     * long content, so it replaces that size.
     */
    public FanjianDialogFragment setTextSize(int unit, int textSize) {
        this.args.putInt("textSize", textSize);
        this.args.putInt("textUnit", unit);
        return this;
    }

    /**
     * Stored as titleId and converted to the title key by show(), where it replaces any text set
     * with setTitle.
     */
    public FanjianDialogFragment setTitleId(int titleId) {
        this.args.putInt("titleId", titleId);
        return this;
    }

    public FanjianDialogFragment setPositiveButtonId(int positiveTextId, OnDialogClickListener positiveListener) {
        this.args.putInt("positiveTextId", positiveTextId);
        this.positiveListener = positiveListener;
        return this;
    }

    public FanjianDialogFragment setPositiveButton(CharSequence positiveText, OnDialogClickListener positiveListener) {
        this.args.putCharSequence("positiveText", positiveText);
        this.positiveListener = positiveListener;
        return this;
    }

    /**
     * With false, the dialog cannot be cancelled and onCancel skips the cancel listener.
     */
    public FanjianDialogFragment allowCancel(boolean cancelable) {
        this.args.putBoolean("cancelable", cancelable);
        return this;
    }

    /**
     * Also marks the dialog cancelable; a later allowCancel(false) still overrides this, since
     * both write the same key.
     */
    public FanjianDialogFragment setCancelListener(OnDialogClickListener cancelListener) {
        this.cancelListener = cancelListener;
        this.args.putBoolean("cancelable", true);
        return this;
    }

    public FanjianDialogFragment setCenter(boolean isCenter) {
        this.args.putBoolean("center", isCenter);
        return this;
    }

    public FanjianDialogFragment setNegativeButton(CharSequence negativeText, OnDialogClickListener negativeListener) {
        this.args.putCharSequence("negativeText", negativeText);
        this.negativeListener = negativeListener;
        return this;
    }

    public FanjianDialogFragment setNegativeButtonId(int negativeTextId, OnDialogClickListener negativeListener) {
        this.args.putInt("negativeTextId", negativeTextId);
        this.negativeListener = negativeListener;
        return this;
    }

    /**
     * Copies the list into an array for the Bundle, so a null list throws here. Any items replace
     * the two buttons in the dialog.
     */
    public FanjianDialogFragment setItems(List<CharSequence> items, OnDialogClickListener itemListener) {
        this.args.putCharSequenceArray("items", items.toArray(new CharSequence[items.size()]));
        this.itemListener = itemListener;
        return this;
    }

    public FanjianDialogFragment setItemsArray(CharSequence[] items, OnDialogClickListener itemListener) {
        this.args.putCharSequenceArray("items", items);
        this.itemListener = itemListener;
        return this;
    }

    /**
     * The itemsId key ends in sId, so show() loads it as a string array into items.
     */
    public FanjianDialogFragment setItemsId(int itemsId, OnDialogClickListener itemListener) {
        this.args.putInt("itemsId", itemsId);
        this.itemListener = itemListener;
        return this;
    }

    public void show(EasyActivity context) {
        if (!ActivityUtils.isActivityInvalid(context)) {
            FanjianDialogFragment.fragmentTag = System.currentTimeMillis() + "";
            // 把资源id参数转换成对应的文本或文本数组
            Set<String> keys = new HashSet<>(this.args.keySet());
            // Loops over a copy of the key set because the loop puts new keys into args. sId is
            // tested before Id because both suffixes match a key like itemsId.
            for (String key : keys) {
                if (!TextUtils.isEmpty(key) && key.endsWith("sId")) {
                    // Drops the last two characters, so itemsId becomes items, and the array
                    // replaces any value under items.
                    String keyValue = key.substring(0, key.length() - 2);
                    this.args.putCharSequenceArray(keyValue, context.getResources().getStringArray(this.args.getInt(key, 0)));
                } else if (!TextUtils.isEmpty(key) && key.endsWith("Id")) {
                    // For example, positiveTextId becomes positiveText; the string read here
                    // overwrites any text set directly under that key.
                    String keyValue = key.substring(0, key.length() - 2);
                    this.args.putCharSequence(keyValue, context.getString(this.args.getInt(key, 0)));
                }
            }
            // The arguments are this same Bundle, so onCreateDialog and onCancel read these values
            // through getArguments().
            setArguments(this.args);
            try {
                FragmentManager fm = context.getSupportFragmentManager();
                FragmentTransaction trans = fm.beginTransaction();
                trans.add(this, FanjianDialogFragment.fragmentTag);
                // Commits synchronously even if state has been saved; any failure is logged and
                // not rethrown.
                trans.commitNowAllowingStateLoss();
            } catch (Exception e) {
                LogUtils.error(e, e.getMessage());
            }
        }
    }

    /**
     * The listeners are plain fields and are lost when the system recreates the fragment, e.g.
     * after a rotation, so a recreated dialog closes instead of showing buttons that do nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated without a parent; the AlertDialog below hosts it as its custom view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.easy_dialog_alert_layout, null);

        // An explicit center flag wins; otherwise centering follows whether the config value
        // easy_dialog_gravity_center is exactly "1".
        boolean isCenter = getArguments().getBoolean("center", TextUtils.equals(ConfigUtils.getConfig(getContext(), "easy_dialog_gravity_center"), "1"));

        FrameLayout buttonLayout = ViewUtils.findView(view, R.id.easy_dialog_button_layout);
        // Vertical buttons are always centered; horizontal ones follow the center flag and
        // otherwise sit to the right.
        if (getArguments().getBoolean("vertical", false)) {
            LayoutInflater.from(getContext()).inflate(R.layout.easy_dialog_button_vertical_layout, buttonLayout);
            ViewUtils.setGravity(view, R.id.easy_dialog_button_vertical_layout, Gravity.CENTER);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.easy_dialog_button_horizontal_layout, buttonLayout);
            ViewUtils.setGravity(view, R.id.easy_dialog_button_horizontal_layout, isCenter ? Gravity.CENTER : Gravity.RIGHT);
        }

        CharSequence title = getArguments().getCharSequence("title", "");
        // With no title, the title view keeps its layout state, except in list mode below.
        if (!TextUtils.isEmpty(title)) {
            ViewUtils.setText(view, R.id.easy_dialog_title, title);
            ViewUtils.setGravity(view, R.id.easy_dialog_title, isCenter ? Gravity.CENTER : Gravity.LEFT);
        }
        CharSequence content = getArguments().getCharSequence("content", "");

        if (!TextUtils.isEmpty(content)) {
            ViewUtils.setText(view, R.id.easy_dialog_content, content);
            // Spannable content gets a link movement method so that clickable spans respond to
            // taps.
            if (content instanceof Spannable) {
                TextView textView = ViewUtils.findView(view, R.id.easy_dialog_content);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            // Content of 200 characters or more is shrunk to 12dp, passed on as a pixel size.
            if (content.length() >= 200) {
                ViewUtils.setTextSize(view, R.id.easy_dialog_content, TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(getContext(), 12.0F));
            }
        }
        int textSize = getArguments().getInt("textSize", 0);
        // A size of zero or less keeps the current size; the default textUnit of 0 equals
        // TypedValue.COMPLEX_UNIT_PX.
        if (textSize > 0) {
            ViewUtils.setTextSize(view, R.id.easy_dialog_content, getArguments().getInt("textUnit", 0), textSize);
        }

        CharSequence positiveText = getArguments().getCharSequence("positiveText", "");
        // A button is made visible and given a handler only when its text is non-empty.
        if (!TextUtils.isEmpty(positiveText)) {
            ViewUtils.setVisible(view, R.id.easy_dialog_button_positive, true);
            ViewUtils.setText(view, R.id.easy_dialog_button_positive, positiveText);
            ViewUtils.setOnClickListener(view, R.id.easy_dialog_button_positive, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismissal; with no listener, the button only closes
                    // the dialog.
                    if (positiveListener != null) {
                        positiveListener.onClick(FanjianDialogFragment.this, DialogInterface.BUTTON_POSITIVE);
                    }
                    dismissAllowingStateLoss();
                }
            });
        }
        CharSequence negativeText = getArguments().getCharSequence("negativeText", "");
        if (!TextUtils.isEmpty(negativeText)) {
            ViewUtils.setVisible(view, R.id.easy_dialog_button_negative, true);
            ViewUtils.setText(view, R.id.easy_dialog_button_negative, negativeText);
            ViewUtils.setOnClickListener(view, R.id.easy_dialog_button_negative, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(FanjianDialogFragment.this, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dismissAllowingStateLoss();
                }
            });
        }
        // In list mode, any items hide both buttons and the content text and fill the content
        // layout with one row per item.
        CharSequence[] items = getArguments().getCharSequenceArray("items");
        if (items != null && items.length > 0) {
            ViewUtils.setVisible(view, R.id.easy_dialog_button_positive, false);
            ViewUtils.setVisible(view, R.id.easy_dialog_button_negative, false);
            int padding4dp = DensityUtils.dp2px(getContext(), 4.0F);
            int padding20dp = DensityUtils.dp2px(getContext(), 20.0F);
            // With no title, the top padding is 4dp instead of 20dp.
            if (TextUtils.isEmpty(title)) {
                ViewUtils.setVisible(view, R.id.easy_dialog_title, false);
                // 没有标题时调整一下上下间距
                ViewUtils.setPadding(view, R.id.easy_dialog_layout, 0, padding4dp, 0, padding4dp);
                ViewUtils.setPadding(view, R.id.easy_dialog_content_scrollview, 0, 0, 0, 0);
            } else {
                ViewUtils.setVisible(view, R.id.easy_dialog_title, true);
                // 有标题时显示标题并调整上下间距
                ViewUtils.setPadding(view, R.id.easy_dialog_layout, 0, padding20dp, 0, padding4dp);
                ViewUtils.setPadding(view, R.id.easy_dialog_content_scrollview, 0, padding4dp, 0, 0);
            }
            ViewUtils.setVisible(view, R.id.easy_dialog_content, false);
            LinearLayout contentLayout = ViewUtils.findView(view, R.id.easy_dialog_content_layout);
            contentLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < items.length; i++) {
                CharSequence itemText = items[i];
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.easy_dialog_list_item_layout, null);
                ViewUtils.setText(itemView, R.id.easy_dialog_list_item_content, itemText);
                // The row's index is stored as a tag so the shared click code can tell the rows
                // apart.
                itemView.setTag(R.id.easy_dialog_list_item_content, i);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            // Reads the Integer tag back through its string form; the listener
                            // gets the 0-based item index as which.
                            int index = Integer.parseInt(v.getTag(R.id.easy_dialog_list_item_content).toString());
                            itemListener.onClick(FanjianDialogFragment.this, index);
                        }
                        dismissAllowingStateLoss();
                    }
                });
                contentLayout.addView(itemView);
            }
        }

        // "cancelable" set to false stops cancelling even with a cancel listener. It defaults to
        // cancelable.
        setCancelable(getArguments().getBoolean("cancelable", true));

        // The custom view carries all content and buttons; the builder adds none of its own.
        return new AlertDialog.Builder(getContext()).setView(view).create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            // Checks the cancelable flag again. The listener gets 0 as which, the same value as
            // the first item's index.
            if (getArguments().getBoolean("cancelable", true)) {
                cancelListener.onClick(FanjianDialogFragment.this, 0);
            }
        }
    }

    /**
     * 取消显示
     */
    public static void dismissIfShowing(EasyActivity context) {
        if (context == null) {
            return;
        }
        // 销毁fragment
        FragmentManager fm = context.getSupportFragmentManager();
        // Only the instance under the latest tag is found; instances shown earlier keep older
        // tags.
        Fragment f = fm.findFragmentByTag(FanjianDialogFragment.fragmentTag);
        if (f != null && f instanceof FanjianDialogFragment) {
            FanjianDialogFragment d = (FanjianDialogFragment) f;
            // Dismisses only when a dialog exists and is on screen.
            if (d.getDialog() != null) {
                if (d.getDialog().isShowing()) {
                    d.dismissAllowingStateLoss();
                }
            }
        }
    }

    /**
     * which is a DialogInterface button constant for buttons, the item index in list mode, or 0
     * for a cancel.
     */
    public static interface OnDialogClickListener {
        public void onClick(FanjianDialogFragment fragmentDialog, int which);
    }
}
