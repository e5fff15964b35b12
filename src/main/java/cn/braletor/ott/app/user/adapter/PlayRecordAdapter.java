/*
 * Shows play-history records as focusable TV cards in a RecyclerView, on top of BaseListAdapter's
 * item list. bindItem fills each card from a RecordBean and attaches focus and click listeners.
 * Those listeners read the adapter's deleteMode flag when they fire, while showProgress is read
 * only during bind. On focus a card scales up with a rebound spring, widens its title to two lines
 * and stretches its focus frame. In delete mode a click removes the record and notifies
 * OnItemDeletedListener; otherwise it opens the record through the hosting BaseActivity.
 */
package cn.braletor.ott.app.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.app.user.widgets.CommonView2;
import cn.braletor.ott.bean.RecordBean;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.Util;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.utils.Utils;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

public class PlayRecordAdapter extends BaseListAdapter<RecordBean, PlayRecordAdapter.RecordViewHolder> {
    /**
     * Read by the focus and click listeners when they fire, not at bind time, so switching it
     * takes effect on cards already on screen.
     */
    private boolean deleteMode;
    /**
     * When true, the next bind shows a progress bar and text on each card; setShowProgress does not
     * rebind on its own.
     */
    private boolean showProgress;
    private OnItemDeletedListener deletedListener;
    private OnItemSelectedListener selectedListener;
    /**
     * Applied to every card's RecyclerView layout params at the end of bindItem, replacing the
     * size the inflated layout had.
     */
    public int itemWidth = DisplayUtils.getPxOnHDpi(260);
    public int itemHeight = DisplayUtils.getPxOnHDpi(431);
    /**
     * One spring system per adapter; each spring created in bindItem drives a card's SCALE_X and
     * SCALE_Y through two Performer listeners.
     */
    SpringSystem springSystem = SpringSystem.create();
    /**
     * Used for resource colours, and cast to BaseActivity when a card is clicked outside delete
     * mode.
     */
    private Context context;

    @Override
    public PlayRecordAdapter.RecordViewHolder onCreateViewHolder(ViewGroup parent,
                                                                 int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public PlayRecordAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected void bindItem(final PlayRecordAdapter.RecordViewHolder holder, final int position, final RecordBean bean) {
        // A spring is made on each bind and captured by the focus listener below, which is the
        // only code that moves it.
        final Spring spring = springSystem.createSpring();
        spring.addListener(new Performer(holder.itemView, View.SCALE_X));
        spring.addListener(new Performer(holder.itemView, View.SCALE_Y));
        holder.posterImage.setBackgroundResource(1006764086);
        holder.titleText.setTextColor(context.getResources().getColor(1007091785));
        holder.titleText.setBackgroundColor(context.getResources().getColor(
                R.color.transparent));
        holder.titleText.setMaxLines(1);
        holder.titleText.setText(bean.getVname());
        if (!TextUtils.isEmpty(bean.getPosterFid())) {
            ImageFetcher.getInstance().loadImage(bean.getPosterFid(), holder.posterImage);
        } else {
            holder.posterImage.setImageResource(R.color.transparent);
        }


        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The focus frame follows focus directly; the delete icon follows it only while
                // delete mode is on, so outside it the icon keeps its last visibility.
                holder.focusImage.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                if (deleteMode) {
                    holder.deleteIcon.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                }
                if (hasFocus) {
                    // Restarting from rest at scale 1 makes each focus gain animate from normal
                    // size up to the factor Util.getScaleFactor gives for the card's current
                    // width.
                    spring.setVelocity(0);
                    spring.setCurrentValue(1);
                    spring.setEndValue(Util.getScaleFactor(holder.itemView.getWidth()));
                    holder.titleText.setTextColor(context.getResources().getColor(R.color.white));
                    holder.titleText.setBackgroundColor(context.getResources().getColor(
                            1007091774));
                    holder.titleText.setMaxLines(2);

                    // Once the title has been laid out again, stretch the focus frame over poster and title.
                    holder.titleText.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The runnable runs after a later pass, by which time focus may
                                // have moved on; the frame is resized only if this card still
                                // holds focus.
                                boolean zoom = holder.itemView.isFocused();
                                if (zoom) {
                                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.focusImage.getLayoutParams();
                                    // The frame spans title plus poster, less the vertical
                                    // margins; with a 60 px title, a 371 px poster and margins of
                                    // -10 each, 60 + 371 + 10 + 10 = 451.
                                    lp.height = holder.titleText.getHeight() + holder.posterImage.getHeight() - lp.bottomMargin - lp.topMargin;
                                    holder.focusImage.setLayoutParams(lp);
                                    holder.focusImage.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                            }

                        }
                    });

                    if (selectedListener != null) {
                        // Reports the position captured when this card was bound.
                        selectedListener.OnItemSelected(v, position);
                    }
                } else {
                    // A current value of 0 would make the card grow from nothing toward 1;
                    // starting it at the focused scale makes losing focus shrink the card back to
                    // 1 instead.
                    if (spring.getCurrentValue() == 0) {
                        spring.setCurrentValue(Util.getScaleFactor(holder.itemView.getWidth()));
                    }
                    spring.setEndValue(1);
                    holder.focusImage.setVisibility(View.GONE);
                    holder.titleText.setTextColor(context.getResources().getColor(1007091785));
                    holder.titleText.setBackgroundColor(context.getResources().getColor(
                            R.color.transparent));
                    holder.titleText.setMaxLines(1);
                }
            }
        });

        if (showProgress) {
            holder.progressText.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(0);
            // Long arithmetic keeps currentPos * 100 from overflowing int; for example 45000 of
            // 60000 gives 4500000 / 60000 = 75, and a zero duration gives 0 instead of dividing by
            // zero.
            int percent = bean.getDuration() == 0 ? 0 : (int) (bean.getCurrentPos() * 100L / bean.getDuration());
            holder.progressBar.setProgress(percent);
            // Child type 1 labels the episode from getSid, and type 2 the period when one is set
            // (blank otherwise). Any other type shows the percentage, where 97 or more counts as
            // finished.
            int type = bean.getChildType();
            if (type == 1) {
                String sidStr = ("观看至" + bean.getSid() + "集");
                holder.progressText.setText(sidStr);
            } else if (type == 2) {
                String periodStr;
                if (!TextUtils.isEmpty(bean.getPeriod())) {
                    periodStr = ("至" + bean.getPeriod() + "期");
                } else {
                    periodStr = "";
                }
                holder.progressText.setText(periodStr);
            } else {
                if (percent >= 97) {
                    holder.progressText.setText("已看完");
                } else {
                    holder.progressText.setText("观看至" + percent + "%");
                }
            }
        } else {
            holder.progressText.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (deleteMode) {
                    // Uses the holder's live adapter position rather than the bound one; a
                    // negative value means the holder has no position and skips the removal.
                    final int delePosition = holder.getAdapterPosition();
                    Log.i("TAG", "delePosition:" + delePosition);
                    if (delePosition >= 0 && delePosition <= getItemCount()) {
                        items.remove(delePosition);
                        notifyItemRemoved(delePosition);
                        // Later cards still carry the position they were bound with, so they are
                        // rebound. With 5 items and position 1 removed, the range starts at 1 with
                        // 3 items. Removing the last item needs no rebind.
                        if (delePosition != items.size()) {
                            notifyItemRangeChanged(delePosition, items.size() - delePosition);
                        }
                        if (deletedListener != null) {
                            deletedListener.OnItemDeleted(bean, delePosition);
                        }
                    }
                } else {
                    ((BaseActivity) context).startActivity(bean.getAction(), new String[]{Utils.getUrlParameter("epgId", String.valueOf(bean.getEpgId())), Utils.getUrlParameter("contentId", String.valueOf(bean.getVid())),
                            Utils.getUrlParameter("action", String.valueOf(bean.getAction()))});
                }
            }
        });
        // Fixes every card at itemWidth by itemHeight by changing its layout params in place.
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemHeight;
    }

    /**
     * Changes only the focused card's delete icon at once; other cards show or hide theirs through
     * their focus listeners on their next focus change. A call with the current value does
     * nothing.
     */
    public void setDeleteMode(boolean value, CTVRecyclerView recyclerView) {
        if (deleteMode != value) {
            this.deleteMode = value;
            if (recyclerView.getFocusedChild() != null) {
                RecordViewHolder focusedViewHolder = (RecordViewHolder) recyclerView
                        .getChildViewHolder(recyclerView.getFocusedChild());
                if (focusedViewHolder != null) {
                    focusedViewHolder.deleteIcon.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    public void setShowProgress(boolean value) {
        this.showProgress = value;
    }


    public RecordViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.collect_list_item2, parent, false));
    }

    /**
     * Takes its views from the fields of the CommonView2 that collect_list_item2 inflates, so that
     * layout's root must be a CommonView2 or the cast throws ClassCastException.
     */
    public class RecordViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView posterImage;
        public ImageView focusImage;
        ImageView deleteIcon;
        TextView progressText;
        ProgressBar progressBar;

        public RecordViewHolder(View itemView) {
            super(itemView);
            progressText = ((CommonView2) itemView).tvProgress;
            progressBar = ((CommonView2) itemView).pbProgress;
            deleteIcon = ((CommonView2) itemView).ivDelete;
            posterImage = ((CommonView2) itemView).img;
            focusImage = ((CommonView2) itemView).focus;
            titleText = ((CommonView2) itemView).textView;
        }

    }

    public void setOnItemDeletedListener(OnItemDeletedListener l) {
        this.deletedListener = l;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener l) {
        this.selectedListener = l;
    }

    /**
     * Called after the record is removed, with the removed bean and the position it held.
     */
    public interface OnItemDeletedListener {
        void OnItemDeleted(RecordBean bean, int position);
    }

    /**
     * Called whenever a card gains focus.
     */
    public interface OnItemSelectedListener {
        void OnItemSelected(View view, int position);
    }

    /**
     * Ids equal positions, so an item's id changes when an earlier item is removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
