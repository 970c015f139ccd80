package com.gardevo.lngshop.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevo.lngshop.R;
import com.gardevo.mobile.framework.access.IBusinessMessageCallback;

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

        // The back button is the only view registered with this click listener, so onClick handles
        // only that id.
        findViewById(R.id.lng_base_back).setOnClickListener(this);

    }

    /**
     * 点击事件
     * */
    @Override
    public void onClick(View v) {
        // Clicks on any other view id fall through and do nothing.
        switch (v.getId()){
            case R.id.lng_base_back:
                finish();
                break;
        }
    }
}
