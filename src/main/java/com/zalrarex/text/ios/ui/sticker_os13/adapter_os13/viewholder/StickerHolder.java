/*
 * Holds one sticker row's image view; ButterKnife.bind in the constructor fills imgIcon from
 * R.id.image_icon, so getImgIcon can be used as soon as the holder is built.
 */
package com.zalrarex.text.ios.ui.sticker_os13.adapter_os13.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wiser.up.smartsms.R;

public class StickerHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.image_icon)
    ImageView imgIcon;

    public StickerHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public ImageView getImgIcon() {
        return imgIcon;
    }
}
