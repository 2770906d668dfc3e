/*
 * Conversation-screen presenter that sends text, sticker, photo and audio messages either over the
 * network (an FCM push, with media first uploaded to S3) or through the SIM, and keeps the local
 * message store, conversation previews and the unread launcher badge in step. It also loads
 * stickers from a cache, a DynamoDB scan or a local folder, and loads gallery images. It asks for
 * storage and record permissions and opens the SIM, recorder, image-viewer and reaction dialogs.
 * Results go back through getView(), and Rx subscriptions are collected in compositeDisposable.
 * The floating "sent bubble" animation shares pendingAnimationCount between two posted callbacks
 * and starts only after both views have been laid out.
 */
package com.zalrarex.text.ios.ui.message_os13;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBScanExpression;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.PaginatedScanList;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.aws.AwsHelper;
import com.zalrarex.text.ios.data_os13.MessageRepository;
import com.zalrarex.text.ios.data_os13.MessageQueries;
import com.zalrarex.text.ios.data_os13.dynamodb.StickerOnline;
import com.zalrarex.text.ios.dialog_os13.CustomDialogSimOS13;
import com.zalrarex.text.ios.dialog_os13.LikeItemDialogOS13;
import com.zalrarex.text.ios.dialog_os13.RecorderDialog;
import com.zalrarex.text.ios.messaging.FcmSender;
import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.model.GalleryItem;
import com.zalrarex.text.ios.model.Message;
import com.zalrarex.text.ios.model.SelectableConversation;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.ui.BasePresenter;
import com.zalrarex.text.ios.ui.message_os13.sms.SmsSender;
import com.zalrarex.text.ios.ui.showimage_os13.ShowImageActivityOS13;
import com.zalrarex.text.ios.utils.AlertManager;
import com.zalrarex.text.ios.utils.ArchiveExtractor;
import com.zalrarex.text.ios.utils.DimensionUtils;
import com.zalrarex.text.ios.utils.ImageUtils;
import com.zalrarex.text.ios.utils.NetworkUtils;
import com.zalrarex.text.ios.widget.AppleEditText;
import com.zalrarex.text.ios.widget.AppleTextView;
import com.zalrarex.text.ios.widget.view.MessageView;
import com.intuit.sdp.R;
import com.klinker.android.send_message.Utils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Relies on the inherited dataManager and compositeDisposable, and on getView() for every UI
 * update. Callers are expected to invoke the methods on the UI thread, because most of them touch
 * views directly.
 */
public class MessagePresenter extends BasePresenter<MessageFragmentListener> {
    /**
     * Counts how many of the two floating views have run their posted layout callback.
     * showFloatingViews resets it to 0, and the bubble animation starts when it reaches 2.
     */
    private int pendingAnimationCount = 0;

    /**
     * Enables or disables the send control from a local broadcast carrying a boolean online flag.
     */
    private BroadcastReceiver onlineStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards against a null action, because a switch on a null String throws
            // NullPointerException.
            if (intent != null && intent.getAction() != null) {
                String action = intent.getAction();

                switch (action) {
                    case "check_user_online":
                        // A broadcast without the extra counts as offline and disables sending.
                        boolean status = intent.getBooleanExtra("KEY_CHECK_USER_ONLINE", false);
                        getView().setSendEnabled(status);
                        break;
                }
            }
        }
    };

    /**
     * The MessageQueries instance becomes the inherited dataManager, which the sticker and gallery
     * loads read from.
     */
    MessagePresenter(MessageQueries dataManager) {
        super(dataManager);
    }

    /**
     * Listens on the app-local bus only, for the single action handled in the receiver. Each
     * registration needs a matching unregisterOnlineReceiver so the receiver does not keep the
     * presenter reachable.
     */
    void registerOnlineReceiver(Context context) {
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(onlineStatusReceiver, new IntentFilter("check_user_online"));
    }

    void unregisterOnlineReceiver(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(onlineStatusReceiver);
    }

    /**
     * Target of the SIM dialog's selection callback in showSimDialog.
     */
    private void onSimSelected(int simSlot) {
        getView().showSelectedSim(simSlot);
    }

    private void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Shows stickers from the data source's cache when it has any. Otherwise it scans DynamoDB off
     * the main thread, shows the result on the UI thread and then caches it. An empty cached list
     * counts as missing, so the next call scans again.
     */
    void loadStickers(FragmentActivity activity) {
        List<StickerOnline> items = dataManager.getDataSource().getStickers();
        if (items == null || items.size() == 0) {
            // The scan runs on a fresh thread and there is no observeOn, so the observer's
            // callbacks arrive on that thread. That is why onSuccess hops to the UI thread before
            // touching the view.
            Single.fromCallable((Callable<PaginatedScanList<StickerOnline>>) () -> loadStickersFromCloud())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .subscribe(new SingleObserver<List<StickerOnline>>() {
                        private void updateStickers(List<StickerOnline> stickerOnlineList) {
                            // The view is updated before the cache. If showStickerFiles throws,
                            // setStickers is skipped and the next loadStickers call scans the
                            // cloud again.
                            try {
                                getView().showStickerFiles(stickerOnlineList, stickerOnlineList.size(), true, null);
                                dataManager.getDataSource().setStickers(stickerOnlineList);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                            // Tracked with the presenter's other subscriptions so it can be
                            // disposed together with them.
                            compositeDisposable.add(disposable);
                        }

                        @Override
                        public void onSuccess(List<StickerOnline> stickerOnlineList) {
                            // A null result is dropped. An empty list is still shown and cached.
                            if (stickerOnlineList != null) {
                                activity.runOnUiThread(() -> updateStickers(stickerOnlineList));
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures are only printed, and the view keeps whatever sticker state
                            // it had.
                            e.printStackTrace();
                        }
                    });
        } else {
            // The cached path runs synchronously on the caller's thread, with the same flag and a
            // null file array, as the cloud path.
            getView().showStickerFiles(items, items.size(), true, null);
        }
    }

    /**
     * Select one sticker from file path
     *
     * @param path File path
     */
    void selectStickerFromPath(String path) {
        try {
            // Expects "file key" separated by a single space, the form sendStickerMessage builds.
            // For example, "/s/a.png k1" gives the file "/s/a.png" and the key "k1". A path
            // without a space makes parts[1] throw, which the catch below absorbs, so nothing is
            // selected.
            String[] parts = null;
            List<StickerOnline> values = dataManager.getDataSource().getStickers();

            if (path != null && !path.equals("") && values != null) {
                parts = path.split(" ");
                File file = new File(parts[0]);
                String keySticker = parts[1];

                // A tab is selected only when the sticker file is not on disk and a key is
                // present.
                if (!file.exists() && keySticker != null && !keySticker.equals("")) {
                    int pos = 0;
                    for (int i = 0; i < values.size(); i++) {

                        // Uses a substring match, not equality, and the first hit wins. With the
                        // keys ["ab", "k1"] and the key "k1_x", index 1 matches. With ["k", "k1"],
                        // index 0 matches first.
                        if (keySticker.contains(values.get(i).getKeySticker())) {
                            pos = i;
                            break;
                        }
                    }
                    // Tabs are offset by one from the sticker list. When no key matches, pos stays
                    // 0 and tab 1 is selected, the same as a match on the first sticker.
                    getView().selectTab(pos + 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The millisecond clock supplies the message date and, on the network path, its id. Two sends
     * within the same millisecond therefore share an id.
     */
    void sendMessage(String body, String phone, long threadId, Context context, boolean isNewThread, boolean isSticker, boolean isEnableMms) {
        Message message = new Message();
        long id = System.currentTimeMillis();
        message.setDate(id);
        message.setBody(body);
        message.setImage(false);
        message.setThreadId(threadId);

        // Network plus MMS sends through FCM with a typeMMS of 8 or 4, and stores the message
        // locally. Without that, the message goes through SmsSender, but only when isSticker is
        // false.
        if (NetworkUtils.isNetworkAvailable(context) && isEnableMms) {
            // The id is set only on the network branch. The SIM branch leaves it at the Message
            // default.
            message.setId(id);
            if (isSticker) {
                message.setTypeMMS(8);
            } else {
                message.setTypeMMS(4);
            }
            // The push is sent before the local record is written, so a failure while saving does
            // not stop delivery.
            FcmSender.getInstance().sendMessage(phone, message);
            // isNewThread is true when the thread id was just created, so a new conversation row
            // is written. Otherwise the existing conversation's preview is updated.
            if (!isNewThread) {
                saveOutgoingMessage(message, context);
            } else {
                saveOutgoingSms(message, context, phone);
            }
        } else if (!isSticker) {
            // typeMMS 0 with type 4 marks a plain outgoing text. This branch writes no local
            // record or preview, and leaves that to SmsSender.
            message.setTypeMMS(0);
            message.setType(4);
            SmsSender.getInstance().sendSms(message, phone, context);
        }
    }

    /**
     * Send a sticker message whose body is {@code body} and {@code stickerKey} joined by a space
     *
     * @param phone       Phone number of recipient
     * @param threadId    Thread id
     * @param isNewThread Is new thread
     * @param isEnableMms Is enable mms message
     */
    void sendStickerMessage(String body, String stickerKey, String phone, long threadId, Context context, boolean isNewThread, boolean isEnableMms) {
        body += " " + stickerKey;
        // isNewThread is passed on and isSticker is fixed to true. That means the FCM path tags the
        // message as typeMMS 8, so the conversation shows the sticker label.
        sendMessage(body, phone, threadId, context, isNewThread, true, isEnableMms);
    }

    /**
     * Sends the same sticker to each recipient. A thread id of 0 means no thread exists yet, so
     * one is created or looked up and flagged as new. The view jumps to that thread only when
     * there is exactly one recipient.
     */
    void sendStickerToRecipients(String body, String stickerKey, Map<String, Long> recipients, Context context) {
        String phone;
        long threadId;

        for (String recipient : recipients.keySet()) {
            phone = recipient;
            // Each map value must be non-null, because unboxing a null Long throws
            // NullPointerException.
            threadId = recipients.get(phone);
            boolean isNewThread = false;

            if (threadId == 0) {
                threadId = Utils.getOrCreateThreadId(context, phone);
                isNewThread = true;
                if (recipients.size() == 1) {
                    getView().showThread(threadId, recipient);
                }
            }

            // isEnableMms is always true here, so only the network check decides between FCM and
            // SmsSender.
            sendStickerMessage(body, stickerKey, phone, threadId, context, isNewThread, true);
        }
    }

    /**
     * Text counterpart of sendStickerToRecipients. An exception from any recipient ends the loop,
     * so the recipients after it are not sent to, and the error is only printed.
     */
    void sendToGroup(String body, Map<String, Long> recipients, Context context, boolean isEnableMms) {
        try {
            String phone;
            long threadId;

            for (String recipient : recipients.keySet()) {
                phone = recipient;
                threadId = recipients.get(phone);
                boolean isNewThread = false;

                if (threadId == 0) {
                    threadId = Utils.getOrCreateThreadId(context, phone);
                    isNewThread = true;

                    if (recipients.size() == 1) {
                        getView().showThread(threadId, recipient);
                    }
                }

                sendMessage(body, phone, threadId, context, isNewThread, false, isEnableMms);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when getReadStatus returns 0. It lowers the stored unread counter by one, never
     * below zero, and mirrors it on the launcher badge. For example, a count of 3 becomes 2 and
     * shows 2, while a count of 1 becomes 0 and the badge is removed.
     */
    void markMessageRead(FragmentActivity activity, long threadId) {
        int readStatus = MessageRepository.getReadStatus(threadId);

        if (readStatus == 0) {
            int number = SharedPrefs.getInstance(activity).getInt("count_not_read", 0);

            if (number > 0) {
                number--;
                SharedPrefs.getInstance(activity).putInt("count_not_read", number);
                if (number == 0) {
                    ShortcutBadger.removeCount(activity);
                } else {
                    ShortcutBadger.applyCount(activity, number);
                }
            }

            // The badge is lowered before this check, so an already-read thread whose status is 0
            // still reduces the counter by one.
            if (MessageRepository.isThreadRead(threadId)) {
                return;
            }
            MessageRepository.markThreadAsRead(threadId);

            // Marks the thread read in local storage first, then schedules the same for the
            // provider through MessageQueries.
            MessageQueries.scheduleMarkRead(activity, threadId);
        }
    }

    /**
     * Saves an FCM-sent message to an existing thread. Its preview shows the body for typeMMS 4
     * and the sticker label for 8. Any other typeMMS saves the message but leaves the preview
     * unchanged.
     */
    private void saveOutgoingMessage(Message message, Context context) {
        message.setType(4);
        MessageRepository.saveMmsMessage(message);
        if (message.getTypeMMS() == 4) {
            MessageRepository.updateConversation(message.getThreadId(),
                    message.getBody(), message.getDate(), 1);
        } else if (message.getTypeMMS() == 8) {
            MessageRepository.updateConversation(message.getThreadId(),
                    context.getString(com.wiser.up.smartsms.R.string.sticker), message.getDate(), 1);
        }
    }

    /**
     * For a newly created thread, this saves the message and writes a fresh conversation row
     * instead of updating one. The preview is the sticker label when typeMMS is 8, otherwise the
     * body.
     */
    private void saveOutgoingSms(Message message, Context context, String phone) {
        message.setType(4);
        MessageRepository.saveMmsMessage(message);

        Conversation conversation = new Conversation();
        conversation.setThreadId(message.getThreadId());

        if (message.getTypeMMS() == 8) {
            conversation.setBody(context.getString(com.wiser.up.smartsms.R.string.sticker));
        } else {
            conversation.setBody(message.getBody());
        }

        conversation.setNumberPhone(phone);
        conversation.setRead(0);
        conversation.setDate(message.getDate());
        conversation.setHasAttach(1);

        MessageRepository.saveConversation(conversation);
    }

    /**
     * Media counterpart of the recipient loops above. It creates missing threads but does not
     * track whether a thread is new, because sendMedia updates the preview itself on the network
     * path.
     */
    void sendMediaToRecipients(boolean isImage, Map<String, Long> numbers, FragmentActivity activity, Bitmap bitmap, Uri data, boolean isEnableMms, boolean isCompleteSms) {
        for (String key : numbers.keySet()) {
            long threadId = numbers.get(key);

            if (threadId == 0) {
                threadId = Utils.getOrCreateThreadId(activity, key);
                if (numbers.size() == 1) {
                    getView().showThread(threadId, key);
                }
            }

            sendMedia(isImage, key, threadId, activity, bitmap, data, isEnableMms, isCompleteSms);
        }
    }

    /**
     * Chooses the network path (typeMMS 5 for an image, 6 for audio, with upload and push) or the
     * SIM path (1 or 2, with the bytes embedded in the message).
     */
    void sendMedia(boolean isImage, String phone, long threadId, FragmentActivity activity, Bitmap bitmap, Uri data, boolean isEnableMms, boolean isCompleteSms) {
        Message message = new Message();

        long id = System.currentTimeMillis();
        message.setDate(id);
        message.setImage(isImage);
        message.setThreadId(threadId);
        message.setId(id);

        // The network check uses the application context, while everything else here uses the
        // activity.
        if (NetworkUtils.isNetworkAvailable(AppController.getAppContext()) && isEnableMms) {
            message.setTypeMMS(isImage ? 5 : 6);
            sendMediaMessage(message, phone, activity, data, bitmap, isCompleteSms);
        } else {
            // Without mobile data the user gets a toast, but the SIM send below is still
            // attempted.
            if (!NetworkUtils.isMobileDataEnabled(activity)) {
                getView().showToast(com.wiser.up.smartsms.R.string.not_mobile_data);
            }
            if (isImage) {
                message.setTypeMMS(1);
                // A null bitmap, or audio bytes that cannot be read, leave dataMMS unset, and the
                // message is still handed to the SIM sender.
                if (bitmap != null) {
                    message.setDataMMS(ImageUtils.toBytes(bitmap));
                }
            } else {
                message.setTypeMMS(2);
                byte[] body = readUriBytes(data, activity);
                if (body != null) {
                    message.setDataMMS(body);
                }
            }

            SmsSender.getInstance().sendViaSim(message, phone, activity);
        }
    }

    /**
     * Take bytes from data uri
     *
     * @param data     Uri need take bytes
     * @param activity Content resolver
     * @return The bytes uri in array
     */
    private byte[] readUriBytes(Uri data, FragmentActivity activity) {
        try {
            // Any failure, such as a missing or unreadable Uri, is printed and returns null.
            return ImageUtils.readBytes(activity.getContentResolver().openInputStream(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Updates the preview right away. It then makes a local copy named after the message id, saves
     * the message with that file as its link and uploads the file to S3. When the upload
     * completes, the push goes out with the object key as its body. If no local copy is produced,
     * only the preview changes.
     */
    private void sendMediaMessage(Message message, String phone, FragmentActivity activity, Uri data, Bitmap content, boolean isCompleteSms) {
        message.setType(4);
        message.setBody("");

        // typeMMS 5 gets the photo label. Every other type, 6 here, gets the sound label.
        String text = activity.getString(message.getTypeMMS() == 5 ? com.wiser.up.smartsms.R.string.you_send_photo : com.wiser.up.smartsms.R.string.you_send_sound);
        MessageRepository.updateConversation(message.getThreadId(), text, message.getDate(), 1);

        try {
            String path = null;
            // When isCompleteSms is false, the Uri is resolved to a file: images are compressed
            // into a jpg and audio is converted to wav. When it is true, the given bitmap is saved
            // as a jpg and the Uri is ignored.
            if (!isCompleteSms) {
                String sourcePath = ArchiveExtractor.resolveFilePath(data);

                if (sourcePath != null) {
                    if (message.getTypeMMS() == 5) {
                        File folder = new File(AppConstants.IMAGE_DIR);
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        // With id 42 the copy is IMAGE_DIR/42.jpg. Audio follows the same pattern
                        // with .wav in AUDIO_DIR.
                        File image = new File(folder, message.getId() + ".jpg");
                        path = image.getAbsolutePath();
                        ImageUtils.compressImageFile(new File(sourcePath), path);
                    } else {
                        File folder = new File(AppConstants.AUDIO_DIR);
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        File audio = new File(folder, message.getId() + ".wav");
                        path = audio.getAbsolutePath();
                        ArchiveExtractor.convertToWav(sourcePath, path);
                    }
                }
            } else {
                if (content != null) {

                    File folder = new File(AppConstants.IMAGE_DIR);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    File image = new File(folder, message.getId() + ".jpg");
                    path = image.getAbsolutePath();
                    ImageUtils.saveBitmap(content, path);
                }
            }

            // path is assigned before the compress, convert or save call. If that call throws, the
            // catch skips saving and uploading.
            if (path != null) {
                File file = new File(path);
                message.setLinkMMS(path);
                MessageRepository.saveMmsMessage(message);

                // The key is the media prefix plus the file name. For example, an image with id 42
                // gives "photo_mms/42.jpg".
                String key = (message.getTypeMMS() == 5 ? "photo_mms/" : "record_mms/")
                        + file.getName();

                // The upload runs in the background. Only onStateChanged acts, and progress and
                // errors reported through onError are ignored.
                AwsHelper.getInstance().getTransferUtility(AppController.getAppContext()).upload(key, file)
                        .setTransferListener(new TransferListener() {
                            @Override
                            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {

                            }

                            @Override
                            public void onStateChanged(int id, TransferState transferState) {
                                // COMPLETED triggers the FCM send. A FAILED upload is sent again
                                // through the SIM, as a message the server could not deliver is.
                                if (transferState == TransferState.COMPLETED) {
                                    // The FCM message carries the S3 key instead of the empty body
                                    // it was saved with.
                                    message.setBody(key);
                                    FcmSender.getInstance().sendMessage(phone, message);
                                } else if (transferState == TransferState.FAILED) {
                                    // Resending works by id, which matches the record saved just
                                    // before the upload started.
                                    SmsSender.getInstance().resendMessage(message.getId(), AppController.getAppContext());
                                }
                            }

                            @Override
                            public void onError(int id, Exception e) {

                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Open image from sms in full screen (with transition)
     *
     * @param id       Sms's id need open
     * @param thread   Thread id
     * @param activity Launcher
     * @param view     The shared view
     */
    public void openImageViewer(long id, long thread, FragmentActivity activity, ImageView view) {
        // The viewer receives the message id and thread id as extras. The "showImage" name must
        // match the transition name of the target's shared element for the shared-element
        // animation to connect.
        Intent intent = new Intent(activity, ShowImageActivityOS13.class);

        intent.putExtra("KEY_SMS_ID", id);
        intent.putExtra("KEY_THREAD_ID", thread);

        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                activity, view, "showImage");

        activity.startActivity(intent, options.toBundle());
    }

    public void confirmDelete(long id, int typeMMS, FragmentActivity activity) {
        // Only typeMMS 0 asks for confirmation, and only a confirm deletes the local record and
        // calls deleteMessage. Other types delete the local record right away.
        if (typeMMS == 0) {
            AlertManager.confirm(activity, new AlertManager.ConfirmListener() {
                @Override
                public void onConfirm() {
                    MessageRepository.deleteMmsMessageAsync(id);
                    MessageQueries.deleteMessage(id, activity);
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            MessageRepository.deleteMmsMessageAsync(id);
        }
    }

    /**
     * && binds tighter than ||, so this reads as (read granted and write granted) or API below 23.
     * Below 23 it is always true, because permissions are granted at install time there.
     */
    private boolean checkStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M;

    }

    /**
     * Check storage permission and request it when missing
     *
     * @param activity Launcher
     * @return Has storage permission or not?
     */
    boolean ensureStoragePermission(Activity activity) {
        if (!checkStoragePermission(activity)) {
            // This returns false while the request is pending. The result arrives with request
            // code 123 (124 is MainActivity's SMS request), and the caller has to retry after the grant.
            requestPermissions(activity, requiredStoragePermissions(), 123);
            return false;
        }
        return true;
    }

    /**
     * Check has record permission
     *
     * @param context Launcher of app
     * @return Has permission to record or not?
     */
    private boolean hasRecordPermissions(FragmentActivity context) {
        // RECORD_AUDIO and read storage must be granted on every API level. Write storage is
        // waived below API 23.
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.M);
    }

    /**
     * Compress bitmap image
     *
     * @param bmp Image need compress
     * @return Image has been compress
     */
    Bitmap compressBitmap(Bitmap bmp) {
        try {
            // Any exception returns null, so callers must handle a null bitmap.
            return ImageUtils.scaleBitmap(bmp, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Add the floating views to the container and animate them once both are laid out
     *
     * @param activity   Launcher
     * @param top        The top view
     * @param labelEvent The bottom view
     * @param messages   The container
     * @param from       Where to slide in
     */
    void showFloatingViews(FragmentActivity activity, final RelativeLayout messages, final MessageView
            top, final LinearLayout messagesContainer, final AppleEditText from, final AppleTextView labelEvent) {
        // Each view is added only once. Adding a view that already has a parent would throw. The
        // view is made INVISIBLE rather than GONE, so it is still measured and its size is
        // available to the animation.
        if (messages.indexOfChild(top) < 0) {
            messages.addView(top, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            top.setVisibility(View.INVISIBLE);
        }
        if (messages.indexOfChild(labelEvent) < 0) {
            messages.addView(labelEvent, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            labelEvent.setVisibility(View.INVISIBLE);
        }

        // Reset before posting, so the count reflects only this round's two callbacks.
        pendingAnimationCount = 0;
        // Each post runs after the view's pending layout, so its width and height are known.
        // Whichever of the two callbacks runs second starts the animation, so their order does not
        // matter.
        top.post(() -> onSecondViewReady(activity, messagesContainer, from, messages, top, labelEvent));

        labelEvent.post(() -> onFirstViewReady(activity, messagesContainer, from, messages, top, labelEvent));
    }

    /**
     * Call when view is available from views has slide in animation
     */
    private void onFirstViewReady(FragmentActivity activity, LinearLayout messagesContainer, AppleEditText from, RelativeLayout to, MessageView top, AppleTextView labelEvent) {
        // Identical to onSecondViewReady. The two exist so that each posted view has its own
        // callback.
        pendingAnimationCount++;
        if (pendingAnimationCount == 2) {
            animateBubbleToInput(activity, messagesContainer, from, to, top, labelEvent);
        }
    }

    /**
     * Call when view is available from views has slide in animation
     */
    private void onSecondViewReady(FragmentActivity activity, LinearLayout messagesContainer, AppleEditText from, RelativeLayout to, MessageView top, AppleTextView labelEvent) {
        pendingAnimationCount++;
        if (pendingAnimationCount == 2) {
            animateBubbleToInput(activity, messagesContainer, from, to, top, labelEvent);
        }
    }

    /**
     * Displays a message animated from the speech bubble view to the input
     *
     * @param activity   Launcher
     * @param messages   The container
     * @param from       Where to slide in
     * @param to         Where to slide out
     * @param top        The top view
     * @param labelEvent The bottom view
     */
    private void animateBubbleToInput(final FragmentActivity activity, LinearLayout messages, AppleEditText from, final RelativeLayout to, final MessageView top, final AppleTextView labelEvent) {
        // Builds the motion path in translation coordinates. The path starts at the input field's
        // x and the container's top y, curves right along a quarter arc, then rises straight to a
        // right-aligned point above the container.
        top.setVisibility(View.VISIBLE);
        Rect bounds = new Rect();
        String message = top.getText().toString();
        top.getPaint().getTextBounds(message, 0, message.length(), bounds);

        int[] fromLocation = new int[2];
        from.getLocationOnScreen(fromLocation);

        int[] containerLocation = new int[2];
        messages.getLocationOnScreen(containerLocation);
        float fromX = fromLocation[0];
        float fromY = containerLocation[1];
        float margin = activity.getResources().getDimension(R.dimen._8sdp);
        float topBottomPadding = activity.getResources().getDimension(com.wiser.up.smartsms.R.dimen.margin_1dp);
        Path animationPath = new Path();

        float elevation = 0;
        float toY;

        // The bubble rises by its own height plus the label's height plus a small padding. For
        // example, with 100 + 30 + 2 = 132 and a container top of 1500, toY is 1368.
        elevation = top.getHeight();
        elevation += labelEvent.getHeight() + topBottomPadding;

        toY = fromY - elevation;

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Right-aligns the bubble. For example, a screen width of 1080, a bubble width of 300 and
        // a margin of 20 give toX = 760.
        float toX = metrics.widthPixels - top.getWidth() - margin;
        // Mirrors toX around fromX so that the arc's bounding box is centred on fromX. With fromX
        // 40 and toX 760, arcLeft is -680 and the box spans -680 to 760.
        float arcLeft = fromX * 2 - toX;

        // The box runs vertically from fromY down to fromY plus the input's y offset inside its
        // parent.
        float toYMarker = from.getY() + fromY;
        float fromYMarker = toYMarker - from.getY();

        // The arc starts at 90 degrees, the bottom centre, and sweeps -90 degrees
        // counter-clockwise to the right-middle point at toX. lineTo then continues straight up to
        // toY.
        animationPath.addArc(new RectF(arcLeft, fromYMarker, toX, toYMarker),
                90f, -90f);
        animationPath.lineTo(toX, toY);

        animateAlongPath(top, 300, animationPath, to, top, labelEvent);
    }

    /**
     * Animates the detail view along the provided path
     *
     * @param view   View begin animation
     * @param length Animation length
     * @param path   The animation's path
     */
    private void animateAlongPath(View view, int length, Path path, final RelativeLayout to, final MessageView top, final AppleTextView labelEvent) {
        // API 23 to 25 drive the position manually through PathMeasure and PathPositionUpdater.
        // Other levels animate translation straight from the Path and add a small scale pulse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            PathMeasure pathMeasure = new PathMeasure(path, false);
            // Animates the distance travelled along the path, from 0 to its full length. The
            // updater turns each distance into an x/y position.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
            PathPositionUpdater positionUpdater = new PathPositionUpdater(view, pathMeasure);
            valueAnimator.setInterpolator(new DecelerateInterpolator());
            valueAnimator.addUpdateListener(positionUpdater);
            valueAnimator.setDuration(length);

            // Adding the listener right after start still works, because the end callback fires on
            // a later frame, 300 ms on.
            valueAnimator.start();
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // Hides the bubble 200 ms after the motion ends. The Handler is bound to the
                    // current thread's looper, the UI thread here.
                    new Handler().postDelayed(() -> hideMessageView(top), 200);
                }
            });
        } else {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X,
                    View.TRANSLATION_Y, path);
            // Six evenly spaced keyframes keep the scale at 1 until four-fifths of the progress,
            // dip to 0.9, then return to 1 at the end.
            ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1, 1, 1, 1, 0.9f, 1);
            ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1, 1, 1, 1, 0.9f, 1);
            AnimatorSet animatorSet = new AnimatorSet();
            objectAnimator.setInterpolator(new DecelerateInterpolator());

            animatorSet.playTogether(objectAnimator, scaleUpY, scaleUpX);
            animatorSet.setDuration(length);

            animatorSet.start();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    new Handler().postDelayed(() -> hideMessageView(top), 200);
                }
            });
        }
    }

    /**
     * Hide top message view
     *
     * @param top Top message view needs hide
     */
    private void hideMessageView(MessageView top) {
        // Hides the bubble only if it is still visible, so repeated or late calls change nothing.
        if (top.getVisibility() == View.VISIBLE) {
            top.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Show messages view needs slide in before
     *
     * @param activity Launcher
     * @param view     The view needs animation
     * @param input    The input bar
     */
    void toggleSwitchWithDelay(FragmentActivity activity, RelativeLayout view, boolean isSwitch, LinearLayout input, RecyclerView sticker) {
        // Switches panels after a 300 ms delay on a Handler bound to the caller's thread.
        new Handler().postDelayed(() -> switchInputPanel(view, activity, isSwitch, input, sticker), 300);
    }

    /**
     * Switch between input panel and sticker panel
     */
    private static void switchInputPanel(RelativeLayout view, FragmentActivity activity, boolean isSwitch, LinearLayout input, RecyclerView sticker) {
        // The slide-in plays only when the container is GONE. If it is already showing, only the
        // panels swap. isSwitch false shows the sticker list, and true shows the input bar.
        if (view.getVisibility() == View.GONE) {
            view.startAnimation(AnimationUtils.loadAnimation(activity, com.wiser.up.smartsms.R.anim.slide_in_os13));
            view.setVisibility(View.VISIBLE);
        }

        if (!isSwitch) {
            input.setVisibility(View.GONE);
            sticker.setVisibility(View.VISIBLE);
        } else {
            sticker.setVisibility(View.GONE);
            input.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requested with code 123 by ensureStoragePermission.
     */
    String[] requiredStoragePermissions() {
        return new String[]{
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    /**
     * Requested with code 353 by showRecorderDialog.
     */
    String[] requiredRecordPermissions() {
        return new String[]{
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.RECORD_AUDIO
        };
    }

    /**
     * Load items into the view once storage permission is granted
     *
     * @param activity Launcher
     */
    void loadGalleryItems(FragmentActivity activity) {
        // When permission is missing, the request is started and nothing loads now, so the caller
        // must call again after the grant. Load errors are ignored.
        if (ensureStoragePermission(activity)) {
            dataManager.observeImages(activity).subscribe(new SingleObserver<ArrayList<GalleryItem>>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                    compositeDisposable.add(disposable);
                }

                @Override
                public void onSuccess(ArrayList<GalleryItem> items) {
                    getView().showImages(items);
                }

                @Override
                public void onError(Throwable e) {

                }
            });
        }
    }

    /**
     * Load sticker from sticker_db folder
     */
    void loadStickerDbFiles() {
        // At least one file shows the local sticker files with the flag set to false. An empty or
        // missing folder falls back to showStickers(null, 1).
        File db = new File(AppConstants.BASE_DIR + "sticker_db/");
        if (db.exists()) {
            File[] stickerFiles = db.listFiles();
            if (stickerFiles.length != 0) {
                getView().showStickerFiles(null, stickerFiles.length, false, stickerFiles);
            } else {
                getView().showStickers(null, 1);
            }
        } else {
            getView().showStickers(null, 1);
        }
    }

    /**
     * Show audio recording menu
     *
     * @param activity Launcher
     */
    public void showRecorderDialog(final FragmentActivity activity) {
        // Asks for permission instead of opening the dialog. After the grant the user has to
        // trigger the recorder again.
        if (!hasRecordPermissions(activity)) {
            requestPermissions(activity, requiredRecordPermissions(), 353);
        } else {
            // The dialog's finished recording path is passed to showRecordedFile.
            RecorderDialog dialog = new RecorderDialog(activity, path -> showRecordedFile(path));
            dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
            dialog.getWindow().getAttributes().windowAnimations = com.wiser.up.smartsms.R.style.animation_up;
            dialog.show();
        }
    }

    /**
     * Pass the recorded file to the view
     *
     * @param path Recorded file path
     */
    private void showRecordedFile(String path) {
        // Wraps the recording path in a file Uri and hands it to the view with the second flag set
        // to false.
        Uri data = Uri.fromFile(new File(path));
        getView().showImage(data, false);
    }

    /**
     * Builds a mapper on each call and scans the whole StickerOnline table with an empty
     * expression. The returned PaginatedScanList fetches further result pages as it is read.
     */
    private static PaginatedScanList<StickerOnline> loadStickersFromCloud() {
        return DynamoDBMapper.builder().dynamoDBClient(AwsHelper.getInstance().getMapper(AppController.getAppContext())).build()
                .scan(StickerOnline.class, new DynamoDBScanExpression());
    }

    /**
     * Show sim card select menu
     *
     * @param activity Launcher
     */
    void showSimDialog(FragmentActivity activity) {
        // The dialog's selection is forwarded to the view's showSelectedSim.
        CustomDialogSimOS13 dialog = new CustomDialogSimOS13(activity, this::onSimSelected);
        // Anchors the dialog at the bottom with a slide-up window animation. The same setup is
        // used for the recorder dialog.
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.getWindow().getAttributes().windowAnimations = com.wiser.up.smartsms.R.style.animation_up;
        dialog.show();
    }

    /**
     * Load slide in animation
     *
     * @param activity Launcher
     * @return The animation has been load
     */
    public Animation loadSlideInAnimation(FragmentActivity activity) {
        return AnimationUtils.loadAnimation(activity, com.wiser.up.smartsms.R.anim.slide_from_below_os13);
    }

    /**
     * Vibrates for 50 ms if a vibrator is available, then opens the reaction dialog at the pressed
     * view's screen x. The y is raised by the status bar and a 56sdp dimension. For example, a
     * view at y 800 with a 60 px status bar and a 150 px dimension gives y 590.
     */
    public void showLikeItemDialog(Message message, int messageAlign, View view, FragmentActivity activity, LikeItemDialogOS13.ItemActionListener actionListener) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        int[] location1 = new int[2];
        view.getLocationInWindow(location1);

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        if (vibrator != null) {
            vibrator.vibrate(50);
        }

        int y = (int) (location[1] - DimensionUtils.getStatusBarHeight(activity) - activity.getResources().getDimension(R.dimen._56sdp));
        int x = location[0];

        Point point = new Point(x, y);

        LikeItemDialogOS13 dialog = new LikeItemDialogOS13(activity, activity, point, message, messageAlign);
        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dialog.show();

        // The listener is attached after show(), so any action the dialog fires before this point
        // has no listener.
        dialog.setActionListener(actionListener);
    }

    public void deleteSelectedMessages(HashMap<Integer, SelectableConversation> selectedMessages, FragmentActivity activity) {
        // Keys are list positions, and HashMap iteration gives them in no fixed order, so
        // deletions may run in any order.
        for (Integer position : selectedMessages.keySet()) {
            SelectableConversation item = selectedMessages.get(position);
            if (item != null && item.isSelected()) {
                // Selected entries are deleted, both locally and through MessageQueries. Null and
                // unselected entries are skipped.
                MessageRepository.deleteMmsMessageAsync(item.getId());
                MessageQueries.deleteMessage(item.getId(), activity);
            }
        }
    }

    /**
     * Moves a view along a path by reading the animator's current value as a distance along the
     * path and applying the point at that distance as the view's translation.
     */
    public class PathPositionUpdater implements ValueAnimator.AnimatorUpdateListener {

        private PathMeasure pathMeasure;
        /**
         * Reused on every frame, so no array is allocated per update.
         */
        private float[] position = new float[2];
        private View view;

        public PathPositionUpdater(View view, PathMeasure pathMeasure) {
            this.view = view;
            this.pathMeasure = pathMeasure;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float animatedValue = (float) animation.getAnimatedValue();
            // getPosTan pins distances outside 0 to the path length to the nearest end. Passing
            // null skips computing the tangent.
            pathMeasure.getPosTan(animatedValue, position, null);
            view.setTranslationX(position[0]);
            view.setTranslationY(position[1]);
        }
    }
}
