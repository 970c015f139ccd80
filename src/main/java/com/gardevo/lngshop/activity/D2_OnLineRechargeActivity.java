/*
 * Checks the typed amount, hides the keyboard and asks LngOrderAccessor for a recharge trade, with
 * this activity as the callback. Replies arrive in onMessageResponse. A failure is shown as a
 * toast, and a successful reply from the recharge URL fills the trade text with its number and
 * amount. Sign-in is required before the screen is used.
 */
package com.gardevo.lngshop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.access.LngOrderAccessor;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.gateway.order.UserChargeResponse;
import com.gardevo.mobile.framework.util.StringUtils;

/**
 * 在线充值: the entered amount becomes a recharge trade on the server, shown with its number and
 * amount until it is paid.
 */
public class D2_OnLineRechargeActivity extends AbstractLngShopActivity implements View.OnClickListener {

    /**
     * Created with this activity as its context, which lets the accessor work with this screen.
     */
    private LngOrderAccessor lngOrderAccessor = new LngOrderAccessor(this);
    private EditText textAmount;
    private TextView textTrade;

    @Override
    protected int getContentViewId() {
        return R.layout.d2_activity_online_recharge;
    }

    @Override
    protected boolean shouldLoginFirst() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.d2_online_recharge_title);
        textAmount = (EditText) findViewById(R.id.d2_recharge_amount);
        textTrade = (TextView) findViewById(R.id.d2_recharge_trade);
        findViewById(R.id.d2_recharge_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String amount = textAmount.getText().toString().trim();
        // 整数金额，至少 1 元
        if (StringUtils.isEmpty(amount) || Integer.parseInt(amount) <= 0) {
            showToast(true, R.string.d2_recharge_input_amount, Toast.LENGTH_LONG);
            textAmount.requestFocus();
        } else {
            closeKeyBoard(textAmount.getWindowToken());
            // Example: input " 50 " is trimmed to "50" and sent as 50, and the accessor marks the
            // payment method as Alipay.
            lngOrderAccessor.recharge(this, Integer.parseInt(amount));
        }
    }

    @Override
    public void onMessageResponse(BaseGatewayResponseModel responseObj) {
        // The base class sees every reply first; this screen then handles only failures and the
        // recharge reply.
        super.onMessageResponse(responseObj);
        if (!responseObj.isSuccessful()) {
            showToast(true, responseObj);
        } else if (responseObj.urlEndWith("/UserService/UserRecharge")) {
            UserChargeResponse response = (UserChargeResponse) responseObj;
            textTrade.setText(getString(R.string.d2_recharge_trade, response.tradeNo, response.amount));
        }
    }
}
