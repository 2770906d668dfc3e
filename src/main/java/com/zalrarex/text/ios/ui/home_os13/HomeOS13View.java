package com.zalrarex.text.ios.ui.home_os13;

import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.ui.BaseView;

public interface HomeOS13View extends BaseView {
    /**
     * Receives the conversation and its list position.
     */
    void onItemAction(Conversation conversation, int position);

    void refreshList();
}
