/*
 * Shows one LNG station's details. The station passed in the intent is drawn at once, and a fresh
 * copy is requested at the same time. Requests go out through two accessors, and every reply comes
 * back to onMessageResponse. That method sorts replies by URL suffix: it updates the favourite
 * state, replaces lngServiceOfStation and redraws, or fills the comment list. Clicks for
 * navigation, phone calls, commenting and error reports read that shared lngServiceOfStation
 * field. Each view must be looked up by initView before updateActivityWithNewData or any reply
 * writes into it.
 */
package com.gardevo.lngshop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.libraryautorollimage.AutoRollLayout;
import com.example.libraryautorollimage.RollItem;
import com.gardevo.lngshop.LngShopConfig;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.access.LngCommentAccessor;
import com.gardevo.lngshop.access.LngStationsAccessor;
import com.gardevo.lngshop.adapter.C0_LngStationCommentAdapter;
import com.gardevo.lngshop.gateway.BaseGatewayResponseModel;
import com.gardevo.lngshop.gateway.comment.LngCommentResponse;
import com.gardevo.lngshop.gateway.market.LngServiceOfStationInfoResponse;
import com.gardevo.lngshop.map.BaiduMapUtil;
import com.gardevo.lngshop.map.LocationManager;
import com.gardevo.lngshop.model.Album;
import com.gardevo.lngshop.model.LngLocation;
import com.gardevo.lngshop.model.LngServiceOfStation;
import com.gardevo.lngshop.view.DividerItemDecoration;
import com.gardevo.mobile.framework.access.IBusinessMessageCallback;
import com.gardevo.mobile.framework.util.StringUtils;
import com.gardevo.mobile.framework.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class C0_LngStationDetailActivity extends AbstractLngShopActivity
    implements IBusinessMessageCallback, View.OnClickListener {

  /**
   * Intent extra key written by createIntentForStartActivity and read in onCreate with
   * getSerializableExtra, so the station object must travel as a Serializable.
   */
  public static String KEY_LNG_SERVICE_OF_STATION = "KEY_LNG_SERVICE_OF_STATION";

  private ImageView favorite;
  private TextView backText;
  private ImageView imageStation;
  private TextView textStationName;
  private LinearLayout address;
  private TextView textAddress;
  private LinearLayout phoneNumber;
  private TextView textPhoneNumber;
  private LinearLayout mobilePhoneNumber;
  private TextView textMobilePhoneNumber;
  private RelativeLayout errorCorrection;
  private RecyclerView mRecyclerView;
  private LinearLayoutManager mLinearLayoutManager;
  private C0_LngStationCommentAdapter mLngStationCommentAdapter;
  private RatingBar mRatingBar;
  private TextView textCondition;
  private TextView textAttitude;
  private TextView textQuality;
  private LngServiceOfStation lngServiceOfStation;
  private TextView commentCount;
  private RelativeLayout gotoComment;
  private AlertDialog dialog;
  private LngStationsAccessor lngStationsAccessor = new LngStationsAccessor(this);
  private LngCommentAccessor mLngCommentAccessor = new LngCommentAccessor(this);
  private AutoRollLayout mAutoRollLayout;
  private TextView textPrice;
  protected ImageLoader imageLoader = ImageLoader.getInstance();
  private TextView stationDescription;
  private ImageView imageCompany;
  private TextView league;
  private TextView verified;

  /**
   * Nothing here changes this value, so each comment request asks for page 1.
   */
  private int currentPage = 1;

  /**
   * Builds the only intent this activity reads. Callers must pass the station under
   * KEY_LNG_SERVICE_OF_STATION, or onCreate gets null.
   */
  public static Intent createIntentForStartActivity(final Context context,
                                                    final LngServiceOfStation serviceOfStation) {
    Intent intent = new Intent(context, C0_LngStationDetailActivity.class);
    intent.putExtra(KEY_LNG_SERVICE_OF_STATION, serviceOfStation);
    return intent;
  }

  @Override
  protected int getContentViewId() {
    return R.layout.c0_lng_station_detail_activity;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This intent copy is displayed first and is later replaced wholesale by the QueryDetail
    // reply.
    lngServiceOfStation = (LngServiceOfStation) getIntent().getSerializableExtra(KEY_LNG_SERVICE_OF_STATION);
    // initView has to run before updateActivityWithNewData, which writes into the views it caches.
    initView();
    updateActivityWithNewData();

    // Logged-in users get an anonymous listener that replaces the activity listener set on the
    // same view in initView. It picks add or remove from is_fav, which only flips when the
    // server's reply arrives in onMessageResponse.
    if (lngShopSharedPreferencesAccessor.hasLogin()) {
      findViewById(R.id.lng_detail_favorite).setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (lngServiceOfStation.is_fav) {
                lngStationsAccessor.removeFromFavourite(C0_LngStationDetailActivity.this,
                                                        lngServiceOfStation.id);
              } else {
                lngStationsAccessor.addToFavourite(C0_LngStationDetailActivity.this,
                                                   lngServiceOfStation.id);
              }
            }
          });
    } else {
      // INVISIBLE keeps the button's space in the header, whereas GONE would shift the layout.
      findViewById(R.id.lng_detail_favorite).setVisibility(View.INVISIBLE);
    }

    if (lngServiceOfStation != null) {
      // Asynchronous request. Its reply arrives in onMessageResponse under
      // /StationService/QueryDetail, which redraws the page and builds the image carousel.
      lngStationsAccessor.getLngService(this, lngServiceOfStation.id);
    }

    // Comments are loaded separately. Their reply fills the adapter and overrides the comment
    // count drawn from the station.
    clearListAndRequestAllComments();
  }

  /**
   * Caches every view and routes most clicks to this activity's onClick. The comment adapter
   * starts with a null list until the StationComments reply assigns one.
   */
  private void initView() {

    favorite = (ImageView) findViewById(R.id.lng_detail_favorite);
    favorite.setOnClickListener(this);

    backText = (TextView) findViewById(R.id.lng_list_back_text);
    backText.setOnClickListener(this);

    imageStation = (ImageView) findViewById(R.id.c0_lng_item_detail_image_title);
    textStationName = (TextView) findViewById(R.id.lng_item_detail_text_title);

    address = (LinearLayout) findViewById(R.id.lng_detail_address);
    address.setOnClickListener(this);
    textAddress = (TextView) findViewById(R.id.lng_detail_address_text);

    phoneNumber = (LinearLayout) findViewById(R.id.lng_detail_phone_number);
    phoneNumber.setOnClickListener(this);
    textPhoneNumber = (TextView) findViewById(R.id.lng_detail_phone_number_text);

    gotoComment = (RelativeLayout) findViewById(R.id.lng_detail_goto_comment);
    gotoComment.setOnClickListener(this);

    mobilePhoneNumber = (LinearLayout) findViewById(R.id.lng_detail_mobile_phone_number);
    mobilePhoneNumber.setOnClickListener(this);
    textMobilePhoneNumber = (TextView) findViewById(R.id.lng_detail_mobile_phone_number_text);

    errorCorrection = (RelativeLayout) findViewById(R.id.lng_detail_error_correction);
    errorCorrection.setOnClickListener(this);

    mRecyclerView = (RecyclerView) findViewById(R.id.lng_detail_comment_recycler);
    mRecyclerView.setHasFixedSize(true);

    mLinearLayoutManager = new LinearLayoutManager(this);
    mRecyclerView.setLayoutManager(mLinearLayoutManager);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    mLngStationCommentAdapter = new C0_LngStationCommentAdapter(this, null);
    mRecyclerView.setAdapter(mLngStationCommentAdapter);
    // Keeps the comment list from taking focus inside the page.
    mRecyclerView.setFocusable(false);
    mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

    mRatingBar = (RatingBar) findViewById(R.id.lng_item_detail_star);

    textCondition = (TextView) findViewById(R.id.lng_item_detail_condition_text);
    textAttitude = (TextView) findViewById(R.id.lng_item_detail_attitude_text);
    textQuality = (TextView) findViewById(R.id.lng_item_detail_quality_text);
    stationDescription = (TextView) findViewById(R.id.c0_lng_detail_station_description);
    textPrice = (TextView) findViewById(R.id.c0_lng_item_text_price1);
    commentCount = (TextView) findViewById(R.id.lng_detail_comment_count);
    imageCompany = (ImageView) findViewById(R.id.c0_lng_item_detail_image_company);
    league = (TextView) findViewById(R.id.c0_lng_station_league);
    verified = (TextView) findViewById(R.id.c0_lng_station_verified);

    mAutoRollLayout = (AutoRollLayout) findViewById(R.id.lng_detail_auto_roll);
  }

  /**
   * Does nothing when there is no station. Otherwise it rewrites every detail view from
   * lngServiceOfStation, both at start-up with the intent copy and after each detail reply.
   */
  private void updateActivityWithNewData() {
    if (lngServiceOfStation != null) {
      if (lngServiceOfStation.is_fav) {
        favorite.setImageResource(R.drawable.ic_favorite_filled);
      } else {
        favorite.setImageResource(R.drawable.ic_favorite_border);
      }
      textStationName.setText(lngServiceOfStation.name);
      // location must be non-null here, since its name is read directly.
      textAddress.setText(lngServiceOfStation.location.name);
      textMobilePhoneNumber.setText(lngServiceOfStation.phone);

      if (lngServiceOfStation.avatar != null && lngServiceOfStation.avatar.large != null) {
        // The header image loads only when a large avatar URL exists; otherwise the view keeps
        // whatever it showed.
        imageLoader.displayImage(lngServiceOfStation.avatar.large,imageStation, LngShopConfig.DEFAULT_IMAGE_OPTIONS);
      }

      mRatingBar.setRating(lngServiceOfStation.average_score);

      // Each sub-score is appended as-is to its Chinese label, for example a station_environment
      // of 4.5 shows as the label followed by 4.5.
      textCondition.setText("气站环境" + lngServiceOfStation.station_environment);
      textAttitude.setText("服务态度" + lngServiceOfStation.service_attitude);
      textQuality.setText("气品质量" + lngServiceOfStation.gas_quality);

      // An empty string hides the whole row, and a number shows it again. phone and mobile_phone
      // must be non-null here because equals is called on them.
      if (lngServiceOfStation.phone.equals("")) {
        phoneNumber.setVisibility(View.GONE);
      }
      else {
        phoneNumber.setVisibility(View.VISIBLE);
      }
      textPhoneNumber.setText(lngServiceOfStation.phone);

      if (lngServiceOfStation.mobile_phone.equals("")) {
        mobilePhoneNumber.setVisibility(View.GONE);
      }
      else {
        mobilePhoneNumber.setVisibility(View.VISIBLE);
      }
      textMobilePhoneNumber.setText(lngServiceOfStation.mobile_phone);

      stationDescription.setText(lngServiceOfStation.long_description);
      textPrice.setText(String.valueOf(lngServiceOfStation.members_price));
      commentCount.setText("评论(" + lngServiceOfStation.comment_count + ")");

      // The company ribbon comes from the vendor object, which must be non-null.
      imageCompany.setImageResource(lngServiceOfStation.vendor.getDrawableRibbon());
      // Badge rules: aligned shows both badges; verified but not aligned shows only the verified
      // badge; neither hides both.
      if (lngServiceOfStation.is_aligned) {
        league.setVisibility(View.VISIBLE);
        verified.setVisibility(View.VISIBLE);
      }
      else {
        if (lngServiceOfStation.is_verified) {
          verified.setVisibility(View.VISIBLE);
          league.setVisibility(View.GONE);
        }
        else {
          verified.setVisibility(View.GONE);
          league.setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * Builds one carousel item per album image, each with an empty caption. When albums is null or
   * empty, it falls back to a single default image so the carousel is never left empty. It is
   * called only after a detail reply.
   */
  private void initAutoRoll() {
    List<RollItem> items = new ArrayList<RollItem>();
    List<Album> albums = lngServiceOfStation.albums;
    if (albums != null && albums.size() > 0) {
      for (int i = 0; i < albums.size(); i++) {
        Album album = albums.get(i);
        items.add(new RollItem(album.getImageUrl(), ""));
      }
      mAutoRollLayout.setItems(items);
    } else {
      // 没有相册时显示默认图片
      items.add(new RollItem("http://203.0.113.10:801/static/LNGStation.png", ""));
      mAutoRollLayout.setItems(items);
    }
  }

  /**
   * Handles the page's buttons and also the three error-report dialog buttons, because showDialog
   * registers this activity as their listener.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.lng_list_back_text:
        finish();
        break;
      case R.id.lng_detail_address:
        // Navigation needs both the device's last fix from LocationManager and the station's own
        // coordinates. A toast explains which one is absent.
        final LngLocation start = LocationManager.getInstance().getLocation();

        if (start == null) {
          showToast(true, R.string.could_not_get_location_for_navigation, Toast.LENGTH_LONG);
        } else if (!lngServiceOfStation.hasLocation()){
          // 气站没有就坐标信息，无法进行导航
          showToast(true, R.string.could_not_get_station_location_for_navigation, Toast.LENGTH_LONG);
        } else {
          BaiduMapUtil.startBaiduNavigation(this,
                                            start,
                                            lngServiceOfStation.location,
                                            true);
        }
        break;
      case R.id.lng_detail_phone_number:
        // Blank numbers are ignored, and the phone dialog is only offered for a real number.
        if (StringUtils.isNotEmpty(lngServiceOfStation.phone)) {
          Utils.confirmAndMakeCall(this, "", lngServiceOfStation.phone);
        }
        break;

      case R.id.lng_detail_mobile_phone_number:
        if (StringUtils.isNotEmpty(lngServiceOfStation.mobile_phone)) {
          Utils.confirmAndMakeCall(this, "", lngServiceOfStation.mobile_phone);
        }
        break;
      // Commenting requires login. The comment screen reports back through onActivityResult with
      // REQUEST_CODE_FOR_COMMENT_EDIT.
      case R.id.lng_detail_goto_comment:
        if (!lngShopSharedPreferencesAccessor.hasLogin()) {
          lngShopSharedPreferencesAccessor.showHasLoginDialog();
        } else {
          C0_LngStationCommentActivity.startForCommentResult(this, lngServiceOfStation);
        }
        break;
      // Error reports also require login, and then open the bottom dialog.
      case R.id.lng_detail_error_correction:
        if (!lngShopSharedPreferencesAccessor.hasLogin()) {
          lngShopSharedPreferencesAccessor.showHasLoginDialog();
        } else {
          showDialog();
        }
        break;
      case R.id.dialog_error_correction_report_errors:
        startActivity(C0_LngStationInformationErrorsActivity.
            createIntentForStartActivity(C0_LngStationDetailActivity.this, lngServiceOfStation));
        // The dialog field was set by showDialog; these ids can only be clicked while that dialog
        // exists.
        dialog.dismiss();
        break;
      case R.id.dialog_error_correction_other_errors:
        C0_LngStationOtherErrorActivity.startActivityForOtherError(C0_LngStationDetailActivity.this, lngServiceOfStation.id);
        dialog.dismiss();
        break;

      case R.id.dialog_error_correction_cancel:
        dialog.dismiss();
        break;
      default:
        break;
    }
  }

  /**
   * Creates a new dialog on every call and stores it in the field the dialog's button handlers
   * dismiss.
   */
  private void showDialog() {
    dialog = new AlertDialog.Builder(C0_LngStationDetailActivity.this, R.style.app_common_dialog).create();
    // show() runs before the custom layout is set on the window, so that layout is in place when
    // findViewById looks up the buttons.
    dialog.show();
    Window window = dialog.getWindow();

    window.setContentView(R.layout.dialog_error_correction);

    TextView reportErrors = (TextView) dialog.findViewById(R.id.dialog_error_correction_report_errors);
    reportErrors.setOnClickListener(this);
    TextView otherErrors = (TextView) dialog.findViewById(R.id.dialog_error_correction_other_errors);
    otherErrors.setOnClickListener(this);
    TextView cancel = (TextView) dialog.findViewById(R.id.dialog_error_correction_cancel);
    cancel.setOnClickListener(this);

    // Stretches the dialog to full width, slides it in with the AnimationBottom style and pins it
    // to the screen's bottom edge.
    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    window.setWindowAnimations(R.style.AnimationBottom);
    WindowManager.LayoutParams wmlp = window.getAttributes();
    wmlp.gravity = Gravity.BOTTOM;
    window.setAttributes(wmlp);
  }

  /**
   * Empties the visible list first, so old comments do not linger while the reload is pending; the
   * reply then replaces the list.
   */
  private void clearListAndRequestAllComments() {
    // The adapter's list stays null until the first comment reply, so clearing is skipped on the
    // initial load.
    if (mLngStationCommentAdapter != null && mLngStationCommentAdapter.comments != null) {
      mLngStationCommentAdapter.comments.clear();
      mLngStationCommentAdapter.notifyDataSetChanged();
    }
    mLngCommentAccessor.getCommentOfStations(this, currentPage, lngServiceOfStation.id);
  }

  /**
   * A failure shows the server's message. A success is matched by URL suffix, and any other
   * endpoint is ignored here.
   */
  @Override
  public void onMessageResponse(BaseGatewayResponseModel responseObj) {
    super.onMessageResponse(responseObj);
    if (!responseObj.isSuccessful()) {
      showToast(false, responseObj);
    } else {
      if (responseObj.urlEndWith("/UserService/SaveUserFavorite")) {
        showToast(true, R.string.message_added_to_fav, Toast.LENGTH_LONG);
        favorite.setImageResource(R.drawable.ic_favorite_filled);
        // Keeping is_fav in step makes the next tap send the opposite request.
        lngServiceOfStation.is_fav = true;
      }
      else if (responseObj.urlEndWith("/UserService/CancelUserFavorite")) {
        showToast(true, R.string.message_removed_from_fav, Toast.LENGTH_LONG);
        favorite.setImageResource(R.drawable.ic_favorite_border);
        lngServiceOfStation.is_fav = false;
      }
      else if (responseObj.urlEndWith("/StationService/QueryDetail")) {
        LngServiceOfStationInfoResponse response = (LngServiceOfStationInfoResponse) responseObj;
        // The server copy replaces the intent copy, so later clicks use the fresh phone numbers,
        // location and albums.
        this.lngServiceOfStation = response.lngServiceStation;
        updateActivityWithNewData();
        initAutoRoll();
      }

      else if (responseObj.urlEndWith("/StationService/StationComments")) {
        LngCommentResponse response = (LngCommentResponse) responseObj;
        // The count from this reply overwrites the one set by updateActivityWithNewData.
        commentCount.setText("评论("+response.count+")");
        // The adapter takes the reply's list itself as its comments.
        mLngStationCommentAdapter.comments = response.comments;
        mLngStationCommentAdapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // The carousel only scrolls by itself while the page is in the foreground.
    mAutoRollLayout.setAllowAutoRoll(true);
  }

  @Override
  protected void onPause() {
    super.onPause();
    mAutoRollLayout.setAllowAutoRoll(false);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // After a successful comment, the comment list and the station detail are both reloaded, so
    // the scores and count include the new comment.
    if (requestCode == C0_LngStationCommentActivity.REQUEST_CODE_FOR_COMMENT_EDIT && resultCode == Activity.RESULT_OK) {
      // 重新获取一次评论列表
      clearListAndRequestAllComments();
      lngStationsAccessor.getLngService(this, lngServiceOfStation.id);
    }
  }
}
