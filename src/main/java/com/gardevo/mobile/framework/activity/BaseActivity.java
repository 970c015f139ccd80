package com.gardevo.mobile.framework.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.Toast;

import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;

/**
 * Plain base of the account screens. Subclasses set their own content view; this class only adds
 * the toast helpers, which behave like those of AbstractLngShopActivity.
 */
public class BaseActivity extends AppCompatActivity {

    protected void showToast(boolean isAtCenter, CharSequence text, int duration){
        Toast toastView = Toast.makeText(this, text, duration);
        if (isAtCenter) {
            toastView.setGravity(Gravity.CENTER, 0, 0);
        }
        toastView.show();
    }

    protected void showToast(boolean isAtCenter, int textId, int duration){
        showToast(isAtCenter, getString(textId), duration);
    }

    protected void showToast(boolean isAtCenter, BaseGatewayResponseModel ret){
        showToast(isAtCenter, ret.error_desc, Toast.LENGTH_LONG);
    }
}
