/*
 * Full-screen viewer for one MMS attachment. onCreate binds the views, then loadImage finds the
 * message from the ids in the intent extras and shows it as a GIF, as a zoomable image loaded from
 * its link, or as a bitmap decoded from its stored bytes. The Done button closes the screen. The
 * share button passes the bitmap or the link to ShareController, which opens the share dialog. The
 * presenter is attached in loadImage and detached in onDestroy, and if loading throws, the
 * activity finishes.
 */
package com.zalrarex.text.ios.ui.showimage_os13;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.data_os13.MessageRepository;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.model.Message;
import com.zalrarex.text.ios.utils.DimensionUtils;
import com.zalrarex.text.ios.utils.ImageUtils;
import com.zalrarex.text.ios.utils.KeyboardUtils;
import com.wiser.up.smartsms.R;

import pl.droidsonroids.gif.GifImageView;

public class ShowImageActivityOS13 extends AppCompatActivity implements View.OnClickListener, ShowImageView {

    /**
     * The folder ShareController empties and writes shared images into. The trailing slash lets
     * callers append a file name directly.
     */
    public static final String imageDirectory = Environment.getExternalStorageDirectory() + "/Image iMessage/";

    @BindView(R.id.txt_done)
    TextView txtDone;
    @BindView(R.id.img_show_image)
    PhotoView imgShowImage;
    @BindView(R.id.img_share)
    ImageView imgShare;
    @BindView(R.id.img_gif)
    GifImageView imgGif;
    private ShareController presenter;
    /**
     * Set only when a type 5 message has no link and is decoded from its bytes. Otherwise it stays
     * null.
     */
    private Bitmap bitmap;
    private String sender;
    private Message message;

    private void applyDefaultTheme() {
        try {
            // Only the theme named 001$default_theme gets light status and navigation bars. Other
            // themes keep the window's own settings.
            if (ThemeManager.getInstance().getThemeName().equals("001$default_theme")) {
                DimensionUtils.with(this).setStatusBarLight(true).setNavigationBarLight(true).setFullScreen(true).apply();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initClickListeners() {
        txtDone.setOnClickListener(this);
        imgShare.setOnClickListener(this);

    }

    private void loadImage() {
        // The presenter is created once and reused if loadImage runs again.
        if (presenter == null) {
            presenter = new ShareController(AppController.getInstance().getDataManager());
        }
        presenter.attachView(this);
        try {
            // Missing extras default to 0. If the lookup yields null, the first getter call throws
            // and the catch below finishes the activity.
            final long smsID = getIntent().getLongExtra("KEY_SMS_ID", 0);
            final long threadID = getIntent().getLongExtra("KEY_THREAD_ID", 0);
            message = MessageRepository.findMmsMessage(smsID, threadID);
            // the sender field holds the MIME type of the attachment
            sender = message.getSender();
            // A type 1 message with a link and a MIME type picks its view by MIME type. A type
            // outside the listed ones leaves both views as the layout set them.
            if ((message.getTypeMMS() == 1 &&
                    message.getLinkMMS() != null && message.getSender() != null &&
                    !message.getLinkMMS().isEmpty() && !message.getSender().isEmpty())) {
                if ("image/gif".equals(sender)) {
                    imgShowImage.setVisibility(View.GONE);
                    // GIFs play in the GifImageView while the PhotoView is hidden.
                    imgGif.setImageURI(Uri.parse(message.getLinkMMS()));
                } else if ("image/jpeg".equals(sender) || "image/bmp".equals(sender) || "image/jpg".equals(sender) || "image/png".equals(sender)) {
                    imgShowImage.setVisibility(View.VISIBLE);
                    // DiskCacheStrategy.SOURCE keeps the fetched original on disk, so reopening
                    // the same link can skip fetching it again.
                    Glide.with(this).load(message.getLinkMMS()).asBitmap().crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imgShowImage);
                }
            } else if (message.getTypeMMS() == 5) {
                if (message.getLinkMMS() == null || message.getLinkMMS().isEmpty()) {
                    if (message.getDataMMS() != null) {
                        bitmap = ImageUtils.decodeBitmap(message.getDataMMS());
                        imgShowImage.setImageBitmap(bitmap);
                    }
                } else {
                    Glide.with(this).load(message.getLinkMMS()).asBitmap().crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imgShowImage);
                }
            }
        } catch (Exception ex) {
            finish();
            ex.printStackTrace();
        }

    }

    /**
     * These BaseView callbacks are empty, so messages sent to this view through them show nothing.
     */
    @Override
    public void showSnackbar(String message) {
    }

    @Override
    public void showToast(int resourceId) {
    }

    @Override
    public void showToast(String message) {
    }

    @Override
    public void initViews() {
    }

    @Override
    public void releaseResources() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_done:
                // finishAfterTransition exists only from API 21, so older versions call finish.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                }
                break;
            case R.id.img_share:
                // On this path bitmap is still null, since only type 5 sets it. shareImage uses
                // the link whenever it is non-null.
                if (message.getTypeMMS() == 1 &&
                        message.getLinkMMS() != null && !message.getLinkMMS().isEmpty() &&
                        message.getSender() != null && !message.getSender().isEmpty()) {
                    presenter.showShareDialog(this, bitmap, message.getLinkMMS());
                } else if (message.getTypeMMS() == 1) {
                    if (bitmap == null) return;
                    presenter.showShareDialog(this, bitmap, null);
                } else if (message.getTypeMMS() == 5) {
                    // A photo held only as bytes is shared from the decoded bitmap.
                    presenter.showShareDialog(this, bitmap, message.getLinkMMS() == null || message.getLinkMMS().isEmpty() ? null : message.getLinkMMS());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout is set to draw behind the system bars with stable insets before the content view
        // is set.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        KeyboardUtils.applyTheme(getTheme());
        setContentView(R.layout.activity_show_image_message);
        ButterKnife.bind(this);
        // loadImage attaches the presenter that the share click later uses.
        loadImage();
        applyDefaultTheme();
        initClickListeners();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // This detach pairs with attachView in loadImage.
            presenter.detachView();
        }
        super.onDestroy();
    }
}
