/*
 * Loads the list of sounds from the data layer, passes it to the attached view, and plays a tapped
 * sound. loadSounds subscribes to a single-result source and either shows the list or shows the
 * error text as a toast. playSound uses the given ringtone for position 0 and the item's resource
 * through SoundPlayer for every other position.
 */
package com.zalrarex.text.ios.ui.settings_os13.sound_os13;

import android.content.Context;
import android.media.Ringtone;
import android.support.v4.app.FragmentActivity;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import com.zalrarex.text.ios.data_os13.MessageQueries;
import com.zalrarex.text.ios.model.SoundItem;
import com.zalrarex.text.ios.ui.BasePresenter;

import java.util.ArrayList;

public class SoundPresenter extends BasePresenter<SoundView> {

    SoundPresenter(MessageQueries dataManager) {
        super(dataManager);
    }

    public void loadSounds(FragmentActivity activity) {
        dataManager.observeRingtones().subscribe(new SingleObserver<ArrayList<SoundItem>>() {

            @Override
            public void onError(Throwable e) {
                // getView() is read only when the result arrives, so the view must still be
                // attached at that point.
                getView().showToast(e.toString());
            }

            @Override
            public void onSuccess(ArrayList<SoundItem> sounds) {
                getView().showSounds(sounds);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    public void playSound(SoundItem sound, int position, Ringtone ringtone, Context context, SoundPlayer soundPlayer) {
        if (position == 0) {
            // Any exception from the ringtone, including one caused by a null ringtone, is printed
            // and then ignored.
            try {
                //if ringtone is not playing start playing it.
                if (!ringtone.isPlaying())
                    ringtone.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            soundPlayer.play(context, sound.getResId());
        }
    }
}
