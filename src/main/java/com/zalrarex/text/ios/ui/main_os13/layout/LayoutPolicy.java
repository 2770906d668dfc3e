/*
 * A first-run setup panel that inflates layout_policy into itself and steps the user through
 * making the app the default SMS app, then granting device permissions. The constructor reads the
 * stored first-run flag and the default-app state, sets the texts, and only then wires the Start
 * and policy clicks. Each Start tap re-checks the state and reports one next step through
 * PolicyListener. The host calls refresh after a system prompt returns. The stored first-run flag
 * and permissionShown together decide whether the policy text appears and whether
 * onPermissionRequired fires a second time.
 */
package com.zalrarex.text.ios.ui.main_os13.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.utils.AlertManager;
import com.zalrarex.text.ios.utils.permission.PermissionHelper;
import com.wiser.up.smartsms.R;

public class LayoutPolicy extends RelativeLayout {

    private PolicyListener listener;
    private View rootView;
    @BindView(R.id.txt_start_message)
    TextView txtStartMessage;
    @BindView(R.id.txt_policy)
    TextView txtPolicy;
    @BindView(R.id.txt_body)
    TextView txtBody;
    @BindView(R.id.txt_title)
    TextView txtTitle;

    // -1 until the first-run flow has been completed once
    private int threadFirstFlag;
    /**
     * Cached result of the default-SMS check; onStartClick re-reads it because the user may have
     * changed apps since construction.
     */
    private boolean isDefaultApp;
    /**
     * Set only by refresh on a first run with permissions granted, so a later Start tap does not
     * call onPermissionRequired again.
     */
    private boolean permissionShown = false;

    public LayoutPolicy(Context context, PolicyListener listener) {
        super(context);
        // Passing this as the root attaches the inflated children to this RelativeLayout, which
        // ButterKnife.bind then searches for the four ids.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_policy, this);
        ButterKnife.bind(this, rootView);
        this.listener = listener;
        updateViews();
        bindClicks();
    }

    private void onPolicyClick(View v) {
        AlertManager.openUrl(getContext(), getResources().getString(R.string.policy));
    }

    private void updateViews() {
        // Read only here, in the constructor path, so a value stored later by onStartClick is not
        // seen by this instance.
        threadFirstFlag = SharedPrefs.getInstance(getContext()).getInt("KEY_GET_THREAD_MESSAGE_FIRST", -1);
        isDefaultApp = AlertManager.isDefaultSmsApp(getContext());

        // Not yet the default app: ask for that first and skip the permission check, since
        // permissions are requested only afterwards.
        if (!isDefaultApp) {
            txtTitle.setText(getContext().getResources().getString(R.string.use_default_app));
            txtBody.setText(getContext().getResources().getString(R.string.request_permissions_app_default));
            txtStartMessage.setText(getContext().getResources().getString(R.string.next));
            return;
        }

        // Default app with permissions already granted keeps the texts defined in the layout.
        if (PermissionHelper.hasPermissionsForDevice(getContext()))
            return;

        txtTitle.setText(getContext().getResources().getString(R.string.almost_done));
        txtBody.setText(getContext().getResources().getString(R.string.finish_default));
        txtStartMessage.setText(getContext().getResources().getString(R.string.next));
    }

    private void onStartClick(View v) {
        isDefaultApp = AlertManager.isDefaultSmsApp(getContext());
        if (!isDefaultApp) {
            listener.onDefaultAppRequired();
            return;
        }

        if (!PermissionHelper.hasPermissionsForDevice(getContext())) {
            listener.onPermissionRequired();
            // On a first run, the panel switches to the app name and policy text while the
            // permission request is shown.
            if(threadFirstFlag==-1){
                txtTitle.setText(getContext().getResources().getString(com.hbb20.R.string.app_name));
                txtBody.setText(getContext().getResources().getString(R.string.permission_policy));
                txtStartMessage.setText(getContext().getResources().getString(R.string.start_message));
            }
        } else {
            // Permissions are granted, so setup is reported complete and the first-run flag is
            // stored as 1 for later launches.
            listener.onSetupComplete();
            if (!permissionShown) {
                listener.onPermissionRequired();
            }
            SharedPrefs.getInstance(getContext()).putInt("KEY_GET_THREAD_MESSAGE_FIRST", 1);
        }
    }

    private void bindClicks() {
        txtStartMessage.setOnClickListener(this::onStartClick);
        txtPolicy.setOnClickListener(this::onPolicyClick);
    }

    /**
     * Example: on a first run (flag -1), returning with permissions granted shows the policy text,
     * sets permissionShown and calls onPermissionRequired. The next Start tap then calls only
     * onSetupComplete. Without permissions, the panel shows the almost-done prompt again.
     */
    public void refresh() {
        if (!PermissionHelper.hasPermissionsForDevice(getContext())) {
            txtTitle.setText(getContext().getResources().getString(R.string.almost_done));
            txtBody.setText(getContext().getResources().getString(R.string.finish_default));
            txtStartMessage.setText(getContext().getResources().getString(R.string.next));
        } else {
            if(threadFirstFlag==-1){
                permissionShown=true;
                txtTitle.setText(getContext().getResources().getString(com.hbb20.R.string.app_name));
                txtBody.setText(getContext().getResources().getString(R.string.permission_policy));
                txtStartMessage.setText(getContext().getResources().getString(R.string.start_message));
                listener.onPermissionRequired();
            }else listener.onSetupComplete();
        }
    }

    /**
     * One callback for each outcome of a Start tap or a refresh: become the default app, request
     * permissions, or finish setup.
     */
    public interface PolicyListener {
        void onDefaultAppRequired();

        void onPermissionRequired();

        void onSetupComplete();
    }
}
