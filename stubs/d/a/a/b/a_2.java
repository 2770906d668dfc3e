// Stand-in for the row base class of the obfuscated slide-helper library behind d.a.a (no registry serves it; names
// kept as the app calls them): a support RecyclerView row whose content slides open by an offset to reveal a column
// and slides back. The row moves its views in the callbacks: a(offset, fraction) on each animation frame (offset from
// 0 to minus the open width, fraction from 0 closed to 1 open), b(offset) once open, a(offset) once closed.
package d.a.a.b;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import d.a.a.b_2;
import d.a.a.c_2;

public abstract class a_2 extends RecyclerView.ViewHolder {
    private static final long DURATION_MS = 250;

    // Open width in dp; a row that sets none reveals 40dp.
    private int offsetDp = 40;
    private boolean open;
    private c_2 listener;
    private ValueAnimator animator;

    public a_2(View itemView) {
        super(itemView);
    }

    public abstract void a(int offset);

    public abstract void a(int offset, float fraction);

    public abstract void b(int offset);

    public void c(int dp) {
        offsetDp = dp;
    }

    // Puts a freshly bound row, whose content is target, in the current slide state without animating.
    public void a(View target) {
        if (open) {
            b(-width());
        } else {
            a(0);
        }
    }

    public void setAnimationListener(c_2 listener) {
        this.listener = listener;
    }

    // Called by b_2: animates the row to open or closed.
    public void slide(final boolean open) {
        this.open = open;
        if (animator != null) {
            animator.cancel();
        }
        final int state = open ? b_2.OPEN : b_2.CLOSED;
        animator = ValueAnimator.ofFloat(open ? 0f : 1f, open ? 1f : 0f);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(a -> {
            float fraction = (Float) a.getAnimatedValue();
            a_2.this.a((int) (-width() * fraction), fraction);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator a) {
                if (listener != null) {
                    listener.a(a, state);
                }
            }

            @Override
            public void onAnimationCancel(Animator a) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (cancelled) {
                    return;
                }
                if (open) {
                    b(-width());
                } else {
                    a_2.this.a(0);
                }
                if (listener != null) {
                    listener.b(a, state);
                }
            }
        });
        animator.start();
    }

    private int width() {
        return (int) (offsetDp * itemView.getResources().getDisplayMetrics().density);
    }
}
