/*
 * Displays record entries (name and id) in a RecyclerView and supports an edit mode in which
 * clicking an entry deletes it. editMode is read when focus or a click happens rather than when a
 * row is bound, so setEditMode takes effect without rebinding; it only updates the delete icon of
 * the currently focused row right away. Outside edit mode, a click starts the record's action on
 * the hosting BaseActivity with epgId, contentId and action parameters. Listeners report deletions
 * and focused positions.
 */
package cn.braletor.ott.app.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.bean.RecordBean;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.utils.Utils;
import cn.braletor.ott.lib.wigdets.AlwaysMarqueeTextView;
import cn.braletor.ott.lib.wigdets.CTVRecyclerView;

public class CarouselAdapter extends BaseListAdapter<RecordBean,CarouselAdapter.ItemViewHolder> {

    /**
     * Pixel sizes scaled by DisplayUtils and applied to every holder's layout params in its
     * constructor.
     */
    public int itemWidth = DisplayUtils.getPxOnHDpi(340);
    public int itemHeight = DisplayUtils.getPxOnHDpi(86);

    private Context context;
    private boolean editMode;

    private OnItemDeletedListener deleteListener;
    private OnItemSelectedListener selectListener;
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup,i);
    }

    public CarouselAdapter(Context context){
        this.context = context;
    }


    @Override
    protected void bindItem(final CarouselAdapter.ItemViewHolder holder,final int position, final RecordBean record) {

        holder.nameView.setText(record.getVname());
        holder.idView.setText(""+record.getVid());
        // In edit mode only the focused row shows its delete icon, and the name marquee runs only
        // while the row has focus.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View view, boolean hasFocus) {
                if (CarouselAdapter.this.editMode){
                    holder.deleteIcon.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                }
                if (hasFocus) {

                    holder.nameView.alwaysRun=true;
                    holder.nameView.setMarquee(true);

                    Utils.startMarquee(holder.nameView);
                    if (selectListener != null){
                        // Read now: the bound position is stale after earlier removals.
                        selectListener.OnItemSelected(view,holder.getAdapterPosition());
                    }
                } else {
                    holder.nameView.alwaysRun=false;
                    holder.nameView.setMarquee(false);

                    Utils.stopMarquee(holder.nameView);

                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CarouselAdapter.this.editMode){
                    // Reads the live adapter position, because the bound position goes stale after
                    // earlier removals; the log still prints the stale one. A row already being
                    // removed has none, and a second click on it does nothing.
                    int currentPos = holder.getAdapterPosition();
                    if (currentPos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Log.i("TAG","position:"+position);
                    items.remove(currentPos);
                    notifyItemRemoved(currentPos);
                    // After the first row is removed, every remaining row is rebound; for example,
                    // deleting row 0 of 5 rebinds positions 0 to 3.
                    if (currentPos == 0) {
                        notifyItemRangeChanged(0, items.size());
                    }
                    if (deleteListener != null){
                        // The listener receives the removed record and the position it held just
                        // before removal.
                        deleteListener.OnItemDeleted(record,currentPos);
                    }
                }else{

                    ((BaseActivity)context).startActivity(record.getAction(),new String[]{Utils.getUrlParameter("epgId",String.valueOf(record.getEpgId())),
                            Utils.getUrlParameter("contentId",String.valueOf(record.getVid())),Utils.getUrlParameter("action",String.valueOf(record.getAction()))});

                }
            }
        });
    }
    class ItemViewHolder extends RecyclerView.ViewHolder {

        AlwaysMarqueeTextView nameView;
        TextView idView;
        ImageView deleteIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);


            nameView = (AlwaysMarqueeTextView) itemView.findViewById(R.id.tv_channelName);
            idView = (TextView) itemView.findViewById(R.id.tv_channel);
            deleteIcon = (ImageView) itemView.findViewById(R.id.imageView);
            // Inflating with the RecyclerView as parent but not attaching still gives the view
            // RecyclerView layout params; they are edited in place to the fixed size.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
        }
    }

    /**
     * Does nothing if the mode is unchanged; otherwise it shows or hides the icon on the focused
     * row only, and other rows update when they gain focus.
     */
    public void setEditMode(boolean editMode, CTVRecyclerView recyclerView) {
        if (this.editMode == editMode){
            return;
        }
        this.editMode = editMode;
        if (recyclerView.getFocusedChild() == null) {
            return;
        }
        ItemViewHolder  viewHolder = (ItemViewHolder) recyclerView.getChildViewHolder(recyclerView.getFocusedChild());
        if (viewHolder != null){
            viewHolder.deleteIcon.setVisibility(this.editMode ? View.VISIBLE : View.GONE);
        }
    }

    public interface OnItemDeletedListener {
        void OnItemDeleted(RecordBean recordBean,int position);
    }

    public interface OnItemSelectedListener {
        void OnItemSelected(View view, int position);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder viewHolder = new ItemViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ly_item_carousel_collect, parent, false));
        return viewHolder;
    }
    public void setOnItemDeletedListener(OnItemDeletedListener deleteListener) {
        this.deleteListener = deleteListener;
    }
    public void setOnItemSelectedListener(OnItemSelectedListener selectListener){
        this.selectListener = selectListener;
    }
    @Override
    public long getItemId(int i) {
        // Ids are positions, so the id of a row changes when an earlier row is deleted.
        return i;
    }
}
