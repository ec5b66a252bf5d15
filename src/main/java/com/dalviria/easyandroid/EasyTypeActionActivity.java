/*
 * Relays a typed action taken from its own extras through EasyTypeAction, then closes at once,
 * whether or not the action started.
 */
package com.dalviria.easyandroid;

import android.app.Activity;
import android.os.Bundle;

/**
 * 无界面的中转页面：执行 extras 中的类型动作（title、type、action、args）后关闭，供通知点击使用
 */
public class EasyTypeActionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs from this activity, so no new-task flag is added to the intent.
        EasyTypeAction.startAction(this, getIntent().getStringExtra("title"), getIntent().getStringExtra("type"),
                getIntent().getStringExtra("action"), getIntent().getStringExtra("args"));
        finish();
    }
}
