/*
 * Shows a message dialog with an optional title, text, network image and up to two buttons.
 * Chained setters fill the args bundle, while the listeners stay in fields. showInActivity
 * resolves "...Id" resource entries, sets the bundle as the fragment arguments and commits the
 * fragment at once under a new static tag; onCreateDialog reads only those arguments. The positive
 * button either calls its listener or, when none is set, starts the stored type/action pair
 * through EasyTypeAction, so the dialog can act without any callback. Each listener receives a
 * DialogInterface button constant that tells which path closed the dialog.
 */
package com.dalviria.easyandroid.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.bind.ViewUtils;
import com.dalviria.easyandroid.helper.ConfigUtils;
import com.dalviria.easyandroid.helper.LogUtils;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.helper.system.ActivityUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 通用类型对话框
 */
public class EasyTypeDialogFragment extends AppCompatDialogFragment {
    /**
     * which is BUTTON_POSITIVE or BUTTON_NEGATIVE from the buttons, or BUTTON_NEUTRAL for a
     * cancel.
     */
    public interface TypeClickListener {
        void onClick(EasyTypeDialogFragment dialog, int which);
    }
    /**
     * Shared by all instances and replaced by the show time in milliseconds on each show, so
     * dismissIfShowing finds only the latest dialog.
     */
    public static String tag = "EasyTypeDialogFragment";
    /**
     * Read back through getArguments() in onCreateDialog, so every setting must be in place before
     * showInActivity.
     */
    protected Bundle args = new Bundle();
    protected TypeClickListener negativeListener;
    protected TypeClickListener positiveListener;
    protected TypeClickListener cancelListener;
    public static EasyTypeDialogFragment newInstance() {
        return new EasyTypeDialogFragment();
    }
    /**
     * Overridden by setContentId when both are set, because showInActivity writes the resolved
     * text afterwards.
     */
    public EasyTypeDialogFragment setContent(CharSequence content) {
        args.putCharSequence("content", content);
        return this;
    }
    public EasyTypeDialogFragment setVertical(boolean vertical) {
        args.putBoolean("vertical", vertical);
        return this;
    }
    /**
     * Stored under "args" and passed as the last argument to EasyTypeAction.startAction.
     */
    public EasyTypeDialogFragment setActionArgs(String actionArgs) {
        args.putString("args", actionArgs);
        return this;
    }
    /**
     * Only an http or https address is displayed; any other value, or none, hides the image view.
     */
    public EasyTypeDialogFragment setImage(String image) {
        args.putString("img", image);
        return this;
    }
    /**
     * Together with setAction, used by the positive button only when it has no listener; both must
     * be non-empty.
     */
    public EasyTypeDialogFragment setType(String type) {
        args.putString("type", type);
        return this;
    }
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // BUTTON_NEUTRAL marks a cancel; the flag check matches the setCancelable call in
        // onCreateDialog.
        if (cancelListener != null && getArguments().getBoolean("cancelable", true)) {
            cancelListener.onClick(this, DialogInterface.BUTTON_NEUTRAL);
        }
    }
    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The annotation silences lint's warning about inflating without a parent; setView on the
        // AlertDialog attaches the view.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.easy_dialog_type_layout, null);
        // setCenter wins; otherwise the config entry "easy_dialog_gravity_center" must equal "1"
        // for centred title and buttons.
        boolean center = getArguments().getBoolean("center", TextUtils.equals(ConfigUtils.getConfig(getContext(), "easy_dialog_gravity_center"), "1"));
        FrameLayout buttonLayout = ViewUtils.findView(v, R.id.easy_dialog_button_layout);
        // Vertical buttons are always centred; horizontal ones are centred or on the right.
        if (getArguments().getBoolean("vertical", false)) {
            LayoutInflater.from(getContext()).inflate(R.layout.easy_dialog_button_vertical_layout, buttonLayout);
            ViewUtils.setGravity(v, R.id.easy_dialog_button_vertical_layout, Gravity.CENTER);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.easy_dialog_button_horizontal_layout, buttonLayout);
            ViewUtils.setGravity(v, R.id.easy_dialog_button_horizontal_layout, center ? Gravity.CENTER : Gravity.RIGHT);
        }
        CharSequence title = getArguments().getCharSequence("title", "");
        if (!TextUtils.isEmpty(title)) {
            ViewUtils.setText(v, R.id.easy_dialog_title, title);
            ViewUtils.setGravity(v, R.id.easy_dialog_title, center ? Gravity.CENTER : Gravity.LEFT);
        }
        CharSequence content = getArguments().getCharSequence("content", "");
        // Empty content leaves the layout's own text in place.
        if (!TextUtils.isEmpty(content)) {
            ViewUtils.setText(v, R.id.easy_dialog_content, content);
        }
        String img = getArguments().getString("img");
        // URLUtil.isNetworkUrl accepts only http and https; anything else takes the view out of
        // the layout with GONE.
        if (!TextUtils.isEmpty(img) && URLUtil.isNetworkUrl(img)) {
            ViewUtils.setVisibility(v, R.id.easy_dialog_img, View.VISIBLE);
            ImageLoader.with(getContext()).load(img).into(ViewUtils.findView(v, R.id.easy_dialog_img));
        } else {
            ViewUtils.setVisibility(v, R.id.easy_dialog_img, View.GONE);
        }
        CharSequence positiveText = getArguments().getCharSequence("positiveText", "");
        // The positive button is shown only when its text is non-empty, so without it neither the
        // listener nor the fallback action can run.
        if (!TextUtils.isEmpty(positiveText)) {
            ViewUtils.setVisible(v, R.id.easy_dialog_button_positive, true);
            ViewUtils.setText(v, R.id.easy_dialog_button_positive, positiveText);
            ViewUtils.setOnClickListener(v, R.id.easy_dialog_button_positive, new View.OnClickListener() {
                @Override
                public void onClick(View v2) {
                    // A listener takes priority; the type/action fallback runs only without one,
                    // and neither runs if type or action is empty. Either way the dialog then
                    // closes.
                    if (positiveListener != null) {
                        positiveListener.onClick(EasyTypeDialogFragment.this, DialogInterface.BUTTON_POSITIVE);
                    } else if (!TextUtils.isEmpty(getArguments().getString("type")) && !TextUtils.isEmpty(getArguments().getString("action"))) {
                        // title, type, action and action args are read as Strings from the
                        // arguments; args is null when setActionArgs was never called.
                        EasyTypeAction.startAction(getActivity(), getArguments().getString("title"), getArguments().getString("type"), getArguments().getString("action"), getArguments().getString("args"));
                    }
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
                        // The negative button has no fallback; it reports BUTTON_NEGATIVE if a
                        // listener exists and always closes.
                        negativeListener.onClick(EasyTypeDialogFragment.this, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dismissAllowingStateLoss();
                }
            });
        }

        // allowCancel(false) stops cancelling even with a cancel listener. onCancel still checks
        // the flag before calling it.
        setCancelable(getArguments().getBoolean("cancelable", true));

        return new AlertDialog.Builder(getContext()).setView(v).create();
    }

    /**
     * Finds only the dialog under the current static tag and dismisses it only while it is
     * showing; a null activity is ignored.
     */
    public static void dismissIfShowing(EasyActivity activity) {
        if (activity != null) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment instanceof EasyTypeDialogFragment) {
                EasyTypeDialogFragment dialog = (EasyTypeDialogFragment) fragment;
                if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                    dialog.dismissAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Resolved in showInActivity into "content", overriding setContent.
     */
    public EasyTypeDialogFragment setContentId(@StringRes int contentId) {
        args.putInt("contentId", contentId);
        return this;
    }
    public EasyTypeDialogFragment setTitle(CharSequence title) {
        args.putCharSequence("title", title);
        return this;
    }
    /**
     * 点击非按钮区域是否响应取消事件，默认允许取消
     */
    public EasyTypeDialogFragment allowCancel(boolean allowCancel) {
        args.putBoolean("cancelable", allowCancel);
        return this;
    }
    public EasyTypeDialogFragment setTitleId(@StringRes int titleId) {
        args.putInt("titleId", titleId);
        return this;
    }
    /**
     * 设置取消事件
     */
    public EasyTypeDialogFragment setCancelListener(TypeClickListener onCancelListener) {
        this.cancelListener = onCancelListener;
        // Forces cancelling on; a later allowCancel(false) switches it off again, and the listener
        // then never runs.
        args.putBoolean("cancelable", true);
        return this;
    }
    public EasyTypeDialogFragment setAction(String action) {
        args.putString("action", action);
        return this;
    }
    public EasyTypeDialogFragment setNegativeText(CharSequence negativeText, TypeClickListener onNegativeListener) {
        args.putCharSequence("negativeText", negativeText);
        this.negativeListener = onNegativeListener;
        return this;
    }
    /**
     * 是否居中显示，否则左右显示
     */
    public EasyTypeDialogFragment setCenter(boolean isCenter) {
        args.putBoolean("center", isCenter);
        return this;
    }
    public EasyTypeDialogFragment setNegativeTextId(@StringRes int negativeTextId, TypeClickListener onNegativeListener) {
        args.putInt("negativeTextId", negativeTextId);
        this.negativeListener = onNegativeListener;
        return this;
    }
    /**
     * Leaves positiveListener untouched, so a listener set earlier still wins; without one the
     * button falls back to the type/action launch.
     */
    public EasyTypeDialogFragment setPositiveText(CharSequence positiveText) {
        args.putCharSequence("positiveText", positiveText);
        return this;
    }
    public EasyTypeDialogFragment setPositiveTextId(@StringRes int positiveTextId) {
        args.putInt("positiveTextId", positiveTextId);
        return this;
    }
    public void showInActivity(EasyActivity activity) {
        // Returns silently when ActivityUtils reports the activity invalid.
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        // A new millisecond tag for each show replaces the shared static one.
        tag = System.currentTimeMillis() + "";
        // Copy of the keys, because new keys are put into args during the loop.
        Set<String> keys = new HashSet<>(args.keySet());
        for (String key : keys) {
            // Array keys lose only their last two characters: "namesId" becomes "names".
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
            // Synchronous commit, so the tag lookup works at once; the state-loss variant avoids
            // the saved-state exception, and other failures are only logged.
            ft.commitNowAllowingStateLoss();
        } catch (Exception e) {
            LogUtils.error(e, e.getMessage());
        }
    }
    /**
     * Sets both text and listener; passing a null listener brings back the type/action fallback.
     */
    public EasyTypeDialogFragment setPositiveText(CharSequence positiveText, TypeClickListener onPositiveListener) {
        args.putCharSequence("positiveText", positiveText);
        this.positiveListener = onPositiveListener;
        return this;
    }
    /**
     * The text comes from the resource at show time; the listener is stored now.
     */
    public EasyTypeDialogFragment setPositiveTextId(@StringRes int positiveTextId, TypeClickListener onPositiveListener) {
        args.putInt("positiveTextId", positiveTextId);
        this.positiveListener = onPositiveListener;
        return this;
    }
}
