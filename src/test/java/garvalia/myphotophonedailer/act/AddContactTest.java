/*
 * Tests AddContact against a device contacts provider seeded with Bob. An accepted add with a
 * picked photo must finish with RESULT_OK and write the contact and photo to the device. It must
 * also add the contact to SharedPrefApi's saved list and be found again, with the same photo id,
 * by DialerActivity.readcontacts. Pressing add with every field empty must only show a toast. A
 * DialerActivity is launched first so the saved list starts with Bob.
 */
package garvalia.myphotophonedailer.act;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import garvalia.myphotophonedailer.Host;
import garvalia.myphotophonedailer.R;
import garvalia.myphotophonedailer.Util.Constant;
import garvalia.myphotophonedailer.Util.Contact;
import garvalia.myphotophonedailer.Util.SharedPrefApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddContactTest {

    private AddContact add;
    private DialerActivity dialer;

    @Before
    public void setUp() {
        Host.contacts("Bob", "555 0101");
        // Launched before AddContact so its first-launch import saves Bob, which makes the saved
        // list start at one.
        dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        add = Robolectric.buildActivity(AddContact.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) add.findViewById(id)).setText(text);
    }

    @Test
    public void addWritesTheContactWithItsPhotoAndSavesIt() {
        // The photo button starts an ACTION_PICK. Its result is handed back below with a
        // registered PNG.
        add.findViewById(R.id.ib_photo).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 4x4 solid red bitmap, so any stored pixel can be checked; (1, 1) is used below.
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Uri uri = Host.galleryPicture(red);
        // Host.galleryPicture registered the PNG bytes under uri, so the activity reads the
        // picture through the content resolver.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        type(R.id.et_name, "Zed");
        type(R.id.et_mobile, "555 0199");
        type(R.id.editText3, "zed@example.com");
        add.findViewById(R.id.btn_add).performClick();

        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Contact saved = ContactsScreenTest.saved("Zed");
        assertEquals("555 0199", saved.getNumber());
        // The saved list holds two contacts: Bob and Zed.
        assertEquals(2, SharedPrefApi.getUsers(add).size());
        // The saved photo id finds the picked photo, as the contacts list looks it up.
        try (Cursor c = add.getContentResolver().query(Data.CONTENT_URI, new String[]{Photo.PHOTO},
                Data._ID + "=?", new String[]{String.valueOf(saved.getphotoid())}, null)) {
            assertTrue(c.moveToFirst());
            byte[] png = c.getBlob(0);
            // Decoding the blob stored under the saved photo id must give back the red picture.
            assertEquals(Color.RED, BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(1, 1));
        }
        // A fresh import sees the new contact, its number and the same photo.
        Constant.contact_array = new ArrayList<>();
        // The static list was cleared first, so readcontacts rebuilds it from the device alone.
        // Zed is expected second, after Bob, with the same number and photo id as the saved copy.
        dialer.readcontacts();
        Contact imported = Constant.contact_array.get(1);
        assertEquals("Zed", imported.getName());
        assertEquals("555 0199", imported.getNumber());
        assertEquals(saved.getphotoid(), imported.getphotoid());
    }

    @Test
    public void allFieldsEmptyAsksForDetailsAndAddsNothing() {
        add.findViewById(R.id.btn_add).performClick();
        // An empty form only shows this toast and leaves the activity open.
        assertEquals("Please enter Your detail", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // Nothing was added: the saved list and the device's phone rows each still hold only Bob.
        assertEquals(1, SharedPrefApi.getUsers(add).size());
        try (Cursor c = add.getContentResolver().query(Phone.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }
}
