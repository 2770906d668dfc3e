package com.zalrarex.text.ios.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrarex.text.ios.ui.sticker_os13.StickerTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import localfcm.LocalFcmServer;

/**
 * Starts the app as the launcher does, on the sample provider data with the permissions and the default-SMS role
 * granted, the local message server connected and the local S3/DynamoDB server serving a copy of the sample (with
 * -Dsms.uri=sms:NUMBER a VIEW intent follows that first start); prints the text on screen and saves
 * target/start-app.png.
 * Not a test (surefire does not pick it up): mvn -B test -Dtest=StartApp [-Dsms.uri=sms:+15550101]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        AppTestHost.providers(true);
        AppTestHost.grantAll();
        new LocalFcmServer().connect(RuntimeEnvironment.getApplication());
        StickerTestHost.localAws();
        String uri = System.getProperty("sms.uri", "");
        Activity activity = AppTestHost.startMain(null).get();
        if (!uri.isEmpty()) {
            // The first start imported the threads; the sms: intent then comes as a second start.
            activity.finish();
            activity = AppTestHost.startMain(new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).get();
        }

        View screen = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, width, height);
        print(screen);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target", "start-app.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
