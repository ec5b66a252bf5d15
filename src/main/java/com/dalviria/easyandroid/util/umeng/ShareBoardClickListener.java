/*
 * Handles taps on the share board opened by ShareStoragePermissionCallback, reading the activity,
 * media object and listener from that callback. A platform tap goes to ShareUtils.share. The
 * custom buttons are told apart by their keyword: copy-link puts the built share text on the
 * clipboard, and more hands that text and the image paths to SocialShare.
 */
package com.dalviria.easyandroid.util.umeng;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.helper.system.ClipboardUtils;
import com.dalviria.easyandroid.share.SocialShare;

import java.util.List;

class ShareBoardClickListener implements ShareBoardlistener {

	final ShareStoragePermissionCallback owner;
	/**
	 * Image paths from ShareUtils.getShareImagePaths; null when the object has no usable image,
	 * and passed on unchanged.
	 */
	final List imagePaths;

	ShareBoardClickListener(ShareStoragePermissionCallback owner, List imagePaths) {
		super();
		this.owner = owner;
		this.imagePaths = imagePaths;
	}

	@Override
	public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
		// The custom buttons added with addButton arrive with a null SHARE_MEDIA, so the keyword
		// checks below run only for them.
		if (share_media != null) {
			ShareUtils.share(owner.activity, share_media, owner.object, owner.listener);
		} else if (snsPlatform != null
				&& snsPlatform.mKeyword.equals("social_copy_link")) {
			ToastUtils.show(owner.activity, R.string.social_copy_link_success);
			ClipboardUtils.copy(owner.activity, ShareUtils.buildShareText(owner.activity, owner.object));
		} else if (snsPlatform != null
				&& snsPlatform.mKeyword.equals("social_more")) {
			SocialShare.shareContent(owner.activity, ShareUtils.buildShareText(owner.activity, owner.object), null, imagePaths, null);
		}
	}

}
