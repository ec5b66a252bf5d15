package com.dalviria.easyandroid;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dalviria.easyandroid.easypermission.EasyPermission;

/**
 * 所有页面的基类：子类在 onCreate 中设置好布局后，由基类初始化状态栏并加载数据
 */
public class EasyActivity extends AppCompatActivity {

    /**
     * True once the content of a screen that did not finish in onCreate has been set up, just
     * before loadData runs.
     */
    protected boolean initialized;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A push notification hands its args on raw: their pairs become extras before the screen
        // reads them.
        EasyTypeAction.putArgs(getIntent(), getIntent().getStringExtra("args"));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onCreate has returned here, so the subclass has set its content; a screen that finished
        // in onCreate loads nothing.
        if (isFinishing()) {
            return;
        }
        initStatusBar();
        initialized = true;
        loadData();
    }

    /**
     * 设置状态栏颜色，默认与标题栏相同
     */
    protected void initStatusBar() {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.titlebar_background));
    }

    /**
     * 加载页面数据，在布局设置之后调用一次
     */
    public void loadData() {
    }

    /**
     * 带动画关闭页面
     */
    public void finishWithAnimation(int enterAnim, int exitAnim) {
        finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermission.onRequestPermissionsResult(this, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the settings page opened by EasyPermission.openSettings.
        EasyPermission.onActivityResult(this, requestCode);
    }
}
