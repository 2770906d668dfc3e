package com.zalrarex.text.ios.ui.message_os13;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.wiser.up.smartsms.R;
import com.zalrarex.text.ios.host.AppTestHost;
import com.zalrarex.text.ios.model.Message;
import com.zalrarex.text.ios.ui.message_os13.adapter_os13.MessageListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.realm.OrderedRealmCollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Audio messages in the message list: one clip plays at a time, and each row shows whether its own clip plays. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageListAudioTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<MediaPlayer> players = new ArrayList<>();
    private final List<Integer> rebound = new ArrayList<>();
    private RecyclerView list;
    private MessageListAdapter adapter;

    private static class Rows extends ArrayList<Message> implements OrderedRealmCollection<Message> {
        Rows(Message... messages) {
            super(Arrays.asList(messages));
        }
    }

    @Before
    public void setUp() {
        AppTestHost.newProcess();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** A sent message: an audio clip at that file path, with those bytes, or else a text. */
    private static Message sent(String link, byte[] data, String text) {
        Message m = new Message();
        m.setType(2);
        m.setTypeMMS(text == null ? 2 : 0);
        m.setLinkMMS(link);
        m.setDataMMS(data);
        m.setBody(text);
        m.setDate(System.currentTimeMillis());
        return m;
    }

    private static String clip(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        file.createNewFile();
        return file.getAbsolutePath();
    }

    private void show(Message... messages) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MessageListAdapter(new Rows(messages), false);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                rebound.add(positionStart);
            }
        });
        list.setAdapter(adapter);
        activity.setContentView(list);
        row(0);
    }

    private View row(int position) {
        return AppTestHost.rows(list).get(position);
    }

    private void tap(int position) {
        row(position).findViewById(R.id.tv_item_message_sms).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The bubble as it is drawn. */
    private Bitmap bubble(int position) {
        View view = row(position).findViewById(R.id.tv_item_message_sms);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean released(MediaPlayer player) {
        return shadowOf(player).getState() == ShadowMediaPlayer.State.END;
    }

    // Linked clips: a tap while one plays stops and releases it and redraws its row; a clip that played to the end
    // is released and plays again on the next tap; a clip that cannot be opened leaves its row not playing.
    @Test
    public void linkedClipsStopReleaseAndPlayAgain() throws Exception {
        String bad = clip("bad.amr");
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(bad)), new IOException("unreadable"));
        show(sent(clip("a.amr"), null, null), sent(clip("b.amr"), null, null), sent(bad, null, null));
        tap(0);
        MediaPlayer first = players.get(0);
        assertTrue(first.isPlaying());
        assertFalse(bubble(0).sameAs(bubble(1)));
        rebound.clear();
        tap(1);
        assertTrue(released(first));
        assertEquals(Arrays.asList(0), rebound);
        assertTrue(bubble(0).sameAs(bubble(1)));

        tap(1);
        MediaPlayer second = players.get(players.size() - 1);
        assertTrue(second.isPlaying());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(released(second));
        tap(1);
        assertTrue(players.get(players.size() - 1).isPlaying());
        tap(1);

        tap(2);
        assertTrue(bubble(2).sameAs(bubble(0)));
    }

    // Clips sent as bytes: tapping another one stops and releases the one playing before it plays.
    @Test
    public void aClipFromBytesStopsTheOnePlaying() {
        show(sent(null, new byte[]{1, 2, 3}, null), sent(null, new byte[]{4, 5, 6}, null));
        tap(0);
        MediaPlayer first = players.get(0);
        tap(1);
        assertTrue(released(first));
        assertTrue(players.get(players.size() - 1).isPlaying());
    }

    // A row that showed a clip and is reused for a text draws the text bubble only, as a fresh text row does.
    @Test
    public void aReusedClipRowDrawsNoSoundOnText() throws Exception {
        show(sent(clip("c.amr"), null, null), sent(null, null, "Hello"));
        adapter.updateData(new Rows(sent(null, null, "Hello"), sent(null, null, "Hello")));
        assertTrue(bubble(0).sameAs(bubble(1)));
    }
}
