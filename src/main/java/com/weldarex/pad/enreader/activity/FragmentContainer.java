/*
 * Keeps one fragment-switching helper per registered container type in a static map and swaps
 * fragments into the host activity's container by tag. getInstance looks up the type through
 * RegisterStep and builds the helper on first use. Later calls for the same type return that
 * helper until clearInstances or removeInstance drops it. showFragment replaces the container
 * content, reuses a cached fragment for a known tag and pushes every switch onto the back stack. A
 * back-stack listener syncs currentTag again after pops, and isBackAllowed asks the most recently
 * accessed helper's current fragment whether back handling may go on.
 */
package com.weldarex.pad.enreader.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.weldarex.pad.enreader.container.BackPressable;
import com.weldarex.pad.enreader.container.FragmentAnimation;
import com.weldarex.pad.enreader.container.RegisterStep;
import com.weldarex.wb.enreader.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * fragment容器
 *
 */
public class FragmentContainer {
    /**
     * Null until the first getOrCreate and set back to null by clearInstances. The map keeps
     * access order, so the last entry in iteration is the helper most recently read or added,
     * which isBackAllowed relies on.
     */
    private static Map<Integer, FragmentContainer> instances = null;
    /**
     * Filled only when showFragment runs with isAddToBackList true. A cached entry wins over any
     * fragment passed later with the same tag.
     */
    private Map<String, Fragment> fragments = new HashMap<String, Fragment>(); // fragment集合
    /**
     * Set by showFragment and read by isBackAllowed. The back-stack listener does not change it.
     */
    private Fragment currentFragment = null;
    private FragmentActivity activity = null; // 宿主Activity
    /**
     * Tag of the fragment now in the container, empty at start. showFragment ignores a request for
     * this same tag.
     */
    private String currentTag = ""; // 当前显示的tag
    /**
     * getOrCreate passes the container type number here, and that number is used as the view id
     * for replace.
     */
    private int containerId = 0;// 容器的Resouce id;
    /**
     * Each helper built adds one more back-stack listener to the activity's fragment manager, and
     * clearing the registry does not remove it.
     */
    private FragmentContainer(FragmentActivity activity, int containerId) { // 构造函数
        super();
        this.activity = activity;
        this.containerId = containerId;
        activity.getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // After a push or pop, reads whichever fragment now sits in the container and
                // takes its tag, or "" if there is none. Example: show "A", then "B", then press
                // back; currentTag becomes "A", so a later show("A", ...) is skipped.
                Fragment shown = FragmentContainer.this.activity.getSupportFragmentManager().findFragmentById(FragmentContainer.this.containerId);
                currentTag = (shown != null && shown.getTag() != null) ? shown.getTag() : "";
            }
        });
    }

    /**
     * The next getInstance then builds a new helper with an empty cache and currentTag "".
     */
    public static void clearInstances() {
        instances = null;
    }

    /**
     * Does nothing when the registry is null or has no helper for that step's container type.
     */
    public static void removeInstance(RegisterStep container) {
        if (null != instances && null != instances.get(container.getContainerType())) {
            instances.remove(container.getContainerType());
        }
    }
    public static FragmentContainer getInstance(FragmentActivity activity) {
        return getOrCreate(activity, RegisterStep.getContainerType(activity.getClass()));
    }

    /**
     * The type comes from the fragment's class, but the helper is built on the fragment's host
     * activity.
     */
    public static FragmentContainer getInstance(Fragment fragment) {
        int containerType = RegisterStep.getContainerType(fragment.getClass());
        return getOrCreate(fragment.getActivity(), containerType);
    }

    /**
     * Lookup only, it never creates a helper. It throws when the type is unregistered (0) or no
     * helper was built for it yet.
     */
    public static FragmentContainer getInstance(Class<?> clazz) {
        int containerType = RegisterStep.getContainerType(clazz);
        if (containerType == 0 || instances.get(containerType) == null) {
            System.err.println("==============容器从未初始化过，不能使用==========");
            throw new RuntimeException();
        }
        return instances.get(containerType);
    }

    /**
     * Type 0 means unregistered and aborts. On the very first call this also creates the
     * access-ordered map (capacity 16, load 0.75). The get on an existing entry marks it most
     * recent.
     */
    private static FragmentContainer getOrCreate(FragmentActivity activity, int containerType) {
        if (containerType == 0) {
            System.err.println("==============容器未在ContainerType中注册，不能使用==========");
            throw new RuntimeException();
        }
        FragmentContainer instance = null;
        if (instances != null) {
            instance = instances.get(containerType);
            if (instance == null) {
                instance = new FragmentContainer(activity, containerType);
                instances.put(containerType, instance);
            }
        } else {
            instance = new FragmentContainer(activity, containerType);
            instances = new LinkedHashMap<Integer, FragmentContainer>(16, 0.75f, true);
            instances.put(containerType, instance);
        }
        return instance;
    }

    /**
     * 显示fragment
     *
     * @param tag       标记
     * @param newFragment fragment
     */
    public void show(String tag, Fragment newFragment) {
        showFragment(tag, newFragment, FragmentAnimation.NONE, true);
    }

    /**
     * 显示fragment，携带过渡效果
     *
     * @param tag              标记
     * @param newFragment        fragment
     * @param fragmentAnimation 过渡效果
     */
    public void showWithTransition(String tag, Fragment newFragment, FragmentAnimation fragmentAnimation) {
        showFragment(tag, newFragment, fragmentAnimation, true);
    }

    /**
     * 显示fragment
     *
     * @param tag            标记
     * @param newFragment      fragment
     * @param fragmentAnimation   过渡效果
     * @param isAddToBackList 是否缓存该fragment
     */
    public void showFragment(String tag, Fragment newFragment, FragmentAnimation fragmentAnimation, Boolean isAddToBackList) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // When the tag is already shown, nothing is committed.
        if (transaction != null && !tag.equals(currentTag)) {
            // NONE and any other value reach default, leaving the transaction without an
            // animation.
            switch (fragmentAnimation) {
                case MOVE_OUT:
                    transaction.setCustomAnimations(R.animator.move_left_in, R.animator.move_right_out);
                    break;
                case FADE:
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    break;
                case MOVE_IN:
                    transaction.setCustomAnimations(R.animator.move_right_in, 0);
                    break;
                default:
                    break;
            }
            Fragment cache = fragments.get(tag); // 取出已经存在的fragment
            // A cached fragment is shown instead of newFragment, which is then not used.
            if (cache != null) {
                transaction.replace(containerId, cache, tag); // 从fragment集合中显示
                currentFragment = cache;
            } else {
                transaction.replace(containerId, newFragment, tag); // 替换当前fragment
                if (isAddToBackList) {
                    fragments.put(tag, newFragment);
                }
                currentFragment = newFragment;
            }
            // Every switch, the first included, is pushed unnamed, so each back press pops exactly
            // one switch.
            transaction.addToBackStack(null); // 添加到back栈
            // Set before commit, which runs later. The listener then overwrites it with the tag
            // actually shown.
            currentTag = tag;
            transaction.commit();
        }
    }


    /**
     * 是否会触发fragment的回滚操作
     */
    public static boolean isBackAllowed() {
        // Returns true when no helper exists.
        if (instances != null) {
            FragmentContainer container = null;
            // Keeps the last entry, the helper accessed most recently.
            for (Map.Entry<Integer, FragmentContainer> entry : instances.entrySet()) {
                container = entry.getValue();
            }
            if (null != container) {
                Fragment currentFragment = container.currentFragment;
                // A BackPressable fragment's answer decides, where false keeps the activity from
                // starting its exit prompt. Any other fragment, or none, yields true.
                if (null != currentFragment && currentFragment instanceof BackPressable) {
                    return ((BackPressable) currentFragment).onBackPressed();
                }
            }

        }
        return true;
    }

}
