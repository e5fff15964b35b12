/*
 * Gives every item space above and to its left, and every fourth item (positions 3, 7, 11 and so
 * on) space on its right as well.
 */
package cn.braletor.ott.app.user;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

public class MineItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public MineItemDecoration(int space) {
        this.space = space;
    }


    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {

        outRect.top = space;

        outRect.left = space;

        if (itemPosition % 4 == 3) {
            outRect.right = space;
        }
    }
}
