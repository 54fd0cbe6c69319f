/*
 * Abstract fragment that lists the current user's orders of one type; the subclass fixes the type
 * through the constructor, and every load sends it. The list loads when the view is created and
 * again each time the fragment is reported visible, and a successful reply replaces all rows. Each
 * row's labels and buttons depend on the order status from 1 to 4. Cancel and confirm-receipt go
 * through orderAction, which reloads the list when the server reports success, and payment hands
 * the order to PayActivity.
 */
package com.belvodex.activity.me.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belvodex.R;
import com.belvodex.activity.me.PayActivity;
import com.belvodex.activity.me.adapter.OrderGoodsListAdapter;
import com.belvodex.customeviews.NoScrollListView;
import com.belvodex.entity.OrderData;
import com.belvodex.http.HttpRequest;
import com.belvodex.utils.ViewHolder;
import com.belvodex.utils.mutils.NetworkUtils;
import com.belvodex.utils.mutils.SPUtils;
import com.belvodex.utils.mutils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 某一状态（type）的订单列表，行和操作同 AllSaleFragment
 */
public abstract class OrderStateFragment extends Fragment {
    @BindView(R.id.list_content)
    ListView listContent;
    /**
     * Kept so that onDestroyView can release the ButterKnife bindings.
     */
    private Unbinder unbinder = null;

    /**
     * Shared by the adapter and both network callbacks; it is cleared and refilled only on a
     * successful load.
     */
    private ArrayList<OrderData> orderDatas = new ArrayList<>();

    private OrderAdapter adapter = null;

    /**
     * Sent as the type parameter of the order request, passed through as given.
     */
    private String type;

    protected OrderStateFragment(String type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        init();
        return view;
    }

    private void init() {
        // The adapter is set on the list before the first load, so the success callback has
        // something to notify.
        adapter = new OrderAdapter();
        listContent.setAdapter(adapter);
        loadOrderList();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment is reported visible, the list is fetched again, so changes made
        // elsewhere, such as a payment, show up.
        if (isVisibleToUser) loadOrderList();
    }

    private void loadOrderList() {
        // When offline, nothing is requested and the current rows stay.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLongSafe("请检查网络链接");
        } else {
            // The request goes through checkCertificate before the user_id and type parameters are
            // added.
            RequestParams requestParams = HttpRequest.checkCertificate(new RequestParams("https://www.shop.example/index.php/Api/User1/order"));
            requestParams.addParameter("user_id", SPUtils.share().getString("user_id"));
            requestParams.addParameter("type", type);
            x.http().post(requestParams, new Callback.CommonCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        if (1 == result.getInt("status")) {
                            // Clearing only here keeps the old rows when the status is not 1 or
                            // the request fails. Example: with three rows shown, a status-0 reply
                            // still leaves three rows.
                            orderDatas.clear();
                            // Each element of the result array becomes one OrderData, in the order
                            // the server sends them.
                            JSONArray data = result.getJSONArray("result");
                            for (int i = 0; i < data.length(); i++) {
                                OrderData orderData = new OrderData(data.getJSONObject(i));
                                orderDatas.add(orderData);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network or server errors show a load-failed toast and keep the current rows.
                    ToastUtils.showShortSafe("订单加载失败");
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings, because the view is destroyed while the fragment object may
        // live on.
        unbinder.unbind();
    }

    /**
     * An inner class, so it reads orderDatas directly; a row's position indexes that list.
     */
    private class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orderDatas.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are bound straight from orderDatas in getView, not through getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            if (null == contentView) {
                contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_order, parent, false);
            }
            // btn1 and btn2 are hidden below for every status. btn3 is the cancel button, and btn4
            // carries the main action, whose text and listener depend on the status.
            Button btnRefund = ViewHolder.get(contentView, R.id.btn_b_btn1);
            Button btnDeleteOrder = ViewHolder.get(contentView, R.id.btn_b_btn2);
            Button btnCancelOrder = ViewHolder.get(contentView, R.id.btn_b_btn3);
            Button btnfk = ViewHolder.get(contentView, R.id.btn_b_btn4);
            NoScrollListView list_goods = ViewHolder.get(contentView, R.id.list_goods);
            TextView tvOrderState = ViewHolder.get(contentView, R.id.tv_tr);
            TextView tvSfk = ViewHolder.get(contentView, R.id.tv_sfk);
            TextView tvSN = ViewHolder.get(contentView, R.id.tv_sn);
            // Final so that the click listeners below capture the order shown in this row.
            final OrderData orderData = orderDatas.get(position);
            tvSN.setText("订单编号：" + orderData.getOrder_sn());
            // Refund is GONE while delete is only INVISIBLE, so the delete button still takes its
            // space in the row.
            btnRefund.setVisibility(View.GONE);
            btnDeleteOrder.setVisibility(View.INVISIBLE);

            // A new goods adapter is built on every bind, so a recycled row shows this order's
            // goods and not those of the order it last held.
            OrderGoodsListAdapter goodsListAdapter = new OrderGoodsListAdapter(orderData.getGoodses());
            list_goods.setAdapter(goodsListAdapter);

            // Appending an empty string turns the status into a string for the switch. For
            // example, status 3 becomes "3" and takes the awaiting-receipt branch.
            switch (orderData.getStatus() + "") {
                case "1":
                    tvOrderState.setText("待付款");
                    btnCancelOrder.setText("取消订单");
                    btnfk.setText("去付款");
                    tvSfk.setText("待支付：￥" + orderData.getTotal_amount());
                    btnfk.setVisibility(View.VISIBLE);
                    btnCancelOrder.setVisibility(View.VISIBLE);
                    // Listeners are set again on each bind, replacing those a recycled view held
                    // for another order.
                    btnCancelOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderAction("https://www.shop.example/index.php/Api/User1/qxdd", orderData.getOrder_id());
                        }
                    });
                    btnfk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), PayActivity.class);
                            // The total amount is copied into the order amount on the listed
                            // object before that object is passed to PayActivity in the order_data
                            // extra.
                            orderData.setOrder_amount(orderData.getTotal_amount());
                            intent.putExtra("order_data", orderData);
                            startActivity(intent);
                        }
                    });
                    break;
                case "2":
                    tvOrderState.setText("待发货");
                    btnfk.setText("退换货");
                    // Once hidden with INVISIBLE, the button receives no taps, even if a recycled
                    // view left a listener on it.
                    btnfk.setVisibility(View.INVISIBLE);
                    btnCancelOrder.setVisibility(View.INVISIBLE);
                    tvSfk.setText("已支付：￥" + orderData.getTotal_amount());
                    break;
                case "3":
                    tvOrderState.setText("待收货");
                    btnfk.setText("确认收货");
                    btnfk.setVisibility(View.VISIBLE);
                    btnCancelOrder.setVisibility(View.INVISIBLE);
                    // Confirm-receipt posts the order id to a different endpoint than cancel; both
                    // go through orderAction with the same parameters.
                    btnfk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderAction("https://www.shop.example/index.php/Api/JftxUser3/que_huo", orderData.getOrder_id());
                        }
                    });
                    tvSfk.setText("已支付：￥" + orderData.getTotal_amount());
                    break;
                case "4":
                    tvOrderState.setText("已完成");
                    btnfk.setVisibility(View.INVISIBLE);
                    btnCancelOrder.setVisibility(View.INVISIBLE);
                    tvSfk.setText("已支付：￥" + orderData.getTotal_amount());
                    break;
            }
            return contentView;
        }
    }

    /**
     * 取消订单（qxdd）、确认收货（que_huo）
     */
    private void orderAction(String url, String order_id) {
        // When offline, no request is made and the row stays as it is.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showLongSafe("请检查网络链接！");
            return;
        }
        RequestParams requestParams = HttpRequest.checkCertificate(new RequestParams(url));
        requestParams.addParameter("order_id", order_id);
        requestParams.addParameter("user_id", SPUtils.share().getString("user_id"));
        x.http().post(requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // A successful action fetches the whole list again so that the order shows its
                    // new status; the server message is shown whatever the status.
                    if (1 == result.getInt("status")) {
                        loadOrderList();
                    }
                    ToastUtils.showLongSafe(result.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // An error shows no toast and leaves the list unchanged.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
