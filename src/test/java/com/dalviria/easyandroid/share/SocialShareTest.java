/*
 * Checks how SocialShare and the Umeng-based ShareUtils build share text, choose platforms, save
 * share images and join a QR card onto a picture. Preferences such as share_topic and
 * share_with_link change the output, so the tests set them between assertions. The install and
 * waitUntil helpers come from EasySettingActivityTest.
 */
package com.dalviria.easyandroid.share;

import static com.dalviria.easyandroid.ui.EasySettingActivityTest.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.helper.PreferenceUtils;
import com.dalviria.easyandroid.qrcode.QrCodeUtils;
import com.dalviria.easyandroid.util.umeng.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialShareTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void shareTextJoinsTopicTextAndLink() {
        // With no topic set, the text is the message, a space, a newline and the link.
        assertEquals("hi \nhttp://a", SocialShare.buildShareText(app, "hi", "http://a"));
        PreferenceUtils.putString(app, "share_topic", "繁简");
        UMWeb web = new UMWeb("http://a", "T", "", null);
        // A share_topic preference prefixes "#topic# ". For a UMWeb, the title stands in for the
        // message.
        assertEquals("#繁简# T \nhttp://a", ShareUtils.buildShareText(app, web));
        PreferenceUtils.putString(app, "share_with_link", "0");
        // share_with_link "0" drops the link but keeps the trailing " \n".
        assertEquals("#繁简# hi \n", SocialShare.buildShareText(app, "hi", "http://a"));
        assertEquals("#繁简# T \n", ShareUtils.buildShareText(app, web));
    }

    @Test
    public void platformsAndImagePathsDependOnImages() {
        SHARE_MEDIA[] few = {SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN};
        // With no images, both helpers offer exactly QQ, QZONE and WEIXIN. With images, the list
        // grows and its fifth entry is SINA.
        assertArrayEquals(few, SocialShare.getShareMedias(app, 0));
        assertArrayEquals(few, ShareUtils.getDisplayPlatforms(app, 0));
        assertEquals(SHARE_MEDIA.SINA, SocialShare.getShareMedias(app, 1)[4]);
        assertEquals(SHARE_MEDIA.SINA, ShareUtils.getDisplayPlatforms(app, 2)[4]);
        UMImage thumb = new UMImage(app, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // The thumbnail bitmap is written to a file, and that file's path comes first in the list.
        assertTrue(new File(ShareUtils.getShareImagePaths(app, new UMWeb("http://a", "T", "", thumb)).get(0)).exists());
    }

    @Test
    public void qrCardIsJoinedOrLaidOverAtEachPosition() {
        // The card's height at width 200, measured on its own to predict the height of the joined
        // pictures.
        int qr = QrCodeUtils.createQrCodeBitmapSized(app, "扫码", "http://a", 200, 20, Color.WHITE).getHeight();
        // position, height, colour at the top and at the bottom (the source is red, the card white)
        int[][] cases = {{-2, 400 + qr, Color.RED, Color.WHITE}, {2, 400 + qr, Color.WHITE, Color.RED},
                {-1, 400, Color.RED, Color.WHITE}, {1, 400, Color.WHITE, Color.RED}};
        for (int[] c : cases) {
            // A fresh red source for each case, so no case sees another's drawing.
            Bitmap source = Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888);
            source.eraseColor(Color.RED);
            Bitmap card = SocialShare.composeQrCode(app, "扫码", "http://a", source, c[0], 20, Color.WHITE);
            assertEquals(c[1], card.getHeight());
            // x = 100 is the horizontal centre of the 200-wide picture, which keeps the sample on
            // the card or source rather than at an edge.
            assertEquals("top " + c[0], c[2], card.getPixel(100, 0));
            assertEquals("bottom " + c[0], c[3], card.getPixel(100, card.getHeight() - 1));
        }
    }

    @Test
    public void shareUtilsUsesUmengOnlyWhenEnabledAndConfigured() throws Exception {
        EasyActivity activity = Robolectric.buildActivity(EasyActivity.class).setup().get();
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        // Registers a package that accepts plain-text ACTION_SEND, so a system share target
        // exists.
        install("share.app", send);
        UMWeb web = new UMWeb("http://a", "T", "D", null);
        ShareUtils.share(activity, SHARE_MEDIA.WEIXIN, web, null);
        // Even with that target, sharing to WEIXIN before Umeng is enabled ends in the "not
        // installed" toast. The toast is awaited because it may arrive later.
        waitUntil(() -> app.getString(R.string.social_weixin_not_install).equals(ShadowToast.getTextOfLatestToast()));
        PreferenceUtils.putString(app, "social_enable", "1");
        PreferenceUtils.putString(app, "social_weixin_appid", "wx1");
        ShareUtils.share(activity, SHARE_MEDIA.WEIXIN, web, null);
        // Once social_enable and a WeChat app id are set, the Umeng path is taken, and it fails
        // with the share-error toast.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.social_share_error)));
    }
}
