/*
 * Opens a tapped history entry: an existing absolute file path goes to an external viewer, and
 * other text returns to the main screen's first page.
 */
package com.privobex.cn.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalviria.easyandroid.helper.file.FileUtils;
import com.dalviria.easyandroid.helper.system.ActivityUtils;

import java.io.File;

class ItemClickListener implements View.OnClickListener {
    final HistoryItemAdapter adapter;
    final String item;

    ItemClickListener(HistoryItemAdapter adapter, String item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Entries not starting with "/" or not on disk count as search text, and a file no app can
        // open does nothing.
        if(item.startsWith("/") && new File(item).exists()){
            Intent intent = FileUtils.getOpenFileIntent(adapter.easyActivity, new File(item));
            if(ActivityUtils.canResolve(adapter.easyActivity, intent)) {
                adapter.easyActivity.startActivity(intent);
            }
        } else {
            if (adapter.easyActivity instanceof MainActivity) {
                ((MainActivity) adapter.easyActivity).selectPage(0);
                // The text reaches the first attached fragment as request code 1, RESULT_OK and a
                // "result" extra.
                adapter.easyActivity.getSupportFragmentManager().getFragments().get(0).onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("result", item));
            }
        }
    }
}
