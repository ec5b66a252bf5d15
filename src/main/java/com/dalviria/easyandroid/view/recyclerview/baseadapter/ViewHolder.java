/*
 * Wraps one inflated row and looks views up by id on every setter call, with no caching. Each
 * setter casts the view it finds to the type it needs, so an id that belongs to another kind of
 * view throws a ClassCastException.
 */
package com.dalviria.easyandroid.view.recyclerview.baseadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a {@link CommonAdapter}, with setters for the views inside it.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public void setText(int id, CharSequence text) {
        ((TextView) itemView.findViewById(id)).setText(text);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        itemView.findViewById(id).setOnClickListener(listener);
    }

    public void setImageResource(int id, int resId) {
        ((ImageView) itemView.findViewById(id)).setImageResource(resId);
    }
}
