/*
 * Main screen with four bottom tabs. A radio group picks the tab, and each tab shows one fragment
 * in a shared container. Slot 0 holds the home fragment declared in the layout; slots 1 to 3 are
 * created on first selection. Each selection runs a single transaction that hides the other
 * visible fragments and then shows or adds the chosen one. selectFragmentByIndex switches tabs
 * from code by checking a button, which goes through the same listener.
 */
package com.gardevo.lngshop.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gardevo.lngshop.R;
import com.gardevo.lngshop.access.UserAccessor;
import com.gardevo.lngshop.fragment.B2_UserProfileFragment;
import com.gardevo.lngshop.fragment.B3_ToolsFragment;
import com.gardevo.lngshop.fragment.C0_LngStationMapViewFragment;
import com.gardevo.lngshop.map.BaiduMapUtil;

public class B0_MainActivity extends AbstractLngShopActivity {

    private RadioGroup mRadioGroup;
    /**
     * One slot per bottom tab, in radio button order. Slot 0 is the home fragment taken from the
     * layout; the others are created on first selection and then kept, tagged with their slot so
     * that a recreated activity finds the fragments the framework restored.
     */
    private Fragment[] fragmentList = new Fragment[] {
            null,
            null,
            null,
            null
    };

    private UserAccessor userAccessor;
    public B0_MainActivity() {
        super();
        userAccessor = new UserAccessor(this);
    }
    @Override
    protected int getContentViewId() {
        return R.layout.b0_main_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        BaiduMapUtil.initBaiduNavi(this);
        mRadioGroup = (RadioGroup)findViewById(R.id.lng_main_bottom_radio_group);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tab index is the checked button's position among the group's children, so
                // the child order in the layout defines the slot; for example, checking the third
                // button gives index 2 and the tools fragment.
                int index = mRadioGroup.indexOfChild(mRadioGroup.findViewById(checkedId));
                switch (index){
                    // Home is already in slot 0 from the layout, so there is nothing to create.
                    case 0:
                        break;
                    case 1:
                        fragmentList[index] = fragmentList[index] == null ?
                                new C0_LngStationMapViewFragment() : fragmentList[index];
                        break;
                    case 2:
                        fragmentList[index] = fragmentList[index] == null ?
                                new B3_ToolsFragment() : fragmentList[index];
                        break;
                    case 3:
                        fragmentList[index] = fragmentList[index] == null ?
                                new B2_UserProfileFragment() : fragmentList[index];
                        break;
                    // An index outside 0 to 3 creates nothing, and the loop below then hides every
                    // visible fragment.
                    default:
                        break;
                }

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                for(int i = 0; i < fragmentList.length; i++){
                    if(fragmentList[i] != null){
                        // Other slots that are already hidden or not yet added are left alone.
                        if(i != index && fragmentList[i].isVisible()){
                            ft.hide(fragmentList[i]);
                        } else {
                            if(i == index) {
                                // A chosen fragment that was added earlier is shown again. One
                                // never added is added under its slot number as tag. One already
                                // visible needs no change.
                                if (fragmentList[i].isAdded() && fragmentList[i].isHidden()) {
                                    ft.show(fragmentList[i]);
                                } else if (!fragmentList[i].isAdded()) {
                                    ft.add(R.id.main_fragment_container, fragmentList[i], String.valueOf(i));
                                }
                            }
                        }
                    }
                }
                // One commit applies all the hides and the show or add together.
                ft.commit();
            }
        });
        // The listener registered above fires only on later check changes, so filling the slots
        // here still happens before any tab switch.
        fragmentList[0] = getSupportFragmentManager().findFragmentById(R.id.b0_main_home_fragment);
        for (int i = 1; i < fragmentList.length; i++) {
            // After recreation the framework has re-added the tagged fragments; finding them by
            // tag keeps a second copy from being added on the next selection. On a first launch
            // these lookups return null.
            fragmentList[i] = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
        }
    }

    /**
     * Checking the target button lets the radio group listener do the switch; an index outside 0
     * to 3 does nothing, and a button that is already checked causes no change.
     */
    public void selectFragmentByIndex(int index){
        RadioButton targetRadioButton = null;
        switch (index){
            case 0:
                targetRadioButton = (RadioButton)mRadioGroup.findViewById(R.id.lng_main_button_home);
                break;
            case 1:
                targetRadioButton = (RadioButton)mRadioGroup.findViewById(R.id.lng_main_button_stations);
                break;
            case 2:
                targetRadioButton = (RadioButton)mRadioGroup.findViewById(R.id.lng_main_button_tools);
                break;
            case 3:
                targetRadioButton = (RadioButton)mRadioGroup.findViewById(R.id.lng_main_button_user_profile);
                break;
            default:
                break;
        }
        if(targetRadioButton != null) {
            targetRadioButton.setChecked(true);
        }
    }
}
