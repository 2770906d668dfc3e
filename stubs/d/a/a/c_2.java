// Stand-in for the slide-animation listener of the obfuscated slide-helper library behind d.a.a (no registry serves
// it; names kept as the app calls them): a(animator, state) when a row's slide starts, b(animator, state) when it
// ends; state is b_2.OPEN or b_2.CLOSED.
package d.a.a;

import android.animation.Animator;

public interface c_2 {
    void a(Animator animator, int state);

    void b(Animator animator, int state);
}
