/*
 * Lets the user pick received and sent bubble colors and text colors from two horizontal carousels
 * of named colors, previewing them on two sample bubbles. The constructor binds views, seeds four
 * working colors from ThemeManager and builds the tabs and carousels. The selected tab decides
 * which side later picks change. Both carousels feed positions into applyColor, which updates the
 * working colors and the preview. Nothing is stored until the save button writes all four colors
 * to SharedPrefs and ThemeManager and reports them to OnColorsSavedListener.
 */
package com.zalrarex.text.ios.ui.settings_os13.bubble_os13.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrarex.text.ios.AppConstants;
import com.zalrarex.text.ios.data_os13.ThemeManager;
import com.zalrarex.text.ios.preferences.SharedPrefs;
import com.zalrarex.text.ios.ui.settings_os13.adapter_os13.BubbleColorAdapterOS13;
import com.zalrarex.text.ios.widget.AppleTextView;
import com.zalrarex.text.ios.widget.carousel.CarouselItemDecoration;
import com.zalrarex.text.ios.widget.carousel.CarouselLayoutManager;
import com.zalrarex.text.ios.widget.carousel.CarouselScrollHelper;
import com.wiser.up.smartsms.R;

import java.util.ArrayList;
import java.util.Arrays;

public class CustomDialogDefault extends Dialog implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    /**
     * Working copies of the four colors; they reach storage only when save is tapped.
     */
    private int sentColor, inboxColor, sentBackgroundColor, inboxBackgroundColor;

    /**
     * Tab index: 0 makes picks change the received side, 1 the sent side.
     */
    private int selectedTab;
    /**
     * Set to -1 in initState and not reassigned here; -1 selects the tab-driven branches of
     * applyColor, setupColorList and updateTabIcons.
     */
    private int selectedBubble;
    /**
     * Color strings from R.array.list_color that carousel positions index into. Each
     * setupColorList call replaces it with a list of the same contents, so positions from either
     * carousel resolve alike.
     */
    private ArrayList<String> colorNames;


    private Animation tabAnimation;
    private Context context;
    private OnColorsSavedListener listener;
    @BindView(R.id.tv_item_message_sms_inbox) TextView txtInbox;
    @BindView(R.id.tv_item_message_sms_sent) TextView txtSent;
    @BindView(R.id.txt_sent) TextView txtSentView;
    @BindView(R.id.txt_inbox) TextView txtInboxView;
    @BindView(R.id.tab_layout) TabLayout tabLayout;
    @BindView(R.id.recycler_color_text) RecyclerView recyclerViewText;
    @BindView(R.id.recycler_color_background) RecyclerView recyclerViewBackground;
    @BindView(R.id.layout_1) LinearLayout layout1;
    @BindView(R.id.txt_save_bubble) TextView txtSaveBubble;


    public CustomDialogDefault(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setContentView must come before ButterKnife.bind, and initState needs the bound views,
        // so this order is required.
        setContentView(R.layout.dialog_bubble_default);
        ButterKnife.bind(this);
        initState();
        setupClickListeners();
        tintSaveButton();
    }

    private void tintSaveButton() {
        ThemeManager.getInstance().setTextColors(ThemeManager.getInstance().getAccentColor(), new TextView[]{txtSaveBubble});
    }



    /**
     * Turns a carousel position into a color and routes it by which. A value of 1 changes the
     * bubble background of the side chosen by selectedTab and repaints both bubbles through
     * updateTabIcons. A value of 2 changes that side's text color and tints its preview. Example:
     * on tab 1 with which 2, if position 3 parses to red, sentColor becomes red and txtSent turns
     * red. NO_POSITION is skipped, and a string Color.parseColor cannot read throws
     * IllegalArgumentException.
     */
    private void applyColor(int position, TextView viewText, int which) {
        if (position != RecyclerView.NO_POSITION) {
            int colorValue = Color.parseColor(colorNames.get(position));
            if (selectedBubble == -1) {
                if (selectedTab == 0) {
                    if (which == 1) {
                        inboxBackgroundColor = colorValue;
                        updateTabIcons(-1);
                        return;
                    }
                    inboxColor = colorValue;
                    // The passed view is replaced so the tint lands on the selected side's
                    // preview.
                    viewText = txtInbox;
                } else {
                    if (which == 1) {
                        sentBackgroundColor = colorValue;
                        updateTabIcons(-1);
                        return;
                    }
                    sentColor = colorValue;
                    viewText = txtSent;
                }
            } else if (which == 1) {
                if (inboxColor != colorValue) {
                    inboxColor = colorValue;
                }
            } else if (sentColor != colorValue) {
                sentColor = colorValue;
            }
            viewText.setTextColor(colorValue);
        }
    }

    /**
     * Builds one carousel from a fresh adapter over R.array.list_color and a horizontal carousel
     * layout showing at most four items. It adds two selection routes that both end in applyColor.
     * While selectedBubble is -1 the passed value is ignored, and the start color is
     * inboxBackgroundColor for which 1 and inboxColor otherwise.
     */
    private void setupColorList(RecyclerView recyclerView, TextView viewText, int which, int value) {
        this.colorNames = new ArrayList<>();
        String[] colors = this.context.getResources().getStringArray(R.array.list_color);
        this.colorNames.addAll(Arrays.asList(colors));
        BubbleColorAdapterOS13 adapter = new BubbleColorAdapterOS13(this.context, this.colorNames);
        CarouselLayoutManager layoutManager = new CarouselLayoutManager(RecyclerView.HORIZONTAL, true);
        layoutManager.setMaxVisibleItems(4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        if (selectedBubble == -1) {
            if (which == 1) {
                value = inboxBackgroundColor;
            } else {
                value = inboxColor;
            }
        }
        scrollToColor(value, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new CarouselItemDecoration());
        // The helper reports a child view; onCarouselItemSelected converts it with
        // getChildAdapterPosition, which gives NO_POSITION for an unbound view, and applyColor
        // skips that.
        CarouselScrollHelper.attach((carouselView, carouselManager, child) ->
            onCarouselItemSelected(viewText,which,carouselView,carouselManager, child), recyclerView, layoutManager);
        layoutManager.setOnItemSelectedListener(position -> {
            applyColorAt(viewText, which, position);
        });
    }

    private void applyColorAt(TextView viewText, int which, int position) {
        applyColor(position, viewText, which);
    }

    private void onCarouselItemSelected(TextView viewText, int which, RecyclerView recyclerView,
        CarouselLayoutManager layoutManager, View child) {
        applyColor(recyclerView.getChildAdapterPosition(child), viewText, which);
    }

    /**
     * Loads the four starting colors before anything reads them, since updateTabIcons paints
     * bubbles from them and setupColorList scrolls each carousel to one. The text carousel is set
     * up with which 1 (bubble colors) and the background carousel with which 2 (text colors).
     */
    private void initState() {
        selectedTab = 0;
        tabAnimation = AnimationUtils.loadAnimation(context, R.anim.custom_animation_bubble);
        selectedBubble = -1;
        inboxColor = ThemeManager.getInstance().getInboxTextColor();
        sentColor = ThemeManager.getInstance().getSentTextColor();
        inboxBackgroundColor = ThemeManager.getInstance().getBubbleColor();
        sentBackgroundColor = ThemeManager.getInstance().getSentBubbleColor();
        setupTabs();
        txtSent.setTextColor(sentColor);
        txtInbox.setTextColor(inboxColor);
        updateTabIcons(selectedBubble);
        setupColorList(this.recyclerViewText, txtInbox, 1, inboxColor);
        setupColorList(this.recyclerViewBackground, txtSent, 2, sentColor);
    }

    /**
     * Adds the received tab before the sent tab, so positions 0 and 1 match selectedTab's meaning.
     * Labels and indicator take the accent color.
     */
    private void setupTabs() {
        AppleTextView viewTabInbox = ((AppleTextView) LayoutInflater.from(context)
                .inflate(R.layout.item_apple_textview, null));
        AppleTextView viewTabSent = ((AppleTextView) LayoutInflater.from(context)
                .inflate(R.layout.item_apple_textview, null));
        viewTabInbox.setText(context.getResources().getString(R.string.received));
        viewTabInbox.setTextColor(ThemeManager.getInstance().getAccentColor());

        viewTabSent.setText(context.getResources().getString(R.string.sent));
        viewTabSent.setTextColor(ThemeManager.getInstance().getAccentColor());
        tabLayout.addTab(tabLayout.newTab().setCustomView(viewTabInbox));
        tabLayout.addTab(tabLayout.newTab().setCustomView(viewTabSent));
        tabLayout.setSelectedTabIndicatorColor(ThemeManager.getInstance().getAccentColor());
        tabLayout.addOnTabSelectedListener(this);
        ThemeManager.getInstance().setTextColors(Color.BLACK, new TextView[]{this.txtInboxView, this.txtSentView});
        this.layout1.setBackgroundResource(R.drawable.custom_background_white_os13);
    }

    private void setupClickListeners() {
        txtSent.setOnClickListener(this);
        txtInbox.setOnClickListener(this);
        txtSaveBubble.setOnClickListener(this);
    }

    /**
     * Only -1 has an effect: it sets both labels and gives each preview its bubble shape tinted
     * with the current background color. A throwaway ImageView loads and tints each drawable
     * before it becomes a background.
     */
    public void updateTabIcons(int bubbleId) {
        ImageView image = new ImageView(context);
        if (bubbleId == -1) {
            txtInboxView.setText(R.string.bubble_colors);
            txtSentView.setText(R.string.text_color);
            image.setImageResource(R.drawable.bubble_you);
            image.setColorFilter(inboxBackgroundColor);
            txtInbox.setBackground(image.getDrawable());
            image.setImageResource(R.drawable.bubble_me);
            image.setColorFilter(sentBackgroundColor);
            txtSent.setBackground(image.getDrawable());
        }
    }

    /**
     * Compares parsed values, so different strings for one color still match, and scrolls smoothly
     * to the first hit. A color not in the list leaves the carousel in place. Example: if the
     * third entry parses to colorValue, it scrolls to position 2.
     */
    public void scrollToColor(int colorValue, RecyclerView recyclerView) {
        int i = 0;
        while (i < this.colorNames.size()) {
            if (colorValue != Color.parseColor(this.colorNames.get(i))) {
                i++;
            } else {
                recyclerView.smoothScrollToPosition(i);
                return;
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Records the side for later picks and animates its preview; no color changes here.
        this.selectedTab = tab.getPosition();
        TextView viewAnim = null;
        switch (this.selectedTab) {
            case 0:
                viewAnim = this.txtInbox;
                break;
            case 1:
                viewAnim = this.txtSent;
                break;
        }
        if (viewAnim != null) {
            viewAnim.startAnimation(this.tabAnimation);
        }
    }

    public void setListener(OnColorsSavedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) { }

    @Override
    public void onTabReselected(TabLayout.Tab tab) { }

    @Override
    public void onClick(View view) {
        // Save writes each color to both SharedPrefs and ThemeManager, then notifies the listener
        // and closes. setListener must have been called first, since listener is used without a
        // check.
        switch (view.getId()) {
            case R.id.txt_save_bubble:
                SharedPrefs.getInstance(context).putInt("ID_BUBBLE", selectedBubble);
                SharedPrefs.getInstance(context).putInt(AppConstants.KEY_SENT_COLOR, sentColor);
                ThemeManager.getInstance().setSentTextColor(sentColor);
                SharedPrefs.getInstance(context).putInt(AppConstants.KEY_INBOX_COLOR, inboxColor);
                ThemeManager.getInstance().setInboxTextColor(inboxColor);
                SharedPrefs.getInstance(context).putInt("COLOR_BACKGROUND_INBOX", inboxBackgroundColor);
                ThemeManager.getInstance().setBubbleColor(inboxBackgroundColor);
                SharedPrefs.getInstance(context).putInt("COLOR_BACKGROUND_SENT", sentBackgroundColor);
                ThemeManager.getInstance().setSentBubbleColor(sentBackgroundColor);
                listener.onColorsSaved(sentColor, inboxColor, sentBackgroundColor, inboxBackgroundColor);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The transparent window lets only the layout's own background show.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Parameters come in the order sent text, inbox text, sent background, inbox background, as
     * passed by onClick.
     */
    public interface OnColorsSavedListener {
        void onColorsSaved(int sentColor, int inboxColor, int sentBackgroundColor, int inboxBackgroundColor);
    }
}
