/*
 * Wraps the Umeng social SDK: platform keys from config, install and configuration checks, share
 * text and image paths, and the share itself. shareWithStoragePermission is the board entry point,
 * going through ShareStoragePermissionCallback. share sends to one platform through ShareAction
 * when the social_enable config is "1" and the platform has an app id, and otherwise falls back to
 * SocialShare with plain text and images. initPlatformConfig registers the keys the SDK calls rely
 * on, and onActivityResult and release forward activity calls to UMShareAPI.
 */
package com.dalviria.easyandroid.util.umeng;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;
import com.dalviria.easyandroid.ChannelUtils;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.helper.ConfigUtils;
import com.dalviria.easyandroid.helper.PreferenceUtils;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.helper.text.ShareTextBuilder;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.EasyHttpCookie;
import com.dalviria.easyandroid.helper.system.AppInstallUtils;
import com.dalviria.easyandroid.share.SocialShare;
import com.dalviria.easyandroid.util.encryption.Encryptor;

import java.util.ArrayList;
import java.util.List;

public class ShareUtils {

	/**
	 * Requests WRITE_EXTERNAL_STORAGE; the callback decides what is shown once the user answers.
	 */
	public static void shareWithStoragePermission(final EasyActivity activity,
			BaseMediaObject object, final UMShareListener listener) {
		EasyPermission.with(activity)
				.permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
				.request(new ShareStoragePermissionCallback(activity, object, listener));
	}

	/**
	 * Platforms other than QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA, FACEBOOK and TWITTER always
	 * count as installed. When a checked package is missing, a toast naming the app is shown as a
	 * side effect before false is returned.
	 */
	public static boolean isPlatformInstalled(Context context,
			SHARE_MEDIA platform) {
		boolean installed = true;
		if (SHARE_MEDIA.QQ == platform || SHARE_MEDIA.QZONE == platform) {// QQ
			if (!AppInstallUtils.isInstalled(context, "com.tencent.mobileqq")) {
				installed = false;
				ToastUtils.show(context, R.string.social_qq_not_install);
			}
		} else if (SHARE_MEDIA.WEIXIN == platform
				|| SHARE_MEDIA.WEIXIN_CIRCLE == platform) {// 微信
			if (!AppInstallUtils.isInstalled(context, "com.tencent.mm")) {
				installed = false;
				ToastUtils.show(context, R.string.social_weixin_not_install);
			}
		} else if (SHARE_MEDIA.SINA == platform) {// 新浪微博
			if (!AppInstallUtils.isInstalled(context, "com.sina.weibo")) {
				installed = false;
				ToastUtils.show(context, R.string.social_weibo_not_install);
			}
		} else if (SHARE_MEDIA.FACEBOOK == platform) {// facebook
			if (!AppInstallUtils.isInstalled(context, "com.facebook.katana")) {
				installed = false;
				ToastUtils.show(context, R.string.social_facebook_not_install);
			}
		} else if (SHARE_MEDIA.TWITTER == platform) {// twitter
			if (!AppInstallUtils.isInstalled(context, "com.twitter.android")) {
				installed = false;
				ToastUtils.show(context, R.string.social_twitter_not_install);
			}
		}
		return installed;
	}

	public static String getShareTitle(Context context) {
		return ConfigUtils.getConfig(context, "social_share_title");
	}

	public static String getShareDescription(Context context) {
		return ConfigUtils.getConfig(context, "social_share_description");
	}

	/**
	 * Sets auth on user-info fetch and registers id and secret per platform, secrets read through
	 * ConfigUtils.getSecret rather than getConfig. The QQ file provider authority is the package
	 * name plus ".fileprovider", so it has to match a FileProvider authority the app declares.
	 */
	public static void initPlatformConfig(Context context) {
		UMShareAPI.get(context).setShareConfig(new UMShareConfig()
				.isNeedAuthOnGetUserInfo(true));
		PlatformConfig.setQQZone(
				ConfigUtils.getConfig(context, "social_qq_appid"),
				ConfigUtils.getSecret(context, "social_qq_appsecret"));
		PlatformConfig.setQQFileProvider(context.getPackageName()
				+ ".fileprovider");
		PlatformConfig.setWeixin(
				ConfigUtils.getConfig(context, "social_weixin_appid"),
				ConfigUtils.getSecret(context, "social_weixin_appsecret"));
		PlatformConfig.setSinaWeibo(
				ConfigUtils.getConfig(context, "social_sina_appid"),
				ConfigUtils.getSecret(context, "social_sina_appsecret"),
				"https://sns.whalecloud.com/sina2/callback");
	}

	/**
	 * If social_enable is not exactly "1" or the platform has no app id, the SDK is bypassed and
	 * SocialShare receives the text, images and the platform.
	 */
	public static void share(EasyActivity activity, SHARE_MEDIA platform,
			BaseMediaObject object, UMShareListener listener) {
		if (TextUtils.equals(ConfigUtils.getConfig(activity, "social_enable"),
				"1") && isPlatformConfigured(activity, platform)) {
			ShareAction action = new ShareAction(activity)
					.setPlatform(platform).setCallback(
							wrapShareListener(activity, listener));
			// A null object, or a type other than the four below, builds the action but never
			// reaches share(), so nothing is sent.
			if (object != null) {
				if (object instanceof UMWeb) {
					// For SINA a UMWeb is sent as its thumbnail image with the full built text,
					// URL included, instead of as the UMWeb itself.
					if (platform == SHARE_MEDIA.SINA) {
						action.withMedia(object.getThumbImage()).withText(
								buildShareText(activity, object)).share();
					} else {
						action.withMedia((UMWeb) object)
								.withText(object.getTitle()).share();
					}
				} else if (object instanceof UMImage) {
					action.withMedia((UMImage) object)
							.withText(object.getTitle()).share();
				} else if (object instanceof UMVideo) {
					action.withMedia((UMVideo) object)
							.withText(object.getTitle()).share();
				} else if (object instanceof UMusic) {
					action.withMedia((UMusic) object)
							.withText(object.getTitle()).share();
				}
			}
		} else {
			SocialShare.shareContent(activity, buildShareText(activity, object), null,
					getShareImagePaths(activity, object), platform);
		}
	}

	/**
	 * Example: with share_topic "news", title "A", description "B", share_with_link unset
	 * (defaulting to "1") and a UMWeb, the text is "#news# A \nB \n" followed by the URL. Empty
	 * parts are skipped, and a null object appends nothing.
	 */
	public static String buildShareText(Context context, BaseMediaObject object) {
		ShareTextBuilder textBuilder = new ShareTextBuilder();
		if (object != null) {
			String shareTopic = PreferenceUtils.getString(context,
					"share_topic", "");
			if (!TextUtils.isEmpty(shareTopic)) {
				textBuilder.append("#" + shareTopic + "# ");
			}
			if (!TextUtils.isEmpty(object.getTitle())) {
				textBuilder.append(object.getTitle() + " \n");
			}
			if (!TextUtils.isEmpty(object.getDescription())) {
				textBuilder.append(object.getDescription() + " \n");
			}
			boolean shareWithLink = TextUtils.equals("1", PreferenceUtils
					.getString(context, "share_with_link", "1"));
			if (object instanceof UMWeb && shareWithLink) {
				textBuilder.append(object.toUrl());
			}
		}
		return textBuilder.toString();
	}

	/**
	 * Does nothing, and never calls the listener, when activity or platform is null or the
	 * platform's app is missing; isPlatformInstalled shows the toast then.
	 */
	public static void getPlatformInfo(Activity activity,
			SHARE_MEDIA platform, UMAuthListener listener) {
		if (activity != null && platform != null
				&& isPlatformInstalled(activity, platform)) {
			UMShareAPI.get(activity).getPlatformInfo(activity, platform,
					listener);
		}
	}

	/**
	 * Forward the activity's onActivityResult here so UMShareAPI receives the results of its login
	 * and share screens; a null activity is ignored.
	 */
	public static void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent data) {
		if (activity != null) {
			UMShareAPI.get(activity).onActivityResult(requestCode, resultCode,
					data);
		}
	}

	public static void release(Activity activity) {
		if (activity != null) {
			UMShareAPI.get(activity).release();
		}
	}

	/**
	 * Only checks that the app id is non-empty, not the secret; platforms not listed count as
	 * configured.
	 */
	public static boolean isPlatformConfigured(Context context,
			SHARE_MEDIA platform) {
		if (SHARE_MEDIA.QQ == platform || SHARE_MEDIA.QZONE == platform) {// QQ
			if (TextUtils
					.isEmpty(ConfigUtils.getConfig(context, "social_qq_appid"))) {
				return false;
			}
		} else if (SHARE_MEDIA.WEIXIN == platform
				|| SHARE_MEDIA.WEIXIN_CIRCLE == platform) {// 微信
			if (TextUtils.isEmpty(ConfigUtils.getConfig(context,
					"social_weixin_appid"))) {
				return false;
			}
		} else if (SHARE_MEDIA.SINA == platform) {// 新浪微博
			if (TextUtils.isEmpty(ConfigUtils.getConfig(context,
					"social_sina_appid"))) {
				return false;
			}
		} else if (SHARE_MEDIA.FACEBOOK == platform) {// facebook
			if (TextUtils.isEmpty(ConfigUtils.getConfig(context,
					"social_facebook_appid"))) {
				return false;
			}
		} else if (SHARE_MEDIA.TWITTER == platform) {// twitter
			if (TextUtils.isEmpty(ConfigUtils.getConfig(context,
					"social_twitter_appid"))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the caller's listener unchanged when one is given. Otherwise it returns a default
	 * that toasts on start and on error (error text plus the throwable's message) and ignores
	 * cancel and result.
	 */
	public static UMShareListener wrapShareListener(final Context context,
			UMShareListener listener) {
		return listener == null ? (new UMShareListener() {
			@Override
			public void onStart(SHARE_MEDIA share_media) {
				ToastUtils.show(context, R.string.social_share_start);
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media) {
			}

			@Override
			public void onResult(SHARE_MEDIA share_media) {
			}

			@Override
			public void onError(SHARE_MEDIA share_media, Throwable throwable) {
				ToastUtils.show(context, context
						.getString(R.string.social_share_error)
						+ throwable.getMessage());
			}
		}) : listener;
	}

	/**
	 * QQ, QZONE and WEIXIN are always listed; WEIXIN_CIRCLE and SINA are added only with at least
	 * one image, so 1 image gives five entries and 0 gives three.
	 */
	public static SHARE_MEDIA[] getDisplayPlatforms(Context context,
			int numberOfImage) {
		List<SHARE_MEDIA> platforms = new ArrayList<>();
		platforms.add(SHARE_MEDIA.QQ);
		platforms.add(SHARE_MEDIA.QZONE);
		platforms.add(SHARE_MEDIA.WEIXIN);
		if (numberOfImage > 0) {
			platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
			platforms.add(SHARE_MEDIA.SINA);
		}
		return platforms.toArray(new SHARE_MEDIA[platforms.size()]);
	}

	/**
	 * Takes a UMWeb's thumbnail or the UMImage itself. An existing local file wins over a URL. The
	 * result is a one-element list, or null when there is no image, no existing file and no http
	 * or https URL.
	 */
	public static List<String> getShareImagePaths(Context context,
			BaseMediaObject object) {
		UMImage image = null;
		if (object instanceof UMWeb && object.getThumbImage() != null) {
			image = object.getThumbImage();
		} else if (object instanceof UMImage) {
			image = (UMImage) object;
		}
		if (image != null && image.asFileImage() != null
				&& image.asFileImage().exists()) {
			List<String> imagePaths = new ArrayList<String>();
			imagePaths.add(image.asFileImage().getAbsolutePath());
			return imagePaths;
		} else if (image != null && image.asUrlImage() != null
				&& URLUtil.isNetworkUrl(image.asUrlImage())) {
			List<String> imagePaths = new ArrayList<String>();
			imagePaths.add(image.asUrlImage());
			return imagePaths;
		}
		return null;
	}

	/**
	 * Joins the share_url preference (with a built-in default), "/", the Encryptor output for the
	 * current time in milliseconds, and "?d=share". EasyHttp then adds uid from the channel's
	 * userId cookie and pkgname, so each call yields a different URL.
	 */
	public static String getShareUrl(Context context) {
		String shareUrl = PreferenceUtils.getString(context, "share_url",
				"http://share.example");
		shareUrl += "/" + Encryptor.encrypt(System.currentTimeMillis() + "")
				+ "?d=share";
		return EasyHttp
				.getUrl(context, shareUrl)
				.param("uid",
						EasyHttpCookie.getCookie(ChannelUtils.getChannel(context), "userId"))
				.param("pkgname", context.getPackageName()).toString();
	}
}
