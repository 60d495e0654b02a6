/*
 * Drives the recharge screens under Robolectric against StubServer with a freshly registered
 * account in each test. The helpers chain: signIn registers and logs in, openCentre waits for the
 * centre to load, openChannels and chooseFirstProduct walk to a product, and awaitPayment catches
 * the outside payment screen. Balances are read by binding each grid cell through its adapter.
 * Every wait goes through Pump.until, which runs queued requests and the main looper and fails
 * after ten seconds.
 */
package com.pelbelor.recharge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldarex.pad.enreader.Pump;
import com.weldarex.pad.enreader.Steps;
import com.weldarex.pad.enreader.activity.FrameActivity;
import com.weldarex.wb.enreader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @After
    public void tearDown() {
        // Ends every screen Steps opened, newest first, so no screen of one test lingers into the
        // next.
        Steps.closeAll();
    }

    /** A new signed-in account; returns its user id. */
    static long signIn() throws Exception {
        // FrameActivity serves as host because signInNew needs a FragmentActivity to show the
        // login dialog on.
        return Steps.signInNew(Steps.open(FrameActivity.class));
    }

    static RechargeCenterActivity openCentre() throws Exception {
        RechargeCenterActivity centre = Steps.open(RechargeCenterActivity.class);
        // Returns only once sv_center is visible, so balance reads come after the centre has shown
        // its content.
        Pump.until(() -> centre.findViewById(R.id.sv_center).getVisibility() == View.VISIBLE);
        return centre;
    }

    /** "name=amount;" for each balance cell of the centre. */
    static String balances(RechargeCenterActivity centre) {
        GridView grid = (GridView) centre.findViewById(R.id.gv_recharge);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++) {
            // Each cell is bound fresh through getView with no recycled view, so every position is
            // read, laid out on screen or not.
            View cell = grid.getAdapter().getView(i, null, grid);
            out.append(((TextView) cell.findViewById(R.id.tv_identiy)).getText()).append('=')
                    .append(((TextView) cell.findViewById(R.id.tv_balance)).getText()).append(';');
        }
        return out.toString();
    }

    @Test
    public void centreShowsBalancesAndAClaimedVoucherAddsGivenGold() throws Exception {
        long user = signIn();
        StubServer.giveGold(user, 1234);
        StubServer.addVoucher(user, 500, "连续学习7天");
        RechargeCenterActivity centre = openCentre();
        // The test expects 1234 from the stub to show as 12.34 and the unclaimed 500 voucher as
        // 5.0.
        assertEquals("金币=12.34;赠送金币=0.0;", balances(centre));
        assertEquals("5.0", Steps.text(centre, R.id.tv_unget));

        centre.findViewById(R.id.ll_system_give).performClick();
        RechargeGiveActivity give = Steps.follow(centre, RechargeGiveActivity.class);
        ListView list = (ListView) give.findViewById(R.id.pullable_list_view);
        Pump.until(() -> list.getCount() == 1);
        View voucher = Steps.row(list, 0);
        // The reason carries the amount with two decimals, 500 becoming 5.00.
        assertEquals("连续学习7天（5.00金币）", Steps.text(voucher, R.id.tv_reason));
        voucher.findViewById(R.id.btn_give).performClick();
        // Row 0 is rebuilt on each poll, since the voucher view bound earlier never changes after
        // the adapter's data does.
        Pump.until(() -> "已领取".equals(Steps.text(Steps.row(list, 0), R.id.btn_give)));

        // A new centre fetches the balances again: the claimed 5.0 moves into given gold and
        // tv_unget empties.
        centre = openCentre();
        assertEquals("金币=12.34;赠送金币=5.0;", balances(centre));
        assertEquals("", Steps.text(centre, R.id.tv_unget));
    }

    /** Opens channel row i of the picker and picks the product's first amount. */
    static RechargeProductActivity chooseFirstProduct(RechargeChannelActivity channels, int i) throws Exception {
        ListView list = (ListView) channels.findViewById(R.id.lv_recharge_channel);
        Steps.row(list, i).performClick();
        RechargeProductActivity product = Steps.follow(channels, RechargeProductActivity.class);
        GridView grid = (GridView) product.findViewById(R.id.gv_product);
        Pump.until(() -> grid.getCount() > 0);
        // The click goes to a freshly bound view of position 0, whose tv_product_name carries the
        // adapter's listener.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_product_name).performClick();
        return product;
    }

    /** Waits for the payment activity the product screen starts for a result. */
    static Intent awaitPayment(RechargeProductActivity product) throws Exception {
        // A one-slot array, because the lambda can only capture effectively final locals.
        Intent[] request = new Intent[1];
        Pump.until(() -> {
            ShadowActivity.IntentForResult r = shadowOf(product).getNextStartedActivityForResult();
            // Each poll takes one recorded start; the app's own com.pelbelor screens are passed
            // over until one from elsewhere, the payment screen, turns up.
            if (r != null && !r.intent.getComponent().getClassName().startsWith("com.pelbelor")) {
                request[0] = r.intent;
            }
            return request[0] != null;
        });
        return request[0];
    }

    static RechargeChannelActivity openChannels(RechargeCenterActivity centre) throws Exception {
        centre.findViewById(R.id.tv_recharge).performClick();
        RechargeChannelActivity channels = Steps.follow(centre, RechargeChannelActivity.class);
        ListView list = (ListView) channels.findViewById(R.id.lv_recharge_channel);
        // The channel list is ready once all four rows are there.
        Pump.until(() -> list.getCount() == 4);
        return channels;
    }

    @Test
    public void anOrderStaysUnpaidUntilTheServerMarksItPaidThenTheCallbackShowsSuccess() throws Exception {
        signIn();
        RechargeCenterActivity centre = openCentre();
        RechargeProductActivity product = chooseFirstProduct(openChannels(centre), 1);
        product.findViewById(R.id.tv_recharge).performClick();
        // UnionPay answers "success" (the test's own call); only the server's order status can confirm it.
        Intent request = awaitPayment(product);
        // Hands the payment result to the product screen's onActivityResult, which starts the
        // callback screen.
        shadowOf(product).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        RechargeCallbackActivity callback = Steps.follow(product, RechargeCallbackActivity.class);
        assertEquals("正在充值10.0元", Steps.text(callback, R.id.txt_rs));
        // Until the server marks the order paid, the callback keeps showing the confirming text
        // and the balance stays 0.0.
        Pump.until(() -> "3秒后查询".equals(Steps.text(callback, R.id.btn_search)));
        assertEquals("正在确认充值结果", Steps.text(callback, R.id.txt_recharge));
        assertEquals("金币=0.0;赠送金币=0.0;", balances(openCentre()));

        // markOrderPaid finds the order by the callback's outTradeNo; the next status query then
        // reports success and credits 10.0.
        assertTrue(StubServer.markOrderPaid(callback.outTradeNo));
        Pump.until(() -> "10.0元充值成功".equals(Steps.text(callback, R.id.txt_recharge)));
        assertEquals("金币=10.0;赠送金币=0.0;", balances(openCentre()));

        // The earlier centre is still held, so its record row can be tapped after newer centres
        // were opened.
        centre.findViewById(R.id.ll_recharge_record).performClick();
        RechargeRecordActivity records = Steps.follow(centre, RechargeRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.pullable_list_view);
        Pump.until(() -> list.getCount() == 1);
        assertEquals("银联支付", Steps.text(Steps.row(list, 0), R.id.tv_channel));
    }
}
