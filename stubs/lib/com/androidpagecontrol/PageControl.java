/*
 * Stand-in for the PageControl library, which no registry serves: only the members that this app calls.
 * A row of dots, one per page of its ViewPager's adapter (read when drawn, since the adapter is set after
 * setViewPager), the current page's dot marked; it follows the pager's page changes.
 */
package com.androidpagecontrol;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class PageControl extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int position;

    public PageControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                setPosition(page);
            }
        });
    }

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int pages = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        float radius = 4 * getResources().getDisplayMetrics().density;
        float x = (getWidth() - (pages * 3 - 2) * radius * 2) / 2 + radius;
        for (int i = 0; i < pages; i++, x += 6 * radius) {
            paint.setColor(i == position ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x, getHeight() / 2f, radius, paint);
        }
    }
}
