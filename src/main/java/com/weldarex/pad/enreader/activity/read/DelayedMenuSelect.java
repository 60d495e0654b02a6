/*
 * Posted by MenuItemClickListener after a 200 ms delay, it passes the chosen satellite-menu
 * position to the activity's onMenuItemClicked.
 */
package com.weldarex.pad.enreader.activity.read;

class DelayedMenuSelect implements Runnable {
    private final int position;
    final MenuItemClickListener listener;

    DelayedMenuSelect(MenuItemClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {
        listener.activity.onMenuItemClicked(position);
    }
}
