/*
 * A popup over an entry that lets the user save or remove it as a difficult point and show or hide
 * its translation. onContentViewCreated injects the views, fills in the Chinese text, checks the
 * database for an existing record and wires the two buttons. isSaved, the subject and the views
 * are shared with DiffSaveClickListener and TranslateToggleListener.
 */
package com.weldarex.pad.enreader.activity.read;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.dao.DiffSubjectDao;
import com.weldarex.pad.enreader.entity.DiffSubjectEntity;
import com.weldarex.pad.enreader.ui.normal.AnchoredPopupWindow;
import com.weldarex.wb.enreader.R;

public class DiffPopupWindow extends AnchoredPopupWindow {
    DiffSubjectEntity subject = null;
    @ViewInject(R.id.btn_add_differ)
    Button addDifferButton;
    @ViewInject(R.id.btn_translate)
    Button translateButton;
    @ViewInject(R.id.text_translate)
    EditText translateText;
    @ViewInject(R.id.translate_linear)
    LinearLayout translateLayout;
    boolean isSaved = false;
    /**
     * DiffSaveClickListener posts this string on EventBus after each successful save or removal.
     */
    public static String DIFF_CHANGE_EVENT = "diff_has_change";

    public DiffPopupWindow(Context context, DiffSubjectEntity subject) {
        super(context);
        // Set before inflateContent so the subject is ready for onContentViewCreated, which reads
        // it.
        this.subject = subject;
        inflateContent(R.layout.read_book_diff_pop);
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        ViewUtils.inject(this, contentView);
        translateText.setText(subject.chinese_text);

        // isSaved starts from the database so the button label matches what is already stored.
        isSaved = DiffSubjectDao.getInstance(context).exists(subject);

        if (isSaved) {
            addDifferButton.setText("移除该难点");
        }

        addDifferButton.setOnClickListener(new DiffSaveClickListener(this));
        translateButton.setOnClickListener(new TranslateToggleListener(this));
    }

    @Override
    protected int[] computeOffset(Rect arg0, View arg2) {
        int height = context.getResources().getDimensionPixelOffset(R.dimen.pop_diff_h);
        return new int[]{arg0.left, arg0.top - height};
    }
}
