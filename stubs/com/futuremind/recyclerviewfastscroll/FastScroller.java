// Stand-in for the fast scroll library com.futuremind.recyclerviewfastscroll: a narrow vertical
// bar beside a RecyclerView. Touching it at height y scrolls the list to item
// round(clamp(y / height, 0, 1) * (itemCount - 1)) and, while the finger is down, shows that
// item's section title (when the adapter is a SectionTitleProvider) in a bubble drawn on the bar.
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FastScroller extends View {

    private RecyclerView recyclerView;
    private String bubbleText;
    private float handleFraction;
    private final float dp;
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            if (bubbleText == null) {
                int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                handleFraction = range > 0 ? Math.min(1f, rv.computeVerticalScrollOffset() / (float) range) : 0f;
                invalidate();
            }
        }
    };

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        handlePaint.setColor(Color.GRAY);
        bubblePaint.setColor(Color.DKGRAY);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * dp);
    }

    public void setRecyclerView(RecyclerView rv) {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = rv;
        if (rv != null) {
            rv.addOnScrollListener(scrollListener);
        }
    }

    /** The title shown in the bubble, or null when the bubble is hidden. */
    public String getBubbleText() {
        return bubbleText;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            bubbleText = null;
            invalidate();
            return true;
        }
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        handleFraction = getHeight() > 0 ? Math.max(0f, Math.min(1f, event.getY() / getHeight())) : 0f;
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count > 0) {
            int position = Math.round(handleFraction * (count - 1));
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof LinearLayoutManager) {
                ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
            } else {
                recyclerView.scrollToPosition(position);
            }
            bubbleText = adapter instanceof SectionTitleProvider
                    ? ((SectionTitleProvider) adapter).getSectionTitle(position) : null;
        } else {
            bubbleText = null;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        float handleH = Math.min(h, 40 * dp);
        float handleW = Math.min(w, 6 * dp);
        float top = handleFraction * (h - handleH);
        rect.set(w - handleW, top, w, top + handleH);
        canvas.drawRoundRect(rect, handleW / 2, handleW / 2, handlePaint);
        if (bubbleText != null) {
            float r = Math.min((w - handleW) / 2f, 22 * dp);
            float cy = Math.max(r, Math.min(h - r, top + handleH / 2));
            float cx = (w - handleW) / 2f;
            canvas.drawCircle(cx, cy, r, bubblePaint);
            canvas.drawText(bubbleText, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
