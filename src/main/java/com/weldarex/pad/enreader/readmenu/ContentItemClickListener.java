/*
 * Handles a tap on a table-of-contents row by asking the owning adapter to jump to a page. When
 * the book is not bought and the row's if_try is 1, it jumps to the fragment's lastNaturalCode;
 * otherwise it jumps to the row's own page.
 */
package com.weldarex.pad.enreader.readmenu;

import android.view.View;

import com.weldarex.pad.enreader.entity.ContentEntity;

class ContentItemClickListener implements View.OnClickListener {

    final ContentTreeFragment.ContentAdapter adapterHolder;
    private final ContentEntity entity;

    ContentItemClickListener(ContentTreeFragment.ContentAdapter adapter, ContentEntity entity) {
        this.adapterHolder = adapter;
        this.entity = entity;
    }

    public void onClick(View v) {

        if (!this.adapterHolder.getFragment().purchased && entity.getIf_try() == 1) {//未购买情况下跳到试读的页数
            this.adapterHolder.jumpToPage(this.adapterHolder.getFragment().lastNaturalCode);
        } else {
            // Natural codes start at 1 and positions at 0, so natural code 5 jumps to position 4.
            int pos = entity.getNatural_code() - 1;
            this.adapterHolder.jumpToPage(pos);
        }

    }
}
