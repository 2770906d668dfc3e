/*
 * Feeds a ViewPager, with a paint page at index 0 and sticker pages after it. The page count is
 * the constructor value. Each sticker page receives the shared stickers list, an index one below
 * its page position, and the listener set at the time the page is created.
 */
package com.zalrarex.text.ios.ui.message_os13.adapter_os13;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalrarex.text.ios.data_os13.dynamodb.StickerOnline;
import com.zalrarex.text.ios.ui.paint_os13.FragmentPaint;
import com.zalrarex.text.ios.ui.sticker_os13.FragmentStickerOS13;

import java.util.List;

public class StickerPagerAdapter extends FragmentStatePagerAdapter {
    private List<StickerOnline> stickers;
    private FragmentStickerOS13.StickerPickListener stickerListener;
    private int pageCount;
    private FragmentPaint.PaintListener paintListener;

    /**
     * Cached so every getItem(0) returns the same paint fragment instance.
     */
    private FragmentPaint paintFragment;
    private int paintMode;

    public StickerPagerAdapter(FragmentManager fm, List<StickerOnline> stickers, int pageCount, FragmentPaint.PaintListener paintListener, int paintMode) {
        super(fm);
        this.paintListener = paintListener;
        this.paintMode = paintMode;
        this.pageCount = pageCount;
        this.stickers = stickers;
    }

    // page 0 is the paint page, the following pages are sticker pages
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            if (paintFragment == null) {
                paintFragment = FragmentPaint.newInstance(paintListener, paintMode);
            }
            return paintFragment;
        }
        // Page 3, for example, opens sticker index 2.
        FragmentStickerOS13 fragmentStickerOS13 = FragmentStickerOS13.newInstance(position - 1, stickers);
        // The listener is copied in when the page is created, so calling setStickerListener later
        // does not reach pages that already exist.
        fragmentStickerOS13.setStickerPickListener(stickerListener);
        return fragmentStickerOS13;
    }

    public void setStickerListener(FragmentStickerOS13.StickerPickListener stickerListener) {
        this.stickerListener = stickerListener;
    }

    @Override
    public int getCount() {
        // The count comes from the constructor rather than from the stickers list size.
        return pageCount;
    }
}
