/*
 * Handles taps on the Umeng share board opened by SharePermissionCallback, reading the activity,
 * text, link and image paths straight from that callback's fields. Each tap ends in one
 * SocialShare action: a platform share, a clipboard copy, an image save, or a platform-free share
 * through the system chooser.
 */
package com.dalviria.easyandroid.share;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.helper.system.ClipboardUtils;

class ShareBoardClickListener implements ShareBoardlistener {

    final SharePermissionCallback owner;

    ShareBoardClickListener(SharePermissionCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
        // A non-null media means a platform icon was tapped, so the built text is both copied to
        // the clipboard and shared. Custom buttons arrive with a null media and are matched by the
        // keyword given to addButton in SharePermissionCallback; an unmatched keyword does
        // nothing.
        if (share_media != null) {
            ClipboardUtils.copy(owner.activity, SocialShare
                    .buildShareText(owner.activity, owner.text, owner.link));
            SocialShare.shareContent(owner.activity,
                    owner.text, owner.link, owner.imagePaths, share_media);
        } else if (snsPlatform != null && snsPlatform.mKeyword.equals("social_copy_link")) {
            ToastUtils.show(owner.activity, R.string.social_copy_link_success);
            ClipboardUtils.copy(owner.activity, SocialShare
                    .buildShareText(owner.activity, owner.text, owner.link));
        } else if (snsPlatform != null && snsPlatform.mKeyword.equals("social_save_image")) {
            SocialShare.saveImagesToGallery(owner.activity, owner.imagePaths);
        } else  if (snsPlatform != null && snsPlatform.mKeyword.equals("social_more")) {
            SocialShare.shareContent(owner.activity, owner.text,
                    owner.link, owner.imagePaths, null);
        }
    }

}
