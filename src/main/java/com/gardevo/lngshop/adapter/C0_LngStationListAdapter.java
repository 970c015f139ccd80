/*
 * Backs a ListView of LNG stations with BaseAdapter, reusing row views through the convertView and
 * ViewHolder pattern. getView inflates a row only when there is nothing to recycle, then binds the
 * thumbnail, the name and a hint line. The hint joins the member price with its unit and the
 * distance from the current location, separated by " ; ". Tapping a row opens that station's
 * detail activity.
 */
package com.gardevo.lngshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardevo.lngshop.LngShopConfig;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.activity.C0_LngStationDetailActivity;
import com.gardevo.lngshop.map.BaiduMapUtil;
import com.gardevo.lngshop.model.LngLocation;
import com.gardevo.lngshop.model.LngServiceOfStation;
import com.gardevo.mobile.framework.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class C0_LngStationListAdapter extends BaseAdapter {

    /**
     * getCount and getItem use this list directly, so it must be non-null while the adapter is
     * attached.
     */
    public List<LngServiceOfStation> lngServiceOfStationList;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private LayoutInflater layoutInflater;

    public C0_LngStationListAdapter(Context con, List<LngServiceOfStation> lngServiceOfStationList) {
        context = con;
        this.lngServiceOfStationList = lngServiceOfStationList;
        // The inflater is created once from the context and reused for every new row.
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.lngServiceOfStationList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.lngServiceOfStationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever the list is reordered or items are
        // inserted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A null convertView means the ListView has no row to recycle, so a new row is inflated
        // and its child views are cached once.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.c0_lng_station_list_item, null);

            holder.stationListItem = (RelativeLayout) convertView.findViewById(R.id.c0_lng_station_list_item);
            holder.stationListAvatar = (ImageView) convertView.findViewById(R.id.c0_lng_station_list_item_avatar);
            holder.stationListName = (TextView) convertView.findViewById(R.id.c0_lng_station_list_item_name);
            holder.stationListHint = (TextView) convertView.findViewById(R.id.c0_lng_station_list_item_hint);

            // Storing the holder as the tag is what lets the else branch skip the findViewById
            // lookups on reuse.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 加气站列表中数据的绑定
        final LngServiceOfStation lngServiceOfStation = lngServiceOfStationList.get(position);
        // 设置默认距离值
        String distanceLabel = context.getString(R.string.distance_unknown);
        // 设置图片
        if (lngServiceOfStation.avatar != null && lngServiceOfStation.avatar.thumb != null) {
            // The avatar thumbnail is loaded asynchronously with the default display options.
            imageLoader.displayImage(lngServiceOfStation.avatar.thumb, holder.stationListAvatar,
                    LngShopConfig.DEFAULT_IMAGE_OPTIONS);
        } else {
            // 没有图片时显示默认图，复用的行不再显示上一个加气站的图片
            imageLoader.displayImage(null, holder.stationListAvatar, LngShopConfig.DEFAULT_IMAGE_OPTIONS);
        }


        if (lngServiceOfStation.name != null) {
            holder.stationListName.setText(lngServiceOfStation.name);
        }

        LngLocation stationLocation = lngServiceOfStation.location;
        // The "unknown" label is kept when there is no location or no computable distance.
        if (stationLocation != null) {
            // 距离相关性处理
            Double distanceDouble = BaiduMapUtil.calculateDistance(stationLocation);
            if (distanceDouble != null) {
                int distance = distanceDouble.intValue();
                // Prefixes the distance_to_current string to the friendly distance, after
                // truncating it to an int, for example 1234.9 becomes 1234.
                distanceLabel = context.getString(R.string.distance_to_current)
                        + Utils.getFriendlyDistance(distance, context, true);
            }
        }

        // Produces text shaped like "<price with unit> ; <distance label>".
        holder.stationListHint.setText(lngServiceOfStation.getMemberPriceWithUnit(context) + " ; " + distanceLabel);

        // The listener is reset on every getView, so a recycled row opens the station it currently
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                context.startActivity(C0_LngStationDetailActivity.createIntentForStartActivity(context, lngServiceOfStation));
            }
        });
        return convertView;
    }

    /**
     * 列表单元的布局中包含以下对象：<br>
     * （1）项目的大图片。<br>
     * （2）项目的名称。<br>
     * （3）项目的价格与距离。
     */
    class ViewHolder {
        RelativeLayout stationListItem;
        ImageView stationListAvatar;
        TextView stationListName;
        TextView stationListHint;
    }
}
