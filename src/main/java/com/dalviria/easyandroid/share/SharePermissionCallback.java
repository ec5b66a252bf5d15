/*
 * Receives the storage-permission result requested by SocialShare.shareWithPermission and carries
 * that call's four share arguments. On denial it hides the loading dialog and shows the rationale
 * toast. On grant it either opens a Umeng share board, listing platforms from getShareMedias plus
 * custom buttons whose taps ShareBoardClickListener handles, or goes straight to
 * SocialShare.shareContent with no platform.
 */
package com.dalviria.easyandroid.share;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.dialog.LoadingDialogFragment;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.helper.PreferenceUtils;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.helper.system.AppInfoUtils;

import java.util.List;

final class SharePermissionCallback implements EasyPermission.PermissionCallback{

    /**
     * These fields are package-private and set once, so ShareBoardClickListener can read the same
     * share arguments when the board is tapped later.
     */
    final EasyActivity activity;

    final String text;

    final String link;

    final List imagePaths;

    SharePermissionCallback(EasyActivity activity, String text, String link, List imagePaths) {
        this.activity = activity;
        this.text = text;
        this.link = link;
        this.imagePaths = imagePaths;
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        LoadingDialogFragment.hide(activity);
        ToastUtils.show(activity, R.string.easypermission_rationale_dialog_message);
    }//权限申请被拒绝

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        LoadingDialogFragment.hide(activity);
        // The board is used unless the UMENG_CHANNEL metadata equals google, ignoring case. A
        // google build still gets the board when the preference umeng_share_for_google is exactly
        // 1; for example, channel Google with the preference unset skips to shareContent.
        if (!"google".equalsIgnoreCase(AppInfoUtils.getMetaData(activity, "UMENG_CHANNEL"))
                || TextUtils.equals(PreferenceUtils.getString(activity, "umeng_share_for_google", ""), "1")) {
            ShareAction shareAction = new ShareAction(activity).withText(this.text).setDisplayList(
                    SocialShare.getShareMedias(activity, this.imagePaths == null ? 0 : this.imagePaths.size()));
            // Copy link is offered only for a non-empty http or https link, save image only when
            // paths exist, and more always. These keyword strings must match the ones tested in
            // ShareBoardClickListener.
            if (!TextUtils.isEmpty(this.link) && URLUtil.isNetworkUrl(this.link)) {
                shareAction.addButton(activity.getString(R.string.social_copy_link),
                        "social_copy_link", "social_copy_link", "social_copy_link");
            }
            if (this.imagePaths != null && this.imagePaths.size() > 0) {
                shareAction.addButton(activity.getString(R.string.social_save_image),
                        "social_save_image", "social_save_image", "social_save_image");
            }
            shareAction.addButton(activity.getString(R.string.social_more),
                    "social_more", "social_more", "social_more");
            shareAction.setShareboardclickCallback(new ShareBoardClickListener(this));
            shareAction.open(new ShareBoardConfig().setCancelButtonVisibility(false));
        } else {
            SocialShare.shareContent(activity, this.text, this.link, this.imagePaths, null);
        }
    }//权限申请成功

}
