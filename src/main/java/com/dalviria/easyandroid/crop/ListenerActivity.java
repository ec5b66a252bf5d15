package com.dalviria.easyandroid.crop;

import android.os.Bundle;

import com.dalviria.easyandroid.EasyActivity;

import java.util.ArrayList;

/**
 * 当前库的Activity专用生命周期接口及其实例监听器
 */
abstract class ListenerActivity extends EasyActivity {

    /**
     * Listeners are called in the order they were added; the list holds each listener at most
     * once. Each event walks a copy, so a listener may remove itself in its callback.
     */
    private final ArrayList<LifecycleListener> listeners = new ArrayList<>();

    public void addListener(LifecycleListener listener) {
        // A listener that is already registered is ignored, so it never receives the same event
        // twice.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners run after the base class's onCreate, so the activity is already set up when
        // they see it. A listener added after this point never gets onCreate.
        for (LifecycleListener lifecycleListener : new ArrayList<>(listeners)) {
            lifecycleListener.onCreate(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LifecycleListener lifecycleListener : new ArrayList<>(listeners)) {
            lifecycleListener.onDestroy(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (LifecycleListener lifecycleListener : new ArrayList<>(listeners)) {
            lifecycleListener.onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LifecycleListener lifecycleListener : new ArrayList<>(listeners)) {
            lifecycleListener.onStop(this);
        }
    }

    /**
     * Only create, start, stop and destroy are forwarded; pause and resume are not.
     */
    public interface LifecycleListener {
        void onCreate(ListenerActivity activity);

        void onStop(ListenerActivity activity);

        void onDestroy(ListenerActivity activity);

        void onStart(ListenerActivity activity);
    }

    /**
     * 默认实现了生命周期的实例
     */
    public static class LifecycleAdapter implements LifecycleListener {

        @Override
        public void onCreate(ListenerActivity activity) {

        }

        @Override
        public void onStop(ListenerActivity activity) {

        }

        @Override
        public void onDestroy(ListenerActivity activity) {

        }

        @Override
        public void onStart(ListenerActivity activity) {

        }
    }

}
