/*
 * Shows one image in a translucent, dimmed dialog with a close control; tapping the image starts
 * the stored type/action through EasyTypeAction. Setters fill the args bundle, and showInActivity
 * first dismisses any instance still showing under the shared tag, then sets the arguments and
 * commits the fragment under a new millisecond tag. onCreateDialog reads only those arguments, and
 * the cancel listener is reached both from the close control and from a system cancel.
 */
package com.dalviria.easyandroid.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.bind.ViewUtils;
import com.dalviria.easyandroid.helper.LogUtils;
import com.dalviria.easyandroid.helper.image.ImageLoader;
import com.dalviria.easyandroid.helper.system.ActivityUtils;

import java.util.Set;

/**
 * 通用类型对话框
 */
public class EasyTypeImageDialogFragment extends AppCompatDialogFragment {
    /**
     * which is always BUTTON_NEUTRAL, from the close control or from a cancel.
     */
    public interface ImageClickListener {
        void onClick(EasyTypeImageDialogFragment dialog, int which);
    }
    /**
     * Shared by all instances and replaced on each show, so it names the most recent image dialog.
     */
    public static String tag = "EasyTypeImageDialogFragment";
    protected Bundle args = new Bundle();
    protected ImageClickListener cancelListener;
    public static EasyTypeImageDialogFragment newInstance() {
        return new EasyTypeImageDialogFragment();
    }
    /**
     * 点击非按钮区域是否响应取消事件，默认允许取消
     */
    public EasyTypeImageDialogFragment allowCancel(boolean allowCancel) {
        args.putBoolean("cancelable", allowCancel);
        return this;
    }
    public EasyTypeImageDialogFragment setAction(String action) {
        args.putString("action", action);
        return this;
    }
    public EasyTypeImageDialogFragment setActionArgs(String actionArgs) {
        args.putString("args", actionArgs);
        return this;
    }
    /**
     * Passed to ImageLoader as it is, without any URL check.
     */
    public EasyTypeImageDialogFragment setImage(String image) {
        args.putString("img", image);
        return this;
    }
    public EasyTypeImageDialogFragment setType(String type) {
        args.putString("type", type);
        return this;
    }
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs on back press or outside touch only while cancelling is allowed.
        if (cancelListener != null && getArguments().getBoolean("cancelable", true)) {
            cancelListener.onClick(this, DialogInterface.BUTTON_NEUTRAL);
        }
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.easy_dialog_type_image_layout, null);
        ImageLoader.with(getContext()).load(getArguments().getString("img")).into(ViewUtils.findView(v, R.id.easy_dialog_img));
        ViewUtils.setOnClickListener(v, R.id.easy_dialog_del, new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // The close control obeys the cancelable flag for the listener but dismisses in
                // any case, so with allowCancel(false) it closes without calling the listener.
                if (cancelListener != null && getArguments().getBoolean("cancelable", true)) {
                    cancelListener.onClick(EasyTypeImageDialogFragment.this, DialogInterface.BUTTON_NEUTRAL);
                }
                dismissAllowingStateLoss();
            }
        });
        ViewUtils.setOnClickListener(v, R.id.easy_dialog_img, new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // Starts the action only when type and action are both non-empty, and leaves the
                // dialog open.
                if (!TextUtils.isEmpty(getArguments().getString("type")) && !TextUtils.isEmpty(getArguments().getString("action"))) {
                    EasyTypeAction.startAction(getActivity(), getArguments().getString("title"), getArguments().getString("type"), getArguments().getString("action"), getArguments().getString("args"));
                }
            }
        });
        // Blocks back press and outside touch after allowCancel(false); the close control still
        // works.
        setCancelable(getArguments().getBoolean("cancelable", true));
        // The dialog's look comes from the EasyAndroid translucent, dim-enabled style rather than
        // an AlertDialog frame.
        AppCompatDialog dialog = new AppCompatDialog(getContext(), R.style.EasyAndroid_Dialog_Translucent_BackgroundDimEnabled);
        dialog.setContentView(v);
        return dialog;
    }

    /**
     * Reaches only the dialog under the current tag and dismisses it only while it is showing; a
     * null activity is ignored.
     */
    public static void dismissIfShowing(EasyActivity activity) {
        if (activity != null) {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            if (fragment != null && fragment instanceof EasyTypeImageDialogFragment) {
                EasyTypeImageDialogFragment dialog = (EasyTypeImageDialogFragment) fragment;
                if (dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                    dialog.dismissAllowingStateLoss();
                }
            }
        }
    }

    /**
     * 设置取消事件
     */
    public EasyTypeImageDialogFragment setCancelListener(ImageClickListener onCancelListener) {
        this.cancelListener = onCancelListener;
        // Turns cancelling back on; whichever of this and allowCancel is called last decides the
        // flag.
        args.putBoolean("cancelable", true);
        return this;
    }
    public void showInActivity(EasyActivity activity) {
        if (ActivityUtils.isActivityInvalid(activity)) {
            return;
        }
        // Closes the previously shown image dialog, found through the old tag, before the tag is
        // replaced, so a new show replaces the one before.
        dismissIfShowing(activity);
        tag = System.currentTimeMillis() + "";
        // Resolves "Id" keys like the other dialogs; none of this class's setters stores such a
        // key.
        Set<String> keys = args.keySet();
        for (String key : keys) {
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
            // Synchronous commit, so the new tag finds the fragment at once; exceptions are
            // logged, not rethrown.
            ft.commitNowAllowingStateLoss();
        } catch (Exception e) {
            LogUtils.error(e, e.getMessage());
        }
    }
}
