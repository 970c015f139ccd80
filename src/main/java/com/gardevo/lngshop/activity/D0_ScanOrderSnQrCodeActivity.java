/*
 * Extends the zxing CaptureActivity screen to read an order serial, either from a scanned QR code
 * or from a number typed into a dialog opened from the options menu. Both paths meet in
 * handleOrderSn, which opens the payment screen for a valid serial or shows a centered toast
 * otherwise. The scanner runs in landscape.
 */
package com.gardevo.lngshop.activity;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import com.google.zxing.Result;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.library.zxingclient.CaptureActivity;
import com.gardevo.lngshop.model.LngOrder;
import com.gardevo.mobile.framework.util.Utils;

public class D0_ScanOrderSnQrCodeActivity extends CaptureActivity {
    /**
     * Built on first use and then reused, so text typed into its field is still there when the
     * dialog is reopened.
     */
    private AlertDialog snInputDialog = null;

    @Override
    protected int getContentViewResourceId() {
        return R.layout.d0_scan_order_sn_qr_code_activity;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.d0_scan_order_sn_qr_code_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_manually_input:
                showOrderSnInputDialog();
                break;
        }
        // The superclass still receives every item, including the manual-input one.
        return super.onOptionsItemSelected(item);
    }

    private void showOrderSnInputDialog() {
        if (snInputDialog == null) {
            final EditText editText = new EditText(this);
            // Only numbers can be typed, and the length filter caps input at
            // LngOrder.ORDER_SN_LENGTH characters.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(LngOrder.ORDER_SN_LENGTH)
            });
            editText.setMaxLines(1);
            editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            editText.setTextColor(getResources().getColor(R.color.black));
            snInputDialog = new AlertDialog.Builder(this, R.style.ThemeLngShopAlertDialog)
                    .setTitle("输入订单号")
                    .setMessage("请在下方输入11位数字的订单号")
                    .setView(editText)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handleOrderSn(editText.getText().toString().trim());
                        }
                    })
                    .create();
        }

        snInputDialog.show();
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        // The superclass handles the decode first; a serial is only acted on when a barcode bitmap
        // comes with the result.
        super.handleDecode(rawResult, barcode, scaleFactor);

        if (barcode != null) {
            handleOrderSn(rawResult.getText());
        }
    }

    private void handleOrderSn(String orderSn) {
        // Utils.isOrderSnNumber decides validity for both scanned and typed text; a rejected value
        // keeps the user on this screen.
        if (Utils.isOrderSnNumber(orderSn)) {
            startActivity(D0_PaymentOrderActivity.createIntentForStartActivity(this, orderSn));
        } else {
            Toast toast = Toast.makeText(this, R.string.message_not_sn_code, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    @Override
    protected int getCurrentOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }
}
