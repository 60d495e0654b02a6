/*
 * Takes a signed-in user who has downloaded one trial through buying a second book: first with no
 * gold, then after the stub server grants gold. It then checks the relabelled detail screen, the
 * bag's order and download status, and the consumption record. openBuyDialog waits for the buy
 * fragment's dialog to load balances, and balanceRow and status read rows by building adapter
 * views directly. The first dialog must be dismissed before the second one is opened, or the wait
 * would find the old fragment.
 */
package com.weldarex.pad.enreader.bag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.recharge.activity.RechargeConsumeActivity;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.Pump;
import com.weldarex.pad.enreader.Steps;
import com.weldarex.pad.enreader.activity.FrameActivity;
import com.weldarex.pad.enreader.activity.store.BookDetailActivity;
import com.weldarex.pad.enreader.dao.BookBuyDao;
import com.weldarex.pad.enreader.store.fragment.BookBuyFragment;
import com.weldarex.wb.enreader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BuyAndBagTest {

    @After
    public void tearDown() {
        Steps.closeAll();
    }

    /** Taps the detail's buy button and waits for the dialog to show the account's balances. */
    static Dialog openBuyDialog(BookDetailActivity detail) throws Exception {
        detail.findViewById(R.id.buy_btn).performClick();
        // The wait passes only when the fragment tagged "DD" exists, has a dialog and shows the
        // payment-choice label, which appears once balances have loaded; the fragment is looked up
        // again at return because the lambda can't hand it back.
        Pump.until(() -> {
            BookBuyFragment f = (BookBuyFragment) detail.getSupportFragmentManager().findFragmentByTag("DD");
            return f != null && f.getDialog() != null
                    && "请选择支付方式：".equals(((TextView) f.getDialog().findViewById(R.id.tv_account)).getText().toString());
        });
        return ((BookBuyFragment) detail.getSupportFragmentManager().findFragmentByTag("DD")).getDialog();
    }

    /**
     * The first grid cell is built through the adapter with no recycled view, so its text can be
     * read even if the grid hasn't laid out its children; status reads bag rows the same way.
     */
    static TextView balanceRow(Dialog dialog) {
        GridView grid = (GridView) dialog.findViewById(R.id.gv_product);
        return (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_product_name);
    }

    static String status(ListView bag, int i) {
        return ((TextView) bag.getAdapter().getView(i, null, bag).findViewById(R.id.status)).getText().toString();
    }

    @Test
    public void buyingNeedsGoldThenTheBagListsBoughtAndTrialBooksAndDownloads() throws Exception {
        FrameActivity frame = Steps.signedInStore();
        // The downloaded trial gives the bag a trial entry to list beside the bought book.
        Steps.downloadTrial(Steps.openBook(frame, "英语 三年级上册"));

        BookDetailActivity detail = Steps.openBook(frame, "英语 三年级下册");
        Dialog dialog = openBuyDialog(detail);
        // A new user holds no gold, so the not-enough panel shows, the balance row is disabled and
        // book 2 stays unbought.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.account_not_enough).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.account_enough).getVisibility());
        assertEquals("金币：0.0 (不足)", balanceRow(dialog).getText().toString());
        assertFalse(balanceRow(dialog).isEnabled());
        assertFalse(BookBuyDao.getInstance(detail).isBookBought(2));
        ((BookBuyFragment) detail.getSupportFragmentManager().findFragmentByTag("DD")).dismiss();
        // Dismissing and settling removes the old fragment, so the next openBuyDialog waits for a
        // fresh one.
        Pump.settle();

        // Gold is granted on the stub server for the signed-in user, so a new dialog reports
        // enough.
        StubServer.giveGold(OwnApplication.getCurrentUserId(), 1200);
        Dialog dialog2 = openBuyDialog(detail);
        assertEquals(View.VISIBLE, dialog2.findViewById(R.id.account_enough).getVisibility());
        // Selecting the gold row and confirming completes the purchase, which is marked by the
        // success toast.
        balanceRow(dialog2).performClick();
        dialog2.findViewById(R.id.buy_btn).performClick();
        Pump.until(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(BookBuyDao.getInstance(detail).isBookBought(2));
        // BuyEvent relabels the detail screen.
        assertEquals(View.GONE, detail.findViewById(R.id.buy_btn).getVisibility());
        assertEquals("下载全本", Steps.text(detail, R.id.state));

        // The bag tab's container is added later, so the test waits for it before reading its
        // list.
        frame.findViewById(R.id.menu_package).performClick();
        Pump.until(() -> frame.findViewById(R.id.bag_book_container) != null);
        ListView bag = (ListView) frame.findViewById(R.id.bag_book_container).findViewById(R.id.list_view);
        Pump.until(() -> bag.getCount() == 2);
        // Trial books first, then the bought ones.
        View bought = bag.getAdapter().getView(1, null, bag);
        assertEquals("英语 三年级下册", Steps.text(bought, R.id.book_name));
        assertEquals("阅读试读", status(bag, 0));
        assertEquals("未下载", status(bag, 1));
        // Clicking the bought row starts its download; once it finishes, the status turns to the
        // read-whole-book label.
        bought.performClick();
        Pump.until(() -> "阅读全本".equals(status(bag, 1)));

        RechargeConsumeActivity consume = Steps.open(RechargeConsumeActivity.class);
        ListView spent = (ListView) consume.findViewById(R.id.pullable_list_view);
        // The consumption list fills later; its single row names the bought book.
        Pump.until(() -> spent.getCount() == 1);
        View row = spent.getAdapter().getView(0, null, spent);
        assertEquals("购买《英语 三年级下册》", Steps.text(row, R.id.tv_bookname));
    }
}
