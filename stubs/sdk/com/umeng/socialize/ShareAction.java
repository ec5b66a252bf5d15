// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by any registry).
// open() shows a plain share board listing the display platforms and the added buttons and tells
// the board listener which one was tapped; share() hands the content to the platform's app by an
// ACTION_SEND intent, or reports an error to the share listener when that app is missing.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares by a plain ACTION_SEND intent to the platform's package, where Umeng shares through each
 * platform's own SDK and the ids set in PlatformConfig.
 */
public class ShareAction {
    private final Activity activity;
    private String text;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private final List<SnsPlatform> buttons = new ArrayList<>();
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private BaseMediaObject media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    /**
     * The icons are ignored, unlike Umeng's board, which shows them.
     */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        SnsPlatform button = new SnsPlatform();
        button.mShowWord = showWord;
        button.mKeyword = keyword;
        buttons.add(button);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withMedia(UMVideo video) {
        this.media = video;
        return this;
    }

    public ShareAction withMedia(UMusic music) {
        this.media = music;
        return this;
    }

    public void open(ShareBoardConfig config) {
        final List<SnsPlatform> entries = new ArrayList<>();
        final List<SHARE_MEDIA> medias = new ArrayList<>();
        for (SHARE_MEDIA media : displayList) {
            entries.add(media.toSnsPlatform());
            medias.add(media);
        }
        for (SnsPlatform button : buttons) {
            entries.add(button);
            medias.add(null);
        }
        String[] labels = new String[entries.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = entries.get(i).mShowWord;
        }
        // A plain list dialog replaces Umeng's share board; only the config's cancel-button
        // setting is read.
        AlertDialog.Builder board = new AlertDialog.Builder(activity).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boardListener.onclick(entries.get(which), medias.get(which));
            }
        });
        if (config.isCancelButtonVisible()) {
            board.setNegativeButton(android.R.string.cancel, null);
        }
        board.show();
    }

    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        String body = text == null ? "" : text;
        if (media instanceof UMWeb && !TextUtils.isEmpty(media.toUrl()) && !body.contains(media.toUrl())) {
            body = TextUtils.isEmpty(body) ? media.toUrl() : body + " " + media.toUrl();
        }
        intent.putExtra(Intent.EXTRA_TEXT, body);
        UMImage image = media instanceof UMImage ? (UMImage) media : media != null ? media.getThumbImage() : null;
        File file = image != null ? image.asFileImage() : null;
        if (file != null) {
            Uri uri = FileProvider.getUriForFile(activity, PlatformConfig.qqFileProvider, file);
            intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        if (platform != null) {
            intent.setPackage(platform.packageName);
        }
        callback.onStart(platform);
        try {
            if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                throw new ActivityNotFoundException(platform + " is not installed");
            }
            activity.startActivity(intent);
            // Success is reported once the other app starts, not when the platform returns its
            // result as in Umeng.
            callback.onResult(platform);
        } catch (RuntimeException e) {
            callback.onError(platform, e);
        }
    }
}
