/*
 * Loads device contacts for the new-message screen. It subscribes to the data manager's contact
 * Single and keeps the subscription in the shared disposable set. It passes the list, or the error
 * text, to the view only while a view is attached.
 */
package com.zalrarex.text.ios.ui.message_os13.newmessage_os13;

import android.content.Context;

import com.zalrarex.text.ios.model.Contact;
import com.zalrarex.text.ios.data_os13.MessageQueries;
import com.zalrarex.text.ios.ui.BasePresenter;

import io.reactivex.SingleObserver;

import java.util.ArrayList;

public class NewMessagePresenter extends BasePresenter<NewMessageView> {

    public NewMessagePresenter(MessageQueries dataManager) {
        super(dataManager);
    }

    public void loadContacts(Context context) {
        dataManager.observeContacts(context).subscribe(new SingleObserver<ArrayList<Contact>>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                // The subscription is kept so the presenter's disposable set can cancel it.
                compositeDisposable.add(d);
            }

            @Override
            public void onError(Throwable e) {
                // The error is shown in a snackbar as its toString text.
                if (getView() != null)
                    getView().showSnackbar(e.toString());
            }

            @Override
            public void onSuccess(ArrayList<Contact> contactList) {
                if (getView() != null)
                    getView().showContactList(contactList);
            }
        });
    }
}
