/*
 * Collects a free-text "other" error report for one station and submits it.
 * startActivityForOtherError passes the station id as an int extra keyed by this class's name.
 * onCreate reads it, wires the back and commit buttons, and creates its own LngStationsAccessor.
 * commit validates the text and id and builds an InformationErrorsRequest with the "other" error
 * type; onMessageResponse closes the screen after any successful reply.
 */
package com.gardevo.lngshop.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.access.LngStationsAccessor;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.gateway.Error.InformationErrorsRequest;
import com.gardevo.lngshop.model.LngLocation;
import com.gardevo.mobile.framework.util.StringUtils;

public class C0_LngStationOtherErrorActivity extends AbstractLngShopActivity implements
        View.OnClickListener {

    private LngStationsAccessor lngStationsAccessor;
    private EditText commentText;
    private int stationId;

    public static void startActivityForOtherError(Context context, int stationId) {
        Intent intent = new Intent(context, C0_LngStationOtherErrorActivity.class);
        intent.putExtra(C0_LngStationOtherErrorActivity.class.getName(), stationId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_c0__lng_station_other_error;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra yields 0, which commit treats as no valid station.
        stationId = getIntent().getIntExtra(C0_LngStationOtherErrorActivity.class.getName(), 0);
        findViewById(R.id.lng_list_back_text).setOnClickListener(this);
        findViewById(R.id.lng_other_error_commit).setOnClickListener(this);
        commentText = (EditText) findViewById(R.id.c0_lng_station_add_new_describe);

        lngStationsAccessor = new LngStationsAccessor(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lng_list_back_text :
                finish();
                break;

            case R.id.lng_other_error_commit :
                commit();
                break;
        }
    }

    private void commit() {
        String comment = commentText.getText().toString().trim();
        // The text is trimmed before the length check, so surrounding whitespace does not count
        // toward MIN_OTHER_DESCRIPTION_LENGTH, and blank input fails the empty test first.
        if (StringUtils.isEmpty(comment)
                || comment.length() < InformationErrorsRequest.MIN_OTHER_DESCRIPTION_LENGTH) {
            showToast(true, "对不起，您提交的问题过于简单，请按照要求填写", Toast.LENGTH_SHORT);
            return;
        }

        // Checked after the text, so short text with id 0 shows the text message and keeps the
        // screen open; only valid text with id 0 closes it.
        if (stationId == 0) {
            showToast(true, "对不起，加气站无效", Toast.LENGTH_SHORT);
            finish();
            return;
        }

        // Only long_description, id and error_type come from this screen; every other field is set
        // to a fixed literal that does not depend on the station or the user.
        InformationErrorsRequest request = new InformationErrorsRequest();
        request.long_description = comment;
        request.id = stationId;
        request.error_type = InformationErrorsRequest.ERROR_TYPE_OTHER; // 错误类型，1：其他
        request.address = "address"; // 地址
        request.district = "district"; // 区
        request.province = "district"; // 省
        request.city = "city"; // 市
        request.company = "district";
        request.location = new LngLocation(1d, 1d, "name"); // 位置的经纬度、名称
        request.phone = "12321314"; // 座机号码
        request.mobile_Phone = "12321314"; // 手机号码
        request.unit_price = "1"; // 单价

        lngStationsAccessor.commitInformationErrors(
                this,
                request
        );
    }

    @Override
    public void onMessageResponse(BaseGatewayResponseModel responseObj) {
        super.onMessageResponse(responseObj);

        // There is no URL check here, unlike the standard correction screen: any successful
        // response shows the thanks toast and finishes.
        if (!responseObj.isSuccessful()) {
            showToast(false, responseObj);
        } else {
            showToast(false, "已成功提交，非常感谢您的参与", Toast.LENGTH_SHORT);
            finish();
        }
    }
}
