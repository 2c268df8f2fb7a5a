/*
 * Tests the floating dial pad: FloatWidgetService adds a bubble view to the window manager, a
 * click on it starts FloatDialogActivity in a new task, and that activity adds its own overlay
 * root, mFloatingWidget, holding the keys, number field and a backdrop behind mainview. The
 * helpers list the window manager's views to tell which overlays are shown, idle the main looper
 * so layout finishes, and send raw touch events to the overlay root. Tests save theme and sound
 * settings through SharedPrefApi, then open the pad or click keys and check colours, alpha, sizes,
 * tones, speech, intents and window position.
 */
package garvalia.myphotophonedailer.act;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ToneGenerator;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import garvalia.myphotophonedailer.Host;
import garvalia.myphotophonedailer.R;
import garvalia.myphotophonedailer.Serviceee.FloatWidgetService;
import garvalia.myphotophonedailer.Util.SharedPrefApi;
import garvalia.myphotophonedailer.Util.comman;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.Tones.class)
public class FloatDialPadTest {

    @Before
    public void setUp() {
        Host.contacts("Bob", "555 0101");
        Robolectric.buildActivity(DialerActivity.class).setup(); // the first launch: getisfirst false
    }

    private static List<View> overlays() {
        // The shadow window manager keeps every view added to it and drops removed ones, which is
        // how the tests see an overlay appear or go.
        ShadowWindowManagerImpl wm = Shadow.extract(Host.app().getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    /**
     * The intent may be null; most tests open the pad directly rather than from the bubble.
     */
    private static FloatDialogActivity open(Intent intent) {
        FloatDialogActivity pad = Robolectric.buildActivity(FloatDialogActivity.class, intent).setup().get();
        idle(); // lays the overlay out
        return pad;
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as layout passes and posted runnables,
        // so sizes read afterwards are settled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are 0; x and y are relative to the view that
        // receives the event.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void bubbleOpensTheFloatingPadAndGoesWithTheService() {
        ServiceController<FloatWidgetService> service = Robolectric.buildService(FloatWidgetService.class).create();
        // The bubble is the most recently added overlay, since creating the service adds it.
        View bubble = overlays().get(overlays().size() - 1);
        assertEquals(R.id.bubble, bubble.getId());

        bubble.performClick();
        Intent intent = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(FloatDialogActivity.class.getName(), intent.getComponent().getClassName());
        // The pad is started on the application, not from an activity, and Android requires
        // FLAG_ACTIVITY_NEW_TASK for such a start.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        FloatDialogActivity pad = open(intent);
        assertTrue(overlays().contains(pad.mFloatingWidget));

        // Destroying the service removes its bubble from the window manager.
        service.destroy();
        assertFalse(overlays().contains(bubble));
    }

    @Test
    public void overlayShowsTheSavedTheme() {
        SharedPrefApi.setfillbutton(true);
        SharedPrefApi.setButtoncolor(Color.RED);
        SharedPrefApi.settextcolor(Color.BLUE);
        // The saved seekbar value of 0.5 becomes the backdrop's alpha.
        SharedPrefApi.setseekbar(0.5f);
        FloatDialogActivity pad = open(null);
        assertEquals(Color.RED, Host.keyColour(pad.five));
        assertEquals(Color.BLUE, pad.txtfive.getCurrentTextColor());
        assertEquals(Color.BLUE, pad.editnum.getCurrentTextColor());
        assertEquals(0.5f, pad.mainlay.getAlpha(), 0);
        // With no dial pad photo saved, the backdrop is plain white.
        assertEquals(Color.WHITE, ((ColorDrawable) pad.mainlay.getBackground()).getColor()); // no photo
        assertBackdropCoversMainview(pad);

        SharedPrefApi.setseekbar(1f);
        // At full alpha the drawn left edge is white while no photo is saved.
        assertEquals(Color.WHITE, leftEdgeColour(open(null)));
        Bitmap photo = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFFBBDEFB);
        // The photo is saved as a base64 string from comman.encodeTobase64; a 90 by 160 bitmap of
        // one colour lets a single pixel show it was drawn.
        SharedPrefApi.setDialpadPhoto(comman.encodeTobase64(photo));
        pad = open(null);
        assertBackdropCoversMainview(pad);
        assertEquals(0xFFBBDEFB, leftEdgeColour(pad));
    }

    private static void assertBackdropCoversMainview(FloatDialogActivity pad) {
        assertEquals(pad.mainview.getWidth(), pad.mainlay.getWidth());
        assertEquals(pad.mainview.getHeight(), pad.mainlay.getHeight());
    }

    /** The drawn overlay's colour at the pad's left edge, half way down mainview. */
    private static int leftEdgeColour(FloatDialogActivity pad) {
        View root = pad.mFloatingWidget;
        // Draws the whole overlay root into a bitmap of its size and samples x 1 at mainview's
        // vertical midpoint, a point inside the backdrop.
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(drawn));
        return drawn.getPixel(1, (int) (pad.mainview.getY() + pad.mainview.getHeight() / 2));
    }

    @Test
    public void keysTypeSoundAndBackspace() {
        FloatDialogActivity pad = open(null);
        ShadowTextToSpeech speech = shadowOf(pad.textToSpeech);
        Host.Tones tones = Shadow.extract(pad.mToneGenerator);
        pad.seven.performClick();
        assertEquals("seven", speech.getLastSpokenText());
        assertTrue(tones.getPlayedTones().isEmpty());

        SharedPrefApi.setwordsound(false);
        pad.hash.performClick();
        // The # key maps to TONE_DTMF_P.
        assertEquals(ToneGenerator.TONE_DTMF_P, tones.getPlayedTones().get(0).type());

        SharedPrefApi.setsound(false);
        SharedPrefApi.setwordsound(true);
        // With sound off, 0 is typed but nothing plays: the tone count stays 1 and the last word
        // is still seven.
        pad.zero.performClick();
        assertEquals(1, tones.getPlayedTones().size());
        assertEquals("seven", speech.getLastSpokenText());
        assertEquals("7#0", pad.editnum.getText().toString());

        pad.backspace.performClick();
        assertEquals("7#", pad.editnum.getText().toString());
        // After the long press clears 7#, one more click on the empty field keeps it empty.
        pad.backspace.performLongClick();
        pad.backspace.performClick();
        assertEquals("", pad.editnum.getText().toString());
    }

    @Test
    public void dialAsksForThePermissionThenCalls() {
        FloatDialogActivity pad = open(null);
        pad.two.performClick();
        pad.dialbutton.performClick();
        // The first dial asks for CALL_PHONE with request code 10 and places no call; the typed 2
        // stays, so adding 3 after granting dials tel:23.
        assertEquals(10, shadowOf(pad).getLastRequestedPermission().requestCode);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(pad).getNextStartedActivity().getAction());

        Host.grant(Manifest.permission.CALL_PHONE);
        pad.three.performClick();
        pad.dialbutton.performClick();
        Intent call = shadowOf(pad).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:23", call.getDataString());

        // The long press clears the number, so the next dial only shows the toast and starts
        // nothing.
        pad.backspace.performLongClick();
        pad.dialbutton.performClick();
        assertEquals("Enter number First", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pad).getNextStartedActivity());
    }

    @Test
    public void dragOnMainviewResizesItAndReleaseRestoresIt() {
        FloatDialogActivity pad = open(null);
        int height = pad.mainview.getHeight();
        float y = pad.mainview.getY();
        View root = pad.mFloatingWidget;
        // Down at y 20 then a move to 50: mainview's top moves down by 30 and its layout height
        // shrinks by 30, so its bottom edge stays where it was.
        touch(root, ACTION_DOWN, 5, 20); // lands on mainview, off its keys
        touch(root, ACTION_MOVE, 5, 50);
        assertEquals(y + 30, pad.mainview.getY(), 0);
        assertEquals(height - 30, pad.mainview.getLayoutParams().height);

        // After a layout pass the backdrop has followed mainview's new size.
        idle();
        assertBackdropCoversMainview(pad);
        // The move is measured from the down point, not the last move: y 40 is 20 below the down
        // at 20, so top and height change by 20.
        touch(root, ACTION_MOVE, 5, 40); // back up: grows again
        assertEquals(y + 20, pad.mainview.getY(), 0);
        assertEquals(height - 20, pad.mainview.getLayoutParams().height);

        // On release and after layout, mainview is back at its first height and position, and the
        // backdrop matches it.
        touch(root, ACTION_UP, 5, 40);
        idle();
        assertEquals(height, pad.mainview.getHeight());
        assertEquals(y, pad.mainview.getY(), 0);
        assertBackdropCoversMainview(pad);
    }

    @Test
    public void draggingTheRootMovesTheWindow() {
        FloatDialogActivity pad = open(null);
        View root = pad.mFloatingWidget;
        // A touch here drags the whole window rather than resizing mainview.
        int handle = root.getHeight() - 2; // the strip below mainview
        touch(root, ACTION_DOWN, 5, handle);
        touch(root, ACTION_MOVE, 45, handle + 60);
        touch(root, ACTION_UP, 45, handle + 60);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
        // The window's x moves by exactly the 40 pixel horizontal drag; y is expected to be 160
        // after the 60 pixel vertical drag.
        assertEquals(40, params.x);
        assertEquals(160, params.y);
    }

    @Test
    public void closeOrBackRemovesTheOverlayAndDestroyFreesSpeechAndTone() {
        // A controller is used so the activity can be destroyed after it is closed.
        ActivityController<FloatDialogActivity> controller = Robolectric.buildActivity(FloatDialogActivity.class).setup();
        FloatDialogActivity pad = controller.get();
        // The close button removes the overlay and finishes the activity; destroy then frees
        // speech and tone.
        pad.close.performClick();
        assertFalse(overlays().contains(pad.mFloatingWidget));
        assertTrue(pad.isFinishing());
        controller.destroy();
        assertTrue(shadowOf(pad.textToSpeech).isShutdown());
        assertTrue(((Host.Tones) Shadow.extract(pad.mToneGenerator)).released);

        pad = open(null);
        // Back removes the overlay and finishes the activity, as close does.
        pad.onBackPressed();
        assertFalse(overlays().contains(pad.mFloatingWidget));
        assertTrue(pad.isFinishing());
    }
}
