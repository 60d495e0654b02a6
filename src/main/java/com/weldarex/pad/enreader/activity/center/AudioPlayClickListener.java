/*
 * Plays a difference item's audio by handing MusicService the local path derived from its audio_id
 * under URL_KEY, then starts the row's play animation. It stores the row index in the adapter's
 * playingPosition and calls notifyDataSetChanged so rows are rebound against that position.
 */
package com.weldarex.pad.enreader.activity.center;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.weldarex.pad.enreader.config.AppConfig;
import com.weldarex.pad.enreader.entity.DiffSubjectEntity;
import com.weldarex.pad.enreader.service.MusicService;
import com.weldarex.wb.enreader.R;

import java.io.File;
import zhl.common.utils.Logger;

class AudioPlayClickListener implements View.OnClickListener {
    final DiffDetailActivity.DiffAdapter parent;
    private final DiffSubjectEntity entity;
    private final DiffDetailActivity.DiffAdapter.ViewHolder holder;
    private final int position;

    AudioPlayClickListener(DiffDetailActivity.DiffAdapter parent, DiffSubjectEntity entity, DiffDetailActivity.DiffAdapter.ViewHolder holder, int i) {
        this.parent = parent;
        this.entity = entity;
        this.holder = holder;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        File file = new File(AppConfig.getAudioPath(entity.audio_id));
        // A missing or non-regular file only shows a download prompt toast, leaving
        // playingPosition unchanged.
        if (file.isFile() && file.exists()) {
            Intent intent = new Intent(parent.activity.activity, MusicService.class);
            intent.putExtra("URL_KEY", AppConfig.getAudioPath(entity.audio_id));
            parent.activity.activity.startService(intent);
            // setImageResource must run first so getDrawable returns the audio_play_anima
            // drawable, which the next line casts to AnimationDrawable and starts.
            holder.animView.setImageResource(R.drawable.audio_play_anima);
            ((AnimationDrawable) holder.animView.getDrawable()).start();
            parent.playingPosition = position;
            parent.notifyDataSetChanged();
        } else {
            Logger.showToast(parent.activity.activity, "书本资源未下载，请下载本书资源");
        }
    }
}
