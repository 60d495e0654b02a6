/*
 * Single-selection click handler for a product row. It clears every product's selected flag, marks
 * this one, fills the amount field, stores its id, and then refreshes the list.
 */
package com.pelbelor.recharge.activity;

import android.view.View;

import com.pelbelor.recharge.Entity.ProductEntity;

class ProductClickListener implements View.OnClickListener {


	ProductClickListener(RechargeProductActivity.ProductAdapter adapter, ProductEntity entity) {
		this.adapter = adapter;
		this.product = entity;
	}

	final RechargeProductActivity.ProductAdapter adapter;
	private final ProductEntity product;

	@Override
	public void onClick(View view) {
		for (int i = 0; i < adapter.activity.productList.size(); i++) {
			adapter.activity.productList.get(i)
					.setIsSelected(0);
		}
		product.setIsSelected(1);
		// 设置充值金额
		adapter.activity.amountInput.setText(String
				.valueOf(product.getPrice() / 100f));
		adapter.activity.selectedProductId = product.getId();
		adapter.notifyDataSetChanged();
	}

}
