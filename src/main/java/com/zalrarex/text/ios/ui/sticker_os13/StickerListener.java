package com.zalrarex.text.ios.ui.sticker_os13;

import com.zalrarex.text.ios.ui.BaseView;

import java.util.ArrayList;

/**
 * Receives the sticker file paths that StickerDownloader.loadStickers lists, and download failures.
 */
public interface StickerListener extends BaseView {
    void onStickersLoaded(ArrayList<String> paths);

    /**
     * The pack's download or unpacking failed; the page offers the download again.
     */
    void onDownloadFailed();
}
