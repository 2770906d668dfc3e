/*
 * View contract for the new-message screen, which receives the loaded contacts to display.
 */
package com.zalrarex.text.ios.ui.message_os13.newmessage_os13;

import com.zalrarex.text.ios.model.Contact;
import com.zalrarex.text.ios.ui.BaseView;

import java.util.ArrayList;

public interface NewMessageView extends BaseView {

    void showContactList(ArrayList<Contact> contactList);

}
