/*
 * Builds and shows a one-off alert dialog from chained setters. Each setter writes a value into
 * the args Bundle, or a listener into a field, and returns this. showInActivity turns resource-id
 * keys into text, installs args as the fragment arguments and adds the fragment under a fresh tag.
 * onCreateDialog reads those arguments back to inflate and fill a custom layout. Positive,
 * negative and list-item clicks call the matching listener and then dismiss, while a system cancel
 * calls cancelListener; the static tag links showInActivity to dismissDialog.
 */
package com.dalviria.easyandroid.dialog;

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

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.bind.ViewUtils;
import com.dalviria.easyandroid.helper.ConfigUtils;
import com.dalviria.easyandroid.helper.LogUtils;
import com.dalviria.easyandroid.helper.system.ActivityUtils;
import com.dalviria.easyandroid.util.res.DensityUtils;

import java.util.HashSet;
import java.util.List;

/**
 * 此类提供了简易的弹窗功能，方便日常使用。
 *
 * <pre>
 *   使用方法一：
 *   new EasyAlertDialogFragment()
 *      .setTitle("hello")
 *      .setContent("world")
 *      .showInActivity(this);
 *
 *   使用方法二：
 *   EasyAlertDialogFragment dialogFragment = EasyAlertDialogFragment.newInstance();
 *   dialogFragment.setTitle("hello");
 *   dialogFragment.setContent("world");
 *   dialogFragment.showInActivity(this);
 *
 * </pre>
 *
 */
public class EasyAlertDialogFragment extends AppCompatDialogFragment {

    /**
     * Shared by every instance: showInActivity overwrites it with the current time in milliseconds
     * on each show, so dismissDialog looks up only the dialog most recently shown through
     * showInActivity.
     */
    public static String fragmentTag = "EasyAlertDialogFragment";

    /**
     * Listeners are kept in fields, not in args, so they live only as long as this instance.
     * whichButton is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE for the two buttons, 0 for
     * a cancel and the item index for a list item.
     */
    protected ButtonClickListener positiveListener;
    protected ButtonClickListener cancelListener;
    protected ButtonClickListener negativeListener;
    protected ButtonClickListener itemListener;
    /**
     * Collects each setter's value under fixed keys until showInActivity passes it to
     * setArguments; onCreateDialog and onCancel read only getArguments(), so values reach the
     * dialog through showInActivity.
     */
    protected Bundle args = new Bundle();


    public static EasyAlertDialogFragment newInstance() {
        return new EasyAlertDialogFragment();
    }

    /**
     * 关闭当前正在展示的dialog
     */
    public static void dismissDialog(EasyActivity activity) {
        if (activity == null) {
            return;
        }
        // The tag is the one written by the latest showInActivity call, so a dialog shown before
        // that call is not found here.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment != null && fragment instanceof EasyAlertDialogFragment) {
            EasyAlertDialogFragment dialogFragment = (EasyAlertDialogFragment) fragment;
            // Dismisses only a dialog currently on screen; a fragment whose dialog is null or not
            // showing is left as it is.
            if (dialogFragment.getDialog() != null && dialogFragment.getDialog().isShowing()) {
                dialogFragment.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * 设置弹窗展示内容
     *
     * @param message   : 弹窗展示内容
     */
    public EasyAlertDialogFragment setMessage(CharSequence message) {
        return setContent(message);
    }

    /**
     * 设置弹窗展示内容
     */
    public EasyAlertDialogFragment setMessageId(int contentId) {
        return setContentId(contentId);
    }

    /**
     * 设置弹窗展示内容
     *
     * @param content   : 弹窗展示内容
     */
    public EasyAlertDialogFragment setContent(CharSequence content) {
        // Stored under the same key that showInActivity fills from contentId, so when both are set
        // the resource text replaces this value at show time.
        args.putCharSequence("content", content);
        return this;
    }

    /**
     * 设置弹窗展示内容
     */
    public EasyAlertDialogFragment setContentId(int contentId) {
        // The key ends in Id, so showInActivity resolves it with getString and writes the text
        // under content.
        args.putInt("contentId", contentId);
        return this;
    }

    /**
     * 设置弹窗展示内容大小
     */
    public EasyAlertDialogFragment setTextSize(int unit, int size) {
        // unit is a TypedValue complex unit such as COMPLEX_UNIT_SP. onCreateDialog applies this
        // only when size is above 0, and applies it after the automatic shrink for long content,
        // so it wins over that shrink.
        args.putInt("textSize", size);
        args.putInt("textUnit", unit);
        return this;
    }

    /**
     * 设置弹窗标题
     *
     * @param title : 弹窗标题
     */
    public EasyAlertDialogFragment setTitle(CharSequence title) {
        args.putCharSequence("title", title);
        return this;
    }

    /**
     * 设置弹窗标题
     *
     * @param titleId : 弹窗标题
     */
    public EasyAlertDialogFragment setTitleId(int titleId) {
        // Resolved to title text at show time, replacing any value given to setTitle.
        args.putInt("titleId", titleId);
        return this;
    }

    /**
     * 设置确定点击事件
     */
    public EasyAlertDialogFragment setPositiveButton(CharSequence positiveText, ButtonClickListener listener) {
        // The button is shown only when this text is non-empty; with a null listener the button
        // still works and just dismisses.
        args.putCharSequence("positiveText", positiveText);
        this.positiveListener = listener;
        return this;
    }

    /**
     * 设置确定点击事件
     */
    public EasyAlertDialogFragment setPositiveButtonId(int positiveTextId, ButtonClickListener listener) {
        args.putInt("positiveTextId", positiveTextId);
        this.positiveListener = listener;
        return this;
    }


    /**
     * 设置是否可取消
     */
    public EasyAlertDialogFragment setCancelableFlag(boolean flag) {
        // The last write to cancelable wins: calling setCancelListener after this sets it back to
        // true.
        args.putBoolean("cancelable", flag);
        return this;
    }

    /**
     * 设置取消事件
     */
    public EasyAlertDialogFragment setCancelListener(ButtonClickListener listener) {
        this.cancelListener = listener;
        // Forcing cancelable to true lets onCancel reach the listener; a later
        // setCancelableFlag(false) turns off both cancelling and the listener call.
        args.putBoolean("cancelable", true);
        return this;
    }

    /**
     * 设置dialog的位置
     *
     * @param isCenter :true 居中
     *                 :false 左对齐
     */
    public EasyAlertDialogFragment setCenter(boolean isCenter) {
        // When this is never called, onCreateDialog falls back to the config value
        // easy_dialog_gravity_center being exactly "1".
        args.putBoolean("center", isCenter);
        return this;
    }

    /**
     * 设置取消事件
     */
    public EasyAlertDialogFragment setNegativeButton(CharSequence negativeText, ButtonClickListener listener) {
        args.putCharSequence("negativeText", negativeText);
        this.negativeListener = listener;
        return this;
    }

    /**
     * 设置内容
     */
    public EasyAlertDialogFragment setItems(List<CharSequence> items, ButtonClickListener listener) {
        // items must not be null; it is copied into an array and stored under the same items key
        // that the array overload uses.
        args.putCharSequenceArray("items", items.toArray(new CharSequence[items.size()]));
        this.itemListener = listener;
        return this;
    }

    /**
     * 设置内容
     */
    public EasyAlertDialogFragment setItems(CharSequence[] items, ButtonClickListener listener) {
        args.putCharSequenceArray("items", items);
        this.itemListener = listener;
        return this;
    }

    /**
     * 设置是否竖着布局
     *
     * @param isVertical :true 竖着布局
     *                   :false 横着布局
     */
    public EasyAlertDialogFragment setVertical(boolean isVertical) {
        args.putBoolean("vertical", isVertical);
        return this;
    }

    /**
     * 设置取消事件
     */
    public EasyAlertDialogFragment setNegativeButtonId(int negativeTextId, ButtonClickListener listener) {
        args.putInt("negativeTextId", negativeTextId);
        this.negativeListener = listener;
        return this;
    }

    /**
     * 设置内容
     */
    public EasyAlertDialogFragment setItemsId(int itemsId, ButtonClickListener listener) {
        // The key ends in sId, so showInActivity loads it with getStringArray into items,
        // replacing any array set through setItems.
        args.putInt("itemsId", itemsId);
        this.itemListener = listener;
        return this;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Reads cancelable with a default of true, matching onCreateDialog. The arguments are set
        // by showInActivity, and the listener receives 0 as whichButton.
        if (this.cancelListener != null && getArguments().getBoolean("cancelable", true)) {
            this.cancelListener.onButtonClick(this, 0);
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

    /**
     * @param savedInstanceState The last saved instance state of the Fragment,
     *                           or null if this is a freshly created Fragment.
     * @return Return a new Dialog instance to be displayed by the Fragment.
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent, so the view has no parent layout params until the AlertDialog
        // hosts it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.easy_dialog_alert_layout, null);

        // An explicit setCenter value wins. Otherwise centering follows the config value being
        // exactly "1"; any other or missing value gives a left-aligned title and right-aligned
        // horizontal buttons.
        boolean isCenter = getArguments().getBoolean("center", TextUtils.equals(ConfigUtils.getConfig(getContext(), "easy_dialog_gravity_center"), "1"));
        FrameLayout buttonLayout = ViewUtils.findView(view, R.id.easy_dialog_button_layout);
        boolean isVertical = getArguments().getBoolean("vertical", false);
        // Vertical button stacks are always centered, so isCenter affects only the horizontal row
        // and the title.
        if (isVertical) {
            LayoutInflater.from(getContext()).inflate(R.layout.easy_dialog_button_vertical_layout, buttonLayout);
            ViewUtils.setGravity(view, R.id.easy_dialog_button_vertical_layout, Gravity.CENTER);
        } else {
            LayoutInflater.from(getContext()).inflate(R.layout.easy_dialog_button_horizontal_layout, buttonLayout);
            ViewUtils.setGravity(view, R.id.easy_dialog_button_horizontal_layout, isCenter ? Gravity.CENTER : Gravity.RIGHT);
        }

        CharSequence title = getArguments().getCharSequence("title", "");
        // With the "" default, a missing title behaves like an empty one and leaves the layout's
        // title view untouched.
        if (!TextUtils.isEmpty(title)) {
            ViewUtils.setText(view, R.id.easy_dialog_title, title);
            ViewUtils.setGravity(view, R.id.easy_dialog_title, isCenter ? Gravity.CENTER : Gravity.LEFT);
        }

        CharSequence contentStr = getArguments().getCharSequence("content", "");
        if (!TextUtils.isEmpty(contentStr)) {
            ViewUtils.setText(view, R.id.easy_dialog_content, contentStr);
            // Only Spannable content gets LinkMovementMethod, so its clickable spans respond to
            // taps; plain strings keep the default behaviour.
            if (contentStr instanceof Spannable) {
                TextView contentView = ViewUtils.findView(view, R.id.easy_dialog_content);
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // Long content is shrunk. A 250-character message is set to 12dp converted to pixels
            // and passed as COMPLEX_UNIT_PX, so no second scaling happens.
            if (contentStr.length() >= 200) {
                ViewUtils.setTextSize(view, R.id.easy_dialog_content, TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(getContext(), 12.0F));
            }
        }

        int textSize = getArguments().getInt("textSize", 0);
        // Runs after the length-based shrink, so an explicit size from setTextSize overrides it.
        if (textSize > 0) {
            int unit = getArguments().getInt("textUnit", 0);
            ViewUtils.setTextSize(view, R.id.easy_dialog_content, unit, textSize);
        }

        CharSequence positiveText = getArguments().getCharSequence("positiveText", "");
        if (!TextUtils.isEmpty(positiveText)) {
            ViewUtils.setVisible(view, R.id.easy_dialog_button_positive, true);
            ViewUtils.setText(view, R.id.easy_dialog_button_positive, positiveText);
            // The listener runs before dismissAllowingStateLoss, so it still receives the live
            // fragment; the allowing-state-loss variant does not throw when the activity has
            // already saved its state.
            ViewUtils.setOnClickListener(view, R.id.easy_dialog_button_positive, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onButtonClick(EasyAlertDialogFragment.this, DialogInterface.BUTTON_POSITIVE);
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
                        negativeListener.onButtonClick(EasyAlertDialogFragment.this, DialogInterface.BUTTON_NEGATIVE);
                    }

                    dismissAllowingStateLoss();
                }
            });
        }
        /**
         * 设置内容
         */
        CharSequence[] items = getArguments().getCharSequenceArray("items");
        // A list replaces the buttons. Both buttons are hidden even if their text was set, so
        // tapping an item or cancelling are the only ways to close.
        if (items != null && items.length > 0) {
            ViewUtils.setVisible(view, R.id.easy_dialog_button_positive, false);
            ViewUtils.setVisible(view, R.id.easy_dialog_button_negative, false);

            //设置没有确认、取消按钮时 布局的样式
            int smallMargin = DensityUtils.dp2px(getContext(), 4.0F);
            int middleMargin = DensityUtils.dp2px(getContext(), 20.0F);
            // Without a title, the outer layout gets 4dp top and bottom padding and the scroll
            // area gets none. With a title, the top padding grows to 20dp and the scroll area gets
            // 4dp above it.
            if (TextUtils.isEmpty(title)) {//无标题
                ViewUtils.setVisible(view, R.id.easy_dialog_title, false);
                ViewUtils.setPadding(view, R.id.easy_dialog_layout, 0, smallMargin, 0, smallMargin);
                ViewUtils.setPadding(view, R.id.easy_dialog_content_scrollview, 0, 0, 0, 0);
            } else {
                ViewUtils.setVisible(view, R.id.easy_dialog_title, true);
                ViewUtils.setPadding(view, R.id.easy_dialog_layout, 0, middleMargin, 0, smallMargin);
                ViewUtils.setPadding(view, R.id.easy_dialog_content_scrollview, 0, smallMargin, 0, 0);
            }

            // The message text view is hidden and the items go into contentLayout instead, so
            // content set together with items is not shown.
            ViewUtils.setVisible(view, R.id.easy_dialog_content, false);

            LinearLayout contentLayout = ViewUtils.findView(view, R.id.easy_dialog_content_layout);
            contentLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < items.length; i++) {
                final CharSequence content = items[i];

                View contentItemView = LayoutInflater.from(getContext()).inflate(R.layout.easy_dialog_list_item_layout, null);

                ViewUtils.setText(contentItemView, R.id.easy_dialog_list_item_content, content);

                // The index is stored as a view tag keyed by the item text id, and the click
                // handler parses it back; tapping the third row reports whichButton 2.
                contentItemView.setTag(R.id.easy_dialog_list_item_content, i);

                contentItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onButtonClick(EasyAlertDialogFragment.this, Integer.parseInt(v.getTag(R.id.easy_dialog_list_item_content).toString()));
                        }
                        dismissAllowingStateLoss();
                    }
                });

                contentLayout.addView(contentItemView);

            }
        }

        // Cancelable when the flag is true; the flag defaults to true.
        setCancelable(getArguments().getBoolean("cancelable", true));

        // The builder gets only the custom view and sets no title or buttons of its own; all
        // controls live inside the view.
        return new AlertDialog.Builder(getContext())
                .setView(view)
                .create();
    }

    /**
     * 在会话中展示
     */
    public void showInActivity(EasyActivity activity) {

        // Returns silently for an invalid activity, so nothing is shown and the tag keeps its old
        // value.
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }

        EasyAlertDialogFragment.fragmentTag = System.currentTimeMillis() + "";
        //将资源id参数转换为实际内容
        for (String key : new HashSet<>(args.keySet())) {
            if (!TextUtils.isEmpty(key) && key.endsWith("sId")) {
                String newKey = key.substring(0, key.length() - 2);
                args.putCharSequenceArray(newKey, activity.getResources().getStringArray(args.getInt(key, 0)));
            } else if (!TextUtils.isEmpty(key) && key.endsWith("Id")) {
                String newKey = key.substring(0, key.length() - 2);
                args.putCharSequence(newKey, activity.getString(args.getInt(key, 0)));
            }
        }
        setArguments(args);
        try {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, fragmentTag);
            // commitNow runs the transaction synchronously, so the fragment is added before this
            // method returns; the allowing-state-loss form commits even after the activity has
            // saved its state.
            transaction.commitNowAllowingStateLoss();

        } catch (Exception e) {
            // Any failure while adding is only logged, and the caller gets no signal that nothing
            // was shown.
            LogUtils.error(e, e.getMessage());
        }
    }

    /**
     * One callback serves the buttons, the items and cancel; whichButton tells which of them
     * fired.
     */
    public interface ButtonClickListener {
        void onButtonClick(EasyAlertDialogFragment dialog, int whichButton);
    }
}
