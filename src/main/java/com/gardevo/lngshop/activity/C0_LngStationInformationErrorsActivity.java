/*
 * Lets a user send corrections for an existing LNG station by reusing the station-creation form
 * inherited from C0_LngStationCreateActivity. The station arrives as a serializable intent extra.
 * createIntentForStartActivity attaches it, and onCreate reads it to pre-fill the name, vendor,
 * address, price and phone fields and to reveal the description box. commitRequest replaces the
 * parent's submit step: it validates the edited fields and sends them with the standard error type
 * through the inherited lngStationsAccessor. onMessageResponse closes the screen once the
 * correction endpoint reports success.
 */
package com.gardevo.lngshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.gateway.Error.InformationErrorsRequest;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.map.BaiduMapUtil;
import com.gardevo.lngshop.map.LocationManager;
import com.gardevo.lngshop.model.LngLocation;
import com.gardevo.lngshop.model.LngServiceOfStation;
import com.gardevo.mobile.framework.util.Utils;

public class C0_LngStationInformationErrorsActivity extends C0_LngStationCreateActivity implements View.OnClickListener {

    /**
     * Extra key that createIntentForStartActivity writes and onCreate reads; both sides must use
     * this same key.
     */
    public static String KEY_LNG_SERVICE_OF_STATION = "KEY_LNG_SERVICE_OF_STATION";

    private LngServiceOfStation lngServiceOfStation;

    private TextView errorDescribe;

    public static Intent createIntentForStartActivity(Context context, LngServiceOfStation lngServiceOfStation) {
        Intent intent = new Intent(context, C0_LngStationInformationErrorsActivity.class);
        intent.putExtra(KEY_LNG_SERVICE_OF_STATION, lngServiceOfStation);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Precondition: the activity was started with an intent from createIntentForStartActivity,
        // because every later line in onCreate and commitRequest dereferences this object.
        lngServiceOfStation = (LngServiceOfStation) getIntent().getSerializableExtra(KEY_LNG_SERVICE_OF_STATION);

        errorDescribe = (TextView) findViewById(R.id.c0_lng_station_errors_describe);
        // Made visible because its text is sent as the correction's description in commitRequest.
        errorDescribe.setVisibility(View.VISIBLE);

        stationName.setText(lngServiceOfStation.name);
        stationCompany.setText(lngServiceOfStation.vendor.getChineseName());
        stationCompany.setOnClickListener(this);
        // Stored in the inherited field so the address line shows the station's coordinates; a
        // station with no location leaves it null, and that null is what localizeLatLng receives.
        originalStationLocation = lngServiceOfStation.location == null ? null :
                lngServiceOfStation.location.getLatLng();
        stationAddress.setText(BaiduMapUtil.localizeLatLng(originalStationLocation));
        stationPrice.setText(Utils.formatDouble(lngServiceOfStation.members_price));
        stationCompany.setText(lngServiceOfStation.vendor.getChineseName());
        stationPhone.setText(lngServiceOfStation.phone);
        stationMobilePhone.setText(lngServiceOfStation.mobile_phone);
    }

    @Override
    protected void commitRequest() {
        // The id comes from the station passed in the intent, so editing the form can never
        // redirect the correction to another station.
        int stationId = lngServiceOfStation.id;
        String description = errorDescribe.getText().toString();
        // Province, city and district are always sent as empty strings from this screen.
        String province = "";
        String city = "";
        String district = "";
        // The location sent is whatever the shared LocationManager currently holds, not
        // originalStationLocation.
        LngLocation location = LocationManager.getInstance().getLocation();

        String name = stationName.getText().toString().trim();
        String address = stationAddress.getText().toString().trim();
        String company = stationCompany.getText().toString();
        String phone = stationPhone.getText().toString().trim();
        String mobile_phone = stationMobilePhone.getText().toString().trim();
        String price = stationPrice.getText().toString();
        // Checks run in order: required fields, landline format, then mobile format only when a
        // mobile number was typed. The first failure shows a toast and returns without sending, so
        // an empty phone is reported even if the mobile number is also malformed.
        if (name.equals("") || price.equals("") || phone.equals("")) {
            showToast(true, "带星号的为必填项，不能不空", Toast.LENGTH_SHORT);
            return ;
        }
        if (!Utils.isPhone(phone)) {
            showToast(true, "请输入正确格式的座机号码，前面加区号", Toast.LENGTH_SHORT);
            return ;
        }
        if (!mobile_phone.equals("") && !Utils.isMobile(mobile_phone)) {
            showToast(true, "请输入正确格式的手机号码", Toast.LENGTH_SHORT);
            return ;
        }

        lngStationsAccessor.commitInformationErrors(
                this,
                stationId,
                InformationErrorsRequest.ERROR_TYPE_STANDARD,
                description,
                province,
                city,
                district,
                address,
                location,
                company,
                phone,
                mobile_phone,
                price
        );
    }

    @Override
    public void onMessageResponse(BaseGatewayResponseModel responseObj) {
        super.onMessageResponse(responseObj);

        // A success is acted on only when the URL ends with the correction endpoint; other
        // successful responses get only the superclass handling.
        if (!responseObj.isSuccessful()) {
            showToast(false, responseObj);
        } else if (responseObj.urlEndWith("/StationService/StationCorrect")) {
            showToast(true, "已成功提交，非常感谢您提供的修改信息", Toast.LENGTH_SHORT);
            finish();
        }
    }
}
