// Stands for the device's contacts storage (host part, not the app's): a small SQLite-backed
// provider for authority "com.android.contacts", registered under Robolectric by tests and the
// start command. One raw contact per contact, so a contact id is its raw contact _id.
package host;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeviceContactsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.contacts";
    public static final String NAME = "vnd.android.cursor.item/name";
    public static final String PHONE = "vnd.android.cursor.item/phone_v2";
    public static final String PHOTO = "vnd.android.cursor.item/photo";

    private static final int RAW = 1, RAW_ID = 2, DATA = 3, DATA_ID = 4, PHONES = 5, LOOKUP = 6;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "raw_contacts", RAW);
        MATCHER.addURI(AUTHORITY, "raw_contacts/#", RAW_ID);
        MATCHER.addURI(AUTHORITY, "data", DATA);
        MATCHER.addURI(AUTHORITY, "data/#", DATA_ID);
        MATCHER.addURI(AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(AUTHORITY, "phone_lookup/*", LOOKUP);
    }

    // Columns of the views below; a queried name maps to itself unless overridden per URI.
    private static final String[] RAW_COLUMNS = {"_id", "contact_id", "account_type", "account_name"};
    private static final String[] DATA_COLUMNS = {"_id", "raw_contact_id", "contact_id", "mimetype",
            "is_super_primary", "data1", "data2", "data15", "display_name", "photo_id", "photo_uri", "sort_key"};

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " account_type, account_name)");
                db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                        + " mimetype TEXT, is_super_primary INTEGER, data1 TEXT, data2, data15 BLOB)");
                db.execSQL("CREATE VIEW raw_view AS SELECT _id, _id AS contact_id, account_type,"
                        + " account_name FROM raw_contacts");
                String name = "(SELECT n.data1 FROM data n WHERE n.raw_contact_id = d.raw_contact_id"
                        + " AND n.mimetype = '" + NAME + "' ORDER BY n._id LIMIT 1)";
                String photo = "(SELECT f._id FROM data f WHERE f.raw_contact_id = d.raw_contact_id"
                        + " AND f.mimetype = '" + PHOTO + "' ORDER BY f.is_super_primary DESC, f._id LIMIT 1)";
                db.execSQL("CREATE VIEW data_view AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id,"
                        + " d.raw_contact_id AS contact_id, d.mimetype AS mimetype,"
                        + " d.is_super_primary AS is_super_primary, d.data1 AS data1, d.data2 AS data2,"
                        + " d.data15 AS data15, " + name + " AS display_name, " + photo + " AS photo_id,"
                        + " CASE WHEN " + photo + " IS NULL THEN NULL ELSE"
                        + " 'content://" + AUTHORITY + "/contacts/' || d.raw_contact_id || '/photo' END AS photo_uri,"
                        + " " + name + " COLLATE NOCASE AS sort_key FROM data d");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Seeds one contact (name row, phone row, optional photo row) through the resolver. */
    public static void addContact(ContentResolver cr, String name, String number, byte[] photoOrNull) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(Uri.parse("content://" + AUTHORITY + "/raw_contacts"))
                .withValue("account_type", null).withValue("account_name", null).build());
        Uri data = Uri.parse("content://" + AUTHORITY + "/data");
        ops.add(ContentProviderOperation.newInsert(data).withValueBackReference("raw_contact_id", 0)
                .withValue("mimetype", NAME).withValue("data1", name).build());
        ops.add(ContentProviderOperation.newInsert(data).withValueBackReference("raw_contact_id", 0)
                .withValue("mimetype", PHONE).withValue("data1", number).withValue("data2", 2).build());
        if (photoOrNull != null) {
            ops.add(ContentProviderOperation.newInsert(data).withValueBackReference("raw_contact_id", 0)
                    .withValue("mimetype", PHOTO).withValue("is_super_primary", 1)
                    .withValue("data15", photoOrNull).build());
        }
        try {
            cr.applyBatch(AUTHORITY, ops);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        int match = MATCHER.match(uri);
        Map<String, String> cols = columns(match == RAW || match == RAW_ID ? RAW_COLUMNS : DATA_COLUMNS);
        String view = "data_view";
        Where w = new Where(selection, selectionArgs);
        switch (match) {
            case RAW:
                view = "raw_view";
                break;
            case RAW_ID:
                view = "raw_view";
                w.and("_id=?", uri.getLastPathSegment());
                break;
            case DATA:
                break;
            case DATA_ID:
                w.and("_id=?", uri.getLastPathSegment());
                break;
            case PHONES:
                w.and("mimetype=?", PHONE);
                cols.put("number", "data1");
                break;
            case LOOKUP:
                w.and("mimetype=? AND data1=?", PHONE, uri.getLastPathSegment());
                cols.put("_id", "contact_id");
                cols.put("number", "data1");
                break;
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
        if (projection == null) {
            projection = cols.keySet().toArray(new String[0]);
        }
        String[] sql = new String[projection.length];
        for (int i = 0; i < projection.length; i++) {
            String expr = cols.get(projection[i]);
            sql[i] = (expr == null ? "NULL" : expr) + " AS \"" + projection[i].replace("\"", "\"\"") + "\"";
        }
        String groupBy = match == LOOKUP ? "contact_id" : null;
        return helper.getReadableDatabase().query(view, sql, w.sql, w.args(), groupBy, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match != RAW && match != DATA) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        long id = helper.getWritableDatabase().insertOrThrow(match == RAW ? "raw_contacts" : "data",
                null, values == null ? new ContentValues() : values);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        boolean raw = match == RAW || match == RAW_ID;
        if (!raw && match != DATA && match != DATA_ID) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        Where w = new Where(selection, selectionArgs);
        if (match == RAW_ID || match == DATA_ID) {
            w.and("_id=?", uri.getLastPathSegment());
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        ArrayList<String> ids = new ArrayList<>();
        Cursor c = db.query(raw ? "raw_view" : "data_view", new String[]{"_id"}, w.sql, w.args(),
                null, null, null);
        try {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        for (String id : ids) {
            if (raw) {
                db.delete("data", "raw_contact_id=?", new String[]{id});
                db.delete("raw_contacts", "_id=?", new String[]{id});
            } else {
                db.delete("data", "_id=?", new String[]{id});
            }
        }
        if (!ids.isEmpty()) {
            notifyChange(uri);
        }
        return ids.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The app never updates contacts.
        throw new UnsupportedOperationException("update " + uri);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private void notifyChange(Uri uri) {
        Context context = getContext();
        if (context != null) {
            context.getContentResolver().notifyChange(uri, null);
        }
    }

    private static Map<String, String> columns(String[] names) {
        Map<String, String> map = new HashMap<>();
        for (String name : names) {
            map.put(name, name);
        }
        return map;
    }

    /** A selection with its arguments, to which fixed conditions are added by AND. */
    private static class Where {
        String sql;
        final ArrayList<String> args = new ArrayList<>();

        Where(String selection, String[] selectionArgs) {
            sql = selection == null || selection.isEmpty() ? null : "(" + selection + ")";
            if (selectionArgs != null) {
                for (String a : selectionArgs) {
                    args.add(a);
                }
            }
        }

        void and(String condition, String... values) {
            sql = sql == null ? condition : condition + " AND " + sql;
            for (int i = values.length - 1; i >= 0; i--) {
                args.add(0, values[i]);
            }
        }

        String[] args() {
            return args.isEmpty() ? null : args.toArray(new String[0]);
        }
    }
}
