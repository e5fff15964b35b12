/*
 * Routes a bound list item to the holder that consumes it: bindHolder tests the holder's runtime
 * type in a fixed order and forwards the item to it.
 */
package cn.braletor.ott.app.user.viewholder;

import android.support.v7.widget.RecyclerView;

import cn.braletor.ott.app.user.entity.LayoutItem;
import cn.braletor.ott.bean.NavigationInfoItemBean;

/**
 * 展示卡片上的内容
 */
public class ViewHolderBinder {

    /**
     * ScrollHorizontalViewHolder and PlayHistoryViewHolder receive only the item, not layoutItem.
     * Because instanceof also matches subclasses, the first matching branch wins, and a holder
     * that matches none of the four types is left untouched.
     */
    public static void bindHolder(RecyclerView.ViewHolder holder, NavigationInfoItemBean item, LayoutItem layoutItem) {
        if (holder instanceof HorizontalItemViewHolder) {
            bindCard(((HorizontalItemViewHolder) holder), item, layoutItem);
        } else if (holder instanceof UserListViewHolder) {
            bindLabel(((UserListViewHolder) holder), item, layoutItem);
        } else if (holder instanceof ScrollHorizontalViewHolder) {
            ((ScrollHorizontalViewHolder)holder).bind(item);
        } else if (holder instanceof PlayHistoryViewHolder) {
        	((PlayHistoryViewHolder)holder).setItem(item);
        }
    }

    private static void bindCard(HorizontalItemViewHolder holder, NavigationInfoItemBean item, LayoutItem layoutItem) {
    }


    private static void bindLabel(UserListViewHolder holder, NavigationInfoItemBean item, LayoutItem layoutItem) {
    }

}
