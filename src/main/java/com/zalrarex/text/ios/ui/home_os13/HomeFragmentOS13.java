/*
 * Shows the conversation list from Realm and manages its edit (multi-select) mode, search
 * filtering, the ad banner with its remove-ads purchase, and navigation to the content,
 * new-message, settings and login screens. Conversations flow from MessageRepository into a live
 * RealmResults that backs the ThreadMessageAdapter, and a ScrollToTopListener on those results
 * reacts to every change. The skipScrollToTop flag is shared between the delete paths, which set
 * it, and that listener, which consumes it. The adapter's selection mode and the searchMode field
 * are the two UI states that onClick, onThreadClick and onBackKeyPressed branch on. Many steps
 * cast hostActivity to MainActivity and use it to show fragments and to register the back-press
 * listener.
 */
package com.zalrarex.text.ios.ui.home_os13;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.AppController;
import com.zalrarex.text.ios.data_os13.MessageRepository;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.utils.KeyboardUtils;
import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.model.SelectableConversation;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.ui.BaseFragment;
import com.zalrarex.text.ios.ui.home_os13.adapter_os13.ThreadMessageAdapter;
import com.zalrarex.text.ios.ui.login_os13.LoginActivityOS13;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;
import com.zalrarex.text.ios.ui.message_os13.content_os13.FragmentContentMessageOS13;
import com.zalrarex.text.ios.ui.message_os13.newmessage_os13.FragmentNewMessageOS13;
import com.zalrarex.text.ios.ui.settings_os13.SettingFragmentOS13;
import com.zalrarex.text.ios.widget.view.RealtimeBlurView;
import com.wiser.up.smartsms.R;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.Iterator;

public class HomeFragmentOS13 extends BaseFragment implements
        TextWatcher,
        View.OnClickListener,
        BillingProcessor.IBillingHandler,
        ThreadMessageAdapter.ThreadActionListener,
        ThreadMessageAdapter.ThreadSelectListener,
        HomeOS13View,
        MainActivity.BackPressListener {

    // Scrolls the list back to the top whenever the threads change, unless a change was triggered by this screen.
    public class ScrollToTopListener implements RealmChangeListener<RealmResults<Conversation>> {
        @Override
        public void onChange(RealmResults<Conversation> element) {
            onThreadsChanged(element);
        }

        /**
         * If the flag is set, it is consumed and the list keeps its position. Otherwise the list
         * jumps to row 0. For example, one swipe delete sets the flag, the first change clears it,
         * and a later change scrolls. If a delete produced no change, the flag would stay set and
         * swallow the next unrelated change.
         */
        private void onThreadsChanged(RealmResults<Conversation> element) {
            if (!skipScrollToTop) {
                recyclerViewHome.scrollToPosition(0);
            } else {
                skipScrollToTop = false;
            }
        }
    }

    private final int defaultPosition = RecyclerView.NO_POSITION;

    @BindView(R.id.recycler_home)
    RecyclerView recyclerViewHome;

    @BindView(R.id.swipe_view)
    CoordinatorLayout coordinatorLayout;

    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;

    /**
     * One-shot flag. Set to true when this screen deletes threads (see onThreadMenu, and
     * refreshList, which runs once a delete from the delete button is confirmed), so the change
     * that deletion causes does not jump the list to the top. The listener resets it after letting
     * exactly one change pass.
     */
    private boolean skipScrollToTop;

    @BindView(R.id.tvTabEdit)
    TextView tvEdit;

    @BindView(R.id.tvHomeDel)
    TextView tvDel;

    @BindView(R.id.tvHomeAll)
    TextView tvAll;

    @BindView(R.id.appbar_layout)
    AppBarLayout appBarLayout;

    @BindView(R.id.relative_tool_bar)
    RelativeLayout relativeToolBar;

    @BindView(R.id.tvTabCancel)
    TextView txtCancel;

    @BindView(R.id.layout_title)
    LinearLayout layoutTitle;

    /**
     * Bound to view_top but used as the divider that updateTitleVisibility shows together with
     * txtTitle once the app bar is fully collapsed.
     */
    @BindView(R.id.view_top)
    View viewBottom;

    @BindView(R.id.layout_del)
    RelativeLayout rlDel;

    @BindView(R.id.imTabNewSmsColor)
    ImageView imageTabNewSmsColor;

    @BindView(R.id.imTabSettingColor)
    ImageView imageSettingColor;

    @BindView(R.id.img_cancel)
    ImageView imgCancel;

    @BindView(R.id.txt_register)
    TextView txtRegister;

    @BindView(R.id.img_remove_ads)
    ImageView imgRemoveAds;

    @BindView(R.id.txt_mes)
    TextView txtMes;

    @BindView(R.id.txt_title)
    TextView txtTitle;

    @BindView(R.id.layout_tool_bar)
    RelativeLayout layoutTool;

    @BindView(R.id.layout_edit)
    RelativeLayout layoutEdit;

    @BindView(R.id.layout_search)
    RelativeLayout layoutSearch;

    @BindView(R.id.txt_search_message)
    TextView txtSearchThreadMessage;

    @BindView(R.id.relative_search)
    RelativeLayout relativeSearch;

    @BindView(R.id.edt_content)
    EditText edtSearchThreadMessage;

    @BindView(R.id.im_search)
    ImageView imageSearch;

    @BindView(R.id.imgSearch)
    ImageView imageSearch1;

    @BindView(R.id.realtime_blur_hearder)
    RealtimeBlurView realtimeBlurView;

    /**
     * Gets an ad request in initPresenter only while the stored remove-ads flag is false.
     */
    @BindView(R.id.adView)
    AdView mAdView;

    /**
     * Live results from MessageRepository. The adapter reads from them and the scroll listener is
     * attached to them. releaseResources detaches that listener using the same scrollListener
     * instance, so both fields must keep their references.
     */
    private RealmResults<Conversation> threads;
    private ScrollToTopListener scrollListener;
    private ThreadMessageAdapter adapter;
    private FirebaseAnalytics analytics;

    /**
     * Holds the most recently opened conversation screen so refreshAvatarTheme can reapply its
     * colors after the avatar mode changes.
     */
    private FragmentContentMessageOS13 contentFragment;
    private FragmentActivity hostActivity;

    private HomeOS13Presenter presenter;
    private BillingProcessor billingProcessor;
    /**
     * Set by newInstance before the view is built. When non-null, initPresenter opens this
     * conversation on top of the list at start-up.
     */
    private Conversation selectedThread;

    /**
     * Loaded once in initData and replayed on the delete bar each time edit mode is entered.
     */
    private Animation slideAnimation;

    /**
     * True between showSearchBar and hideSearchBar. onBackKeyPressed checks it after the adapter's
     * selection mode, so back first leaves edit mode and then closes search.
     */
    private boolean searchMode;

    /**
     * A null thread gives the plain list. A non-null thread makes initPresenter push that
     * conversation's content screen right away.
     */
    public static HomeFragmentOS13 newInstance(Conversation thread) {
        HomeFragmentOS13 fragment = new HomeFragmentOS13();
        fragment.setSelectedThread(thread);
        return fragment;
    }

    @Override
    public Unbinder bindViews(View view) {
        // Returns ButterKnife's Unbinder, which is the handle for releasing these view bindings
        // later.
        return ButterKnife.bind(this, view);
    }

    @Override
    public void initData() {
        // hostActivity is cached here and cast to MainActivity elsewhere, so this fragment must be
        // hosted by MainActivity.
        hostActivity = getActivity();
        skipScrollToTop = false;
        slideAnimation = AnimationUtils.loadAnimation(hostActivity, R.anim.slide_from_below_os13);
        searchMode = false;
        // The layout manager is set here so the RecyclerView already has one when initPresenter
        // attaches the adapter.
        recyclerViewHome.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void initPresenter() {
        // Uses hostActivity, so it depends on initData having set it.
        billingProcessor = new BillingProcessor(hostActivity, AppController.getAppContext().getString(R.string.license_key), this);
        // Analytics events below are logged only when this instance is non-null, so the handlers
        // guard every logEvent call.
        analytics = FirebaseAnalytics.getInstance(AppController.getAppContext());
        // If building or attaching the adapter throws, the results are fetched again so the
        // listener registration below still has an object to attach to. In that case the
        // RecyclerView has no adapter.
        try {
            threads = MessageRepository.getAllConversations();
            adapter = new ThreadMessageAdapter(threads, true);
            recyclerViewHome.setAdapter(adapter);
            adapter.setSelectListener(this);
            adapter.setActionListener(this);
        } catch (Exception ex) {
            threads = MessageRepository.getAllConversations();
        }

        // The listener is registered only after threads has been assigned on both paths above. Its
        // reference is kept in a field so releaseResources can remove the same instance.
        scrollListener = new ScrollToTopListener();
        threads.addChangeListener(scrollListener);

        // The conversation passed to newInstance is opened through MainActivity's
        // addFragmentWithBackStack under the content tag, the same tag openThreadContent uses.
        if (selectedThread != null) {
            contentFragment = FragmentContentMessageOS13.newInstance(selectedThread);
            ((MainActivity) hostActivity).addFragmentWithBackStack(contentFragment, "TAG_FRAGMENT_CONTENT_MESSAGE");
        }
        // The flag defaults to false, so the banner loads until a purchase or the owned-product
        // check in onBillingInitialized stores true.
        if (!SharedPrefs.getInstance(AppController.getAppContext()).getBoolean("key_remove_ads_app", false)) {
            mAdView.loadAd(new AdRequest.Builder().build());
        }
    }

    public void setSelectedThread(Conversation selectedThread) {
        this.selectedThread = selectedThread;
    }

    @Override
    public void initListeners() {
        // Applies theme colors to the bound views despite the method's name. Any exception from
        // ThemeManager is printed, and views not yet reached keep their layout colors.
        try {
            ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getTextColor(),
                    txtMes, txtTitle);
            ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getAccentColor(),
                    tvEdit, tvDel, tvAll, txtRegister, txtCancel);
            txtSearchThreadMessage.setTextColor(ThemeManager.getInstance().getSubtitleColor());
            edtSearchThreadMessage.setTextColor(ThemeManager.getInstance().getSubtitleColor());
            edtSearchThreadMessage.setHintTextColor(ThemeManager.getInstance().getSubtitleColor());
            realtimeBlurView.setOverlayColor(ThemeManager.getInstance().getSecondaryTextColor());
            ThemeManager.getInstance().setColorFilters(ThemeManager.getInstance().getSubtitleColor(),
                    imageSearch, imageSearch1);
            // Every theme whose name differs from that literal gets the rounded edit-text
            // background, radius 16, on both the edit and search containers.
            if (!ThemeManager.getInstance().getThemeName().equals("001$default_theme")) {
                ThemeManager.getInstance().setRoundedBackground(layoutEdit,
                        ContextCompat.getColor(hostActivity, R.color.colorEditText), 16);
                ThemeManager.getInstance().setRoundedBackground(layoutSearch,
                        ContextCompat.getColor(hostActivity, R.color.colorEditText), 16);
            }
            // The two filter themes tint the tab icons with the accent color and the search bar
            // with the window color. The image theme loads icon images instead. Any other theme
            // leaves the icons unchanged.
            if (ThemeManager.getInstance().getThemeId().equals(AppConstants.THEME_FILTER_ID_ONE) ||
                    ThemeManager.getInstance().getThemeId().equals(AppConstants.THEME_FILTER_ID_TWO)) {
                ThemeManager.getInstance().setColorFilters(ThemeManager.getInstance().getAccentColor(),
                        imageSettingColor, imageTabNewSmsColor);
                relativeSearch.setBackgroundColor(ThemeManager.getInstance().getWindowColor());
            } else if (ThemeManager.getInstance().getThemeId().equals(AppConstants.THEME_IMAGE_ID)) {
                ThemeManager.getInstance().loadThemeImage(imageSettingColor, AppConstants.SETTING_ICON_IMAGE);
                ThemeManager.getInstance().loadThemeImage(imageTabNewSmsColor, AppConstants.NEW_SMS_ICON_IMAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadData() {
        // Registers click, text and offset listeners. Every offset change of the app bar is
        // forwarded to updateTitleVisibility.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener)
                (appBarLayout, verticalOffset) -> updateTitleVisibility(appBarLayout, verticalOffset));
        imageSettingColor.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        tvDel.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        txtRegister.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
        imageTabNewSmsColor.setOnClickListener(this);
        imgCancel.setOnClickListener(this);
        layoutEdit.setOnClickListener(this);
        imgRemoveAds.setOnClickListener(this);
        ((MainActivity) hostActivity).setBackPressListener(this);
        edtSearchThreadMessage.addTextChangedListener(this);
        relativeToolBar.setOnClickListener(this);
        txtRegister.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Billing is re-initialized on every resume, and the library reports back through
        // onBillingInitialized. The null check covers a resume before initPresenter has created
        // the processor.
        if (billingProcessor != null) {
            billingProcessor.initialize();
        }
        // A stored phone number of any length above zero hides the register link. The empty
        // default keeps it visible, for example on first launch.
        if (SharedPrefs.getInstance(hostActivity).getString("KEY_MY_PHONE_NUMBER", "").length() > 0) {
            txtRegister.setVisibility(View.GONE);
        } else {
            txtRegister.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_conversations;
    }

    @Override
    public void initViews() {
        // An existing presenter is reused. Each call attaches this view, and releaseResources
        // detaches it.
        if (presenter == null) {
            presenter = new HomeOS13Presenter(AppController.getInstance().getDataManager());
        }
        presenter.attachView(this);
    }

    @Override
    public void releaseResources() {
        // Billing release and listener removal are nested under the presenter check, so nothing is
        // released if initViews never created a presenter.
        if (presenter != null) {
            if (billingProcessor != null) {
                billingProcessor.release();
            }
            if (threads != null) {
                threads.removeChangeListener(scrollListener);
            }
            presenter.detachView();
        }
    }

    /**
     * Reads the avatar mode, which defaults to 1, and acts only when it differs from
     * ThemeManager's current mode. For example, a stored value of 2 against a current value of 1
     * sets 2, redraws every row and recolors any open content screen. A second call with the same
     * stored value does nothing.
     */
    public void refreshAvatarTheme() {
        try {
            int backgroundMode = SharedPrefs.getInstance(hostActivity).getInt("KEY_THEME_AVATAR_SELECTED", 1);
            if (ThemeManager.getInstance().getBackgroundMode() != backgroundMode) {
                ThemeManager.getInstance().setBackgroundMode(backgroundMode);
                adapter.notifyDataSetChanged();
                if (contentFragment != null) {
                    contentFragment.applyThemeColors();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshList() {
        // Runs when a delete is confirmed, so the change that deletion causes does not scroll the list.
        skipScrollToTop = true;
        exitEditMode();
    }

    @Override
    public void onSelectionStarted() {
        // Works like the Edit tab: it logs the same event, hides the keyboard and toggles. If
        // selection mode is already on, the toggle leaves it.
        if (analytics != null) {
            analytics.logEvent("onclick_edit", new Bundle());
        }
        KeyboardUtils.hideKeyboard(hostActivity, edtSearchThreadMessage);
        toggleEditMode();
    }

    // Billing callback: a purchase went through, so ads are switched off.
    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        // productId is not checked, so any purchase reported here sets the remove-ads flag. The
        // banner already loaded stays on screen, because ads are only requested in initPresenter.
        try {
            if (imgRemoveAds != null) {
                imgRemoveAds.setVisibility(View.GONE);
            }
            SharedPrefs.getInstance(hostActivity).putBoolean("key_remove_ads_app", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    // Billing callback: hides the remove-ads button when the product is already owned.
    @Override
    public void onBillingInitialized() {
        // This only ever stores true. If the product is not owned, the button is shown but an
        // earlier true flag is left as it is.
        try {
            if (billingProcessor.isPurchased(AppController.getAppContext().getString(R.string.productID))) {
                SharedPrefs.getInstance(AppController.getAppContext()).putBoolean("key_remove_ads_app", true);
                if (imgRemoveAds != null) {
                    imgRemoveAds.setVisibility(View.GONE);
                }
            } else if (imgRemoveAds != null) {
                imgRemoveAds.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBillingError(final int errorCode, final Throwable error) {
    }

    /**
     * Builds a new content fragment on each call and keeps it for refreshAvatarTheme. It is shown
     * only while this fragment is added. The analytics event is logged even when the thread is
     * null.
     */
    public void openThreadContent(Conversation thread) {
        try {
            if (thread != null) {
                contentFragment = FragmentContentMessageOS13.newInstance(thread);
                if (isAdded()) {
                    ((MainActivity) hostActivity).showFragmentWithAnimation(contentFragment, "TAG_FRAGMENT_CONTENT_MESSAGE");
                }
            }
            if (analytics != null) {
                analytics.logEvent("onclick_fragment_content_message", new Bundle());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onThreadClick(Conversation conversation, int position) {
        // In selection mode the tap only updates the Delete button: it scans selectedItems and
        // shows Delete if any entry is selected. For example, entries {3: selected, 5: not} show
        // it, while an empty map or all-unselected entries hide it. Outside selection mode it
        // cancels the conversation's notification and opens the conversation.
        try {
            KeyboardUtils.hideKeyboard(hostActivity, edtSearchThreadMessage);
            if (adapter.isSelectionMode()) {
                boolean checkDelete = false;
                Iterator<Integer> iterator = adapter.selectedItems.keySet().iterator();
                while (iterator.hasNext()) {
                    Integer item = iterator.next();
                    SelectableConversation selectableThread = adapter.selectedItems.get(item);
                    assert selectableThread != null;
                    if (selectableThread.isSelected()) {
                        checkDelete = true;
                        break;
                    }
                }

                if (checkDelete) {
                    tvDel.setVisibility(View.VISIBLE);
                } else {
                    tvDel.setVisibility(View.GONE);
                }
            } else {
                NotificationManager notificationManager = (NotificationManager) hostActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // The notification id is the thread id cast to int, so for example thread 42
                    // cancels notification 42. Ids beyond the int range wrap.
                    notificationManager.cancel((int) conversation.getThreadId());
                }
                openThreadContent(conversation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onThreadSelected(Conversation conversation, String name, int position) {
        // The long-press-style selection callback is passed straight to the presenter's avatar
        // dialog together with the host activity.
        presenter.showAvatarDialog(conversation, name, position, hostActivity);
    }

    @Override
    public void onDeleteConversation(long threadId) {
        // The skip flag is not set here, so the Realm change caused by this local delete scrolls
        // the list to the top.
        presenter.deleteThreadLocally(threadId);
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }

    @Override
    public void onThreadMenu(Conversation conversation, int position) {
        // Set before the delete so the change it causes leaves the scroll position alone.
        skipScrollToTop = true;
        presenter.deleteConversation(conversation.getThreadId());
    }

    @Override
    public void onItemAction(Conversation conversation, int position) {
        // Adapter actions take the same path as a row tap, including the selection-mode check.
        onThreadClick(conversation, position);
    }

    /**
     * The offset is 0 when the bar is fully expanded and -totalScrollRange when fully collapsed.
     * With a range of 120, an offset of -120 shows the title and divider, while -119 hides them.
     * Any exception is printed and the views keep their last state.
     */
    private void updateTitleVisibility(AppBarLayout appBarLayout, int verticalOffset) {
        try {
            if (verticalOffset == -appBarLayout.getTotalScrollRange()) {
                txtTitle.setVisibility(View.VISIBLE);
                viewBottom.setVisibility(View.VISIBLE);
            } else {
                viewBottom.setVisibility(View.INVISIBLE);
                txtTitle.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Entering edit mode clears any old selection, turns on selection mode and the row animator,
     * relabels Edit as Cancel, and slides in the delete bar. Delete stays hidden until a row or
     * Select All selects something. When already in edit mode, it leaves through exitEditMode.
     */
    private void toggleEditMode() {
        try {
            if (!adapter.isSelectionMode()) {
                ((MainActivity) hostActivity).setBackPressListener(this);
                adapter.selectedItems.clear();
                adapter.setSelectionMode(true);
                adapter.attachAnimator();
                tvEdit.setText(AppController.getAppContext().getString(R.string.cancel));
                rlDel.setVisibility(View.VISIBLE);
                rlDel.startAnimation(slideAnimation);
                tvDel.setVisibility(View.GONE);
            } else {
                exitEditMode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept separate so it can be posted to the Handler after the search bar closes.
     */
    private void hideKeyboardFromSearch() {
        KeyboardUtils.hideKeyboard(hostActivity, edtSearchThreadMessage);
    }

    private void showKeyboardForSearch() {
        KeyboardUtils.showKeyboard(edtSearchThreadMessage, hostActivity);
    }

    /**
     * Collapses the app bar, hides the toolbar and turns off nested scrolling so scrolling the
     * list cannot expand the bar while searching. new Handler() binds to the calling thread's
     * looper, here the UI thread, and the keyboard opens after 300 ms.
     */
    public void showSearchBar() {
        try {
            searchMode = true;
            ((MainActivity) hostActivity).setBackPressListener(this);
            appBarLayout.setExpanded(false, true);
            relativeToolBar.setVisibility(View.INVISIBLE);
            recyclerViewHome.setNestedScrollingEnabled(false);
            new Handler().postDelayed(() -> showKeyboardForSearch(), 300);
            edtSearchThreadMessage.requestFocus();
            txtCancel.startAnimation(AnimationUtils.loadAnimation(hostActivity, R.anim.right_in_os13));
            relativeSearch.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clearing the text fires onTextChanged with an empty string, which hides the clear button and
     * runs the adapter filter with an empty query. The app bar and nested scrolling are restored,
     * and the keyboard closes after 300 ms.
     */
    public void hideSearchBar() {
        try {
            searchMode = false;
            edtSearchThreadMessage.setText("");
            relativeToolBar.setVisibility(View.VISIBLE);
            recyclerViewHome.setNestedScrollingEnabled(true);
            appBarLayout.setExpanded(true, true);
            new Handler().postDelayed(() -> hideKeyboardFromSearch(), 300);
            relativeSearch.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reverses toggleEditMode: it stops the animator, drops the selection, clears the all-selected
     * flag, restores the Edit label and hides the delete bar without animation. Each step runs in
     * order inside one try, so an exception stops the steps that follow it.
     */
    public void exitEditMode() {
        try {
            adapter.detachAnimator();
            adapter.selectedItems.clear();
            adapter.setSelectionMode(false);
            adapter.setAllSelected(false, false);
            tvEdit.setText(AppController.getAppContext().getString(R.string.edit));
            rlDel.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing library consumes the results of its own purchase flow. Any other result goes
        // to the superclass. billingProcessor must already exist, so this depends on initPresenter
        // having run.
        if (!billingProcessor.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Every listener registered in loadData routes here, and the view id picks the branch. Ids
        // with no case do nothing.
        switch (view.getId()) {
            case R.id.tvTabEdit:
                if (analytics != null) {
                    analytics.logEvent("onclick_edit", new Bundle());
                }
                KeyboardUtils.hideKeyboard(hostActivity, edtSearchThreadMessage);
                toggleEditMode();
                break;

            case R.id.tvHomeDel:
                // The skip flag is set in refreshList, once the delete is confirmed, so a cancelled
                // delete leaves the next change scrolling the list.
                presenter.showDeleteDialog(adapter.selectedItems, adapter.isAllSelected(), hostActivity);
                break;

            case R.id.tvHomeAll:
                try {
                    // Toggles the adapter's all-selected flag. Delete is shown when it switches on
                    // and hidden when it switches off. The same flag is passed to the delete
                    // dialog.
                    boolean allSelected = adapter.isAllSelected();
                    adapter.setAllSelected(!allSelected, true);
                    if (!allSelected) {
                        tvDel.setVisibility(View.VISIBLE);
                    } else {
                        tvDel.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // While editing, the settings tap only leaves edit mode and does not navigate.
            case R.id.imTabSettingColor:
                if (analytics != null) {
                    analytics.logEvent("onclick_setting", new Bundle());
                }
                if (adapter.isSelectionMode()) {
                    exitEditMode();
                    break;
                }
                if (isAdded()) {
                    BaseFragment fragment = SettingFragmentOS13.newInstance();
                    ((MainActivity) hostActivity).showFragmentWithAnimation(fragment, "TAG_FRAGMENT_SETTING");
                }
                break;

            case R.id.imTabNewSmsColor:
                if (analytics != null) {
                    analytics.logEvent("onclick_new_sms", new Bundle());
                }
                // In edit mode this tap only leaves edit mode. Returning here has the same effect
                // as break, because nothing follows the switch.
                if (adapter.isSelectionMode()) {
                    exitEditMode();
                    return;
                }
                KeyboardUtils.hideKeyboard(hostActivity, edtSearchThreadMessage);
                if (isAdded()) {
                    BaseFragment fragment = FragmentNewMessageOS13.newInstance();
                    ((MainActivity) hostActivity).showFragmentWithAnimation(fragment, "TAG_FRAGMENT_NEW_MESSAGE");
                }
                break;

            case R.id.tvTabCancel:
                hideSearchBar();
                break;

            case R.id.img_cancel:
                edtSearchThreadMessage.setText("");
                break;

            // Tapping the toolbar animates the list back to the first row.
            case R.id.relative_tool_bar:
                recyclerViewHome.smoothScrollToPosition(0);
                break;

            case R.id.layout_edit:
                if (analytics != null) {
                    analytics.logEvent("onclick_search", new Bundle());
                }
                showSearchBar();
                break;

            case R.id.img_remove_ads:
                // Starts the purchase flow. The outcome comes back through onActivityResult and
                // then onProductPurchased.
                billingProcessor.purchase(hostActivity, AppController.getAppContext().getString(R.string.productID));
                break;

            // Hides any soft keyboard, opens the login screen and plays the slide-in/slide-out
            // transition right after startActivity.
            case R.id.txt_register:
                KeyboardUtils.hideSoftInput(hostActivity);
                startActivity(new Intent(hostActivity, LoginActivityOS13.class));
                hostActivity.overridePendingTransition(R.anim.right_in_os13, R.anim.left_out_os13);
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button is visible only while the query is non-empty. Every edit, including the
        // clear in hideSearchBar, re-runs the adapter filter.
        if (s.length() == 0) {
            imgCancel.setVisibility(View.GONE);
        } else {
            imgCancel.setVisibility(View.VISIBLE);
        }
        adapter.getFilter().filter(s);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int count, int start, int after) {
    }

    /**
     * Back closes the innermost state first: edit mode, then search. Only when neither is open
     * does this fragment unregister itself and hand the press to the activity. Clearing the
     * listener first leaves MainActivity without this fragment as its back listener when its own
     * back handling runs.
     */
    @Override
    public void onBackKeyPressed() {
        if (adapter.isSelectionMode()) {
            exitEditMode();
            adapter.detachAnimator();
        } else if (searchMode) {
            hideSearchBar();
        } else {
            ((MainActivity) hostActivity).setBackPressListener(null);
            hostActivity.onBackPressed();
        }
    }
}
