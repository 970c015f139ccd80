/*
 * Lists the regions from a string-array resource as plain rows and closes on the first tap,
 * returning the tapped text. The caller reads it in onActivityResult.
 */
package com.gardevo.lngshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gardevo.lngshop.R;

/**
 * Picks the region of the traffic messages: a province name without "省", returned as the
 * "picked_city" extra of the result for request 2333.
 */
public class C0_LngStationCityPickerActivity extends AbstractLngShopActivity implements AdapterView.OnItemClickListener {

    public static void startForCityPicker(Activity activity) {
        // The caller's onActivityResult must check for 2333. The result goes back to the activity
        // passed in.
        activity.startActivityForResult(new Intent(activity, C0_LngStationCityPickerActivity.class), 2333);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.c0_activity_city_picker;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.c0_city_picker_title);
        ListView listView = (ListView) findViewById(R.id.c0_city_picker_list);
        listView.setAdapter(ArrayAdapter.createFromResource(this, R.array.c0_city_picker_regions,
                android.R.layout.simple_list_item_1));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The returned text is the resource string itself, so what the row shows is exactly what
        // is returned. Leaving with Back instead gives RESULT_CANCELED and no extra.
        setResult(RESULT_OK, new Intent().putExtra("picked_city", parent.getItemAtPosition(position).toString()));
        finish();
    }
}
