/*
 * Image helpers for the messaging screens: theme-tinted bubble backgrounds, wallpaper blur, bitmap
 * encoding and decoding, file re-encoding and downscaling, settings icon lookup, and Glide loading
 * into ImageViews. getBubbleDrawable both returns a drawable and sets the MessageView's own
 * gradient mode, so the view and the drawable must be used together. blur draws a drawable into a
 * small bitmap and runs the RenderScript blur over it in place.
 */
package com.zalrarex.text.ios.utils;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.data_os13.dynamodb.StickerOnline;
import com.zalrarex.text.ios.widget.view.MessageView;
import com.wiser.up.smartsms.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * A top-to-bottom gradient of the given colours.
     */
    public static Drawable createGradientDrawable(int[] colors, View view) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    }

    public static Drawable createBackground(int[] colors, View view) {
        return createGradientDrawable(colors, view);
    }

    /**
     * Bubble background. kind 1 inbox (theme inbox colour), 2 sent (theme sent colour, or with
     * bubbleId 0 the gradient the MessageView paints itself, so no drawable), 3 online message.
     */
    public static Drawable getBubbleDrawable(Context context, int kind, int bubbleId, MessageView target) {
        boolean gradient = kind == 2 && bubbleId == 0;
        // Set in both directions, so a reused MessageView drops gradient mode when it shows a
        // bubble of another kind.
        target.setDrawGradient(gradient);
        // Callers get null here and must leave the background to the view.
        if (gradient) return null;
        int color;
        if (kind == 1) color = ThemeManager.getInstance().getBubbleColor();
        else if (kind == 2) color = ThemeManager.getInstance().getSentBubbleColor();
        else color = ContextCompat.getColor(context, R.color.colorBlue);
        // mutate() gives this drawable its own state, so the colour filter below does not tint
        // every other bubble loaded from the same resource. SRC_ATOP keeps the shape's alpha and
        // replaces its colour.
        Drawable bubble = ContextCompat.getDrawable(context, kind == 1 ? R.drawable.bubble_you : R.drawable.bubble_me).mutate();
        bubble.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return bubble;
    }

    public static Drawable getWallpaper(Activity activity) {
        return WallpaperManager.getInstance(activity).getDrawable();
    }

    /**
     * Draws the drawable at 1/sampling of its size and blurs it (radius at most 25).
     */
    public static Bitmap blur(Context context, Drawable drawable, float radius, int sampling) {
        // Example: a 1080x1920 wallpaper with sampling 4 becomes 270x480. A drawable with no
        // intrinsic size reports -1, which divides to 0 and is raised to 1 pixel. Drawing small
        // cuts the blur's work and widens its apparent radius.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth() / sampling),
                Math.max(1, drawable.getIntrinsicHeight() / sampling), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The passed drawable keeps these bounds after the call.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, bitmap);
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // ScriptIntrinsicBlur accepts a radius above 0 and up to 25, so larger requests are capped
        // at 25.
        script.setRadius(Math.min(radius, 25f));
        script.setInput(input);
        script.forEach(output);
        // The result overwrites the downsampled bitmap, and the RenderScript context is destroyed
        // on each call.
        output.copyTo(bitmap);
        rs.destroy();
        return bitmap;
    }

    public static Bitmap decodeBitmap(byte[] data) {
        // BitmapFactory returns null for bytes it cannot decode.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap decodeBytes(byte[] data) {
        return decodeBitmap(data);
    }

    public static byte[] toBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 100 drops any alpha channel, so transparent areas come back opaque after
        // decodeBitmap.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        // The stream is closed here after a full read, so callers hand over ownership of it.
        in.close();
        return out.toByteArray();
    }

    /**
     * Re-encodes the image file as a JPEG at destPath.
     */
    public static boolean compressImageFile(File src, String destPath) throws IOException {
        return saveBitmap(BitmapFactory.decodeFile(src.getAbsolutePath()), destPath);
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) throws IOException {
        // FileOutputStream replaces any existing file at path. The finally block closes it whether
        // or not compress succeeds, and the result is compress's own success flag.
        FileOutputStream out = new FileOutputStream(path);
        try {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }

    /**
     * Scales down so the longer side is at most maxSide, keeping the aspect ratio.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSide) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // Returns the same instance when no scaling is needed, so callers must not recycle both
        // the input and the result.
        if (longer <= maxSide) return bitmap;
        // Example: 4000x3000 with maxSide 1000 gives ratio 0.25 and a 1000x750 result.
        float ratio = (float) maxSide / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio), Math.round(bitmap.getHeight() * ratio), true);
    }

    /**
     * The drawable of a settings row icon, by the name SettingItem carries; 0 for an unknown name.
     */
    public static int getIconResId(String name, Context context) {
        switch (name) {
            case "gallery": return R.drawable.gallery;
            case "ic_bubble_chat": return R.drawable.ic_bubble_chat;
            case "ic_background": return R.drawable.ic_background;
            case "ic_font": return R.drawable.ic_font;
            case "ic_invite": return R.drawable.ic_invite;
            case "vibrate": return R.drawable.vibrate;
            case "ic_bubble": return R.drawable.ic_bubble;
            case "sound": return R.drawable.sound;
            case "ic_lock_setting": return R.drawable.ic_lock_setting;
            case "privacy": return R.drawable.privacy;
            case "feedback": return R.drawable.feedback;
            case "rate": return R.drawable.rate;
            case "ic_sign_out": return R.drawable.ic_sign_out;
            default: return 0;
        }
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        // Glide loads asynchronously and ties the request to the context's lifecycle.
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadSticker(StickerOnline sticker, ImageView imageView) {
        // Only the sticker's thumbnail is loaded, not the full image.
        Glide.with(imageView.getContext()).load(sticker.getThumbPhoto()).into(imageView);
    }
}
