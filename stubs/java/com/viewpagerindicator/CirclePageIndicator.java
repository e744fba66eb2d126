// Stand-in for the ViewPagerIndicator library's class com.viewpagerindicator.CirclePageIndicator, which is
// not served in any package registry: draws one circle per page of a ViewPager, the current one filled.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Draws one 3dp dot per adapter page, 12dp apart, filling the current one on page selection;
 * unlike the library, it ignores scroll offset.
 */
public class CirclePageIndicator extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    /**
     * Colours and sizes are fixed here; the library reads them from attrs.
     */
    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.WHITE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(dp(1));
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    private int pageCount() {
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wrapWidth = (int) (pageCount() * dp(12) + getPaddingLeft() + getPaddingRight());
        int width = resolveSize(wrapWidth, widthMeasureSpec);
        setMeasuredDimension(width, (int) dp(16));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        float radius = dp(3);
        float spacing = dp(12);
        float startX = getWidth() / 2f - (count - 1) * spacing / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            Paint paint = i == pager.getCurrentItem() ? fillPaint : strokePaint;
            canvas.drawCircle(startX + i * spacing, y, radius, paint);
        }
    }
}
