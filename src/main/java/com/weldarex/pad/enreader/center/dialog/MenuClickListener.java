/*
 * Handles clicks on PersonCenterFragment menu entries. Each clicked view carries its
 * CenterMenuItem as its tag, and that item decides the destination. Items flagged needLogin open
 * the login dialog while nobody is logged in. Otherwise each item starts its own screen from the
 * host fragment, and the info item picks one of two activities depending on whether the profile is
 * complete.
 */
package com.weldarex.pad.enreader.center.dialog;

import android.content.Intent;
import android.view.View;

import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.activity.center.AdviceFeedbackActivity;
import com.weldarex.pad.enreader.activity.center.DiffMainActivity;
import com.weldarex.pad.enreader.activity.center.MessageActivity;
import com.weldarex.pad.enreader.activity.center.PersonStuInfoActivity;
import com.weldarex.pad.enreader.activity.center.PersonTeaInfoActivity;
import com.weldarex.pad.enreader.activity.center.RecorderActivity;
import com.weldarex.pad.enreader.activity.center.ScheduleListActivity;
import com.weldarex.pad.enreader.activity.center.SettingActivity;
import com.weldarex.pad.enreader.activity.web.WebviewNotitleActivity;
import com.weldarex.pad.enreader.util.LoginHelper;
import com.pelbelor.recharge.activity.RechargeCenterActivity;

import zhl.common.utils.ApiResponse;

class MenuClickListener implements View.OnClickListener {
	final PersonCenterFragment host;
	
	MenuClickListener(PersonCenterFragment host) {
		this.host = host;
	}
	
	@Override
	public void onClick(View v) {
		// Each menu view must carry its item as its tag: a null tag throws at the needLogin check,
		// and a tag of another type fails the cast.
		PersonCenterFragment.CenterMenuItem menuItem = (PersonCenterFragment.CenterMenuItem) v.getTag();
		if (menuItem.needLogin && !OwnApplication.isLoggedIn()) {
			LoginHelper.showLoginDialog(host.getActivity());

		} else {
			switch (menuItem) {
			case menu_diff:
				host.startActivity(new Intent(host.getActivity(), DiffMainActivity.class));
				break;
				
			case menu_schdule:
				host.startActivity(new Intent(host.getActivity(), ScheduleListActivity.class));
				break;
				
			case menu_record:
				host.startActivity(new Intent(host.getActivity(), RecorderActivity.class));
				break;
				
			case menu_gold:
				host.startActivity(new Intent(host.getActivity(), RechargeCenterActivity.class));
				break;
				
			case menu_info:
				// A complete profile opens PersonTeaInfoActivity; an incomplete one opens
				// PersonStuInfoActivity.
				if (OwnApplication.isProfileComplete()) {
					host.startActivity(new Intent(host.getActivity(), PersonTeaInfoActivity.class));
				} else {
					host.startActivity(new Intent(host.getActivity(), PersonStuInfoActivity.class));
				}
				break;
				
			case menu_message:
				host.startActivity(new Intent(host.getActivity(), MessageActivity.class));
				break;
				
			case menu_advice:
				host.startActivity(new Intent(host.getActivity(), AdviceFeedbackActivity.class));
				break;
				
			case menu_set:
				host.startActivity(new Intent(host.getActivity(), SettingActivity.class));
				break;
			
			case menu_hongbao:
				// This item opens a web page instead of a native screen.
				WebviewNotitleActivity.startWithUrl(host.getActivity(), "http://" + ApiResponse.hostOverride + "api.learning.example/HongBao/Index");
				break;
			}
		}
	}
}
