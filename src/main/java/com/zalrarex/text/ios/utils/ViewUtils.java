/*
 * View helpers that snapshot a view into a bitmap, and that route bubble drawables and sticker
 * images to ImageUtils or Glide.
 */
package com.zalrarex.text.ios.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.data_os13.dynamodb.StickerOnline;
import com.zalrarex.text.ios.widget.view.MessageView;

import java.io.File;

public class ViewUtils {

    /**
     * Draws the view, at its laid-out size, into a new bitmap.
     */
    public static Bitmap captureView(View view) {
        // The view must already be laid out, because a width or height of 0 makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Drawable createBubbleDrawable(Context context, int kind, int bubbleId, MessageView target) {
        return ImageUtils.getBubbleDrawable(context, kind, bubbleId, target);
    }

    public static void loadStickerImage(StickerOnline sticker, ImageView imageView) {
        ImageUtils.loadSticker(sticker, imageView);
    }

    /**
     * The first sticker of an installed pack (a folder of sticker_db) as its tab icon.
     */
    public static void loadStickerImage(String folderName, ImageView imageView) {
        // Which file counts as first follows listFiles, whose order is not specified.
        File[] stickers = new File(AppConstants.storageDir + "sticker_db/" + folderName).listFiles();
        Glide.with(imageView.getContext()).load(stickers[0]).into(imageView);
    }
}
