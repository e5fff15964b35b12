/*
 * A list item built in code: an image area inflated from one layout, which holds the picture and a
 * focus image, sits above a marquee text line inflated from another layout. The focus image
 * extends focus_width past each edge of the image area, and clipping is turned off on the item and
 * on the image area so those edges can still be drawn. onMeasure resizes the image area to fill
 * whatever height the item gets, less the text row.
 */
package cn.braletor.ott.app.user.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.lib.DisplayUtils;
import cn.braletor.ott.lib.base.BaseApplication;
import cn.braletor.ott.lib.wigdets.AlwaysMarqueeTextView;

public class CommonView extends RelativeLayout{
    public ImageView img,focus;
    public RelativeLayout imgLayout;
    public AlwaysMarqueeTextView marqueeTextView;

    public CommonView(Context context) {
        super(context);
        ini();
    }

    public CommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ini();
    }

    public CommonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ini();
    }

    private void ini(){
        setClipChildren(false);
        imgLayout= (RelativeLayout) View.inflate(getContext(),R.layout.list_top_layout,null);
        img= (ImageView) imgLayout.findViewById(R.id.img);
        focus=(ImageView)imgLayout.findViewById(R.id.focus);
        marqueeTextView=(AlwaysMarqueeTextView)View.inflate(getContext(),R.layout.list_bottom_layout,null);
        //焦点图向四周外扩 focus_width
        LayoutParams layoutParams = (LayoutParams) focus.getLayoutParams();
        // Negative margins of focus_width on all four sides grow the focus image past its
        // container. This relies on the layout having given the focus image RelativeLayout
        // parameters, which the cast requires.
        layoutParams.leftMargin=-BaseApplication.focus_width;
        layoutParams.rightMargin=-BaseApplication.focus_width;
        layoutParams.topMargin=-BaseApplication.focus_width;
        layoutParams.bottomMargin=-BaseApplication.focus_width;
        focus.setLayoutParams(layoutParams);

        // Starting height of 346 HDPI units, which onMeasure replaces once a height is known.
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.getPxOnHDpi(346));
        imgLayout.setClipChildren(false);
        addView(imgLayout, p);
        LayoutParams marqueeParam = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.getPxOnHDpi(55));
        // The rule names the id imgLayout, so the inflated top layout's root must carry that id
        // for the text to sit below it.
        marqueeParam.addRule(BELOW,R.id.imgLayout);
        marqueeParam.topMargin=DisplayUtils.getPxOnHDpi(15);
        addView(marqueeTextView,marqueeParam);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Leaves 70 HDPI units for the text, which is its 55-unit height plus its 15-unit top
        // margin. Example: an item 416 units tall gets a 346-unit image area, the same as the
        // starting height. A size of 0 leaves the image area unchanged.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (height>0){
            LayoutParams params= (LayoutParams) imgLayout.getLayoutParams();
            params.height=height- DisplayUtils.getPxOnHDpi(70);
            imgLayout.setLayoutParams(params);
        }
    }
}
