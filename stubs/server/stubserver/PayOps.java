// Stand-in for the app's backend servers: billing (book purchases, top-up orders, vouchers); orders stay unpaid unless a test marks them paid.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Call;
import stubserver.StubServer.Op;

/**
 * The content host's purcahse.paybook (spelled as the app sends it) and the recharge host's
 * channel/product/pay/order/user.getpayinfo ops. The in-app coin ledger is real: a book is bought only when the
 * chosen balance covers its price.
 */
final class PayOps {

    private PayOps() {
    }

    static void register(Map<String, Op> content, Map<String, Op> pay) {
        // --------------------------------------------------------- content host: purchase
        content.put("purcahse.paybook", new Op() {
            public Object run(Call c) throws ApiError {
                Store s = c.store;
                Store.User u = c.user();
                Store.Book b = s.books.get(c.num("book_id", 0));
                if (b == null) {
                    throw new ApiError(1, "书本不存在");
                }
                int price = b.if_free == 1 ? 0 : b.gold;
                if (c.num("gold", -1) != price) {
                    throw new ApiError(2, "书本价格已变更");
                }
                int goldType = c.num("gold_type", 0);
                if (price > 0 && !s.balanceNames.containsKey(goldType)) {
                    throw new ApiError(3, "支付方式不存在");
                }
                if (s.findPurchase(u.user_id, b.id) != null) {
                    throw new ApiError(4, "您已经购买过本书");
                }
                if (s.balance(u, goldType) < price) {
                    throw new ApiError(5, "金币不足");
                }
                if (price > 0) {
                    s.addBalance(u, goldType, -price);
                }
                return ContentOps.bookBuy(s, s.addPurchase(u.user_id, b, price, goldType, Store.now()));
            }
        });
        // ------------------------------------------------------------------- recharge host
        pay.put("channel.getchannel", new Op() {
            public Object run(Call c) {
                return c.store.channels;
            }
        });
        pay.put("product.getproduct", new Op() {
            public Object run(Call c) throws ApiError {
                return channel(c).products;
            }
        });
        pay.put("user.getpayinfo", new Op() {
            public Object run(Call c) throws ApiError {
                Store s = c.store;
                Store.User u = c.user();
                JsonArray list = new JsonArray();
                for (Map.Entry<Integer, String> e : s.balanceNames.entrySet()) {
                    JsonObject b = new JsonObject();
                    b.addProperty("gold", s.balance(u, e.getKey()));
                    b.addProperty("name", e.getValue());
                    b.addProperty("type", e.getKey());
                    list.add(b);
                }
                int remain = 0;
                int count = 0;
                for (Store.Voucher v : vouchers(s, u)) {
                    if (v.status == 0) {
                        remain += v.gold;
                        count++;
                    }
                }
                JsonObject o = new JsonObject();
                o.add("gold_list", list);
                o.addProperty("remain_voucher", remain);
                o.addProperty("unget_voucher_count", count);
                return o;
            }
        });
        pay.put("pay.getalipaysign", new Op() {
            public Object run(Call c) throws ApiError {
                JsonObject o = new JsonObject();
                o.addProperty("sign", orderInfo(newOrder(c)));
                return o;
            }
        });
        pay.put("pay.GetWoSign", new Op() {
            public Object run(Call c) throws ApiError {
                Store.Order order = newOrder(c);
                JsonObject o = new JsonObject();
                o.addProperty("app_id", "stub-wo");
                o.addProperty("coor_product_id", String.valueOf(order.productId));
                o.addProperty("price", order.price);
                o.addProperty("count", 1);
                o.addProperty("price_amount", order.price);
                o.addProperty("internal_trade_no", order.orderNo);
                return o;
            }
        });
        pay.put("pay.getupmporder", new Op() {
            public Object run(Call c) throws ApiError {
                Store.Order order = newOrder(c);
                JsonObject o = new JsonObject();
                o.addProperty("out_order_no", "TN" + order.orderNo);
                o.addProperty("internal_order_no", order.orderNo);
                o.addProperty("product_price", order.price);
                return o;
            }
        });
        pay.put("pay.getwxpayorder", new Op() {
            public Object run(Call c) throws ApiError {
                Store.Order order = newOrder(c);
                String nonce = Store.randomToken();
                long time = Store.now();
                JsonObject o = new JsonObject();
                o.addProperty("app_id", "stub-wx");
                o.addProperty("partner_id", "stub-partner");
                o.addProperty("prepay_id", "wx" + order.orderNo);
                o.addProperty("noncestr", nonce);
                o.addProperty("timestamp", time);
                o.addProperty("package_value", "Sign=WXPay");
                // The sign here is the uppercase MD5 of "wx", the order number, the nonce and the
                // timestamp run together, unlike WeChat Pay, whose app-pay sign is taken over the
                // sorted key=value request fields followed by the merchant key.
                o.addProperty("sign", Files.md5(("wx" + order.orderNo + nonce + time).getBytes()).toUpperCase());
                return o;
            }
        });
        pay.put("order.getorderstatus", new Op() {
            public Object run(Call c) throws ApiError {
                Store.User u = c.user();
                Store.Order o = c.store.orders.get(c.need("internal_order_no"));
                if (o == null || o.userId != u.user_id) {
                    throw new ApiError(1, "订单不存在");
                }
                JsonObject r = new JsonObject();
                r.addProperty("status", o.status);
                return r;
            }
        });
        pay.put("order.getrechargelist", new Op() {
            public Object run(Call c) throws ApiError {
                JsonArray out = new JsonArray();
                List<Store.Order> paid = paidOrders(c.store, c.user());
                for (Store.Order o : ContentOps.page(paid, c.num("page_no", 0), c.num("page_size", 20))) {
                    JsonObject r = new JsonObject();
                    r.addProperty("pay_time", Store.timeStr(o.payTime));
                    r.addProperty("pay_content", o.productName + "，获得" + String.format("%.2f", o.gold / 100f) + "金币");
                    r.addProperty("pay_channel", o.channelName);
                    out.add(r);
                }
                return out;
            }
        });
        pay.put("order.getconsumelist", new Op() {
            public Object run(Call c) throws ApiError {
                Store s = c.store;
                Store.User u = c.user();
                List<Store.Purchase> mine = new ArrayList<Store.Purchase>();
                for (Store.Purchase p : s.purchases) {
                    if (p.userId == u.user_id && p.gold > 0) {
                        mine.add(0, p);
                    }
                }
                JsonArray out = new JsonArray();
                for (Store.Purchase p : ContentOps.page(mine, c.num("page_no", 0), c.num("page_size", 20))) {
                    JsonObject r = new JsonObject();
                    r.addProperty("add_time_str", Store.timeStr(p.addTime));
                    r.addProperty("content", "购买《" + s.books.get(p.bookId).name + "》");
                    r.addProperty("gold", p.gold);
                    r.addProperty("gold_name", s.balanceNames.get(p.goldType));
                    out.add(r);
                }
                return out;
            }
        });
        pay.put("order.getgivenvoucherlist", new Op() {
            public Object run(Call c) throws ApiError {
                JsonArray out = new JsonArray();
                List<Store.Voucher> mine = vouchers(c.store, c.user());
                for (Store.Voucher v : ContentOps.page(mine, c.num("page_no", 0), c.num("page_size", 20))) {
                    JsonObject r = new JsonObject();
                    r.addProperty("id", v.id);
                    r.addProperty("get_gold_time", Store.timeStr(v.addTime));
                    r.addProperty("reason", v.reason + "（" + String.format("%.2f", v.gold / 100f) + "金币）");
                    r.addProperty("status", v.status);
                    out.add(r);
                }
                return out;
            }
        });
        pay.put("order.getvoucher", new Op() {
            public Object run(Call c) throws ApiError {
                int id = c.num("id", 0);
                claim(c, id);
                JsonObject o = new JsonObject();
                o.addProperty("result", 1);
                o.addProperty("id", id);
                return o;
            }
        });
    }

    // ------------------------------------------------------------------------------- helpers

    /** The user's vouchers, newest first. */
    private static List<Store.Voucher> vouchers(Store s, Store.User u) {
        List<Store.Voucher> out = new ArrayList<Store.Voucher>();
        for (Store.Voucher v : s.vouchers) {
            if (v.userId == u.user_id) {
                out.add(v);
            }
        }
        Collections.reverse(out);
        return out;
    }

    /** Claims a voucher into the "given" balance. */
    private static void claim(Call c, int id) throws ApiError {
        Store.User u = c.user();
        for (Store.Voucher v : c.store.vouchers) {
            if (v.id == id && v.userId == u.user_id) {
                if (v.status != 0) {
                    throw new ApiError(1, "该奖励已领取");
                }
                v.status = 1;
                c.store.addBalance(u, c.store.givenBalanceType(), v.gold);
                return;
            }
        }
        throw new ApiError(1, "奖励不存在");
    }

    private static List<Store.Order> paidOrders(Store s, Store.User u) {
        List<Store.Order> out = new ArrayList<Store.Order>();
        for (Store.Order o : s.orders.values()) {
            if (o.userId == u.user_id && o.status == Store.ORDER_PAID) {
                out.add(0, o);
            }
        }
        return out;
    }

    private static Store.Channel channel(Call c) throws ApiError {
        int id = c.num("channel_id", 0);
        for (Store.Channel ch : c.store.channels) {
            if (ch.id == id) {
                return ch;
            }
        }
        throw new ApiError(1, "充值渠道不存在");
    }

    /** An unpaid order for channel_id / product_id. */
    private static Store.Order newOrder(Call c) throws ApiError {
        Store.User u = c.user();
        Store.Channel ch = channel(c);
        int productId = c.num("product_id", 0);
        for (Store.Product p : ch.products) {
            if (p.id == productId) {
                return c.store.newOrder(u, ch, p);
            }
        }
        throw new ApiError(1, "商品不存在");
    }

    /** The order string handed to the payment SDK. */
    private static String orderInfo(Store.Order o) {
        // The string carries only out_trade_no, subject and total_fee in yuan (a price of 600
        // gives "6.00"), with no partner, seller, sign or sign_type fields, which Alipay SDK order
        // strings carry.
        return "out_trade_no=\"" + o.orderNo + "\"&subject=\"" + o.productName + "\"&total_fee=\""
                + String.format("%.2f", o.price / 100f) + "\"";
    }
}
