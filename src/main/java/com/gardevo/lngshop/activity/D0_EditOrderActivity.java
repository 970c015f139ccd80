/*
 * Lets a station operator create or update an order and then shows its serial number as a QR code.
 * onCreate first runs checkPermission, which loads the certified user and bound station from
 * shared preferences and finishes the screen if either check fails. The submit button runs
 * validate and then editLngOrder, which sends a Create request while the serial field is empty and
 * an Update request once it holds a serial. onMessageResponse fills the serial and QR image from
 * the reply and locks the form through toggleEditStatus(false); the edit button unlocks it again.
 */
package com.gardevo.lngshop.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.access.LngOrderAccessor;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.gateway.order.LngStationServiceOrderBaseResponse;
import com.gardevo.lngshop.gateway.order.LngStationServiceOrderEditRequest;
import com.gardevo.lngshop.model.CertificatedUser;
import com.gardevo.lngshop.model.LngServiceOfStation;
import com.gardevo.mobile.framework.access.IBusinessMessageCallback;
import com.gardevo.mobile.framework.util.DecimalDigitsInputFilter;
import com.gardevo.mobile.framework.util.ImageUtil;
import com.gardevo.mobile.framework.util.QRCodeUtils;
import com.gardevo.mobile.framework.util.StringUtils;
import com.gardevo.mobile.framework.util.Utils;

public class D0_EditOrderActivity extends AbstractLngShopActivity implements View.OnClickListener, IBusinessMessageCallback {

    private EditText textAmount;
    private Spinner licenseNumberPrefixCombo;
    private EditText textLicenseNumber;
    private EditText textSn;
    private ImageView imgQrCode;
    private View textQrcodeHint;
    private Button btnOk;
    private Button btnEdit;
    private View orderSnView;

    private CertificatedUser user;
    /**
     * Read once in checkPermission; its lngStationServiceId is copied into every create or update
     * request, and the screen finishes early if it is null.
     */
    private LngServiceOfStation lngServiceOfStation;

    /**
     * editLngOrder passes this activity as the callback, so its replies arrive in
     * onMessageResponse.
     */
    private LngOrderAccessor lngOrderAccessor = new LngOrderAccessor(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any view lookup: on failure the screen finishes and returns early,
        // leaving every view field unset.
        boolean integrityPassed = checkPermission();
        if (!integrityPassed) {
            finish();
            return;
        }

        textAmount = (EditText) findViewById(R.id.lng_order_amount);

        // setFilters replaces any filters declared in the layout, so this DecimalDigitsInputFilter
        // is the amount field's only input filter.
        textAmount.setFilters(new InputFilter[] {
                new DecimalDigitsInputFilter(4, 2)
        });

        licenseNumberPrefixCombo = (Spinner) findViewById(R.id.lng_order_license_number_prefix);
        ArrayAdapter<CharSequence> licenseNumberPrefixAdapter = ArrayAdapter
                .createFromResource(this, R.array.license_number_prefix, android.R.layout.simple_spinner_item);
        licenseNumberPrefixAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        licenseNumberPrefixCombo.setAdapter(licenseNumberPrefixAdapter);
        licenseNumberPrefixCombo.setVisibility(View.VISIBLE);

        textLicenseNumber = (EditText) findViewById(R.id.lng_order_license_number);

        textSn = (EditText) findViewById(R.id.lng_order_sn);
        imgQrCode = (ImageView) findViewById(R.id.lng_order_sn_qrcode_image);
        orderSnView = findViewById(R.id.lng_order_sn_view);
        textQrcodeHint = findViewById(R.id.lng_order_info_qr_code_hint);
        btnOk = (Button) findViewById(R.id.lng_order_submit_button);
        btnEdit = (Button) findViewById(R.id.lng_order_edit_button);
        btnOk.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.d0_activity_edit_order;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lng_order_submit_button:
                editLngOrder();
                break;
            case R.id.lng_order_edit_button:
                toggleEditStatus(true);
                break;
        }
    }

    private void editLngOrder() {
        if (!validate()) {
            return;
        }

        // The serial field doubles as the mode switch: it is empty until a Create reply fills it,
        // so the first submit creates and every later submit updates that same order.
        boolean createNew = textSn.getText().length() == 0;

        LngStationServiceOrderEditRequest request = new LngStationServiceOrderEditRequest(
                createNew ? "/OrderService/Create"
                        : "/OrderService/Update");
        request.amount = this.getAmount();
        request.licenseNumber = this.getLicenseNumber();
        request.lngStationServiceId = lngServiceOfStation.lngStationServiceId;

        // For updates both orderId and orderSn carry the displayed serial; a Create request leaves
        // them unset.
        if (!createNew) {
            request.orderId = textSn.getText().toString().trim();
            request.orderSn = request.orderId;
        }

        lngOrderAccessor.editLngOrder(request, this);
    }

    @Override
    public void onMessageResponse(BaseGatewayResponseModel responseObj) {
        super.onMessageResponse(responseObj);
        // Successful replies for other URLs are ignored; any failed reply only shows a toast and
        // leaves the form editable.
        if (responseObj.isSuccessful()) {
            if (responseObj.urlEndWith("/OrderService/Create")
                    || responseObj.urlEndWith("/OrderService/Update")) {
                LngStationServiceOrderBaseResponse response = (LngStationServiceOrderBaseResponse) responseObj;

                textSn.setText(response.order.orderSn);

                // The QR image is rendered at Dp2Px(this, 600) pixels; if encoding throws
                // WriterException it is only logged, the serial text is still set and the form
                // still locks, with the image left as it was.
                try {
                    imgQrCode.setImageBitmap(QRCodeUtils.generateQRCodeBitmap(response.order.orderSn,
                            ImageUtil.Dp2Px(this, 600.0F)));
                } catch (WriterException e) {
                    e.printStackTrace();
                }

                toggleEditStatus(false);
            }
        } else {
            showToast(true, responseObj);
        }
    }

    /**
     * Editable mode enables the amount and license fields and shows only the submit button; locked
     * mode disables them and shows the QR image, its hint and the edit button. The serial row is
     * shown in both modes.
     */
    private void toggleEditStatus(boolean isEditable) {
        textAmount.setEnabled(isEditable);
        textLicenseNumber.setEnabled(isEditable);
        orderSnView.setVisibility(View.VISIBLE);
        btnOk.setVisibility(isEditable ? View.VISIBLE : View.GONE);
        imgQrCode.setVisibility(isEditable ? View.GONE : View.VISIBLE);
        textQrcodeHint.setVisibility(isEditable ? View.GONE : View.VISIBLE);
        btnEdit.setVisibility(isEditable ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getOptionMenuId() {
        return 0;
    }

    private boolean checkPermission() {
        boolean integrityPassed = false;
        //Do some integrity check.
        user = lngShopSharedPreferencesAccessor.getCertificatedUser();
        lngServiceOfStation = lngShopSharedPreferencesAccessor.getBindingStation();
        // Checks run in order, so a user who fails the role check sees only that message even if
        // no station is bound.
        if (!user.userGroup.isBinding()) {
            showToast(true, R.string.message_edit_order_not_allowed_role_problem, Toast.LENGTH_LONG);
        } else if (lngServiceOfStation == null) {
            showToast(true, R.string.message_edit_order_not_allowed_binding_problem, Toast.LENGTH_LONG);
        } else {
            integrityPassed = true;
        }
        return integrityPassed;
    }

    private Double getAmount() {
        return Utils.getDouble(textAmount.getText().toString().trim());
    }

    private String getLicenseNumber() {
        String carNumber = textLicenseNumber.getText().toString().trim();
        // An empty suffix yields an empty string with no prefix; otherwise the selected prefix
        // item is prepended, e.g. prefix "A" and suffix "12345" give "A12345".
        return StringUtils.isEmpty(carNumber) ? ""
                : licenseNumberPrefixCombo.getSelectedItem().toString() + carNumber;
    }

    private boolean validate() {
        // Every check runs even after one fails, so amount and license errors can show together.
        // The amount must parse and be at least 1, e.g. "0.5" gets the fixed under-1 message; the
        // license suffix may be blank but, if entered, must pass Utils.isCarLicenseSuffix.
        boolean validate = true;
        if (getAmount() == null) {
            validate = false;
            textAmount.setError(getString(R.string.invalid_input));
        } else if (getAmount() < 1) {
            validate = false;
            textAmount.setError("加气量不能小于1公斤");
        }

        String carLicenseSuffix = textLicenseNumber.getText().toString().trim();
        if (StringUtils.isNotEmpty(carLicenseSuffix) && (!Utils.isCarLicenseSuffix(carLicenseSuffix))) {
            validate = false;
            textLicenseNumber.setError(getString(R.string.invalid_license_suffix));
        }

        return validate;
    }
}
