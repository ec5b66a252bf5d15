/*
 * Shows a dialog with one text input field. A chain of setters writes plain values into the args
 * bundle and keeps the button and cancel listeners as fields. showInActivity must run before the
 * dialog is created: it turns each "...Id" resource entry into its text, hands the bundle over as
 * the fragment arguments and adds the fragment at once under a fresh tag. onCreateDialog then
 * reads only those arguments to lay out the title, the edit field and up to two buttons. Each
 * button passes the listener the EditText, so the caller can read what was typed before the dialog
 * closes.
 */
package com.dalviria.easyandroid.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.bind.ViewUtils;
import com.dalviria.easyandroid.helper.ConfigUtils;
import com.dalviria.easyandroid.helper.LogUtils;
import com.dalviria.easyandroid.helper.system.ActivityUtils;
import com.dalviria.easyandroid.helper.system.KeyboardUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 通用输入对话框
 */
public class EasyInputDialogFragment extends AppCompatDialogFragment {
    /**
     * Used by both buttons and by cancel; edit is the dialog's input field, or null when called
     * from onCancel.
     */
    public interface InputClickListener {
        void onClick(EasyInputDialogFragment dialog, EditText edit);
    }
    /**
     * Shared by every instance and overwritten on each showInActivity with the current time in
     * milliseconds, so it names the last dialog shown; before any show it holds the class name.
     */
    public static String tag = "EasyInputDialogFragment";
    /**
     * Collects every setting until showInActivity passes it to setArguments; settings written
     * after onCreateDialog has run do not change the dialog on screen.
     */
    protected Bundle args = new Bundle();
    /**
     * Listeners are plain fields, not part of the bundle, so they live only as long as this
     * instance.
     */
    protected InputClickListener positiveListener;
    protected InputClickListener negativeListener;
    protected InputClickListener cancelListener;
    public static EasyInputDialogFragment newInstance() {
        return new EasyInputDialogFragment();
    }
    /**
     * Prefills the edit field; setContentId wins whenever both are set, because showInActivity
     * writes the resolved text to "content" after all setters have run.
     */
    public EasyInputDialogFragment setContent(CharSequence content) {
        args.putCharSequence("content", content);
        return this;
    }
    public EasyInputDialogFragment setVertical(boolean vertical) {
        args.putBoolean("vertical", vertical);
        return this;
    }
    public EasyInputDialogFragment setTitleId(@StringRes int titleId) {
        args.putInt("titleId", titleId);
        return this;
    }
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs on back press or outside touch, which setCancelable(false) already blocks; the flag
        // check keeps the same rule. edit is passed as null here.
        if (cancelListener != null && getArguments().getBoolean("cancelable", true)) {
            cancelListener.onClick(this, null);
        }
    }
    /**
     * The listeners are plain fields and are lost when the system recreates the fragment, e.g.
     * after a rotation, so a recreated dialog closes instead of showing buttons that do nothing.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated without a parent because the AlertDialog becomes its container through setView.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.easy_dialog_input_layout, null);
        // An explicit setCenter value wins; otherwise the config entry
        // "easy_dialog_gravity_center" must equal "1" to centre, so a missing entry gives left
        // title and right-aligned buttons.
        boolean center = getArguments().getBoolean("center", TextUtils.equals(ConfigUtils.getConfig(getContext(), "easy_dialog_gravity_center"), "1"));
        FrameLayout buttonLayout = ViewUtils.findView(v, R.id.easy_dialog_button_layout);
        // Vertical buttons are always centred; horizontal ones sit centred or on the right
        // depending on center.
        if (getArguments().getBoolean("vertical", false)) {
            LayoutInflater.from(getContext()).inflate(R.layout.easy_dialog_button_vertical_layout, buttonLayout);
            ViewUtils.setGravity(v, R.id.easy_dialog_button_vertical_layout, Gravity.CENTER);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.easy_dialog_button_horizontal_layout, buttonLayout);
            ViewUtils.setGravity(v, R.id.easy_dialog_button_horizontal_layout, center ? Gravity.CENTER : Gravity.RIGHT);
        }
        CharSequence title = getArguments().getCharSequence("title", "");
        // With no title, the title view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(title)) {
            ViewUtils.setText(v, R.id.easy_dialog_title, title);
            ViewUtils.setGravity(v, R.id.easy_dialog_title, center ? Gravity.CENTER : Gravity.LEFT);
        }
        EditText editText = ViewUtils.findView(v, R.id.easy_dialog_edit);
        editText.setText(getArguments().getCharSequence("content", ""));
        editText.setHint(getArguments().getCharSequence("hint", ""));
        // Defaults to 10 lines when setMaxLines was never called.
        editText.setMaxLines(getArguments().getInt("maxLines", 10));
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        CharSequence positiveText = getArguments().getCharSequence("positiveText", "");
        // A button appears only when its text is non-empty, so with neither text set the dialog
        // has no buttons and closes only by cancelling or through dismissIfShowing.
        if (!TextUtils.isEmpty(positiveText)) {
            ViewUtils.setVisible(v, R.id.easy_dialog_button_positive, true);
            ViewUtils.setText(v, R.id.easy_dialog_button_positive, positiveText);
            ViewUtils.setOnClickListener(v, R.id.easy_dialog_button_positive, new View.OnClickListener() {
                @Override
                public void onClick(View v2) {
                    // The listener runs before dismissal, so the EditText still holds the typed
                    // text; with a null listener the button just closes the dialog.
                    if (positiveListener != null) {
                        positiveListener.onClick(EasyInputDialogFragment.this, editText);
                    }
                    // The state-loss variant keeps dismissal from throwing when the activity has
                    // already saved its state.
                    dismissAllowingStateLoss();
                }
            });
        }
        CharSequence negativeText = getArguments().getCharSequence("negativeText", "");
        if (!TextUtils.isEmpty(negativeText)) {
            ViewUtils.setVisible(v, R.id.easy_dialog_button_negative, true);
            ViewUtils.setText(v, R.id.easy_dialog_button_negative, negativeText);
            ViewUtils.setOnClickListener(v, R.id.easy_dialog_button_negative, new View.OnClickListener() {
                @Override
                public void onClick(View v2) {
                    if (negativeListener != null) {
                        negativeListener.onClick(EasyInputDialogFragment.this, editText);
                    }
                    dismissAllowingStateLoss();
                }
            });
        }

        // allowCancel(false) stops cancelling even with a cancel listener, which then never runs.
        setCancelable(getArguments().getBoolean("cancelable", true));

        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setView(v).create();
        // Focus and keyboard are requested only once the dialog is on screen and its window
        // exists.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                focusAndShowKeyboard(editText);
            }
        });
        return alertDialog;
    }

    /**
     * Looks up only the fragment under the current static tag, so an input dialog shown earlier is
     * not reached; a null activity or a dialog that is not showing is left alone.
     */
    public static void dismissIfShowing(EasyActivity activity) {
        if (activity != null) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment instanceof EasyInputDialogFragment) {
                EasyInputDialogFragment dialog = (EasyInputDialogFragment)fragment;
                if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                    dialog.dismissAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Stores only the resource id; showInActivity resolves it into "content".
     */
    public EasyInputDialogFragment setContentId(@StringRes int contentId) {
        args.putInt("contentId", contentId);
        return this;
    }
    public EasyInputDialogFragment setHint(String hint) {
        args.putCharSequence("hint", hint);
        return this;
    }
    /**
     * 点击非按钮区域是否响应取消事件，默认允许取消
     */
    public EasyInputDialogFragment allowCancel(boolean allowCancel) {
        args.putBoolean("cancelable", allowCancel);
        return this;
    }
    public EasyInputDialogFragment setMaxLines(int maxLines) {
        args.putInt("maxLines", maxLines);
        return this;
    }
    /**
     * 设置取消事件
     */
    public EasyInputDialogFragment setCancelListener(InputClickListener onCancelListener) {
        this.cancelListener = onCancelListener;
        // Turns cancelling back on, so setCancelListener after allowCancel(false) re-enables it,
        // while allowCancel(false) afterwards disables the listener again.
        args.putBoolean("cancelable", true);
        return this;
    }
    public EasyInputDialogFragment setNegativeText(CharSequence negativeText, InputClickListener onNegativeListener) {
        args.putCharSequence("negativeText", negativeText);
        this.negativeListener = onNegativeListener;
        return this;
    }
    /**
     * 是否居中显示，否则左右显示
     */
    public EasyInputDialogFragment setCenter(boolean isCenter) {
        args.putBoolean("center", isCenter);
        return this;
    }
    public EasyInputDialogFragment setNegativeTextId(@StringRes int negativeTextId, InputClickListener onNegativeListener) {
        args.putInt("negativeTextId", negativeTextId);
        this.negativeListener = onNegativeListener;
        return this;
    }
    public EasyInputDialogFragment setTitle(CharSequence title) {
        args.putCharSequence("title", title);
        return this;
    }
    public EasyInputDialogFragment setHintId(@StringRes int hintId) {
        args.putInt("hintId", hintId);
        return this;
    }
    public void showInActivity(EasyActivity activity) {
        // Returns silently when ActivityUtils reports the activity invalid.
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        // Each show gets a unique millisecond tag, replacing the shared static one.
        tag = System.currentTimeMillis() + "";
        // Iterates a copy because the loop adds new keys to args while walking it.
        Set<String> keys = new HashSet<>(args.keySet());
        for (String key : keys) {
            // Keys ending in "sId" load a string array: "itemsId" becomes "items", since only the
            // last two characters are cut.
            if (!TextUtils.isEmpty(key) && key.endsWith("sId")) {
                String realKey = key.substring(0, key.length() - 2);
                args.putCharSequenceArray(realKey, activity.getResources().getStringArray(args.getInt(key, 0)));
            } else if (!TextUtils.isEmpty(key) && key.endsWith("Id")) {
                String realKey = key.substring(0, key.length() - 2);
                args.putCharSequence(realKey, activity.getString(args.getInt(key, 0)));
            }
        }
        setArguments(args);
        //防止崩溃
        try {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.add(this, tag);
            // Adds the fragment synchronously so it can be found by tag right afterwards;
            // exceptions from the transaction are logged, not rethrown.
            ft.commitNowAllowingStateLoss();
        } catch (Exception e) {
            LogUtils.error(e, e.getMessage());
        }
    }
    /**
     * A null listener still shows the button, which then only closes the dialog.
     */
    public EasyInputDialogFragment setPositiveText(CharSequence positiveText, InputClickListener onPositiveListener) {
        args.putCharSequence("positiveText", positiveText);
        this.positiveListener = onPositiveListener;
        return this;
    }
    public EasyInputDialogFragment setPositiveTextId(@StringRes int positiveTextId, InputClickListener onPositiveListener) {
        args.putInt("positiveTextId", positiveTextId);
        this.positiveListener = onPositiveListener;
        return this;
    }
    /**
     * Does nothing for a null field; otherwise gives it focus before KeyboardUtils shows the soft
     * keyboard.
     */
    public void focusAndShowKeyboard(EditText editText) {
        if (editText != null) {
            editText.requestFocus();
            KeyboardUtils.showKeyboard(editText);
        }
    }
}
