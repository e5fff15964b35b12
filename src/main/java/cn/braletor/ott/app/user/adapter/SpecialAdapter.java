/*
 * Shows topic records as fixed-size poster cards in a RecyclerView, on top of BaseListAdapter.
 * Each holder sizes its card and widens its focus frame once when it is created. bindItem loads
 * the poster and attaches focus and click listeners. Focus scales the card between 1 and 1.08 with
 * a per-holder rebound spring. In delete mode a click removes the record and tells
 * OnItemDeletedListener; otherwise it opens the topic through the hosting BaseActivity and saves
 * the card's position to preferences.
 */
package cn.braletor.ott.app.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.bean.RecordBean;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.SharePrefUtils;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.Utils;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

public class SpecialAdapter extends BaseListAdapter<RecordBean, SpecialAdapter.SpecialViewHolder>{
    /**
     * Read by the listeners when they fire, so setDeleteMode reaches cards that are already bound.
     */
    private boolean deleteMode;
    private OnItemDeletedListener deletedListener;
    /**
     * Set on each card's layout params in the holder constructor, which reads them from the
     * enclosing adapter.
     */
    public int itemWidth = DisplayUtils.getPxOnHDpi(260);
    public int itemHeight = DisplayUtils.getPxOnHDpi(280);
    /**
     * Shared by all holders; each holder's spring drives its card's X and Y scale.
     */
    SpringSystem springSystem = SpringSystem.create();
    int offset  = -52;
    /**
     * Cast to BaseActivity when a card is clicked outside delete mode.
     */
    private Context context;

    @Override
    public SpecialAdapter.SpecialViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public SpecialAdapter(Context context) {
        this.context =context;
    }

    public void setOnItemDeletedListener(OnItemDeletedListener l) {
        this.deletedListener = l;
    }
    @Override
    protected void bindItem(final SpecialAdapter.SpecialViewHolder holder, final int position, final RecordBean bean) {
        // Each holder creates its spring once, so rebinding adds none.
        if (holder.spring == null) {
            holder.spring = springSystem.createSpring();
            holder.spring.addListener(new Performer(holder.itemView, View.SCALE_X));
            holder.spring.addListener(new Performer(holder.itemView, View.SCALE_Y));
        }
        final Spring spring = holder.spring;

        // An empty poster id shows a transparent image, which clears any poster left from the
        // holder's previous item.
        if (!TextUtils.isEmpty(bean.getPosterFid())) {
            ImageFetcher.getInstance().loadImage(bean.getPosterFid(), holder.picImage);
        } else {
            holder.picImage.setImageResource(R.color.transparent);
        }


        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The delete icon follows focus only while delete mode is on.
                holder.focusImage.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                if(deleteMode){
                    holder.deleteIcon.setVisibility(hasFocus?View.VISIBLE:View.GONE);
                }
                if(hasFocus ){
                    // Focus gain restarts the spring at rest from scale 1 toward 1.08, an 8%
                    // growth.
                    spring.setVelocity(0);
                    spring.setCurrentValue(1);
                    spring.setEndValue(1.08);
                } else {
                    // A current value of 0 would grow the card from nothing; starting it at 1.08
                    // makes losing focus shrink the card back to 1.
                    if(spring.getCurrentValue() == 0 ){
                        spring.setCurrentValue(1.08);
                    }
                    spring.setEndValue(1);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(deleteMode){
                    // Removal and the listener use the live adapter position: later cards are not
                    // rebound here, so the bound position is stale after earlier removals. A card
                    // already being removed has none, and a second click on it does nothing.
                    int delePosition = holder.getAdapterPosition();
                    if (delePosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    removeItem(delePosition);
                    if( deletedListener != null ){
                        deletedListener.OnItemDeleted(bean,delePosition);
                    }
                } else{
                    // Sends epgId and contentId (the bean's vid) as URL-style parameters with the
                    // bean's action.
                    if (bean != null){
                        int epgId = bean.getEpgId();
                        long contentId = bean.getVid();
                        ((BaseActivity) context)
                                .startActivity(bean.getAction(), new String[]{Utils.getUrlParameter("epgId", String.valueOf(epgId)), Utils.getUrlParameter("contentId", String.valueOf(contentId))});
                        // Stores the live position of the opened topic under the key "selection".
                        SharePrefUtils.saveInt("selection",holder.getAdapterPosition());
                        // Logs the bound position, which can differ from the saved live position
                        // after earlier removals.
                        System.out.println("当前专题选中的position" + position);
                    }
                }
            }
        });
    }

    /**
     * Only the focused card's delete icon changes at once; others follow on their next focus
     * change. A call with the current value does nothing.
     */
    public void setDeleteMode(boolean value, CTVRecyclerView recyclerView ){
        if(deleteMode != value){
            this.deleteMode = value;
            if(recyclerView.getFocusedChild() != null){
                SpecialAdapter.SpecialViewHolder focusedViewHolder  = (SpecialAdapter.SpecialViewHolder)recyclerView
                        .getChildViewHolder(recyclerView.getFocusedChild());
                if(focusedViewHolder != null){
                    focusedViewHolder.deleteIcon.setVisibility(deleteMode?View.VISIBLE:View.GONE);
                }
            }
        }
    }


    public SpecialAdapter.SpecialViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new SpecialAdapter.SpecialViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.special_item, parent, false));
    }

    class SpecialViewHolder extends RecyclerView.ViewHolder {
        ImageView picImage;
        ImageView focusImage;
        ImageView deleteIcon;
        Spring spring;

        /**
         * Card size and focus-frame margins are set here once per holder; bindItem does not touch
         * them.
         */
        public SpecialViewHolder(View itemView) {
            super(itemView);
            picImage = (ImageView) itemView.findViewById(R.id.iv_pic);
            focusImage = (ImageView) itemView.findViewById(R.id.iv_focus);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
            RelativeLayout.LayoutParams focsuLp = (RelativeLayout.LayoutParams) focusImage.getLayoutParams();
            // Negative margins of focus_width push the focus frame that far past every edge; with
            // focus_width 12 the frame is 24 px wider and taller than the card.
            focsuLp.leftMargin = -BaseApplication.focus_width;
            focsuLp.rightMargin = -BaseApplication.focus_width;
            focsuLp.topMargin = -BaseApplication.focus_width;
            focsuLp.bottomMargin = -BaseApplication.focus_width;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
        }
    }

    /**
     * Called after the removal, with the bean and the live position it was removed from.
     */
    public interface OnItemDeletedListener {
        void OnItemDeleted(RecordBean bean, int position);
    }

    /**
     * Ids equal positions, so they shift when earlier items are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
