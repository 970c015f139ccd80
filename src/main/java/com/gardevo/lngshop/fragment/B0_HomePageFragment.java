/*
 * Shows the app's home screen: an image banner that scrolls through its items on its own, and two
 * groups of action buttons, one for operators and one for drivers. Each button tap either opens
 * another activity or switches tabs in the host B0_MainActivity. On each resume the fragment
 * starts the banner again and asks the host activity for the user's role. That role decides which
 * button group is shown. Pausing stops the banner.
 */
package com.gardevo.lngshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.libraryautorollimage.AutoRollLayoutNoPoint;
import com.example.libraryautorollimage.RollItem;
import com.gardevo.lngshop.R;
import com.gardevo.lngshop.activity.B0_MainActivity;
import com.gardevo.lngshop.activity.D0_EditOrderActivity;
import com.gardevo.lngshop.activity.D0_ListOrderActivity;
import com.gardevo.lngshop.activity.D0_ScanOrderSnQrCodeActivity;
import com.gardevo.lngshop.activity.D1_PromotionsActivity;
import com.gardevo.lngshop.activity.D1_ShopActivity;
import com.gardevo.lngshop.activity.D2_FinancialServicesActivity;
import com.gardevo.lngshop.activity.D2_OnLineRechargeActivity;
import com.gardevo.lngshop.biz.IRoleSensitive;
import com.gardevo.lngshop.model.datatypes.ENUM_USER_GROUP;

import java.util.ArrayList;
import java.util.List;

/***
 * 应用首页。
 */
public class B0_HomePageFragment extends Fragment implements View.OnClickListener, IRoleSensitive
{
    /**
     * The banner scrolls on its own only between onResume and onPause.
     */
    private AutoRollLayoutNoPoint mAutoRollLayoutNoPoint;
    /**
     * updateByRole shows exactly one of these two groups and sets the other to GONE.
     */
    private View                  actionGroupOperator;
    private View                  actionGroupDriver;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);

        mAutoRollLayoutNoPoint = (AutoRollLayoutNoPoint) view.findViewById(R.id.lng_main_auto_roll);
        // Must run after the banner field is assigned, because initAutoRoll fills that view.
        initAutoRoll();

        actionGroupOperator = view.findViewById(R.id.home_page_actions_for_operator);
        actionGroupDriver = view.findViewById(R.id.home_page_actions_for_driver);

        // Every button in both groups gets a listener whatever the role; the group that is GONE
        // simply cannot be tapped.
        view.findViewById(R.id.home_page_lng_navigation).setOnClickListener(this);
        view.findViewById(R.id.home_page_promotions).setOnClickListener(this);
        view.findViewById(R.id.home_page_financial_services).setOnClickListener(this);
        view.findViewById(R.id.home_page_shop).setOnClickListener(this);
        view.findViewById(R.id.home_page_pay).setOnClickListener(this);
        view.findViewById(R.id.home_page_online_recharge).setOnClickListener(this);
        view.findViewById(R.id.home_page_my_order).setOnClickListener(this);
        view.findViewById(R.id.home_page_alliance_prefecture).setOnClickListener(this);

        view.findViewById(R.id.home_page_operator_order_list).setOnClickListener(this);
        view.findViewById(R.id.home_page_operator_order_create).setOnClickListener(this);
        view.findViewById(R.id.home_page_operator_user_center).setOnClickListener(this);

        return view;
    }

    private void initAutoRoll()
    {
        List<RollItem> items = new ArrayList<>();
        items.add(new RollItem("http://dev.shop.example:801//2016/5930b06f-9a30-4dc3-8fe0-9997b64c85a9.png", ""));
        items.add(new RollItem("http://dev.shop.example:801//2016/ffc1e46a-da99-4bcf-951f-e1500069458e.png", ""));
        // The banner's content is fixed in code, with an empty second argument for each item.
        mAutoRollLayoutNoPoint.setItems(items);
    }

    @Override
    public void onClick(View v)
    {
        // Each button either opens an activity or, inside B0_MainActivity, selects a tab by its
        // index. An id not listed here does nothing.
        switch (v.getId())
        {
            case R.id.home_page_operator_order_create:
                getActivity().startActivity(new Intent(getActivity(), D0_EditOrderActivity.class));
                break;
            case R.id.home_page_operator_order_list:
                getActivity().startActivity(new Intent(getActivity(), D0_ListOrderActivity.class));
                break;
            case R.id.home_page_operator_user_center:
                // In any host other than B0_MainActivity this tap does nothing.
                if (getActivity() instanceof B0_MainActivity)
                {
                    ((B0_MainActivity) getActivity()).selectFragmentByIndex(3);
                }
                break;


            case R.id.home_page_lng_navigation:
                if (getActivity() instanceof B0_MainActivity)
                {
                    ((B0_MainActivity) getActivity()).selectFragmentByIndex(1);
                }
                break;
            case R.id.home_page_promotions:
                // Promotions Activity
                getActivity().startActivity(new Intent(getActivity(), D1_PromotionsActivity.class));
                break;
            case R.id.home_page_financial_services:
                // Financial Services Activity
                getActivity().startActivity(new Intent(getActivity(), D2_FinancialServicesActivity.class));
                break;
            case R.id.home_page_shop:
                getActivity().startActivity(new Intent(getActivity(), D1_ShopActivity.class));
                break;
            case R.id.home_page_pay:
                getActivity().startActivity(new Intent(getActivity(), D0_ScanOrderSnQrCodeActivity.class));
                break;
            case R.id.home_page_online_recharge:
                getActivity().startActivity(new Intent(getActivity(), D2_OnLineRechargeActivity.class));
                break;
            // "My order" opens the same list activity as the operator's order-list button.
            case R.id.home_page_my_order:
                getActivity().startActivity(new Intent(getActivity(), D0_ListOrderActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Restarts the banner when the fragment becomes visible again after onPause.
        mAutoRollLayoutNoPoint.setAllowAutoRoll(true);

        // The role is read again on every resume, so a role change made while this screen was
        // paused shows up when the user returns.
        updateByRole();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops the banner while the fragment is not in the foreground.
        mAutoRollLayoutNoPoint.setAllowAutoRoll(false);
    }

    @Override
    public ENUM_USER_GROUP getRole()
    {
        // Outside B0_MainActivity the role is UNDEFINED, which updateByRole treats like any role
        // that is not an operator.
        return getActivity() instanceof B0_MainActivity ? ((B0_MainActivity) getActivity()).getRole() : ENUM_USER_GROUP.UNDEFINED;
    }

    @Override
    public void updateByRole()
    {
        // Calling equals on the constant gives false, not an exception, when getRole returns null.
        // Only S_Operator sees the operator group; every other role, UNDEFINED included, sees the
        // driver group.
        if (ENUM_USER_GROUP.S_Operator.equals(getRole()))
        {
            actionGroupOperator.setVisibility(View.VISIBLE);
            actionGroupDriver.setVisibility(View.GONE);
        }
        else
        {
            actionGroupOperator.setVisibility(View.GONE);
            actionGroupDriver.setVisibility(View.VISIBLE);
        }
    }
}
