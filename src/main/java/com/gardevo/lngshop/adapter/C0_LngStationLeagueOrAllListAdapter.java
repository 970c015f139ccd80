/*
 * Lists LNG stations, either league members or all of them, in a RecyclerView, with one extra
 * footer row after the data. Station cards are bound exactly as in the favourites adapter,
 * including thumbnail, distance, score, price, vendor ribbon and the aligned/verified badge rule
 * that resets both badges on every bind. getItemViewType picks the footer layout from the list
 * size: a "loading" footer when the list is long enough that more pages may follow, and an empty
 * footer otherwise. onCreateViewHolder inflates the matching holder, and onBindViewHolder fills
 * only station cards.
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

public class C0_LngStationLeagueOrAllListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; a null list produces no rows at all, not even the footer.
     */
    public List<LngServiceOfStation> lngServiceOfStations = Collections.emptyList();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;

    /**
     * These three view-type values are the only ones getItemViewType returns, and
     * onCreateViewHolder inflates one layout for each.
     */
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_NULL = 2;

    public C0_LngStationLeagueOrAllListAdapter(Context con, List<LngServiceOfStation> lngServiceOfStations) {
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
            itemView.setTag(MyViewHolder.this);
        }
    }

    /**
     * Holds the "loading" footer layout and keeps a reference to its text view.
     */
    public class FootViewHolder extends RecyclerView.ViewHolder {
        public TextView foot_view_text;

        public FootViewHolder(View view) {
            super(view);
            foot_view_text = (TextView) view.findViewById(R.id.foot_view_text_loading);
        }
    }

    /**
     * Wraps the empty footer layout used when the list is too short to show a loading hint.
     */
    public class FootNullHolder extends RecyclerView.ViewHolder {
        public FootNullHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemCount() {
        // 多加一个布局用来显示加载中布局
        return this.lngServiceOfStations == null ? 0 : this.lngServiceOfStations.size() + 1;
    }

    // 区分三种布局：列表项、加载中底部、空底部
    @Override
    public int getItemViewType(int position) {
        // Only the last position is a footer, and it becomes a loading footer when the row count,
        // which is stations plus one, is at least 10. Worked examples: 9 stations give a count of
        // 10, so position 9 is TYPE_FOOTER; 5 stations give a count of 6, so position 5 is
        // TYPE_NULL; an empty list gives a count of 1, so position 0 is TYPE_NULL.
        return (position + 1) == getItemCount() ? ((position + 1) >= 10 ? TYPE_FOOTER : TYPE_NULL) : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a type outside the three constants, which getItemViewType never
        // produces.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c0_lng_station_list_item_v2, parent, false);
            viewHolder = new MyViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View footView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foot_view, parent, false);
            viewHolder = new FootViewHolder(footView);
        } else if (viewType == TYPE_NULL) {
            // The empty-footer layout is inflated for short lists.
            View viewNull = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foot_view_null, parent, false);
            viewHolder = new FootNullHolder(viewNull);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders carry no data and sit at position == size, where lngServiceOfStations.get
        // would be out of range, so only station cards are bound.
        if (holder instanceof MyViewHolder) {
            // Declared final so the click listener below can capture the station.
            final LngServiceOfStation lngServiceOfStation = lngServiceOfStations.get(position);
            MyViewHolder myViewHolder = (MyViewHolder) holder;

            // 设置服务机构名称
            myViewHolder.titleTextView.setText(lngServiceOfStation.name);

            // 设置距离 - 默认值
            String distanceLabel = context.getString(R.string.distance_unknown);

            // 设置图片
            if (lngServiceOfStation.avatar != null && lngServiceOfStation.avatar.thumb != null) {
                // The thumbnail URL is loaded asynchronously with the app's default image options.
                imageLoader.displayImage(lngServiceOfStation.avatar.thumb, myViewHolder.lngImageView,
                        LngShopConfig.DEFAULT_IMAGE_OPTIONS);
            } else {
                // 没有图片时显示默认图，复用的行不再显示上一个加气站的图片
                imageLoader.displayImage(null, myViewHolder.lngImageView, LngShopConfig.DEFAULT_IMAGE_OPTIONS);
            }

            // 设置距离
            LngLocation stationLocation = lngServiceOfStation.location;
            // The label stays "unknown" unless a location exists and calculateDistance returns
            // non-null.
            if (stationLocation != null) {
                Double distanceDouble = BaiduMapUtil.calculateDistance(stationLocation);
                if (distanceDouble != null) {
                    // Truncates to whole units before formatting, for example 1234.9 becomes 1234.
                    int distance = distanceDouble.intValue();
                    distanceLabel = Utils.getFriendlyDistance(distance, context, true);
                }
            }

            myViewHolder.distanceTextView.setText(distanceLabel);

            // Appends the "people reviewed" suffix to the comment count.
            myViewHolder.commentTextView.setText(lngServiceOfStation.comment_count+"人点评");
            myViewHolder.gradeTextView.setText(lngServiceOfStation.average_score+"分");
            // The star bar and the "分" label both show the same average score.
            myViewHolder.starRatingBar.setRating(lngServiceOfStation.average_score);

            // Shows the member price as a bare number without a unit.
            myViewHolder.priceTextView.setText(String.valueOf(lngServiceOfStation.members_price));
            // The vendor decides which ribbon drawable is shown on the card.
            myViewHolder.companyImageView.setImageResource(lngServiceOfStation.vendor.getDrawableRibbon());

            // 如果是联盟关系
            if (lngServiceOfStation.is_aligned) {
                // 显示 “联盟” 图标
                myViewHolder.leagueTextView.setVisibility(View.VISIBLE);
                // 显示 “认证” 图标
                myViewHolder.verifiedTextView.setVisibility(View.VISIBLE);
            } else if (lngServiceOfStation.is_verified) {
                // 显示 “认证” 图标
                myViewHolder.verifiedTextView.setVisibility(View.VISIBLE);
                // 隐藏 “联盟” 图标
                myViewHolder.leagueTextView.setVisibility(View.GONE);
            } else {
                // 隐藏 “联盟” 图标
                myViewHolder.leagueTextView.setVisibility(View.GONE);
                // 隐藏 “认证” 图标
                myViewHolder.verifiedTextView.setVisibility(View.GONE);
            }

            // 监听处理
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                // The listener is replaced on each bind, so a reused card opens the station it now
                // displays.
                @Override
                public void onClick(View v) {
                    // 进入加气站详情页
                    Intent intent = C0_LngStationDetailActivity.createIntentForStartActivity(context, lngServiceOfStation);
                    // Starts the detail screen for the captured station from the adapter's
                    // context.
                    context.startActivity(intent);
                }
            });
        }
    }
}
