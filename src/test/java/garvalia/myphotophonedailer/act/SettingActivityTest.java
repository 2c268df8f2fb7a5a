/*
 * Tests SettingActivity, opened as a user opens it: launch DialerActivity, click its settings
 * action, and build SettingActivity from the intent that click started. Each switch is flipped
 * both ways, with a fresh open in between, so the tests see that a change is saved through
 * SharedPrefApi and restored into the switch. The floating pad switch depends on the overlay
 * permission: with it, turning the switch on saves the setting, starts FloatWidgetService and
 * finishes; without it, the activity asks for the permission and acts only when the result comes
 * back.
 */
package garvalia.myphotophonedailer.act;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import garvalia.myphotophonedailer.Host;
import garvalia.myphotophonedailer.R;
import garvalia.myphotophonedailer.Serviceee.FloatWidgetService;
import garvalia.myphotophonedailer.Util.SharedPrefApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest {

    @Before
    public void setUp() {
        Host.contacts("Bob", "555 0101");
    }

    /** Opens the settings the way the user does: the dial pad's settings action. */
    private SettingActivity open() {
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        // The settings action is looked up in the dialer's view tree, so the click runs the same
        // listener as a user's tap.
        dialer.findViewById(R.id.action_setting).performClick();
        Intent intent = shadowOf(dialer).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private static Switch sw(Activity a, int id) {
        // The generic findViewById takes Switch from the return type, so no cast is needed.
        return a.findViewById(id);
    }

    private static void assertService(Intent intent) {
        assertEquals(FloatWidgetService.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void soundOffHidesWordAndToneAndIsSaved() {
        SettingActivity settings = open();
        assertTrue(sw(settings, R.id.switchsound).isChecked());
        // Sound is on by default; turning it off hides the word and tone choices in soundlay and
        // saves false.
        sw(settings, R.id.switchsound).performClick();
        assertEquals(View.GONE, settings.findViewById(R.id.soundlay).getVisibility());
        assertFalse(SharedPrefApi.getsound());

        // A fresh open shows the saved off state with soundlay hidden; clicking again shows it and
        // saves true.
        settings = open();
        assertFalse(sw(settings, R.id.switchsound).isChecked());
        assertEquals(View.GONE, settings.findViewById(R.id.soundlay).getVisibility());
        sw(settings, R.id.switchsound).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.soundlay).getVisibility());
        assertTrue(SharedPrefApi.getsound());
    }

    @Test
    public void wordAndToneStayOppositeAndAreSaved() {
        SettingActivity settings = open();
        assertTrue(sw(settings, R.id.switchword).isChecked());
        // Word and tone are kept opposite: checking tone unchecks word and saves word false, tone
        // true; unchecking tone rechecks word.
        sw(settings, R.id.switchtone).performClick();
        assertFalse(sw(settings, R.id.switchword).isChecked());
        assertFalse(SharedPrefApi.getwordsound());
        assertTrue(SharedPrefApi.gettonesound());

        settings = open();
        assertTrue(sw(settings, R.id.switchtone).isChecked());
        assertFalse(sw(settings, R.id.switchword).isChecked());
        sw(settings, R.id.switchtone).performClick();
        assertTrue(sw(settings, R.id.switchword).isChecked());
        assertTrue(SharedPrefApi.getwordsound());
        assertFalse(SharedPrefApi.gettonesound());
    }

    @Test
    public void floatingPadOnStartsTheServiceAndOffStopsIt() {
        // With the overlay permission already granted, switching the pad on saves it, starts the
        // service on the application and finishes the settings screen.
        ShadowSettings.setCanDrawOverlays(true);
        SettingActivity settings = open();
        sw(settings, R.id.switchfloatdial).performClick();
        assertTrue(SharedPrefApi.getfloatdial(settings));
        assertService(shadowOf(Host.app()).getNextStartedService());
        assertTrue(settings.isFinishing());

        settings = open();
        assertTrue(sw(settings, R.id.switchfloatdial).isChecked());
        // Opening with the pad already on starts no service again; switching it off saves false
        // and stops the service.
        assertNull(shadowOf(Host.app()).getNextStartedService());
        sw(settings, R.id.switchfloatdial).performClick();
        assertFalse(SharedPrefApi.getfloatdial(settings));
        assertService(shadowOf(Host.app()).getNextStoppedService());
    }

    @Test
    public void withoutTheOverlayPermissionItAsksAndWaitsForTheAnswer() {
        SettingActivity settings = open();
        sw(settings, R.id.switchfloatdial).performClick();
        // Without the permission, the switch opens the system overlay screen for this package with
        // request code 102 and neither saves nor starts anything.
        ShadowActivity.IntentForResult ask = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
        assertEquals("package:" + settings.getPackageName(), ask.intent.getDataString());
        assertEquals(102, ask.requestCode);
        assertFalse(SharedPrefApi.getfloatdial(settings));
        assertNull(shadowOf(Host.app()).getNextStartedService());

        // A cancelled result while the permission is still missing leaves the pad off and the
        // screen open.
        shadowOf(settings).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertFalse(SharedPrefApi.getfloatdial(settings));
        assertNull(shadowOf(Host.app()).getNextStartedService());
        assertFalse(settings.isFinishing());

        // The permission screen answers RESULT_CANCELED even when the user granted it.
        ShadowSettings.setCanDrawOverlays(true);
        // The same cancelled result now counts, since the code checks whether overlays can be
        // drawn: the pad is saved on, the service starts and the screen finishes.
        shadowOf(settings).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertTrue(SharedPrefApi.getfloatdial(settings));
        assertService(shadowOf(Host.app()).getNextStartedService());
        assertTrue(settings.isFinishing());
    }
}
