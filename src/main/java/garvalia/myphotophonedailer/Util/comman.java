/*
 * Static helpers for activities: hiding the soft keyboard, requesting runtime permissions, scaling
 * bitmaps to the screen width, and converting bitmaps to and from Base64 text. The scaling methods
 * read the display width through an Activity's WindowManager, so they need an Activity.
 */
package garvalia.myphotophonedailer.Util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;

public class comman {
    public static Bitmap bitmap;

    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            // When nothing has focus this is null, and the resulting exception is caught and
            // logged rather than thrown.
            View v = activity.getCurrentFocus();

            inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            Log.e("KeyBoardUtil", e.toString(), e);
        }
    }


    /**
     * Requests the whole array once any entry is not granted, and nothing when all are granted or
     * the array is empty; context must be an Activity because of the cast.
     */
    public static void checkAndSetPermission(Context context, String[] permissions, int request_code) {
        boolean is_perm_enable = false;
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                is_perm_enable = true;
                break;
            }
        }

        if (is_perm_enable) {
            ActivityCompat.requestPermissions((Activity) context, permissions, request_code);
        }
    }

    /**
     * New width is screen width times bitmap width divided by actual, with height kept in ratio;
     * for example a 540x300 bitmap on a 1080-wide screen with actual 540 becomes 1080x600. actual
     * must not be zero.
     */
    public static Bitmap getResize(Bitmap bitmap, Context context, int actual) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        Drawable drawing = new BitmapDrawable(context.getResources(), bitmap);
        int bounds_width = drawing.getIntrinsicWidth();
        int bounds_height = drawing.getIntrinsicHeight();
        int new_width = (width * bounds_width) / (actual);
        int new_height = (bounds_height * new_width) / bounds_width;

        return Bitmap.createScaledBitmap(bitmap, new_width, new_height, true);
    }


    public static String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 80 has no effect on the output.
            image.compress(Bitmap.CompressFormat.PNG, 80, baos);
        } catch (Exception e) {
            e.printStackTrace();
        }


        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }


    public static Bitmap decodeBase64(String input) {
        // BitmapFactory returns null when the bytes are not a decodable image.
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory
                .decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    /**
     * Scales to the full screen width in landscape and a third of it otherwise, keeping the aspect
     * ratio; for example on a 1080-wide screen in portrait a 720x480 bitmap becomes 360x240.
     */
    public static Bitmap getResizeBitmap(Bitmap bitmap, Activity context, boolean isLand) {
        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        if (!isLand)
            width = width / 3;

        float ratio = (float) width / bitmap.getWidth();
        return Bitmap.createScaledBitmap(bitmap, (int) (ratio * bitmap.getWidth()), (int) (ratio * bitmap.getHeight()), true);
    }

    public static Bitmap getBitmap() {
        return bitmap;
    }
}
