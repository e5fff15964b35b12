/*
 * Wraps an inflated ly_item_product_empty layout as a RecyclerView row with no child views looked
 * up. The ViewGroup constructor inflates it without attaching, so RecyclerView adds it itself.
 */
package cn.braletor.ott.app.user.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.app.user.R;

public class EmptyViewHolder extends RecyclerView.ViewHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

    public EmptyViewHolder(ViewGroup parent){
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_item_product_empty,parent,false));
    }

}
