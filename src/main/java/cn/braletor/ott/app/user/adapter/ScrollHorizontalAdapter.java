/*
 * Binds a horizontal row of NavigationInfoItemBean cells that all share one width and height. Each
 * item's view type picks the holder. onBindViewHolder sizes the cell, stamps the item with the nav
 * name and position, and calls the sized ViewHolderHelper binders with binding always true.
 * setItems and clearItems do not notify, so callers must refresh the adapter after them.
 */
package cn.braletor.ott.app.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.app.user.viewholder.HorizontalItemViewHolder;
import cn.braletor.ott.app.user.viewholder.TitleViewHolder;
import cn.braletor.ott.app.user.viewholder.UserList2ViewHolder;
import cn.braletor.ott.app.user.viewholder.ViewHolderHelper;
import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.utils.Lg;

import com.facebook.rebound.SpringSystem;

import java.util.ArrayList;
import java.util.List;

public class ScrollHorizontalAdapter extends RecyclerView.Adapter {
    private static final String TAG = "ScrollHorizontalAdapter";
    final SpringSystem springSystem = SpringSystem.create();
    private List<NavigationInfoItemBean> items = new ArrayList<>();
    private Context context;
    /**
     * Defaults come from DisplayUtils; setItemSize replaces both, and a new size reaches a cell
     * only on its next bind.
     */
    private int itemWidth = DisplayUtils.getPxOnHDpi(402);//宽度，像素
    private int itemHeight = DisplayUtils.getPxOnHDpi(221);//高度
    private String navName;
    private NavigationInfoItemBean currentItem;



    public ScrollHorizontalAdapter(Context context) {
        this.context = context;
    }

    public void setItemSize(int width, int height){
        this.itemHeight = height;
        this.itemWidth = width;
    }

    public void setNavName(String navName){
        this.navName = navName;
    }

    /**
     * 提交数据
     *
     * @param items
     */
    public void setItems(List<NavigationInfoItemBean> items) {
        // Keeps the caller's list itself, so a later clearItems empties that same list.
        this.items = items;
    }

    public void clearItems(){
        // Clears in place, which empties whatever list was last passed to setItems.
        this.items.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // Types without a case, including space_viewType, get a HorizontalItemViewHolder.
        switch (viewType) {
            case ViewHolderHelper.common_viewType:
            case ViewHolderHelper.reflection_viewType:
                holder = new HorizontalItemViewHolder(parent);
                break;
            case ViewHolderHelper.title_viewType:
                holder = new TitleViewHolder(parent);
                break;
            case ViewHolderHelper.commonList_viewType:
            case ViewHolderHelper.commonList2_viewType:
                holder = new UserList2ViewHolder(parent);
                break;
            default:
                Lg.e(TAG," unknow viewType : " + viewType);
                holder = new HorizontalItemViewHolder(parent);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {

        // Positions past the list, or an empty or null list, report type 0.
        if(items!=null&&items.size()>0){
            if(position < items.size()){
                NavigationInfoItemBean item = items.get(position);

                return item.getViewtype();
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View itemView = null;
        try {
            itemView = holder.itemView;
            currentItem = items.get(position);
            applyItemSize(itemView);
            currentItem.setNavName(this.navName);
            currentItem.setNavPos(position);
            // reflection_viewType has no case here, so it reaches the default branch, which logs
            // it and binds it like the common type; its HorizontalItemViewHolder fits that cast.
            switch (getItemViewType(position)) {
                case ViewHolderHelper.common_viewType:
                    ViewHolderHelper.bindCornerItemSized(context, true, (HorizontalItemViewHolder)holder, currentItem, springSystem, itemWidth, itemHeight);
                    break;
                case ViewHolderHelper.title_viewType:
                    ViewHolderHelper.bindSimpleText(context, true, (TitleViewHolder) holder , currentItem, springSystem);
                    break;
                case ViewHolderHelper.commonList_viewType:
                case ViewHolderHelper.commonList2_viewType:
                    ViewHolderHelper.bindTextCardItemSized(context, true, (UserList2ViewHolder)holder, currentItem, springSystem, itemWidth, itemHeight);
                    break;
                case ViewHolderHelper.space_viewType:
                    break;
                default:
                    Lg.e(TAG, "unknown view type : " + getItemViewType(position));
                    ViewHolderHelper.bindCornerItemSized(context, true, (HorizontalItemViewHolder)holder, currentItem, springSystem, itemWidth, itemHeight);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }


    /**
     * 设置 itemView 的宽高
     * @param itemView
     */
    private void applyItemSize(View itemView) {
        // Overwrites width and height on every bind so recycled cells take the current size; needs
        // RecyclerView.LayoutParams or the cast throws.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        itemView.setLayoutParams(layoutParams);
    }


    @Override
    public int getItemCount() {

        return items.size();
    }


}
