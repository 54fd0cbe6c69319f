/*
 * Shows the amount due for an order passed in through the intent, lets the user pick one of three
 * payment methods, and posts a payment request for that order. onCreate binds the views and then
 * reads the OrderData extra. Radio group changes keep payCode in step with the checked button. A
 * submit click first goes through HttpUtils.verifyCondition, and only its verifyPayPwdSuccess
 * callback calls payWay1. payWay1 posts the stored user id, the order id and payCode, then toasts
 * the server's message and opens OrderActivity when the status is 1.
 */
package com.belvodex.activity.me;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvodex.R;
import com.belvodex.activity.me.order.OrderActivity;
import com.belvodex.customeviews.TitleView;
import com.belvodex.entity.OrderData;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpUtils;
import com.belvodex.http.OnVerifyPayPwd;
import com.belvodex.utils.Tools;
import com.belvodex.utils.mutils.SPUtils;
import com.belvodex.utils.mutils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;


public class PayActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Intent extra key for the order. Callers must store a Serializable OrderData under it,
     * because init casts the extra straight to that type.
     */
    public static final String ORDER_DATA = "order_data";

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.tv_non_payment)
    TextView tvNonPayment;
    @BindView(R.id.btn_pay_way_1)
    RadioButton btnPayWay1;
    @BindView(R.id.btn_pay_way_2)
    RadioButton btnPayWay2;
    @BindView(R.id.btn_pay_way_3)
    RadioButton btnPayWay3;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    /**
     * Holds 1, 2 or 3 to match the three radio buttons. It starts at 1, so a submit made without
     * touching the group sends 1.
     */
    private int payCode = 1;
    /**
     * This empty instance is replaced in init by the object from the intent extra.
     */
    private OrderData orderData = new OrderData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_pay);
        // Binding has to run before init, because init writes into the bound title and amount
        // views.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        orderData = (OrderData) getIntent().getSerializableExtra(ORDER_DATA);
        // The order amount is concatenated with an empty string so that setText gets text rather
        // than a value it could treat as a resource id.
        tvNonPayment.setText(orderData.getOrder_amount() + "");
        titleView.setTitleText("支付");
        radioGroup.setOnCheckedChangeListener(this);
    }

    @OnClick({R.id.btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // The payment request goes out only from the success callback, so a failed or
                // abandoned password check sends nothing.
                HttpUtils.verifyCondition(this, btnSubmit.getRootView(), new OnVerifyPayPwd() {
                    @Override
                    public void verifyPayPwdSuccess() {
                        payWay1();
                    }
                });
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // An id outside the three buttons leaves payCode as it was.
        switch (checkedId) {
            case R.id.btn_pay_way_1:
                payCode = 1;
                break;
            case R.id.btn_pay_way_2:
                payCode = 2;
                break;
            case R.id.btn_pay_way_3:
                payCode = 3;
                break;
        }
    }

    private void payWay1() {
        // The endpoint's RequestParams are passed through HttpRequest.checkCertificate before any
        // parameters are added to them.
        RequestParams requestParams = HttpRequest.checkCertificate(new RequestParams("https://www.shop.example/index.php/Api/JftxUser3/pay"));
        // The user id comes from the SPUtils shared store, so it must have been saved there
        // earlier.
        requestParams.addParameter("user_id", SPUtils.share().getString("user_id"));
        requestParams.addParameter("order_id", orderData.getOrder_id());
        requestParams.addParameter("pay_code", payCode);
        x.http().post(requestParams, new Callback.CommonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // A status of 1 counts as success. The server's msg is toasted in both
                    // branches, and only success moves on to OrderActivity. If status or msg is
                    // missing, the JSONException is printed and no toast appears.
                    if (result.getInt("status") == 1) {
                        ToastUtils.showLongSafe(result.getString("msg"));
                        Tools.toActivity(PayActivity.this,OrderActivity.class);
                    } else {
                        ToastUtils.showLongSafe(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any network or transport failure gets one fixed toast, and the server's message
                // is never read on this path.
                ToastUtils.showLongSafe("支付请求失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
