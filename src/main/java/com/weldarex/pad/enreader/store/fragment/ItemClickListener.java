/*
 * Marks one balance row as the chosen payment method and redraws the grid, so getView updates
 * every row's selected state; the buy button reads the stored position.
 */
package com.weldarex.pad.enreader.store.fragment;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	final BookBuyFragment.BalanceAdapter adapter;
	private final int position;

	ItemClickListener(BookBuyFragment.BalanceAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.selectedPosition = position;
		adapter.notifyDataSetChanged();
		
	}
}
