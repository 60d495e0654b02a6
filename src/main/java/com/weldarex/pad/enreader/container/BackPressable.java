package com.weldarex.pad.enreader.container;

/**
 * A fragment shown through FragmentContainer that handles the back key itself.
 */
public interface BackPressable {
    /**
     * @return true to let the host go on (exit prompt), false when the fragment used the press
     */
    boolean onBackPressed();
}
