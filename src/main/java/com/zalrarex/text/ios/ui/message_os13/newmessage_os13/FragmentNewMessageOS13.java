/*
 * Composes a new message. The presenter loads device contacts into a filterable list. Tapping a
 * contact adds it as a recipient chip in a second list that always ends with an input item, and if
 * the first recipient has an existing thread, that thread's messages are shown. selectedContacts
 * is the source for the chip list, and each add or removal also updates the base class's
 * number-to-thread subscription map. onCreateViews uses the presenter made in setupPresenter, and
 * setupChildViews uses the adapter made in onLoadData, so those two must run first.
 */
package com.zalrarex.text.ios.ui.message_os13.newmessage_os13;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.data_os13.MessageRepository;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.model.Contact;
import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.model.Message;
import com.zalrarex.text.ios.ui.message_os13.MessageBaseFragment;
import com.zalrarex.text.ios.ui.message_os13.newmessage_os13.adapter.ContactAdapter;
import com.zalrarex.text.ios.ui.message_os13.newmessage_os13.adapter.ContactMergeAdapter;
import com.zalrarex.text.ios.utils.KeyboardUtils;
import com.wiser.up.smartsms.R;

import java.util.ArrayList;

public class FragmentNewMessageOS13 extends MessageBaseFragment implements ContactAdapter.ContactClickListener, ContactMergeAdapter.SearchEventListener, NewMessageView {

    @BindView(R.id.listViewContact)
    RecyclerView recyclerViewContact;
    @BindView(R.id.image_main)
    ImageView imageMain;
    @BindView(R.id.tvTabNewCancel)
    TextView tvCancel;
    @BindView(R.id.tv_new_title)
    TextView txtNewTitle;
    @BindView(R.id.recycler_view_add_contact)
    RecyclerView recyclerViewAddContact;
    @BindView(R.id.tv_new_to)
    TextView txtNewTo;
    @BindView(R.id.img_add_contact)
    ImageView imgAddContact;
    @BindView(R.id.relative_tool_bar)
    RelativeLayout relativeToolBar;
    /**
     * Thread id from the last showThread call; 0 means the recipient has no existing thread.
     */
    private long threadId;
    private FragmentActivity hostActivity;
    /**
     * Text of R.string.comma, used to split the search input into recipients.
     */
    private String separator;
    private NewMessagePresenter presenter;
    private ContactAdapter contactAdapter;
    private ContactMergeAdapter addContactAdapter;
    /**
     * Recipients in the order they were added, with at most one entry per phone number.
     */
    private ArrayList<Contact> selectedContacts;

    public static FragmentNewMessageOS13 newInstance() {
        return new FragmentNewMessageOS13();
    }

    private void initAddContacts() {
        selectedContacts = new ArrayList<>();
        addContactAdapter = new ContactMergeAdapter(this);
        recyclerViewAddContact.setAdapter(addContactAdapter);
        // Starts the chip list with only the input item, which refreshAddContacts later keeps in
        // last place.
        addContact(null);
    }


    private void initContactList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        recyclerViewContact.setLayoutManager(layoutManager);
        contactAdapter = new ContactAdapter();
        recyclerViewContact.setAdapter(contactAdapter);
    }

    private void animateContactList() {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(hostActivity, R.anim.layout_animation_from_right_os13);
        recyclerViewContact.setLayoutAnimation(controller);
        // The data refresh comes before scheduleLayoutAnimation, so the new rows are the ones
        // animated on the next layout.
        recyclerViewContact.getAdapter().notifyDataSetChanged();
        recyclerViewContact.scheduleLayoutAnimation();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_new_message;
    }

    @Override
    public void onCreateViews() {
        // Loads contacts asynchronously; the result arrives later in showContactList.
        presenter.loadContacts(hostActivity);
    }

    @Override
    public void onLoadData() {
        // The host activity, separator and both adapters are created here, and setupChildViews and
        // the contact callbacks depend on them.
        hostActivity = getActivity();
        separator = getResources().getString(R.string.comma);
        initContactList();
        initAddContacts();
    }

    @Override
    public void setupChildViews() {
        tvCancel.setOnClickListener(this);
        contactAdapter.setClickListener(this);
        imgAddContact.setOnClickListener(this);
    }

    @Override
    public void setupPresenter() {
        // An existing presenter is reused and this view is attached again; releaseChildResources
        // detaches it.
        if (presenter == null)
            presenter = new NewMessagePresenter(AppController.getInstance().getDataManager());
        presenter.attachView(this);
    }

    @Override
    public void releaseChildResources() {
        if (presenter != null)
            presenter.detachView();
    }

    @Override
    public void sendMessage() {
        // Passes true, where the conversation screen passes false.
        sendCurrent(true);
    }

    @Override
    public void onEmptyBackspace() {
        // Example: with chips A and B, the first backspace marks B, and the second removes B and
        // its map entry, leaving only A. With no chips, it only hides the message list.
        if (selectedContacts != null && selectedContacts.size() > 0) {
            int lastIndex = selectedContacts.size() - 1;
            // first backspace marks the last contact, the second one removes it
            if (!selectedContacts.get(lastIndex).isSelected())
                selectedContacts.get(lastIndex).setSelected(true);
            else {
                selectedContacts.get(lastIndex).setSelected(false);
                getSubscriptionMap().remove(selectedContacts.get(lastIndex).getPhoneNumber());
                selectedContacts.remove(lastIndex);
            }
            refreshAddContacts(selectedContacts);
            updateMessageListVisibility();
        } else
            getRecyclerViewMessage().setVisibility(View.GONE);
    }


    /**
     * Shows the thread only for exactly one recipient with a known thread. With no recipients it
     * hides the messages, and with two or more it changes nothing.
     */
    public void updateMessageListVisibility() {
        if (selectedContacts.size() == 1 && threadId != 0) {
            recyclerViewContact.setVisibility(View.GONE);
            getRecyclerViewMessage().setVisibility(View.VISIBLE);

        } else if (selectedContacts.size() == 0)
            getRecyclerViewMessage().setVisibility(View.GONE);
    }

    private void addContact(Contact contact) {
        // a null contact only appends the trailing input item
        if (contact == null)
            addContactAdapter.items.add(1);
        else {
            boolean found = false;
            for (int i = 0; i < selectedContacts.size(); i++) {
                // Duplicates are found by comparing phone numbers, so tapping an already chosen
                // contact again adds nothing.
                if (selectedContacts.get(i).getPhoneNumber().equals(contact.getPhoneNumber())) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // This local shadows the field. The field is set only through showThread.
                long threadId = MessageRepository.findThreadIdByNumber(contact.getPhoneNumber());
                // Every new recipient gets an entry keyed by its phone number, which
                // onEmptyBackspace removes along with the chip.
                getSubscriptionMap().put(contact.getPhoneNumber(), threadId);
                recyclerViewAddContact.setVisibility(View.VISIBLE);
                selectedContacts.add(contact);
                refreshAddContacts(selectedContacts);
                // Only the first recipient's thread is opened; later recipients leave the shown
                // thread as it is.
                if (selectedContacts.size() == 1)
                    showThread(threadId, contact.getPhoneNumber());
            }
        }
    }

    @Override
    public void showThread(long threadId, String address) {
        this.threadId = threadId;
        setThreadId(threadId);
        // INVISIBLE, unlike GONE, keeps the message list's space in the layout while there is no
        // thread.
        if (threadId != 0) {
            getRecyclerViewMessage().setVisibility(View.VISIBLE);
            loadConversation(threadId, address);
        } else
            getRecyclerViewMessage().setVisibility(View.INVISIBLE);
    }

    @Override
    public void onContactClick(Contact contact, int position) {
        addContact(contact);
        // After a pick, the search field is cleared and refocused, if the adapter currently has
        // one.
        if (addContactAdapter.getSearchEditText() != null) {
            addContactAdapter.getSearchEditText().setText("");
            addContactAdapter.getSearchEditText().requestFocus();
        }

    }

    @Override
    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public void onSearchTextChanged(CharSequence sequence, int start, int before, int count) {

        // Prefixing the separator gives lastIndexOf a match even for a single name. Example with
        // separator S: the input "ann" + S + "bo" filters on "bo", and "ann" filters on "ann". The
        // +1 skips one character past the match.
        String searchText = separator + sequence.toString();
        // Non-empty text hides the thread and unmarks a chip that backspace had marked, so the
        // next empty backspace marks it again instead of deleting it.
        if (!sequence.toString().isEmpty()) {
            getRecyclerViewMessage().setVisibility(View.GONE);
            if (selectedContacts != null && selectedContacts.size() > 0) {
                int lastIndex = selectedContacts.size() - 1;
                if (selectedContacts.get(lastIndex).isSelected()) {
                    selectedContacts.get(lastIndex).setSelected(false);
                    refreshAddContacts(selectedContacts);
                }
            }
        } else
            updateMessageListVisibility();
        if (searchText.lastIndexOf(separator) < searchText.length() && contactAdapter != null) {
            recyclerViewContact.setVisibility(View.VISIBLE);
            contactAdapter.filter(searchText.substring(searchText.lastIndexOf(separator) + 1));
        } else
            getRecyclerViewMessage().setVisibility(View.GONE);
    }

    @Override
    public void onBeforeClick(View v) {
        // Only the cancel label is handled here, and the back press comes before the keyboard is
        // hidden.
        if (v.getId() == R.id.tvTabNewCancel) {
            hostActivity.onBackPressed();
            KeyboardUtils.hideKeyboard(hostActivity);
        }
    }

    @Override
    public void onItemClick(Message message, int messageSide, View v) {
        showMessageMenu(message, messageSide, v);

    }

    @Override
    public void sendSticker(String stickerPath, String stickerKey) {
        // Uses the same true flag as sendMessage.
        sendMediaFile(stickerPath, stickerKey, true);
    }

    @Override
    public void showContactList(ArrayList<Contact> contactList) {
        // A null or empty result is ignored, so any contacts already shown stay in place.
        if (contactList != null && contactList.size() != 0) {
            contactAdapter.setContacts(contactList);
            animateContactList();
        }
    }

    /**
     * Rebuilds the chip items as the contacts followed by the input item 1. Example: three
     * contacts give four items and a scroll to position 2, which is the last chip.
     */
    public void refreshAddContacts(ArrayList<Contact> contacts) {
        addContactAdapter.items.clear();
        addContactAdapter.items.addAll(contacts);
        addContactAdapter.items.add(1);
        recyclerViewAddContact.getLayoutManager().scrollToPosition(addContactAdapter.items.size() - 2);
        addContactAdapter.notifyDataSetChanged();
    }

    @Override
    public void initListeners() {
        // Applies the theme: the background, the text color on the title and "to" label, and the
        // accent color on the cancel label.
        ThemeManager.getInstance().loadBackground(imageMain, hostActivity);
        ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getTextColor(), txtNewTitle, txtNewTo);
        ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getAccentColor(), tvCancel);
    }
}
