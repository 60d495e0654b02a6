/*
 * Shows a paged list of give records fetched from the server, with pull-to-refresh and load-more.
 * onCreate calls onHideLoading, which binds the views, installs GiveAdapter and enqueues page 0;
 * onShowLoading then wires the click listeners. Responses arrive in onRequestSuccess or
 * onRequestFailed. Those handlers branch on the shared flags initialLoad and loadMode to choose
 * between the full-screen status views and the PullToRefreshLayout finish callbacks. GiveAdapter
 * renders giveList and gives each row's button a GiveClickListener; a successful
 * OP_KEY_RECHARGE_VOUCHER response marks the matching entity as status 1 and redraws.
 */
package com.pelbelor.recharge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbelor.recharge.api.ApiKeys;
import com.weldarex.wb.enreader.R;
import com.pelbelor.recharge.Entity.RechargeGiveEntity;
import com.pelbelor.recharge.Entity.ResultEntity;
import com.pelbelor.recharge.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import zhl.common.datadroid.base.RequestFactory;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.utils.ApiResponse;
import zhl.common.utils.Logger;

public class RechargeGiveActivity extends LoadingActivity implements RequestManager.RequestListener {

    private TextView backText;

    private TextView loadFailedText;

    private TextView tryAgainText;

    private ListView listView;

    private PullToRefreshLayout refreshLayout;

    private LayoutInflater inflater;

    private View contentView;

    private View loadingBar;

    private View progressView;

    private View loadFailedView;

    /**
     * Backing list for GiveAdapter. A refresh (loadMode 1) replaces it with the response data, so
     * it can become null. A load-more appends to it.
     */
    private List<RechargeGiveEntity> giveList = new ArrayList<>();

    /**
     * Page sent with the next list request. A refresh resets it to 0. A load-more increments it
     * before sending, and a failed or rejected load-more decrements it again, so the next
     * load-more asks for the same page.
     */
    private int pageIndex = 0;

    private GiveAdapter adapter;

    /**
     * Stays true until the first pull. While it is true, list results are shown through showStatus
     * instead of the refresh layout's finish callbacks.
     */
    private boolean initialLoad = true;

    // 1：刷新，2：加载更多
    private int loadMode = 1;

    public static void start(Context context) {
        Intent intent = new Intent(context, RechargeGiveActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paycenter_give_activity);
        // onHideLoading must run first: it assigns backText and tryAgainText, which onShowLoading
        // dereferences. Swapping the two calls would throw a NullPointerException.
        onHideLoading();
        onShowLoading();

    }
    @Override
    public void onShowLoading() {
        backText.setOnClickListener(this);
        tryAgainText.setOnClickListener(this);
    }

    @Override
    public void onHideLoading() {
        // Despite its name, this binds every view, installs the adapter and enqueues the first
        // page request.
        loadingBar = findViewById(R.id.ll_load);
        contentView = findViewById(R.id.sv_center);
        loadFailedText = (TextView) findViewById(R.id.tv_load_faild);
        progressView = findViewById(R.id.rl_r_loading);
        loadFailedView = findViewById(R.id.ll_load_faild);

        tryAgainText = (TextView) findViewById(R.id.tv_try_again);


        inflater = LayoutInflater.from(this);
        listView = (ListView)findViewById(R.id.pullable_list_view);
        refreshLayout = (PullToRefreshLayout)findViewById(R.id.rl_refresh_view);

        backText = (TextView) findViewById(R.id.tv_back);



        refreshLayout.setOnRefreshListener(new PullRefreshListener());

        adapter = new GiveAdapter();
        listView.setAdapter(adapter);

        // Asks for page 0 on first open. showStatus then shows the loading bar and progress view
        // and hides the list and failure view.
        enqueueRequest(RequestFactory.createRequest(ApiKeys.OP_KEY_RECHARGE_GIVE, Integer.valueOf(pageIndex)),this);
        showStatus(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, "");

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
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }else if(v.getId() == R.id.tv_try_again){
            // Retrying re-sends the current pageIndex with the same loading screen. initialLoad is
            // still true here, so the result goes to the full-screen views again.
            enqueueRequest(RequestFactory.createRequest(ApiKeys.OP_KEY_RECHARGE_GIVE, Integer.valueOf(pageIndex)),this);
            showStatus(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, "");
        }

    }

    /**
     * 适配器
     */
    class GiveAdapter extends BaseAdapter {

        final RechargeGiveActivity activity = RechargeGiveActivity.this;

        @Override
        public Object getItem(int position) {
            return getEntity(position);
        }

        @Override
        public int getCount() {
            // The null check matters because a refresh response can set giveList to null.
            if(giveList != null) {
                return giveList.size();
            }
            return 0;
        }

        public RechargeGiveEntity getEntity(int position) {
            // There is no null check; the list asks only for positions below getCount, which is 0
            // when giveList is null.
            return giveList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            GiveViewHolder holder = null;
            // Recycled rows keep their GiveViewHolder in the view tag, so findViewById runs only
            // when a row is first inflated.
            if (v == null) {
                v = inflater.inflate(R.layout.paycenter_list_item_give, null);
                holder = new GiveViewHolder();
                v.setTag(holder);
                holder.reasonText = (TextView)v.findViewById(R.id.tv_reason);
                holder.timeText = (TextView)v.findViewById(R.id.tv_time);
                holder.giveButton = (Button)v.findViewById(R.id.btn_give);
            } else {
                holder = (GiveViewHolder)v.getTag();
            }

            RechargeGiveEntity giveEntity = getEntity(position);
            holder.timeText.setText(giveEntity.getGet_gold_time());
            holder.reasonText.setText(giveEntity.getReason());
            // Status 1 gives a selected, disabled button with a fixed label. Any other status
            // restores the enabled give button. Both branches set all three properties because a
            // recycled row may still carry the previous row's state.
            if(giveEntity.getStatus() == 1){
                holder.giveButton.setText("\u5df2\u9886\u53d6");
                holder.giveButton.setSelected(true);
                holder.giveButton.setEnabled(false);
            } else {
                holder.giveButton.setText(R.string.paycenter_give);
                holder.giveButton.setSelected(false);
                holder.giveButton.setEnabled(true);
            }
            // A new listener on each bind ties the button to this row's entity rather than to
            // whatever entity the recycled view showed before.
            holder.giveButton.setOnClickListener(new GiveClickListener(this, giveEntity));
            return v;
        }

        public class GiveViewHolder {
            TextView timeText;

            TextView reasonText;

            Button giveButton;
        }
    }

    @Override
    public void onRequestCancelled(Request request) {

    }

    @Override
    public void onRequestSuccess(Request request, Bundle extras, ApiResponse response) {
        if(response.isSuccess()) {
            switch (request.getRequestType()) {
                case ApiKeys.OP_KEY_RECHARGE_GIVE:
                    // Refresh replaces the whole list. An empty or null result shows the failure
                    // view with the no-records message.
                    if(loadMode == 1) {
                        giveList = (List<RechargeGiveEntity>)response.getData();
                        if(giveList == null || giveList.size() == 0){
                            showStatus(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, "\u6ca1\u6709\u8d60\u9001\u8bb0\u5f55");
                        }
                    }else {
                        // Load-more appends the new page in order. A null page adds nothing.
                        List<RechargeGiveEntity> moreList = (List<RechargeGiveEntity>)response.getData();
                        if(moreList != null) {
                            for(int i = 0; i < moreList.size(); i++) {
                                giveList.add(moreList.get(i));
                            }
                        }
                    }
                    // On the first load, showStatus shows either the empty message or the list.
                    // After any pull, the layout's matching finish callback gets 0 to end its
                    // animation.
                    if (initialLoad) {
                        if(giveList == null || giveList.size() == 0){
                            showStatus(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, "\u6ca1\u6709\u8d60\u9001\u8bb0\u5f55");
                        }else{
                            showStatus(View.GONE, View.VISIBLE, View.GONE, View.GONE, "");
                        }
                    }else {
                        if (loadMode == 1) {
                            refreshLayout.onRefreshFinished(0);
                        } else {
                            refreshLayout.onLoadFinished(0);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;
                // A result of 1 marks the first entry whose id equals the returned id. For
                // example, returned id 7 with entries 3, 7, 9 sets only the middle one to status 1
                // and redraws. Any other result changes nothing.
                case ApiKeys.OP_KEY_RECHARGE_VOUCHER:
                    ResultEntity result = (ResultEntity)response.getData();
                    if(result.getResult() == 1) {
                        for(int i = 0; i < giveList.size(); i++){
                            if(result.getId() == giveList.get(i).getId()){
                                giveList.get(i).setStatus(1);
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    break;
            }
        }else{
            // A rejected first list load shows the failure view with the server message. A
            // rejected pull reports 1 to the layout, and a rejected load-more also undoes the
            // increment (page 3 goes back to 2) before the toast.
            if (initialLoad && request.getRequestType() == ApiKeys.OP_KEY_RECHARGE_GIVE) {
                showStatus(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, response.getMessage());

            }else{
                if (request.getRequestType() == ApiKeys.OP_KEY_RECHARGE_GIVE) {
                    if (loadMode == 1) {
                        refreshLayout.onRefreshFinished(1);
                    } else {
                        refreshLayout.onLoadFinished(1);
                        pageIndex--;
                    }
                }
                Logger.showToast(this,response.getMessage());

            }
        }
        hideLoading();
    }

    @Override
    public void onRequestFailed(Request request, String message, Exception exception) {
        // On a transport failure after a pull, the layout is told 1 to end its animation. A failed
        // load-more of the list steps pageIndex back.
        if (!initialLoad){
            if (loadMode == 1)refreshLayout.onRefreshFinished(1);
            else refreshLayout.onLoadFinished(1);

        }
        if (!initialLoad && loadMode == 2 && request.getRequestType() == ApiKeys.OP_KEY_RECHARGE_GIVE) {
            pageIndex--;
        }
        // Only a first-load list request uses the full-screen failure view. Every other failure,
        // including a voucher request, becomes a toast.
        if(request.getRequestType() == ApiKeys.OP_KEY_RECHARGE_GIVE && initialLoad) {
            showStatus(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, message);
        }else{
            Logger.showToast(this,message);
        }
        hideLoading();
    }

    /**
     * 下拉刷新
     *
     */
    class PullRefreshListener implements com.pelbelor.recharge.view.RefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Clearing initialLoad routes later results to the layout's finish callbacks. Page 0
            // with loadMode 1 makes the success handler replace giveList.
            initialLoad = false;
            loadMode = 1;
            pageIndex = 0;
            enqueueRequest(RequestFactory.createRequest(ApiKeys.OP_KEY_RECHARGE_GIVE, Integer.valueOf(pageIndex)),RechargeGiveActivity.this);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            initialLoad = false;
            loadMode = 2;
            // Increments before sending, so the request asks for the next page. Both failure
            // handlers undo this.
            pageIndex++;
            enqueueRequest(RequestFactory.createRequest(ApiKeys.OP_KEY_RECHARGE_GIVE, Integer.valueOf(pageIndex)),RechargeGiveActivity.this);
        }
    }

    /**
     * Arguments apply in order to the loading bar, the refresh layout holding the list, the
     * progress view and the failure view. The message is always written to the failure text, even
     * when that view is hidden, so passing an empty string clears an old message.
     */
    public void showStatus(int loadingStatus, int contentStatus, int progressStatus, int loadFailedStatus, String loadFailedMessage) {
        loadingBar.setVisibility(loadingStatus);

        refreshLayout.setVisibility(contentStatus);
        loadFailedText.setText(loadFailedMessage);

        progressView.setVisibility(progressStatus);
        loadFailedView.setVisibility(loadFailedStatus);


    }
}
