/*
 * View contract for the sound screen, adding a callback that receives the loaded sound list.
 */
package com.zalrarex.text.ios.ui.settings_os13.sound_os13;

import com.zalrarex.text.ios.model.SoundItem;
import com.zalrarex.text.ios.ui.BaseView;

import java.util.ArrayList;

public interface SoundView extends BaseView {

    void showSounds(ArrayList<SoundItem> sounds);
}
