// Stand-in for the section-index RecyclerView library (not served by any registry): while the
// list scrolls it shows the section name of the first visible row.
package com.dhruvvaishnav.sectionindexrecyclerviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorScrollRecyclerView extends RecyclerView {

    /** An adapter that names the section of each row. */
    public interface SectionedAdapter {
        String getSectionName(int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String section;

    public IndicatorScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF3F51B5);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(48 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        View first = getChildAt(0);
        int position = first == null ? NO_POSITION : getChildAdapterPosition(first);
        section = position != NO_POSITION && getAdapter() instanceof SectionedAdapter
                ? ((SectionedAdapter) getAdapter()).getSectionName(position) : null;
        invalidate();
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == SCROLL_STATE_IDLE) {
            section = null;
            invalidate();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (section != null) {
            canvas.drawText(section, getWidth() - paint.getTextSize(), getHeight() / 2f, paint);
        }
    }
}
