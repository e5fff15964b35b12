/*
 * ViewHolder for a product title row showing a title and a count. The ViewGroup constructor
 * inflates ly_item_product_title without attaching it, and the View constructor looks up tv_title2
 * and tv_num.
 */
package cn.braletor.ott.app.user.widgets;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.braletor.ott.app.user.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {
    public TextView tvTitle,tvNum;
    public TitleViewHolder(View itemView) {
        super(itemView);
        tvTitle=(TextView)itemView.findViewById(R.id.tv_title2);
        tvNum=(TextView)itemView.findViewById(R.id.tv_num);
    }
    public TitleViewHolder(ViewGroup parent) {
        this (LayoutInflater.from(parent.getContext()).inflate(R.layout.ly_item_product_title, parent, false));
    }
}
