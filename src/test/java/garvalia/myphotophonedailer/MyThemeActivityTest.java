/*
 * Drives the theme editor that DialerActivity's theme action starts, and checks that each edit
 * reaches the dial pad's static views and SharedPrefApi. Every openEditor call launches a fresh
 * DialerActivity and builds the editor from the intent it started, so the dial pad's saved
 * settings are reapplied each time. Colour tests drive the ColorPickerView with a real touch and
 * read back its selection. Gallery tests go through the pick result into CropActivity and check
 * the rotated, cropped result. The static helpers are also used by the other theme and contact
 * tests.
 */
package garvalia.myphotophonedailer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


import garvalia.myphotophonedailer.Util.Constant;
import garvalia.myphotophonedailer.Util.SharedPrefApi;
import garvalia.myphotophonedailer.Util.comman;
import garvalia.myphotophonedailer.act.DialerActivity;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The theme editor, the cropper it opens and its contact re-import. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.Gallery.class)
public class MyThemeActivityTest {

    /**
     * Replaced by a new openEditor() whenever a test needs the editor again after applying a
     * change finished it.
     */
    private MyThemeActivity theme;

    @Before
    public void setUp() {
        // Three device contacts, one with an empty number. The launch saves two of them, as the
        // readcontacts test at the end asserts.
        Host.contacts("Bob", "555 0101", "anna", "555 0102", "Nobody", "");
        theme = openEditor();
    }

    static MyThemeActivity openEditor() {
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        // The theme action starts the editor by intent, and building it from that intent gives it
        // whatever the dial pad put in.
        dialer.findViewById(R.id.action_theme).performClick();
        Intent intent = shadowOf(dialer).getNextStartedActivity();
        return Robolectric.buildActivity(MyThemeActivity.class, intent).setup().get();
    }

    static Bitmap shown(ImageView view) {
        // Valid only when the view holds a BitmapDrawable. A ColorDrawable or null backdrop fails
        // here.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static boolean monospaced(TextView view) {
        // Four narrow letters and four wide ones measure the same only in a fixed-width typeface.
        return view.getPaint().measureText("iiii") == view.getPaint().measureText("WWWW");
    }

    /** 40x20: left half red, right half blue. */
    static Bitmap picture() {
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // The loop covers 400 = 20x20 pixels. i % 20 is the column offset from x = 20 and i / 20
        // is the row, so for example i = 21 paints (21, 1) blue.
        for (int i = 0; i < 400; i++) {
            picture.setPixel(20 + i % 20, i / 20, Color.BLUE);
        }
        return picture;
    }

    /** Opens the button's picker, touches the wheel's rim at 3 o'clock (red), presses which. */
    private int pickColour(int button, int which) {
        theme.findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Idling lets the dialog lay out, so the wheel has its real width and height before the
        // touch is placed.
        shadowOf(Looper.getMainLooper()).idle();
        ColorPickerView wheel = (ColorPickerView) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        // x = width - 1 at half height is the rim at 3 o'clock, which the wheel shows as pure red.
        // The call returns the wheel's selection, whichever button is pressed.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.getWidth() - 1, wheel.getHeight() / 2f, 0));
        dialog.getButton(which).performClick();
        // Runs anything the button posted before the caller checks the results.
        shadowOf(Looper.getMainLooper()).idle();
        return wheel.getSelectedColor();
    }

    @Test
    public void keyAndTextColourPickersTintAndSave() {
        // Fill mode is on so the key's background is painted with the button colour and its centre
        // pixel can be read back.
        SharedPrefApi.setfillbutton(true);
        assertEquals(Color.RED, pickColour(R.id.colorbutton, BUTTON_POSITIVE));
        assertEquals(Color.RED, Host.keyColour(DialerActivity.five));
        assertEquals(Color.RED, SharedPrefApi.getButtoncolor());
        // Applying a colour finishes the editor, so a new one is opened for the text colour.
        assertTrue(theme.isFinishing());

        theme = openEditor();
        pickColour(R.id.colortext, BUTTON_POSITIVE);
        assertEquals(Color.RED, DialerActivity.txtfive.getCurrentTextColor());
        assertEquals(Color.RED, SharedPrefApi.gettextcolor());
    }

    @Test
    public void cancelledPickersChangeNothing() {
        SharedPrefApi.setfillbutton(true);
        // Each picker gets its own editor. After a cancel, everything must still show the
        // defaults: grey keys, black key text, no backdrop drawable and an empty saved photo
        // string.
        for (int picker : new int[] {R.id.colorbutton, R.id.colortext, R.id.colorbg}) {
            theme = openEditor();
            pickColour(picker, BUTTON_NEGATIVE);
            assertEquals(Color.GRAY, Host.keyColour(DialerActivity.five));
            assertEquals(Color.BLACK, DialerActivity.txtfive.getCurrentTextColor());
            assertNull(DialerActivity.mainlay.getBackground());
            assertEquals(Color.GRAY, SharedPrefApi.getButtoncolor());
            assertEquals(Color.BLACK, SharedPrefApi.gettextcolor());
            assertEquals("", SharedPrefApi.getDialpadPhoto());
        }
    }

    @Test
    public void backdropColourIsShownAndSavedAsAPhoto() {
        int colour = pickColour(R.id.colorbg, BUTTON_POSITIVE);
        // The dial pad shows the colour as a ColorDrawable, while the saved photo is a bitmap
        // filled with that colour; (9, 9) is just one sample pixel of it.
        assertEquals(colour, ((ColorDrawable) DialerActivity.mainlay.getBackground()).getColor());
        assertEquals(colour, comman.decodeBase64(SharedPrefApi.getDialpadPhoto()).getPixel(9, 9));
        assertTrue(theme.isFinishing());
    }

    @Test
    public void bundledBackgroundIsShownSavedAndRestored() throws Exception {
        theme.findViewById(R.id.defaultbg).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idling lays out bglist so its first child exists.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(R.id.bglist);
        // Row 0 is bg/bg1.png. Tapping it applies the background, closes the dialog and finishes
        // the editor.
        list.getChildAt(0).performClick();

        Bitmap bg1 = BitmapFactory.decodeStream(theme.getAssets().open("bg/bg1.png"));
        assertTrue(bg1.sameAs(shown(DialerActivity.mainlay)));
        assertFalse(dialog.isShowing());
        assertTrue(theme.isFinishing());
        // The new DialerActivity that openEditor launches restores the saved background, so the
        // backdrop still matches bg1.
        openEditor();
        assertTrue(bg1.sameAs(shown(DialerActivity.mainlay)));
    }

    @Test
    public void fillSwitchSetsTheKeyShapeAndSavesIt() {
        Switch fill = theme.findViewById(R.id.switchforfill);
        // setChecked calls the switch listener at once. Checked gives grey-filled keys, and
        // unchecked leaves the key centre transparent.
        fill.setChecked(true);
        assertEquals(Color.GRAY, Host.keyColour(DialerActivity.five));
        assertTrue(SharedPrefApi.getfillbutton());
        fill.setChecked(false);
        assertEquals(Color.TRANSPARENT, Host.keyColour(DialerActivity.five));
        assertFalse(SharedPrefApi.getfillbutton());
    }

    @Test
    public void seekBarSetsAndSavesTheBackdropAlpha() {
        ((SeekBar) theme.findViewById(R.id.seek)).setProgress(51);
        // Progress 51 gives alpha 0.2, which fits progress / 255 (51 / 255 = 0.2). The same value
        // is saved.
        assertEquals(0.2f, DialerActivity.mainlay.getAlpha(), 1e-6);
        assertEquals(0.2f, SharedPrefApi.getseekbar(), 1e-6);
    }

    @Test
    public void fontTapSetsTheMonospacedFontAndSavesItsIndex() {
        GridView grid = theme.findViewById(R.id.gvFontList);
        // The default font is checked first, so the later pass shows the tap changed it.
        assertFalse(monospaced(DialerActivity.txtone));
        grid.performItemClick(null, 3, 3);
        assertTrue(monospaced(DialerActivity.txtone));
        assertEquals(3, SharedPrefApi.getfontposition());
    }

    private void pickFromGallery(int result, Uri uri) {
        theme.findViewById(R.id.gallerybg).performClick();
        Intent pick = shadowOf(theme).getNextStartedActivity();
        // The result is handed straight to the editor, as the gallery app would return it.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(theme).receiveResult(pick, result, new Intent().setData(uri));
    }

    private CropActivity openCrop() {
        pickFromGallery(Activity.RESULT_OK, Host.galleryPicture(picture()));
        Intent crop = shadowOf(theme).getNextStartedActivity();
        // An accepted pick starts CropActivity and finishes the editor. The cropper is built from
        // that intent, so it gets the picked picture.
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertTrue(theme.isFinishing());
        return Robolectric.buildActivity(CropActivity.class, crop).setup().get();
    }

    @Test
    public void rotatedCropBecomesTheSavedBackdrop() {
        CropActivity crop = openCrop();
        crop.findViewById(R.id.rotateImage).performClick();
        crop.findViewById(R.id.doneCropImage).performClick();
        // Turned: 20x40, red on top; the crop window is its central 80%, 16x32 at (2, 4).
        Bitmap backdrop = shown(DialerActivity.mainlay);
        assertEquals(16, backdrop.getWidth());
        assertEquals(32, backdrop.getHeight());
        // In the 16x32 result, column 8 is the middle column, and rows 0 and 31 are the top and
        // bottom edges, one in each colour band.
        assertEquals(Color.RED, backdrop.getPixel(8, 0));
        assertEquals(Color.BLUE, backdrop.getPixel(8, 31));
        assertTrue(backdrop.sameAs(comman.decodeBase64(SharedPrefApi.getDialpadPhoto())));
        assertTrue(crop.isFinishing());
    }

    @Test
    public void rotationsAreAbsoluteAndTheFourthIsUpright() {
        CropActivity crop = openCrop();
        // Each step: width, top-left colour.
        int[][] steps = {{20, Color.RED}, {40, Color.BLUE}, {20, Color.BLUE}, {40, Color.RED}};
        // Each click turns a quarter further from the original: 90, 180, 270, then 360 degrees.
        // Widths alternate 20 and 40, and the top-left colours fit clockwise turns, so the fourth
        // step is the upright picture again with red at the top left.
        for (int[] step : steps) {
            crop.findViewById(R.id.rotateImage).performClick();
            Bitmap turned = shown(crop.findViewById(R.id.cropImageView));
            assertEquals(step[0], turned.getWidth());
            assertEquals(step[1], turned.getPixel(0, 0));
        }
    }

    @Test
    public void cancelledPickOpensNoCropper() {
        pickFromGallery(Activity.RESULT_CANCELED, Host.galleryPicture(picture()));
        // A cancelled pick starts nothing and leaves the editor open.
        assertNull(shadowOf(theme).getNextStartedActivity());
        assertFalse(theme.isFinishing());
    }

    @Test
    public void readcontactsAppendsTheDevicesNumbersAndSaves() {
        // The launch saved two contacts. readcontacts appends two more to the in-memory list,
        // which then holds four, and saves all four.
        assertEquals(2, SharedPrefApi.getUsers(theme).size());
        theme.readcontacts();
        assertEquals(4, Constant.contact_array.size());
        assertEquals(4, SharedPrefApi.getUsers(theme).size());
    }
}
