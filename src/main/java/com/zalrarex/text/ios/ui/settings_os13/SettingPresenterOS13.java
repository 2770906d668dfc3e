/*
 * Presenter for the settings screen, built on BasePresenter with a MessageQueries source. It loads
 * the setting rows asynchronously and passes them to the view. It runs a bottom wheel dialog that
 * stores the send-as-SMS timer in SharedPrefs, and a bottom logout confirmation that signs out and
 * restarts the activity. A permission flow also starts here: an overlay-permission prompt whose
 * decline or launch failure leads, one second later, to checkManufacturerPermission. On matching
 * device makers that check prompts for an autostart screen until the "START_ON" flag is set.
 * Results return to the fragment with request codes 345 (overlay) and 346 (autostart).
 */
package com.zalrarex.text.ios.ui.settings_os13;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalrarex.text.ios.data_os13.MessageQueries;
import com.zalrarex.text.ios.dialog_os13.CustomDialogBottomOS13;
import com.zalrarex.text.ios.messaging.FcmSender;
import com.zalrarex.text.ios.model.SettingItem;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.ui.BasePresenter;
import com.lantouzi.wheelview.WheelView;
import com.wiser.up.smartsms.R;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class SettingPresenterOS13 extends BasePresenter<SettingViewOS13> {

    public SettingPresenterOS13(MessageQueries messageQueries) {
        super(messageQueries);
    }

    /**
     * Dismisses the prompt and sets "START_ON" before launching a vendor screen by explicit class
     * name. A failed launch is swallowed, and the flag stays set, so checkManufacturerPermission
     * stops prompting either way.
     */
    private static void openHuaweiAutoStart(Activity context, DialogInterface dialog, int which) {
        dialog.dismiss();
        SharedPrefs.getInstance(context).put("START_ON", true);
        try {
            Intent intent = new Intent();
            intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Same as the Huawei path, but starts from the fragment with request code 346 so the result
     * comes back to the fragment.
     */
    private static void openXiaomiAutoStart(Activity context, SettingFragmentOS13 settingFragment, DialogInterface dialog, int which) {
        dialog.dismiss();
        // The flag is written before the launch, so a device without this screen still never sees
        // the prompt again.
        SharedPrefs.getInstance(context).put("START_ON", true);
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            settingFragment.startActivityForResult(intent, 346);
        } catch (Exception ignored) {
        }
    }

    /**
     * Fits the View.OnClickListener shape used by the timer dialog's cancel button; the view is
     * ignored and nothing is saved.
     */
    private static void dismissDialogView(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Decline handler for the second manufacturer prompt: it only dismisses and leaves "START_ON"
     * unset, so the next check prompts again.
     */
    private static void dismissOnClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Reads the string at the wheel's selected position. Any entry other than "OFF" is parsed as
     * minutes, stored under key_time_send_as_sms and shown on the view. For example, position 3
     * holds "15", so 15 is stored and showSendTimer(15) runs.
     */
    private void onTimeSelected(WheelView wheelView, Context context, Dialog dialog, View view) {
        if (!wheelView.getItems().get(wheelView.getSelectedPosition()).equals("OFF")) {
            int time = Integer.parseInt(wheelView.getItems().get(wheelView.getSelectedPosition()));
            SharedPrefs.getInstance(context).put("key_time_send_as_sms", time);
            if (time != 0) {
                getView().showSendTimer(time);
            }

        } else {
            // "OFF" turns the timer off: 0 is stored, the value the row shows as "OFF"
            getView().showSendTimer(0);
            SharedPrefs.getInstance(context).put("key_time_send_as_sms", 0);
        }
        // Reached on both branches, so Set always closes the dialog after saving.
        dialog.dismiss();
    }
    /**
     * Decline path of the overlay prompt. It dismisses, then after 1000 ms runs the manufacturer
     * check, so declining still leads to the autostart prompt. new Handler() uses the calling
     * thread's Looper, which is the main thread for a dialog button callback.
     */
    private void retryOverlayCheckLater(Activity context, SettingFragmentOS13 settingFragment, DialogInterface dialog, int which) {
        dialog.dismiss();


        new Handler().postDelayed(() -> {
            recheckAutostartPermission(context, settingFragment);
        }, 1000);
    }
    /**
     * Decline handler for the first manufacturer prompt; like dismissOnClick, it leaves "START_ON"
     * unset so the prompt returns.
     */
    private static void dismissAndIgnore(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Signs out through FcmSender with the number and clears the stored number to an empty string.
     * It then recreates the screen: getIntent is read before finish, so the activity is relaunched
     * with the same intent that started it.
     */
    private static void logout(String phoneNumber, FragmentActivity activity) {
        FcmSender.getInstance().signOut(phoneNumber);
        SharedPrefs.getInstance(activity).put("KEY_MY_PHONE_NUMBER", "");
        Intent intent = activity.getIntent();
        activity.finish();
        activity.startActivity(intent);
    }
    /**
     * Runs one second after the overlay prompt is declined; it only delegates to
     * checkManufacturerPermission.
     */
    private void recheckAutostartPermission(Activity context, SettingFragmentOS13 settingFragment) {
        checkManufacturerPermission(context, settingFragment);
    }

    /**
     * Uses request code 345. If the settings screen can't be started, it falls back to the
     * manufacturer check after one second.
     */
    private void requestOverlayPermission(Activity context, SettingFragmentOS13 settingFragment, DialogInterface dialog, int which) {
        dialog.dismiss();

        Intent intent = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // ACTION_MANAGE_OVERLAY_PERMISSION exists from API 23 (M); the "package:" URI
                // opens this app's own entry on that settings screen.
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            }
            // Any exception thrown while starting the screen falls to the catch, which schedules
            // the manufacturer check instead.
            settingFragment.startActivityForResult(intent, 345);
        } catch (Exception e) {
            new Handler().postDelayed(() -> {
                // Kiểm tra lại sau 1 giây
                recheckPermissions(context, settingFragment);
            }, 1000);
        }
    }
    /**
     * Reached from the catch in requestOverlayPermission; it delegates the same way
     * recheckAutostartPermission does.
     */
    private void recheckPermissions(Activity context, SettingFragmentOS13 settingFragment) {
        checkManufacturerPermission(context, settingFragment);
    }
    /**
     * Asks, with the myDialog theme, whether to allow drawing over other apps. Yes goes to
     * requestOverlayPermission and No goes to retryOverlayCheckLater.
     */
    void showPermissionDialog(Activity context, SettingFragmentOS13 settingFragment) {
        new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.myDialog))
                .setTitle(R.string.notification)
                .setMessage(R.string.permision_draw)
                .setPositiveButton("Yes", (dialog, which) -> {
                    requestOverlayPermission(context, settingFragment, dialog, which);
                })
                .setNegativeButton("No", (dialog, which) -> {
                    retryOverlayCheckLater(context, settingFragment, dialog, which);
                })
                .create()
                .show();
    }


    public void loadSettings(Context context) {
        // No scheduler is chosen here, so the callbacks run on whatever thread observeSettings
        // delivers on.
        dataManager.observeSettings(context).subscribe(new SingleObserver<ArrayList<SettingItem>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The subscription is kept in the inherited compositeDisposable so the presenter
                // can cancel it together with its other work.
                compositeDisposable.add(d);
            }

            @Override
            public void onError(Throwable e) {
                // Errors are shown only as a toast with the throwable's toString; the list is left
                // as it was.
                getView().showToast(e.toString());
            }

            @Override
            public void onSuccess(ArrayList<SettingItem> value) {
                getView().showItems(value);
            }
        });
    }
    /**
     * Builds a bottom dialog with the confirmation text, the sign-out label and a callback that
     * runs logout with the given number. Bottom gravity and the slide-up animation are set on the
     * window attributes before show.
     */
    public void showLogoutDialog(String phoneNumber, FragmentActivity activity) {
        CustomDialogBottomOS13 customDialogBottom = new CustomDialogBottomOS13(activity,
                () -> {
                    logout(phoneNumber, activity);
                }, activity.getString(R.string.you_want_log_out), activity.getString(R.string.sign_out));

        customDialogBottom.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        customDialogBottom.getWindow().getAttributes().windowAnimations = R.style.animation_up;

        customDialogBottom.show();
    }
    /**
     * Compares Build.MANUFACTURER case-insensitively against two maker names. On a match, while
     * "START_ON" is false, it shows that maker's autostart prompt. Yes sets the flag and opens the
     * vendor screen; No only dismisses. A device reports one manufacturer, so at most one of the
     * two blocks shows a dialog, and other devices see nothing.
     */
    public void checkManufacturerPermission(Activity context, SettingFragmentOS13 settingFragment
    ){

        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            if(!SharedPrefs.getInstance(context).get("START_ON", false))
                new AlertDialog.Builder(context)
                        .setTitle(context.getResources().getString(R.string.notification))
                        .setMessage(R.string.xaomi_permistion)
                        .setPositiveButton("Yes", (dialog, which) -> {
                            openXiaomiAutoStart(context, settingFragment, dialog, which);
                        })
                        .setNegativeButton("No", (dialog, which) -> {
                            dismissAndIgnore(dialog, which);
                        })
                        .show();
        }

        if ("huawei".equalsIgnoreCase(Build.MANUFACTURER)) {
            if(!SharedPrefs.getInstance(context).get("START_ON", false))
                new AlertDialog.Builder(context)
                        .setTitle("Notification")
                        .setMessage(R.string.huewei_permision)
                        .setPositiveButton("Yes", (dialog, which) -> {
                            openHuaweiAutoStart(context, dialog, which);
                        })
                        .setNegativeButton("No", (dialog, which) -> {
                            dismissOnClick(dialog, which);
                        })
                        .show();
        }


    }
    void showTimerDialog(Context context) {
        try {
            // "OFF" followed by 5 to 120 in steps of 5
            List<String> numList = new ArrayList<>();
            // i runs 1 to 24, giving 24 values; inserting "OFF" at index 0 shifts them to
            // positions 1 to 24, so position p above 0 holds p*5 minutes.
            for (int i = 1; i < 25; i++) {
                numList.add(String.valueOf(i * 5));
            }
            numList.add(0,"OFF");
            final Dialog dialog = new Dialog(context);

            // The transparent background lets the layout's own shape show, and bottom gravity with
            // the slide-up animation makes the dialog a bottom sheet.
            dialog.getWindow().getAttributes().windowAnimations = R.style.animation_up;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
            // requestWindowFeature has to come before setContentView, or Android rejects the
            // window feature request.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.send_sms_timer_dialog);
            SharedPrefs.getInstance(context).get("key_time_send_as_sms", 30);
            WheelView wheelView = dialog.findViewById(R.id.wheelPicker);
            wheelView.setItems(numList);
            TextView setButton = dialog.findViewById(R.id.set_button);
            TextView cancelButton = dialog.findViewById(R.id.cancel_button);
            // Set saves through onTimeSelected, while cancel only dismisses and leaves the stored
            // timer as it was.
            setButton.setOnClickListener(view -> {
                onTimeSelected(wheelView, context, dialog, view);
            });

            cancelButton.setOnClickListener(v -> {
                dismissDialogView(dialog, v);
            });

            dialog.show();
        } catch (Exception e) {
            // Any failure while building the dialog is printed and the dialog is not shown;
            // nothing else is reported.
            e.printStackTrace();
        }

    }

}
