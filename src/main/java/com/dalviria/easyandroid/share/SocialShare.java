/*
 * Shares text, a link and images from an EasyActivity through Android send intents, and opens QQ,
 * Weibo and WeChat contact pages through EasyTypeAction. shareWithPermission asks for storage
 * permission and hands its arguments to SharePermissionCallback, whose board or fallback ends in
 * shareContent or saveImagesToGallery. Both of those resolve image paths to content URIs on an io
 * thread, downloading network URLs into the image cache first, then hide the loading dialog on the
 * main thread. buildShareText assembles the text used in intents and on the clipboard, and
 * composeQrCode merges a QR code into a bitmap.
 */
package com.dalviria.easyandroid.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyTypeAction;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.dialog.LoadingDialogFragment;
import com.dalviria.easyandroid.easypermission.EasyPermission;
import com.dalviria.easyandroid.helper.ConfigUtils;
import com.dalviria.easyandroid.helper.PreferenceUtils;
import com.dalviria.easyandroid.helper.ToastUtils;
import com.dalviria.easyandroid.helper.text.ShareTextBuilder;
import com.dalviria.easyandroid.helper.storage.CacheUtils;
import com.dalviria.easyandroid.h.k.UriUtils;
import com.dalviria.easyandroid.helper.system.ActivityUtils;
import com.dalviria.easyandroid.helper.system.AppInfoUtils;
import com.dalviria.easyandroid.helper.system.AppInstallUtils;
import com.dalviria.easyandroid.helper.system.ClipboardUtils;
import com.dalviria.easyandroid.http.EasyHttp;
import com.dalviria.easyandroid.http.utils.FileDownloadUtils;
import com.dalviria.easyandroid.qrcode.QrCodeUtils;
import com.dalviria.easyandroid.util.encryption.Encryptor;
import com.dalviria.easyandroid.util.res.DensityUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class SocialShare {

    /**
     * The codes are distinct so each launch can be told apart in its result: SHARE_REQUEST_CODE
     * goes with the chooser in shareContent, and the others go with the matching
     * EasyTypeAction.start call below.
     */
    public final static int SHARE_REQUEST_CODE = 10061;

    public final static int QQ_CHAT_REQUEST_CODE = 10062;

    public final static int QQ_CARD_REQUEST_CODE = 10063;

    public final static int QQ_GROUP_REQUEST_CODE = 10064;

    public final static int WEIXIN_REQUEST_CODE = 10065;

    public final static int WEIBO_REQUEST_CODE = 10066;

    /**
     * 联系QQ
     */
    public static boolean shareToQqCard(final Activity activity, String qqNumber) {
        // An empty argument, null or blank, falls back to the qq_number config value. The method
        // returns false and launches nothing when that is still empty or QQ is not installed;
        // otherwise it returns what EasyTypeAction.start reports.
        if (TextUtils.isEmpty(qqNumber)) {
            qqNumber = ConfigUtils.getConfig(activity, "qq_number");
        }
        if (!TextUtils.isEmpty(qqNumber) && AppInstallUtils.isInstalled(activity, "com.tencent.mobileqq")) {
            return EasyTypeAction.start(activity,
                    "", "action",
                    "mqqapi://card/show_pslcard?src_type=internal&source=sharecard&version=1&uin=" + qqNumber,
                    "pkgname=com.tencent.mobileqq", QQ_CARD_REQUEST_CODE);
        }
        return false;
    }

    /**
     * 联系QQ
     */
    public static boolean chatWithQq(final Activity activity, String qqNumber) {
        // Same fallback and install check as shareToQqCard, but the URI opens a chat with the
        // number instead of its card.
        if (TextUtils.isEmpty(qqNumber)) {
            qqNumber = ConfigUtils.getConfig(activity, "qq_number");
        }
        if (!TextUtils.isEmpty(qqNumber) && AppInstallUtils.isInstalled(activity, "com.tencent.mobileqq")) {
            return EasyTypeAction.start(activity,
                    "", "action",
                    "mqqwpa://im/chat?chat_type=wpa&version=1&uin=" + qqNumber,
                    "pkgname=com.tencent.mobileqq", QQ_CHAT_REQUEST_CODE);
        }
        return false;
    }

    /**
     * 加入QQ群
     */
    public static boolean joinQqGroup(final Activity activity, String qqGroupNumber) {
        if (TextUtils.isEmpty(qqGroupNumber)) {
            qqGroupNumber = ConfigUtils.getConfig(activity, "qq_group_number");
        }
        // The key is read after the fallback, so it belongs to whichever group number is finally
        // used. With a key, the group opens through the bizAgent URL, whose embedded address is
        // already percent-encoded; without one, it opens through the group card URI.
        String qqGroupKey = ConfigUtils.getConfig(activity, "qq_group_key_" + qqGroupNumber);
        if (!TextUtils.isEmpty(qqGroupNumber) && AppInstallUtils.isInstalled(activity, "com.tencent.mobileqq")) {
            if (!TextUtils.isEmpty(qqGroupKey)) {
                return EasyTypeAction.start(activity,
                        "", "action",
                        "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqGroupKey,
                        "pkgname=com.tencent.mobileqq", QQ_GROUP_REQUEST_CODE);
            } else {
                return EasyTypeAction.start(activity,
                        "", "action",
                        "mqqapi://card/show_pslcard?src_type=internal&source=qrcode&version=1&card_type=group&uin=" + qqGroupNumber,
                        "pkgname=com.tencent.mobileqq", QQ_GROUP_REQUEST_CODE);
            }
        }
        return false;
    }

    /**
     * 个人简介
     */
    public static boolean openWeiboProfile(final Activity activity, String uid) {
        if (TextUtils.isEmpty(uid)) {
            uid = ConfigUtils.getConfig(activity, "weibo_id");
        }
        if (!TextUtils.isEmpty(uid) && AppInstallUtils.isInstalled(activity, "com.sina.weibo")) {
            // Unlike the QQ methods, this launches a named Weibo activity by class and passes the
            // uid in the extras string together with the package name.
            return EasyTypeAction.start(activity,
                    "", "class",
                    "com.sina.weibo.page.ProfileInfoActivity",
                    "pkgname=com.sina.weibo&uid=" + uid, WEIBO_REQUEST_CODE);
        }
        return false;
    }

    /**
     * 查找联系人
     */
    public static boolean openWeixinContact(final Activity activity, String name) {
        if (TextUtils.isEmpty(name)) {
            name = ConfigUtils.getConfig(activity, "weixin_name");
        }
        if (!TextUtils.isEmpty(name) && AppInstallUtils.isInstalled(activity, "com.tencent.mm")) {
            // The name is placed on the clipboard before WeChat is opened, because the launch
            // below only starts the app by package and carries no contact data.
            ClipboardUtils.copy(activity, name);
            return EasyTypeAction.start(activity,
                    "微信", "app",
                    "com.tencent.mm",
                    "", WEIXIN_REQUEST_CODE);
        }
        return false;
    }

    /**
     * Nothing is shared here directly. The permission result goes to SharePermissionCallback,
     * which passes these four arguments on to the share board or to shareContent.
     */
    public static void shareWithPermission(final EasyActivity activity,
                                           final String text,
                                           final String link,
                                           final List<String> imagePaths) {
        EasyPermission.with(activity)
                .permissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})
                .request(new SharePermissionCallback(activity, text, link, imagePaths));
    }

    /**
     * 保存图片
     */
    public static void saveImagesToGallery(final EasyActivity activity, final List<String> imagePaths) {
        // defer builds the work at subscription time, so the blocking downloads below run on the
        // io scheduler set by subscribeOn rather than on the caller's thread.
        Observable.defer(new Supplier<ObservableSource<ArrayList<Uri>>>() {
            @Override
            public ObservableSource<ArrayList<Uri>> get() throws Throwable {
                ArrayList<Uri> shareImages = new ArrayList<>();
                if (imagePaths != null && imagePaths.size() > 0) {
                    ArrayList<Uri> imageCache = new ArrayList<>();
                    // Paths are walked from the end and the results reversed again afterwards, so
                    // the URIs keep the input order while empty paths and unresolved files are
                    // dropped. For paths [a, "", b], imageCache becomes [b, a] and shareImages
                    // becomes [a, b].
                    for (int i = imagePaths.size() - 1; i >= 0; i--) {
                        String imagePath = imagePaths.get(i);
                        if (!TextUtils.isEmpty(imagePath)) {
                            if (URLUtil.isNetworkUrl(imagePath)) {
                                // Any exception thrown while fetching or saving reaches the error
                                // consumer below, so one failing image ends the whole operation
                                // with no URIs delivered.
                                Response response = EasyHttp.get(activity)
                                        .url(imagePath).execute();

                                // The cache name is Encryptor.encode of the full URL plus an
                                // extension chosen by a case-sensitive suffix test: a URL ending
                                // in png gets .png, while one ending in PNG or webp gets .jpg. The
                                // same URL therefore maps to the same cache file name on every
                                // call.
                                String fileName = Encryptor.encode(imagePath) + (imagePath.endsWith("png") ? ".png" : ".jpg");
                                File cacheFile = FileDownloadUtils.saveFile(activity, response, CacheUtils.getImageCacheDir(activity), fileName);
                                // A file that is missing or was not saved, or a null URI, skips
                                // that image without failing.
                                if (cacheFile != null && cacheFile.exists()) {
                                    Uri uri = UriUtils.fromFile(activity, cacheFile);
                                    if (uri != null) {
                                        imageCache.add(uri);
                                    }
                                }
                            } else {
                                // Non-URL paths are handed to UriUtils.fromFile as local files;
                                // only a null result drops them.
                                Uri uri = UriUtils.fromFile(activity, new File(imagePath));
                                if (uri != null) {
                                    imageCache.add(uri);
                                }
                            }
                        }
                    }
                    // 恢复原始顺序
                    for (int i = imageCache.size() - 1; i >= 0; i--) {
                        shareImages.add(imageCache.get(i));
                    }
                }
                return Observable.just(shareImages);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Uri>>() {
                    @Override
                    public void accept(ArrayList<Uri> uris) throws Throwable {
                        // Runs on the main thread because of observeOn, so the dialog and toast
                        // calls happen on the UI thread.
                        LoadingDialogFragment.hide(activity);
                        ToastUtils.show(activity, R.string.social_save_image_success);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        LoadingDialogFragment.hide(activity);
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }

    /**
     * 执行分享
     */
    public static void shareContent(final EasyActivity activity,
                                    final String text,
                                    final String link,
                                    final List<String> imagePaths,
                                    final SHARE_MEDIA platform) {
        // The toast is shown at once on the calling thread. The image resolution that follows
        // matches saveImagesToGallery, including its order handling, cache naming and error path.
        ToastUtils.show(activity, R.string.social_share_start);
        Observable.defer(new Supplier<ObservableSource<ArrayList<Uri>>>() {
            @Override
            public ObservableSource<ArrayList<Uri>> get() throws Throwable {
                ArrayList<Uri> shareImages = new ArrayList<>();
                if (imagePaths != null && imagePaths.size() > 0) {
                    ArrayList<Uri> imageCache = new ArrayList<>();
                    for (int i = imagePaths.size() - 1; i >= 0; i--) {
                        String imagePath = imagePaths.get(i);
                        if (!TextUtils.isEmpty(imagePath)) {
                            if (URLUtil.isNetworkUrl(imagePath)) {
                                Response response = EasyHttp.get(activity)
                                        .url(imagePath).execute();

                                String fileName = Encryptor.encode(imagePath) + (imagePath.endsWith("png") ? ".png" : ".jpg");
                                File cacheFile = FileDownloadUtils.saveFile(activity, response, CacheUtils.getImageCacheDir(activity), fileName);
                                if (cacheFile != null && cacheFile.exists()) {
                                    Uri uri = UriUtils.fromFile(activity, cacheFile);
                                    if (uri != null) {
                                        imageCache.add(uri);
                                    }
                                }
                            } else {
                                Uri uri = UriUtils.fromFile(activity, new File(imagePath));
                                if (uri != null) {
                                    imageCache.add(uri);
                                }
                            }
                        }
                    }
                    // 恢复原始顺序
                    for (int i = imageCache.size() - 1; i >= 0; i--) {
                        shareImages.add(imageCache.get(i));
                    }
                }
                return Observable.just(shareImages);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<Uri>>() {
                    @Override
                    public void accept(ArrayList<Uri> uris) throws Throwable {
                        LoadingDialogFragment.hide(activity);
                        Intent shareIntent = new Intent();
                        // The receiving app needs these grants to open the content URIs produced
                        // by UriUtils.fromFile.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        if (uris.size() > 0) {
                            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                            shareIntent.setType("image/*");
                            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, SocialShare.buildShareText(activity, text, link));
                            shareIntent.putExtra("Kdescription", SocialShare.buildShareText(activity, text, link));
                        } else {
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, SocialShare.buildShareText(activity, text, link));
                        }
                        // Resolution is checked on the generic intent before any component is set.
                        // If nothing can handle it, the method ends with no toast and no launch.
                        if (ActivityUtils.canResolve(activity, shareIntent)) {
                            // A null platform, as sent by the board's more button or the non-board
                            // path, leaves the intent open, so the chooser lists every matching
                            // app.
                            if (platform != null) {
                                if (platform == SHARE_MEDIA.QQ) {
                                    // For each platform the target component is set first and the
                                    // install check follows. A missing app shows its own toast and
                                    // returns, so no chooser opens.
                                    shareIntent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
                                    if (!AppInstallUtils.isInstalled(activity, "com.tencent.mobileqq")) {
                                        ToastUtils.show(activity, R.string.social_qq_not_install);
                                        return;
                                    }
                                } else if (platform == SHARE_MEDIA.QZONE) {
                                    shareIntent.setComponent(new ComponentName("com.qzone","com.qzonex.module.operation.ui.QZonePublishMoodActivity"));
                                    if (!AppInstallUtils.isInstalled(activity, "com.qzone")) {
                                        ToastUtils.show(activity, R.string.social_qzone_not_install);
                                        return;
                                    }
                                } else if (platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                                    // With resolved images, Moments gets ShareToTimeLineUI; with
                                    // none, for example when every image failed to resolve, it
                                    // gets ShareImgUI.
                                    if (uris != null && uris.size() > 0) {
                                        // GET_CONFIGURATIONS is passed through unchanged. Only
                                        // installed versions with a code of at least 1380 are
                                        // switched to a single-image send carrying the first URI;
                                        // older ones keep the multi-image intent.
                                        long wxVersionCode = AppInfoUtils.getVersionCode(activity, "com.tencent.mm", PackageManager.GET_CONFIGURATIONS);
                                        if (wxVersionCode >= 1380) {
                                            shareIntent.setAction(Intent.ACTION_SEND);
                                            shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                                        }
                                        shareIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                                    } else {
                                        shareIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                                    }
                                    if (!AppInstallUtils.isInstalled(activity, "com.tencent.mm")) {
                                        ToastUtils.show(activity, R.string.social_weixin_not_install);
                                        return;
                                    }
                                } else if (platform == SHARE_MEDIA.WEIXIN) {
                                    shareIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                                    if (!AppInstallUtils.isInstalled(activity, "com.tencent.mm")) {
                                        ToastUtils.show(activity, R.string.social_weixin_not_install);
                                        return;
                                    }
                                } else if (platform == SHARE_MEDIA.SINA) {
                                    // Weibo uses the composer when there are images and the weiyou
                                    // dispatcher for text only.
                                    if (uris != null && uris.size() > 0) {
                                        shareIntent.setComponent(new ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity"));
                                    } else {
                                        shareIntent.setComponent(new ComponentName("com.sina.weibo", "com.sina.weibo.weiyou.share.WeiyouShareDispatcher"));
                                    }
                                    if (!AppInstallUtils.isInstalled(activity, "com.sina.weibo")) {
                                        ToastUtils.show(activity, R.string.social_weibo_not_install);
                                        return;
                                    }
                                }
                            }
                            // The intent is wrapped in a chooser titled social_title even when a
                            // component is set, and the result comes back under
                            // SHARE_REQUEST_CODE.
                            activity.startActivityForResult(Intent.createChooser(
                                    shareIntent, activity.getString(R.string.social_title)), SHARE_REQUEST_CODE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        LoadingDialogFragment.hide(activity);
                        ToastUtils.show(activity, throwable.getMessage());
                    }
                });
    }

    /**
     * Android 友盟分享平台
     */
    public static SHARE_MEDIA[] getShareMedias(Context context, int imageCount) {
        // QQ, QZONE and WEIXIN are always listed, and WEIXIN_CIRCLE and SINA are added only when
        // images exist. So imageCount 0 gives three platforms and 2 gives five, in this order.
        List<SHARE_MEDIA> medias = new ArrayList<>();
        medias.add(SHARE_MEDIA.QQ);
        medias.add(SHARE_MEDIA.QZONE);
        medias.add(SHARE_MEDIA.WEIXIN);
        if (imageCount > 0) {
            medias.add(SHARE_MEDIA.WEIXIN_CIRCLE);
            medias.add(SHARE_MEDIA.SINA);
        }
        return medias.toArray(new SHARE_MEDIA[]{});
    }

    /**
     * 拼接分享文案
     */
    public static String buildShareText(Context context, String shareText, String shareLink) {
        // Parts are appended in a fixed order: topic tag, text, then link. With share_topic set to
        // news, text Hello, link L and share_with_link unset (default 1), the result is "#news#
        // Hello \nL". Setting share_with_link to anything but 1 drops the link, and each empty
        // part is left out.
        ShareTextBuilder shareTextBuilder = new ShareTextBuilder();
        String topicTag = PreferenceUtils.getString(context, "share_topic", "");
        if (!TextUtils.isEmpty(topicTag)) {
            shareTextBuilder.append("#" + topicTag + "# ");
        }
        if (!TextUtils.isEmpty(shareText)) {
            shareTextBuilder.append(shareText + " \n");
        }
        if (!TextUtils.isEmpty(shareLink) && TextUtils.equals(PreferenceUtils.getString(context, "share_with_link", "1"), "1")) {
            shareTextBuilder.append(shareLink);
        }
        return shareTextBuilder.toString();
    }

    /**
     * 合成二维码和图片
     *
     * @param topBitmap    原图
     */
    public static Bitmap composeQrCode(Context context, String qrText, String qrLabel, Bitmap topBitmap) {
        // Uses position -2, which appends the QR code below the image, with 20 dp of padding
        // converted to pixels and a white background.
        return composeQrCode(context, qrText, qrLabel, topBitmap, -2,
                DensityUtils.dp2px(context, 20.0F), Color.WHITE);
    }

    /**
     * 合成二维码和图片
     *
     * @param topBitmap        原图
     * @param position         二维码显示位置（-1 覆盖在底部，-2 拼接在底部（默认），1 覆盖在顶部，2 拼接在顶部）
     * @param qrPadding        二维码补白或者边距
     * @param backgroundColor  背景填充颜色
     * @return Bitmap
     */
    public static Bitmap composeQrCode(Context context, String qrText, String qrLabel, Bitmap topBitmap,
                                       int position, int qrPadding, int backgroundColor) {
        Bitmap sourceBitmap = topBitmap;
        // The QR bitmap is requested at the source width, and both bitmaps are drawn at x 0.
        Bitmap qrBitmap = QrCodeUtils.createQrCodeBitmapSized(context, qrText, qrLabel, sourceBitmap.getWidth(), qrPadding, backgroundColor);

        int composeWidth = sourceBitmap.getWidth();
        // Take a 720×1000 source and a 300 px tall QR bitmap. Position -2 gives 1300 px with the
        // source at y 0 and the QR at y 1000. Position -1 gives 1000 px with the QR over the
        // source at y 700. Position 2 gives 1300 px with the QR at y 0 and the source at y 300.
        // Position 1 gives 1000 px with the QR over the top at y 0. Any other value, such as 0,
        // lays out like -2.
        int composeHeight = Math.abs(position) == 1 ? sourceBitmap.getHeight()
                : sourceBitmap.getHeight() + qrBitmap.getHeight();
        int headHeight = position == 2 ? qrBitmap.getHeight() : 0;
        int footHeight = position != 2 && position != 1 ?
                (position == -1 ? sourceBitmap.getHeight() - qrBitmap.getHeight() : sourceBitmap.getHeight()) : 0;

        Bitmap resultBitmap = Bitmap.createBitmap(composeWidth, composeHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawColor(backgroundColor);
        canvas.drawBitmap(sourceBitmap, 0, headHeight, new Paint());
        canvas.drawBitmap(qrBitmap, 0, footHeight, new Paint());

        // Both the passed-in topBitmap and the generated QR bitmap are recycled, so the caller
        // must not draw or reuse topBitmap after this call; only the returned bitmap stays valid.
        sourceBitmap.recycle();
        qrBitmap.recycle();
        return resultBitmap;
    }
    
}
