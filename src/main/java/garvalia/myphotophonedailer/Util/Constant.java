package garvalia.myphotophonedailer.Util;

import java.util.ArrayList;

import garvalia.myphotophonedailer.R;

/**
 * Values shared across screens. contact_array is the in-memory contact list that readcontacts
 * appends to and ContactsFragment replaces with the saved list; contact_character holds the
 * fallback picture(s) for a contact without a photo.
 */
public class Constant {
    public static ArrayList<Contact> contact_array = new ArrayList<>();
    public static int[] contact_character = {R.drawable.ic_contact_default};
}
