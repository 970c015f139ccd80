/*
 * Confirms payment of one order from the user's balance. onCreate requests the order named by the
 * serial number in the intent, under D0_PaymentOrderActivity's key, and requests the user's
 * balance. onMessageResponse dispatches each reply by URL suffix to fill the amount, the balance
 * and the pay button. The pay button is disabled until the order detail arrives and is enabled
 * only for OS_CREATED orders. After a wallet payment succeeds, the order and balance are fetched
 * again so the screen shows their new state.
 */
package com.gardevo.lngshop.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.access.LngOrderAccessor;
import com.gardevo.lngshop.access.UserAccessor;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.gateway.admin.UserBalanceOrPointsResponse;
import com.gardevo.lngshop.gateway.order.LngStationServiceOrderBaseResponse;
import com.gardevo.lngshop.model.LngOrder;
import com.gardevo.lngshop.model.datatypes.ENUM_ORDER_STATUS;
import com.gardevo.mobile.framework.access.IBusinessMessageCallback;
import com.gardevo.mobile.framework.util.StringUtils;

/**
 * 确认支付订单
 *
 */

public class D0_AffirmPaymentOrderActivity extends AbstractLngShopActivity implements IBusinessMessageCallback, View.OnClickListener {

    private Button payment;                     //支付按钮
    private TextView paymentMoney;           //应付金额
    private TextView balance;                //用户余额
    private TextView paidWay;                 //已选择支付方式

    private RelativeLayout paymentAlipay;       //选择支付宝支付
    private RelativeLayout paymentBank;         //选择银行卡支付

    /**
     * Both accessors deliver their replies to this activity's onMessageResponse, because this
     * activity is passed as the callback.
     */
    private LngOrderAccessor lngOrderAccessor = new LngOrderAccessor(this);
    private UserAccessor userAccessor = new UserAccessor(this);
    /**
     * Set from the order-detail reply; it stays null until then, which is why the pay button
     * starts disabled.
     */
    private LngOrder lngOrder;

    @Override
    protected int getContentViewId() {
        return R.layout.d0_activity_affirm_payment_order;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payment = (Button) findViewById(R.id.lng_order_affirm_payment_button);

        paymentMoney = (TextView) findViewById(R.id.lng_order_affirm_payment_money);
        balance = (TextView) findViewById(R.id.lng_order_affirm_payment_balance);

        paidWay = (TextView) findViewById(R.id.lng_order_affirm_payment_way);

        paymentAlipay = (RelativeLayout) findViewById(R.id.lng_order_affirm_payment_alipay);
        paymentBank = (RelativeLayout) findViewById(R.id.lng_order_affirm_payment_bank);

        // The back button and the pay button below are registered with this click listener.
        findViewById(R.id.lng_base_back).setOnClickListener(this);

        // 余额支付：订单号与 D0_PaymentOrderActivity 的相同；订单到达前不能支付
        payment.setOnClickListener(this);
        payment.setEnabled(false);
        lngOrderAccessor.getLngOrder(this, getIntent().getStringExtra(D0_PaymentOrderActivity.KEY_LNG_ORDER_SN));
        userAccessor.getUserBalance(this);
    }

    @Override
    public void onMessageResponse(BaseGatewayResponseModel responseObj) {
        super.onMessageResponse(responseObj);
        // A failed reply is only shown as a toast and goes no further, so if the first detail call
        // fails, lngOrder stays null and the button stays disabled.
        if (!responseObj.isSuccessful()) {
            showToast(true, responseObj);
        } else if (responseObj.urlEndWith("/OrderService/QueryDetail")) {
            lngOrder = ((LngStationServiceOrderBaseResponse) responseObj).order;
            paymentMoney.setText(StringUtils.getLocalizedCurrency(lngOrder.orderTotal));
            // 只有待付款的订单可以支付，其他状态显示在支付按钮上
            payment.setEnabled(lngOrder.status == ENUM_ORDER_STATUS.OS_CREATED);
            if (!payment.isEnabled()) {
                payment.setText(lngOrder.status.getDesc());
            }
        } else if (responseObj.urlEndWith("/UserService/UserBalance")) {
            balance.setText(StringUtils.getLocalizedCurrency(((UserBalanceOrPointsResponse) responseObj).balance));
        } else if (responseObj.urlEndWith("/OrderService/WalletPay")) {
            showToast(true, R.string.d0_pay_success, Toast.LENGTH_LONG);
            // 刷新订单状态和余额
            lngOrderAccessor.getLngOrder(this, lngOrder.orderSn);
            userAccessor.getUserBalance(this);
        }
    }

    /**
     * 点击事件
     * */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lng_base_back:
                finish();
                break;
            case R.id.lng_order_affirm_payment_button:
                // lngOrder is set here because the button is enabled only after the detail reply
                // has assigned it.
                lngOrderAccessor.payWithBalance(this, lngOrder);
                break;
        }
    }
}
