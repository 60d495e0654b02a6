/*
 * Shows a purchase dialog for one book. When it is built, it requests the account's balances and
 * lists each one in a grid, with balances that are too small disabled. The buy button then sends a
 * purchase request for the type of the selected balance. Replies come back through
 * onRequestSuccess, which switches on the request type. On a successful purchase it updates the
 * local user and purchase records and posts a BuyEvent. Error codes lead to a toast, a sync prompt
 * (SyncConfirmListener) or a recharge prompt (RechargeConfirmListener). A successful recharge,
 * reported as a PayResult over EventBus, fetches the balances again.
 */
package com.weldarex.pad.enreader.store.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.recharge.api.ApiKeys;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.dao.BookBuyDao;
import com.weldarex.pad.enreader.entity.BookBuyEntity;
import com.weldarex.pad.enreader.entity.BookEntity;
import com.weldarex.pad.enreader.entity.UserEntity;
import com.weldarex.pad.enreader.event.BuyEvent;
import com.weldarex.pad.enreader.h.request.BookQueryHandler;
import com.weldarex.pad.enreader.h.request.BuyBookHandler;
import com.weldarex.pad.enreader.dialog.DialogUtils;
import com.weldarex.pad.enreader.util.LoginHelper;
import com.weldarex.wb.enreader.R;
import com.pelbelor.recharge.Entity.AcountInfoEntity;
import com.pelbelor.recharge.Entity.BalanceEntity;
import com.pelbelor.recharge.activity.RechargeCenterActivity;
import com.pelbelor.recharge.result.PayResult;

import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.datadroid.base.RequestFactory;
import zhl.common.datadroid.requestmanager.Request;
import zhl.common.datadroid.requestmanager.RequestManager;
import zhl.common.ui.OverlayDialogFragment;
import zhl.common.utils.ApiResponse;

public class BookBuyFragment extends OverlayDialogFragment implements RequestManager.RequestListener {
  private BookEntity book;

  /**
   * Factory used by BuyClickListener; the book has to be set before the dialog is built, because
   * onHideLoading reads its gold and name.
   */
  public static BookBuyFragment newInstance(BookEntity book) {
    BookBuyFragment fragment = new BookBuyFragment();
    fragment.book = book;
    return fragment;
  }

  /**
   * When the dialog is opened through this method, it appears only for a logged-in user; otherwise
   * only the login dialog is shown.
   */
  public void show(android.support.v4.app.FragmentActivity manager) {
    if (!OwnApplication.isLoggedIn()) {
      LoginHelper.showLoginDialog(manager);
    } else {
      show(manager.getSupportFragmentManager(), "DD");
    }
  }

  /** 对话框工具 */
  private Dialog dialog;

  private BalanceAdapter adapter;

  /**
   * Book price is book.gold divided by 100, e.g. 1250 gives 12.5; each balance is scaled the same
   * way before comparing, and free books reset it to 0.
   */
  private float price_;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    if (dialog == null) {
      dialog = new Dialog(getActivity(), R.style.dim_dialog);
      dialog.setContentView(R.layout.store_book_buy_fragment);
      dialog.getWindow().setGravity(Gravity.CENTER);
      dialog.setCanceledOnTouchOutside(true);
      ViewUtils.inject(this, dialog.getWindow().getDecorView());
      EventBus.getDefault().register(this);

      // 初始化UI
      onShowLoading();
      onHideLoading();
    }
    return dialog;
  }

  /** 书籍昵称 */
  @ViewInject(R.id.tv_name) private TextView book_title_;

  /** 书籍价格 */
  @ViewInject(R.id.tv_gold) private TextView tv_gold;

  @ViewInject(R.id.tv_account) private TextView tv_account;

  @ViewInject(R.id.account_enough) private View account_enough;

  @ViewInject(R.id.account_not_enough) private View account_not_enough;

  /**
   * Balances from the last account-info reply, null until it arrives; the grid and the buy button
   * both index into it.
   */
  private List<BalanceEntity> mBalanceList;

  /** 充值中心 */
  @ViewInject(R.id.recharge_btn) Button recharge;
  
  /** 购买按钮 */
  @ViewInject(R.id.buy_btn) private Button buy_btn;
  
  /** 书币名称 */
  @ViewInject(R.id.tv_gold_name) private TextView goldName;
  
  /**
   * 初始化UI
   */
  @Override
  public void onShowLoading() {
    // Both buttons are handled by onClick below.
    buy_btn.setOnClickListener(this);
    recharge.setOnClickListener(this);
  }

  @Override
  public void onHideLoading() {
    // Both balance panels stay hidden until showPaymentOptions decides which one applies.
    account_enough.setVisibility(View.GONE);
    account_not_enough.setVisibility(View.GONE);
    price_ = (float) book.gold / 100;

    // The reply lands in onRequestSuccess, which fills mBalanceList and calls showPaymentOptions,
    // or in onRequestFailed, which closes the dialog.
    sendRequest(RequestFactory.createRequest(ApiKeys.OP_KEY_ACCOUNT_INFO), this);
    tv_account.setText("获取账户信息中...");
    book_title_.setText(book.name);
  }

  /**
   * Builds a new adapter on every account-info reply, so refreshing after a recharge resets the
   * selection to none (-1).
   */
  private void showPaymentOptions() {
    tv_account.setText("请选择支付方式：");
    adapter = new BalanceAdapter();
    gv_product.setAdapter(adapter);

    // has_enough becomes true as soon as one balance covers the price, e.g. price 12.5 with
    // balances 10.0 and 15.0 gives true.
    boolean has_enough = false;
    for (BalanceEntity balance : mBalanceList) {
      float goldYuan = (float) balance.getGold() / 100;
      if (goldYuan >= price_){
        has_enough = true;
        break;
      }
    }

    // When if_free is not 0, the enough panel shows even if no balance covers the price.
    if (!has_enough && book.if_free == 0) {
      account_enough.setVisibility(View.GONE);
      account_not_enough.setVisibility(View.VISIBLE);
    } else {
      account_enough.setVisibility(View.VISIBLE);
      account_not_enough.setVisibility(View.GONE);
    }

    // Zeroing price_ and book.gold makes later getView calls treat every balance as enough, and
    // book is what the purchase request is built from.
    if (book.if_free == 1) {
      tv_gold.setText("免费");
      goldName.setText("(口令已生效)");
      price_ = 0;
      book.gold = 0;
    } else {
      tv_gold.setText(price_ + "");
    }
  }

  /**
   * 点击事件
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.recharge_btn:
        startActivity(new Intent(getActivity(), RechargeCenterActivity.class));
        break;
      case R.id.buy_btn:
        // selectedPosition is set by ItemClickListener and is -1 until a balance is picked. The
        // purchase request carries the book and the chosen balance's type, and its reply is
        // handled in case 28 of onRequestSuccess.
        if (adapter.selectedPosition < 0) {
          showToast("请选择支付方式");
        } else {
          BalanceEntity orderAccount = mBalanceList.get(adapter.selectedPosition);
          sendRequest(BuyBookHandler.newRequest(
              28, book, orderAccount.getType()), this);
        }
        break;
      default:
        break;
    }
  }

  /**
   * 充值相关
   */
  public void onEventMainThread(PayResult event) {
    // Only a successful recharge matters here: it fetches the balances again so the grid shows the
    // new amounts.
    switch (event.result) {
      case CHARGE_SUCCESS:// 充值成功
        // 刷新账户信息
        sendRequest(RequestFactory.createRequest(ApiKeys.OP_KEY_ACCOUNT_INFO), this);
        break;
      default:
        break;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the EventBus registration in onCreateDialog().
    EventBus.getDefault().unregister(this);
  };

  /**
   * 请求操作
   */
  @Override
  public void onRequestSuccess(Request request, Bundle bundle, ApiResponse response) {
    hideLoading();
    if (response.isSuccess()) {
      switch (request.getRequestType()) {
        case ApiKeys.OP_KEY_ACCOUNT_INFO:
          // A missing reply or gold list leaves mBalanceList and the grid unchanged.
          AcountInfoEntity accountInfo = (AcountInfoEntity) response.getData();
          if (accountInfo != null && accountInfo.getGold_list() != null) {
            mBalanceList = accountInfo.getGold_list();
            showPaymentOptions();
          } else {
            showToast("获取账户信息失败，请重试");
          }
          break;
        // The reply carries a user, who is logged in locally; a type 23 request for that user's id
        // follows and is handled in the next case.
        case 6:
          hideLoading();
          UserEntity user = (UserEntity) response.getData();
          LoginHelper.login(getActivity(), user);
          // 刷新当前账户的书架信息
          showLoading();
          trackRequest(BookQueryHandler.newRequest(
              23, Long.valueOf(user.user_id)), this);
          break;
        case 23:
          hideLoading();
          // Each returned record is stamped with the current user id before saving. A database
          // error is only printed, and the sync toast and dismiss still run.
          List<BookBuyEntity> books = (List<BookBuyEntity>) response.getData();
          if (books != null && books.size() > 0) {
            for (BookBuyEntity buyBean : books) {
              buyBean.setUser_id(OwnApplication.getCurrentUserId());
            }
            try {
              BookBuyDao.getInstance(getActivity()).saveOrUpdateAll(books);
              dismiss();

              // 重新刷新书架
              EventBus.getDefault().post(new BuyEvent(BuyEvent.Type.BUY_SUCCESS));
            } catch (DbException e1) {
              e1.printStackTrace();
            }
          }
          DialogUtils.showToast(getActivity(), "账户信息同步成功");
          dismiss();
          break;
        case 28:
          hideLoading();
          // 购买完成，扣金币，并关闭
          if (response.getCode() == 0) {
            BookBuyEntity buyBean = (BookBuyEntity) response.getData();
            handleBuySuccess(buyBean);
          } else {
            showError(response);
          }
          break;
        default:
          break;
      }
    } else {
      hideLoading();
      showError(response);
    }
  }

  /**
   * Codes 1 to 3 toast the server message, code 4 offers to sync purchase records, code 5 offers
   * to recharge, and any other code toasts the message alone.
   */
  public void showError(ApiResponse response) {
    if (response.getCode() == 1 
          || response.getCode() == 2
          || response.getCode() == 3) {
      DialogUtils.showToast(getActivity(), "购买失败，失败原因：" + response.getMessage());
    } else if (response.getCode() == 4) {
      DialogUtils.showConfirmDialog(getActivity(), 
          "您已经购买过本书，无需再次购买。需要同步账户购买信息，是否立即同步？", 
          new SyncConfirmListener(this));
    } else if (response.getCode() ==5) {
      DialogUtils.showConfirmDialog(getActivity(), 
          "抱歉您的金币不足，是否立即前往充值？",
          new RechargeConfirmListener(this));
    } else {
      DialogUtils.showToast(getActivity(), response.getMessage());
    }
  }
  
  /**
   * Subtracts the purchase's gold from the cached user and passes the user back to
   * LoginHelper.login, e.g. 3000 minus 1250 leaves 1750. A database failure is only printed, and
   * the toast, dismiss and BuyEvent still follow.
   */
  private void handleBuySuccess(BookBuyEntity buyBean) {
    // 购买完成，扣金币，并关闭
    UserEntity user = OwnApplication.getCurrentUser();
    user.gold = user.gold - buyBean.getGold();
    LoginHelper.login(getActivity(), user);
    buyBean.setUser_id(OwnApplication.getCurrentUserId());
    try {
      BookBuyDao.getInstance(getActivity()).saveOrUpdate(buyBean);
    } catch (DbException e) {
      e.printStackTrace();
    }
    showToast("购买成功");
    dismiss();
    // 重新刷新书架
    EventBus.getDefault().post(new BuyEvent(BuyEvent.Type.BUY_SUCCESS));
  }

  @Override
  public void onRequestFailed(Request request, String errorMessage, Exception e) {
    hideLoading();
    if (request.getRequestType() == ApiKeys.OP_KEY_ACCOUNT_INFO) {
      DialogUtils.showToast(getActivity(), "获取账户信息失败，请重试");
      dismiss();
    } else {
      DialogUtils.showToast(getActivity(), errorMessage);
    }
  }

  @Override
  public void onRequestCancelled(Request request) {
    // Any cancelled request closes the dialog.
    hideLoading();
    dismiss();
    DialogUtils.showToast(getActivity(), "订单已取消");
  };

  /**
   * 商品列表
   * 
   */
  class BalanceAdapter extends BaseAdapter {

    /**
     * Only showPaymentOptions builds it. Rows read mBalanceList directly, so the grid is empty
     * while it is null.
     */
    private BalanceAdapter() {}

    @Override
    public int getCount() {
      return mBalanceList != null ? mBalanceList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
      return getBalance(position);
    }

    public BalanceEntity getBalance(int position) {
      if (mBalanceList != null) {
        BalanceEntity orderAccount = mBalanceList.get(position);
        return orderAccount;
      }
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    ViewHolder holder = null;

    /**
     * Index into mBalanceList of the chosen balance, or -1 for none; ItemClickListener sets it and
     * onClick reads it.
     */
    public int selectedPosition = -1;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = LayoutInflater.from(getActivity()).inflate(
            R.layout.store_book_buy_fragment_item, null);
        holder = new ViewHolder();
        holder.nameView = (TextView) convertView.findViewById(R.id.tv_product_name);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      BalanceEntity orderAccount = getBalance(position);
      holder.nameView.setText(orderAccount.getName() + "："
          + (float) orderAccount.getGold() / 100);
      float goldYuan = (float) orderAccount.getGold() / 100;
      if (goldYuan >= price_) {
        holder.nameView.setOnClickListener(new ItemClickListener(this, position));
      } else {
        holder.nameView.setText(holder.nameView.getText() + " (不足)");
        holder.nameView.setEnabled(false);
      }
      // Selection is set on every bind, so a recycled row does not keep another row's highlight.
      if(position == selectedPosition){
        holder.nameView.setSelected(true);
      } else {
        holder.nameView.setSelected(false);
      }
      return convertView;
    }

    public class ViewHolder {
      private TextView nameView;
    }
  }
  
  @ViewInject(R.id.gv_product) private GridView gv_product;
}
