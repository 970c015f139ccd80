/*
 * Shows traffic and road news items in a RecyclerView, with each row showing a title, author and
 * creation date. The list is not passed to the constructor; callers assign the public
 * trafficInfoList field, and until then it is null and the adapter reports zero rows. Tapping a
 * row opens its sourceUrl in C0_LngStationRoadMessageDetailActivity when the URL is non-empty, and
 * otherwise shows a short toast.
 */
package com.gardevo.lngshop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.activity.C0_LngStationRoadMessageDetailActivity;
import com.gardevo.lngshop.model.TrafficInfo;
import com.gardevo.mobile.framework.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class C0_LngStationRoadMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts null and is filled by callers; getItemCount guards against null, so binding never
     * runs on an empty adapter.
     */
    public List<TrafficInfo> trafficInfoList = null;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;

    /**
     * Only the context is stored here; the data must be supplied through trafficInfoList.
     */
    public C0_LngStationRoadMessageAdapter(Context con) {
        context = con;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView roadMessageTitle;
        public ImageView roadMessageImage;
        public TextView roadMessageComeFrom;
        public TextView roadMessageDescribe;
        public TextView roadMessageNewest;
        public TextView roadMessageTimeBefore;

        public MyViewHolder(View itemView) {
            super(itemView);
            roadMessageTitle = (TextView) itemView.findViewById(R.id.item_road_message_title);
            roadMessageImage = (ImageView) itemView.findViewById(R.id.item_road_message_image);
            roadMessageComeFrom = (TextView) itemView.findViewById(R.id.item_road_message_come_from);
            roadMessageDescribe = (TextView) itemView.findViewById(R.id.item_road_message_describe);
            roadMessageNewest = (TextView) itemView.findViewById(R.id.item_road_message_newest);
            roadMessageTimeBefore = (TextView) itemView.findViewById(R.id.item_road_message_time_before);
            itemView.setTag(MyViewHolder.this);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_road_message, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Always true, since onCreateViewHolder only creates MyViewHolder, but it keeps the cast
        // below from ever throwing.
        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // Declared final so the click listener can read its sourceUrl.
            final TrafficInfo item = trafficInfoList.get(position);

            // 设置资讯标题
            myViewHolder.roadMessageTitle.setText(item.title);
            // 设置资讯来源
            myViewHolder.roadMessageComeFrom.setText(item.getAuthor());
            // 设置发表时间
            myViewHolder.roadMessageTimeBefore.setText(item.createDate);

            // 监听处理
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                // A new listener is attached on each bind, so a recycled row always acts on its
                // current item.
                @Override
                public void onClick(View v) {
                    // Opens the detail page only when StringUtils.isNotEmpty accepts sourceUrl.
                    if (StringUtils.isNotEmpty(item.sourceUrl)) {
                        // 如果有新闻资源url
                        C0_LngStationRoadMessageDetailActivity.startThisViewUrl(context, item.sourceUrl);
                    } else {
                        // The toast tells the user this news item has no detail page.
                        Toast.makeText(context, "该资讯没有对应的详细信息", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return this.trafficInfoList == null ? 0 : this.trafficInfoList.size();
    }
}
