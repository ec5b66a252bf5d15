package com.dalviria.easyandroid.view.recyclerview.baseadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalviria.easyandroid.EasyActivity;
import com.dalviria.easyandroid.view.loadinglayout.LoadingLayout;
import com.dalviria.easyandroid.view.swiperefreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that inflates one row layout per item and lets {@link #convert} fill it.
 */
public abstract class CommonAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    public EasyActivity easyActivity;
    private final int layoutId;
    private final List<T> items = new ArrayList<>();

    public CommonAdapter(EasyActivity easyActivity, int layoutId) {
        this.easyActivity = easyActivity;
        this.layoutId = layoutId;
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Shows a loaded list, given as a result's code (0 is success), message and items: no items
     * show the empty state, a failed code the error state with the message; both offer the retry
     * listener.
     */
    public void loadData(EasyActivity activity, LoadingLayout loadingLayout, RefreshLayout refreshLayout, RecyclerView recyclerView,
                         int code, String message, List<T> data, int page, View.OnClickListener retry) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (recyclerView.getAdapter() != this) {
            recyclerView.setAdapter(this);
        }
        if (code != 0) {
            setItems(null);
            loadingLayout.showError(message, retry);
        } else {
            setItems(data);
            if (items.isEmpty()) {
                loadingLayout.showEmpty(retry);
            } else {
                loadingLayout.showContent();
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        convert(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
