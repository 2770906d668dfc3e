/*
 * Runs one page of a sticker browser. It shows a pack's thumbnail, title and description, and then
 * either the pack's stickers in a four-column grid or a download button. A StickerDownloader
 * created in initViews acts as the presenter. showSticker asks it to list the files of a pack
 * folder under sticker_db, and a download tap makes it fetch and unpack the archive. Results come
 * back through onStickersLoaded or onDownloadFailed. The pack is taken from the stickers list at
 * position, or, when there is no list, from the entry at that index in the sticker_db folder.
 */
package com.zalrarex.text.ios.ui.sticker_os13;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.data_os13.dynamodb.StickerOnline;
import com.zalrarex.text.ios.ui.BaseFragment;
import com.zalrarex.text.ios.ui.sticker_os13.adapter_os13.StickerAdapter;
import com.zalrarex.text.ios.utils.ImageUtils;
import com.wiser.up.smartsms.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentStickerOS13 extends BaseFragment implements View.OnClickListener, StickerListener {

    @BindView(R.id.txt_name_sticker)
    TextView txtName;
    @BindView(R.id.txt_name_des)
    TextView txtNameDes;
    @BindView(R.id.recycler_view_icon)
    RecyclerView recyclerView;
    @BindView(R.id.img_thumb_sticker)
    ImageView imgThumbSticker;
    @BindView(R.id.linear_download)
    LinearLayout linearDownload;
    @BindView(R.id.linear_show_download)
    LinearLayout linearShowDownload;
    @BindView(R.id.img_download)
    ImageView imgDownload;
    @BindView(R.id.img_progress)
    ProgressBar imgProgress;
    @BindView(R.id.txt_download)
    TextView txtDownload;

    private FragmentActivity activity;
    private List<StickerOnline> stickers;
    private StickerOnline selectedSticker;
    private int position;
    private StickerPickListener listener;
    private StickerDownloader downloader;

    /**
     * Position and list are stored before any view exists. A null list switches initData to
     * reading the local sticker_db folder.
     */
    public static FragmentStickerOS13 newInstance(int position, List<StickerOnline> stickers) {
        FragmentStickerOS13 fragment = new FragmentStickerOS13();
        fragment.setPosition(position);
        fragment.setStickers(stickers);
        return fragment;
    }

    @Override
    public Unbinder bindViews(View view) {
        return ButterKnife.bind(this, view);
    }

    public void setStickerPickListener(StickerPickListener listener) {
        this.listener = listener;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void onStickersLoaded(ArrayList<String> paths) {
        // A null or empty path list leaves the page unchanged. In local-folder mode
        // selectedSticker is null, so the adapter gets no key. The pick listener is handed over at
        // this moment, so it must already be set.
        if (paths != null && paths.size() != 0) {
            linearShowDownload.setVisibility(View.GONE);
            StickerAdapter stickerAdapter;
            if (selectedSticker == null) {
                stickerAdapter = new StickerAdapter(paths, null);
            } else {
                stickerAdapter = new StickerAdapter(paths, selectedSticker.getKeySticker());
            }
            recyclerView.setAdapter(stickerAdapter);
            stickerAdapter.setListener(listener);
        }
    }

    @Override
    public void onDownloadFailed() {
        // Back to the download button that the tap replaced, so the user can try again.
        imgDownload.setVisibility(View.VISIBLE);
        imgProgress.setVisibility(View.GONE);
        txtDownload.setText(getResources().getString(R.string.download));
        showToast(R.string.download_fail);
    }

    public void setStickers(List<StickerOnline> stickers) {
        this.stickers = stickers;
    }

    @Override
    public void loadData() {
        linearDownload.setOnClickListener(this);

    }

    @Override
    public void initData() {
        activity = getActivity();
        txtNameDes.setSelected(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        if (stickers != null) {
            // Position indexes into the supplied list. An index outside it throws here, since this
            // branch has no catch.
            selectedSticker = stickers.get(position);
            ImageUtils.loadSticker(selectedSticker, imgThumbSticker);
            txtName.setText(selectedSticker.getTitle());
            txtNameDes.setText(selectedSticker.getDescription());
            showSticker(selectedSticker.getKeySticker());
        } else {
            try {
                File dir = new File(AppConstants.storageDir + "sticker_db/");
                if (dir.exists()) {
                    // The folder listing is indexed by position. For example, position 2 picks the
                    // third entry, and that entry's file name is used as the pack key. Whether
                    // index 2 is the same entry every time depends on the listing order, which
                    // File.listFiles does not guarantee. A null listing or an index out of range
                    // is caught and printed, leaving the page empty.
                    File file = dir.listFiles()[position];
                    if (file.exists()) {
                        showSticker(file.getName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void showSticker(String keySticker) {
        // check exist file
        File file = new File(AppConstants.storageDir + "sticker_db/" + keySticker);
        if (file.exists()) {
            downloader.loadStickers(file.getAbsolutePath());
        } else {
            // show layout download
            linearDownload.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initListeners() {
        ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getTextColor(), new TextView[]{txtName, txtDownload, txtNameDes});
        // An external theme takes its colours from ThemeManager and gets a rounded window-coloured
        // box with radius 16. Other themes use the fixed drawable.
        if (ThemeManager.getInstance().getThemeId().equals(AppConstants.EXTERNAL_THEME_ID)) {
            linearShowDownload.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
            recyclerView.setBackgroundColor(ThemeManager.getInstance().getBackgroundColor());
            ThemeManager.getInstance().setRoundedBackground(linearDownload, ThemeManager.getInstance().getWindowColor(), 16);
        } else {
            ThemeManager.getInstance().setBackgroundResources(R.drawable.custom_background_tranparent_os13, new View[]{linearDownload});
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_icon;
    }

    @Override
    public void initViews() {
        // An existing downloader is kept across view rebuilds and only reattached.
        if (downloader == null) {
            downloader = new StickerDownloader(AppController.getInstance().getDataManager());
        }
        downloader.attachView(this);
    }

    @Override
    public void releaseResources() {
        // The null check covers a release that happens before initViews has run.
        if (downloader != null) {
            downloader.detachView();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linear_download:
                // When permission is missing, checkPermissions raises the request and returns
                // false. The button stays as it is and the user must tap again after granting. On
                // success the icon is swapped for the progress bar until one of the callbacks
                // arrives.
                if (!downloader.checkPermissions(activity)) return;
                imgDownload.setVisibility(View.GONE);
                imgProgress.setVisibility(View.VISIBLE);
                txtDownload.setText(getResources().getString(R.string.please_wait));
                downloader.downloadSticker(selectedSticker);
                break;
        }
    }

    /**
     * The picker receives both the sticker file path and the key of the pack it came from.
     */
    public interface StickerPickListener {
        void onStickerPicked(String stickerPath, String keySticker);
    }
}
