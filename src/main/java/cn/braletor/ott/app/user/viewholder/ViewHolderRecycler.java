/*
 * Releases per-holder resources on recycling. recycleHolder picks a cleanup by type: it blanks the
 * text and sets a transparent image on card and label holders, resets a
 * ScrollHorizontalViewHolder, or releases a PlayHistoryViewHolder. Then, for any holder, it
 * removes the listeners from a Spring stored on the item view.
 */
package cn.braletor.ott.app.user.viewholder;

import android.support.v7.widget.RecyclerView;

import cn.braletor.ott.app.user.R;

import com.facebook.rebound.Spring;

/**
 * 回收viewholder资源
 */
public class ViewHolderRecycler {

    public static void recycleHolder(RecyclerView.ViewHolder holder) {
        if (holder instanceof HorizontalItemViewHolder) {
            recycleCard(((HorizontalItemViewHolder) holder));
        } else if (holder instanceof UserListViewHolder) {
            recycleLabel(((UserListViewHolder) holder));
        } else if (holder instanceof ScrollHorizontalViewHolder) {
            ((ScrollHorizontalViewHolder)holder).reset();
        } else if (holder instanceof PlayHistoryViewHolder) {
        	((PlayHistoryViewHolder)holder).release();
        }
        // Runs after the type switch for every holder; the null check skips item views that have
        // no spring stored under R.id.BADGE_VISUAL_SPRING_TAG.
        if (holder.itemView.getTag(R.id.BADGE_VISUAL_SPRING_TAG) != null) {
            Spring spring = (Spring) holder.itemView.getTag(R.id.BADGE_VISUAL_SPRING_TAG);
            spring.removeAllListeners();
        }
    }

    private static void recycleCard(HorizontalItemViewHolder holder) {
        holder.textView.setText("");
        holder.img.setImageResource(R.color.transparent);
    }


    private static void recycleLabel(UserListViewHolder holder) {
        holder.marqueeTextView.setText("");
        holder.marqueeTextView.alwaysRun = false;
        holder.img.setImageResource(R.color.transparent);
    }

}
