/*
 * Shows a list of stations to choose a route target from, followed by one footer row that shows
 * either a loading state or a no-more state. Station rows are filled from the in-memory list.
 * Tapping a row makes that station the activity's target. Tapping its get-here button also starts
 * planning. Pages arrive through addDataAndStopShowLoading, which appends them and switches the
 * footer to no-more. showLoading flips the shared isLoading flag and updates the cached footer
 * holder directly without a rebind. clearData empties the list but keeps the footer.
 */
package com.gardevo.lngshop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gardevo.lngshop.LngShopConfig;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.activity.C0_LngStationRoutePlanEditActivity;
import com.gardevo.lngshop.map.BaiduMapUtil;
import com.gardevo.lngshop.model.LngLocation;
import com.gardevo.lngshop.model.LngServiceOfStation;
import com.gardevo.mobile.framework.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class C0_LngStationRouteEditStationSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private static final int TYPE_ITEM = 0;
  private static final int TYPE_FOOTER = 1;
  /**
   * Holds the last footer holder created, so showLoading can reach its views. It stays null until
   * the footer row has been inflated once.
   */
  private FootViewHolder footViewHolder;
  protected ImageLoader imageLoader = ImageLoader.getInstance();
  /**
   * Starts empty, so the adapter first reports one item, which is the footer alone.
   */
  private List<LngServiceOfStation> lngServiceOfStations = new ArrayList(0);
  /**
   * When true, the footer shows the loading text and progress bar. When false, it shows only the
   * no-more text.
   */
  private boolean isLoading = false;
  private C0_LngStationRoutePlanEditActivity activity;

  public C0_LngStationRouteEditStationSelectionAdapter(C0_LngStationRoutePlanEditActivity activity){
    this.activity = activity;
  }
  /**
   * Returns null for any other view type, but getItemViewType only ever produces the two
   * constants.
   */
  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder = null;
    if (viewType == TYPE_ITEM) {
      View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.c0_lng_station_list_item_v2, parent, false);
      holder = new MyViewHolder(view);
    } else if (viewType == TYPE_FOOTER) {
      View footView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_foot_view, parent, false);
      footViewHolder = new FootViewHolder(footView);
      holder = footViewHolder;
    }
    return holder;
  }

  /**
   * Only the last position is the footer. For example, 3 stations give 4 items: positions 0 to 2
   * are stations and position 3 is the footer. With no stations, position 0 is the footer.
   */
  @Override public int getItemViewType(int position) {
    // Add a foot view in last
    return ((position + 1) == getItemCount()) ? TYPE_FOOTER : TYPE_ITEM;
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof MyViewHolder) {
      // Safe to index because the footer position never reaches this branch, so position is always
      // less than the list size.
      final LngServiceOfStation lngServiceOfStation = lngServiceOfStations.get(position);
      final MyViewHolder mvh = (MyViewHolder) holder;
      mvh.titleTextView.setText(lngServiceOfStation.name);

      // This default text stays when the station has no location or the distance calculation
      // returns null.
      String distance = activity.getString(R.string.distance_unknown);

      // An image request is made only when the station has both an avatar and a thumbnail URL.
      if (lngServiceOfStation.avatar != null && lngServiceOfStation.avatar.thumb != null) {
        imageLoader.displayImage(lngServiceOfStation.avatar.thumb, mvh.lngImageView,
          LngShopConfig.DEFAULT_IMAGE_OPTIONS);
      }
      LngLocation location = lngServiceOfStation.location;
      if (location != null) {
        Double distanceInMeter = BaiduMapUtil.calculateDistance(location);
        if (distanceInMeter != null) {
          // The distance in meters is truncated to an int before formatting, so 1234.9 becomes
          // 1234.
          distance = Utils.getFriendlyDistance(distanceInMeter.intValue(), this.activity, true);
        }
      }
      mvh.getHere.setVisibility(View.VISIBLE);
      // Sets the displayed name and the target station before calling startPlan, so the plan runs
      // with this station as target.
      mvh.getHere.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          activity.getTextTargetStation().setText(lngServiceOfStation.name);
          activity.setTargetStation(lngServiceOfStation);
          activity.startPlan();
        }
      });
      mvh.distanceTextView.setText(distance);
      // The comment count and score are shown as numbers followed by fixed text suffixes.
      mvh.commentTextView.setText(lngServiceOfStation.comment_count + "人点评");
      mvh.gradeTextView.setText(lngServiceOfStation.average_score + "分");
      mvh.starRatingBar.setRating(lngServiceOfStation.average_score);
      mvh.priceTextView.setText(lngServiceOfStation.members_price + "");
      // Dereferences vendor, so every station bound here needs a non-null vendor.
      mvh.companyImageView.setImageResource(lngServiceOfStation.vendor.getDrawableRibbon());

      // An aligned station shows both badges, even if it is also verified. A verified-only station
      // shows just the verified badge, and any other station shows neither.
      if (lngServiceOfStation.is_aligned) {
        mvh.leagueTextView.setVisibility(View.VISIBLE);
        mvh.verifiedTextView.setVisibility(View.VISIBLE);
      } else if (lngServiceOfStation.is_verified) {
        mvh.leagueTextView.setVisibility(View.GONE);
        mvh.verifiedTextView.setVisibility(View.VISIBLE);
      } else {
        mvh.leagueTextView.setVisibility(View.GONE);
        mvh.verifiedTextView.setVisibility(View.GONE);
      }
      // Tapping the row selects the station but, unlike get-here, does not start planning.
      mvh.itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          activity.getTextTargetStation().setText(lngServiceOfStation.name);
          activity.setTargetStation(lngServiceOfStation);
        }
      });
    } else if (holder instanceof FootViewHolder) {
      FootViewHolder foot = (FootViewHolder) holder;
      foot.foot_view_loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
      foot.foot_view_progress_bar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
      foot.foot_view_no_more.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }
  }

  /**
   * The extra 1 is the footer row, which is always present.
   */
  @Override public int getItemCount() {
    return lngServiceOfStations.size() + 1;
  }

  public void addDataAndStopShowLoading(List<LngServiceOfStation> lngServices) {
    // The flag is cleared before notifyDataSetChanged, so the footer rebinds in its no-more state.
    this.isLoading = false;
    this.lngServiceOfStations.addAll(lngServices);
    this.notifyDataSetChanged();
  }

  public void clearData() {
    // Swaps in a new empty list rather than clearing the old one; the footer row remains
    // afterwards.
    this.lngServiceOfStations = new ArrayList(0);
    this.notifyDataSetChanged();
  }

  public void showLoading() {
    this.isLoading = true;
    // If no footer has been created yet, only the flag changes, and onBindViewHolder applies it
    // when the footer is first bound.
    if(footViewHolder!=null) {
      footViewHolder.foot_view_loading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
      footViewHolder.foot_view_progress_bar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
      footViewHolder.foot_view_no_more.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }
  }

  public class FootViewHolder extends RecyclerView.ViewHolder {
    public View foot_view_loading;
    public View foot_view_progress_bar;
    public View foot_view_no_more;

    public FootViewHolder(View view) {
      super(view);
      foot_view_loading = view.findViewById(R.id.foot_view_text_loading);
      foot_view_progress_bar = view.findViewById(R.id.foot_view_progress_bar);
      foot_view_no_more = view.findViewById(R.id.foot_view_text_no_more);
    }
  }

  public class MyViewHolder extends RecyclerView.ViewHolder {
    public ImageView lngImageView;
    public TextView titleTextView;
    public TextView distanceTextView;
    public TextView commentTextView;
    public TextView gradeTextView;
    public RatingBar starRatingBar;
    public TextView verifiedTextView;
    public TextView priceTextView;
    public TextView leagueTextView;
    public ImageView companyImageView;
    public TextView getHere;

    public MyViewHolder(View itemView) {
      super(itemView);
      lngImageView = (ImageView) itemView.findViewById(R.id.c0_lng_item_image_title);
      titleTextView = (TextView) itemView.findViewById(R.id.lng_item_text_title);
      distanceTextView = (TextView) itemView.findViewById(R.id.lng_item_text_distance);
      commentTextView = (TextView) itemView.findViewById(R.id.lng_item_text_comment);
      gradeTextView = (TextView) itemView.findViewById(R.id.lng_item_text_grade);
      starRatingBar = (RatingBar) itemView.findViewById(R.id.lng_item_star);
      verifiedTextView = (TextView) itemView.findViewById(R.id.c0_lng_station_verified);
      priceTextView = (TextView) itemView.findViewById(R.id.c0_lng_item_text_price1);
      leagueTextView = (TextView) itemView.findViewById(R.id.c0_lng_item_league);
      companyImageView = (ImageView) itemView.findViewById(R.id.c0_lng_item_image_company);
      getHere = (TextView) itemView.findViewById(R.id.lng_item_get_here);
      // Stores the holder on its view so code holding the view can get the holder back.
      itemView.setTag(this);
    }
  }
}
