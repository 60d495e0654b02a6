/*
 * Event carrying a support-library Fragment, set by the constructor.
 */
package com.weldarex.pad.enreader.event;

import android.support.v4.app.Fragment;

/**页面切换事件*/
public class FragmentEvent {

public FragmentEvent(Fragment fragment){
	this.fragment=fragment;
}
public Fragment fragment;
}
