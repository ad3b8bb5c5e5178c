// Stand-in for Animated Transitions' target (on no registry): lays out the container's next screen.
package org.jdesktop.animation.transitions;

public interface TransitionTarget {

    void setupNextScreen();
}
