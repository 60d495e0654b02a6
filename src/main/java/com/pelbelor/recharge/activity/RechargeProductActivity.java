/*
 * Lists the recharge products of the ChannelEntity passed under the CHANNEL extra and starts a
 * payment for the selected product through that channel's provider. onHideLoading reads the
 * channel, requests its products and creates the IWXAPI. The recharge button sends a signing
 * request chosen by channel type, and onRequestSuccess turns each signing response into the
 * matching payment launch. Outcomes return through onActivityResult for the Wo and UnionPay
 * activities, through onResp for the IWXAPI, and as an EventBus PayResult that closes the screen
 * on success. For that last path, the activity registers with EventBus in onCreate and unregisters
 * in onDestroy.
 */
package com.pelbelor.recharge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelor.recharge.api.ApiKeys;
import com.weldarex.wb.enreader.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unicom.woopenoneway.UnicomWoOpenPaymentMainActivity;
import com.unicom.woopenoneway.SignatureVerifier;
import com.unionpay.uppay.PayActivity;
import com.pelbelor.recharge.Entity.AlipayEntity;
import com.pelbelor.recharge.Entity.ChannelEntity;
import com.pelbelor.recharge.Entity.ProductEntity;
import com.pelbelor.recharge.Entity.UnionPayEntity;
import com.pelbelor.recharge.Entity.WXPayEntity;
import com.pelbelor.recharge.Entity.WoEntity;
import com.pelbelor.recharge.result.PayResult;
import com.weldarex.pad.enreader.ui.normal.MyScrollGridView;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.datadroid.base.RequestFactory;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.utils.ApiResponse;
import zhl.common.utils.Logger;

/**
 * 充值商品列表
 *
 */
public class RechargeProductActivity extends LoadingActivity implements IWXAPIEventHandler, RequestManager.RequestListener {

    private final static int MODE_DEFAULT = 1;

    public static final int STATUS_NONE = 0;

    public static final int STATUS_INVALID = -1;

    public static final int TYPE_TWO = 2;

    private TextView backText;

    private TextView rechargeButton;

    private MyScrollGridView productGrid;

    /**
     * Product id sent with every signing request. As an int field it starts at 0.
     */
    int selectedProductId;

    private ProductAdapter productAdapter;

    List<ProductEntity> productList = new ArrayList<>();

    /**
     * Only whether this field is empty is checked before paying. The amount charged is tied to
     * selectedProductId, not to the typed text.
     */
    EditText amountInput;

    private IWXAPI wxApi;

    private ChannelEntity channel = null;

    /**
     * Passed unchanged as payCode to startUnionPay.
     */
    private final String defaultPayCode = "00";

    /**
     * Saved from the UnionPay signing response, so that a success result in onActivityResult can
     * forward it as outTradeNo to RechargeCallbackActivity.
     */
    private String internalOrderNo = "";

    public final static int UNIONPAY_REQUEST_CODE = 10;

    /**
     * Price text forwarded with the UnionPay success. It is product_price divided by 100, so 1990
     * gives "19.9".
     */
    private String totalFee = "";

    Handler payResultHandler = new PayResultHandler(this);

    public static void start(Context context) {
        Intent intent = new Intent(context, RechargeProductActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paycenter_product_activity);
        // Registering before any request lets onEventMainThread receive PayResult events. Without
        // the matching unregister in onDestroy, the bus would keep a reference to the finished
        // activity.
        EventBus.getDefault().register(this);
        // onHideLoading must run first: it assigns rechargeButton and backText, which
        // onShowLoading dereferences.
        onHideLoading();
        onShowLoading();
    }

    @Override
    public void onShowLoading() {
        rechargeButton.setOnClickListener(this);
        backText.setOnClickListener(this);
    }

    @Override
    public void onHideLoading() {
        //微信支付
        wxApi = WXAPIFactory.createWXAPI(this, Logger.getMetaValue("WXAPP_ID",this));
        // Handing over the launch intent lets the IWXAPI dispatch any callback it carries to onReq
        // or onResp. onNewIntent repeats this for later intents.
        wxApi.handleIntent(getIntent(), this);

        backText = (TextView) findViewById(R.id.tv_back);
        productGrid = (MyScrollGridView)findViewById(R.id.gv_product);
        amountInput = (EditText)findViewById(R.id.et_limit);
        rechargeButton = (TextView)findViewById(R.id.tv_recharge);
        productAdapter = new ProductAdapter();
        productGrid.setAdapter(productAdapter);
        // Without a CHANNEL extra, no product request is sent and the grid stays empty.
        channel = (ChannelEntity)getIntent().getSerializableExtra("CHANNEL");
        if (channel != null) {
            backText.setText(channel.getName());
            sendRequest(RequestFactory.createRequest(ApiKeys.OP_KEY_RECHARGE_PRODUCT, Integer.valueOf(channel.getId())),this);
            // For channel types 3, 4, 5 and 6, the amount field is disabled.
            if (channel.getType() == 3 || channel.getType() == 4 || channel.getType() == 5 || channel.getType() == 6){
                amountInput.setEnabled(false);
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }else if(v.getId() == R.id.tv_recharge){
           // An empty amount field blocks payment with a toast. Otherwise the channel type picks
           // the signing request (types 1, 6, 3 and 8), each sent with the channel id and
           // selectedProductId. Any other type sends nothing.
           if ("".equals(amountInput.getText().toString())){
               Logger.showToast(this,"\u8bf7\u9009\u62e9\u5145\u503c\u91d1\u989d");
           }else{
            if (channel.getType() == 1){
                sendRequest(RequestFactory.createRequest(ApiKeys.OP_KEY_RECHARGE_ALIPAY_SIGN, Integer.valueOf(channel.getId()), Integer.valueOf(selectedProductId)),this);
            } else if(channel.getType() == 6){
                sendRequest(RequestFactory.createRequest(ApiKeys.OP_KEY_RECHARGE_WO_SIGN, Integer.valueOf(channel.getId()), Integer.valueOf(selectedProductId)),this);
            } else if(channel.getType() == 3){
                sendRequest(RequestFactory.createRequest(ApiKeys.OP_KEY_RECHARGE_UNION_PAY, Integer.valueOf(channel.getId()), Integer.valueOf(selectedProductId)), this);
            } else if(channel.getType() == 8){
                sendRequest(RequestFactory.createRequest(ApiKeys.OP_KEY_RECHARGE_WX_PAY, Integer.valueOf(channel.getId()), Integer.valueOf(selectedProductId)), this);
            }
           }
        }
    }

    /**
     * 充值成功后，关闭当前页
     */
    public void onEventMainThread(PayResult result) {
        // EventBus calls this on the main thread for each posted PayResult. Only CHARGE_SUCCESS
        // closes the screen.
        if(result.result == PayResult.ChargeStatus.CHARGE_SUCCESS) {
            finish();
        }
    }

    @Override
    public void onRequestSuccess(Request request, Bundle extras, ApiResponse response) {
        if(response.isSuccess()) {
            switch (request.getRequestType()) {
                case ApiKeys.OP_KEY_RECHARGE_PRODUCT:
                    // Replaces the product list outright. The adapter's null checks cover a null
                    // result.
                    productList = (List<ProductEntity>) response.getData();
                    productAdapter.notifyDataSetChanged();
                    break;
                case ApiKeys.OP_KEY_RECHARGE_ALIPAY_SIGN:
                    AlipayEntity alipayEntity = (AlipayEntity) response.getData();
                    if (alipayEntity != null) {
                        // The signed data is handed to a new AlipayThread, which is then started.
                        // Null data skips payment without any message.
                        new AlipayThread(this, alipayEntity).start();
                    }
                    break;
                case ApiKeys.OP_KEY_RECHARGE_UNION_PAY:
                    UnionPayEntity unionPayEntity = (UnionPayEntity) response.getData();
                    // UnionPay starts only when out_order_no is non-empty. The out order number
                    // goes to the plugin, while the internal one is kept for the callback screen.
                    if (unionPayEntity != null && unionPayEntity.getOut_order_no() != null && !"".equals(unionPayEntity.getOut_order_no())) {
                        internalOrderNo = unionPayEntity.getInternal_order_no();
                        totalFee = unionPayEntity.getProduct_price() / 100f + "";
                        startUnionPay(unionPayEntity.getOut_order_no(), defaultPayCode);

                    }
                    break;
                case ApiKeys.OP_KEY_RECHARGE_WX_PAY:
                    WXPayEntity wxPayEntity = (WXPayEntity) response.getData();
                    if (wxPayEntity != null) {
                        // Each PayReq field is copied from the server response, and the numeric
                        // timestamp becomes a string. The IWXAPI reports the outcome back through
                        // onResp.
                        PayReq payReq = new PayReq();
                        payReq.appId = wxPayEntity.getApp_id();
                        payReq.partnerId = wxPayEntity.getPartner_id();
                        payReq.prepayId = wxPayEntity.getPrepay_id();
                        payReq.nonceStr = wxPayEntity.getNoncestr();
                        payReq.timeStamp = wxPayEntity.getTimestamp() + "";
                        payReq.packageValue = wxPayEntity.getPackage_value();
                        payReq.sign = wxPayEntity.getSign();
                        wxApi.sendReq(payReq);
                    }
                    break;
                case ApiKeys.OP_KEY_RECHARGE_WO_SIGN:
                    WoEntity woEntity = (WoEntity) response.getData();
                    if (woEntity != null) {
                        // Prices are sent as text divided by 100, so price 600, count 2 and
                        // price_amount 1200 become "6.0", "2" and "12.0". The result returns under
                        // REQUEST_CODE to onActivityResult.
                        Intent intent = new Intent(RechargeProductActivity.this, UnicomWoOpenPaymentMainActivity.class);
                        Bundle woPayExtras = new Bundle();
                        woPayExtras.putString("appid",woEntity.getApp_id());
                        woPayExtras.putString("goodid", woEntity.getCoor_product_id());
                        woPayExtras.putString("goodprice", woEntity.getPrice() / 100f + "");
                        woPayExtras.putString("goodcount", woEntity.getCount() + "");
                        woPayExtras.putString("goodamount", woEntity.getPrice_amount() / 100f + "");
                        woPayExtras.putString("access_token", "");
                        woPayExtras.putString("devloperpayid",woEntity.getInternal_trade_no());
                        intent.putExtras(woPayExtras);
                        startActivityForResult(intent, UnicomWoOpenPaymentMainActivity.REQUEST_CODE);
                    }
                    break;
            }
        }else{
            // Any rejected response shows the server message. hideLoading runs on both paths.
            Logger.showToast(this, response.getMessage());
        }
        hideLoading();
    }

    @Override
    public void onRequestFailed(Request request, String message, Exception exception) {
        hideLoading();
        // Every failure, whatever the request type, ends loading and toasts the message.
        if(this != null){
            Logger.showToast(this, message);
        }

    }

    @Override
    public void onRequestCancelled(Request request) {

    }

    /**
     * 适配器
     */
    public class ProductAdapter extends BaseAdapter {

        final RechargeProductActivity activity = RechargeProductActivity.this;

        /**
         * The holder is an adapter field reassigned on every getView call, so it only refers to
         * the cell currently being bound.
         */
        ProductViewHolder holder = null;

        @Override
        public Object getItem(int position) {
            return getProduct(position);
        }

        @Override
        public int getCount() {
            if(productList != null) {
                return productList.size();
            }
            return 0;
        }

        public ProductEntity getProduct(int position) {
            // Returns null when the list is null; getCount is then 0, so getView does not ask for
            // a product.
            if(productList != null) {
                return productList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            if (v == null) {
                LayoutInflater inflater = LayoutInflater.from(RechargeProductActivity.this);
                v = inflater.inflate(R.layout.paycenter_grid_item_product, null);
                holder = new ProductViewHolder();
                holder.nameText = (TextView)v.findViewById(R.id.tv_product_name);
                v.setTag(holder);
            } else {
                holder = (ProductViewHolder)v.getTag();
            }

            ProductEntity entity = getProduct(position);
            holder.nameText.setText(entity.getName());

            // Both branches set the selected state, so a recycled cell does not keep the previous
            // product's highlight.
            if(entity.getIsSelected() == 1) {
                holder.nameText.setSelected(true);
            }else {
                holder.nameText.setSelected(false);
            }
            holder.nameText.setOnClickListener(new ProductClickListener(this, entity));
            return v;
        }

        public class ProductViewHolder {
            private TextView nameText;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the Wo result, null data is ignored. The result extra defaults to 1 when absent, so
        // only an explicit 0 counts as success.
        if(requestCode ==  UnicomWoOpenPaymentMainActivity.REQUEST_CODE){
            if (data == null) {
                return;
            }
            if (data.getIntExtra("result", 1) == 0) {
                Bundle extras = data.getExtras();
                String returnCode = extras.getString("returnJson");
                String serverSignature = extras.getString("serverSignature");
                //验签
                try {
                    // Checks the returnJson bytes against serverSignature using the embedded key.
                    // Only a true result gives the first toast, and an exception is only printed.
                    // The later "success" toast runs either way.
                    if (SignatureVerifier.verify(returnCode.getBytes(), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAi/B5xv8Fw6qKXgzKs2onO3hf19+Ytn7YbwYT6J3Wk05gH2ojmQcj9RgK96rtSMCvupdrE5vUz914FRcXPUQXjOaCITJTtHrdKtdjCPetSe/wryBtHlrw79yZ3QBW09aocdNQgspWV/IWdcp65EQtEtpdtosyGGH8ozm3pMY6TnuvPS8C/gfkhYLRpjgutp7o8sVv8YcFrZc8wW2o+MV0N+2LvwrHnIo+HfP8NYfE3tHEvyWE/4xzdCjMknDwkljeQP0zpzDMnniBkg7mZ86/Xj/6vrv+j3tsKHSQIkizYUXx5gCbM56Co4uCP3OW4xE5FCOrHp4gT+dxf7rzUuSY0wIDAQAB", serverSignature)){
                        Logger.showToast(this,"\u652f\u4ed8\u6210\u529f\uff01");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(this, "success", Toast.LENGTH_LONG).show();
            } else {
                data.getStringExtra("errorstr");
                // A non-zero result shows the plugin's errorstr text.
                Toast.makeText(this, data.getStringExtra("errorstr"), Toast.LENGTH_LONG).show();
            }

        }else if(requestCode == UNIONPAY_REQUEST_CODE && data != null){
            String status = "";
            // A success result opens RechargeCallbackActivity with a title and the saved order
            // number and fee. A fail or cancel result picks its message. Any other value leaves
            // status empty and toasts empty text.
            String str = data.getExtras().getString("pay_result");
            if(str.equalsIgnoreCase("success")) {
                Intent intent = new Intent();
                intent.setClass(this, RechargeCallbackActivity.class);
                Bundle bundles = new Bundle();
                bundles.putString("TITLE", "\u94f6\u8054\u652f\u4ed8");
                bundles.putString("outTradeNo", internalOrderNo);
                bundles.putString("totalFee", totalFee);
                intent.putExtras(bundles);
                startActivity(intent);
            } else {
                if(str.equalsIgnoreCase("fail")) {
                    status = "\u652f\u4ed8\u5931\u8d25\uff01";
                } else if(str.equalsIgnoreCase("cancel")) {
                    status = "\u7528\u6237\u53d6\u6d88\u4e86\u652f\u4ed8";
                }
                if(this != null){
                    Logger.showToast(this, status);
                }
            }
        }
    }


    /**
     * 银联支付
     * @param internalOrderNo
     * @param payCode
     */
    public void startUnionPay(String internalOrderNo ,String payCode) {
        // The order number and pay code go to the plugin with two null arguments. onActivityResult
        // handles the outcome under UNIONPAY_REQUEST_CODE.
        com.unionpay.UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, internalOrderNo, payCode);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the newest intent. handleIntent then routes any
        // IWXAPI callback in it to onReq or onResp.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        //微信支付
        if (baseResp.getType() == 5) {
            // Only responses of type 5 are shown, as a toast of the response's transaction string.
            // Other types are ignored.
            Logger.showToast(this, baseResp.transaction);
        }
    }

}
