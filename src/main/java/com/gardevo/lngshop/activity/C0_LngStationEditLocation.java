/*
 * Lets the user pick a station's position by dragging the map under a marker that stays at the map
 * centre. It then returns the chosen coordinates, with reverse-geocoded province, city, district
 * and address, to the caller through setResult. onCreate reads the optional starting point and
 * sets up the map wrapper and geocoder. onMapLoaded places the marker, and each map movement
 * recentres it. Submit starts a reverse geocode, and a successful result finishes the activity.
 * The map wrapper's lifecycle calls are forwarded from the matching activity callbacks.
 */
package com.gardevo.lngshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.map.BaiduMapViewWrapper;
import com.gardevo.lngshop.map.LocationManager;

/**
 * 允许进行气站位置编辑的Activity
 */
public class C0_LngStationEditLocation extends AbstractLngShopActivity
    implements BaiduMap.OnMapLoadedCallback,
    BaiduMap.OnMapStatusChangeListener,
    View.OnClickListener,
    OnGetGeoCoderResultListener{

  // 返回给Activity调用方的参数
  public static final String KEY_RESULT_LOCATION = "KEY_RESULT_LOCATION";
  public static final String KEY_RESULT_PROVINCE = "KEY_RESULT_PROVINCE";
  public static final String KEY_RESULT_CITY = "KEY_RESULT_CITY";
  public static final String KEY_RESULT_DISTRICT = "KEY_RESULT_DISTRICT";
  public static final String KEY_RESULT_ADDRESS = "KEY_RESULT_ADDRESS";

  // 调用Activity时传进来的参数
  public static final String KEY_ORIGINAL_LOCATION = "KEY_ORIGINAL_LOCATION"; // 可选，默认使用我的位置

  /**
   * The caller must match this in onActivityResult to receive the picked location.
   */
  public static final int REQUEST_CODE_FOR_LOCATION_EDIT = 1;

  /**
   * 启动方法，调用Activity的onActivityResult方法，requestCode为{@code REQUEST_CODE_FOR_LOCATION_EDIT}
   * <br/>
   * 成功时resultCode为{@code Activity.RESULT_OK}
   * <br/>
   * 成功事调用方传入的data参数包含一下参数
   * <ul>
   * <li>{@code KEY_RESULT_LOCATION} - LatLng类型，用户编辑后的气站位置
   * <li>{@code KEY_RESULT_PROVINCE} - String类型，省份</li>
   * <li>{@code KEY_RESULT_CITY} - String类型，城市</li>
   * <li>{@code KEY_RESULT_DISTRICT} - String类型，区/县</li>
   * <li>{@code KEY_RESULT_ADDRESS} - String类型，地址</li>
   * </ul>
   *
   * @param activity             调用方Activity
   * @param originalLocation     气站位置，可变，可以不设置
   */
  public static void startForLocationEditResult(Activity activity, LatLng originalLocation) {
    final Intent intent = new Intent(activity, C0_LngStationEditLocation.class);
    // Null is allowed; onCreate then treats the edit as having no original location.
    intent.putExtra(KEY_ORIGINAL_LOCATION, originalLocation);

    // 成功结果通过onActivityResult返回
    activity.startActivityForResult(intent, REQUEST_CODE_FOR_LOCATION_EDIT);
  }

  private BaiduMapViewWrapper baiduMapViewWrapper;
  private GeoCoder geoCoderSearch;
  /**
   * Null until onMapLoaded runs, so the map listener and the reset button both check for it.
   */
  private Marker marker;
  /**
   * The marker's position when Submit was pressed; the reverse geocode result describes this point.
   */
  private LatLng submittedLocation;

  private LatLng originalLocation;
  /**
   * Decides where the marker starts and where Reset sends it back: the original point when one was
   * passed, otherwise the current fix.
   */
  private boolean hasOriginalLocation = false;

  @Override
  protected int getContentViewId() {
    return R.layout.c0_lng_station_edit_location_activity;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // 取出调用者传入的数值
    this.originalLocation = getIntent().getParcelableExtra(KEY_ORIGINAL_LOCATION);
    hasOriginalLocation = originalLocation != null;

    // 初始化UI
    findViewById(R.id.c0_lng_station_edit_location_button_reset).setOnClickListener(this);
    // The last argument is true only when no original location was passed in.
    baiduMapViewWrapper = new BaiduMapViewWrapper((MapView) findViewById(R.id.lng_location_edit_map), this, this, !hasOriginalLocation);
    baiduMapViewWrapper.onCreate(savedInstanceState);
    findViewById(R.id.c0_lng_station_edit_location_button_submit).setOnClickListener(this);

    // 创建Geo搜索实例
    geoCoderSearch = GeoCoder.newInstance();
    // Only reverse-geocode results matter here; they drive onGetReverseGeoCodeResult.
    geoCoderSearch.setOnGetGeoCodeResultListener(this);
  }

  @Override
  public void onMapLoaded() {
    LatLng position;

    if (!hasOriginalLocation) {
      // Without a fix yet the marker starts at the map centre, and follows the map to the fix.
      position = LocationManager.getInstance().getLocation() != null ?
          LocationManager.getInstance().getLocation().getLatLng() : baiduMapViewWrapper.getMap().getMapStatus().target;
    } else {
      position = originalLocation;
      // The map is centred on the original point so the marker and map centre agree before any
      // drag.
      baiduMapViewWrapper.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(position));
    }

    // 定义Maker坐标点
    MarkerOptions opt = new MarkerOptions()
        .icon(BitmapDescriptorFactory.fromResource(R.drawable.position_icon_large))
        .position(position);
    // The listener is registered before the marker exists; onMapStatusChange skips the update
    // until the marker is assigned on the next line.
    baiduMapViewWrapper.getMap().setOnMapStatusChangeListener(this);
    marker = (Marker) baiduMapViewWrapper.getMap().addOverlay(opt);

    // 绑定我的位置点击响应事件
    baiduMapViewWrapper.bindMoveToMyLocationView(findViewById(R.id.a0_baidumap_my_location));
  }

  @Override
  public void onMapStatusChangeStart(MapStatus mapStatus) {
  }

  @Override
  public void onMapStatusChange(MapStatus mapStatus) {
    // 地图移动变化时，marker跟着移动
    if (marker != null) {
      // The marker is kept at the centre of the visible bounds, so dragging the map is how the
      // user moves it.
      marker.setPosition(mapStatus.bound.getCenter());
    }
  }

  @Override
  public void onMapStatusChangeFinish(MapStatus mapStatus) {
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.c0_lng_station_edit_location_button_reset:
        // Before the map has loaded there is no marker to move yet.
        if (marker == null) {
          break;
        }
        // Reset prefers the original point, then the current fix. If neither exists, the marker
        // stays put and the map just recentres on it.
        if (hasOriginalLocation) {
          marker.setPosition(originalLocation);
        } else if (LocationManager.getInstance().getLocation() != null) {
          marker.setPosition(LocationManager.getInstance().getLocation().getLatLng());
        }
        // This animated move fires status changes, which keep the marker at the new centre.
        baiduMapViewWrapper.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));
        break;

      case R.id.c0_lng_station_edit_location_button_submit:
        try {
          // The point is stored before the asynchronous lookup, so the result returns exactly what
          // was submitted. Submitting before the map has loaded throws on the null marker and
          // lands in the catch, which shows the error toast.
          submittedLocation = marker.getPosition();
          geoCoderSearch.reverseGeoCode(new ReverseGeoCodeOption().location(submittedLocation));
        } catch (Exception e) {
          e.printStackTrace();
          showReverseGeoCodeError();
        }
        break;
      default:
        break;
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The map wrapper and geocoder are released when the activity is destroyed.
    baiduMapViewWrapper.onDestroy();
    geoCoderSearch.destroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    baiduMapViewWrapper.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    baiduMapViewWrapper.onResume();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    baiduMapViewWrapper.onSaveInstanceState(outState);
  }

  @Override
  public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    // don't need to handle this case
  }

  @Override
  public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
    // A null or failed lookup only shows a toast. The activity stays open with no result set, so
    // the user can move the marker and submit again.
    if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
      // 设置返回数据，并将Result code设置为RESULT_OK
      Intent returnIntent = new Intent();
      // The location is the one Submit looked up, even if the map has moved since.
      returnIntent.putExtra(KEY_RESULT_LOCATION, submittedLocation);
      returnIntent.putExtra(KEY_RESULT_PROVINCE, reverseGeoCodeResult.getAddressDetail().province);
      returnIntent.putExtra(KEY_RESULT_CITY, reverseGeoCodeResult.getAddressDetail().city);
      returnIntent.putExtra(KEY_RESULT_DISTRICT, reverseGeoCodeResult.getAddressDetail().district);
      returnIntent.putExtra(KEY_RESULT_ADDRESS, reverseGeoCodeResult.getAddress());
      // RESULT_OK with the extras listed in the javadoc; finish() then hands them to the caller's
      // onActivityResult.
      setResult(Activity.RESULT_OK, returnIntent);
      finish();
    } else {
      showReverseGeoCodeError();
    }
  }

  private void showReverseGeoCodeError() {
    showToast(true, "抱歉，无法根据经纬度获取地址信息", Toast.LENGTH_LONG);
  }

}
