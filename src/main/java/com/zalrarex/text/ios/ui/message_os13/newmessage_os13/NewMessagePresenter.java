package com.zalrarex.text.ios.ui.message_os13.newmessage_os13;

import android.content.Context;

import com.zalrarex.text.ios.model.Contact;
import com.zalrarex.text.ios.data_os13.MessageQueries;
import com.zalrarex.text.ios.ui.BasePresenter;

import io.c.k;

import java.util.ArrayList;

public class NewMessagePresenter extends BasePresenter<NewMessageView> {

    public NewMessagePresenter(MessageQueries dataManager) {
        super(dataManager);
    }

    public void loadContacts(Context context) {
        // The subscription is added to compositeDisposable. Errors and results are dropped once
        // the view is detached.
        dataManager.getLastMms(context).a(new k<ArrayList<Contact>>() {
            @Override
            public void a(io.c.b.b_2 d) {
                compositeDisposable.a(d);
            }

            @Override
            public void a(Throwable e) {
                if (getView() != null)
                    getView().showSnackbar(e.toString());
            }

            @Override
            public void a(ArrayList<Contact> contactList) {
                if (getView() != null)
                    getView().showContactList(contactList);
            }
        });
    }
}
