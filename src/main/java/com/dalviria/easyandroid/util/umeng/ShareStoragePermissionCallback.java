/*
 * Runs when the storage permission request made by ShareUtils.shareWithStoragePermission finishes,
 * and hides the loading dialog in both outcomes. On grant it does one of two things. For the
 * google channel, unless the umeng_share_for_google preference is "1", it hands the text and
 * images straight to SocialShare. Otherwise it opens the share board, with platforms chosen by
 * image count plus custom buttons. Board taps go to ShareBoardClickListener, which reads this
 * object's fields directly.
 */
package com.dalviria.easyandroid.util.umeng;

import android.text.TextUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.dialog.LoadingDialogFragment;
import com.dalviria.easyandroid.easypermission.EasyPermission.PermissionCallback;
import com.dalviria.easyandroid.helper.PreferenceUtils;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.helper.system.AppInfoUtils;
import com.dalviria.easyandroid.share.SocialShare;

import java.util.List;

final class ShareStoragePermissionCallback implements PermissionCallback {

	/**
	 * Package-private so ShareBoardClickListener can read them after the board opens.
	 */
	final EasyActivity activity;
	final BaseMediaObject object;
	final UMShareListener listener;

	ShareStoragePermissionCallback(EasyActivity activity,
			BaseMediaObject object, UMShareListener listener) {
		super();
		this.activity = activity;
		this.object = object;
		this.listener = listener;
	}

	@Override
	public void onPermissionGranted(int requestCode, List<String> perms) {
		LoadingDialogFragment.hide(activity);
		final List<String> imagePaths = ShareUtils.getShareImagePaths(activity, object);
		// The channel check ignores case; with the preference unset its default "" is not "1", so
		// that channel skips the board.
		if ("google".equalsIgnoreCase(AppInfoUtils.getMetaData(activity, "UMENG_CHANNEL"))
				&& !TextUtils.equals(PreferenceUtils.getString(activity, "umeng_share_for_google", ""), "1")) {
			SocialShare.shareContent(activity, ShareUtils.buildShareText(activity, object), null, imagePaths, null);
		} else {
			// A null image list counts as zero images, which keeps WEIXIN_CIRCLE and SINA off the
			// board (see getDisplayPlatforms).
			ShareAction action = new ShareAction(activity).setDisplayList(ShareUtils.getDisplayPlatforms(activity, imagePaths != null ? imagePaths.size() : 0)).withText(object.getTitle());
			// Only UMWeb gets copy-link, since buildShareText appends a URL only for UMWeb.
			if (object instanceof UMWeb) {
				action.addButton(activity.getString(R.string.social_copy_link), "social_copy_link", "social_copy_link", "social_copy_link");
			}
			// The keyword given here is what ShareBoardClickListener matches on; the board is
			// opened without a cancel button.
			action.addButton(activity.getString(R.string.social_more), "social_more", "social_more", "social_more")
					.setShareboardclickCallback(new ShareBoardClickListener(this, imagePaths)).open(new ShareBoardConfig().setCancelButtonVisibility(false));
		}

	}

	@Override
	public void onPermissionDenied(int requestCode, List<String> perms) {
		// On denial only a toast is shown; the share listener is never called.
		LoadingDialogFragment.hide(activity);
		ToastUtils.show(activity, R.string.easypermission_rationale_dialog_message);
	}

}
