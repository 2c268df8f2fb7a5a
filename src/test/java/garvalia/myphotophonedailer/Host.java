package garvalia.myphotophonedailer;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import garvalia.myphotophonedailer.Util.Constant;
import host.DeviceContactsProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the tests: the device's contacts, the permissions a user grants, and a
 * clean start for the app's static contact list.
 */
public class Host {

    /** Registers the contacts stand-in holding the given name, number pairs. */
    public static void contacts(String... nameNumber) {
        Constant.contact_array = new ArrayList<>();
        Robolectric.setupContentProvider(DeviceContactsProvider.class, DeviceContactsProvider.AUTHORITY);
        for (int i = 0; i < nameNumber.length; i += 2) {
            DeviceContactsProvider.addContact(app().getContentResolver(), nameNumber[i], nameNumber[i + 1], null);
        }
    }

    public static void grant(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The colour a drawable paints at its centre, drawn at the given size. */
    public static int centreColour(Drawable drawable, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(size / 2, size / 2);
    }

    public static int keyColour(View key) {
        return centreColour(key.getBackground(), 64);
    }
}
