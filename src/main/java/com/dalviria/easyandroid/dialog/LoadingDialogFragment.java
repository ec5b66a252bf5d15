/*
 * Shows a progress dialog with a message, at most one per activity, found again by its tag. show
 * and hide commit their transactions at once and allow state loss, so they work after
 * onSaveInstanceState and take effect before the next call. The message id travels in the
 * arguments, so a recreated dialog keeps it.
 */
package com.dalviria.easyandroid.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.helper.LogUtils;
import com.dalviria.easyandroid.helper.system.ActivityUtils;
import com.dalviria.easyandroid.util.res.DensityUtils;

/**
 * 加载中对话框
 *
 * <pre>
 *   LoadingDialogFragment.newInstance().show(activity);
 *   LoadingDialogFragment.hide(activity);
 * </pre>
 */
public class LoadingDialogFragment extends AppCompatDialogFragment {

    public static final String TAG = "LoadingDialogFragment";

    /**
     * Collects options until show attaches them as the arguments, so setMessageId must be called
     * before show.
     */
    protected Bundle args = new Bundle();

    public static LoadingDialogFragment newInstance() {
        return new LoadingDialogFragment();
    }

    public LoadingDialogFragment setMessageId(int messageId) {
        args.putInt("messageId", messageId);
        return this;
    }

    /**
     * 展示；已有加载框在展示时不再重复添加
     */
    public void show(FragmentActivity activity) {
        // A second show while one dialog is already up is dropped, even when it has a different
        // message.
        if (ActivityUtils.isActivityInvalid(activity) || activity.getSupportFragmentManager().findFragmentByTag(TAG) != null) {
            return;
        }
        setArguments(args);
        try {
            activity.getSupportFragmentManager().beginTransaction().add(this, TAG).commitNowAllowingStateLoss();
        } catch (Exception e) {
            // A failed commit is logged, not thrown, so showing the dialog never crashes the
            // caller.
            LogUtils.error(e, e.getMessage());
        }
    }

    /**
     * 关闭正在展示的加载框
     */
    public static void hide(FragmentActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment != null) {
            // Removed at once, so a show that follows does not find the closing one.
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int padding = DensityUtils.dp2px(getContext(), 20.0F);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(getContext()));
        TextView messageView = new TextView(getContext());
        messageView.setPadding(padding, 0, 0, 0);
        // Falls back to R.string.loading when no messageId was set; show always sets the
        // arguments, so they are non-null here.
        messageView.setText(getArguments().getInt("messageId", R.string.loading));
        layout.addView(messageView);
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(layout).create();
        // Back still dismisses the dialog; only touches outside it are ignored.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
