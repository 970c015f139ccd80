/*
 * Shows the details of one order, looked up by the serial passed in its intent, and leads on to
 * payment confirmation. Callers build the intent with createIntentForStartActivity; onCreate binds
 * the text views and asks LngOrderAccessor.getLngOrder for that serial. onMessageResponse accepts
 * only the QueryDetail reply, then either stores the order and fills the form through updateForm
 * or shows a toast on failure.
 */
package com.gardevo.lngshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.access.LngOrderAccessor;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.gateway.order.LngStationServiceOrderBaseResponse;
import com.gardevo.lngshop.model.LngOrder;
import com.gardevo.mobile.framework.access.IBusinessMessageCallback;
import com.gardevo.mobile.framework.util.StringUtils;

public class D0_PaymentOrderActivity extends AbstractLngShopActivity implements IBusinessMessageCallback,
        View.OnClickListener {
    public static final String KEY_LNG_ORDER_SN = "KEY_LNG_ORDER_SN";

    private TextView infoSn;
    private TextView infoStationName;
    private TextView preTotalBasedOnListPrice;
    private TextView infoAmount;
    private TextView infoUnitPrice;

    /**
     * Null until the detail reply arrives; only updateForm reads it.
     */
    private LngOrder lngOrder;

    /**
     * The serial stored under KEY_LNG_ORDER_SN is what onCreate reads to fetch the order; an
     * intent without this extra passes a null serial to the lookup.
     */
    public static final Intent createIntentForStartActivity(Context context, String orderSn) {
        Intent intent = new Intent(context, D0_PaymentOrderActivity.class);
        intent.putExtra(KEY_LNG_ORDER_SN, orderSn);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        infoAmount = (TextView) findViewById(R.id.lng_order_payment_amount);
        infoSn = (TextView) findViewById(R.id.lng_order_payment_sn);
        infoStationName = (TextView) findViewById(R.id.lng_order_payment_station_name);
        infoUnitPrice = (TextView) findViewById(R.id.lng_order_payment_unit_price);
        preTotalBasedOnListPrice = (TextView) findViewById(R.id.lng_order_payment_money);

        findViewById(R.id.lng_order_payment_button).setOnClickListener(this);
        findViewById(R.id.lng_order_payment_button_cancel).setOnClickListener(this);
        findViewById(R.id.lng_base_back).setOnClickListener(this);
        new LngOrderAccessor(this).getLngOrder(this, getIntent().getStringExtra(KEY_LNG_ORDER_SN));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.d0_activity_payment_order;
    }

    @Override
    public void onMessageResponse(BaseGatewayResponseModel responseObj) {
        super.onMessageResponse(responseObj);
        // Replies for other URLs are ignored entirely, including their failures.
        if (responseObj.urlEndWith("/OrderService/QueryDetail")) {
            if (responseObj.isSuccessful()) {
                lngOrder = ((LngStationServiceOrderBaseResponse) responseObj).order;
                updateForm();
            } else {
                showToast(true, responseObj);
            }
        }
    }

    /**
     * The order total and unit price go through StringUtils.getLocalizedCurrency; the amount is
     * formatted as a localized number with a fixed unit label appended.
     */
    private void updateForm() {
        aQuery.id(infoSn).text(lngOrder.orderSn);
        aQuery.id(infoStationName).text(lngOrder.lngService.name);
        aQuery.id(preTotalBasedOnListPrice).text(StringUtils.getLocalizedCurrency(lngOrder.orderTotal));
        aQuery.id(infoAmount).text(StringUtils.getLocalizedNumber(lngOrder.amount) + "(公斤)");
        aQuery.id(infoUnitPrice).text(StringUtils.getLocalizedCurrency(lngOrder.offerPrice));
    }

    @Override
    public void onClick(View view) {
        // Pay opens the payment confirmation for the same order; cancel and back both just close
        // the screen.
        switch (view.getId()) {
            case R.id.lng_order_payment_button:
                // putExtras(getIntent()) copies this intent's extras, so the confirmation screen
                // receives the same KEY_LNG_ORDER_SN value.
                startActivity(new Intent(this, D0_AffirmPaymentOrderActivity.class).putExtras(getIntent()));
                break;
            case R.id.lng_order_payment_button_cancel:
                finish();
                break;
            case R.id.lng_base_back:
                finish();
                break;
        }
    }
}
