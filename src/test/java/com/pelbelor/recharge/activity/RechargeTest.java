package com.pelbelor.recharge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldarex.pad.enreader.Pump;
import com.weldarex.pad.enreader.Shop;
import com.weldarex.pad.enreader.activity.FrameActivity;
import com.weldarex.wb.enreader.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @After
    public void tearDown() {
        Shop.closeAll();
    }

    /** A new signed-in account; returns its user id. */
    static long signIn() throws Exception {
        Shop.freshInstall();
        return Shop.signInNew(Shop.open(FrameActivity.class, null));
    }

    static RechargeCenterActivity openCentre() throws Exception {
        RechargeCenterActivity centre = Shop.open(RechargeCenterActivity.class, null);
        Pump.until(() -> centre.findViewById(R.id.sv_center).getVisibility() == View.VISIBLE);
        return centre;
    }

    /** "name=amount;" for each balance cell of the centre. */
    static String balances(RechargeCenterActivity centre) {
        GridView grid = (GridView) centre.findViewById(R.id.gv_recharge);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            out.append(((TextView) cell.findViewById(R.id.tv_identiy)).getText()).append('=')
                    .append(((TextView) cell.findViewById(R.id.tv_balance)).getText()).append(';');
        }
        return out.toString();
    }

    /** The row views a list shows (its adapter's own). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void centreShowsBalancesAndAClaimedVoucherAddsGivenGold() throws Exception {
        long user = signIn();
        StubServer.giveGold(user, 1234);
        StubServer.addVoucher(user, 500, "连续学习7天");
        RechargeCenterActivity centre = openCentre();
        assertEquals("金币=12.34;赠送金币=0.0;", balances(centre));
        assertEquals("5.0", Shop.text(centre, R.id.tv_unget));

        centre.findViewById(R.id.ll_system_give).performClick();
        RechargeGiveActivity give = Shop.follow(centre);
        ListView list = (ListView) give.findViewById(R.id.pullable_list_view);
        Pump.until(() -> list.getCount() == 1);
        View voucher = row(list, 0);
        assertEquals("连续学习7天（5.00金币）", Shop.text(voucher, R.id.tv_reason));
        voucher.findViewById(R.id.btn_give).performClick();
        Pump.until(() -> "已领取".equals(Shop.text(row(list, 0), R.id.btn_give)));

        centre = openCentre();
        assertEquals("金币=12.34;赠送金币=5.0;", balances(centre));
        assertEquals("", Shop.text(centre, R.id.tv_unget));
    }

    /** Opens channel row i of the picker and picks the product's first amount. */
    static RechargeProductActivity chooseFirstProduct(RechargeChannelActivity channels, int i) throws Exception {
        ListView list = (ListView) channels.findViewById(R.id.lv_recharge_channel);
        row(list, i).performClick();
        RechargeProductActivity product = Shop.follow(channels);
        GridView grid = (GridView) product.findViewById(R.id.gv_product);
        Pump.until(() -> grid.getCount() > 0);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_product_name).performClick();
        return product;
    }

    /** Waits for the payment activity the product screen starts for a result. */
    static Intent awaitPayment(RechargeProductActivity product) throws Exception {
        Intent[] request = new Intent[1];
        Pump.until(() -> {
            ShadowActivity.IntentForResult r = shadowOf(product).getNextStartedActivityForResult();
            if (r != null && !r.intent.getComponent().getClassName().startsWith("com.pelbelor")) {
                request[0] = r.intent;
            }
            return request[0] != null;
        });
        return request[0];
    }

    /** Runs the payment stand-in the product screen started and hands its answer back, as Android does. */
    static void answer(RechargeProductActivity product) throws Exception {
        Intent request = awaitPayment(product);
        Activity pay = Shop.open(Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request);
        shadowOf(product).receiveResult(request, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
    }

    static RechargeChannelActivity openChannels(RechargeCenterActivity centre) throws Exception {
        centre.findViewById(R.id.tv_recharge).performClick();
        RechargeChannelActivity channels = Shop.follow(centre);
        ListView list = (ListView) channels.findViewById(R.id.lv_recharge_channel);
        Pump.until(() -> list.getCount() == 4);
        return channels;
    }

    @Test
    public void everyPaymentStandInAnswersNotPaidAndAddsNoGold() throws Exception {
        signIn();
        RechargeChannelActivity channels = openChannels(openCentre());

        RechargeProductActivity alipay = chooseFirstProduct(channels, 0);
        assertEquals("10.0", Shop.text(alipay, R.id.et_limit));
        alipay.findViewById(R.id.tv_recharge).performClick();
        Pump.until(() -> "用户取消支付".equals(ShadowToast.getTextOfLatestToast()));

        RechargeProductActivity unionPay = chooseFirstProduct(channels, 1);
        unionPay.findViewById(R.id.tv_recharge).performClick();
        answer(unionPay);
        assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());

        RechargeProductActivity wo = chooseFirstProduct(channels, 2);
        wo.findViewById(R.id.tv_recharge).performClick();
        answer(wo);
        assertEquals("用户取消支付", ShadowToast.getTextOfLatestToast());

        RechargeProductActivity weChat = chooseFirstProduct(channels, 3);
        weChat.findViewById(R.id.tv_recharge).performClick();
        Pump.settle();
        // No payment reached the callback screen, and the balance is as before.
        for (Intent i; (i = shadowOf(weChat).getNextStartedActivity()) != null; ) {
            assertNotEquals(RechargeCallbackActivity.class.getName(), i.getComponent().getClassName());
        }
        assertEquals("金币=0.0;赠送金币=0.0;", balances(openCentre()));
    }

    @Test
    public void anOrderStaysUnpaidUntilTheServerMarksItPaidThenTheCallbackShowsSuccess() throws Exception {
        signIn();
        RechargeCenterActivity centre = openCentre();
        RechargeProductActivity product = chooseFirstProduct(openChannels(centre), 1);
        product.findViewById(R.id.tv_recharge).performClick();
        // UnionPay answers "success" (the test's own call); only the server's order status can confirm it.
        Intent request = awaitPayment(product);
        shadowOf(product).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        RechargeCallbackActivity callback = Shop.follow(product);
        assertEquals("正在充值10.0元", Shop.text(callback, R.id.txt_rs));
        Pump.until(() -> "3秒后查询".equals(Shop.text(callback, R.id.btn_search)));
        assertEquals("正在确认充值结果", Shop.text(callback, R.id.txt_recharge));
        assertEquals("金币=0.0;赠送金币=0.0;", balances(openCentre()));

        assertTrue(StubServer.markOrderPaid(callback.outTradeNo));
        Pump.until(() -> "10.0元充值成功".equals(Shop.text(callback, R.id.txt_recharge)));
        assertEquals("金币=10.0;赠送金币=0.0;", balances(openCentre()));

        centre.findViewById(R.id.ll_recharge_record).performClick();
        RechargeRecordActivity records = Shop.follow(centre);
        ListView list = (ListView) records.findViewById(R.id.pullable_list_view);
        Pump.until(() -> list.getCount() == 1);
        assertEquals("银联支付", Shop.text(row(list, 0), R.id.tv_channel));
    }
}
