package com.weldarex.pad.enreader.container;

/**
 * Transition used by FragmentContainer when it switches fragments.
 */
public enum FragmentAnimation {
    NONE, MOVE_IN, MOVE_OUT, FADE
}
