/*
 * Helper chosen by ViewHelper.create for SDK 14 and 15; it uses View's own scrollX setter and
 * hardware-acceleration query, and inherits post from the legacy helper.
 */
package it.sephiroth.android.library.util.compat;

import android.view.View;

import it.sephiroth.android.library.util.ViewHelper;

public class IcsViewHelper extends ViewHelper.LegacyViewHelper {

	public IcsViewHelper(View view) {
		super( view );
	}

	@Override
	public void setScrollX( int scrollX ) {
		view.setScrollX( scrollX );
	}

	@Override
	public boolean isHardwareAccelerated() {
		return view.isHardwareAccelerated();
	}
}
