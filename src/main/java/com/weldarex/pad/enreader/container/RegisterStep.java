package com.weldarex.pad.enreader.container;

import com.weldarex.pad.enreader.activity.FrameActivity;
import com.weldarex.pad.enreader.activity.home.RegisterActivity;
import com.weldarex.pad.enreader.bag.BagMainFragment;
import com.weldarex.pad.enreader.store.fragment.StoreMainFragment;
import com.weldarex.wb.enreader.R;

/**
 * The fragment containers of the app: each host class with the id of the view its fragments go in.
 * FragmentContainer keeps one container per type, keyed by that view id.
 */
public enum RegisterStep {
    REGISTER(RegisterActivity.class, R.id.register_container),
    FRAME(FrameActivity.class, R.id.frame_container),
    STORE(StoreMainFragment.class, R.id.store_book_container),
    BAG(BagMainFragment.class, R.id.bag_book_container);

    private final Class<?> host;
    private final int containerType;

    RegisterStep(Class<?> host, int containerType) {
        this.host = host;
        this.containerType = containerType;
    }

    public int getContainerType() {
        return containerType;
    }

    /**
     * @return the container view id of the host class, 0 when it has none
     */
    public static int getContainerType(Class<?> clazz) {
        for (RegisterStep step : values()) {
            if (step.host == clazz) {
                return step.containerType;
            }
        }
        return 0;
    }
}
