/*
 * Binds a list of reserved live programmes to the rows of a RecyclerView that is driven by a
 * remote's D-pad. Row 0 also carries a date header. When isOne is set, row 0 also shows a status
 * or countdown area, and its text view is kept in statusText so that updateTime can rewrite it
 * later. Every row shares one browseMode flag. In browse mode a click opens the programme. After
 * DPAD_RIGHT, a click deletes the reservation instead, and delitePosition tells the next bind
 * which row should take focus.
 */
package cn.braletor.ott.app.user.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.user.MyLiveActivity;
import cn.braletor.ott.app.user.R;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.TimeUtils;
import cn.braletor.ott.lib.utils.Utils;
import cn.braletor.ott.livebean.ReserveBean;
import cn.braletor.ott.livedb.UserReserveHelper;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class MyLiveDateAdapter extends RecyclerView.Adapter<MyLiveDateAdapter.MyLiveDateHolder> {
    /**
     * Set to row 0's item view whenever position 0 is bound, and to any row view that gains focus;
     * cleared by clearDate and after a delete when menueView is set.
     */
    public View focusView;
    private List<ReserveBean> list;
    private Context context;
    private MyLiveDateHeaderView mHeaderView;
    public View menueView;
    public LinearLayout timeTitle;
    /**
     * True after any row gains focus and false after any row loses it, so it reflects only the
     * most recent focus change.
     */
    public  boolean isFocus = true;
    /**
     * Shared by all rows: true means the poster scales and a click opens the entry, false means
     * the delete button is highlighted and a click deletes the entry; only the DPAD right and left
     * key handlers change it.
     */
    private boolean browseMode=true;
    /**
     * One spring system drives the separate spring that each holder creates.
     */
    final SpringSystem springSystem = SpringSystem.create();
    /**
     * -2 at start and -1 once consumed; only a value of 0 or more, set after a delete, makes the
     * bind at that position request focus.
     */
    public int delitePosition=-2;
    /**
     * When true, row 0 shows its timell status area; otherwise row 0 hides it like every other
     * row.
     */
    public boolean isOne=false;//判断是否是第一条
    /**
     * Row 0's text3, captured at bind time when isOne is true; it stays null until then.
     */
    public TextView statusText=null;

    public MyLiveDateAdapter(Context context){
        this.context=context;
    }
    public void setHeaderView(MyLiveDateHeaderView view){
     this.mHeaderView = view;
    }

    /**
     * The list is kept by reference, so clearDate and delete clicks modify the caller's list;
     * nothing is redrawn until notifyDataSetChanged is called.
     */
    public void setData(List<ReserveBean> list){
        this.list=list;
    };

    /**
     * 更新第一条数据状态
     * @param time
     */
    public void updateTime(String time){
        // Calls made before row 0 has been bound with isOne set are silently dropped.
        if(statusText!=null){
            statusText.setText(time);
        }
    }
    /**
     * 更新UI
     */
    public void updateUI(){
        // Acts on the time_title captured from row 0; it does nothing before that bind.
        if(timeTitle!=null)
            timeTitle.setVisibility(View.GONE);
    }
    public void clearDate(){
        focusView=null;
        if(list!=null)
            list.clear();
           // Only list.clear() is guarded by the null check; the notify runs whether or not a list
           // was set.
           notifyDataSetChanged();
    }
    /**
     * The header uses dateFormat, dayFormat is handed to TimeUtils.getLiveWeek together with the
     * start date, and timeFormat gives each row's HH:mm start time.
     */
    private SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy年MM月dd日", Locale.ENGLISH);
    private SimpleDateFormat dayFormat= new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    private SimpleDateFormat timeFormat= new SimpleDateFormat("HH:mm", Locale.ENGLISH);

    @Override
    public MyLiveDateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching the view to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mylive_date_adapter_item, parent,false);
        MyLiveDateHolder viewHolder = new MyLiveDateHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyLiveDateHolder holder, final int position) {

        // Holders are recycled, so the header is removed and rebuilt on every bind; a header left
        // over from an earlier row 0 never survives.
        if(position==0){
            holder.titleview.removeAllViews();
            // Header text is the formatted start date, two spaces, then the weekday; this replaces
            // any header that was passed to setHeaderView.
            mHeaderView = new MyLiveDateHeaderView(context,TimeUtils.getLiveCurTime2(dateFormat,list.get(position).getLiveStartTimeStamp())+"  "+TimeUtils.getLiveWeek(list.get(position).getLiveStartDate(),dayFormat));
            holder.titleview.addView(mHeaderView);
            if(isOne){
                statusText=holder.text3;
                holder.timell.setVisibility(View.VISIBLE);
                // The device clock is shifted by BaseApplication.timeDvalue before it is compared
                // with the programme's start and end timestamps.
                long systemTime=System.currentTimeMillis()+BaseApplication.timeDvalue;
                long goTime=list.get(position).getLiveStartTimeStamp();
                long toTime=list.get(position).getLiveEndTimeStamp();
                timeTitle=holder.time_title;
                // Status 2 and 3 are checked before the timestamps, so they win even while the
                // programme would still be upcoming by time. If none match, time_title shows and
                // text3 is cleared for the countdown, as a recycled row may still show an earlier
                // entry's status.
                if(list.get(position).getLivestatus()==2){
                    holder.time_title.setVisibility(View.GONE);
                    holder.text3.setText("已结束");
                }else if(list.get(position).getLivestatus()==3){
                    holder.time_title.setVisibility(View.GONE);
                    holder.text3.setText("回看");
                }else if(toTime<systemTime){
                    holder.time_title.setVisibility(View.GONE);
                    holder.text3.setText("已结束");
                }else if(goTime<systemTime){
                    holder.time_title.setVisibility(View.GONE);
                    holder.text3.setText("已开始");
                }else{
                    holder.time_title.setVisibility(View.VISIBLE);
                    holder.text3.setText("");
                }
            }else{
                // INVISIBLE rather than GONE keeps timell's space in the row's layout.
                holder.timell.setVisibility(View.INVISIBLE);
            }

        }else{
            holder.titleview.removeAllViews();
            // Rows other than 0 never show a header or status area, even if this holder showed
            // them for row 0 earlier.
            holder.timell.setVisibility(View.INVISIBLE);
        }
        holder.text.setText(list.get(position).getName());
        holder.text2.setText(TimeUtils.getLiveCurTime2(timeFormat,list.get(position).getLiveStartTimeStamp()));
        ImageFetcher.getInstance().loadImage(list.get(position).getPosterFid(), holder.img, 2130837718);
        // A null or empty story plot falls back to the text "影片简介".
        if(list.get(position).getStoryPlot()!=null&&!list.get(position).getStoryPlot().equals("")){
            holder.text_detail.setText(list.get(position).getStoryPlot());
        }else{
            holder.text_detail.setText("影片简介");
        }
        // Each holder creates its spring once, so every row scales its own img_rl between 1.0
        // and 1.1 and rebinds add no springs.
        if(holder.spring==null){
            holder.spring=springSystem.createSpring();
            holder.spring.addListener(new Performer(holder.img_rl, View.SCALE_X));
            holder.spring.addListener(new Performer(holder.img_rl, View.SCALE_Y));
        }
        // Captured as final so the listeners below can animate this row's spring.
        final Spring spring =holder.spring;
        // Binding row 0 always resets focusView to it, even while another row has focus.
        if(position==0)focusView=holder.itemView;
        // After a delete, the row that now sits at the chosen index takes focus when it is
        // rebound; resetting to -1 stops later binds from stealing focus.
        if(delitePosition>=0&&delitePosition==position){
            delitePosition=-1;
            holder.itemView.requestFocus();
        }
        // Which view reacts to focus depends on the shared browseMode flag: the poster scale and
        // frame, or the delete button background.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    focusView=v;
                    isFocus=true;
                    if(browseMode){
                        // Restarting at 1.0 with zero velocity makes every focus gain animate the
                        // full 1.0 to 1.1 scale.
                        spring.setVelocity(0);//设置起始速度
                        holder.focus.setVisibility(View.VISIBLE);
                        spring.setCurrentValue(1f);
                        spring.setEndValue(1.1);
                    }else{
                        holder.detile.setBackgroundResource(R.drawable.my_live_detile_se);
                    }

                }else{
                    isFocus=false;
                    if(browseMode){
                        holder.focus.setVisibility(View.GONE);
                        spring.setEndValue(1.0f);
                    }else{
                        holder.detile.setBackgroundResource(R.drawable.my_live_detile);
                    }

                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Browse mode starts the entry's action, passing epgId, contentId (taken from
               // getLid) and action as URL parameters.
               if(browseMode){
                   ((BaseActivity)context).startActivity(list.get(position).getAction(), new String[]{Utils.getUrlParameter("epgId", String.valueOf(list.get(position).getEpgId()))
                           , Utils.getUrlParameter("contentId", String.valueOf(list.get(position).getLid()))
                           , Utils.getUrlParameter("action", String.valueOf(list.get(position).getAction()))});
               }else{
                   // The reservation record is deleted before the list item is removed. Example:
                   // deleting position 2 of 3 leaves size 2, so 2 > 1 and focus goes to index 1;
                   // deleting position 0 of 3 keeps focus at index 0.
                   UserReserveHelper.del(0, list.get(position).getLid(), list.get(position).getSid());
                   list.remove(position);
                   if(list.size()>0){
                       if(position<=list.size()-1){
                           delitePosition=position;
                       }else{
                           delitePosition=list.size()-1;
                       }
                   }else{
                       ((MyLiveActivity)context).setNoDate();
                   }
                   // Focus moves to the menu while the rows are rebound, so focusView no longer
                   // points at a removed row.
                   if(menueView!=null){
                       menueView.requestFocus();
                       focusView=null;
                   }
                   // The full rebind gives every row fresh listeners with positions that match the
                   // shortened list.
                   notifyDataSetChanged();
               }
            }
        });
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                 // Only key-down is handled, so the matching key-up falls through to return false.
                 // Right in browse mode switches every row to delete mode, and this row drops its
                 // focus frame and scale and highlights its delete button.
                 if(keyCode== KeyEvent.KEYCODE_DPAD_RIGHT&&event.getAction()==KeyEvent.ACTION_DOWN&&browseMode){
                    browseMode=false;
                     holder.focus.setVisibility(View.GONE);
                     spring.setEndValue(1.0f);
                     holder.detile.setBackgroundResource(R.drawable.my_live_detile_se);
                    return true;
                }else if(keyCode== KeyEvent.KEYCODE_DPAD_LEFT&&event.getAction()==KeyEvent.ACTION_DOWN&&!browseMode){
                     browseMode=true;
                     holder.detile.setBackgroundResource(R.drawable.my_live_detile);
                     spring.setVelocity(0);//设置起始速度
                     holder.focus.setVisibility(View.VISIBLE);
                     spring.setCurrentValue(1f);
                     spring.setEndValue(1.1);
                     return true;
                 }
                // Other keys are not consumed, which leaves normal D-pad focus movement working.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports 0 items until setData has been given a list.
        return list!=null?list.size():0;
    }


    /**
     * Holds the row's views; spring stays null until the first bind creates it.
     */
    class MyLiveDateHolder extends RecyclerView.ViewHolder {
        public View root;
        public RelativeLayout img_rl;
        public ImageView img;
        public ImageView detile;
        public ImageView focus;
        public TextView text,text2,text3,text_detail;
        public LinearLayout timell;
        public LinearLayout time_title;
        public RelativeLayout titleview;
        public Spring spring;

        public MyLiveDateHolder(View itemView) {
            super(itemView);
            root=itemView;
            titleview=(RelativeLayout)root.findViewById(R.id.titleview);
            img_rl=(RelativeLayout)root.findViewById(R.id.img_rl);
            img=(ImageView)root.findViewById(R.id.img);
            detile=(ImageView)root.findViewById(R.id.detile);
            focus=(ImageView)root.findViewById(R.id.focus);
            text=(TextView)root.findViewById(R.id.text);
            text2=(TextView)root.findViewById(R.id.text2);
            text3=(TextView)root.findViewById(R.id.text3);
            text_detail=(TextView)root.findViewById(R.id.text_detail);
            timell=(LinearLayout)root.findViewById(R.id.timell);
            time_title=(LinearLayout)root.findViewById(R.id.time_title);
        }
    }

}
