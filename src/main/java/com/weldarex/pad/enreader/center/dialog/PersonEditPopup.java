/*
 * A focusable dropdown popup anchored to a view, offering two entries: editing the account and
 * account security. Constructing it inflates the layout, injects both entries and shows the popup
 * right away. showAtAnchor and dismiss notify the optional PersonEditListener so the caller can
 * track whether the popup is visible. A click dismisses the popup first, then starts either the
 * edit screen chosen by isTeacher or the account security screen.
 */
package com.weldarex.pad.enreader.center.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.weldarex.wb.enreader.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.activity.center.AccountSecurityActivity;
import com.weldarex.pad.enreader.activity.center.PersonStuEditActivity;
import com.weldarex.pad.enreader.activity.center.PersonTeaEditActivity;

public class PersonEditPopup extends PopupWindow implements View.OnClickListener {
	private Context context;
	private View anchorView;
	private boolean isTeacher = false;
	private PersonEditListener listener = null;
	
	
	View.OnTouchListener touchListener = new DismissOnTouchListener(this);
	
	/** 编辑账号 */
	@ViewInject(R.id.ll_edit)
	private View editLayout;
	/** 账号与安全 */
	@ViewInject(com.weldarex.wb.enreader.R.id.ll_account)
	private View accountLayout;
	
	
	/**
	 * onShown fires after each showAtAnchor and onDismissed after each dismiss; the listener may
	 * be null, in which case both are skipped.
	 */
	public interface PersonEditListener{
		public void onShown();
		public void onDismissed();
	}
	
	public PersonEditPopup(Context context, View anchorView, boolean isTeacher, PersonEditListener listener) {
		// The anchor is passed only as initial content; initPopup replaces it with the inflated
		// layout.
		super(anchorView);
		this.context = context;
		this.anchorView = anchorView;
		this.isTeacher = isTeacher;
		this.listener = listener;
		
		// initPopup injects editLayout and accountLayout, which bindClickListeners needs, so the
		// order matters; the popup is already on screen before the clicks are wired.
		initPopup();
		bindClickListeners();
	}
	
	private void initPopup() {
		int popWidth = context.getResources().getDimensionPixelSize(com.weldarex.wb.enreader.R.dimen.person_edit_pop_w);
		View contentView = LayoutInflater.from(context).inflate(com.weldarex.wb.enreader.R.layout.center_person_edit_pop_view, null);
		ViewUtils.inject(this, contentView);

		setContentView(contentView);
		setFocusable(true);
		// A transparent background leaves only the layout's own drawing visible, while giving
		// PopupWindow the background it uses for dismissing on outside touches.
		setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setWidth(popWidth);
		setHeight(LayoutParams.WRAP_CONTENT);
		showAtAnchor();
	}
	
	public void showAtAnchor() {
		//TODO 偏移量是硬编码
		showAsDropDown(anchorView, -getWidth() + anchorView.getWidth() / 2 + 45, 0);
		if(listener != null){
			listener.onShown();
		}
	}
	
	
	/**
	 * Every dismissal, whether from a click or a touch listener, goes through here, so the
	 * listener is told each time.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if(listener != null){
			listener.onDismissed();
		}
	}

	private void bindClickListeners(){
		editLayout.setOnClickListener(this);
		accountLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The popup closes before the new activity starts, which also fires onDismissed.
		dismiss();
		
		switch (v.getId()) {
		case R.id.ll_edit: //编辑账号
			if(isTeacher) {
				context.startActivity(new Intent(context, PersonTeaEditActivity.class));
			} else {
				context.startActivity(new Intent(context, PersonStuEditActivity.class));
			}
			break;
		case com.weldarex.wb.enreader.R.id.ll_account: //账号与安全
			context.startActivity(new Intent(context, AccountSecurityActivity.class));
			break;
		}
	}

}
