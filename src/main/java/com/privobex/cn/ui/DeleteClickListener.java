/*
 * Handles a tap on a history row's delete control: it removes that row's entry from saved search
 * history, then reloads the fragment's list from the updated history.
 */
package com.privobex.cn.ui;

import android.view.View;

import com.privobex.cn.util.SearchHistory;

class DeleteClickListener implements View.OnClickListener {
    final HistoryItemAdapter adapter;
    final String item;

    DeleteClickListener(HistoryItemAdapter adapter, String item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        SearchHistory.removeFromHistory(adapter.easyActivity, item);
        // Retry goes through RefreshClickListener, which reruns the fragment's onResume.
        adapter.fragment.adapter.loadData(adapter.easyActivity, adapter.fragment.loadingLayout, adapter.fragment.refreshLayout, adapter.fragment.recyclerView, 0, "", SearchHistory.getHistory(adapter.easyActivity), 1, new RefreshClickListener(this));
    }
}
