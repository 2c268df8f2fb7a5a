// Stand-in for the image cropper library com.theartofdev.edmodo.cropper: an ImageView that draws
// its bitmap fitted and centred, with a movable crop window outlined over it. A new bitmap starts
// with the window on the central region covering 80% of its width and height; dragging anywhere
// moves the window (kept inside the image). The window is held in image pixel coordinates.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    private Bitmap bitmap;
    private final RectF window = new RectF();
    private final RectF draw = new RectF();
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shade = new Paint();
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline.setStyle(Paint.Style.STROKE);
        outline.setColor(Color.WHITE);
        outline.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        shade.setColor(0x88000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        if (bm != null) {
            float w = bm.getWidth(), h = bm.getHeight();
            window.set(w * 0.1f, h * 0.1f, w * 0.9f, h * 0.9f);
        }
        invalidate();
    }

    /** Image pixels per view pixel are 1 / scale(); 0 when not laid out or no image. */
    private float scale() {
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return 0;
        }
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int x = Math.max(0, Math.min(bitmap.getWidth() - 1, Math.round(window.left)));
        int y = Math.max(0, Math.min(bitmap.getHeight() - 1, Math.round(window.top)));
        int w = Math.max(1, Math.min(bitmap.getWidth() - x, Math.round(window.width())));
        int h = Math.max(1, Math.min(bitmap.getHeight() - y, Math.round(window.height())));
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = scale();
        if (s <= 0) {
            return;
        }
        float left = (getWidth() - bitmap.getWidth() * s) / 2f;
        float top = (getHeight() - bitmap.getHeight() * s) / 2f;
        draw.set(left, top, left + bitmap.getWidth() * s, top + bitmap.getHeight() * s);
        canvas.drawBitmap(bitmap, null, draw, null);
        float l = left + window.left * s, t = top + window.top * s;
        float r = left + window.right * s, b = top + window.bottom * s;
        canvas.drawRect(draw.left, draw.top, draw.right, t, shade);
        canvas.drawRect(draw.left, b, draw.right, draw.bottom, shade);
        canvas.drawRect(draw.left, t, l, b, shade);
        canvas.drawRect(r, t, draw.right, b, shade);
        canvas.drawRect(l, t, r, b, outline);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float s = scale();
                if (s > 0) {
                    float dx = (event.getX() - lastX) / s;
                    float dy = (event.getY() - lastY) / s;
                    dx = Math.max(-window.left, Math.min(bitmap.getWidth() - window.right, dx));
                    dy = Math.max(-window.top, Math.min(bitmap.getHeight() - window.bottom, dy));
                    window.offset(dx, dy);
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                return true;
        }
    }
}
