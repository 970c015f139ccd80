/*
 * Shows the user's favourite LNG stations as RecyclerView cards. Each card holds a thumbnail,
 * name, distance from the current location, comment count, score, member price, vendor ribbon and
 * badges. The badge rule is: an aligned station shows both the league and verified badges, a
 * verified-only station shows just the verified badge, and any other station shows neither. Every
 * branch sets both badges, so a recycled holder never keeps the previous station's badges. Tapping
 * a card builds an Intent through C0_LngStationDetailActivity and starts it from the stored
 * context.
 */
package com.gardevo.lngshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gardevo.lngshop.LngShopConfig;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.activity.C0_LngStationDetailActivity;
import com.gardevo.lngshop.map.BaiduMapUtil;
import com.gardevo.lngshop.model.LngLocation;
import com.gardevo.lngshop.model.LngServiceOfStation;
import com.gardevo.mobile.framework.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.List;

public class C0_LngStationFavouriteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list by reference; a null list is treated as empty by getItemCount.
     */
    public List<LngServiceOfStation> lngServiceOfStations = Collections.emptyList();
    /**
     * One shared ImageLoader instance loads thumbnails asynchronously into the card image views.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;

    public C0_LngStationFavouriteListAdapter(Context con, List<LngServiceOfStation> lngServiceOfStations) {
        context = con;
        this.lngServiceOfStations = lngServiceOfStations;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView lngImageView;
        public TextView titleTextView;//title
        public TextView distanceTextView;
        public TextView commentTextView;
        public TextView gradeTextView;
        public RatingBar starRatingBar;
        public TextView verifiedTextView;
        public TextView priceTextView;
        public TextView leagueTextView;
        public ImageView companyImageView;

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
            // The tag lets code that has only the row view reach this holder.
            itemView.setTag(MyViewHolder.this);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, which keeps onBindViewHolder from running against it.
        return this.lngServiceOfStations == null ? 0 : this.lngServiceOfStations.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the card itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c0_lng_station_list_item_v2, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Declared final so the click listener created below can capture this station.
        final LngServiceOfStation lngServiceOfStation = lngServiceOfStations.get(position);
        MyViewHolder myViewHolder = (MyViewHolder) holder;

        // 设置服务机构名称
        myViewHolder.titleTextView.setText(lngServiceOfStation.name);

        // 设置距离 - 默认值
        String distanceLabel = context.getString(R.string.distance_unknown);

        // 设置图片
        if (lngServiceOfStation.avatar != null && lngServiceOfStation.avatar.thumb != null) {
            // Loads the thumbnail URL with the app-wide default display options.
            imageLoader.displayImage(lngServiceOfStation.avatar.thumb, myViewHolder.lngImageView,
                    LngShopConfig.DEFAULT_IMAGE_OPTIONS);
        } else {
            // Otherwise the empty-uri image replaces the picture a reused holder still shows.
            imageLoader.displayImage(null, myViewHolder.lngImageView, LngShopConfig.DEFAULT_IMAGE_OPTIONS);
        }

        // 设置距离
        LngLocation stationLocation = lngServiceOfStation.location;
        // The distance label keeps the "unknown" default unless the station has a location and
        // calculateDistance returns a value.
        if (stationLocation != null) {
            Double distanceDouble = BaiduMapUtil.calculateDistance(stationLocation);
            if (distanceDouble != null) {
                // intValue truncates the fraction before formatting, for example 1234.9 becomes
                // 1234.
                int distance = distanceDouble.intValue();
                // getFriendlyDistance turns the whole-number distance into display text; a
                // recycled row always gets a freshly computed label.
                distanceLabel = Utils.getFriendlyDistance(distance, context, true);
            }
        }

        myViewHolder.distanceTextView.setText(distanceLabel);

        // Appends the suffix for "people reviewed" to the count, for example 12 becomes "12人点评".
        myViewHolder.commentTextView.setText(lngServiceOfStation.comment_count+"人点评");
        myViewHolder.gradeTextView.setText(lngServiceOfStation.average_score+"分");
        // The same average score drives both the "分" text label and the star rating bar.
        myViewHolder.starRatingBar.setRating(lngServiceOfStation.average_score);

        // Shows the bare member price with no unit text.
        myViewHolder.priceTextView.setText(String.valueOf(lngServiceOfStation.members_price));
        // The ribbon drawable resource comes from the station's vendor.
        myViewHolder.companyImageView.setImageResource(lngServiceOfStation.vendor.getDrawableRibbon());

        // 如果是联盟关系
        if (lngServiceOfStation.is_aligned) {
            // 显示 “联盟” 图标
            myViewHolder.leagueTextView.setVisibility(View.VISIBLE);
            // 显示 “认证” 图标
            myViewHolder.verifiedTextView.setVisibility(View.VISIBLE);
        } else if (lngServiceOfStation.is_verified) {
            // 隐藏 “联盟” 图标
            myViewHolder.leagueTextView.setVisibility(View.GONE);
            // 显示 “认证” 图标
            myViewHolder.verifiedTextView.setVisibility(View.VISIBLE);
        } else {
            // 隐藏 “联盟” 图标
            myViewHolder.leagueTextView.setVisibility(View.GONE);
            // 隐藏 “认证” 图标
            myViewHolder.verifiedTextView.setVisibility(View.GONE);
        }

        // 监听处理
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            // A new listener is set on every bind, so a recycled card always opens the station it
            // currently shows.
            @Override
            public void onClick(View v) {
                // 进入加气站详情页
                Intent intent = C0_LngStationDetailActivity.createIntentForStartActivity(context, lngServiceOfStation);
                // Opens the detail page for the station captured at bind time.
                context.startActivity(intent);
            }
        });
    }
}
