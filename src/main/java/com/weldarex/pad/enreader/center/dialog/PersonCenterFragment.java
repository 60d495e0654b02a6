/*
 * Shows the signed-in user's name and avatar and wires up the centre menu. onCreate registers on
 * EventBus and onDestroy unregisters. onCreateView inflates and injects the view once, then
 * onShowLoading tags each menu view with its CenterMenuItem, shares one MenuClickListener among
 * them and creates the avatar helper. onResume redraws the user and the unread dot, and events
 * redraw them in between. Avatar taps open the picker or the login dialog, and activity results go
 * to the helper.
 */
package com.weldarex.pad.enreader.center.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.dao.MessageDao;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.event.RedDotEvent;
import com.weldarex.pad.enreader.event.UserInfoEvent;
import com.weldarex.pad.enreader.util.AvatarUploadHelper;
import com.weldarex.pad.enreader.util.BitmapHelper;
import com.weldarex.pad.enreader.util.LoginHelper;
import com.weldarex.wb.enreader.R;

import de.greenrobot.event.EventBus;
import zhl.common.ui.OverlayFragment;

/**
 * The "me" tab: the user's avatar and name, and the menu of the personal centre. Each menu view
 * carries its CenterMenuItem as tag; MenuClickListener opens the screen.
 */
public class PersonCenterFragment extends OverlayFragment {

    /**
     * The menu entries, with their view and whether they need a signed-in user.
     */
    public enum CenterMenuItem {
        /**
         * Each constant's viewId must exist in the layout, because onShowLoading uses the result
         * of findViewById without a null check.
         */
        menu_diff(R.id.menu_diff, true),
        menu_schdule(R.id.menu_schdule, true),
        menu_record(R.id.menu_record, false),
        menu_gold(R.id.menu_gold, true),
        menu_info(R.id.menu_info, true),
        menu_message(R.id.menu_message, true),
        menu_advice(R.id.menu_advice, false),
        menu_set(R.id.menu_set, false),
        menu_hongbao(R.id.menu_hongbao, true);

        final int viewId;
        /**
         * Public, unlike viewId, so code outside the fragment can read it.
         */
        public final boolean needLogin;

        CenterMenuItem(int viewId, boolean needLogin) {
            this.viewId = viewId;
            this.needLogin = needLogin;
        }
    }

    @ViewInject(R.id.head_sculpture)
    ImageView avatarImage;

    @ViewInject(R.id.nickname_tv)
    private TextView nicknameText;

    @ViewInject(R.id.message_dot)
    private View messageDot;

    /**
     * Kept across view re-creation: onCreateView returns the same view after detaching it from its
     * old parent.
     */
    private View rootView;

    private AvatarUploadHelper avatarPicker;

    public static PersonCenterFragment newInstance() {
        return new PersonCenterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.center_person_main_fragment, null);
            ViewUtils.inject(this, rootView);
            // Runs once per fragment instance, since the view is built only once.
            onShowLoading();
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onShowLoading() {
        // One listener serves all entries and tells them apart by the tag set just below.
        MenuClickListener menuClickListener = new MenuClickListener(this);
        for (CenterMenuItem item : CenterMenuItem.values()) {
            View menuView = rootView.findViewById(item.viewId);
            menuView.setTag(item);
            menuView.setOnClickListener(menuClickListener);
        }
        avatarImage.setOnClickListener(this);
        // onClick and onActivityResult both use this helper, so they rely on the view having been
        // created first.
        avatarPicker = new AvatarUploadHelper(this);
        avatarPicker.setUploadListener(new AvatarUploadCallback(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        showUser();
        // The dot needs both a signed-in user and unread messages; a logged-out user with 3 unread
        // messages keeps it hidden.
        messageDot.setVisibility(OwnApplication.isLoggedIn()
                && MessageDao.getInstance(getActivity()).countUnread() > 0 ? View.VISIBLE : View.GONE);
    }

    /** Name and avatar of the signed-in user, or the defaults when nobody is signed in. */
    private void showUser() {
        // A signed-in state with no current user also falls back to the defaults.
        UserEntity user = OwnApplication.isLoggedIn() ? OwnApplication.getCurrentUser() : null;
        if (user == null) {
            nicknameText.setText("未登录");
            avatarImage.setImageResource(R.drawable.default_head);
            return;
        }
        nicknameText.setText(user.nick_name);
        // An avatar id of 0 means none is set, so the default head is shown.
        if (user.avatar != 0) {
            BitmapHelper.displayWithCache(getActivity(), avatarImage, user.avatar, user.avatar_url,
                    R.drawable.default_head);
        } else {
            avatarImage.setImageResource(R.drawable.default_head);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.head_sculpture) {
            if (OwnApplication.isLoggedIn()) {
                avatarPicker.showChooseDialog(this);
            } else {
                LoginHelper.showLoginDialog(getActivity());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the helper, whatever its request code.
        avatarPicker.onActivityResult(requestCode, resultCode, data);
    }

    public void onEventMainThread(Object event) {
        if (event instanceof RedDotEvent) {
            RedDotEvent e = (RedDotEvent) event;
            // messageDot is null until the view is injected. Unlike onResume, this path does not
            // check the sign-in state.
            if (e.type == RedDotEvent.Type.has_un_read_msg && messageDot != null) {
                // The event data is read as any Number: an Integer 2 gives 2 and shows the dot,
                // while 0 hides it.
                long unread = ((Number) e.data).longValue();
                messageDot.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
            }
        } else if (event instanceof UserInfoEvent) {
            // Only a successful user update redraws, and nicknameText is null before the view
            // exists.
            if (((UserInfoEvent) event).type == UserInfoEvent.Type.SET_SUCCESS && nicknameText != null) {
                showUser();
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
