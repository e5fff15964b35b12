/*
 * Inflates R.layout.space_layout as a list row and makes it non-focusable, so key navigation
 * cannot land on this spacer row.
 */
package cn.braletor.ott.app.user.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.app.user.R;

public class SpaceViewHolder extends RecyclerView.ViewHolder {
    public SpaceViewHolder(View itemView) {
        super(itemView);
        itemView.setFocusable(false);
    }

    public SpaceViewHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.space_layout, parent, false));
    }
}
