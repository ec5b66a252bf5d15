/*
 * Collects dialog settings into a Bundle through chained setters and turns them into an
 * AlertDialog when shown. Texts go in under keys such as title or positiveText, resource ids under
 * the same key plus Id, while listeners stay in fields. show turns every Id key into text under
 * the shorter key, attaches the bundle as arguments and adds the fragment under a fresh TAG;
 * onCreateDialog then reads the arguments and adds only the parts that are present. Every button,
 * list item and single-choice tap calls its listener and then dismisses; multi-choice taps only
 * report.
 */
package com.dalviria.easyandroid.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.helper.LogUtils;
import com.dalviria.easyandroid.helper.system.ActivityUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 包装类，链式设置参数，封装AlertDialog的标题、内容、按钮和列表等功能
 * <p>
 * ps:如需封装页面{@link android.app.Dialog}，继承该类即可
 */
public class AppDialogFragment extends AppCompatDialogFragment {
    /**
     * 添加到FragmentManager时使用的tag，每次显示时更新
     */
    public static String TAG = "AppDialogFragment";
    /**
     * Holds every setting until show; its key names drive the text lookup in show and the parts
     * built in onCreateDialog, so a new setter must follow the same naming.
     */
    protected Bundle args = new Bundle();
    /**
     * Listeners are plain fields rather than bundle entries; a text setter and its Id variant
     * write the same field, so whichever is called last supplies the listener.
     */
    protected ButtonListener positiveListener;
    protected ButtonListener negativeListener;
    protected ButtonListener neutralListener;
    /**
     * Shared by plain items and single-choice items; it is called with the tapped index.
     */
    protected ButtonListener itemsListener;
    /**
     * Kept apart from itemsListener because multi-choice taps also report the new checked state
     * and do not close the dialog.
     */
    protected MultiChoiceListener multiChoiceListener;
    /**
     * 按照返回键的监听
     */
    protected ButtonListener cancelListener;

    public static AppDialogFragment newInstance() {
        return new AppDialogFragment();
    }

    /**
     * 显示Dialog，Fragment直接销毁
     */
    public static void dismissIfShowing(EasyActivity activity) {
        if (activity != null) {
            // Looks up only the fragment under the current TAG, which show overwrites each time,
            // so only the most recently shown dialog is found; earlier ones stay open.
            Fragment fragment =
                    activity.getSupportFragmentManager().findFragmentByTag(TAG);
            if (fragment != null && fragment instanceof AppDialogFragment) {
                AppDialogFragment appDialogFragment = (AppDialogFragment) fragment;
                // getDialog is null before onCreateDialog has run, so both checks guard the
                // dismiss; dismissAllowingStateLoss avoids an exception if the activity has
                // already saved its state.
                if (appDialogFragment.getDialog() != null && appDialogFragment.getDialog()
                        .isShowing()) {
                    appDialogFragment.dismissAllowingStateLoss();
                }
            }
        }
    }

    /**
     * 内容
     *
     * @param msg 内容
     */
    public AppDialogFragment setContent(CharSequence msg) {
        args.putCharSequence("content", msg);
        return this;
    }

    /**
     * 内容
     */
    public AppDialogFragment setContentId(int msgId) {
        args.putInt("contentId", msgId);
        return this;
    }

    /**
     * title
     */
    public AppDialogFragment setTitle(CharSequence title) {
        args.putCharSequence("title", title);
        return this;
    }

    /**
     * title
     */
    public AppDialogFragment setTitleId(int titleId) {
        args.putInt("titleId", titleId);
        return this;
    }

    /**
     * 是否可以按返回键退出，会覆盖setCancelListener设置的监听
     */
    public AppDialogFragment allowCancel(boolean cancelable) {
        // Writes the same key as setCancelListener, so the later of the two calls decides:
        // allowCancel(false) after setCancelListener makes the dialog non-cancelable and the
        // listener is never called, while the reverse order turns cancelling back on.
        args.putBoolean("cancelable", cancelable);
        return this;
    }

    /**
     * @param text     文案
     * @param listener 监听器
     */
    public AppDialogFragment setPositiveButton(CharSequence text, ButtonListener listener) {
        args.putCharSequence("positiveText", text);
        positiveListener = listener;
        return this;
    }

    public AppDialogFragment setCancelListener(ButtonListener listener) {
        cancelListener = listener;
        args.putBoolean("cancelable", true);
        return this;
    }

    /**
     * @param textId   文案
     * @param listener 监听器
     */
    public AppDialogFragment setPositiveTextId(int textId, ButtonListener listener) {
        args.putInt("positiveTextId", textId);
        positiveListener = listener;
        return this;
    }

    /**
     * @link #setPositiveTextId(int, ButtonListener)
     */
    public AppDialogFragment setNeutralButtonId(int textId,
                                                ButtonListener neutralListener) {
        args.putInt("neutralTextId", textId);
        this.neutralListener = neutralListener;
        return this;
    }

    /**
     * @link #setPositiveTextId(int, ButtonListener)
     */
    public AppDialogFragment setNegativeButton(CharSequence text,
                                               ButtonListener negativeListener) {
        args.putCharSequence("negativeText", text);
        this.negativeListener = negativeListener;
        return this;
    }

    public AppDialogFragment setMessage(CharSequence msg) {
        return setContent(msg);
    }

    public AppDialogFragment setMessageId(int msgId) {
        return setContentId(msgId);
    }

    public AppDialogFragment setNegativeButtonId(int textId, ButtonListener negativeListener) {
        args.putInt("negativeTextId", textId);
        this.negativeListener = negativeListener;
        return this;
    }

    public AppDialogFragment setItems(CharSequence[] items, ButtonListener itemsListener) {
        args.putCharSequenceArray("items", items);
        this.itemsListener = itemsListener;
        return this;
    }

    public AppDialogFragment setItemsId(int itemArrayId, ButtonListener itemsListener) {
        args.putInt("itemsId", itemArrayId);
        this.itemsListener = itemsListener;
        return this;
    }

    public AppDialogFragment setItems(List<CharSequence> items, ButtonListener itemsListener) {
        // The list is copied into an array because the bundle stores CharSequence arrays; it
        // replaces any array given to the other setItems.
        args.putCharSequenceArray("items", items.toArray(new CharSequence[items.size()]));
        this.itemsListener = itemsListener;
        return this;
    }

    public AppDialogFragment setNeutralButton(CharSequence text,
                                              ButtonListener neutralListener) {
        args.putCharSequence("neutralText", text);
        this.neutralListener = neutralListener;
        return this;
    }

    public AppDialogFragment setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                                  ButtonListener itemsListener) {
        args.putCharSequenceArray("singleChoiceItems", items);
        // checkedItem is one key shared with setSingleChoiceItemsId; onCreateDialog falls back to
        // -1, meaning nothing preselected, when it is absent.
        args.putInt("checkedItem", checkedItem);
        this.itemsListener = itemsListener;
        return this;
    }

    public AppDialogFragment setSingleChoiceItemsId(int itemsId, int checkedItem,
                                                    ButtonListener itemsListener) {
        args.putInt("singleChoiceItemsId", itemsId);
        args.putInt("checkedItem", checkedItem);
        this.itemsListener = itemsListener;
        return this;
    }

    public AppDialogFragment setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                                                 MultiChoiceListener multiChoiceListener) {
        args.putCharSequenceArray("multiChoiceItems", items);
        // checkedItems pairs with the items by position; it may be null, in which case nothing
        // starts checked.
        args.putBooleanArray("checkedItems", checkedItems);
        this.multiChoiceListener = multiChoiceListener;
        return this;
    }

    public AppDialogFragment setMultiChoiceItemsId(int multiChoiceItemsId, boolean[] checkedItems,
                                                   MultiChoiceListener multiChoiceListener) {
        args.putInt("multiChoiceItemsId", multiChoiceItemsId);
        args.putBooleanArray("checkedItems", checkedItems);
        this.multiChoiceListener = multiChoiceListener;
        return this;
    }

    /**
     * 当按返回键取消时响应,注意setCancelable和allowCancel都设置有冲突
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Relies on show having set the arguments; the listener receives which as 0 since no
        // button was pressed.
        if (cancelListener != null && getArguments().getBoolean("cancelable", true)) {
            cancelListener.onButtonClick(this, 0);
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
        // Each part below is added only when its argument is present and non-empty, so an unset
        // title, message or button simply does not appear.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        CharSequence title = getArguments().getCharSequence("title", "");
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        CharSequence content = getArguments().getCharSequence("content", "");
        if (!TextUtils.isEmpty(content)) {
            builder.setMessage(content);
        }
        CharSequence positiveText = getArguments().getCharSequence("positiveText", "");
        if (!TextUtils.isEmpty(positiveText)) {
            // Each button callback runs the listener first and then dismisses, so the listener
            // runs while the dialog is still open; with no listener the button only closes the
            // dialog.
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (positiveListener != null) {
                        positiveListener.onButtonClick(AppDialogFragment.this, which);
                    }
                    dismissAllowingStateLoss();
                }
            });
        }
        CharSequence negativeText = getArguments().getCharSequence("negativeText", "");
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (negativeListener != null) {
                        negativeListener.onButtonClick(AppDialogFragment.this, which);
                    }
                    dismissAllowingStateLoss();
                }
            });
        }
        CharSequence neutralText = getArguments().getCharSequence("neutralText", "");
        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (neutralListener != null) {
                        neutralListener.onButtonClick(AppDialogFragment.this, which);
                    }
                    dismissAllowingStateLoss();
                }
            });
        }
        CharSequence[] items = getArguments().getCharSequenceArray("items");
        if (items != null && items.length > 0) {
            // Tapping a plain list item reports its index, counted from 0, and closes the dialog
            // at once.
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (itemsListener != null) {
                        itemsListener.onButtonClick(AppDialogFragment.this, which);
                    }
                    dismissAllowingStateLoss();
                }
            });
        }
        CharSequence[] singleChoiceItems = getArguments().getCharSequenceArray("singleChoiceItems");
        if (singleChoiceItems != null && singleChoiceItems.length > 0) {
            // A missing checkedItem gives -1, so no row starts selected; the first tap closes the
            // dialog, so the choice cannot be changed afterwards.
            int checkedItem = getArguments().getInt("checkedItem", -1);
            builder.setSingleChoiceItems(singleChoiceItems, checkedItem,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (itemsListener != null) {
                                itemsListener.onButtonClick(AppDialogFragment.this, which);
                            }
                            dismissAllowingStateLoss();
                        }
                    });
        }
        CharSequence[] multiChoiceItems = getArguments().getCharSequenceArray("multiChoiceItems");
        if (multiChoiceItems != null && multiChoiceItems.length > 0) {
            // Either the stored array or null; with null every row starts unchecked.
            boolean[] checkedItems = getArguments().getBooleanArray("checkedItems") != null ?
                    getArguments().getBooleanArray("checkedItems") : null;
            builder.setMultiChoiceItems(multiChoiceItems, checkedItems,
                    new DialogInterface.OnMultiChoiceClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                            // Multi-choice taps only report index and new state; the dialog stays
                            // open until a button or a cancel closes it.
                            if (multiChoiceListener != null) {
                                multiChoiceListener.onChoiceClick(AppDialogFragment.this, which,
                                        isChecked);
                            }
                        }
                    });
        }
        // allowCancel(false) overrides a cancel listener, as documented there.
        setCancelable(getArguments().getBoolean("cancelable", true));
        return builder.create();
    }

    /**
     * 该方法直接添加到FragmentManager中显示；以Id结尾的参数会先解析为对应的资源文案
     */
    public void show(EasyActivity activity) {
        // Returns quietly when ActivityUtils.isActivityInvalid reports the activity unusable, so
        // nothing is shown.
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        // A millisecond timestamp gives each showing its own tag; because TAG is static,
        // dismissIfShowing then targets only this latest dialog.
        TAG = System.currentTimeMillis() + "";
        // Keys are copied first because the loop puts new keys into args while iterating over
        // them.
        Set<String> keys = new HashSet<>(args.keySet());
        for (String key : keys) {
            // Keys ending in sId name string arrays: itemsId becomes items and singleChoiceItemsId
            // becomes singleChoiceItems, since cutting two characters drops the Id and keeps the
            // s.
            if (!TextUtils.isEmpty(key) && key.endsWith("sId")) {
                String nKey = key.substring(0, key.length() - 2);
                args.putCharSequenceArray(nKey,
                        activity.getResources().getStringArray(args.getInt(key, 0)));
            } else if (!TextUtils.isEmpty(key) && key.endsWith("Id")) {
                // Other Id keys name single strings: titleId becomes title, positiveTextId becomes
                // positiveText. Resolved text overwrites any text set directly under the same key,
                // so an Id setter wins over its text setter.
                String nKey = key.substring(0, key.length() - 2);
                args.putCharSequence(nKey,
                        activity.getString(args.getInt(key, 0)));
            }
        }
        // The same bundle instance becomes the arguments, so onCreateDialog and onCancel read the
        // resolved keys from it.
        setArguments(args);
        try {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.add(this, TAG);
            // commitNow adds the fragment immediately, and AllowingStateLoss lets it proceed after
            // the activity saved its state; any exception is only logged, so a failed show is
            // silent to the caller.
            ft.commitNowAllowingStateLoss();
        } catch (Exception e) {
            LogUtils.error(e, e.getMessage());
        }
    }

    /**
     * which is the DialogInterface button constant for buttons, the row index for items, and 0 for
     * a cancel.
     */
    public interface ButtonListener {
        void onButtonClick(AppDialogFragment dialog, int which);
    }

    public interface MultiChoiceListener {
        void onChoiceClick(AppDialogFragment dialog, int which, boolean isChecked);
    }
}
