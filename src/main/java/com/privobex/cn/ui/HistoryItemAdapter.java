/*
 * Binds history strings to rows. Each row gets a delete listener on its delete control and an open
 * listener on the whole row, both built with this adapter and the row's string.
 */
package com.privobex.cn.ui;

import com.privobex.cn.R;
import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import com.dalviria.easyandroid.view.recyclerview.baseadapter.ViewHolder;

class HistoryItemAdapter extends CommonAdapter<String> {
    /**
     * Owning fragment; listeners reach its views and adapter through this field.
     */
    final FanjianHistoryFragment fragment;
    HistoryItemAdapter(FanjianHistoryFragment fragment, EasyActivity activity, int layoutId) {
        super(activity, layoutId);
        this.fragment = fragment;
    }

    @Override
    public void convert(ViewHolder holder, final String item, int position) {
        holder.setText(R.id.fanjian_history_item_text, item);
        holder.setOnClickListener(R.id.fanjian_history_item_delete, new DeleteClickListener(this, item));
        holder.itemView.setOnClickListener(new ItemClickListener(this, item));
    }
}
