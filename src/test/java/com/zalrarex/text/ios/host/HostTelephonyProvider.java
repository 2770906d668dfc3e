/*
 * Backs the telephony and contacts URIs with one in-memory SQLite database that onCreate builds,
 * so onCreate must run before any other method. install registers one instance under all four
 * authorities; load and addContact seed data, and rows reads a table directly for assertions. Each
 * query, insert, update and delete first resolves its URI through target into a table, a where
 * clause with its arguments, and values forced into inserts, then merges the caller's selection
 * and arguments through and and args. Inserts, updates and deletes then recompute every thread row
 * with refreshThreads and notify observers of the URI; threadId maps recipient addresses to
 * canonical address ids and a thread.
 */
package com.zalrarex.text.ios.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The host's part under Robolectric: the device's SMS/MMS provider (authorities sms, mms, mms-sms) and the contacts
 * provider (com.android.contacts), which a phone has and Robolectric does not. One SQLite database with the
 * platform's column names; URIs follow the platform's meaning (sms/# and mms/# are message ids, box paths filter by
 * box, mms-sms/threadID gets or creates a thread, mms-sms/conversations/# is a thread). Threads are kept up to date
 * after every write, and messages come newest first when no order is asked for, as the platform does.
 */
public class HostTelephonyProvider extends ContentProvider {

    /**
     * A box's index is the SMS type value target filters on, so sms/sent gives type 2; the empty
     * entry keeps inbox at 1, and an unknown name gives -1, which no row has.
     */
    private static final String[] BOXES = {"", "inbox", "sent", "draft", "outbox", "failed", "queued"};

    private SQLiteDatabase db;

    /** Registers a fresh provider for all four authorities and returns it. */
    public static HostTelephonyProvider install() {
        // Robolectric creates the instance, runs onCreate and registers it under sms; the loop
        // below adds the other authorities on the same instance, so every URI reads and writes one
        // database.
        HostTelephonyProvider provider = Robolectric.setupContentProvider(HostTelephonyProvider.class, "sms");
        // Files (MMS parts) are opened through the provider's own authority check: it answers for all four.
        provider.setAuthorities("sms;mms;mms-sms;com.android.contacts");
        for (String authority : new String[]{"mms", "mms-sms", "com.android.contacts"}) {
            ShadowContentResolver.registerProviderInternal(authority, provider);
        }
        return provider;
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each new provider starts empty.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT,"
                + " person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0, protocol INTEGER, read INTEGER DEFAULT 0,"
                + " status INTEGER DEFAULT -1, type INTEGER, reply_path_present INTEGER, subject TEXT, body TEXT,"
                + " service_center TEXT, locked INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1,"
                + " error_code INTEGER DEFAULT 0, creator TEXT, seen INTEGER DEFAULT 0)");
        // pdu.date is compared with SMS dates only after multiplying by 1000, in the thread query
        // and in refreshThreads, so MMS dates are stored in seconds where SMS dates are in
        // milliseconds.
        db.execSQL("CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, date INTEGER,"
                + " date_sent INTEGER DEFAULT 0, msg_box INTEGER, read INTEGER DEFAULT 0, m_id TEXT, sub TEXT,"
                + " sub_cs INTEGER, ct_t TEXT, ct_l TEXT, exp INTEGER, m_cls TEXT, m_type INTEGER, v INTEGER,"
                + " m_size INTEGER, pri INTEGER, rr INTEGER, rpt_a INTEGER, resp_st INTEGER, st INTEGER, tr_id TEXT,"
                + " retr_st INTEGER, retr_txt TEXT, retr_txt_cs INTEGER, read_status INTEGER, ct_cls INTEGER,"
                + " resp_txt TEXT, d_tm INTEGER, d_rpt INTEGER, locked INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1,"
                + " seen INTEGER DEFAULT 0, creator TEXT, text_only INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, seq INTEGER DEFAULT 0,"
                + " ct TEXT, name TEXT, chset INTEGER, cd TEXT, fn TEXT, cid TEXT, cl TEXT, ctt_s INTEGER,"
                + " ctt_t TEXT, _data TEXT, text TEXT)");
        db.execSQL("CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER, contact_id INTEGER,"
                + " address TEXT, type INTEGER, charset INTEGER)");
        // recipient_ids holds the canonical_addresses ids, sorted ascending and space-separated,
        // as threadId builds them; other columns are recomputed by refreshThreads.
        db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER DEFAULT 0,"
                + " message_count INTEGER DEFAULT 0, recipient_ids TEXT, snippet TEXT, snippet_cs INTEGER DEFAULT 0,"
                + " read INTEGER DEFAULT 1, archived INTEGER DEFAULT 0, type INTEGER DEFAULT 0,"
                + " error INTEGER DEFAULT 0, has_attachment INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT)");
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, number TEXT,"
                + " photo_uri TEXT, lookup TEXT)");
        // Exposes each contact as one phone row, with its _id as both _id and contact_id and its
        // number repeated as data1 and normalized_number, so phone queries and contact queries
        // share the contacts table.
        db.execSQL("CREATE VIEW phones AS SELECT _id, _id AS contact_id, display_name, display_name AS"
                + " display_name_primary, number AS data1, number, number AS normalized_number, photo_uri,"
                + " photo_uri AS photo_thumb_uri, lookup, 2 AS data2, 2 AS type FROM contacts");
        return true;
    }

    /** Loads the sample data: lines "contact|name|number" and "sms|address|type|body|ageMillis|read". */
    public void load(InputStream in) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            // A line whose first field is neither word is skipped, as is an empty line, since
            // splitting it gives a single empty field; a known line with too few fields throws.
            String[] f = line.split("\\|");
            if (f[0].equals("contact")) {
                addContact(f[1], f[2]);
            } else if (f[0].equals("sms")) {
                ContentValues v = new ContentValues();
                v.put("address", f[1]);
                v.put("type", Integer.parseInt(f[2]));
                v.put("body", f[3]);
                // The date is the current time minus the age, so an age of 60000 puts the message
                // one minute back.
                v.put("date", System.currentTimeMillis() - Long.parseLong(f[4]));
                v.put("read", Integer.parseInt(f[5]));
                // Goes through insert rather than the table so the message gets a thread and the
                // thread rows are refreshed.
                insert(Uri.parse("content://sms"), v);
            }
        }
    }

    public long addContact(String name, String number) {
        ContentValues v = new ContentValues();
        v.put("display_name", name);
        v.put("number", number);
        v.put("lookup", "lookup-" + number);
        // Returns the new row id; the lookup key is built from the number, so 123 gives
        // lookup-123.
        long id = db.insert("contacts", null, v);
        notify(Uri.parse("content://com.android.contacts/contacts"));
        return id;
    }

    public void renameContact(String number, String name) {
        ContentValues v = new ContentValues();
        v.put("display_name", name);
        // Matches the stored number by exact string equality, not by phone number comparison, and
        // renames every contact with it.
        db.update("contacts", v, "number=?", new String[]{number});
        notify(Uri.parse("content://com.android.contacts/contacts"));
    }

    /** What a table holds, for the tests: e.g. rows("sms", "thread_id=?", "3"). */
    public Cursor rows(String table, String selection, String... args) {
        // Reads the table directly, bypassing URI mapping, in _id order; a null selection returns
        // every row.
        return db.query(table, null, selection, args, null, null, "_id");
    }

    /**
     * A URI resolved to a table, the where clause and arguments the URI imposes, and the values it
     * forces into inserts.
     */
    private static class Target {
        String table;
        String where;
        List<String> args = new ArrayList<>();
        ContentValues fixed = new ContentValues();
    }

    private Target target(Uri uri) {
        Target t = new Target();
        List<String> seg = uri.getPathSegments();
        String first = seg.isEmpty() ? "" : seg.get(0);
        switch (uri.getAuthority()) {
            case "sms":
                t.table = "sms";
                // isDigitsOnly is true for an empty string, hence the emptiness check; sms/5
                // selects row 5.
                if (TextUtils.isDigitsOnly(first) && !first.isEmpty()) {
                    where(t, "_id=?", first);
                } else if (!first.isEmpty()) {
                    int box = java.util.Arrays.asList(BOXES).indexOf(first);
                    where(t, "type=?", String.valueOf(box));
                    t.fixed.put("type", box);
                }
                break;
            case "mms":
                if (first.equals("part")) {
                    t.table = "part";
                    // mms/part/7 selects part 7, while mms/part alone covers every part.
                    if (seg.size() > 1) where(t, "_id=?", seg.get(1));
                } else if (seg.size() > 1 && seg.get(1).equals("part")) {
                    // mms/12/part selects the parts of message 12 and makes inserted parts belong
                    // to it; a non-numeric message segment makes parseLong throw.
                    t.table = "part";
                    where(t, "mid=?", first);
                    t.fixed.put("mid", Long.parseLong(first));
                } else if (seg.size() > 1 && seg.get(1).equals("addr")) {
                    t.table = "addr";
                    where(t, "msg_id=?", first);
                    t.fixed.put("msg_id", Long.parseLong(first));
                } else {
                    t.table = "pdu";
                    if (TextUtils.isDigitsOnly(first) && !first.isEmpty()) {
                        where(t, "_id=?", first);
                    } else if (!first.isEmpty()) {
                        // This list differs from BOXES: it has drafts rather than draft and stops
                        // at outbox, so mms/outbox gives msg_box 4.
                        int box = java.util.Arrays.asList("", "inbox", "sent", "drafts", "outbox").indexOf(first);
                        where(t, "msg_box=?", String.valueOf(box));
                        t.fixed.put("msg_box", box);
                    }
                }
                break;
            case "mms-sms":
                if (first.equals("canonical-addresses") || first.equals("canonical-address")) {
                    t.table = "canonical_addresses";
                    if (seg.size() > 1) where(t, "_id=?", seg.get(1));
                } else {
                    // The first segment is not checked here, so conversations/3 and any other
                    // two-segment path select thread 3.
                    t.table = "threads";
                    if (seg.size() > 1) where(t, "_id=?", seg.get(1));
                }
                break;
            default:
                // Any other authority is contacts: the contacts table only for a contacts path
                // without phones, otherwise the phones view.
                t.table = seg.contains("contacts") && !seg.contains("phones") ? "contacts" : "phones";
                if (first.equals("phone_lookup") || seg.contains("filter")) {
                    String number = uri.getLastPathSegment();
                    // Seeding with -1 keeps the IN list valid when nothing matches; two matching
                    // contacts with ids 2 and 5 give _id IN (-1,2,5). The clause adds no
                    // arguments.
                    StringBuilder ids = new StringBuilder("-1");
                    Cursor c = db.query("contacts", new String[]{"_id", "number"}, null, null, null, null, null);
                    while (c.moveToNext()) {
                        // The last path segment is compared with every stored number using the
                        // platform's phone number comparison, not string equality.
                        if (PhoneNumberUtils.compare(number, c.getString(1))) ids.append(',').append(c.getLong(0));
                    }
                    c.close();
                    t.where = "_id IN (" + ids + ")";
                }
        }
        return t;
    }

    /**
     * Replaces the clause but appends the argument, so each Target gets at most one call.
     */
    private static void where(Target t, String clause, String arg) {
        t.where = clause;
        t.args.add(arg);
    }

    private static String and(Target t, String selection) {
        if (t.where == null) return selection;
        // The caller's selection is parenthesised so its OR cannot escape: _id=? and read=0 OR
        // seen=0 become _id=? AND (read=0 OR seen=0).
        return TextUtils.isEmpty(selection) ? t.where : t.where + " AND (" + selection + ")";
    }

    private static String[] args(Target t, String[] selectionArgs) {
        // URI arguments come first to match their placeholders, which and puts before the
        // caller's.
        List<String> all = new ArrayList<>(t.args);
        if (selectionArgs != null) all.addAll(java.util.Arrays.asList(selectionArgs));
        return all.toArray(new String[0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getAuthority().equals("mms-sms") && "threadID".equals(uri.getLastPathSegment())) {
            // Collects every recipient query parameter, creating canonical addresses and a thread
            // when none match, and answers with a one-row cursor holding only the thread id.
            long id = threadId(uri.getQueryParameters("recipient"));
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{"_id"});
            c.addRow(new Object[]{id});
            return c;
        }
        Target t = target(uri);
        // A single thread returns its SMS and MMS rows merged and oldest first; projection,
        // selection and sortOrder are ignored, and MMS dates are scaled to milliseconds so the two
        // sort together.
        if (t.table.equals("threads") && t.where != null) {
            String thread = t.args.get(0);
            return db.rawQuery("SELECT _id, thread_id, address, body, date, type, read, 'sms' AS transport_type"
                    + " FROM sms WHERE thread_id=? UNION ALL SELECT _id, thread_id, NULL, sub, date * 1000, msg_box,"
                    + " read, 'mms' FROM pdu WHERE thread_id=? ORDER BY date", new String[]{thread, thread});
        }
        if (TextUtils.isEmpty(sortOrder) && (t.table.equals("sms") || t.table.equals("pdu"))) {
            sortOrder = "date DESC";
        }
        Cursor c = db.query(t.table, projection, and(t, selection), args(t, selectionArgs), null, null, sortOrder);
        // Lets observers of this URI see the notifyChange calls that writes make.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Target t = target(uri);
        // The copy leaves the caller's values untouched, and fixed values are put last so the
        // URI's box or parent id overrides the caller's.
        ContentValues v = new ContentValues(values);
        v.putAll(t.fixed);
        if (t.table.equals("sms")) {
            if (!v.containsKey("date")) v.put("date", System.currentTimeMillis());
            Long thread = v.getAsLong("thread_id");
            // A message without a thread, or with a thread id of zero or less, gets the thread of
            // its single address; one without an address keeps whatever thread_id it had.
            if ((thread == null || thread <= 0) && v.getAsString("address") != null) {
                List<String> recipients = new ArrayList<>();
                recipients.add(v.getAsString("address"));
                v.put("thread_id", threadId(recipients));
            }
        }
        long id = db.insert(t.table, null, v);
        // Inserts never drop empty threads, so a thread made by a threadID query keeps existing
        // before its first message.
        refreshThreads(false);
        Uri row = t.table.equals("part") ? Uri.parse("content://mms/part/" + id)
                : ContentUris.withAppendedId(Uri.parse("content://" + uri.getAuthority()
                + (t.table.equals("addr") ? "/" + t.fixed.getAsLong("msg_id") + "/addr" : "")), id);
        notify(uri);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = target(uri);
        // The box is only dropped from the filter; update never writes the box's type into the
        // values.
        if (t.table.equals("sms") && t.fixed.containsKey("type")) {
            // The platform's SMS provider updates through a box URI (sms/sent, ...) without filtering on the box.
            t.where = null;
            t.args.clear();
        }
        int n = db.update(t.table, values, and(t, selection), args(t, selectionArgs));
        refreshThreads(false);
        notify(uri);
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = target(uri);
        int n;
        // Deleting a thread removes its SMS and MMS rows, and the caller's selection is ignored;
        // with no thread id the clause 1 removes every message. The emptied threads are dropped by
        // refreshThreads.
        if (t.table.equals("threads")) {
            String where = t.where == null ? "1" : "thread_id=?";
            String[] args = t.where == null ? new String[0] : new String[]{t.args.get(0)};
            n = db.delete("sms", where, args);
            n += db.delete("pdu", where, args);
        } else {
            n = db.delete(t.table, and(t, selection), args(t, selectionArgs));
        }
        refreshThreads(true);
        notify(uri);
        return n;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File dir = new File(getContext().getFilesDir(), "parts");
        dir.mkdirs();
        File file = new File(dir, "PART_" + uri.getLastPathSegment());
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        db.update("part", v, "_id=?", new String[]{uri.getLastPathSegment()});
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * The sorted set drops duplicates and fixes the order, so addresses with canonical ids 5 and 2
     * give recipient_ids 2 5 in either order, and one thread is found for the same recipients
     * however they are listed.
     */
    private long threadId(List<String> recipients) {
        TreeSet<Long> ids = new TreeSet<>();
        for (String address : recipients) {
            long found = -1;
            Cursor c = db.query("canonical_addresses", null, null, null, null, null, null);
            while (c.moveToNext() && found < 0) {
                // The first canonical address that compares as the same phone number, or is the
                // same string, is reused; otherwise the address is added.
                if (PhoneNumberUtils.compare(address, c.getString(1)) || address.equals(c.getString(1))) {
                    found = c.getLong(0);
                }
            }
            c.close();
            if (found < 0) {
                ContentValues v = new ContentValues();
                v.put("address", address);
                found = db.insert("canonical_addresses", null, v);
            }
            ids.add(found);
        }
        String recipientIds = TextUtils.join(" ", ids);
        Cursor c = db.query("threads", new String[]{"_id"}, "recipient_ids=?", new String[]{recipientIds},
                null, null, null);
        long id = c.moveToFirst() ? c.getLong(0) : -1;
        c.close();
        if (id < 0) {
            ContentValues v = new ContentValues();
            v.put("recipient_ids", recipientIds);
            v.put("date", System.currentTimeMillis());
            id = db.insert("threads", null, v);
        }
        return id;
    }

    private void refreshThreads(boolean dropEmpty) {
        // Recomputes every thread from its messages: the count is SMS plus MMS rows; the date is
        // the later of the newest SMS date and the newest MMS date times 1000, so an SMS at 1000
        // and an MMS at 2 give 2000, keeping the old date when both are 0 or missing; the snippet
        // is the newest SMS body, null for an MMS-only thread; read is 0 if any message is unread;
        // has_attachment is set once any MMS exists.
        db.execSQL("UPDATE threads SET"
                + " message_count = (SELECT COUNT(*) FROM sms WHERE thread_id = threads._id)"
                + " + (SELECT COUNT(*) FROM pdu WHERE thread_id = threads._id),"
                + " date = COALESCE(NULLIF(MAX(IFNULL((SELECT MAX(date) FROM sms WHERE thread_id = threads._id), 0),"
                + " IFNULL((SELECT MAX(date) * 1000 FROM pdu WHERE thread_id = threads._id), 0)), 0), date),"
                + " snippet = (SELECT body FROM sms WHERE thread_id = threads._id ORDER BY date DESC LIMIT 1),"
                + " read = CASE WHEN EXISTS (SELECT 1 FROM sms WHERE thread_id = threads._id AND read = 0)"
                + " OR EXISTS (SELECT 1 FROM pdu WHERE thread_id = threads._id AND read = 0) THEN 0 ELSE 1 END,"
                + " has_attachment = EXISTS (SELECT 1 FROM pdu WHERE thread_id = threads._id)");
        if (dropEmpty) {
            // Only deletes pass true, so empty threads disappear only after a delete.
            db.delete("threads", "message_count = 0", null);
        }
    }

    private void notify(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }
}
