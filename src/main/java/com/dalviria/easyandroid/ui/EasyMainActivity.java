/*
 * On first creation only, reads the four splash extras from the launching intent and passes them
 * to EasyTypeAction.startAction. An absent extra is passed as null, and a recreated activity does
 * not repeat the action.
 */
package com.dalviria.easyandroid.ui;

import android.os.Bundle;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.EasyTypeAction;

/**
 * 主页面基类：打开启动页点击时带来的动作（extras splash_title、splash_type、splash_action、splash_args）
 */
public class EasyMainActivity extends EasyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            EasyTypeAction.startAction(this, getIntent().getStringExtra("splash_title"), getIntent().getStringExtra("splash_type"),
                    getIntent().getStringExtra("splash_action"), getIntent().getStringExtra("splash_args"));
        }
    }
}
