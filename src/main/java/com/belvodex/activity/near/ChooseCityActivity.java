/*
 * Lists the names from the city_names string array, returns the tapped one to the caller and
 * closes. The choice comes back through setResult with CHOOSE_CITY_RET rather than RESULT_OK, so a
 * caller has to compare the result code against that constant.
 */
package com.belvodex.activity.near;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvodex.R;
import com.belvodex.customeviews.TitleView;

/**
 * 选择城市: the picked city goes back to NearFragment under "choose_city_name" with result code 0x123.
 */
public class ChooseCityActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    public static final String CHOOSE_CITY_NAME = "choose_city_name";
    public static final int CHOOSE_CITY_RET = 0x123;

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.list_content)
    ListView listContent;

    private String[] cities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        ButterKnife.bind(this);
        titleView.setTitleText("选择城市");
        // The same array backs the adapter, so a list position indexes straight into it in
        // onItemClick.
        cities = getResources().getStringArray(R.array.city_names);
        listContent.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
        listContent.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra(CHOOSE_CITY_NAME, cities[position]);
        // Leaving without a tap sets no result, so the caller gets RESULT_CANCELED and no city
        // extra.
        setResult(CHOOSE_CITY_RET, intent);
        finish();
    }
}
