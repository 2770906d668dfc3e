package com.zalrarex.text.ios.ui.message_os13;

import android.net.Uri;

import com.zalrarex.text.ios.model.GalleryItem;
import com.zalrarex.text.ios.data_os13.dynamodb.StickerOnline;
import com.zalrarex.text.ios.ui.BaseView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * View side of the message screen: counts, send button state, image, sticker and tab display, and
 * saved recordings, on top of BaseView.
 */
public interface MessageFragmentListener extends BaseView{
    void setCount(int count);
    void setSendEnabled(boolean enabled);
    void showImage(Uri uri,boolean isSend);
    void showImages(ArrayList<GalleryItem> data);
    void showStickers(List<StickerOnline> list,int position);
    void onRecordSaved(long id,String path);
    void selectTab(int tab);
    void showStickerFiles(List<StickerOnline> data,int type,boolean isSticker,File[] files);
}
