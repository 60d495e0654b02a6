package com.weldarex.pad.enreader.activity.read;

import android.content.Intent;
import android.view.View;

import com.weldarex.pad.enreader.config.AppConfig;
import com.weldarex.pad.enreader.service.MusicService;
import zhl.common.utils.Logger;

class AudioItemClickListener implements View.OnClickListener {
    private final int position;
    final BookReadActivity.BookPagerAdapter adapter;

    AudioItemClickListener(BookReadActivity.BookPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Taps are ignored while the page is being read in full (isPaused). A flag set by
     * PhotoTouchListener after a drag swallows exactly one tap and is then cleared.
     */
    @Override
    public void onClick(View view) {
        if (!adapter.bookReadActivity.isPaused) {
            if (adapter.bookReadActivity.hasPendingLoad) {
                adapter.bookReadActivity.hasPendingLoad = false;
                return;
            }

            Intent intent = new Intent(adapter.bookReadActivity.activity, MusicService.class);
            // The view's tag, read through Logger.toInt, indexes this page's click_data. That
            // entry's audio id, resolved to its file (or its server address while not downloaded),
            // is passed as URL_KEY.
            intent.putExtra("URL_KEY", AppConfig.resolveAudioUrl(adapter.bookReadActivity.pages.get(position).getClick_data().get(Logger.toInt(view.getTag())).getAudio_id()));
            adapter.bookReadActivity.activity.startService(intent);
        }
    }
}
