/*
 * Gathers the details of a new station from a form and submits them for review. The location comes
 * from the C0_LngStationEditLocation picker. Its result sets the coordinates and the address text,
 * and writes the region fields into one request object that lives as long as the screen. The
 * company is chosen in a bottom dialog whose item clicks are routed back to this activity's
 * onClick. commitRequest checks the form, copies the fields into that same request and sends it
 * through LngStationsAccessor, and onMessageResponse closes the screen when the station-mark call
 * succeeds.
 */
package com.gardevo.lngshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.access.LngStationsAccessor;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.gateway.market.LngStationCreateRequest;
import com.gardevo.lngshop.map.BaiduMapUtil;
import com.gardevo.lngshop.model.LngLocation;
import com.gardevo.mobile.framework.util.Utils;

public class C0_LngStationCreateActivity extends AbstractLngShopActivity implements View.OnClickListener
{


	protected EditText stationDescribe;
	protected EditText stationName;
	protected TextView stationAddress;
	/**
	 * Handed to the location picker when the address field is clicked; nothing in this class
	 * assigns it.
	 */
	protected LatLng originalStationLocation = null;
	protected TextView stationCompany;
	protected EditText stationPrice;
	protected EditText stationPhone;
	protected EditText stationMobilePhone;
	/**
	 * Its path is the URL that onMessageResponse checks for success. The one object is reused
	 * across commits, so region fields from the last picked location stay in it until another pick
	 * replaces them.
	 */
	private LngStationCreateRequest lngStationCreateRequest = new LngStationCreateRequest(
			"/StationService/StationMark");

	/**
	 * Set only in onActivityResult; commitRequest reads its longitude and latitude.
	 */
	protected LatLng stationLocation;
	protected LngStationsAccessor lngStationsAccessor;

	@Override
	protected int getContentViewId()
	{
		return R.layout.activity_c0_lng_station_add_new;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		initView();
	}

	private void initView()
	{
		findViewById(R.id.lng_list_back_text).setOnClickListener(this);
		
		findViewById(R.id.lng_station_add_new_commit).setOnClickListener(this);

		stationName = (EditText) findViewById(R.id.c0_lng_station_add_new_name);

		stationAddress = (TextView) findViewById(R.id.c0_lng_station_add_new_address);

		stationPrice = (EditText) findViewById(R.id.c0_lng_station_add_new_price);

		stationCompany = (TextView) findViewById(R.id.c0_lng_station_add_new_company);
		stationCompany.setOnClickListener(this);
		// TYPE_NULL keeps the keyboard from opening, so the company text can only be set through
		// the selection dialog.
		stationCompany.setInputType(InputType.TYPE_NULL);

		stationPhone = (EditText) findViewById(R.id.c0_lng_station_add_new_phone);

		stationMobilePhone = (EditText) findViewById(R.id.c0_lng_station_add_new_mobile_phone);

		stationDescribe = (EditText) findViewById(R.id.c0_lng_station_add_new_describe);

		stationAddress.setOnClickListener(this);
		lngStationsAccessor = new LngStationsAccessor(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.lng_list_back_text:
			finish();
			break;

		case R.id.lng_station_add_new_commit:
			commitRequest();
			break;

		case R.id.c0_lng_station_add_new_address:
			C0_LngStationEditLocation.startForLocationEditResult(this, originalStationLocation);
			break;
			
		case R.id.c0_lng_station_add_new_company:
			showDialog();
			break;
			
		// The dialog's item views register this activity as their listener, so their clicks arrive
		// in this switch. Each case sets the company text and dismisses the dialog held in
		// companySelectionDialog.
		case R.id.dialog_select_company_xinjie:
			stationCompany.setText(R.string.company_name_xinjie);
			companySelectionDialog.dismiss();
			break;
			
		case R.id.dialog_select_company_huarun:
			stationCompany.setText(R.string.company_name_huarun);
			companySelectionDialog.dismiss();
			break;
			
		case R.id.dialog_select_company_jiufeng:
			stationCompany.setText(R.string.company_name_jiufeng);
			companySelectionDialog.dismiss();
			break;
			
		case R.id.dialog_select_company_xinao:
			stationCompany.setText(R.string.company_name_xinao);
			companySelectionDialog.dismiss();
			break;
			
		case R.id.dialog_select_company_zhongshiyou:
			stationCompany.setText(R.string.company_name_zhongshiyou);
			companySelectionDialog.dismiss();
			break;
			
		case R.id.dialog_select_company_zhongshihua:
			stationCompany.setText(R.string.company_name_zhongshihua);
			companySelectionDialog.dismiss();
			break;
			
		case R.id.dialog_select_company_siying:
			stationCompany.setText(R.string.company_name_siying);
			companySelectionDialog.dismiss();
			break;
			
		case R.id.dialog_select_company_cancel:
			companySelectionDialog.dismiss();
			break;
		}
	}
	/**
	 * Replaced by a new dialog on every showDialog call; the onClick cases dismiss whichever
	 * dialog was created last.
	 */
	private AlertDialog companySelectionDialog;
	private void showDialog()
	{
		companySelectionDialog = new AlertDialog.Builder(this, R.style.app_common_dialog).create();
		/** 显示Dialog */
		companySelectionDialog.show();

		// The content layout is set only after show(), and the item lookups below need that layout
		// in place, so they follow it.
		Window window = companySelectionDialog.getWindow();
		/** 设置布局 */
		window.setContentView(R.layout.dialog_select_company);

		/** Now find the TextViews and set them up */
		TextView xinjie = (TextView) companySelectionDialog.findViewById(R.id.dialog_select_company_xinjie);
		xinjie.setOnClickListener(this);
		TextView huarun = (TextView) companySelectionDialog
				.findViewById(R.id.dialog_select_company_huarun);
		huarun.setOnClickListener(this);
		TextView jiufeng = (TextView) companySelectionDialog
				.findViewById(R.id.dialog_select_company_jiufeng);
		jiufeng.setOnClickListener(this);
		TextView xinao = (TextView) companySelectionDialog.findViewById(R.id.dialog_select_company_xinao);
		xinao.setOnClickListener(this);
		TextView zhongshiyou = (TextView) companySelectionDialog
				.findViewById(R.id.dialog_select_company_zhongshiyou);
		zhongshiyou.setOnClickListener(this);
		TextView zhongshihua = (TextView) companySelectionDialog
				.findViewById(R.id.dialog_select_company_zhongshihua);
		zhongshihua.setOnClickListener(this);
		TextView siying = (TextView) companySelectionDialog.findViewById(R.id.dialog_select_company_siying);
		siying.setOnClickListener(this);

		/** 设置对话框布局大小 */
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		window.setWindowAnimations(R.style.AnimationBottom);

		WindowManager.LayoutParams wmlp = window.getAttributes();
		// Full width, wrap-content height and Gravity.BOTTOM pin the dialog to the bottom edge as
		// a sheet.
		wmlp.gravity = Gravity.BOTTOM;
		window.setAttributes(wmlp);

		TextView closeText = (TextView) companySelectionDialog.findViewById(R.id.dialog_select_company_cancel);
		closeText.setOnClickListener(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful return from the location picker is handled; a cancelled pick changes
		// nothing on the form.
		if (requestCode == C0_LngStationEditLocation.REQUEST_CODE_FOR_LOCATION_EDIT
				&& resultCode == RESULT_OK)
		{
			LatLng location = data
					.getParcelableExtra(C0_LngStationEditLocation.KEY_RESULT_LOCATION);
			// If no location came back, the location, the address text and the region fields keep
			// their old values.
			if (location != null)
			{
				stationLocation = location;
				stationAddress.setText(BaiduMapUtil.localizeLatLng(stationLocation));

				// The region strings go straight onto the request and are sent with the next
				// commit without appearing in the form.
				lngStationCreateRequest.province = data.getStringExtra(C0_LngStationEditLocation.KEY_RESULT_PROVINCE);
				lngStationCreateRequest.city = data.getStringExtra(C0_LngStationEditLocation.KEY_RESULT_CITY);
				lngStationCreateRequest.district = data.getStringExtra(C0_LngStationEditLocation.KEY_RESULT_DISTRICT);
				lngStationCreateRequest.address = data.getStringExtra(C0_LngStationEditLocation.KEY_RESULT_ADDRESS);
			}
		}
	}

	protected void commitRequest()
	{
		String name = stationName.getText().toString().trim();
		// The trimmed copies serve only the checks below; the request is later filled from the
		// field text as typed.
		String address = stationAddress.getText().toString().trim();
		String price = stationPrice.getText().toString().trim();
		String phone = stationPhone.getText().toString().trim();
		String mobile_phone = stationMobilePhone.getText().toString().trim();
		// Name, price and landline are required. Company, description and mobile number may be
		// empty.
		if ("".equals(name) || "".equals(price) || "".equals(phone))
		{
			showToast(true, "带星号的为必填项，不能为空", Toast.LENGTH_SHORT);
			return;
		}
		// 选好位置后地址栏显示的经纬度以"经"开头
		if(!address.startsWith("经"))
		{
			showToast(true, "请选择位置", Toast.LENGTH_SHORT);
			return;
		}
		// The landline must pass Utils.isPhone; the mobile number is checked with Utils.isMobile
		// only when one was entered.
		if(!Utils.isPhone(phone))
		{
			showToast(true, "请输入正确格式的座机号码，前面加区号", Toast.LENGTH_SHORT);
			return;
		}
		if(!("".equals(mobile_phone)) && !(Utils.isMobile(mobile_phone)))
		{
			showToast(true, "请输入正确格式的手机号码", Toast.LENGTH_SHORT);
			return;
		}

		lngStationCreateRequest.name = stationName.getText().toString();
		lngStationCreateRequest.company = stationCompany.getText().toString();
		lngStationCreateRequest.unit_price = stationPrice.getText().toString();
		lngStationCreateRequest.phone = stationPhone.getText().toString();
		lngStationCreateRequest.mobile_phone = stationMobilePhone.getText().toString();
		lngStationCreateRequest.long_description = stationDescribe.getText().toString();
		// stationLocation is assigned only in onActivityResult, together with the address text
		// that the check above tests. LngLocation takes the longitude first, then the latitude,
		// plus an empty third argument.
		LngLocation lngLocation = new LngLocation(stationLocation.longitude, stationLocation.latitude,
				"");
		lngStationCreateRequest.location = lngLocation;
		lngStationsAccessor.createLngStation(lngStationCreateRequest, this);
	}

	@Override
	public void onMessageResponse(BaseGatewayResponseModel responseObj)
	{
		super.onMessageResponse(responseObj);

		if (!responseObj.isSuccessful())
		{
			showToast(false, responseObj);
		} else
		{
			// No setResult is called before finish, so the activity that opened this screen
			// receives the default cancelled result.
			if (responseObj.urlEndWith("/StationService/StationMark"))
			{
				showToast(true, "添加加气站成功，请等待审核通过", Toast.LENGTH_SHORT);
				finish();
			}

		}
	}

}
