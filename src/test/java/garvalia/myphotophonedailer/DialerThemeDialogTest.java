/*
 * Exercises the theme dialog that DialerActivity.setdialog shows. It runs under Robolectric with
 * native graphics and the Host.Gallery shadow, so gallery picks are really decoded. Each test
 * seeds one device contact, launches the dial pad and takes the latest dialog shown. It then
 * checks both the dial pad's static views and what SharedPrefApi saved: the font index, the
 * bundled background list and its toggle, and gallery picks that are accepted or cancelled.
 */
package garvalia.myphotophonedailer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import garvalia.myphotophonedailer.Util.SharedPrefApi;
import garvalia.myphotophonedailer.Util.comman;
import garvalia.myphotophonedailer.act.DialerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.Gallery.class)
public class DialerThemeDialogTest {

    private DialerActivity dialer;
    private Dialog dialog;

    @Before
    public void setUp() {
        // Resets the static contact list and seeds the device before launch, because the dial
        // pad's launch imports the device's contacts.
        Host.contacts("Bob", "555 0101");
        dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        dialer.setdialog();
        // setdialog shows a new dialog, so the latest dialog is the one the tests query.
        dialog = ShadowDialog.getLatestDialog();
    }

    private static Bitmap backdrop() {
        // Reads the bitmap behind the dial pad's backdrop view. This only works once a bitmap
        // backdrop has been set, because shown casts the drawable to BitmapDrawable.
        return MyThemeActivityTest.shown(DialerActivity.mainlay);
    }

    /**
     * Taps the gallery button and checks that it started an ACTION_PICK intent. It then hands back
     * the given result code with the uri as data, as the gallery app would.
     */
    private void pick(int result, Uri uri) {
        dialog.findViewById(R.id.gallerybg).performClick();
        Intent pick = shadowOf(dialer).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(dialer).receiveResult(pick, result, new Intent().setData(uri));
    }

    @Test
    public void fontGridListsTheFontsAndATapSetsTheKeysFont() {
        GridView grid = dialog.findViewById(R.id.gvFontList);
        // Five fonts are listed. Position 3 is the one that renders monospaced, which monospaced()
        // detects by equal widths of narrow and wide letters.
        assertEquals(5, grid.getAdapter().getCount());
        TextView row = (TextView) grid.getAdapter().getView(3, null, grid);
        assertEquals("fonts/DejaVuSansMono.ttf", row.getText().toString());
        // performItemClick takes (view, position, id), so position 3 and id 3 select the fourth
        // font with no row view.
        grid.performItemClick(null, 3, 3);
        assertTrue(MyThemeActivityTest.monospaced(DialerActivity.txtone));
        assertEquals(3, SharedPrefApi.getfontposition());
    }

    @Test
    public void defaultbgTogglesTheListAndABackgroundTapSetsTheBackdrop() throws Exception {
        RecyclerView list = dialog.findViewById(R.id.bglist);
        // bglist already holds three items before defaultbg is tapped; the tap changes only the
        // visibility of listbg.
        assertEquals(3, list.getAdapter().getItemCount());
        dialog.findViewById(R.id.defaultbg).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.listbg).getVisibility());
        // Idling lets the RecyclerView lay out its rows, so getChildAt(1) returns a real row.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).performClick();
        // Row 1 is bg/bg2.png. Both the backdrop and the saved photo, which is kept as Base64
        // text, must match that asset pixel for pixel.
        Bitmap bg2 = BitmapFactory.decodeStream(dialer.getAssets().open("bg/bg2.png"));
        assertTrue(bg2.sameAs(backdrop()));
        assertTrue(bg2.sameAs(comman.decodeBase64(SharedPrefApi.getDialpadPhoto())));
        // A second tap on defaultbg hides the list again.
        dialog.findViewById(R.id.defaultbg).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.listbg).getVisibility());
    }

    @Test
    public void defaultbgOpensTheListInAReopenedDialog() {
        dialog.findViewById(R.id.defaultbg).performClick();
        dialog.findViewById(R.id.done).performClick();
        // After done closes the dialog, a new one is shown. A single tap on defaultbg in it must
        // open the list, so the toggle state does not carry over from the earlier dialog.
        dialer.setdialog();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.defaultbg).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.listbg).getVisibility());
    }

    @Test
    public void galleryPickSetsAndSavesTheBackdrop() {
        // The 40x20 picture, red on the left and blue on the right, so the halves can't be
        // confused after decoding.
        Bitmap picture = MyThemeActivityTest.picture();
        pick(Activity.RESULT_OK, Host.galleryPicture(picture));
        assertTrue(picture.sameAs(backdrop()));
        assertTrue(picture.sameAs(comman.decodeBase64(SharedPrefApi.getDialpadPhoto())));
    }

    @Test
    public void cancelledPickKeepsTheBackdrop() {
        pick(Activity.RESULT_OK, Host.galleryPicture(MyThemeActivityTest.picture()));
        Bitmap before = backdrop();
        String saved = SharedPrefApi.getDialpadPhoto();
        // The cancelled result carries a different 8x8 image. Had it been used, both the backdrop
        // and the saved string would change.
        pick(Activity.RESULT_CANCELED, Host.galleryPicture(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertTrue(before.sameAs(backdrop()));
        assertEquals(saved, SharedPrefApi.getDialpadPhoto());
    }
}
