/*
 * Lists play-setting rows, each with a GeneralItem name and value, for a ListView-style widget,
 * with one row drawn as highlighted. setFourse stores the highlighted index and redraws every row.
 * getView then gives that row white text on the focus background and the focused arrow images,
 * while other rows get the unfocused colours. Each view returned by getView is also kept by
 * position, so getView(int) can hand it back later.
 */
package cn.braletor.ott.app.user.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.app.user.entity.GeneralItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlaySettingAdapter extends BaseAdapter {
    private Context mContext;
    List<GeneralItem> data = new ArrayList<>();
    /**
     * -1 matches no row, so nothing is highlighted until setFourse is called.
     */
    private int focusedPosition = -1;
    /**
     * Holds the last view returned for each position; because rows are recycled through
     * convertView, one view can end up stored under more than one position.
     */
    private HashMap<Integer, View> views = new HashMap<>();

    public PlaySettingAdapter(Context context, List<GeneralItem> list) {
        this.mContext = context;
        // The caller's list is kept rather than copied, so changes to it show after
        // notifyDataSetChanged.
        data = list;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Any index is accepted; one outside 0 to count - 1 highlights no row.
     */
    public void setFourse(int i) {
        this.focusedPosition = i;
        notifyDataSetChanged();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SettingViewHolder holder;
        // Holder views are looked up once per inflated row and kept in the view's tag, so recycled
        // rows skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.general_item_layout, viewGroup, false);
            holder = new SettingViewHolder();
            holder.container = (RelativeLayout) view.findViewById(R.id.general_item_rl);
            holder.nameText = (TextView) view.findViewById(R.id.name);
            holder.leftArrow = (ImageView) view.findViewById(R.id.leftArrow);
            holder.rightArrow = (ImageView) view.findViewById(R.id.rightArrow);
            holder.valueText = (TextView) view.findViewById(R.id.value);
            view.setTag(holder);
        } else {
            holder = (SettingViewHolder) view.getTag();
        }
        GeneralItem item = data.get(i);

        if (data != null && i < data.size()) {
            holder.nameText.setText(item.name);
            holder.valueText.setText(item.value);
            // hasMany 0 and 1 both show both arrows; any other value leaves the arrows as the
            // recycled row last had them.
            switch (item.hasMany) {
                case 0:
                    holder.leftArrow.setVisibility(View.VISIBLE);
                    holder.rightArrow.setImageResource(R.drawable.settings_arrowright_a);
                    holder.rightArrow.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.leftArrow.setVisibility(View.VISIBLE);
                    holder.rightArrow.setImageResource(R.drawable.settings_arrowright_a);
                    holder.rightArrow.setVisibility(View.VISIBLE);
                    break;
            }
        }
        views.put(i, view);
        // The highlight is decided by index only; for hasMany 0 or 1 the _b arrow images replace
        // the _a ones, and the else branch puts the _a ones back.
        if (focusedPosition == i) {
            holder.container.setBackgroundColor(mContext.getResources().getColor(R.color.general_background_focus));
            holder.valueText.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.nameText.setTextColor(mContext.getResources().getColor(R.color.white));
            System.out.println("播放设置下边的设置选中颜色条");
            if (item.hasMany == 0) {
                holder.leftArrow.setImageResource(R.drawable.settings_arrowleft_b);
                holder.rightArrow.setImageResource(R.drawable.settings_arrowright_b);
            } else if (item.hasMany == 1) {
                holder.leftArrow.setImageResource(R.drawable.settings_arrowleft_b);
                holder.rightArrow.setImageResource(R.drawable.settings_arrowright_b);
            }
        } else {
            holder.container.setBackgroundColor(mContext.getResources().getColor(R.color.general_background_unfocus));
            holder.nameText.setTextColor(mContext.getResources().getColor(R.color.general_key_unfocus));
            holder.valueText.setTextColor(mContext.getResources().getColor(R.color.white));
            System.out.println("播放设置下边的没有选中颜色条");
            if (item.hasMany == 0) {
                holder.leftArrow.setImageResource(R.drawable.settings_arrowleft_a);
                holder.rightArrow.setImageResource(R.drawable.settings_arrowright_a);
            } else if (item.hasMany == 1) {
                holder.leftArrow.setImageResource(R.drawable.settings_arrowleft_a);
                holder.rightArrow.setImageResource(R.drawable.settings_arrowright_a);
            }
        }
        return view;
    }

    class SettingViewHolder {
        RelativeLayout container;
        TextView nameText;
        ImageView leftArrow;
        ImageView rightArrow;
        TextView valueText;
    }

    /**
     * Returns the view getView last produced for that position, or null if that position has not
     * been drawn yet.
     */
    public View getView(int value) {
        if (views.containsKey(value)) {
            return views.get(value);
        }
        return null;
    }
}
