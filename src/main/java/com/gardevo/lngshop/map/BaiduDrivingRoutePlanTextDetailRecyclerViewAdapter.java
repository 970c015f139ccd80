/*
 * Binds a Baidu DrivingRouteLine to a RecyclerView as turn-by-turn text. Row 0 is a fixed start
 * row. Each later row shows one step's instructions, its friendly distance and a direction arrow
 * rotated by the step's angle. The final row swaps in the end icon, appends the station name and
 * hides the connecting line. setDrivingRouteLineAndUpdate swaps the route and refreshes the list,
 * and a null route yields no rows.
 */
package com.gardevo.lngshop.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.gardevo.lngshop.R;
import com.gardevo.mobile.framework.util.Utils;

/**
 * 驾车文字导航 RecyclerView 适配器
 */
public class BaiduDrivingRoutePlanTextDetailRecyclerViewAdapter extends RecyclerView.Adapter{
    /**
     * Rows are steps plus one. With 3 steps there are 4 rows: row 0 is the start and rows 1-3 show
     * steps 0-2; row 3, the last step, also carries the end marker and the station's name.
     */
    private DrivingRouteLine drivingRouteLine;
    /**
     * Appended with no separator to the last step's instructions; set only by the constructor.
     */
    private String endStationName;

    public BaiduDrivingRoutePlanTextDetailRecyclerViewAdapter(DrivingRouteLine drivingRouteLine,String endStationName) {
        this.drivingRouteLine = drivingRouteLine;
        this.endStationName = endStationName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout, so there is a single view type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.a0_route_step_list_item, parent, false);
        return new RouteStepViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With a null route nothing is bound, though getItemCount is 0 then anyway.
        if (this.drivingRouteLine != null) {
            RouteStepViewHolder routeStepViewHolder = (RouteStepViewHolder) holder;
            if (position == 0) {
                routeStepViewHolder.descriptionTextView.setText("从当前位置出发");
                routeStepViewHolder.directionImageView.setImageResource(R.drawable.qidian);
            } else {
                // Rows are offset by one from steps because row 0 is the start.
                DrivingRouteLine.DrivingStep routeLineStep = this.drivingRouteLine.getAllStep().get(position - 1);
                String description = routeLineStep.getInstructions();
                // True only on the last row: with 3 steps, position 3 shows step 2 and gets the
                // station name.
                if (drivingRouteLine.getAllStep().size() == position) {//目的地
                    description += this.endStationName;
                }
                routeStepViewHolder.descriptionTextView.setText(description);
                // The distance comes from the step's own getDistance, formatted through
                // Utils.getFriendlyDistance with the row's context.
                routeStepViewHolder.distanceTextView.setText(Utils.getFriendlyDistance(routeLineStep.getDistance(), holder.itemView.getContext(), false));
                // The last row returns here, so the rotated arrow code below never replaces the
                // end icon.
                if (drivingRouteLine.getAllStep().size() == position) {
                    routeStepViewHolder.directionImageView.setImageResource(R.drawable.zongdian);
                    routeStepViewHolder.routeLineView.setVisibility(View.GONE);//最后一个步骤没有路线延长线
                    return;
                }

                // The straight-ahead arrow is decoded afresh on every bind and then rotated per
                // step.
                Bitmap bitmap = BitmapFactory.decodeResource(routeStepViewHolder.directionImageView.getResources(), R.drawable.zhixing);
                Matrix m = new Matrix();
                m.setTranslate(0, 0);
                // Rotation is 360 minus the step direction, about the bitmap centre. For example,
                // direction 90 gives 270 degrees, which Android applies clockwise, the same as 90
                // degrees counter-clockwise. The translate to 0,0 just before leaves the matrix
                // unchanged.
                m.preRotate(360 - routeLineStep.getDirection(), bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);//根据步骤方向角度旋转图片
                // createBitmap applies m to the full source size. For angles that are not
                // multiples of 90, the output grows to the rotated bounds.
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // 旋转图片 动作
                bitmap=Bitmap.createBitmap(bitmap,0,0,width,height,m,false);
                routeStepViewHolder.directionImageView.setImageBitmap(bitmap);
            }
        }

    }

    @Override
    public int getItemCount() {
        return drivingRouteLine==null?0:drivingRouteLine.getAllStep().size() + 1;//包括起点和终点
    }

    /**
     * 改变drivingRouteLine数据并更新UI
     *
     * @param drivingRouteLine
     */
    public void setDrivingRouteLineAndUpdate(DrivingRouteLine drivingRouteLine) {
        // Only the route changes; endStationName keeps its constructor value.
        this.drivingRouteLine = drivingRouteLine;
        notifyDataSetChanged();
    }

    /**
     * Finds each row's views once per inflated row, so binding does not look them up again.
     */
    private class RouteStepViewHolder extends RecyclerView.ViewHolder {
        ImageView directionImageView;//方向
        private TextView descriptionTextView;//文字导航
        private TextView distanceTextView;//距离公里数
        private View routeLineView;

        public RouteStepViewHolder(View itemView) {
            super(itemView);
            this.directionImageView = (ImageView) itemView.findViewById(R.id.a0_route_step_list_item_direction_image);
            this.descriptionTextView = (TextView) itemView.findViewById(R.id.a0_route_step_list_item_description);
            this.distanceTextView = (TextView) itemView.findViewById(R.id.a0_route_step_list_item_distance);
            this.routeLineView = itemView.findViewById(R.id.a0_route_step_list_item_view);
        }
    }
}
