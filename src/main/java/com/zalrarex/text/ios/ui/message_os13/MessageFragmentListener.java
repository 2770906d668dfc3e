package com.zalrarex.text.ios.ui.message_os13;

import android.net.Uri;

import com.zalrarex.text.ios.model.GalleryItem;
import com.zalrarex.text.ios.data_os13.dynamodb.StickerOnline;
import com.zalrarex.text.ios.ui.BaseView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * View side of the message screen: selected SIM, send button state, image, sticker and tab
 * display, and the thread to show, on top of BaseView.
 */
public interface MessageFragmentListener extends BaseView{
    void showSelectedSim(int simSlot);
    void setSendEnabled(boolean enabled);
    void showImage(Uri uri,boolean isPhoto);
    void showImages(ArrayList<GalleryItem> data);
    void showStickers(List<StickerOnline> items,int pageCount);
    void showThread(long threadId,String address);
    void selectTab(int tab);
    void showStickerFiles(List<StickerOnline> items,int stickerCount,boolean isOnline,File[] files);
}
