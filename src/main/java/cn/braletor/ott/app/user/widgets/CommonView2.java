/*
 * Built in code as three stacked children: a focus image that fills the item and extends
 * focus_width past every edge, an image area inflated from a layout, and a text line inflated from
 * another layout. The image area holds the picture, the delete icon, and the progress text and
 * bar. All of these are exposed as public fields for the code that fills the item. The focus image
 * is added first, so it draws beneath the image area.
 */
package cn.braletor.ott.app.user.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.base.BaseApplication;

/*带删除按钮和进度条的列表项*/
public class CommonView2 extends RelativeLayout{
    public ImageView img,focus;
    public TextView textView;
    public RelativeLayout imgLayout;
    public TextView tvProgress;
    public ProgressBar pbProgress;
    public ImageView ivDelete;

    public CommonView2(Context context) {
        super(context);
        ini();
    }

    public CommonView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        ini();
    }

    public CommonView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ini();
    }

    private void ini() {
        setClipChildren(false);

        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Added first, so the later children draw on top of it.
        focus= (ImageView) View.inflate(getContext(), R.layout.user_list_focus2,null);
        addView(focus,p);
        //焦点图向四周外扩 focus_width
        LayoutParams layoutParams = (LayoutParams) focus.getLayoutParams();
        layoutParams.leftMargin=-BaseApplication.focus_width;
        layoutParams.rightMargin=-BaseApplication.focus_width;
        layoutParams.topMargin=-BaseApplication.focus_width;
        layoutParams.bottomMargin=-BaseApplication.focus_width;
        focus.setLayoutParams(layoutParams);

        imgLayout= (RelativeLayout) View.inflate(getContext(), R.layout.user_list_top_layout2,null);
        img= (ImageView) imgLayout.findViewById(R.id.img);
        ivDelete= (ImageView) imgLayout.findViewById(R.id.iv_delete);
        tvProgress= (TextView) imgLayout.findViewById(R.id.tv_progress);
        pbProgress= (ProgressBar) imgLayout.findViewById(R.id.pb_progress);
        textView=(TextView)View.inflate(getContext(),R.layout.user_list_bottom_layout2,null);

        // Fixed at 346 HDPI units; this class has no onMeasure that adjusts the height to the
        // item.
        LayoutParams p2 = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.getPxOnHDpi(346));
        imgLayout.setClipChildren(false);
        addView(imgLayout, p2);

        LayoutParams p3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Relies on the inflated image layout's root carrying the id imgLayout, since
        // RelativeLayout resolves BELOW against a sibling with that id.
        p3.addRule(BELOW,R.id.imgLayout);
        addView(textView,p3);
        // Adds 4 HDPI units above and below the text inside its own height.
        textView.setPadding(0,DisplayUtils.getPxOnHDpi(4),0,DisplayUtils.getPxOnHDpi(4));
    }
}
