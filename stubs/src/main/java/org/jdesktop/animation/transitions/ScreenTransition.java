// Stand-in for Animated Transitions' screen transition (on no registry), built on Timing
// Framework's Animator: when the animator begins, on the event thread, the target sets up the next
// screen and the container is laid out again. The animator runs its full duration; the change itself
// is not animated.
package org.jdesktop.animation.transitions;

import javax.swing.JComponent;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTargetAdapter;

public class ScreenTransition {

    private final Animator animator;

    public ScreenTransition(final JComponent container, final TransitionTarget target, Animator animator) {
        this.animator = animator;
        animator.addTarget(new TimingTargetAdapter() {
            @Override
            public void begin() {
                target.setupNextScreen();
                container.revalidate();
                container.repaint();
            }
        });
    }

    public Animator getAnimator() {
        return animator;
    }

    public void start() {
        animator.start();
    }
}
