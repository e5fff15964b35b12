/*
 * Adapts a list of live appointments into a focusable menu that can also have header and footer
 * positions. getItemViewType and getDataPosition map adapter positions to header, item or footer
 * types and to list indices. bindItem fills each row with a count and a month/day label, styles it
 * against selectedIndex, and attaches focus and key listeners. Rows share focus state through
 * focusedView, focused and focusSource: pressing right sets focusSource to 1, which changes how
 * the row losing focus reacts, and the next row to gain focus resets it to 0. The first item bound
 * requests focus once.
 */
package cn.braletor.ott.app.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.livebean.LiveAppointment;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

import java.util.List;

public class MyLiveMenuAdapter extends RecyclerView.Adapter<MyLiveMenuAdapter.MenuHolder> {

    /**
     * While this is set, position 0 is the header, and getItemCount reserves two extra positions
     * whether or not a footer is set.
     */
    private View headerView;
    private View footerView;
    private List<LiveAppointment> appointments;
    /**
     * Set to the last item view that gained focus.
     */
    public View focusedView;

    final SpringSystem springSystem = SpringSystem.create();

    /**
     * Starts true, becomes true when any item gains focus and false when any item loses it.
     */
    public boolean focused = true;
    private Context context;

    /**
     * Does not notify the adapter, so rows restyle only when they are next bound.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    private int selectedIndex;

    public MyLiveMenuAdapter(Context context) {
        this.context = context;
    }

    public void setHeaderView(View v) {
        this.headerView = v;
        notifyItemInserted(0);
    }

    public void setFooterView(View v) {
        this.footerView = v;
        // The footer goes after the header and all items, at size + 1, or at 1 when there are no
        // appointments.
        notifyItemInserted(appointments == null ? 1 : appointments.size() + 1);
    }

    /**
     * Does not notify the adapter; the caller must trigger a refresh.
     */
    public void setAppointments(List<LiveAppointment> data) {
        this.appointments = data;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        bindItem(holder, position);
    }

    /**
     * Adapter-wide flag, so only the first item row bound in the adapter's lifetime requests
     * focus.
     */
    private boolean firstFocusPending = true;

    public void bindItem(final MenuHolder holder, final int position) {
        int viewType = getItemViewType(position);
        // Header and footer rows have nothing to bind.
        if (viewType == typeHeader || viewType == typeFooter) {
            return;
        }
        // dataPosition is the layout position minus the header offset. It indexes appointments and
        // is captured for the focus callback; the last data row hides its divider.
        final int dataPosition = getDataPosition(holder);
        if(dataPosition == appointments.size() - 1) {
            holder.lineView.setVisibility(View.INVISIBLE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        if (appointments.get(dataPosition).getId() != null) {
            // The count is the number of commas plus one, so the id "12,34,56" gives 3.
            int countLive = MyLiveMenuAdapter.countOccurrences(appointments.get(dataPosition).getId(), ",") + 1;
            // 直播场数
            holder.countText.setText(countLive + "" );
        }
        if (appointments.get(dataPosition).getCondition() != null) {
            holder.condition = appointments.get(dataPosition).getCondition();
            // Only the last four digits of condition are used, as MMDD. For example, 305 gives
            // month 3 and day 5, shown as "03/5": the month is zero-padded but the day is not.
            Integer md = appointments.get(dataPosition).getCondition() % 10000;
            int month = md / 100;
            int day = md % 100;
            if (month < 10) {
                holder.dateText.setText("0" + month + "/" + day);
            } else {
                holder.dateText.setText(month + "/" + day);
            }
        }

        // Compares the adapter position, which includes the header offset. Later rows get blue
        // text, my_live_menu_wl and type 2; the others get faded white, my_live_menu_yq and type
        // 1.
        if(position > selectedIndex){
            holder.countText.setTextColor(context.getResources().getColor(R.color.my_live_blue));
            holder.dateText.setTextColor(context.getResources().getColor(R.color.my_live_blue));
            holder.backgroundText.setBackgroundResource(R.drawable.my_live_menu_wl);
            holder.type = 2;
        }else{
            holder.countText.setTextColor(context.getResources().getColor(R.color.user_ffffff_40));
            holder.dateText.setTextColor(context.getResources().getColor(R.color.user_ffffff_40));
            holder.backgroundText.setBackgroundResource(R.drawable.my_live_menu_yq);
            holder.type = 1;
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Scales only titleLayout, not the whole row.
        if (holder.spring == null) {
            holder.spring = springSystem.createSpring();
            holder.spring.addListener(new Performer(holder.titleLayout, View.SCALE_X));
            holder.spring.addListener(new Performer(holder.titleLayout, View.SCALE_Y));
        }
        final Spring spring = holder.spring;
        holder.rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The listener runs before this row restyles itself and receives the data index,
                // not the adapter position.
                if(null != menuChangeListener) {
                    menuChangeListener.menuChange(holder, dataPosition, hasFocus);
                }

                if (hasFocus) {
                    focusedView = v;
                    focused = true;

                    holder.countText.setTextColor(context.getResources().getColor(R.color.white));
                    holder.dateText.setTextColor(context.getResources().getColor(R.color.white));
                    holder.backgroundText.setBackgroundResource(R.drawable.my_live_menu_se);
                    // Unless focusSource is 2, the spring is snapped to 1 with zero velocity and
                    // then animated to 1.1, about 10% larger. After that, focusSource is reset to
                    // 0.
                    if (focusSource != 2) {
                        spring.setVelocity(0);
                        spring.setCurrentValue(1);
                        spring.setEndValue(1.1);
                    }
                    focusSource = 0;
                } else {
                    focused = false;
                    // With focusSource 0 the title shrinks back to 1. Otherwise, for example after
                    // pressing right, it stays enlarged, and type-1 rows keep white text.
                    if (focusSource == 0) {
                        spring.setEndValue(1f);
                    } else {
                        if(holder.type == 1){
                            holder.countText.setTextColor(context.getResources().getColor(R.color.white));
                            holder.dateText.setTextColor(context.getResources().getColor(R.color.white));
                        }
                    }
                }
            }
        });

        // Returning false leaves the key unconsumed, so normal focus search still moves focus
        // after focusSource is set.
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    focusSource = 1;
                }
                return false;
            }
        });

        if (firstFocusPending) {
            firstFocusPending = false;
            holder.rootView.requestFocus();
        }
    }

    /**
     * Uses the layout position, so the result reflects the current layout and not the position at
     * bind time.
     */
    public int getDataPosition(RecyclerView.ViewHolder holder) {
        int returnValue = holder.getLayoutPosition();
        if (headerView != null) {
            returnValue = returnValue - 1;
        }
        return returnValue;
    }

    /**
     * Returns 0 while appointments is null, even when a header is set.
     */
    @Override
    public int getItemCount() {
        int returnValue = 0;
        if (appointments != null) {
            returnValue = headerView == null ? appointments.size() : appointments.size() + 2;
        }
        return returnValue;
    }

    /**
     * Header and footer types exist only while a header is set, with the footer at index size + 1.
     */
    public int getItemViewType(int position) {
        int type = typeItem;
        if (headerView != null) {
            if (position == 0) {
                type = typeHeader;
            } else if (appointments != null && position == appointments.size() + 1) {
                type = typeFooter;
            }
        }
        return type;
    }

    /**
     * The single header and footer views are reused. If either is null, that position gets an
     * inflated item view instead.
     */
    public MenuHolder createHolder(ViewGroup parent, int viewType) {
        MenuHolder holder;
        if (headerView != null && viewType == typeHeader) {
            holder = new MenuHolder(headerView);
        } else if (footerView != null && viewType == typeFooter) {
            holder = new MenuHolder(footerView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mylive_list_menu_adapter_item, parent, false);
            holder = new MenuHolder(view);
        }
        return holder;
    }

    /**
     * 0 is the default, 1 means right was pressed, and 2 makes a row gaining focus skip its spring
     * animation.
     */
    public int focusSource = 0; // 默认; 1 right;

    public final int typeHeader = 0;		// 头
    public final int typeItem = 1;			// 内容主体
    public final int typeFooter = 2;		// 尾

    public MenuChange menuChangeListener = null;

    public interface MenuChange {
        void menuChange(MenuHolder holder, int position, boolean hasFocus);
    }

    public void setMenuChangeListener(MenuChange l) {
        this.menuChangeListener = l;
    }


    public class MenuHolder extends RecyclerView.ViewHolder {

        public int type;
        public TextView countText;
        public TextView dateText;
        public TextView backgroundText;
        public RelativeLayout titleLayout;
        public TextView lineView;

        public View rootView;
        public Integer condition;
        public Spring spring;

        public MenuHolder(View itemView) {
            super(itemView);
            // Only the header skips the lookups. A footer view still goes through findViewById,
            // and any field whose id it lacks stays null.
            if (itemView == headerView) {
                return;
            }
            this.rootView = itemView;
            titleLayout = (RelativeLayout) rootView.findViewById(R.id.my_live_title);
            countText = (TextView) rootView.findViewById(R.id.my_live_count);
            dateText = (TextView) rootView.findViewById(R.id.my_live_date);
            backgroundText = (TextView) rootView.findViewById(R.id.text_line);
            lineView = (TextView) rootView.findViewById(R.id.my_live_line);
        }
    }

    /**
     * Counts non-overlapping matches by jumping past each one, so counting "aa" in "aaa" gives 1.
     */
    public static int countOccurrences(String input, String x){
        int count = 0;
        int lastOccurred = 0;
        while((lastOccurred = input.indexOf(x, lastOccurred)) >= 0){
            count++;
            lastOccurred += x.length();
        }
        return count;
    }

}
