/*
 * Wraps an inflated ly_item_product_title row and keeps its title and count text views. Both are
 * found once at construction, so binding needs no repeated findViewById lookups.
 */
package cn.braletor.ott.app.user.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.braletor.ott.app.user.R;

public class ProductTitleViewHolder extends RecyclerView.ViewHolder{

    public TextView titleText;
    public TextView numText;

    public ProductTitleViewHolder(View itemView) {
        super(itemView);
        titleText = (TextView) itemView.findViewById(R.id.tv_title2);
        numText = (TextView) itemView.findViewById(R.id.tv_num);
    }

    public ProductTitleViewHolder(ViewGroup parent){
        // Passes false for attach so RecyclerView can add the row itself.
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_item_product_title,parent,false));
    }
}
