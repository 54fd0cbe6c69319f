/*
 * Shows goods categories in two linked lists: the left ListView holds the top-level names, and the
 * right ExpandableListView holds the same top-level entries as groups, with their children
 * beneath. initViews builds both adapters over empty lists. initData then fills leftNames, groups
 * and childs from one getGoodsType response and notifies both adapters, so index i in all three
 * lists means the same top-level type. Tapping a left name expands and scrolls to the matching
 * group, and tapping a child opens GoodsListActivity with that child's name.
 */
package com.belvodex.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SimpleExpandableListAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belvodex.R;
import com.belvodex.customeviews.TitleView;
import com.belvodex.entity.GoodsType;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResultImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品分类: top-level goods types on the left; on the right each of them with its children, a
 * child opens GoodsListActivity with its name.
 */
public class SPFLActivity extends AppCompatActivity {

    @BindView(R.id.titleView)
    TitleView titleView;
    @BindView(R.id.list_left)
    ListView listLeft;
    @BindView(R.id.list_right)
    ExpandableListView listRight;

    /**
     * leftNames, groups and childs are filled in step, one entry each per top-level type, and the
     * adapters read these same instances.
     */
    private ArrayList<String> leftNames = new ArrayList<>();
    private ArrayList<Map<String, String>> groups = new ArrayList<>();
    /**
     * childs.get(i) is the child list of group i; each child is a one-key map like the groups.
     */
    private ArrayList<List<Map<String, String>>> childs = new ArrayList<>();
    private ArrayAdapter<String> leftAdapter = null;
    private SimpleExpandableListAdapter rightAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spfl);
        ButterKnife.bind(this);
        // initViews has to run first, because the callback from initData notifies the adapters
        // that initViews creates.
        initViews();
        initData();
    }

    private void initViews() {
        titleView.setTitleText("商品分类");
        leftAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, leftNames);
        listLeft.setAdapter(leftAdapter);
        // Groups and children are both maps with a single "name" key, mapped onto text1 of stock
        // platform layouts.
        rightAdapter = new SimpleExpandableListAdapter(this,
                groups, android.R.layout.simple_expandable_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1},
                childs, android.R.layout.simple_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1});
        listRight.setAdapter(rightAdapter);

        listLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A left position equals a group position because both lists are filled in the
                // same loop; tapping the third name, for example, expands group 2.
                listRight.expandGroup(position);
                listRight.setSelectedGroup(position);
            }
        });
        listRight.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(SPFLActivity.this, GoodsListActivity.class);
                intent.putExtra(GoodsListActivity.GOOD_TYPE_NAME, childs.get(groupPosition).get(childPosition).get("name"));
                startActivity(intent);
                // Returning true marks the child click as handled.
                return true;
            }
        });
    }

    private void initData() {
        new HttpRequest().getGoodsType(new HttpResultImpl() {
            @Override
            public void handleSuccess(JSONObject result) {
                JSONArray data = result.optJSONArray("result");
                // Each top-level entry adds exactly one left name, one group and one child list,
                // which keeps the indexes aligned.
                for (int i = 0; i < data.length(); i++) {
                    GoodsType goodsType = new GoodsType(data.optJSONObject(i));
                    leftNames.add(goodsType.getMobile_name());
                    groups.add(nameItem(goodsType));
                    // Each top-level entry needs a "children" array; an empty array gives a group
                    // with no children.
                    JSONArray children = data.optJSONObject(i).optJSONArray("children");
                    ArrayList<Map<String, String>> items = new ArrayList<>();
                    for (int j = 0; j < children.length(); j++) {
                        items.add(nameItem(new GoodsType(children.optJSONObject(j))));
                    }
                    childs.add(items);
                }
                // Both adapters were built over these same lists, so notifying them is enough to
                // show the new data.
                leftAdapter.notifyDataSetChanged();
                rightAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Wraps a type's mobile name in the one-key map that the expandable adapter reads.
     */
    private Map<String, String> nameItem(GoodsType goodsType) {
        Map<String, String> item = new HashMap<>();
        item.put("name", goodsType.getMobile_name());
        return item;
    }
}
