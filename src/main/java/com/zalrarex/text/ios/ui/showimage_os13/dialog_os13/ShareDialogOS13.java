/*
 * Shows a dialog listing the installed apps that accept a shared image and reports the one the
 * user taps. The constructor builds the content view, binds its views and fills a
 * ShareImageAdapter from getShareTargets. A tap on a row comes back through onItemClick and is
 * passed to the ShareListener. The cancel text dismisses the dialog. onCreate makes the window
 * transparent and full width when the dialog is first shown.
 */
package com.zalrarex.text.ios.ui.showimage_os13.dialog_os13;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrarex.text.ios.model.ShareTarget;
import com.wiser.up.smartsms.R;

import java.util.ArrayList;
import java.util.List;

public class ShareDialogOS13 extends Dialog implements View.OnClickListener, ShareImageAdapter.ItemClickListener {
    @BindView(R.id.recycler_horizontal)
    RecyclerView recyclerView;
    @BindView(R.id.txt_cancel_dialog)
    TextView txtCancelDialog;

    private ShareImageAdapter adapter;
    private ShareListener shareListener;

    public ShareDialogOS13(Context context) {
        super(context);
        // Android requires window features to be requested before content is set, so this call has
        // to come before setContentView. ButterKnife.bind needs the inflated layout to find its
        // views, and setupViews uses the bound fields, so these steps must run in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_share_image);
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        adapter = new ShareImageAdapter(getShareTargets());
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        txtCancelDialog.setOnClickListener(this);
    }

    public ArrayList<ShareTarget> getShareTargets() {
        ArrayList<ShareTarget> share = new ArrayList<>();
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "My picture");
        shareIntent.setType("image/*");
        List<ResolveInfo> resInfo = this.getContext().getPackageManager().queryIntentActivities(shareIntent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                if (!resolveInfo.loadLabel(this.getContext().getPackageManager()).toString().contains("Sao")) {
                    // Each target keeps the activity's icon, its label, its package name and its
                    // activity class name, so the receiver can address that exact activity.
                    share.add(new ShareTarget(resolveInfo.activityInfo.loadIcon(this.getContext().getPackageManager()),
                            resolveInfo.loadLabel(this.getContext().getPackageManager()).toString(), resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                }
            }
        }
        return share;
    }

    @Override
    public void onItemClick(ShareTarget share) {
        // The target is forwarded but the dialog stays open. A listener must be set through
        // setShareListener before any row is tapped.
        shareListener.onShareImage(share);
    }

    public interface ShareListener {
        void onShareImage(ShareTarget share);
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_cancel_dialog:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent background lets the layout's own shape show. The width fills the screen
        // and the height wraps the list.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
