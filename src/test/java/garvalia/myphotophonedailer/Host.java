package garvalia.myphotophonedailer;

import android.app.Application;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.ToneGenerator;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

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

    /** Registers the picture as the gallery's picked image (PNG) and returns its content URI. */
    public static Uri galleryPicture(Bitmap picture) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    /**
     * Robolectric's own MediaStore shadow returns a blank 100x100 bitmap without reading the
     * stream; with @Config(shadows = Host.Gallery.class) getBitmap decodes it as the framework
     * does (openInputStream, BitmapFactory.decodeStream: null when undecodable).
     */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver cr, Uri uri) throws IOException {
            try (InputStream in = cr.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** Robolectric's tone generator shadow, which also records the native release(). */
    @Implements(ToneGenerator.class)
    public static class Tones extends ShadowToneGenerator {
        public boolean released;

        @Implementation
        protected void release() {
            released = true;
        }
    }
}
