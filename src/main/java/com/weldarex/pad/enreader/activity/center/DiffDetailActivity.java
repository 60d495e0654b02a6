/*
 * Lists the difficult sentences of one book, passed in as a serialized list under "diffEns", with
 * a title and a sentence count. Each row shows the Chinese and English text. Clicking a row goes
 * to AudioPlayClickListener, and a long click goes to DiffSubjectLongClickListener; the delete
 * dialog is built by the adapter. A "MusicService_PLAYCOMPLETE" string posted on EventBus clears
 * the playing row. Closing the screen stops MusicService and unregisters from EventBus.
 */
package com.weldarex.pad.enreader.activity.center;

import de.greenrobot.event.EventBus;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.weldarex.pad.enreader.entity.DiffSubjectEntity;
import com.weldarex.pad.enreader.service.MusicService;
import com.weldarex.pad.enreader.ui.TextView;
import com.weldarex.wb.enreader.R;

import java.util.List;

import zhl.common.ui.OverlayActivity;

public class DiffDetailActivity extends OverlayActivity {
    @ViewInject(R.id.back) private View backButton;
    @ViewInject(R.id.tv_title) private TextView titleText;
    @ViewInject(R.id.record_listview) private ListView recordList;
    @ViewInject(R.id.diff_count) android.widget.TextView countText;

    List<DiffSubjectEntity> subjects = null;
    private DiffAdapter adapter = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_diff_detail_activity);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);
        initListener();
        initData();
    }

    public void initListener() {
        backButton.setOnClickListener(this);
    }

    public void initData() {
        // The list must contain at least one item, because the title reads the book name from the
        // first entry.
        subjects = (List<DiffSubjectEntity>)getIntent().getSerializableExtra("diffEns");
        adapter = new DiffAdapter();
        recordList.setAdapter(adapter);
        titleText.setText("难点库-" + subjects.get(0).book_name);
        // The count is taken once here, so it does not change if rows are later removed from the
        // list.
        countText.setText("共" + subjects.size() + "句难点");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                return;

            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any audio still playing for a row once the screen is gone.
        activity.stopService(new Intent(activity, MusicService.class));
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(String action) {
        if ("MusicService_PLAYCOMPLETE".equals(action)) {
            // -1 marks no row as playing, so the next rebind turns every row's icon back to gray.
            adapter.playingPosition = -1;
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Reads the screen's subjects list directly, so the rows always reflect that list. Changes to
     * the list show after notifyDataSetChanged.
     */
    class DiffAdapter extends BaseAdapter {
        /** The screen this adapter lists for (its listeners reach it through here). */
        final DiffDetailActivity activity = DiffDetailActivity.this;
        /**
         * The position of the row whose audio is playing, or -1 for none.
         */
        int playingPosition = -1;
        
        class ViewHolder{
            @ViewInject(R.id.tv_chinese) android.widget.TextView chineseText;
            @ViewInject(R.id.tv_english) android.widget.TextView englishText;
            @ViewInject(R.id.anima) ImageView animView;
        }
        
        @Override
        public int getCount() {
            return subjects.size();
        }

        @Override
        public Object getItem(int position) {
            return getEntity(position);
        }
        
        public DiffSubjectEntity getEntity(int position) {
            return subjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are told apart by position.
            return 0;
        }

        @Override
        public View getView( final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Recycles row views. The holder is stored as the tag so that later binds skip the
            // view lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.center_diff_detail_activity_item, null);
                vh = new ViewHolder();
                ViewUtils.inject(vh, convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            DiffSubjectEntity diffMsgEntity = getEntity(position);
            vh.chineseText.setText(diffMsgEntity.chinese_text);
            vh.englishText.setText(diffMsgEntity.english_text);
            // New listeners are set on every bind, because a recycled view may now show a
            // different entity and position.
            convertView.setOnClickListener(new AudioPlayClickListener(this, diffMsgEntity, vh, position));
            convertView.setOnLongClickListener(new DiffSubjectLongClickListener(this, diffMsgEntity));

            // Only rows that are not playing are reset to the gray icon. A recycled view may still
            // show another row's playing state, while the playing row keeps whatever its click
            // listener set.
            if (playingPosition != position) { // 播放状态改变
                vh.animView.setImageResource(R.drawable.audio_play_gray_bg);
            }
            return convertView;
        }

        /**
         * Reuses the shared delete dialog layout with its edit button hidden, so only delete and
         * cancel remain. The dialog closes on an outside touch. It returns false in every case.
         */
        boolean showDeleteDialog(final DiffSubjectEntity diffMsgEntity) {
            final Dialog dialog = new Dialog(activity, R.style.dim_dialog);
            dialog.setContentView(R.layout.delete_choose_dialog);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            View dialogContent = window.getDecorView();
            Button deleteBtn = (Button) dialogContent.findViewById(R.id.delete_btn);
            Button cancelBtn = (Button) dialogContent.findViewById(R.id.cancel_btn);
            dialogContent.findViewById(R.id.edit_btn).setVisibility(View.GONE);

            deleteBtn.setOnClickListener(new DiffSubjectDeleteClickListener(this, diffMsgEntity, dialog));
            cancelBtn.setOnClickListener(new DiffCancelDialogClickListener(this, dialog));

            dialog.show();
            return false;
        }

    }
}
