/*
 * Feeds a horizontal play-history row: it keeps a list of item beans, picks a view holder for each
 * bean's view type and gives every item view one shared width and height. Beans with the
 * common-list type become text cards in UserList2ViewHolder; any other type falls back to a corner
 * card in HorizontalItemViewHolder. Binding stamps each bean with the row name and its position
 * before handing it to ViewHolderHelper, and one SpringSystem is shared by all bound items.
 */
package cn.braletor.ott.app.user.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.utils.Lg;

import com.facebook.rebound.SpringSystem;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryAdapter extends RecyclerView.Adapter {
    private static final String TAG = "PlayHistoryAdapter";
    private NavigationInfoItemBean curItem;
    /**
     * Default size, replaced through setItemSize; every item in the row gets the same dimensions.
     */
    private int itemWidth = DisplayUtils.getPxOnHDpi(402);
    private int itemHeight = DisplayUtils.getPxOnHDpi(221);

    final SpringSystem springSystem = SpringSystem.create();
    private Context context;
    private List<NavigationInfoItemBean> items = new ArrayList<>();
    private String navName;


    public PlayHistoryAdapter(Context context) {
        this.context = context;
    }


    public void setItemSize(int width, int height) {
        itemHeight = height;
        itemWidth = width;
    }

    public void setNavName(String name) {
        navName = name;
    }

    /**
     * Keeps the caller's list itself, so a later clearItems empties that same list; callers notify
     * the adapter after either call.
     */
    public void setItems(List<NavigationInfoItemBean> items) {
        this.items = items;
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case ViewHolderHelper.commonList_viewType:
                holder = new UserList2ViewHolder(parent);
                break;
            default:
                Lg.e(TAG, " unknow viewType : " + viewType);
                holder = new HorizontalItemViewHolder(parent);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for an empty list or an out-of-range position, which sends the item to the
        // default branches.
        return this.items != null && this.items.size() > 0 && position < this.items.size() ? this.items.get(position).getViewtype() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Errors while binding, including a holder that fails the cast chosen by view type, are
        // printed and swallowed, so the view keeps whatever it showed before.
        try {
            View root = holder.itemView;
            // Overwritten on every bind; holds only the bean currently being bound.
            curItem = items.get(position);
            applyItemSize(root);
            curItem.setNavName(this.navName);
            // The position is written into the bean itself, so a bean carries the index it had
            // when it was last bound.
            curItem.setNavPos(position);

            switch (getItemViewType(position)) {
                case ViewHolderHelper.commonList_viewType:
                    ViewHolderHelper.bindTextCardItemSized(context, true, (UserList2ViewHolder) holder, curItem, springSystem, itemWidth, itemHeight);
                    break;
                default:
                    Lg.e(TAG, "unknown view type : " + getItemViewType(position));
                    ViewHolderHelper.bindCornerItemSized(context, true, (HorizontalItemViewHolder) holder, curItem, springSystem, itemWidth, itemHeight);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the width and height in the item root's RecyclerView layout params before the
     * content is bound.
     */
    private void applyItemSize(View item) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) item.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;

        item.setLayoutParams(layoutParams);

    }

}
