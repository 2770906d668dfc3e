/*
 * RecyclerView holder base that calls initView from its constructor, before any subclass field
 * initialisers run.
 */
package com.zalrarex.text.ios.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.initView();
    }

    public abstract void initView();

}
