/*
 * Wraps an ActionModeCallback for an AbsHListView and forwards each action mode event to it,
 * adjusting the list around the mode's lifetime. Long clicks are turned off when creation succeeds
 * and turned back on when the mode is destroyed. The mode finishes itself once no items remain
 * checked. setCallback has to be called before any event arrives, since every forwarding method
 * calls the callback without a null check.
 */
package it.sephiroth.android.library.util.actionmode;

import android.annotation.TargetApi;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import it.sephiroth.android.library.widget.AbsHListView;

public class ActionModeWrapper implements ActionModeCallback {

	private AbsHListView listView;
	private ActionModeCallback callback;

	public ActionModeWrapper( AbsHListView list ) {
		this.listView = list;
	}

	public void setCallback( ActionModeCallback callback ) {
		this.callback = callback;
	}

	public boolean hasCallback() {
		return this.callback != null;
	}

	@Override
	public boolean onCreateActionMode( ActionMode mode, Menu menu ) {
		// Long clicks are disabled only when the wrapped callback agrees to create the mode; a
		// false result leaves the list untouched and the mode is not started.
		if ( callback.onCreateActionMode( mode, menu ) ) {
			listView.setLongClickable( false );
			return true;
		}

		return false;
	}

	@Override
	public boolean onPrepareActionMode( ActionMode mode, Menu menu ) {
		return callback.onPrepareActionMode( mode, menu );
	}

	@Override
	public boolean onActionItemClicked( ActionMode mode, MenuItem item ) {
		return callback.onActionItemClicked( mode, item );
	}

	@Override
	public void onDestroyActionMode( ActionMode mode ) {
		callback.onDestroyActionMode( mode );

		// drop the list's action mode reference and refresh its state
		listView.u = null;

		listView.a();

		listView.aH = true;

		listView.A();

		listView.requestLayout();
		// Long clicks return only after the list has been reset, undoing the change made in
		// onCreateActionMode.
		listView.setLongClickable( true );
	}

	@TargetApi(11)
	@Override
	public void onItemCheckedStateChanged( ActionMode mode, int position, long id,
			boolean checked ) {
		callback.onItemCheckedStateChanged( mode, position, id, checked );

		// if the last item has been unchecked we can finish the action mode
		if ( listView.getCheckedItemCount() == 0 ) {
			mode.finish();
		}
	}
}
