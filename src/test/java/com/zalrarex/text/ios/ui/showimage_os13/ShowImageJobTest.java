/*
 * Covers the image viewer reached from a conversation. receiveMms puts an MMS, with one sender
 * address and one data part, into the host telephony provider and returns the part's uri. The main
 * test puts a PNG and a GIF MMS into a thread, checks both in the message list, and opens the
 * viewer from the PNG's click. It then shares through a registered mail activity that accepts
 * images and expects ACTION_SEND carrying the part uri. The other test stores the photo as bytes
 * in Realm and puts a plain file where the share folder should be, and expects nothing to be
 * started.
 */
package com.zalrarex.text.ios.ui.showimage_os13;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.github.chrisbanes.photoview.PhotoView;
import com.wiser.up.smartsms.R;
import com.zalrarex.text.ios.host.AppTestHost;
import com.zalrarex.text.ios.host.HostTelephonyProvider;
import com.zalrarex.text.ios.model.Message;
import com.zalrarex.text.ios.receiver_os13.TestPhone;
import com.zalrarex.text.ios.ui.sticker_os13.StickerTestHost;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import localaws.LocalAwsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14, job 4: a photo in a thread opens the image viewer, which shows it and shares it to a chosen app. */
@RunWith(RobolectricTestRunner.class)
public class ShowImageJobTest {
    /**
     * A hex string that the main test turns into bytes, two digits per byte.
     */
    private static final String GIF_1X1 = "47494638396101000100800000000000ffffff2c00000000010001000002024401003b";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed.
        LocalAwsServer.stop();
    }

    /** A received MMS (inbox) in the thread, with one part of that type holding those bytes. */
    private Uri receiveMms(long thread, String type, byte[] data) throws Exception {
        ContentValues pdu = new ContentValues();
        pdu.put("thread_id", thread);
        // The date is stored in seconds: milliseconds divided by 1000.
        pdu.put("date", System.currentTimeMillis() / 1000);
        pdu.put("read", 1);
        pdu.put("m_type", 132);
        Uri mms = app.getContentResolver().insert(Uri.parse("content://mms/inbox"), pdu);
        ContentValues addr = new ContentValues();
        addr.put("address", "+15550101");
        addr.put("type", 137);
        app.getContentResolver().insert(Uri.parse(mms + "/addr"), addr);
        ContentValues part = new ContentValues();
        part.put("ct", type);
        // The part row is inserted under the message's own uri, and its bytes are then written
        // through the part uri.
        Uri partUri = app.getContentResolver().insert(Uri.parse(mms + "/part"), part);
        try (OutputStream out = app.getContentResolver().openOutputStream(partUri)) {
            out.write(data);
        }
        // The part uri is what the share is expected to carry as EXTRA_STREAM.
        return partUri;
    }

    // A photo held as bytes (no link) whose share file cannot be written (a file is where its folder goes): the
    // viewer shows it, and no share without the photo is sent.
    @Test
    public void photoWhoseShareFileCannotBeWrittenIsNotShared() throws Exception {
        AppTestHost.providers(true);
        StickerTestHost.localAws();
        AppTestHost.grantAll();
        Bitmap red = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        Message photo = new Message();
        photo.setId(7);
        photo.setThreadId(3);
        photo.setTypeMMS(5);
        photo.setDataMMS(png.toByteArray());
        // Id 7 and thread 3 are the same values the viewer is opened with below.
        Realm.getDefaultInstance().executeTransaction(realm -> realm.copyToRealm(photo));
        File folder = new File(ShowImageActivityOS13.imageDirectory);
        folder.getParentFile().mkdirs();
        // createNewFile succeeds only if nothing was there, so the path is now a plain file.
        assertTrue(folder.createNewFile());
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, new IntentFilter(Intent.ACTION_SEND, "image/*"));

        Intent open = new Intent(app, ShowImageActivityOS13.class).putExtra("KEY_SMS_ID", 7L).putExtra("KEY_THREAD_ID", 3L);
        ShowImageActivityOS13 viewer = Robolectric.buildActivity(ShowImageActivityOS13.class, open).setup().get();
        AppTestHost.settle();
        assertTrue(((PhotoView) viewer.findViewById(R.id.img_show_image)).getDrawable() != null);
        viewer.findViewById(R.id.img_share).performClick();
        RecyclerView targets = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_horizontal);
        // The dialog's list is measured and laid out by hand so that its first child exists. The
        // width is exact and the height is at most 300.
        targets.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        targets.layout(0, 0, 480, 300);
        targets.getChildAt(0).performClick();
        // Tapping the only target starts no activity.
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void photoInThreadIsShownAndShared() throws Exception {
        HostTelephonyProvider provider = AppTestHost.providers(true);
        StickerTestHost.localAws();
        AppTestHost.grantAll();
        // The thread id the provider gives this number. Both MMS go into that thread.
        long thread = TestPhone.threadOf(provider, "+15550101");
        Bitmap red = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Its MMS id is 1, as is the id of the thread's first SMS.
        Uri photo = receiveMms(thread, "image/png", png.toByteArray());
        // One byte for every two hex digits, so the array is half the string's length.
        byte[] gif = new byte[GIF_1X1.length() / 2];
        // Each pair of digits is parsed in base 16 and cast to a byte.
        for (int i = 0; i < gif.length; i++) gif[i] = (byte) Integer.parseInt(GIF_1X1.substring(2 * i, 2 * i + 2), 16);
        receiveMms(thread, "image/gif", gif);
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, new IntentFilter(Intent.ACTION_SEND, "image/*"));

        MainActivity main = AppTestHost.startMain(null).get();
        RecyclerView list = AppTestHost.openThread(main, "Anna Berg").findViewById(R.id.recycler_view_message);
        // The 3000-pixel height lets every row of the thread bind, not just the first screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        // Waits for pending work, such as image loading, to finish before the drawables are read.
        AppTestHost.settle();
        List<ImageView> images = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView image = list.getChildAt(i).findViewById(R.id.im_item_message_mms);
            // Only rows whose MMS image is visible count. Text-only rows keep that view hidden.
            if (image.getVisibility() == View.VISIBLE) images.add(image);
        }
        assertEquals(2, images.size());
        // Rows follow the insertion order: the PNG first, then the GIF, which shows as a
        // GifDrawable.
        assertTrue(images.get(1).getDrawable() instanceof GifDrawable);

        images.get(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowImageActivityOS13.class.getName(), opened.getComponent().getClassName());
        // Robolectric does not launch the started intent itself, so the viewer is built from it
        // here.
        ShowImageActivityOS13 viewer = Robolectric.buildActivity(ShowImageActivityOS13.class, opened).setup().get();
        AppTestHost.settle();
        PhotoView shown = viewer.findViewById(R.id.img_show_image);
        // The 30x20 photo, fitted to the view.
        assertEquals(30f / 20, (float) shown.getDrawable().getIntrinsicWidth() / shown.getDrawable().getIntrinsicHeight(), 0.01f);

        viewer.findViewById(R.id.img_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        RecyclerView targets = share.findViewById(R.id.recycler_horizontal);
        targets.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        targets.layout(0, 0, 480, 300);
        View target = targets.getChildAt(0);
        // The first target is the registered activity, and it is labelled with its class name.
        assertEquals(mail.getClassName(), ((TextView) target.findViewById(R.id.txt_name_app)).getText().toString());
        target.performClick();
        Intent sent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(mail, sent.getComponent());
        // The shared stream is exactly the part uri that receiveMms returned for the PNG.
        assertEquals(photo, sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
