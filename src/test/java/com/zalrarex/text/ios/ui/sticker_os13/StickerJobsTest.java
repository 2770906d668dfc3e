/*
 * Robolectric tests that drive the conversation screen's sticker tabs end to end, against an
 * in-process S3/DynamoDB server and an in-process message server. Before each test, setUp builds
 * the host providers and starts the local AWS server on a fresh temp copy of the sample data, and
 * tearDown stops that server. A test reaches a sticker page through openStickers, then reads it
 * with page, grid and offersDownload. download taps the button and runs the TransferService that
 * the tap started, because Robolectric only records started services and does not run them. Tests
 * that need the message server call signedIn first, and everything delivered to Anna's install
 * collects in the anna list.
 */
package com.zalrarex.text.ios.ui.sticker_os13;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.google.firebase.messaging.RemoteMessage;
import com.wiser.up.smartsms.R;
import com.zalrarex.text.ios.host.AppTestHost;
import com.zalrarex.text.ios.host.HostTelephonyProvider;
import com.zalrarex.text.ios.messaging.FcmSender;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import localaws.LocalAwsServer;
import localfcm.LocalFcmServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14, jobs 1 and 2: sticker tabs of the conversation, pack download from the local S3/DynamoDB replacement, sending. */
@RunWith(RobolectricTestRunner.class)
public class StickerJobsTest {
    /**
     * ME is this install's own number. ANNA is registered with the local message server in
     * signedIn and is the sender of the received sticker.
     */
    private static final String ME = "+16505550100", ANNA = "+15550101";
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocalFcmServer fcm = new LocalFcmServer();
    /**
     * Holds every message the local server delivers to "anna-install", in arrival order; tests
     * read the last one.
     */
    private final List<RemoteMessage> anna = new ArrayList<>();
    /**
     * Tests edit files in this served copy to change what the app downloads: they delete or
     * truncate the archive, or prepend a pack to the table.
     */
    private File served;
    private HostTelephonyProvider provider;
    /**
     * openStickers starts MainActivity only while this is null, so reopen keeps using the same
     * activity.
     */
    private MainActivity activity;
    private View screen;

    @Before
    public void setUp() throws Exception {
        provider = AppTestHost.providers(true);
        // Runs before any screen opens, so the endpoint system property is set before the app
        // reads it.
        served = StickerTestHost.localAws();
        AppTestHost.grantAll();
    }

    @After
    public void tearDown() {
        // Each setUp starts a new server on port 0, which lets the system pick a free port, so the
        // old server must stop here.
        LocalAwsServer.stop();
    }

    /** Opens Anna's conversation from home and its sticker tab. */
    private void openStickers() {
        if (activity == null) activity = AppTestHost.startMain(null).get();
        screen = AppTestHost.openThread(activity, "Anna Berg");
        // Opens the sticker panel; settle lets its pages load before tests read them.
        screen.findViewById(R.id.im_tab_emoji).performClick();
        AppTestHost.settle();
    }

    /** Back arrow twice (the first closes the media panel), then the conversation and its sticker tab again. */
    private void reopen() {
        screen.findViewById(R.id.llTabContentBack).performClick();
        screen.findViewById(R.id.llTabContentBack).performClick();
        openStickers();
    }

    private int tabs() {
        // The count includes the drawing tab at index 0, so one pack gives 2.
        return ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabCount();
    }

    /** The page of sticker tab n (tab 0 is the drawing). */
    private View page(int n) {
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Asks the pager's adapter for the fragment at position n and returns that fragment's
        // view.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, n)).getView();
    }

    /** The stickers the page shows (laid out), or null while it offers the download. */
    private RecyclerView grid(View page) {
        if (page.findViewById(R.id.linear_show_download).getVisibility() == View.VISIBLE) return null;
        RecyclerView grid = page.findViewById(R.id.recycler_view_icon);
        // Robolectric does not lay out views by itself, so measuring and laying out at 480x400
        // makes the RecyclerView create its child views; only then does getChildCount count
        // stickers.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 400);
        return grid;
    }

    private boolean offersDownload(View page) {
        // All three views must be visible; a page that shows the download area but hides the
        // button does not count as offering it.
        return page.findViewById(R.id.linear_show_download).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.linear_download).getVisibility() == View.VISIBLE
                && page.findViewById(R.id.img_download).getVisibility() == View.VISIBLE;
    }

    /** Taps Download; the host runs the SDK's TransferService that the tap started, and the transfer ends. */
    private void download(View page) throws Exception {
        page.findViewById(R.id.linear_download).performClick();
        // Drains every service the tap started. Only TransferService intents are built and run,
        // with flags 0 and start id 1; other intents are discarded.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent() != null && started.getComponent().getClassName().equals(TransferService.class.getName())) {
                Robolectric.buildService(TransferService.class, started).create().startCommand(0, 1);
            }
        }
        // Allows up to 8 settle rounds and stops as soon as grid is non-null, meaning the download
        // area is hidden. After a failed download all 8 rounds pass and the offer is still shown,
        // which the error test checks.
        for (int i = 0; i < 8 && grid(page) == null; i++) AppTestHost.settle();
    }

    private File stickerDir() {
        return new File(app.getExternalFilesDir(null), "sticker_db/sample_pack");
    }

    /** The pack as an earlier download left it: the served archive unpacked into sticker_db. */
    private void installSamplePack() throws Exception {
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(new File(served, "s3storagemms/sample_pack.zip").toPath()))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Entry names are resolved against sticker_db, so files land in stickerDir() only
                // when their names start with sample_pack/.
                File f = new File(stickerDir().getParentFile(), e.getName());
                // Files.copy needs the parent folder to exist, so directory entries must come
                // before their files in the archive.
                if (e.isDirectory()) f.mkdirs();
                else Files.copy(zip, f.toPath());
            }
        }
    }

    /** The table lists a second pack, before the sample pack. */
    private void listOtherPackFirst() throws Exception {
        File table = new File(served, "sticker_db.json");
        String listed = new String(Files.readAllBytes(table.toPath()), "UTF-8");
        // "\\[" escapes the regex metacharacter. Only the first "[" is replaced, which puts
        // other_pack at the front of the table's first list.
        Files.write(table.toPath(), listed.replaceFirst("\\[", "[{\"key_sticker\": {\"S\": \"other_pack\"}, \"key_download\": {\"S\": \"other_pack.zip\"}},").getBytes("UTF-8"));
    }

    /** The message-server replacement in-process, with Anna's install and this one (ME) signed in. */
    private void signedIn() throws Exception {
        // Order matters: the broadcast manager and providers come first, then both installs
        // connect, then Anna registers, then ME.
        AppTestHost.newLocalBroadcastManager();
        AppTestHost.createManifestProviders();
        fcm.connect(app);
        fcm.connect("anna-install", anna::add);
        // Anna registers the way another device would, with an upstream register_account message
        // sent from her install's token.
        fcm.upstream("anna-install", up("register_account", "phone_number", ANNA, "password", "annapw1", "token", "anna-install"));
        // Runs the services that the registration started, so Anna is registered before ME
        // registers.
        AppTestHost.runStartedServices();
        FcmSender.getInstance().registerAccount(ME, "secret1");
        AppTestHost.runStartedServices();
        // Set last, so that the app takes ME as its own number.
        SharedPrefs.getInstance(app).putString("KEY_MY_PHONE_NUMBER", ME);
    }

    private static RemoteMessage up(String id, String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("server").setMessageId(id);
        // Reads data as key/value pairs. For example, up("x", "a", "1", "b", "2") carries {a=1,
        // b=2}; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < data.length; i += 2) message.addData(data[i], data[i + 1]);
        return message.build();
    }

    // Job 1: the table lists the pack, the page offers it; Download fetches and unpacks it and shows its stickers.
    @Test
    public void listedPackIsDownloadedUnpackedAndShown() throws Exception {
        openStickers();
        // Two tabs: the drawing tab plus the one pack the served table lists.
        assertEquals(2, tabs());
        View page = page(1);
        assertEquals("Sample pack", ((TextView) page.findViewById(R.id.txt_name_sticker)).getText().toString());
        assertEquals("Three small coloured stickers", ((TextView) page.findViewById(R.id.txt_name_des)).getText().toString());
        assertTrue(offersDownload(page));

        download(page);
        assertNotNull(grid(page));
        assertEquals(3, grid(page).getChildCount());
        String[] files = stickerDir().list();
        // File.list has no set order, so the names are sorted before they are compared.
        Arrays.sort(files);
        assertArrayEquals(new String[]{"sticker_1.png", "sticker_2.png", "sticker_3.png"}, files);
        // The downloaded archive must not remain in the external files root after unpacking.
        assertFalse(new File(app.getExternalFilesDir(null), "sample_pack.zip").exists());

        // After reopening, the pack shows from disk and is not offered again.
        reopen();
        assertEquals(3, grid(page(1)).getChildCount());
    }

    // Job 1, error paths: a download that fails (no such archive) or brings a corrupt archive installs nothing,
    // is reported and offered again at once; the next good download works.
    @Test
    public void failedOrCorruptDownloadIsOfferedAgain() throws Exception {
        File archive = new File(served, "s3storagemms/sample_pack.zip");
        // The good bytes are kept so the archive can be truncated and later restored.
        byte[] good = Files.readAllBytes(archive.toPath());
        // With no archive on the server the transfer fails.
        assertTrue(archive.delete());
        openStickers();
        download(page(1));
        assertFalse(stickerDir().exists());
        assertTrue(offersDownload(page(1)));
        assertEquals(app.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        reopen();
        assertTrue(offersDownload(page(1)));

        try (FileOutputStream out = new FileOutputStream(archive)) {
            // Half of the archive is an incomplete zip, which the app must reject.
            out.write(good, 0, good.length / 2);
        }
        // Clears the earlier toast, so the next assertion sees only the toast from this download.
        ShadowToast.reset();
        download(page(1));
        // Either outcome passes: the offer is still shown (grid null), or the grid is empty.
        assertTrue(grid(page(1)) == null || grid(page(1)).getChildCount() == 0);
        assertTrue(offersDownload(page(1)));
        assertEquals(app.getString(R.string.download_fail), ShadowToast.getTextOfLatestToast());
        reopen();
        assertTrue(offersDownload(page(1)));

        Files.write(archive.toPath(), good);
        download(page(1));
        assertEquals(3, grid(page(1)).getChildCount());
    }

    // No network: installed packs show from the sticker folder, and the table is not read (it lists a second pack).
    @Test
    public void offlineShowsInstalledPacksWithoutReadingTheTable() throws Exception {
        // The table now lists other_pack too. If the app read it, there would be three tabs
        // instead of two.
        listOtherPackFirst();
        installSamplePack();
        // A null active network info is how the app sees no network.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        openStickers();
        assertEquals(2, tabs());
        assertEquals(3, grid(page(1)).getChildCount());
    }

    // Job 2: a picked sticker is previewed and goes out as an MMS image through klinker; the thread shows it.
    @Test
    public void pickedStickerIsSentAsMmsImage() throws Exception {
        installSamplePack();
        openStickers();
        RecyclerView.Adapter thread = ((RecyclerView) screen.findViewById(R.id.recycler_view_message)).getAdapter();
        // Row count before sending; a successful send adds exactly one row.
        int before = thread.getItemCount();
        // Child 1 is the second sticker of the pack.
        grid(page(1)).getChildAt(1).performClick();
        AppTestHost.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_mms_image).getVisibility());
        screen.findViewById(R.id.im_sent).performClick();
        AppTestHost.settle();

        assertNotNull(shadowOf(SmsManager.getDefault()).getLastSentMultimediaMessageParams());
        // msg_box 4 is the MMS outbox in Android's telephony provider. Exactly one outgoing pdu
        // row must exist.
        try (Cursor pdu = provider.rows("pdu", "msg_box=4")) {
            assertEquals(1, pdu.getCount());
            pdu.moveToFirst();
            // The sticker is stored as the message's image/jpeg part.
            try (Cursor part = provider.rows("part", "mid=? AND ct=?", pdu.getString(pdu.getColumnIndex("_id")), "image/jpeg")) {
                assertTrue(part.moveToFirst());
                // _data is the part's file path, and that file must have content.
                assertTrue(new File(part.getString(part.getColumnIndex("_data"))).length() > 0);
            }
        }
        assertEquals(before + 1, thread.getItemCount());
    }

    // Job 2, internet mode (both users online): the picked sticker goes to Anna's install as a sticker message.
    @Test
    public void pickedStickerGoesToTheOtherUserInInternetMode() throws Exception {
        signedIn();
        installSamplePack();
        openStickers();
        // Runs the services started while the thread opened, before the sticker is tapped.
        AppTestHost.runStartedServices();
        grid(page(1)).getChildAt(0).performClick();
        AppTestHost.runStartedServices();
        // msg_data holds the sent message as a JSON string.
        JSONObject sent = new JSONObject(anna.get(anna.size() - 1).getData().get("msg_data"));
        // The same type 8 marks the incoming sticker in receivedStickerOfMissingPackOpensItsTab.
        assertEquals(8, sent.getInt("type_mms"));
        // The content is "<sticker path> <pack>", for example stickerDir() + "/sticker_1.png
        // sample_pack".
        assertTrue(sent.getString("content").matches(stickerDir() + "/sticker_[123]\\.png sample_pack"));
        // No pdu row exists, so internet mode sent no MMS.
        assertEquals(0, provider.rows("pdu", null).getCount());
    }

    // Job 2: a sticker from Anna's install whose pack is not installed here: a tap on it opens that pack's tab.
    @Test
    public void receivedStickerOfMissingPackOpensItsTab() throws Exception {
        // With other_pack listed first, the tabs are drawing 0, other_pack 1 and sample_pack 2,
        // which is why the assertions use index 2.
        listOtherPackFirst();
        signedIn();
        activity = AppTestHost.startMain(null).get();
        // One timestamp serves as message id, send date and the suffix of the upstream id.
        long date = System.currentTimeMillis();
        JSONObject data = new JSONObject().put("id_message", date).put("my_number", ANNA).put("you_number", ME)
                .put("content", "/anna/sticker_db/sample_pack/sticker_2.png sample_pack").put("type_mms", 8).put("date", date);
        fcm.upstream("anna-install", up("new_one_message_received@" + date, "msg_data", data.toString(),
                "msg_to_number", ME, "msg_id", String.valueOf(date), "msg_time_live", "1800"));
        AppTestHost.runStartedServices();
        screen = AppTestHost.openThread(activity, "Anna Berg");
        RecyclerView list = screen.findViewById(R.id.recycler_view_message);
        // A tall 3000px layout puts the newest row among the laid-out children, so the last child
        // is the received sticker.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        View sticker = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.img_sticker_message);
        assertEquals(View.VISIBLE, sticker.getVisibility());
        sticker.performClick();
        AppTestHost.settle();
        // Item 2 is the sample_pack tab, which the tap selected.
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relative_show_media).getVisibility());
        assertTrue(offersDownload(page(2)));
    }
}
