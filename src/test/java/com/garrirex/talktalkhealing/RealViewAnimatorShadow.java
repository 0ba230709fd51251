package com.garrirex.talktalkhealing;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets ViewAnimator run its own code in the host: Robolectric's built-in shadow keeps a displayed
 * child counter that removeViewAt never updates, so GnwdHome's reconnect would show the splash again.
 */
@Implements(ViewAnimator.class)
public class RealViewAnimatorShadow extends ShadowViewGroup {
}
