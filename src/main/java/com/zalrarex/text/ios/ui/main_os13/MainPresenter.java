/*
 * Does MainActivity's data and permission work on a MessageQueries data manager and reports back
 * through MainView. syncData performs the first full import: conversations replace what
 * MessageRepository held, messages are saved, and then KEY_CHECK_OLD_VERSION is set, which
 * MainActivity checks before syncing again. loadLocalData refreshes the repository later without
 * touching the view. Permission requests use code 124, the code MainActivity's result handler
 * matches. setupBlurLock ties the numeric app lock to the stored password.
 */
package com.zalrarex.text.ios.ui.main_os13;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;

import com.zalrarex.text.ios.data_os13.MessageQueries;
import com.zalrarex.text.ios.data_os13.MessageRepository;
import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.model.Message;
import com.zalrarex.text.ios.model.ThemeConfig;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.ui.BasePresenter;
import com.zalrarex.text.ios.utils.font.FontUtils;
import com.zalrarex.text.ios.utils.permission.PermissionHelper;
import com.nightonke.blurlockview.BlurLockView;
import com.wiser.up.smartsms.R;

import io.reactivex.SingleObserver;

import java.util.ArrayList;

public class MainPresenter extends BasePresenter<MainView> {

    MainPresenter(MessageQueries dataManager) {
        super(dataManager);
    }

    private void onPermissionDialogOk(Activity activity, DialogInterface dialog, int which) {
        requestPermissions(activity, getRequiredPermissions(), 124);
        dialog.dismiss();
    }

    /**
     * Neither subscription is added to compositeDisposable and errors are dropped. The results
     * touch only MessageRepository and never call getView().
     */
    void loadLocalData(Activity activity) {
        dataManager.observeConversations(activity)
                .subscribe(new SingleObserver<ArrayList<Conversation>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSuccess(ArrayList<Conversation> conversations) {
                        // This path merges through updateConversations, whereas syncData clears
                        // the repository and inserts.
                        if (conversations != null) MessageRepository.updateConversations(conversations);
                    }
                });

        dataManager.observeMessages(activity)
                .subscribe(new SingleObserver<ArrayList<Message>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onSuccess(ArrayList<Message> messages) {
                        if (messages != null) MessageRepository.insertMessagesAsync(messages);
                    }
                });
    }

    // Xiaomi devices use their own permission screen instead of the runtime dialog
    void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            PermissionHelper.openAppSettings(activity);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * The two Singles run independently. The spinner hides when conversations arrive or fail, and
     * the flag is set only when messages are saved, so a failed message load leaves the flag false
     * and the next loadDataIfNeeded syncs again.
     */
    void syncData(Context context) {
        dataManager.observeConversations(context)
                .subscribe(new SingleObserver<ArrayList<Conversation>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the text of the Throwable is shown and the progress bar hidden.
                        getView().showSnackbar(e.toString());
                        getView().hideProgress();
                    }

                    @Override
                    public void onSuccess(ArrayList<Conversation> conversations) {
                        // The repository is cleared before inserting, so a repeated sync does not
                        // duplicate conversations.
                        MessageRepository.clearConversations();
                        MessageRepository.insertConversations(conversations);
                        getView().hideProgress();
                    }
                });

        dataManager.observeMessages(context)
                .subscribe(new SingleObserver<ArrayList<Message>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        getView().showSnackbar(e.toString());
                    }

                    @Override
                    public void onSuccess(ArrayList<Message> messages) {
                        MessageRepository.saveMessages(messages, true);
                        SharedPrefs.getInstance(context).putBoolean("KEY_CHECK_OLD_VERSION", true);
                    }
                });
    }

    void setupBlurLock(BlurLockView blurLock, Context context, ImageView imageView) {
        final String password = SharedPrefs.getInstance(context).getString("PASSWORD_LOCK_APP", "");
        // An empty stored password hides the lock even when key_lock_app is true.
        if (!password.isEmpty()) {
            imageView.setBackgroundResource(R.drawable.bg_message_os13);
            blurLock.setType(com.nightonke.blurlockview.a_2.NUMBER, true);
            blurLock.setTitle(context.getString(R.string.enter_password));
            blurLock.setLeftButton("");
            blurLock.setRightButton(context.getString(R.string.cancel));
            blurLock.setTypeface(FontUtils.getTypeface(context, "ios_11_medium.ttf"));
            // The typed input is compared with the stored string. A stored password of a length
            // other than 6 can therefore never match.
            blurLock.setPasswordLength(6);
            blurLock.setCorrectPassword(password);
            blurLock.setOnPasswordInputListener((String input) -> {
                if (password.equals(input)) {
                    // The lock and its blurred image are hidden 500 ms after a correct entry. The
                    // Handler is bound to the calling thread's looper.
                    new Handler().postDelayed(() -> {
                        imageView.setVisibility(View.GONE);
                        blurLock.setVisibility(View.GONE);
                    }, 500);
                } else {
                    getView().showToast(R.string.pass_incorrect);
                    blurLock.a();
                }
            });
        } else {
            blurLock.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Tapping OK requests the permissions again with code 124. Each refusal therefore brings this
     * dialog back until everything is granted.
     */
    void showPermissionRationale(Activity activity) {
        new android.support.v7.app.AlertDialog.Builder(activity).setMessage(activity.getResources()
                .getString(R.string.no_request_permissions))
                .setPositiveButton(activity.getString(R.string.ok), (dialog, which) -> onPermissionDialogOk(activity, dialog, which))
                .create()
                .show();
    }

    void loadTheme(Context context) {
        dataManager.observeThemeModel(context)
                .subscribe(new SingleObserver<ThemeConfig>() {
                    @Override
                    public void onSuccess(ThemeConfig themeConfig) {
                        getView().applyTheme(themeConfig);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed theme load still calls applyTheme, with null, so the first
                        // fragment is shown anyway.
                        getView().applyTheme(null);
                    }
                });
    }

    /**
     * The same seven permissions are used for the first request and for every retry from the
     * rationale dialog.
     */
    String[] getRequiredPermissions() {
        String[] permissions = new String[7];
        permissions[0] = Manifest.permission.READ_SMS;
        permissions[1] = Manifest.permission.SEND_SMS;
        permissions[2] = Manifest.permission.RECEIVE_SMS;
        permissions[3] = Manifest.permission.RECEIVE_MMS;
        permissions[4] = Manifest.permission.GET_ACCOUNTS;
        permissions[5] = Manifest.permission.READ_CONTACTS;
        permissions[6] = Manifest.permission.READ_PHONE_STATE;
        return permissions;
    }
}
