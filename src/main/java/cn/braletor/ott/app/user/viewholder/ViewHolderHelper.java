/*
 * Binds navigation items from the user page to their view holders and opens the screen an item
 * points to. Most bind methods share one pattern. They reset the views a recycled holder may still
 * show, fill text, images and corner badges from a NavigationInfoItemBean, and reuse one rebound
 * Spring stored in the item view's tag so focus scales the card up and loss of focus scales it
 * back to 1. Every click handled here, other than the version, login and title items, ends in
 * openNavItem. openNavItem turns the bean's action and parameters into URL-encoded key/value
 * strings and starts the activity through the BaseActivity context. The user info, login and
 * message bindings also read global login and VIP state from static fields of BaseApplication, so
 * those rows only reflect that state at the moment they are bound or refreshed.
 */
package cn.braletor.ott.app.user.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.app.user.entity.LayoutItem;
import cn.braletor.ott.app.user.entity.ShowLogoutDialogEvent;
import cn.braletor.ott.bean.Action;
import cn.braletor.ott.bean.NavigationInfoItemBean;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.ImageFetcher;
import cn.braletor.ott.lib.UmengHelper;
import cn.braletor.ott.lib.Util;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.utils.Utils;
import cn.braletor.ott.lib.wigdets.AlwaysMarqueeTextView;

import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.tumblr.backboard.performer.Performer;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewHolderHelper {

    /**
     * Log tag used by openNavItem and getIconForAction.
     */
    private static final String TAG = "ViewHolderHelper";

    /**
     * View type ids for the rows and cells this helper binds; each value is distinct, so a type
     * can be picked by plain int comparison without two layouts colliding.
     */
    public static final int common_viewType = 0;
    public static final int title_viewType = 1;
    public static final int reflection_viewType = 3;
    public static final int commonList_viewType = 7;

    public static final int commonList2_viewType = 13;
    public static final int scroll_horizontal_viewType = 16;


    //用户自定义 类型
    public static final int user_login_viewType = 101;              //用户信息
    /**
     * The user-specific types sit in the 101–105 range, above the built-in ones, so they cannot
     * clash with values such as 12, 13 or 16.
     */
    public static final int user_message_viewType = 102;            //消息中心
    public static final int user_playRecord_viewType = 103;         //播放记录
    public static final int user_versionCheck_viewType = 104;       //版本检测
    public static final int user_loginOut_viewType = 105;           //退出登录

    /**
     * Spacer type; no bind method in this class handles it.
     */
    public static final int space_viewType = 12;

    /**
     * Binds a poster cell with an optional title overlay, up to four corner badges, a focus frame
     * and a spring scale animation; item is not read here. Every optional view is hidden first, so
     * a recycled holder shows nothing from its previous bean unless the new bean supplies it
     * again.
     */
    public static void bindCornerItem(final Context context, boolean shouldFill, final HorizontalItemViewHolder holder, final NavigationInfoItemBean bean, SpringSystem springSystem, LayoutItem item) {
        final View itemView = holder.itemView;
        holder.shadow.setVisibility(View.GONE);
        holder.textView.setVisibility(View.GONE);
        holder.icon1.setVisibility(View.GONE);
        holder.icon3.setVisibility(View.GONE);
        holder.icon2.setVisibility(View.GONE);
        holder.icon4.setVisibility(View.GONE);
        // Placeholder cells with no content clear the image and drop the focus and click
        // handlers of an earlier bind, so they neither grow nor open its item.
        if (!shouldFill) {
            holder.img.setImageResource(R.color.transparent);
            itemView.setOnFocusChangeListener(null);
            itemView.setOnClickListener(null);
            return;
        }
        // The shadow and title only appear when there is a display name, so an empty name leaves a
        // bare image with no dark strip.
        if (!TextUtils.isEmpty(bean.getDisplayName())) {
            holder.shadow.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(bean.getDisplayName());
        }
        final View focus = holder.focus;
        final ImageView img = holder.img;
        final Spring spring;
        // One Spring per item view is kept under R.id.bb_spring_tag_id. On rebind the old
        // listeners are removed before new Performers are added; without that, each rebind of a
        // recycled view would stack another pair of Performers driving the same scale.
        if (itemView.getTag(R.id.bb_spring_tag_id) != null) {
            spring = (Spring) itemView.getTag(R.id.bb_spring_tag_id);
            spring.removeAllListeners();
        } else {
            spring = springSystem.createSpring();
            itemView.setTag(R.id.bb_spring_tag_id,spring);
        }
        // Two Performers map the spring's value onto SCALE_X and SCALE_Y, so a value of 1 is
        // natural size and larger values enlarge the whole card evenly.
        spring.addListener(new Performer(itemView, View.SCALE_X));
        spring.addListener(new Performer(itemView, View.SCALE_Y));
        // Focus drives both the frame and the spring; the listener replaces any earlier one, so
        // only the current bean's handler is active.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focus.setVisibility(View.VISIBLE);
                    // Zeroing velocity and snapping the current value to 1 makes every focus start
                    // from natural size, even if a previous shrink animation was still running.
                    spring.setVelocity(0);
                    spring.setCurrentValue(1f);
                    // The target scale comes from Util.getScaleFactor using the measured width, so
                    // cards of different widths can grow by different factors.
                    spring.setEndValue(Util.getScaleFactor(itemView.getWidth()));
                } else {
                    focus.setVisibility(View.GONE);
                    // Only the end value changes here, so the spring animates back to 1 from
                    // whatever scale it has reached.
                    spring.setEndValue(1f);
                }
            }
        });

        //设置图片，如果没有 则设置默认的
        if (!TextUtils.isEmpty(bean.getImg())) {
            ImageFetcher.getInstance().loadImage(bean.getImg(), img);
        } else {
            // With no image URL, the icon is chosen from the bean's action; getIconForAction
            // returns 0 when the action has no built-in icon.
            int res = getIconForAction(bean.getAction());
            if (res != 0) {
                // A local icon gets a transparent background; in the else branch a transparent
                // image is placed over a fixed background resource instead, so the cell is never
                // left with the previous bean's picture.
                ImageFetcher.getInstance().loadLocalImage(res, img);
                img.setBackgroundResource(R.color.transparent);
            } else {
                img.setImageResource(R.color.transparent);
                img.setBackgroundResource(1006764086);
            }
        }

        //设置标签
        if (!TextUtils.isEmpty(bean.getTopLeftCorner())) {
            // Each of the four corner badges follows the same rule: shown and loaded only when its
            // URL is non-empty; otherwise its image is cleared so no stale badge remains in the
            // view.
            holder.icon1.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getTopLeftCorner(), holder.icon1);
        }else{
            holder.icon1.setImageResource(R.color.transparent);
        }
        if (!TextUtils.isEmpty(bean.getTopRightCorner())) {
            holder.icon2.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getTopRightCorner(), holder.icon2);
        }else{
            holder.icon2.setImageResource(R.color.transparent);
        }
        if (!TextUtils.isEmpty(bean.getBottomLeftCorner())) {
            holder.icon3.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getBottomLeftCorner(), holder.icon3);
        }else{
            holder.icon3.setImageResource(R.color.transparent);
        }
        if (!TextUtils.isEmpty(bean.getBottomRightCorner())) {
            holder.icon4.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getBottomRightCorner(), holder.icon4);
        }else{
            holder.icon4.setImageResource(R.color.transparent);
        }
        // The click captures this bean; rebinding the holder replaces the listener, so clicks
        // always open the bean bound last.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNavItem(context, bean);
            }
        });
    }

    /**
     * Same binding as bindCornerItem without a placeholder branch: it always fills from the bean,
     * and when the bean has no image URL it simply shows a transparent image rather than an action
     * icon; w and h are not read.
     */
    public static void bindCornerItemSized(final Context context, boolean shouldFill, final HorizontalItemViewHolder holder, final NavigationInfoItemBean bean, SpringSystem springSystem, int w, int h) {
        final View itemView = holder.itemView;
        holder.shadow.setVisibility(View.GONE);
        holder.textView.setVisibility(View.GONE);
        holder.icon1.setVisibility(View.GONE);
        holder.icon3.setVisibility(View.GONE);
        holder.icon2.setVisibility(View.GONE);
        holder.icon4.setVisibility(View.GONE);
        // As in bindCornerItem, the shadow and title only show for a non-empty display name.
        if (!TextUtils.isEmpty(bean.getDisplayName())) {
            holder.shadow.setVisibility(View.VISIBLE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(bean.getDisplayName());
        }
        final View focus = holder.focus;
        final ImageView img = holder.img;
        final Spring spring;
        // Reuses or creates the tagged spring exactly as bindCornerItem does, so the two methods
        // can bind the same holder in turn without doubling listeners.
        if (itemView.getTag(R.id.bb_spring_tag_id) != null) {
            spring = (Spring) itemView.getTag(R.id.bb_spring_tag_id);
            spring.removeAllListeners();
        } else {
            spring = springSystem.createSpring();
            itemView.setTag(R.id.bb_spring_tag_id,spring);
        }
        spring.addListener(new Performer(itemView, View.SCALE_X));
        spring.addListener(new Performer(itemView, View.SCALE_Y));
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focus.setVisibility(View.VISIBLE);
                    spring.setVelocity(0);
                    spring.setCurrentValue(1f);
                    spring.setEndValue(Util.getScaleFactor(itemView.getWidth()));
                } else {
                    focus.setVisibility(View.GONE);
                    spring.setEndValue(1f);
                }
            }
        });

        // No fallback icon lookup here; an empty URL leaves a transparent image.
        if (!TextUtils.isEmpty(bean.getImg())) {
            ImageFetcher.getInstance().loadImage(bean.getImg(), img);
        } else {
            img.setImageResource(R.color.transparent);
        }

        if (!TextUtils.isEmpty(bean.getTopLeftCorner())) {
            holder.icon1.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getTopLeftCorner(), holder.icon1);
        }else{
            holder.icon1.setImageResource(R.color.transparent);
        }
        if (!TextUtils.isEmpty(bean.getTopRightCorner())) {
            holder.icon2.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getTopRightCorner(), holder.icon2);
        }else{
            holder.icon2.setImageResource(R.color.transparent);
        }
        if (!TextUtils.isEmpty(bean.getBottomLeftCorner())) {
            holder.icon3.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getBottomLeftCorner(), holder.icon3);
        }else{
            holder.icon3.setImageResource(R.color.transparent);
        }
        if (!TextUtils.isEmpty(bean.getBottomRightCorner())) {
            holder.icon4.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getBottomRightCorner(), holder.icon4);
        }else{
            holder.icon4.setImageResource(R.color.transparent);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNavItem(context, bean);
            }
        });
    }

    /**
     * Binds a title cell: text, a focus frame with spring scaling, and an image that uses a fixed
     * resource id when no URL is given.
     */
    public static void bindTitleItem(final Context context, boolean shouldFill, final HorizontalItemViewHolder holder, final NavigationInfoItemBean bean, SpringSystem springSystem) {
        final View itemView = holder.itemView;
        // A placeholder cell only resets both images to the fixed resource and hides the
        // reflection; the text, focus and click listeners from an earlier bind are left as they
        // were.
        if (!shouldFill) {
            holder.img.setImageResource(1007091713);
            holder.reflectionImg.setImageResource(1007091713);
            holder.reflectionImg.setVisibility(View.GONE);
            return;
        }
        // The display name is set unconditionally, so an empty name clears the previous text.
        holder.textView.setText(bean.getDisplayName());
        final Spring spring;
        if (itemView.getTag(R.id.bb_spring_tag_id) != null) {
            spring = (Spring) itemView.getTag(R.id.bb_spring_tag_id);
            spring.removeAllListeners();
        } else {
            spring = springSystem.createSpring();
            itemView.setTag(R.id.bb_spring_tag_id,spring);
        }
        final View focus = holder.focus;
        spring.addListener(new Performer(itemView, View.SCALE_X));
        spring.addListener(new Performer(itemView, View.SCALE_Y));
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    spring.setVelocity(0);
                    focus.setVisibility(View.VISIBLE);
                    spring.setCurrentValue(1f);
                    spring.setEndValue(Util.getScaleFactor(itemView.getWidth()));
                } else {
                    focus.setVisibility(View.GONE);
                    spring.setEndValue(1f);
                }
            }
        });
        //设置图片，如果没有 则设置默认的
        if (!TextUtils.isEmpty(bean.getImg())) {
            // The third argument is passed to ImageFetcher along with the URL; the else branch
            // sets the same resource id directly when there is no URL.
            ImageFetcher.getInstance().loadImage(bean.getImg(), holder.img, 1007091713);
        } else {
            holder.img.setImageResource(1007091713);
        }
        // The listener has an empty body, so clicking a title cell opens nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    // 处理 我的 -- 导航栏 数据
    public static void bindRecommendRow(Context context, ScrollHorizontalViewHolder holder, NavigationInfoItemBean bean) {
        // Delegates to the holder: the row title comes from the bean's navigation name and the
        // holder loads its own items from the bean.
        holder.setTitle(bean.getNavName());
        holder.loadItems(bean);
    }

    // 处理播放列表
    public static void bindPlayHistoryRow(PlayHistoryViewHolder holder, NavigationInfoItemBean bean) {
        // Delegates to PlayHistoryViewHolder, passing the navigation name and letting the holder
        // load the history list from the bean.
        holder.setNavName(bean.getNavName());
        holder.loadHistory(bean);
    }

    public static void bindSimpleText(final Context context, boolean shouldFill, final TitleViewHolder holder, final NavigationInfoItemBean bean, SpringSystem springSystem) {
        // Sets only the bean's name; shouldFill, context and springSystem are not used.
        holder.title.setText(bean.getName());
    }

    /**
     * Binds a list cell whose title scrolls as a marquee while the cell has focus; item is not
     * read.
     */
    public static void bindMarqueeItem(final Context context, boolean shouldFill, final UserListViewHolder holder, final NavigationInfoItemBean bean, SpringSystem springSystem, LayoutItem item) {
        final View itemView = holder.itemView;
        final AlwaysMarqueeTextView marqueeTextView = holder.marqueeTextView;
        // The marquee is stopped and set to its slow speed before anything else, so a recycled
        // holder never keeps scrolling text from the cell it showed before.
        marqueeTextView.setVisibility(View.GONE);
        // Stopping here also matters for placeholder cells, which return below without reaching
        // the focus listener that would otherwise stop it.
        marqueeTextView.stopMarquee();
        marqueeTextView.setSlowMarqueeSpeed();
        holder.icon1.setVisibility(View.GONE);
        holder.icon3.setVisibility(View.GONE);
        holder.icon2.setVisibility(View.GONE);
        holder.icon4.setVisibility(View.GONE);
        final ImageView img = holder.img;
        // Placeholder cells clear the image and both listeners, so an empty slot neither scales
        // nor opens the previous bean.
        if (!shouldFill) {
            img.setImageResource(R.color.transparent);
            itemView.setOnFocusChangeListener(null);
            itemView.setOnClickListener(null);
            return;
        }
        // The marquee text only becomes visible when there is a display name; otherwise it stays
        // hidden from the reset above.
        if (!TextUtils.isEmpty(bean.getDisplayName())) {
            marqueeTextView.setVisibility(View.VISIBLE);
            marqueeTextView.setText(bean.getDisplayName());
        }
        final Spring spring;
        // Tagged spring reuse, as in bindCornerItem: old listeners are cleared before two new
        // Performers are attached.
        if (itemView.getTag(R.id.bb_spring_tag_id) != null) {
            spring = (Spring) itemView.getTag(R.id.bb_spring_tag_id);
            spring.removeAllListeners();
        } else {
            spring = springSystem.createSpring();
            itemView.setTag(R.id.bb_spring_tag_id,spring);
        }
        final View focus = holder.focus;
        spring.addListener(new Performer(itemView, View.SCALE_X));
        spring.addListener(new Performer(itemView, View.SCALE_Y));
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the spring restarts from 1 toward the width-based factor, and the title
                // turns white and starts scrolling.
                if (hasFocus) {
                    spring.setVelocity(0);
                    spring.setCurrentValue(1f);
                    spring.setEndValue(Util.getScaleFactor(itemView.getWidth()));
                    focus.setVisibility(View.VISIBLE);

                    marqueeTextView.setTextColor(context.getResources().getColor(R.color.white));
                    marqueeTextView.startMarquee();

                } else {
                    // On losing focus the frame hides, the card shrinks back to 1, and the title
                    // changes to a fixed color resource and stops scrolling.
                    focus.setVisibility(View.GONE);
                    spring.setEndValue(1f);

                    // 未获焦时的文字颜色
                    marqueeTextView.setTextColor(context.getResources().getColor(1007091785));
                    marqueeTextView.stopMarquee();
                }
            }
        });

        // An empty image URL leaves a transparent image; unlike bindCornerItem there is no action
        // icon lookup.
        if (!TextUtils.isEmpty(bean.getImg())) {
            ImageFetcher.getInstance().loadImage(bean.getImg(), img);
        } else {
            img.setImageResource(R.color.transparent);
        }

        if (!TextUtils.isEmpty(bean.getTopLeftCorner())) {
            holder.icon1.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getTopLeftCorner(), holder.icon1);
        }else{
            holder.icon1.setImageResource(R.color.transparent);
        }
        if (!TextUtils.isEmpty(bean.getTopRightCorner())) {
            holder.icon2.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getTopRightCorner(), holder.icon2);
        }else{
            holder.icon2.setImageResource(R.color.transparent);
        }
        if (!TextUtils.isEmpty(bean.getBottomLeftCorner())) {
            holder.icon3.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getBottomLeftCorner(), holder.icon3);
        }else{
            holder.icon3.setImageResource(R.color.transparent);
        }
        if (!TextUtils.isEmpty(bean.getBottomRightCorner())) {
            holder.icon4.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getBottomRightCorner(), holder.icon4);
        }else{
            holder.icon4.setImageResource(R.color.transparent);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logs the image size on each click before opening the item.
                Lg.d("-------------w : " + holder.img.getWidth() + " , h : " + holder.img.getHeight());

                openNavItem(context, bean);
            }
        });
    }

    /**
     * Binds a card with an image area above a text strip. The text strip shows one line when idle
     * and up to two lines with a colored background when focused, and the focus frame is resized
     * to cover both image and text. item.getR() sets the first guess at the image height.
     */
    public static void bindTextCardItem(final Context context, boolean shouldFill, final UserList2ViewHolder holder, final NavigationInfoItemBean bean, SpringSystem springSystem, LayoutItem item) {
        final View itemView = holder.itemView;
        final TextView textView = holder.textView;
        // Text color, background and line count are reset to their unfocused values because a
        // recycled holder may still carry the focused styling (white text, two lines) from the
        // cell it showed before.
        textView.setVisibility(View.GONE);
        holder.icon2.setVisibility(View.GONE);
        holder.icon4.setVisibility(View.GONE);
        holder.icon3.setVisibility(View.GONE);
        holder.icon1.setVisibility(View.GONE);
        textView.setTextColor(context.getResources().getColor(1007091785));
        textView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        textView.setMaxLines(1);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imgLayout.getLayoutParams();
        // First estimate of the image height: for r = 10, 10 × 14.2 − 24 − 85 gives 33 after the
        // int cast, and that value is then passed through DisplayUtils.getPxOnHDpi. The 85 matches
        // the amount subtracted in the posted correction below.
        layoutParams.height = DisplayUtils.getPxOnHDpi((int) (item.getR() * 14.2f - 24 - 85));
        holder.imgLayout.setLayoutParams(layoutParams);
        // The posted runnable runs on the UI thread after the current work, by which time the item
        // view normally has a measured height. It then sets the image area to the item height
        // minus getPxOnHDpi(85), rewriting the params only when the value differs, and ignores any
        // exception.
        itemView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imgLayout.getLayoutParams();
                    if (lp.height != (holder.itemView.getHeight() - DisplayUtils.getPxOnHDpi(85))) {
                        lp.height = holder.itemView.getHeight() - DisplayUtils.getPxOnHDpi(85);
                        holder.imgLayout.setLayoutParams(lp);
                    }
                } catch (Exception e) {

                }
            }
        });
        // The sizing above is applied before the placeholder check, so empty slots keep the same
        // image height as real cards; they then only clear the image and listeners.
        if (!shouldFill) {
            holder.img.setImageResource(R.color.transparent);
            itemView.setOnFocusChangeListener(null);
            itemView.setOnClickListener(null);
            return;
        }

        // The text comes from the first non-empty of display name, slogan and name; if all three
        // are empty the text view stays hidden.
        if (!TextUtils.isEmpty(bean.getDisplayName())) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(bean.getDisplayName());
        } else if (!TextUtils.isEmpty(bean.getSlogan())) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(bean.getSlogan());
        } else if (!TextUtils.isEmpty(bean.getName())) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(bean.getName());
        }


        // Reuses the spring tagged on the item view, as in the other bind methods.
        final Spring spring;
        if (itemView.getTag(R.id.bb_spring_tag_id) != null) {
            spring = (Spring) itemView.getTag(R.id.bb_spring_tag_id);
            spring.removeAllListeners();
        } else {
            spring = springSystem.createSpring();
            itemView.setTag(R.id.bb_spring_tag_id,spring);
        }
        final View focus = holder.focus;
        final ImageView img = holder.img;
        spring.addListener(new Performer(itemView, View.SCALE_X));
        spring.addListener(new Performer(itemView, View.SCALE_Y));
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    spring.setVelocity(0);
                    spring.setCurrentValue(1f);
                    // The focused scale here is a fixed 1.06 rather than Util.getScaleFactor, so
                    // every card of this kind grows by the same amount whatever its width.
                    spring.setEndValue(1.06);

                    // Focus switches the text to white on a colored background and allows two
                    // lines, which can change the text view's height.
                    textView.setTextColor(context.getResources().getColor(R.color.white));
                    textView.setBackgroundColor(context.getResources().getColor(1007091774));
                    textView.setMaxLines(2);
                    // 文字展开后，焦点框覆盖图片和文字
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The frame is resized in a post so it uses the text height after
                                // the two-line relayout. The isFocused check skips the resize if
                                // focus has already moved on by the time the runnable runs, so an
                                // unfocused card does not get its frame shown again.
                                if (itemView.isFocused()) {
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) focus.getLayoutParams();
                                    // The frame height covers the text plus the image minus the
                                    // frame's own top and bottom margins, for example 60 + 200 − 5
                                    // − 5 = 250 when the text is 60 px, the image 200 px and each
                                    // margin 5 px.
                                    layoutParams.height = textView.getHeight() + holder.img.getHeight() - layoutParams.bottomMargin - layoutParams.topMargin;
                                    focus.setLayoutParams(layoutParams);
                                    focus.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                } else {
                    // Losing focus restores the one-line, transparent-background text in the fixed
                    // idle color and shrinks the card back to 1.
                    focus.setVisibility(View.GONE);
                    spring.setEndValue(1f);

                    textView.setTextColor(context.getResources().getColor(1007091785));
                    textView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    textView.setMaxLines(1);
                }
            }
        });

        //设置背景图
        holder.img.setBackgroundResource(1006764086);

        // A fixed background resource is set just before this, so the card shows that background
        // behind a transparent image whenever the bean has no image URL.
        if (!TextUtils.isEmpty(bean.getImg())) {
            ImageFetcher.getInstance().loadImage(bean.getImg(), img);
        } else {
            img.setImageResource(R.color.transparent);
        }
        if (!TextUtils.isEmpty(bean.getTopLeftCorner())) {
            holder.icon1.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getTopLeftCorner(), holder.icon1);
        }else{
            holder.icon1.setImageResource(R.color.transparent);
        }
        if (!TextUtils.isEmpty(bean.getTopRightCorner())) {
            holder.icon2.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getTopRightCorner(), holder.icon2);
        }else{
            holder.icon2.setImageResource(R.color.transparent);
        }
        if (!TextUtils.isEmpty(bean.getBottomLeftCorner())) {
            holder.icon3.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getBottomLeftCorner(), holder.icon3);
        }else{
            holder.icon3.setImageResource(R.color.transparent);
        }
        if (!TextUtils.isEmpty(bean.getBottomRightCorner())) {
            holder.icon4.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getBottomRightCorner(), holder.icon4);
        }else{
            holder.icon4.setImageResource(R.color.transparent);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Lg.d("-------------w : " + holder.img.getWidth() + " , h : " + holder.img.getHeight());

                openNavItem(context, bean);
            }
        });
    }

    /**
     * Same card binding as bindTextCardItem, but the first image height comes from the given pixel
     * height h, and there is no placeholder branch: it always fills from the bean. When there is
     * no image URL it falls back to the action icon as bindCornerItem does. w is not read.
     */
    public static void bindTextCardItemSized(final Context context, boolean shouldFill, final UserList2ViewHolder holder, final NavigationInfoItemBean bean, SpringSystem springSystem, int w, int h) {
        final View itemView = holder.itemView;
        final TextView textView = holder.textView;
        textView.setVisibility(View.GONE);
        holder.icon2.setVisibility(View.GONE);
        holder.icon4.setVisibility(View.GONE);
        holder.icon3.setVisibility(View.GONE);
        holder.icon1.setVisibility(View.GONE);
        textView.setTextColor(context.getResources().getColor(1007091785));
        textView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        textView.setMaxLines(1);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imgLayout.getLayoutParams();
        // For h = 400 the image area starts at 400 − getPxOnHDpi(85) pixels; the posted runnable
        // below then corrects it against the item view's real height.
        layoutParams.height = h - DisplayUtils.getPxOnHDpi(85);
        holder.imgLayout.setLayoutParams(layoutParams);
        // The post ignores exceptions and only rewrites the layout params when the measured value
        // differs from what is already set.
        itemView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imgLayout.getLayoutParams();
                    if (lp.height != (holder.itemView.getHeight() - DisplayUtils.getPxOnHDpi(85))) {
                        lp.height = holder.itemView.getHeight() - DisplayUtils.getPxOnHDpi(85);
                        holder.imgLayout.setLayoutParams(lp);
                    }
                } catch (Exception e) {

                }
            }
        });


        // Same text priority as bindTextCardItem: display name, then slogan, then name, else
        // hidden.
        if (!TextUtils.isEmpty(bean.getDisplayName())) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(bean.getDisplayName());
        } else if (!TextUtils.isEmpty(bean.getSlogan())) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(bean.getSlogan());
        } else if (!TextUtils.isEmpty(bean.getName())) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(bean.getName());
        }


        final Spring spring;
        if (itemView.getTag(R.id.bb_spring_tag_id) != null) {
            spring = (Spring) itemView.getTag(R.id.bb_spring_tag_id);
            spring.removeAllListeners();
        } else {
            spring = springSystem.createSpring();
            itemView.setTag(R.id.bb_spring_tag_id,spring);
        }
        final View focus = holder.focus;
        final ImageView img = holder.img;
        spring.addListener(new Performer(itemView, View.SCALE_X));
        spring.addListener(new Performer(itemView, View.SCALE_Y));
        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    spring.setVelocity(0);
                    spring.setCurrentValue(1f);
                    // Fixed 1.06 focus scale, as in bindTextCardItem.
                    spring.setEndValue(1.06);

                    textView.setTextColor(context.getResources().getColor(R.color.white));
                    textView.setBackgroundColor(context.getResources().getColor(1007091774));
                    textView.setMaxLines(2);
                    // 文字展开后，焦点框覆盖图片和文字
                    textView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The frame resize is skipped if the card is no longer focused
                                // when the posted runnable executes.
                                if (itemView.isFocused()) {
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) focus.getLayoutParams();
                                    layoutParams.height = textView.getHeight() + holder.img.getHeight() - layoutParams.bottomMargin - layoutParams.topMargin;
                                    focus.setLayoutParams(layoutParams);
                                    focus.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {

                            }
                        }
                    });
                } else {
                    focus.setVisibility(View.GONE);
                    spring.setEndValue(1f);

                    textView.setTextColor(context.getResources().getColor(1007091785));
                    textView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    textView.setMaxLines(1);
                }
            }
        });

        //设置背景图
        holder.img.setBackgroundResource(1006764086);

        if (!TextUtils.isEmpty(bean.getImg())) {
            ImageFetcher.getInstance().loadImage(bean.getImg(), img);
        } else {
            // Falls back to the action icon with a transparent background when one exists.
            // Otherwise it shows a transparent image over the fixed background resource that was
            // already set just above.
            int res = getIconForAction(bean.getAction());
            if (res != 0) {
                ImageFetcher.getInstance().loadLocalImage(res, img);
                img.setBackgroundResource(R.color.transparent);
            } else {
                img.setImageResource(R.color.transparent);
                img.setBackgroundResource(1006764086);
            }
        }

        if (!TextUtils.isEmpty(bean.getTopLeftCorner())) {
            holder.icon1.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getTopLeftCorner(), holder.icon1);
        }else{
            holder.icon1.setImageResource(R.color.transparent);
        }
        if (!TextUtils.isEmpty(bean.getTopRightCorner())) {
            holder.icon2.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getTopRightCorner(), holder.icon2);
        }else{
            holder.icon2.setImageResource(R.color.transparent);
        }
        if (!TextUtils.isEmpty(bean.getBottomLeftCorner())) {
            holder.icon3.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getBottomLeftCorner(), holder.icon3);
        }else{
            holder.icon3.setImageResource(R.color.transparent);
        }
        if (!TextUtils.isEmpty(bean.getBottomRightCorner())) {
            holder.icon4.setVisibility(View.VISIBLE);
            ImageFetcher.getInstance().loadImageAndUpdateSize(bean.getBottomRightCorner(), holder.icon4);
        }else{
            holder.icon4.setImageResource(R.color.transparent);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Lg.d("-------------w : " + holder.img.getWidth() + " , h : " + holder.img.getHeight());

                openNavItem(context, bean);
            }
        });
    }

    /**
     * Binds the user info cell from the global login state in BaseApplication. When logged in it
     * shows avatar, name, VIP icon and up to two membership names followed by an ellipsis; when
     * logged out it hides all of these. In both cases the badge image comes from the bean, and a
     * click opens the item.
     */
    public static void bindUserInfoItem(Context context, UserInfoViewHolder holder, NavigationInfoItemBean bean, SpringSystem springSystem) {
        final View itemView = holder.itemView;

        final View focusImage = holder.focusImage;
        final ImageView badgeImage = holder.badgeImage;

        // Tagged spring reuse, as in the other bind methods; the focus image takes the place of
        // the focus frame.
        final Spring spring;
        if (itemView.getTag(R.id.bb_spring_tag_id) != null) {
            spring = (Spring) itemView.getTag(R.id.bb_spring_tag_id);
            spring.removeAllListeners();
        } else {
            spring = springSystem.createSpring();
            itemView.setTag(R.id.bb_spring_tag_id,spring);
        }
        spring.addListener(new Performer(itemView, View.SCALE_X));
        spring.addListener(new Performer(itemView, View.SCALE_Y));
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusImage.setVisibility(View.VISIBLE);
                    spring.setVelocity(0);
                    spring.setCurrentValue(1f);
                    spring.setEndValue(Util.getScaleFactor(itemView.getWidth()));
                } else {
                    focusImage.setVisibility(View.GONE);
                    spring.setEndValue(1f);
                }
            }
        });


        //未登录时隐藏用户信息
        if (BaseApplication.isLogin) {
            // The name and avatar are INVISIBLE rather than GONE when logged out, so the layout
            // keeps their space either way.
            holder.nameText.setVisibility(View.VISIBLE);
            holder.coverImage.setVisibility(View.VISIBLE);

            // The avatar loads from BaseApplication.userPic with a fixed resource id passed to
            // ImageFetcher alongside it.
            ImageFetcher.getInstance().loadCircleImage(BaseApplication.userPic, 2130837775, holder.coverImage);
            // An empty user name is shown as "未知".
            holder.nameText.setText(TextUtils.isEmpty(BaseApplication.userName) ? "未知" : BaseApplication.userName);
            holder.vipIcon.setVisibility(BaseApplication.isVip ? View.VISIBLE : View.GONE);

            // When logged in the badge comes from the bean's imgh field; when logged out, from its
            // img field, each with its own fixed resource id.
            ImageFetcher.getInstance().loadImage(bean.getImgh(), badgeImage, 2130837782);

            // 最多显示两种会员，之后以省略号表示
            holder.grade1Text.setVisibility(View.GONE);
            // vipCount counts the memberships seen so far, in the fixed order cibnvip, eduvip,
            // djyvip, lbvip, and decides which labels show names and which show an ellipsis.
            int vipCount = 0;
            if (!TextUtils.isEmpty(BaseApplication.cibnvip)) {
                holder.grade1Text.setText(BaseApplication.cibnvip);
                holder.grade1Text.setVisibility(View.VISIBLE);
                vipCount++;
            }
            holder.grade2Text.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(BaseApplication.eduvip)) {
                holder.grade2Text.setText(BaseApplication.eduvip);
                holder.grade2Text.setVisibility(View.VISIBLE);
                vipCount++;
            }
            holder.grade3Text.setVisibility(View.GONE);
            // The third membership shows its name only if fewer than two were seen. With cibnvip
            // and eduvip both set, vipCount is 2 here and it shows " ..." instead.
            if (!TextUtils.isEmpty(BaseApplication.djyvip)) {
                holder.grade3Text.setVisibility(View.VISIBLE);
                if (vipCount > 1) {
                    holder.grade3Text.setText(" ...");
                } else {
                    holder.grade3Text.setText(BaseApplication.djyvip);
                }
                vipCount++;
            }
            holder.grade4Text.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(BaseApplication.lbvip)) {
                // The fourth membership shows its name when fewer than two came before it, and "
                // ..." when exactly two came before it. With three before it (for example cibnvip,
                // eduvip and djyvip), the ellipsis is already on grade3Text, so grade4Text stays
                // hidden. Example: cibnvip, djyvip and lbvip set gives cibnvip's name, djyvip's
                // name, then " ..." on grade4Text.
                if (vipCount < 2) {
                    holder.grade4Text.setText(BaseApplication.lbvip);
                    holder.grade4Text.setVisibility(View.VISIBLE);
                } else if (vipCount == 2) {
                    holder.grade4Text.setText(" ...");
                    holder.grade4Text.setVisibility(View.VISIBLE);
                }
                vipCount++;
            }

            // With no membership at all, the first label shows "未开通会员" instead of being left
            // empty.
            if (vipCount == 0) {
                holder.grade1Text.setText("未开通会员");
                holder.grade1Text.setVisibility(View.VISIBLE);
            }

        } else {

            // When logged out, every membership label and the VIP icon are hidden so nothing from
            // a previous logged-in bind remains.
            holder.nameText.setVisibility(View.INVISIBLE);
            holder.coverImage.setVisibility(View.INVISIBLE);
            holder.vipIcon.setVisibility(View.GONE);
            holder.grade1Text.setVisibility(View.GONE);
            holder.grade2Text.setVisibility(View.GONE);
            holder.grade3Text.setVisibility(View.GONE);
            holder.grade4Text.setVisibility(View.GONE);

            ImageFetcher.getInstance().loadImage(bean.getImg(), badgeImage, 2130837783);
        }
        // Clicking opens the bean's item whether or not the user is logged in.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNavItem(context, bean);
            }
        });
    }

    /**
     * Refreshes the same user info views as bindUserInfoItem without touching focus, spring or
     * click handling, so it can be called on an already bound holder when the login or membership
     * state changes. The ellipsis text here is "..." without the leading space.
     */
    public static void bindUserInfo(UserInfoViewHolder holder, NavigationInfoItemBean bean) {
        //未登录时隐藏用户信息
        if (BaseApplication.isLogin) {
            // The logged-in branch follows the same order and counting as bindUserInfoItem, so the
            // same membership combination leads to the same labels being shown.
            holder.nameText.setVisibility(View.VISIBLE);
            holder.coverImage.setVisibility(View.VISIBLE);

            ImageFetcher.getInstance().loadCircleImage(BaseApplication.userPic, 2130837775, holder.coverImage);
            holder.nameText.setText(TextUtils.isEmpty(BaseApplication.userName) ? "未知" : BaseApplication.userName);
            holder.vipIcon.setVisibility(BaseApplication.isVip ? View.VISIBLE : View.GONE);

            ImageFetcher.getInstance().loadImage(bean.getImgh(), holder.badgeImage, 2130837782);

            // 最多显示两种会员，之后以省略号表示
            holder.grade1Text.setVisibility(View.GONE);
            // Same counter rules: names for the first two memberships found, "..." for the next
            // one, and nothing after that.
            int vipCount = 0;
            if (!TextUtils.isEmpty(BaseApplication.cibnvip)) {
                holder.grade1Text.setText(BaseApplication.cibnvip);
                holder.grade1Text.setVisibility(View.VISIBLE);
                vipCount++;
            }
            holder.grade2Text.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(BaseApplication.eduvip)) {
                holder.grade2Text.setText(BaseApplication.eduvip);
                holder.grade2Text.setVisibility(View.VISIBLE);
                vipCount++;
            }
            holder.grade3Text.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(BaseApplication.djyvip)) {
                holder.grade3Text.setVisibility(View.VISIBLE);
                // The third membership becomes "..." once two names are already shown.
                if (vipCount > 1) {
                    holder.grade3Text.setText("...");
                } else {
                    holder.grade3Text.setText(BaseApplication.djyvip);
                }
                vipCount++;
            }
            holder.grade4Text.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(BaseApplication.lbvip)) {
                // The fourth membership shows its name below two earlier ones, "..." at exactly
                // two, and stays hidden at three.
                if (vipCount < 2) {
                    holder.grade4Text.setText(BaseApplication.lbvip);
                    holder.grade4Text.setVisibility(View.VISIBLE);
                } else if (vipCount == 2) {
                    holder.grade4Text.setText("...");
                    holder.grade4Text.setVisibility(View.VISIBLE);
                }
                vipCount++;
            }

            if (vipCount == 0) {
                holder.grade1Text.setText("未开通会员");
                holder.grade1Text.setVisibility(View.VISIBLE);
            }

        } else {

            // Logged out: the name and avatar keep their space as INVISIBLE while the membership
            // labels and VIP icon are removed from the layout.
            holder.nameText.setVisibility(View.INVISIBLE);
            holder.coverImage.setVisibility(View.INVISIBLE);
            holder.vipIcon.setVisibility(View.GONE);
            holder.grade1Text.setVisibility(View.GONE);
            holder.grade2Text.setVisibility(View.GONE);
            holder.grade3Text.setVisibility(View.GONE);
            holder.grade4Text.setVisibility(View.GONE);

            ImageFetcher.getInstance().loadImage(bean.getImg(), holder.badgeImage, 2130837783);
        }
    }

    /**
     * 版本
     *
     * @param holder
     * @param bean
     * @param springSystem
     * @param item
     */
    public static void bindVersionItem(UpgradeViewHolder2 holder, NavigationInfoItemBean bean, SpringSystem springSystem, LayoutItem item) {

        // Binds the version cell: focus scaling on the item view, a badge image, the current app
        // version text, and a click that runs an upgrade check through the host upgrade manager;
        // item is not read.
        final View itemView = holder.itemView;

        final View focusImage = holder.focusImage;
        final ImageView badgeImage = holder.badgeImage;

        final Spring spring;
        if (itemView.getTag(R.id.bb_spring_tag_id) != null) {
            spring = (Spring) itemView.getTag(R.id.bb_spring_tag_id);
            spring.removeAllListeners();
        } else {
            spring = springSystem.createSpring();
            itemView.setTag(R.id.bb_spring_tag_id,spring);
        }
        spring.addListener(new Performer(itemView, View.SCALE_X));
        spring.addListener(new Performer(itemView, View.SCALE_Y));
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focusImage.setVisibility(View.VISIBLE);
                    spring.setVelocity(0);
                    spring.setCurrentValue(1f);
                    spring.setEndValue(Util.getScaleFactor(itemView.getWidth()));
                } else {
                    focusImage.setVisibility(View.GONE);
                    spring.setEndValue(1f);
                }
            }
        });

        // Without an image URL the badge loads a fixed local resource and its background is
        // cleared.
        if (!TextUtils.isEmpty(bean.getImg())) {
            ImageFetcher.getInstance().loadImage(bean.getImg(), badgeImage);
        } else {
            ImageFetcher.getInstance().loadLocalImage(2130837794, badgeImage);
            badgeImage.setBackgroundResource(R.color.transparent);
        }
        // The version shown is whatever BaseApplication.versionName holds at bind time.
        holder.versionText.setText(BaseApplication.versionName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking calls checkUpgrade with the literal argument 8 instead of opening a
                // navigation item.
                BaseApplication.getHostUpgradeMaganer().checkUpgrade(8);
            }
        });
    }

    /**
     * Binds the logout cell. Both images are loaded from the bean or from fixed local resources,
     * and which one shows depends on the login state. The cell is only focusable while logged in,
     * and a click posts ShowLogoutDialogEvent on the default EventBus for any registered
     * subscriber to handle; item is not read.
     */
    public static void bindLoginItem(UpgradeViewHolder holder, NavigationInfoItemBean bean, SpringSystem springSystem, LayoutItem item) {
        final View itemView = holder.itemView;

        final View focus = holder.focus;
        final ImageView img = holder.img;

        final Spring spring;
        if (itemView.getTag(R.id.bb_spring_tag_id) != null) {
            spring = (Spring) itemView.getTag(R.id.bb_spring_tag_id);
            spring.removeAllListeners();
        } else {
            spring = springSystem.createSpring();
            itemView.setTag(R.id.bb_spring_tag_id,spring);
        }
        spring.addListener(new Performer(itemView, View.SCALE_X));
        spring.addListener(new Performer(itemView, View.SCALE_Y));
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focus.setVisibility(View.VISIBLE);
                    spring.setVelocity(0);
                    spring.setCurrentValue(1f);
                    spring.setEndValue(Util.getScaleFactor(itemView.getWidth()));
                } else {
                    focus.setVisibility(View.GONE);
                    spring.setEndValue(1f);
                }
            }
        });

        // The img URL feeds the image shown while logged in, and the imgh URL feeds upgradeImg,
        // which shows while logged out.
        if (!TextUtils.isEmpty(bean.getImg())) {
            ImageFetcher.getInstance().loadImage(bean.getImg(), img);
        } else {
            ImageFetcher.getInstance().loadLocalImage(2130837784, img);
            img.setBackgroundResource(R.color.transparent);
        }

        if (!TextUtils.isEmpty(bean.getImgh())) {
            ImageFetcher.getInstance().loadImage(bean.getImgh(), holder.upgradeImg);
        } else {
            ImageFetcher.getInstance().loadLocalImage(2130837785, holder.upgradeImg);
            holder.upgradeImg.setBackgroundResource(R.color.transparent);
        }

        // The version text that this holder type also has is always hidden for the login cell.
        holder.versionText.setVisibility(View.GONE);

        // When logged out the item is made unfocusable, so D-pad navigation skips it and its focus
        // animation cannot start; the same toggle lives in refreshLoginState.
        if (BaseApplication.isLogin) {
            holder.itemView.setFocusable(true);
            img.setVisibility(View.VISIBLE);
            holder.upgradeImg.setVisibility(View.GONE);
        } else {
            holder.itemView.setFocusable(false);
            img.setVisibility(View.GONE);
            holder.upgradeImg.setVisibility(View.VISIBLE);
        }

        // The click only posts the event; showing the dialog and logging out happen wherever the
        // event is subscribed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出登录
                EventBus.getDefault().post(new ShowLogoutDialogEvent());
            }
        });
    }

    /**
     * Repeats the login-dependent focusability and image toggle from bindLoginItem, so the cell
     * can follow a login change without being rebound.
     */
    public static void refreshLoginState(UpgradeViewHolder holder) {
        if (BaseApplication.isLogin) {
            holder.itemView.setFocusable(true);
            holder.img.setVisibility(View.VISIBLE);
            holder.upgradeImg.setVisibility(View.GONE);
        } else {
            holder.itemView.setFocusable(false);
            holder.img.setVisibility(View.GONE);
            holder.upgradeImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the message cell: focus scaling, an icon from the bean or a fixed local resource, and
     * a count label whose visibility follows its current text; item is not read.
     */
    public static void bindBadgeItem(final Context context, MessageViewHolder holder, NavigationInfoItemBean bean, SpringSystem springSystem, LayoutItem item) {
        final View itemView = holder.itemView;

        final View focus = holder.focus;
        final ImageView img = holder.img;

        final Spring spring;
        if (itemView.getTag(R.id.bb_spring_tag_id) != null) {
            spring = (Spring) itemView.getTag(R.id.bb_spring_tag_id);
            spring.removeAllListeners();
        } else {
            spring = springSystem.createSpring();
            itemView.setTag(R.id.bb_spring_tag_id,spring);
        }
        spring.addListener(new Performer(itemView, View.SCALE_X));
        spring.addListener(new Performer(itemView, View.SCALE_Y));
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    focus.setVisibility(View.VISIBLE);
                    spring.setVelocity(0);
                    spring.setCurrentValue(1f);
                    spring.setEndValue(Util.getScaleFactor(itemView.getWidth()));
                } else {
                    focus.setVisibility(View.GONE);
                    spring.setEndValue(1f);
                }
            }
        });

        // An empty image URL loads a fixed local icon and clears the image background.
        if (!TextUtils.isEmpty(bean.getImg())) {
            ImageFetcher.getInstance().loadImage(bean.getImg(), img);
        } else {
            ImageFetcher.getInstance().loadLocalImage(2130837786, img);
            img.setBackgroundResource(R.color.transparent);
        }

        // Visibility is decided from the text already in msgNumText, not from the bean, so a count
        // set earlier by setBadgeCount survives a rebind and an empty label stays hidden.
        if (TextUtils.isEmpty(holder.msgNumText.getText().toString())) {
            holder.msgNumText.setVisibility(View.GONE);
        } else {
            holder.msgNumText.setVisibility(View.VISIBLE);
        }

        // Clicking opens the bean's item through openNavItem.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNavItem(context, bean);
            }
        });
    }

    /**
     * 设置消息未读数
     *
     * @param holder
     * @param unReadMsgCount
     */
    public static void setBadgeCount(MessageViewHolder holder, int unReadMsgCount) {
        // Any positive count is shown as plain digits, for example 3 becomes "3". Zero or a
        // negative count clears the text and hides the label, which also keeps bindBadgeItem's
        // text check hiding it later.
        if (unReadMsgCount > 0) {
            holder.msgNumText.setText(unReadMsgCount + "");
            holder.msgNumText.setVisibility(View.VISIBLE);
        } else {
            // Clearing the text as well as hiding it matters because bindBadgeItem only looks at
            // the text when deciding visibility.
            holder.msgNumText.setText("");
            holder.msgNumText.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the click, collects and URL-encodes the bean's action data, and starts the target
     * through the context, which must be a BaseActivity because the cast below throws
     * ClassCastException otherwise.
     */
    public static void openNavItem(final Context context, NavigationInfoItemBean bean) {

        // The click is reported before any parsing, so it is recorded even if the later steps
        // fail.
        UmengHelper.homePageClick(context, bean.getNavName(), bean.getNavPos() + "", bean.getName(), bean.getContentId(), bean.getAction());

        //判断扩展参数是否为空，不空再拼接扩展参数
        String actionParam_p1 = "", actionParam_p2 = "", actionParam_p3 = "";
        // All three parameters and the URL start empty, so a bean without action parameters still
        // yields empty values for every key.
        String actionUrl = "";
        if (!TextUtils.isEmpty(bean.getActionParams())) {
            try {
                // actionParams is parsed as a JSON object and p1, p2 and p3 are read with
                // optString defaulting to "". Missing keys give empty strings, and JSON that
                // cannot be parsed leaves all three empty after the stack trace is printed.
                JSONObject jsonParam = new JSONObject(bean.getActionParams());
                actionParam_p1 = jsonParam.optString("p1", "");
                actionParam_p2 = jsonParam.optString("p2", "");
                actionParam_p3 = jsonParam.optString("p3", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            // The URL is taken from the bean as is; an empty one is not encoded, and a null one
            // stays null when passed on below.
            actionUrl = bean.getActionUrl();              //跳转URL
            // Each value is URL-encoded as UTF-8 so it can be placed into the parameter strings
            // without breaking separators. For example "a b&c" becomes "a+b%26c".
            if (!TextUtils.isEmpty(actionUrl))
                actionUrl = URLEncoder.encode(actionUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The three parameters are encoded in separate try blocks, so a failure on one does not
        // stop the others.
        try {
            if (!TextUtils.isEmpty(actionParam_p1))
                actionParam_p1 = URLEncoder.encode(actionParam_p1, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            if (!TextUtils.isEmpty(actionParam_p2))
                actionParam_p2 = URLEncoder.encode(actionParam_p2, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            if (!TextUtils.isEmpty(actionParam_p3))
                actionParam_p3 = URLEncoder.encode(actionParam_p3, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // For the news action the news app is opened first, and the normal startActivity call
        // still follows. That call passes the raw action and eight key/value parameters: epgId,
        // contentId, action, the three encoded parameters, the encoded URL and sid.
        Action action = Action.createAction(bean.getAction());
        if (action == Action.OPEN_THIRD_NEWS_PAGE) {
            // Logs the current time in milliseconds before the news call.
            Lg.d(TAG, "-------call news sdk ! , curTime = " + System.currentTimeMillis());
            UmengHelper.toNewsApp(context);
        }
        ((BaseActivity) context).startActivity(bean.getAction(), new String[]{
                Utils.getUrlParameter("epgId", String.valueOf(bean.getEpgId())),
                Utils.getUrlParameter("contentId", String.valueOf(bean.getContentId())),
                Utils.getUrlParameter("action", String.valueOf(bean.getAction())),
                Utils.getUrlParameter("actionParam_p1", actionParam_p1),
                Utils.getUrlParameter("actionParam_p2", actionParam_p2),
                Utils.getUrlParameter("actionParam_p3", actionParam_p3),
                Utils.getUrlParameter("actionUrl", actionUrl),
                Utils.getUrlParameter("sid", String.valueOf(bean.getSid()))
        });
    }


    /**
     * 获取代表图片的id
     *
     * @param actionStr
     * @return 图片资源 id，没有对应图片时为 0
     */
    private static int getIconForAction(String actionStr) {
        // Logs the action string under a label that does not match this method's name.
        Log.i(TAG, "getMyViewHolder: " + actionStr);
        // Converts the action string to an Action and maps each known page to a fixed drawable id.
        Action action = Action.createAction(actionStr);
        int result = 0;
        // Any action not listed below leaves the result at 0, which callers read as "no built-in
        // icon" and answer by showing a transparent image instead.
        switch (action) {
            case OPEN_USRE_VIP_PAGE:     //登录用户VIP信息
                result = 2130837788;
                break;
            case OPEN_EXPENSESRECORD_LIST_PAGE:     //会员消费记录
                result = 2130837789;
                break;
            case OPEN_VOUCHER_LIST_PAGE:    //兑换券使用记录
                result = 2130837796;
                break;
            case OPEN_NORMAL_GENERAL_SETTING:    //设置
                result = 2130837791;

                break;
            case OPEN_MULTI_BIND_PAGE:
                result = 2130837787;
                break;
            case OPEN_NORMAL_ABOUTUS_SETTING:
                result = 2130837778;
                break;
            case OPEN_NORMAL_FEEDBACK_SETTING:
                result = 2130837780;
                break;

            case OPEN_PLAYHISTORY_LIST_PAGE:
                result = 2130837781;
                break;
            case OPEN_MYCOLLECTION_LIST_PAGE:
                result = 2130837795;
                break;
            case OPEN_TAG_RECORD_PAGE:         //标签
                result = 2130837792;
                break;
            case OPEN_PERSON_RECORD_PAGE:      //人物
                result = 2130837790;
                break;
            case OPEN_TOPIC_RECORD_PAGE:       //专题
                result = 2130837793;
                break;
            case OPEN_CAROUSEL_RECORD_PAGE:    //轮播
                result = 2130837779;
                break;
            case OPEN_BOOK_LIST_PAGE:          //预约管理
                result = 2130837797;
                break;
        }

        // Returns the mapped drawable id, or 0 when the action has no entry.
        return result;
    }
}
