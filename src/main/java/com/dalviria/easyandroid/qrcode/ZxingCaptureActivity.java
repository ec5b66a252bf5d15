/*
 * Hosts a camera barcode scanner. Its CaptureManager is created and started in onCreate, then
 * driven by forwarding lifecycle, key, permission and saved-state calls to it. A title bar offers
 * back, a torch toggle and, when the launching intent asks for it, decoding a picked image
 * instead. A result from a picked image is packed with the same CaptureManager result intent that
 * the scanner uses.
 */
package com.dalviria.easyandroid.qrcode;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.R;
import com.dalviria.easyandroid.bind.ViewUtils;
import com.dalviria.easyandroid.dialog.LoadingDialogFragment;
import com.dalviria.easyandroid.imageselector.ImageSelector;
import com.dalviria.easyandroid.statusbar.StatusBarUtils;
import com.dalviria.easyandroid.util.res.DensityUtils;
import com.dalviria.easyandroid.view.titlebar.TitleBar;

import java.util.ArrayList;

public class ZxingCaptureActivity extends EasyActivity {
    private DecoratedBarcodeView barcodeView;
    private CaptureManager captureManager;
    private TitleBar titleBar;

    @Override
    @SuppressLint("WrongViewCast")
    protected void initStatusBar() {
        super.initStatusBar();

        // Pads the title bar for a transparent status bar and switches the status bar to light
        // mode.
        StatusBarUtils.fitStatusBar(this, Color.TRANSPARENT, ViewUtils.findView(this, R.id.titlebar));
        StatusBarUtils.setLightStatusBar(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful image-picker result is handled, and only the first selected path is
        // decoded.
        if (requestCode == ImageSelector.REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> results = ImageSelector.getResults(data);
            
            // The loading dialog stays up until the decode callback hides it.
            LoadingDialogFragment.newInstance()
                    .setMessageId(R.string.loading)
                    .show(this);
            
            // 扫描二维码
            QrCodeUtils.verifyQrCodeText(this, results.get(0), new io.reactivex.rxjava3.functions.Consumer<Result>() {
                @Override
                public void accept(Result result) throws Throwable {
                    LoadingDialogFragment.hide(ZxingCaptureActivity.this);
                    // Empty text means no code was found. The dialog is hidden and the scanner
                    // stays open with no message.
                    if (result != null && !TextUtils.isEmpty(result.getText())) {
                        // Wraps the decoded Result, without a source image, in the scanner's own
                        // result intent, so the caller reads it like a camera scan.
                        setResult(RESULT_OK, CaptureManager.resultIntent(new BarcodeResult(result, null), null));
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.zxing_capture_activity);
        barcodeView = ViewUtils.findView(this, R.id.zxing_barcode_scanner);

        captureManager = new CaptureManager(this, barcodeView);
        // initializeFromIntent reads the scan options and any saved state before decode starts
        // scanning. The lifecycle overrides below then resume, pause and destroy the manager.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();

        // 标题栏
        titleBar = ViewUtils.findView(this, R.id.titlebar);
        titleBar.setBackgroundColor(android.R.color.transparent);//设置titlebar背景透明
        //左边返回
        titleBar.setBackAction(getResources().getDimensionPixelSize(R.dimen.titlebar_item_padding), DensityUtils.dp2px(this, 6.0f)
                , new TitleBar.TitleBarBackAction(this));
        //右上角操作
        titleBar.addRightIcon(
                getResources().getDimensionPixelSize(R.dimen.titlebar_item_padding),
                DensityUtils.dp2px(this, 6.0f),
                new TitleBar.TitleBarIconAction(R.drawable.zxing_capture_flashlight) {
                    @Override
                    public void performAction(View v) {
                        // 切换闪光灯
                        if (v.isSelected()) {
                            barcodeView.setTorchOff();
                            v.setSelected(false);
                        } else {
                            barcodeView.setTorchOn();
                            v.setSelected(true);
                        }
                    }
                });
        // 支持图片
        if (getIntent().hasExtra("DECODE_PICTURE") && getIntent().getBooleanExtra("DECODE_PICTURE", false)) {
            titleBar.addRightIcon(getResources().getDimensionPixelSize(R.dimen.titlebar_item_padding), DensityUtils.dp2px(this, 6.0f)
                    , new TitleBar.TitleBarIconAction(R.drawable.zxing_capture_picture) {
                        @Override
                        public void performAction(View v) {
                            ImageSelector.builder().start(ZxingCaptureActivity.this);
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        captureManager.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first; the activity handles the key only when the view
        // does not consume it.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        captureManager.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        captureManager.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lets the capture manager store its own state for initializeFromIntent to restore.
        captureManager.onSaveInstanceState(outState);
    }
}
