/*
 * Launches the dial pad with seeded device contacts and follows its contacts action into
 * MainActivity. It checks the contacts and favourites pages through their RecyclerViews. open and
 * launch store the current MainActivity in main, which the other helpers read, so each test opens
 * first. Rows are found by adapter position, and that works only for laid-out rows, so helpers
 * idle the main looper after changes. Results are checked in up to three places: the rows on
 * screen, the saved list in SharedPrefApi and the device's phone rows.
 */
package garvalia.myphotophonedailer.act;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.futuremind.recyclerviewfastscroll.FastScroller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import garvalia.myphotophonedailer.Host;
import garvalia.myphotophonedailer.R;
import garvalia.myphotophonedailer.Util.Contact;
import garvalia.myphotophonedailer.Util.SharedPrefApi;
import host.DeviceContactsProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts screen, its contacts page and its favourites page; reached from the dial pad. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class ContactsScreenTest {

    /**
     * Set by launch() and read by every helper that needs the screen.
     */
    private MainActivity main;

    /** The dial pad's first launch imports the device's contacts; its contacts action opens this. */
    private RecyclerView open(String... nameNumber) {
        Host.contacts(nameNumber);
        return launch();
    }

    private RecyclerView launch() {
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        dialer.findViewById(R.id.action_contact).performClick();
        // MainActivity is built from the intent that the contacts action started.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(dialer).getNextStartedActivity()).setup().get();
        // Lets the ViewPager create its pages and the contacts list lay out its rows before it is
        // returned.
        idle();
        return main.findViewById(R.id.contacts_list);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void search(String text) {
        ((EditText) main.findViewById(R.id.search_filter)).setText(text);
        // The filter follows the text change; idling applies it and lays the rows out again.
        idle();
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that isn't laid out, so
        // this throws for an off-screen row.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(RecyclerView list, int position, int button) {
        row(list, position).findViewById(button).performClick();
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads only the rows attached now, in screen order, so a long list gives only the visible
        // names.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.contact_name)).getText().toString());
        }
        return names;
    }

    static Contact saved(String name) {
        for (Contact c : SharedPrefApi.getUsers(Host.app())) {
            // Returns the first saved contact with exactly that name, or null when none has it.
            if (c.getName().equals(name)) return c;
        }
        return null;
    }

    private static List<String> deviceNames() {
        List<String> names = new ArrayList<>();
        // Ordered by the device's primary sort key, so deviceNames lists the remaining contacts in
        // name order.
        try (Cursor c = Host.app().getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME}, null, null, Phone.SORT_KEY_PRIMARY)) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        return names;
    }

    private void assertCallAndSms(RecyclerView list, int position, String number) {
        // The call must be the very next activity started, so CALL_PHONE has to be granted before
        // this helper runs.
        tap(list, position, R.id.btn_call);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        assertEquals(number, call.getData().getSchemeSpecificPart());
        tap(list, position, R.id.btn_block);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The SMS intent comes wrapped in a chooser; the inner intent carries the number in its
        // data.
        Intent sms = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("sms", sms.getData().getScheme());
        assertEquals(number, sms.getData().getSchemeSpecificPart());
    }

    @Test
    public void opensWithContactsAndFavouritesPages() {
        open("Bob", "2");
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Contacts", pager.getAdapter().getPageTitle(0));
        assertEquals("Favourites", pager.getAdapter().getPageTitle(1));
    }

    @Test
    public void listIsSortedIgnoringCaseAndSearchFiltersByName() {
        RecyclerView list = open("Dan", "4", "Bob", "2", "anna", "1", "carl", "3");
        // Sorted ignoring case, so the lower-case anna and carl interleave with Bob and Dan.
        assertEquals(List.of("anna", "Bob", "carl", "Dan"), names(list));
        // "AN" matches anna and Dan whatever the case, but not Bob or carl.
        search("AN");
        assertEquals(List.of("anna", "Dan"), names(list));
    }

    @Test
    public void rowTapOpensItsPanelClosingAnyOtherAndASecondTapClosesIt() {
        RecyclerView list = open("anna", "1", "Bob", "2", "carl", "3");
        // Row 2's panel opens first; opening row 0 must then close it, so at most one panel is
        // open.
        row(list, 2).performClick();
        assertEquals(View.VISIBLE, panel(list, 2));
        row(list, 0).performClick();
        assertEquals(View.VISIBLE, panel(list, 0));
        assertEquals(View.GONE, panel(list, 2));
        idle();
        // After idle the panel has its laid-out width, and its last child is the delete label.
        ViewGroup panel = row(list, 0).findViewById(R.id.dialoglay);
        TextView delete = (TextView) panel.getChildAt(panel.getChildCount() - 1);
        assertEquals(1, delete.getLineCount()); // all four words fit on a 411dp screen
        assertTrue(delete.getRight() <= panel.getWidth());
        // Tapping the open row again closes its panel.
        row(list, 0).performClick();
        assertEquals(View.GONE, panel(list, 0));
    }

    @Test
    public void theOpenPanelStaysWithItsRowWhileScrollingBindsOthers() {
        // Sixty contacts are more than fit on the 891dp screen, so scrolling recycles and rebinds
        // rows.
        RecyclerView list = open(contacts(60));
        search(""); // rows rebound before any tap
        row(list, 1).performClick();
        list.scrollBy(0, 1); // binds the next row at the bottom
        // The adapter position of the last attached row, which the one-pixel scroll just bound.
        int bottom = list.getChildAdapterPosition(list.getChildAt(list.getChildCount() - 1));
        row(list, bottom).performClick();
        // Opening the bottom row closes row 1's panel.
        assertEquals(View.GONE, panel(list, 1));
        assertEquals(View.VISIBLE, panel(list, bottom));
        // Scrolling to the end and back rebinds every row. The open panel must come back with its
        // own contact, whichever view now shows it.
        list.scrollBy(0, 100000);
        list.scrollBy(0, -100000);
        assertEquals(View.VISIBLE, panel(list, bottom));
    }

    private static int panel(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.dialoglay).getVisibility();
    }

    @Test
    public void favouriteTogglesTheIconAndIsSaved() {
        RecyclerView list = open("anna", "1", "Bob", "2");
        // Row 1 is Bob after sorting.
        ImageView fav = row(list, 1).findViewById(R.id.btn_fav);
        fav.performClick();
        // getCreatedFromResId tells which drawable resource the icon was last set from.
        assertEquals(R.drawable.ic_fav, shadowOf(fav.getDrawable()).getCreatedFromResId());
        assertTrue(saved("Bob").getfav());
        fav.performClick();
        assertEquals(R.drawable.ic_unfav, shadowOf(fav.getDrawable()).getCreatedFromResId());
        assertEquals(false, saved("Bob").getfav());
    }

    @Test
    public void callWithThePermissionAndSmsUseTheRowsNumber() {
        // Bob's number begins with #31#, so the check shows the number reaches the tel and sms
        // URIs as typed.
        RecyclerView list = open("anna", "555 0102", "Bob", "#31#555 0101");
        tap(list, 1, R.id.btn_call);
        // Without CALL_PHONE the tap requests it with request code 10 and starts no call.
        assertEquals(10, shadowOf(main).getLastRequestedPermission().requestCode);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(main).getNextStartedActivity().getAction());
        Host.grant(Manifest.permission.CALL_PHONE);
        assertCallAndSms(list, 1, "#31#555 0101");
    }

    @Test
    public void deleteRemovesTheContactFromTheDeviceAndTheSavedList() {
        RecyclerView list = open("anna", "1", "Bob", "2", "carl", "3");
        tap(list, 1, R.id.btn_del);
        // Idling lets the deletion rebuild the list before names are read.
        idle();
        assertEquals(List.of("anna", "carl"), names(list));
        assertEquals(List.of("anna", "carl"), deviceNames());
        assertNull(saved("Bob"));
    }

    @Test
    public void deleteOrFavouriteWhileSearchingKeepsTheOtherContacts() {
        RecyclerView list = open("anna", "1", "Bob", "2", "Dan", "3");
        // "an" leaves anna at position 0 and Dan at position 1. Position 1 of the full list is
        // Bob, so the favourite must land on Dan, proving actions use the filtered rows.
        search("an");
        tap(list, 1, R.id.btn_fav);
        assertTrue(saved("Dan").getfav());
        tap(list, 0, R.id.btn_del);
        idle();
        assertEquals(List.of("Bob", "Dan"), deviceNames());
        // The saved list keeps Bob and Dan, not just the filtered rows.
        assertEquals(2, SharedPrefApi.getUsers(main).size());
        // Clearing the search shows the full list, without anna.
        search("");
        assertEquals(List.of("Bob", "Dan"), names(list));
    }

    @Test
    public void noContactsTextShowsWhenTheSavedListIsEmpty() {
        // No device contacts at all, so nothing is imported or saved.
        open();
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_no_contact).getVisibility());
    }

    private void addThroughTheAddButton(String name, String mobile) {
        main.findViewById(R.id.addcontact).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        AddContact add = Robolectric.buildActivity(AddContact.class, started).setup().get();
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_mobile)).setText(mobile);
        add.findViewById(R.id.btn_add).performClick();
        // Passes AddContact's result back to MainActivity by hand, as the framework would when
        // AddContact finishes. The list is then rebuilt from the saved contacts.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        idle();
    }

    @Test
    public void addButtonOpensAddContactAndTheListIsRebuiltOnReturn() {
        open("Bob", "2");
        addThroughTheAddButton("anna", "1");
        // The new contact "anna" sorts before Bob.
        assertEquals(List.of("anna", "Bob"), names(main.findViewById(R.id.contacts_list)));
    }

    /** Name, number pairs for n contacts. */
    private static String[] contacts(int n) {
        String[] contacts = new String[2 * n];
        for (int i = 0; i < 2 * n; i += 2) {
            // i steps by 2, so the first letter cycles through every other letter from 'A'. i = 0
            // gives "Aname0", i = 2 gives "Cname2", and i = 22 gives "Cname22" (22 % 20 = 2). Each
            // number is the index as text.
            contacts[i] = (char) ('A' + i % 20) + "name" + i;
            contacts[i + 1] = String.valueOf(i);
        }
        return contacts;
    }

    /** Touches the fast scroller at the top, then moves to height y; gives the bubble's text. */
    private String drag(float y) {
        FastScroller scroller = main.findViewById(R.id.fastscroll);
        // A touch at the scroller's top edge (y = 0), then a move to fraction y of its height; 1
        // reaches the bottom.
        scroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 0, 0));
        scroller.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, y * scroller.getHeight(), 0));
        idle();
        // The bubble text is the letter shown for the row the drag scrolled to.
        return scroller.getBubbleText();
    }

    @Test
    public void dragToTheScrollersEndShowsTheLastContactAndItsLetter() {
        String[] contacts = contacts(30);
        // Index 58 is the name of the last pair (contact 29). "zoe" sorts last ignoring case,
        // because the other names begin with A to S.
        contacts[58] = "zoe";
        RecyclerView list = open(contacts);
        assertEquals("z", drag(1));
        // The drag scrolled row 29 into view; otherwise row() would fail for it.
        assertEquals("zoe", ((TextView) row(list, 29).findViewById(R.id.contact_name)).getText().toString());
    }

    @Test
    public void rowsShowThePhotoOrTheFallbackPictureNeverAnotherContactsPhoto() {
        // "+44 123" and Bob have no photo, and Amy gets a red 4x4 photo. "+44 123" sorts first, so
        // rows run +44 123, Amy, Bob.
        Host.contacts("+44 123", "1", "Bob", "3");
        DeviceContactsProvider.addContact(Host.app().getContentResolver(), "Amy", "2", png(Color.RED));
        RecyclerView list = launch();
        // Rows without a photo must show ic_contact_default, decoded here for a pixel-exact
        // comparison.
        Bitmap fallback = BitmapFactory.decodeResource(main.getResources(), R.drawable.ic_contact_default);
        assertTrue(picture(row(list, 0)).sameAs(fallback));
        assertEquals(Color.RED, picture(row(list, 1)).getPixel(2, 2));
        // Rows are reused: Bob (no photo) must not keep the photo Amy had in his row.
        search("amy");
        search("bob");
        ImageView bob = row(list, 0).findViewById(R.id.contact_pic);
        // The centre pixel of Bob's picture, drawn at 8x8, must not be Amy's red.
        assertNotEquals(Color.RED, Host.centreColour(bob.getDrawable(), 8));
    }

    private static Bitmap picture(View row) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(R.id.contact_pic)).getDrawable()).getBitmap();
    }

    static byte[] png(int colour) {
        // A 4x4 bitmap of one colour, encoded as PNG bytes to pass as a contact's photo to
        // DeviceContactsProvider.addContact.
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private void favouritesPage() {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // Idling lets the favourites page build its list before it is read.
        idle();
    }

    @Test
    public void favouritesPageShowsOnlyFavouritesWithCallAndSms() {
        open("anna", "555 0102", "Bob", "#31#555 0101", "carl", "555 0103");
        Host.grant(Manifest.permission.CALL_PHONE);
        // Marks Bob, row 1 on the contacts page, as a favourite before switching pages.
        tap(main.findViewById(R.id.contacts_list), 1, R.id.btn_fav);
        favouritesPage();
        RecyclerView favs = main.findViewById(R.id.favcontacts_list);
        // Only Bob is listed, and call and SMS must use his number from the favourites row.
        assertEquals(List.of("Bob"), names(favs));
        assertCallAndSms(favs, 0, "#31#555 0101");
    }

    @Test
    public void noFavouritesTextShowsWhenThereAreNone() {
        open("anna", "1");
        favouritesPage();
        // With no favourites marked, the favourites page shows its empty text.
        assertEquals(View.VISIBLE, main.findViewById(R.id.txt_no_favcontact).getVisibility());
    }
}
