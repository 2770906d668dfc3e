/*
 * Shares an MMS image with an app the user picks. showShareDialog opens a share dialog at the
 * bottom of the screen, and once a target is picked, shareImage builds a send intent for it. With
 * no link, the bitmap is written as a PNG into the activity's image folder, which is emptied
 * first, and shared as a file URI. With a link, the link itself is parsed and shared. Each failure
 * is printed and the share is dropped without telling the user.
 */
package com.zalrarex.text.ios.ui.showimage_os13;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;

import com.zalrarex.text.ios.data_os13.MessageQueries;
import com.zalrarex.text.ios.model.ShareTarget;
import com.zalrarex.text.ios.ui.BasePresenter;
import com.zalrarex.text.ios.ui.showimage_os13.dialog_os13.ShareDialogOS13;
import com.wiser.up.smartsms.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class ShareController extends BasePresenter<ShowImageView> {

    ShareController(MessageQueries dataManager) {
        super(dataManager);
    }

    /**
     * A non-null url wins: it is shared as is and image is not used, so image may be null then.
     * With a null url, image must be non-null.
     */
    private static void shareImage(String url, Bitmap image, Context context, ShareTarget shareTarget) {
        Uri uri;
        if (url == null) {
            try {
                File directory = new File(ShowImageActivityOS13.imageDirectory);
                if (!directory.exists()) {
                    directory.mkdirs();
                } else {
                    // remove previously shared images
                    File[] files = directory.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            file.delete();
                        }
                    }
                }
                // A random number from 0 to 9999 names the file, e.g. Image_4821.png.
                String fileName = "Image_" + new Random().nextInt(10000) + ".png";
                String path = ShowImageActivityOS13.imageDirectory + fileName;
                try (FileOutputStream out = new FileOutputStream(path)) {
                    // PNG is lossless, so the quality of 90 has no effect. If compress reports
                    // failure, nothing is shared.
                    if (!image.compress(Bitmap.CompressFormat.PNG, 90, out)) return;
                }
                uri = Uri.fromFile(new File(path));
            } catch (Exception e) {
                // Without the file there is nothing to share, so no share is sent, as when the
                // image could not be written above.
                e.printStackTrace();
                return;
            }
        } else {
            try {
                uri = Uri.parse(url);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        try {
            Intent intent;
            if (shareTarget.getPackageName().contains("com.facebook.katana")) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setPackage("com.facebook.katana");
                if (intent.resolveActivity(context.getPackageManager()) == null) {
                    return;
                }
            } else {
                // Other targets are addressed by the exact package and class from the picked
                // ShareTarget, with a fixed subject line.
                intent = new Intent(Intent.ACTION_SEND);
                intent.setClassName(shareTarget.getPackageName(), shareTarget.getClassName());

                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_SUBJECT, "My picture");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            // Start errors, such as a target activity that is no longer installed, are caught and
            // printed.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showShareDialog(Context context, Bitmap bitmap, String linkMms) {
        ShareDialogOS13 shareDialog = new ShareDialogOS13(context);
        // Gravity and the animation_up style are set on the window attributes before show, so the
        // dialog opens at the bottom with that animation.
        LayoutParams layoutParams = shareDialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        shareDialog.getWindow().getAttributes().windowAnimations = R.style.animation_up;
        shareDialog.show();
        // Each pick reuses the link, bitmap and context captured here.
        shareDialog.setShareListener(shareTarget -> shareImage(linkMms, bitmap, context, shareTarget));
    }
}
