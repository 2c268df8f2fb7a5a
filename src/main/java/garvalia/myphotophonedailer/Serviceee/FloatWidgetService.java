/*
 * Builds the bubble once, in onCreate: it inflates float_widget, adds it to the window manager as
 * an overlay window and gives it a click listener that starts FloatDialogActivity. onDestroy
 * removes that same view. mWindowManager and mFloatingWidget are both set in onCreate and read in
 * onDestroy, so removal depends on onCreate having added the view.
 */
package garvalia.myphotophonedailer.Serviceee;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import garvalia.myphotophonedailer.R;
import garvalia.myphotophonedailer.act.FloatDialogActivity;

/**
 * Keeps a small bubble over other apps while the floating dial pad setting is on. A tap on the
 * bubble opens FloatDialogActivity; stopping the service removes the bubble.
 */
public class FloatWidgetService extends Service {
    /**
     * Kept so onDestroy removes the view through the same window manager that added it.
     */
    private WindowManager mWindowManager;
    private View mFloatingWidget;

    @Override
    public IBinder onBind(Intent intent) {
        // A null binder means clients can't bind, so the service runs only when it is started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The parent is null because the window manager, not a view hierarchy, hosts this view;
        // its size and position come from the layout params built below.
        mFloatingWidget = LayoutInflater.from(this).inflate(R.layout.float_widget, null);
        int windowType;
        // The same overlay types as FloatDialogActivity: TYPE_APPLICATION_OVERLAY from Android O
        // on, TYPE_PHONE before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // WRAP_CONTENT sizes the window to the bubble. FLAG_NOT_FOCUSABLE keeps key input going to
        // the app underneath, and TRANSLUCENT lets the bubble's see-through parts show that app.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Puts the window in the top corner on the start side, which is the left in left-to-right
        // layouts.
        params.gravity = Gravity.TOP | Gravity.START;
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mWindowManager.addView(mFloatingWidget, params);
        mFloatingWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FloatWidgetService.this, FloatDialogActivity.class);
                // A Service has no task of its own to start an activity into, so Android needs
                // NEW_TASK here.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this the overlay window would stay on screen after the service stops.
        mWindowManager.removeView(mFloatingWidget);
    }
}
