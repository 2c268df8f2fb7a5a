/*
 * Drives DialerActivity under Robolectric with native graphics and Host.Tones registered as the
 * shadow for its ToneGenerator. Each test starts from the contacts given in setUp, launches the
 * activity through launch() or a kept controller, then clicks keys and reads back the saved users,
 * theme, typed number, spoken words, played tones, toasts and started intents. Keys and the number
 * field are reached through static fields of DialerActivity. Settings written with SharedPrefApi
 * between clicks change what the next click does, so each test's order of setting and clicking
 * carries its assertions.
 */
package garvalia.myphotophonedailer.act;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.ToneGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import garvalia.myphotophonedailer.Host;
import garvalia.myphotophonedailer.Util.Contact;
import garvalia.myphotophonedailer.Util.SharedPrefApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.Tones.class)
public class DialerActivityTest {

    @Before
    public void setUp() {
        // Three device contacts, the last with an empty number; the first-launch test expects two
        // saved users, so an entry without a number is not imported.
        Host.contacts("Bob", "555 0101", "anna", "555 0102", "Nobody", "");
    }

    private DialerActivity launch() {
        // setup() carries the activity through create, start and resume and makes it visible, so
        // listeners and saved settings are in place before any click.
        return Robolectric.buildActivity(DialerActivity.class).setup().get();
    }

    @Test
    public void firstLaunchImportsTheDevicesNumbers() {
        launch();
        ArrayList<Contact> saved = SharedPrefApi.getUsers(Host.app());
        assertEquals(2, saved.size());
        // anna is saved before Bob although Bob comes first in setUp, so the import does not keep
        // the device order; index 1 holds Bob's number.
        assertEquals("anna", saved.get(0).getName());
        assertEquals("555 0102", saved.get(0).getNumber());
        assertEquals("555 0101", saved.get(1).getNumber());
    }

    @Test
    public void laterLaunchRestoresTheSavedTheme() {
        launch();
        // The theme is written after the first launch, so only the second launch can show it, and
        // it must read it back rather than use defaults.
        SharedPrefApi.setfillbutton(true);
        SharedPrefApi.setButtoncolor(Color.RED);
        SharedPrefApi.settextcolor(Color.BLUE);
        SharedPrefApi.setfontposition(1);
        // Kept to check that saving font position 1 makes the second launch give the keys a
        // different typeface.
        Typeface before = DialerActivity.txtone.getTypeface();

        launch();
        // The static key and text fields are expected to hold the second launch's views, carrying
        // the saved red fill and blue text.
        assertEquals(Color.RED, Host.keyColour(DialerActivity.five));
        assertEquals(Color.BLUE, DialerActivity.txtfive.getCurrentTextColor());
        assertEquals(Color.BLUE, DialerActivity.editnum.getCurrentTextColor());
        assertNotSame(before, DialerActivity.txtone.getTypeface());
        assertEquals(1, SharedPrefApi.getfontposition());
        // The import runs once only.
        assertEquals(2, SharedPrefApi.getUsers(Host.app()).size());
    }

    @Test
    public void keysTypeAndBackspaceRemovesOneOrAll() {
        DialerActivity activity = launch();
        DialerActivity.one.performClick();
        DialerActivity.star.performClick();
        DialerActivity.zero.performClick();
        DialerActivity.hash.performClick();
        assertEquals("1*0#", DialerActivity.editnum.getText().toString());
        activity.backspace.performClick();
        assertEquals("1*0", DialerActivity.editnum.getText().toString());
        // A long press clears the whole number, and a further click on the empty field leaves it
        // empty.
        activity.backspace.performLongClick();
        assertEquals("", DialerActivity.editnum.getText().toString());
        activity.backspace.performClick();
        assertEquals("", DialerActivity.editnum.getText().toString());
    }

    @Test
    public void keySoundFollowsTheSettingsUntilTheScreenIsDestroyed() {
        // The controller is kept, not only the activity, so the screen can be destroyed at the
        // end.
        ActivityController<DialerActivity> controller = Robolectric.buildActivity(DialerActivity.class).setup();
        DialerActivity activity = controller.get();
        // Both shadows come from the activity's own fields, so every click's speech and tones can
        // be read back.
        ShadowTextToSpeech speech = shadowOf(activity.textToSpeech);
        Host.Tones tones = Shadow.extract(activity.mToneGenerator);

        // With default settings a digit speaks its word and plays no tone.
        DialerActivity.seven.performClick();
        assertEquals("seven", speech.getLastSpokenText());
        assertTrue(tones.getPlayedTones().isEmpty());

        // Word sound off while sound stays on plays the key's DTMF tone instead, and the last
        // spoken word stays seven.
        SharedPrefApi.setwordsound(false);
        DialerActivity.eight.performClick();
        assertEquals(ToneGenerator.TONE_DTMF_8, tones.getPlayedTones().get(0).type());
        assertEquals("seven", speech.getLastSpokenText());

        // Sound off silences both outputs even with word sound back on: the spoken text was
        // cleared so null proves nothing was said, and one tone stays recorded; the digit is still
        // typed, giving 789.
        SharedPrefApi.setsound(false);
        SharedPrefApi.setwordsound(true);
        speech.clearLastSpokenText();
        DialerActivity.nine.performClick();
        assertNull(speech.getLastSpokenText());
        assertEquals(1, tones.getPlayedTones().size());
        assertEquals("789", DialerActivity.editnum.getText().toString());

        // Destroying the screen shuts down the speech engine and releases the tone generator.
        controller.destroy();
        assertTrue(speech.isShutdown());
        assertTrue(tones.released);
    }

    @Test
    public void dialCallsTheNumberWithThePermission() {
        // CALL_PHONE is granted before launch, so dialling places the call at once.
        Host.grant(Manifest.permission.CALL_PHONE);
        DialerActivity activity = launch();
        // An empty number shows a toast instead of calling.
        DialerActivity.dialbutton.performClick();
        assertEquals("Enter number First", ShadowToast.getTextOfLatestToast());

        DialerActivity.two.performClick();
        DialerActivity.three.performClick();
        DialerActivity.hash.performClick();
        DialerActivity.dialbutton.performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        // The scheme-specific part is the typed keys in order, with # kept: 2, 3, # gives 23#.
        assertEquals("23#", call.getData().getSchemeSpecificPart());
    }

    @Test
    public void dialWithoutThePermissionAsksForIt() {
        DialerActivity activity = launch();
        DialerActivity.two.performClick();
        DialerActivity.dialbutton.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Without the permission, dialling requests CALL_PHONE with request code 10; an activity
        // is still started, but its action is not ACTION_CALL.
        assertEquals(10, request.requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
