package com.zalrarex.text.ios.ui.sticker_os13;

import com.zalrarex.text.ios.ui.BaseView;

import java.util.ArrayList;

/**
 * Receives the sticker file paths that StickerDownloader.loadStickers lists.
 */
public interface StickerListener extends BaseView {
    void onStickersLoaded(ArrayList<String> paths);
}
