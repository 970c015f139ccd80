/*
 * Lists orders and drives paging and pull-to-refresh for a RecyclerView. When its layout manager
 * is a LinearLayoutManager, the constructor attaches a scroll listener that asks the caller for
 * more data near the end, and a swipe listener that forwards refreshes. The caller answers both
 * through finishLoading. After a load-more it appends the results; after a refresh it replaces the
 * list. It then shows or hides the empty-list hint and turns off the spinner. isLoadingMore and
 * the swipe layout's refreshing state together keep a load-more from starting while another load
 * or a refresh is running. Row taps report the order number kept in each row's tag.
 */
package com.gardevo.lngshop.adapter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.model.LngOrder;
import com.gardevo.mobile.framework.util.StringUtils;

import java.util.Collections;
import java.util.List;

public class D0_ListOrderAdapter
    extends RecyclerView.Adapter<D0_ListOrderAdapter.ViewHolder>
    implements View.OnClickListener
{

  /**
   * A load is triggered when the item count is at most the last visible position plus this value.
   * For example, with 10 orders and position 9 visible, 10 <= 10 triggers it.
   */
  private static final int VISIBLE_THRESHOLD = 1;

  private int lastVisibleItem;
  private int totalItemCount;

  private OnRecyclerViewItemClickListener onItemClickListener = null;
  private List<LngOrder> orders = Collections.emptyList();
  private boolean isLoadingMore = false;
  /**
   * Receives both the load-more callback and the pull-to-refresh callback.
   */
  private final LoadDataOnPushingRefreshOnPulling loadDataOnPushingRefreshOnPulling;
  private final SwipeRefreshLayout swipeRefreshLayout;
  private final View emptyListHintView;

  /**
   * 注意: 这里返回的是订单编号 {@code orderSn}
   */
  public static interface OnRecyclerViewItemClickListener {
    void onItemClick(String orderSn);
  }

  public static interface LoadDataOnPushingRefreshOnPulling extends SwipeRefreshLayout.OnRefreshListener
  {
    void onLoad();
  }

  public D0_ListOrderAdapter(final RecyclerView recyclerView,
                             final SwipeRefreshLayout swipe,
                             final View emptyListHintView,
                             final LoadDataOnPushingRefreshOnPulling listener,
                             final OnRecyclerViewItemClickListener itemClickListener)
  {
    this.loadDataOnPushingRefreshOnPulling = listener;
    this.onItemClickListener = itemClickListener;
    this.swipeRefreshLayout = swipe;
    this.emptyListHintView = emptyListHintView;

    final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

    // Both listeners are attached only in this case; with any other layout manager, neither paging
    // nor refresh is wired.
    if (layoutManager instanceof LinearLayoutManager) {
      final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

      recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);

          totalItemCount = getItemCount();
          lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

          // isRunning blocks a new load while one is pending. The null check skips paging when no
          // listener was given.
          if (!isRunning()
              && totalItemCount <= (lastVisibleItem + VISIBLE_THRESHOLD)
              && loadDataOnPushingRefreshOnPulling != null)
          {
            switchRunningIndicator(true);
            // The flag is set before onLoad, so further scroll events skip loading, and
            // finishLoading treats the result as a page to append.
            isLoadingMore = true;
            loadDataOnPushingRefreshOnPulling.onLoad();
          }
        }
      });

      swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
          // This path leaves isLoadingMore false, so the matching finishLoading call replaces the
          // list instead of appending.
          loadDataOnPushingRefreshOnPulling.onRefresh();
        }
      });
    }
  }

  @Override
  public void onClick(View v) {
    if (null != onItemClickListener) {
      // The tag is the orderSn string set in onBindViewHolder, so the listener receives an order
      // number rather than a position.
      onItemClickListener.onItemClick((String) v.getTag());
    }
  }

  public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    public TextView textViewCreateAt;
    public TextView textViewOrderStatus;
    public TextView textViewOrderSn;
    public TextView textViewTotalPrice;
    public TextView textViewInvoice;

    /**
     * The adapter passes itself as the click listener, so every row tap goes through the adapter's
     * onClick.
     */
    public ViewHolder(View v, View.OnClickListener onClickListener) {
      super(v);
      textViewCreateAt = (TextView) v.findViewById(R.id.lng_order_list_item_create_at);
      textViewOrderSn = (TextView) v.findViewById(R.id.lng_order_list_item_sn);
      textViewOrderStatus = (TextView) v.findViewById(R.id.lng_order_list_item_status);
      textViewTotalPrice = (TextView) v.findViewById(R.id.lng_order_list_item_total);
      textViewInvoice = (TextView) v.findViewById(R.id.lng_order_list_item_invoice);

      v.setOnClickListener(onClickListener);
    }
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // create a new view
      View v = LayoutInflater.from(parent.getContext())
              .inflate(R.layout.d0_activity_list_order_item, parent, false);

      // create ViewHolder
      return new ViewHolder(v, this);
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    LngOrder order = orders.get(position);
    holder.textViewCreateAt.setText(StringUtils.getLocalizedSmallDateTime(order.createdAt));
    // Dereferences status, so every order needs a non-null status.
    holder.textViewOrderStatus.setText(order.status.getDesc());
    holder.textViewOrderSn.setText("订单编号：" + order.orderSn);
    holder.textViewTotalPrice.setText("订单金额：" + StringUtils.getLocalizedCurrency(order.orderTotal));

    if ("已付款".equals(order.status.getDesc())) {
      holder.textViewInvoice.setVisibility(View.GONE);
    } else {
      holder.textViewInvoice.setVisibility(View.GONE);
    }

    // The pending-payment text is matched against the status description; a match gets a fixed
    // ARGB color, and any other status gets the text_main resource color.
    if ("待付款".equals(order.status.getDesc())) {
      holder.textViewOrderStatus.setTextColor(0xC0FFBD21);
    } else {
      holder.textViewOrderStatus.setTextColor(holder.itemView.getResources().getColor(R.color.text_main));
    }

    // onClick reads this tag.
    holder.itemView.setTag(order.orderSn);
  }

  @Override
  public int getItemCount() {
    return null == orders ? 0 : orders.size();
  }

  public void finishLoading(List<LngOrder> orders) {
    if (isLoadingMore) {
      // the initial empty list is immutable, so replace it instead of appending
      if (this.orders == null || this.orders.isEmpty()) {
        this.orders = orders;
        notifyDataSetChanged();
      }
      else {
        // For example, 20 existing orders plus a page of 10 notify an insertion of 10 items
        // starting at position 20.
        int start = this.orders.size();
        // addAll returns false for an empty page, so nothing is notified.
        boolean modified = this.orders.addAll(orders);
        if (modified)
          notifyItemRangeInserted(start, orders.size());
      }
    }
    else {
      // The list passed in becomes the backing list itself, so later pages are appended into the
      // caller's list object.
      this.orders = orders;
      notifyDataSetChanged();
    }

    // The hint reflects the list after the update, so an empty refresh result, or an empty first
    // page, shows it.
    if (null == this.orders || this.orders.isEmpty()) {
      emptyListHintView.setVisibility(View.VISIBLE);
    } else {
      emptyListHintView.setVisibility(View.GONE);
    }
    // Both resets happen only after the data is applied, so the next scroll can trigger another
    // load.
    isLoadingMore = false;
    switchRunningIndicator(false);
  }

  private boolean isRunning() {
    // A pull-to-refresh in progress also counts as running, so scrolling during a refresh does not
    // start a load-more.
    return isLoadingMore || swipeRefreshLayout.isRefreshing();
  }

  private void switchRunningIndicator(final boolean show){
    // The refreshing change is posted rather than applied at once, so it happens only after the
    // current callback returns.
    swipeRefreshLayout.post(new Runnable() {
      @Override
      public void run() {
        swipeRefreshLayout.setRefreshing(show);
      }
    });
  }
}
