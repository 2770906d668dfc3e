/*
 * Maps reaction keys to their icons and passes bubble and bitmap requests through to ImageUtils,
 * so those calls behave exactly as they do there.
 */
package com.zalrarex.text.ios.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.zalrarex.text.ios.widget.view.MessageView;
import com.wiser.up.smartsms.R;

public class MessageUtils {

    /**
     * The icon of a reaction key as LikeItemDialogOS13 stores it; 0 for an unknown key.
     */
    public static int getLikeIconRes(String reaction, Context context) {
        // The key must not be null, since a switch on a null string throws NullPointerException.
        switch (reaction) {
            case "like": return R.drawable.like;
            case "love": return R.drawable.love;
            case "haha": return R.drawable.haha;
            case "unlike": return R.drawable.unlike;
            case "cham_os13": return R.drawable.cham_os13;
            case "question": return R.drawable.question;
            default: return 0;
        }
    }

    public static Drawable getBubbleDrawable(Context context, int kind, int bubbleId, MessageView target) {
        // Like ImageUtils.getBubbleDrawable, this also sets the target's gradient mode and may
        // return null.
        return ImageUtils.getBubbleDrawable(context, kind, bubbleId, target);
    }

    public static Bitmap toBitmap(byte[] data) {
        return ImageUtils.decodeBitmap(data);
    }
}
