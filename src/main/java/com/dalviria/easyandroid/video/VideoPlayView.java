package com.dalviria.easyandroid.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dalviria.easyandroid.helper.LogUtils;

import java.io.IOException;

/**
 * Plays a local media file (the pinyin sounds of the character page). The host activity passes its
 * lifecycle on: pause and resume follow it, stop and destroy release the player.
 */
public class VideoPlayView extends FrameLayout {
    public static final int MODE_ONCE = 0;
    public static final int MODE_LOOP = 1;

    private MediaPlayer player;
    private int playMode = MODE_ONCE;
    private boolean releaseOnCompletion;
    private boolean paused;

    public VideoPlayView(Context context) {
        super(context);
    }

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param mode                MODE_ONCE or MODE_LOOP
     * @param releaseOnCompletion release the player as soon as the file has played
     */
    public void setPlayMode(int mode, boolean releaseOnCompletion) {
        this.playMode = mode;
        this.releaseOnCompletion = releaseOnCompletion;
    }

    public void play(String path) {
        stop();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setLooping(playMode == MODE_LOOP);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (releaseOnCompletion) {
                        stop();
                    }
                }
            });
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            LogUtils.error(e, "play " + path);
            stop();
        }
    }

    public void stop() {
        paused = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void onStart() {
        // Nothing to restore: onStop's stop() has released the player.
    }

    public void onResume() {
        if (player != null && paused) {
            paused = false;
            player.start();
        }
    }

    public void onPause() {
        if (player != null && player.isPlaying()) {
            paused = true;
            player.pause();
        }
    }

    public void onDestroy() {
        stop();
    }
}
