/*
 * Clears holder state by runtime type: resetHolder resets a ScrollHorizontalViewHolder, which
 * empties it and marks it detached, and releases a PlayHistoryViewHolder. Unlike
 * ViewHolderRecycler, it leaves any badge Spring listeners in place.
 */
package cn.braletor.ott.app.user.viewholder;

import android.support.v7.widget.RecyclerView;

/**
 * 清空viewholder资源
 */
public class ViewHolderResetter {

    public static void resetHolder(RecyclerView.ViewHolder holder) {
        if (holder instanceof HorizontalItemViewHolder) {
            resetCard(((HorizontalItemViewHolder) holder));
        } else if (holder instanceof UserListViewHolder) {
            resetLabel(((UserListViewHolder) holder));
        } else if (holder instanceof ScrollHorizontalViewHolder) {
            ((ScrollHorizontalViewHolder)holder).reset();
        } else if (holder instanceof PlayHistoryViewHolder) {
        	((PlayHistoryViewHolder)holder).release();
        }
    }

    private static void resetCard(HorizontalItemViewHolder holder) {
    }


    private static void resetLabel(UserListViewHolder holder) {
    }

}
