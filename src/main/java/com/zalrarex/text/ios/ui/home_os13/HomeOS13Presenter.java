package com.zalrarex.text.ios.ui.home_os13;

import android.content.Context;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Telephony;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;

import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.model.SelectableConversation;
import com.zalrarex.text.ios.data_os13.MessageQueries;
import com.zalrarex.text.ios.data_os13.MessageRepository;
import com.zalrarex.text.ios.dialog_os13.AvatarDialogBlurOS13;
import com.zalrarex.text.ios.dialog_os13.CustomDialogBottomOS13;
import com.zalrarex.text.ios.utils.AlertManager;
import com.zalrarex.text.ios.ui.BasePresenter;
import com.wiser.up.smartsms.R;

import java.util.HashMap;

/**
 * Presenter for the home conversation list; it reports back through HomeOS13View.
 */
class HomeOS13Presenter extends BasePresenter<HomeOS13View> {

    HomeOS13Presenter(MessageQueries messageQueries) {
        super(messageQueries);
    }
    /**
     * Method to get confirmation to delete conversations
     *
     * @param activity       the current activity
     * @param clearAll       whether all conversations and messages are cleared
     * @param selectedItems  conversations which we are deleting, keyed by list position
     *
     */
    private void confirmDelete(final FragmentActivity activity, boolean clearAll, final HashMap<Integer, SelectableConversation> selectedItems) {

        // Runs after the user has already accepted the bottom dialog, so a delete needs two
        // confirmations.
        AlertManager.confirm(activity, new AlertManager.Callback() {
            @Override
            public void onConfirm() {
                // With clearAll the selectedItems map is ignored and every conversation and message
                // is cleared, in the provider and in the store.
                if (!clearAll) {
                    activity.runOnUiThread(() -> deleteSelectedThreads(selectedItems));
                } else {
                    activity.getContentResolver().delete(Uri.parse("content://mms-sms/conversations"), null, null);
                    MessageRepository.clearConversations();
                    MessageRepository.clearMessages();
                }
                getView().refreshList();
            }

            @Override
            public void onCancel() {
                AlertManager.dismiss(activity);
            }
        });
    }

    private void performThreadAction(Conversation conversation, int position) {
        getView().onItemAction(conversation, position);
    }

    /**
     * Method loops through the selected messages and deletes the conversation for
     * each thread id
     * @param selectedItems  conversations keyed by list position
     */
    private void deleteSelectedThreads(HashMap<Integer, SelectableConversation> selectedItems) {

        // Deselected rows stay in the map with isSelected() false, so the flag decides, not the
        // presence of a key.
        for (Integer position : selectedItems.keySet()) {
            SelectableConversation message = selectedItems.get(position);
            if (message.isSelected()) {
                deleteConversation(message.getThreadId());
            }
        }

    }

    /**
     * delete a conversation from the SMS provider and, if the app is the
     * default SMS app, from the local store as well
     *
     * @param threadId the conversation id to delete
     */
    public void deleteConversation(long threadId) {
        try {
            Uri threadUri = Uri.parse("content://mms-sms/conversations/" + threadId);
            AppController.getInstance().getContentResolver().delete(threadUri, null, null);
            String packageName = AppController.getInstance().getPackageName();
            // The local copy is removed only when this package is the default SMS app.
            if (packageName.equals(Telephony.Sms.getDefaultSmsPackage(AppController.getInstance()))) {
                MessageRepository.deleteThreadAsync(threadId);
            }
        } catch (Exception e) {
            // Any failure is only logged and the remaining threads are still attempted by the
            // caller loop.
            e.printStackTrace();
        }
    }

    /**
     * method to vibrate and show the avatar dialog popup
     */
    void showAvatarDialog(final Conversation conversation, String name, final int position, FragmentActivity activity) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assert vibrator != null;
        // A 50 ms vibration marks the long press before the dialog opens.
        vibrator.vibrate(50);

        AvatarDialogBlurOS13 avatarDialogBlur = AvatarDialogBlurOS13.newInstance(conversation);
        avatarDialogBlur.show(activity.getSupportFragmentManager(), "blur_fragment");

        avatarDialogBlur.setListener(() -> performThreadAction(conversation, position));

    }

    /**
     * Show a bottom dialog asking to confirm the deletion of conversations
     *
     * @param selectedItems conversations keyed by list position
     *
     */
    void showDeleteDialog(final HashMap<Integer, SelectableConversation> selectedItems, boolean clearAll, final FragmentActivity activity) {
        // The dialog's positive action goes through confirmDelete, which asks once more.
        CustomDialogBottomOS13 customDialogBottomOS13 = new CustomDialogBottomOS13(activity, () ->  confirmDelete(activity, clearAll, selectedItems), activity.getString(R.string.dialog_delete), activity.getString(R.string.delete));
        // Gravity and animation are set on the window before show() so they apply to the first
        // display.
        customDialogBottomOS13.getWindow().getAttributes().gravity= Gravity.BOTTOM;
        customDialogBottomOS13.getWindow().getAttributes().windowAnimations= R.style.animation_up;
        customDialogBottomOS13.show();
    }

    void deleteThreadLocally(long threadId) {
        // Only calls toggleNotification for the thread; no provider or repository delete happens
        // here.
        MessageRepository.toggleNotification(threadId);
    }
}
