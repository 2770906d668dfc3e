/*
 * Shows one conversation as a popup card with the sender's name and the message body, and turns
 * the user's gestures on it into calls on a ReplyListener. The constructor inflates the layout,
 * binds the views, fills and animates the card, then wires the scroll, tap, swipe and close
 * handlers. The close button, an upward swipe, a tap and a scroll-to-end-then-back gesture each
 * end in onDismiss. The tap and the scroll gesture also call openThread, which calls onOpen and
 * starts MainActivity for the stored threadId. The scroll callbacks share their state through
 * scrollY and closeArmed.
 */
package com.zalrarex.text.ios.widget.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrarex.text.ios.model.Conversation;
import com.zalrarex.text.ios.ui.main_os13.MainActivity;
import com.zalrarex.text.ios.widget.view.ScrollViewExt;
import com.wiser.up.smartsms.R;

public class CustomLayoutReply extends LinearLayout {
    private Context context;
    private View rootView;
    private Conversation message;
    private ReplyListener listener;
    private Animation showAnimation;
    private Animation hideAnimation;
    private float touchStartY;
    /**
     * Copied from the message in setUpView and sent as KEY_THREAD_ID by openThread; stays 0 when
     * the message is null.
     */
    private long threadId;
    /**
     * Set once the scroll reaches the full R.dimen.height_view_scroll distance; the next offset
     * below 100 opens the thread and clears it, so that path fires once per arming.
     */
    private boolean closeArmed;
    /**
     * Last offset from onScrollChanged, read by onScrollEnd to decide whether to snap back to the
     * bottom.
     */
    private int scrollY;

    @BindView(R.id.imLayoutClose)
    ImageView imClose;
    @BindView(R.id.tvLayoutName)
    TextView tvName;
    @BindView(R.id.tvLayoutContent)
    TextView tvContent;
    @BindView(R.id.scroll)
    ScrollViewExt scrollView;
    @BindView(R.id.card_view)
    CardView cardView;

    public CustomLayoutReply(Context context, Conversation message, ReplyListener listener) {
        super(context);
        this.context = context;
        this.message = message;
        this.listener = listener;
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_popup, this);
        ButterKnife.bind(this, rootView);
        initViews();
        // Must run after initViews, since hideAnimation is loaded in setUpView.
        setupClickListeners();
    }

    private void onCloseClick(View view) {
        listener.onDismiss();
    }

    /**
     * Keeps the Y of ACTION_DOWN in touchStartY and compares it with the Y at ACTION_UP or
     * ACTION_CANCEL; a rise of more than 20 px, e.g. down at 300 and up at 270 (30 > 20), starts
     * hideAnimation, whose end listener dismisses the popup.
     */
    private boolean onCardTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float motionY = event.getY();
                if (touchStartY - motionY > 20) {
                    // Hide layout when swipe to top
                    cardView.startAnimation(hideAnimation);
                    // A swipe that hides the card is not also a click.
                    return true;
                }
        }
        // Returning false lets the clickable card handle the touch too, so a tap performs its
        // click; the card then keeps receiving the gesture, so ACTION_UP still arrives here.
        return false;
    }

    private void initViews() {
        setUpView();
        setupScrollListener();
    }

    /**
     * onDismiss comes before openThread, so the listener sees onDismiss and then onOpen.
     */
    private void onCardClick(View view) {
        listener.onDismiss();
        openThread();
    }

    private void setupScrollListener() {
        // Posted rather than called directly so it runs from the view's message queue, after the
        // pending layout has given the scroll content its height.
        postScrollToBottom();
        scrollView.setScrollViewListener(new ScrollViewExt.ScrollListener() {
            @Override
            public void onScrollEnd() {
                // A scroll that stops at 100 or more snaps back to the bottom; one that stops
                // below 100 stays where it is.
                if (scrollY >= 100) {
                    postScrollToBottom();
                }
            }

            @Override
            public void onScrollChanged(int y) {
                scrollY = y;
                float maxScroll = getResources().getDimension(R.dimen.height_view_scroll);
                float currentY = y;
                // The scale falls from 1.07 at the top to 1.0 at the full scroll height: y = 0
                // gives 1.07, y = maxScroll / 2 gives 1.035, y = maxScroll gives 1.0, and offsets
                // past maxScroll shrink the card below 1.
                float scale = 1 + (1 - (currentY / maxScroll)) * 0.07f;
                cardView.setScaleY(scale);
                cardView.setScaleX(scale);
                if (y < 100 && closeArmed) {
                    // After reaching the full scroll height, scrolling back near the top opens the thread and fades the card out
                    openThread();
                    closeArmed = false;
                    // The dismiss waits for this fade-out to end, so the card goes away only after
                    // it has faded.
                    Animation out = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
                    out.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            listener.onDismiss();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    cardView.startAnimation(out);
                } else if (currentY >= maxScroll) {
                    closeArmed = true;
                }
            }
        });
        // The touch listener added later returns false for taps, so this click still fires.
        cardView.setOnClickListener(this::onCardClick);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupClickListeners() {
        imClose.setOnClickListener(this::onCloseClick);
        cardView.setOnTouchListener(this::onCardTouch);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                listener.onDismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void postScrollToBottom() {
        scrollView.post(this::scrollToBottom);
    }

    private void scrollToBottom() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * onOpen is called before the activity starts. Android requires FLAG_ACTIVITY_NEW_TASK for
     * startActivity from a context that is not an Activity. KEY_FROM_NOTIFICATION is false on
     * every launch from here.
     */
    public void openThread() {
        listener.onOpen();
        Intent openThreadIntent = new Intent(context, MainActivity.class);
        openThreadIntent.putExtra("KEY_THREAD_ID", threadId);
        openThreadIntent.putExtra("KEY_FROM_NOTIFICATION", false);
        openThreadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(openThreadIntent);
    }

    /**
     * With a null message only hideAnimation is loaded: no show animation runs, the text views
     * keep their layout text and threadId stays 0. getName() must not return null, since isEmpty
     * is called on it directly.
     */
    public void setUpView() {
        hideAnimation = AnimationUtils.loadAnimation(context, R.anim.top_out_os13);
        if (message != null) {
            showAnimation = AnimationUtils.loadAnimation(context, R.anim.top_in_os13);
            cardView.startAnimation(showAnimation);
            threadId = message.getThreadId();

            // An empty name falls back to the phone number, and to R.string.unknown when the
            // number is null too.
            if (message.getName().isEmpty()) {
                if (message.getNumberPhone() != null) {
                    tvName.setText(message.getNumberPhone());
                } else {
                    tvName.setText(getContext().getString(R.string.unknown));
                }
            } else {
                tvName.setText(message.getName());
            }

            if (message.getBody() != null) {
                tvContent.setText(message.getBody());
            } else {
                tvContent.setText(getContext().getString(R.string.unknown));
            }
        }
    }

    /**
     * onOpen is called just before MainActivity starts. onDismiss is called on close, on tap, and
     * when the swipe or fade animation ends.
     */
    public interface ReplyListener {
        void onOpen();

        void onDismiss();
    }
}
