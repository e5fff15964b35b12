/*
 * Renders the mine page's navigation grid from two lists kept in step by position. LayoutItem
 * gives each cell's grid span, and NavigationInfoItemBean gives its view type and content.
 * onCreateViewHolder builds a holder per view type. onBindViewHolder sets the span, stamps the
 * item with the nav name and position, and hands it to the matching ViewHolderHelper binder.
 * Attach, detach and recycle events go to ViewHolderBinder, ViewHolderResetter and
 * ViewHolderRecycler. setData does not notify, so callers must notify the adapter after it.
 */
package cn.braletor.ott.app.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.braletor.ott.app.user.entity.LayoutItem;
import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.lib.tvrecyclerview.widget.HomeSpannableGridLayoutManager;
import cn.braletor.ott.lib.utils.Lg;

import com.facebook.rebound.SpringSystem;

import cn.braletor.ott.app.user.viewholder.HorizontalItemViewHolder;
import cn.braletor.ott.app.user.viewholder.ScrollHorizontalViewHolder;
import cn.braletor.ott.app.user.viewholder.SpaceViewHolder;
import cn.braletor.ott.app.user.viewholder.TitleViewHolder;
import cn.braletor.ott.app.user.viewholder.UpgradeViewHolder2;
import cn.braletor.ott.app.user.viewholder.UserInfoViewHolder;
import cn.braletor.ott.app.user.viewholder.ViewHolderBinder;
import cn.braletor.ott.app.user.viewholder.ViewHolderHelper;
import cn.braletor.ott.app.user.viewholder.ViewHolderRecycler;
import cn.braletor.ott.app.user.viewholder.ViewHolderResetter;
import cn.braletor.ott.app.user.viewholder.UpgradeViewHolder;
import cn.braletor.ott.app.user.viewholder.UserList2ViewHolder;
import cn.braletor.ott.app.user.viewholder.MessageViewHolder;
import cn.braletor.ott.app.user.viewholder.PlayHistoryViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MineNavAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static final String TAG = "MineNavAdapter";
    /**
     * Shared by every binder call, so all focusable cells animate through one spring system.
     */
    final SpringSystem springSystem = SpringSystem.create();
    /**
     * Index i of layoutItems and navItems describes the same cell; both start empty, so the count
     * is 0 until setData.
     */
    private List<LayoutItem> layoutItems = new ArrayList<>();
    private List<NavigationInfoItemBean> navItems = new ArrayList<>();
    private Context context;
    int selectedIndex;
    /**
     * Holds the item of the most recent bind and is overwritten by each onBindViewHolder call.
     */
    private NavigationInfoItemBean currentItem;
    /**
     * Passed to the binders; onBindViewHolder sets it to true, and only setBinding can set it back
     * to false.
     */
    private boolean  binding=false;// 是不是正在绑定数据
    private String navName = "";
    private String tabName;
    private  boolean enabled = false;

    private int pageIndex = 0;

    public MineNavAdapter(Context context, String tabName) {
        this.context = context;
        this.tabName = tabName;
    }
    /**
     * 提交数据
     */
    public void setData(List<LayoutItem> layoutItems, List<NavigationInfoItemBean> navItems, String navName) {
        // Both lists are kept as given and nothing is redrawn here; the caller must notify the
        // adapter after this call.
        this.layoutItems = layoutItems;
        this.navItems = navItems;
        this.navName = navName;
    }
    public void setPageIndex(int page){
        this.pageIndex = page;
    }
    public void setBinding(boolean binding){
        this.binding=binding;
    }

    public void setNavName(String navName){
        this.navName = navName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // Each holder created here must match the cast in onBindViewHolder for the same type;
        // common and reflection share HorizontalItemViewHolder.
        switch (viewType) {
            case ViewHolderHelper.common_viewType:
            case ViewHolderHelper.reflection_viewType:
                holder = new HorizontalItemViewHolder(parent);
                break;
            case ViewHolderHelper.title_viewType:
                holder = new TitleViewHolder(parent);
                break;
            case ViewHolderHelper.space_viewType:
                holder = new SpaceViewHolder(parent);
                break;
            case ViewHolderHelper.commonList2_viewType:
                holder = new UserList2ViewHolder(parent);
                break;
            case ViewHolderHelper.scroll_horizontal_viewType:
                holder = new ScrollHorizontalViewHolder(parent, tabName);
                System.out.println("----------------ScrollHorizontalViewHolder---create---");
                break;
            case ViewHolderHelper.user_login_viewType:
                holder = new UserInfoViewHolder(parent);
                break;
            case ViewHolderHelper.user_message_viewType:
                holder = new MessageViewHolder(parent);
                break;
            case ViewHolderHelper.user_playRecord_viewType:
                holder = new PlayHistoryViewHolder(parent);
                break;
            case ViewHolderHelper.user_versionCheck_viewType:
                holder = new UpgradeViewHolder2(parent);
                break;
            case ViewHolderHelper.user_loginOut_viewType:
                holder = new UpgradeViewHolder(parent);
                break;
            default:
                // Unknown types fall back to HorizontalItemViewHolder. This matches the default
                // branch in onBindViewHolder, which binds them as corner items, so the cast still
                // holds.
                Lg.e(TAG," unknow viewType : " + viewType);
                holder = new HorizontalItemViewHolder(parent);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {

        // Positions past navItems, or an empty or null list, report type 0.
        if(navItems!=null&&navItems.size()>0){
            if(position < navItems.size()){
                NavigationInfoItemBean item = navItems.get(position);

                return item.getViewtype();
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        binding=true;
        View itemView = null;
        try {
            itemView = holder.itemView;
            // Reads both lists at the same position; getItemCount keeps position below both sizes.
            currentItem = navItems.get(position);
            applyLayoutParams(itemView, layoutItems.get(position));
            // The nav name and position are written onto the bean itself, so later readers of that
            // bean see the cell it was last bound to.
            currentItem.setNavName(navName);
            currentItem.setNavPos(position);
            // The common and reflection types share one holder and one binder. The space type has
            // nothing to bind.
            switch (getItemViewType(position)) {
                case ViewHolderHelper.common_viewType:
                case ViewHolderHelper.reflection_viewType:
                    ViewHolderHelper.bindCornerItem(context, binding, (HorizontalItemViewHolder)holder, currentItem, springSystem, layoutItems.get(position));
                    break;
                case ViewHolderHelper.title_viewType:
                    ViewHolderHelper.bindSimpleText(context, binding, (TitleViewHolder) holder , currentItem, springSystem);
                    break;
                case ViewHolderHelper.space_viewType:
                    break;
                case ViewHolderHelper.commonList2_viewType:
                    ViewHolderHelper.bindTextCardItem(context, binding, (UserList2ViewHolder)holder, currentItem, springSystem, layoutItems.get(position));
                    break;
                case ViewHolderHelper.scroll_horizontal_viewType:
                    ViewHolderHelper.bindRecommendRow(context, (ScrollHorizontalViewHolder) holder, currentItem);
                    break;
                case ViewHolderHelper.user_login_viewType:
                    ViewHolderHelper.bindUserInfoItem(context, (UserInfoViewHolder) holder, currentItem, springSystem);
                    break;
                case ViewHolderHelper.user_message_viewType:
                    ViewHolderHelper.bindBadgeItem(context, (MessageViewHolder) holder, currentItem, springSystem, layoutItems.get(position));
                    break;
                case ViewHolderHelper.user_playRecord_viewType:
                    ViewHolderHelper.bindPlayHistoryRow((PlayHistoryViewHolder) holder, currentItem);
                    break;
                case ViewHolderHelper.user_versionCheck_viewType:
                    ViewHolderHelper.bindVersionItem((UpgradeViewHolder2) holder, currentItem, springSystem, layoutItems.get(position));
                    break;
                case ViewHolderHelper.user_loginOut_viewType:
                    ViewHolderHelper.bindLoginItem((UpgradeViewHolder) holder, currentItem, springSystem, layoutItems.get(position));
                    break;
                default:
                    Lg.e(TAG, "unknown view type : " + getItemViewType(position));
                    ViewHolderHelper.bindCornerItem(context, binding, (HorizontalItemViewHolder)holder, currentItem, springSystem, layoutItems.get(position));
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Lets the holder release what its binding held once RecyclerView puts it back in the
        // pool.
        ViewHolderRecycler.recycleHolder(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Resets the holder's view state each time it leaves the window, before any reattach.
        ViewHolderResetter.resetHolder(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // 初始化能使用的数据
        int position = holder.getAdapterPosition();
        // A holder attached while its item is removed or the data changes has no adapter
        // position, and no item to show.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // Binds again at attach time, so a holder shown again after a detach gets its state back
        // from the data at its position.
        NavigationInfoItemBean navData = navItems.get(position);
        LayoutItem layoutData = layoutItems.get(position);
        ViewHolderBinder.bindHolder(holder,navData,layoutData);
    }

    /**
     * 绑定布局数据到 itemView
     * @param itemView
     */
    private void applyLayoutParams(View itemView, LayoutItem info) {
        // Needs HomeSpannableGridLayoutManager's LayoutParams; another layout manager makes the
        // cast throw, which onBindViewHolder catches.
        HomeSpannableGridLayoutManager.LayoutParams layoutParams = (HomeSpannableGridLayoutManager.LayoutParams) itemView.getLayoutParams();
        double col = info.getC();
        double row = info.getR();
        // Spans are doubles compared for exact equality. For example, if c 2.0 and r 1.0 are
        // already set, the values are left alone, but setLayoutParams below still runs.
        if (layoutParams.rowSpan == row && layoutParams.colSpan == col) {
            // nothing
        } else {
            layoutParams.rowSpan = row;
            layoutParams.colSpan = col;
        }

        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {

        // The smaller of the two list sizes, so a position never indexes past either list; for
        // example, 10 layout items and 8 nav items give 8 cells.
        return layoutItems.size()>navItems.size()?navItems.size():layoutItems.size();
    }

}
