/*
 * Inflates three tool entries and sends each tap to its screen: route planning, traffic messages
 * or the message list. The fragment listens to all three itself, and onClick picks the target by
 * view id.
 */
package com.gardevo.lngshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.activity.B1_MessageActivity;
import com.gardevo.lngshop.activity.C0_LngStationRoadMessageActivity;
import com.gardevo.lngshop.activity.C0_LngStationRoutePlanEditActivity;

/***
 * 工具：路线规划、路况信息、我的消息。
 */
public class B3_ToolsFragment extends Fragment implements View.OnClickListener
{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.b3_fragment_tools, container, false);
        view.findViewById(R.id.b3_tools_route_plan).setOnClickListener(this);
        view.findViewById(R.id.b3_tools_road_message).setOnClickListener(this);
        view.findViewById(R.id.b3_tools_messages).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.b3_tools_route_plan:
                // getActivity() serves as the context. Clicks arrive only while the view is shown,
                // so the activity is attached at that point.
                getActivity().startActivity(new Intent(getActivity(), C0_LngStationRoutePlanEditActivity.class));
                break;
            case R.id.b3_tools_road_message:
                getActivity().startActivity(new Intent(getActivity(), C0_LngStationRoadMessageActivity.class));
                break;
            case R.id.b3_tools_messages:
                getActivity().startActivity(new Intent(getActivity(), B1_MessageActivity.class));
                break;
            // Only the three views registered above use this listener, so any other id does
            // nothing.
            default:
                break;
        }
    }
}
