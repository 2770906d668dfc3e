package com.zalrarex.text.ios.ui.sticker_os13;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.aws.AwsHelper;
import com.zalrarex.text.ios.data_os13.MessageQueries;
import com.zalrarex.text.ios.data_os13.dynamodb.StickerOnline;
import com.zalrarex.text.ios.ui.BasePresenter;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;

/**
 * Presenter that fetches a sticker archive, unpacks it into sticker_db and reports the resulting
 * file paths to the attached StickerListener.
 */
public class StickerDownloader extends BasePresenter<StickerListener> {
    StickerDownloader(MessageQueries dataManager) {
        super(dataManager);
    }

    private void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Below API 23, storage permissions are granted at install, so the check passes there
     * regardless.
     */
    private boolean hasStoragePermissions(Context context) {
        return (android.support.v4.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                && android.support.v4.content.ContextCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * download sticker
     *
     */

    void downloadSticker(StickerOnline sticker) {
        // The archive is unpacked into sticker_db itself, so it must contain a folder named after
        // the key; that folder exists only once unpacked, so a failed download is offered again.
        final File stickerDir = new File(AppConstants.storageDir + "sticker_db/" + sticker.getKeySticker());

        // calling download method from AwsHelper
        final File zipFile = new File(AppConstants.storageDir + sticker.getKeyDownload());
        AwsHelper.getInstance().getTransferUtility(AppController.getAppContext())
                .download(sticker.getKeyDownload(), zipFile)
                .setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        // Completion unpacks the archive; a failed or cancelled transfer is reported
                        // to the page so the pack can be downloaded again. Progress is ignored.
                        if (state == TransferState.FAILED || state == TransferState.CANCELED) {
                            if (getView() != null) getView().onDownloadFailed();
                        } else if (state == TransferState.COMPLETED) {
                            // unzip file
                            dataManager.observeExtract(zipFile.getAbsolutePath(), AppConstants.storageDir + "sticker_db/")
                                    .subscribe(new SingleObserver<Boolean>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onSuccess(Boolean unzipped) {
                                            // A false result skips loading, so the page keeps its
                                            // download layout.
                                            if (unzipped) {
                                                loadStickers(stickerDir.getAbsolutePath());
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            // A corrupt archive may have unpacked part of the pack; that part goes, so the
                                            // pack is offered again.
                                            File[] unpacked = stickerDir.listFiles();
                                            if (unpacked != null) for (File f : unpacked) f.delete();
                                            stickerDir.delete();
                                            if (getView() != null) getView().onDownloadFailed();
                                        }
                                    });

                        }

                    }

                    @Override
                    public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        // The transfer then turns FAILED, which onStateChanged reports.
                    }
                });
    }

    /**
     * Loads the sticker file paths in the given folder and shows them.
     */

    void loadStickers(String path) {
        // The subscription is added to compositeDisposable. An exception thrown while handing the
        // paths to the view is caught and printed.
        dataManager.observeFilePaths(path).subscribe(new SingleObserver<ArrayList<String>>() {
            @Override
            public void onSubscribe(Disposable d) {
                compositeDisposable.add(d);
            }

            @Override
            public void onSuccess(ArrayList<String> paths) {
                try {
                    getView().onStickersLoaded(paths);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {

            }


        });
    }

    /**
     * <p>Checks if the activity has permission to read and write external storage or else requests the
     * permissions. The request will be handled asynchronously in the Activity's
     * onRequestPermissionsResult</p>
     *
     */
    boolean checkPermissions(Activity activity) {
        // Returns false right after raising the request. The result arrives in the activity's
        // onRequestPermissionsResult with request code 123 (124 is MainActivity's SMS request).
        if (!hasStoragePermissions(activity)) {
            requestPermissions(activity, this.getStoragePermissions(), 123);
            return false;
        } else {
            return true;
        }
    }

    String[] getStoragePermissions() {
        return new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }
}
