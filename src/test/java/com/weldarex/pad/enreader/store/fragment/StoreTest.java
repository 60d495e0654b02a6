/*
 * Checks the store screen of a signed-in FrameActivity: the first page of the book grid, a pull-up
 * that asks for the next page, and the keyword search. names builds each grid item through its
 * adapter, so the listed titles can be compared as one string. drag feeds raw touch events to the
 * pull-to-refresh view as a finger would.
 */
package com.weldarex.pad.enreader.store.fragment;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.weldarex.pad.enreader.Pump;
import com.weldarex.pad.enreader.Steps;
import com.weldarex.pad.enreader.activity.FrameActivity;
import com.weldarex.wb.enreader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @After
    public void tearDown() {
        Steps.closeAll();
    }

    /**
     * Each item view is built with a null convertView, and its book_name text is followed by ';',
     * so three books give "a;b;c;".
     */
    static String names(GridView grid) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++) {
            out.append(Steps.text(grid.getAdapter().getView(i, null, grid), R.id.book_name)).append(';');
        }
        return out.toString();
    }

    /** Drags the finger from fromY to toY over the pull-to-refresh view and lets go. */
    static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // For 400 to 50 the heights are 400, 312.5, 50, 50. The first move passes the touch slop,
        // so the pull-to-refresh view intercepts it; the second, now delivered to its
        // onTouchEvent, sets the pull distance to half the drag, (400 - 50) / 2 = 175. The up
        // event then starts the refresh.
        float[] ys = {fromY, fromY + (toY - fromY) / 4, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // All four events share one down time, with event times 10 ms apart; each obtained
            // event is recycled once dispatched.
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void storeListsTheEnglishBooksPagesOnPullUpAndSearchesByKeyword() throws Exception {
        FrameActivity frame = Steps.signedInStore();
        View container = frame.findViewById(R.id.store_book_container);
        assertEquals("英语 三年级上册;英语 三年级下册;英语 四年级上册;", names(Steps.grid(container)));

        // Pulling up asks for the next page (page 1 at 50 a page), which adds nothing to these three.
        BookListFragment list = (BookListFragment) frame.getSupportFragmentManager()
                .findFragmentById(R.id.store_book_container);
        ViewGroup refresh = (ViewGroup) container.findViewById(R.id.refresh_view);
        drag(refresh, 400, 50);
        // Child 2 of the pull-to-refresh view is its footer, which shows while a bottom pull loads
        // and goes away again on onRefreshComplete.
        View footer = refresh.getChildAt(2);
        assertEquals(View.VISIBLE, footer.getVisibility());
        Pump.until(() -> footer.getVisibility() == View.GONE);
        assertEquals(1, list.queryParams[1]);
        assertEquals(3, Steps.grid(container).getCount());

        // Searching with an empty box only toasts a prompt; the keyword set next matches just one
        // of the three titles.
        frame.findViewById(R.id.begin_search).performClick();
        frame.findViewById(R.id.btn_search).performClick();
        assertEquals("请输入书本名称关键字", ShadowToast.getTextOfLatestToast());
        ((TextView) frame.findViewById(R.id.search_tv)).setText("下册");
        frame.findViewById(R.id.btn_search).performClick();
        View results = frame.findViewById(R.id.store_search_result_fragment);
        Pump.until(() -> Steps.grid(results).getCount() > 0);
        assertEquals("英语 三年级下册;", names(Steps.grid(results)));
    }
}
