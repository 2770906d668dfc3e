/*
 * Connects a SoundAdapter.ViewHolder to its row layout. The constructor finds the title text and
 * tick image by id, and each view must exist with the right type. unbind clears both fields so the
 * holder stops referencing the row's views.
 */
package com.zalrarex.text.ios.ui.settings_os13.sound_os13.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.wiser.up.smartsms.R;

public class SoundAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SoundAdapter.ViewHolder target;

    public SoundAdapter$ViewHolder_ViewBinding(SoundAdapter.ViewHolder holder,
            View view) {
        this.target = holder;
        holder.txtSound = Utils.findRequiredViewAsType(view, R.id.txt_title_sound,
                "field 'txtSound'", TextView.class);
        holder.imageTick = Utils.findRequiredViewAsType(view, R.id.image_tick,
                "field 'imageTick'", ImageView.class);
    }

    @Override
    public void unbind() {
        // If target is already null, unbind has run before, so a second call throws; each binding
        // can be released only once.
        SoundAdapter.ViewHolder viewHolder = this.target;
        if (viewHolder != null) {
            this.target = null;
            viewHolder.txtSound = null;
            viewHolder.imageTick = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
