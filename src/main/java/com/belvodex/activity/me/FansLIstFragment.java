/*
 * Shows one level of a user's fans as a list. The level string travels through the fragment
 * arguments set by newInstance and is read back in onCreate. Once onCreateView has bound the
 * views, init builds an empty list that the adapter shares and sends one fans request with this
 * fragment as the callback. onSuccess appends the parsed entries to that shared list and refreshes
 * the adapter. Tapping a row opens FansInfoActivity with that row's user id and the level; the
 * error, cancel and finish callbacks do nothing.
 */
package com.belvodex.activity.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belvodex.R;
import com.belvodex.activity.me.adapter.FansListAdapter;
import com.belvodex.entity.FansData;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResult;
import com.belvodex.utils.mutils.ToastUtils;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 粉丝列表
 * Use the {@link FansLIstFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FansLIstFragment extends Fragment implements AdapterView.OnItemClickListener, HttpResult {
    /**
     * Key that newInstance writes the level under and onCreate reads it back from.
     */
    private static final String FANS_LEVEL = "FANS_LEVEL";
    Unbinder unbinder;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;
    @BindView(R.id.list_content)
    ListView listContent;

    /**
     * Stays null when the fragment has no arguments, and is then passed as it is to both the
     * request and the detail screen.
     */
    private String fansLevel;


    private HttpRequest httpRequest = null;
    /**
     * The adapter is built over this same list instance, so adding to it and calling
     * notifyDataSetChanged is enough to update the ListView.
     */
    private ArrayList<FansData> fansDatas = null;
    private FansListAdapter adapter = null;


    /**
     * The level goes into the arguments Bundle rather than a constructor parameter because the
     * framework rebuilds fragments through the no-argument constructor and restores only their
     * arguments.
     */
    public static FansLIstFragment newInstance(String level) {
        FansLIstFragment fragment = new FansLIstFragment();
        Bundle args = new Bundle();
        args.putString(FANS_LEVEL, level);
        fragment.setArguments(args);
        return fragment;
    }

    public FansLIstFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fansLevel = getArguments().getString(FANS_LEVEL);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fans_list, container, false);
        // Binding has to come before init, since init uses refresh and listContent right away.
        unbinder = ButterKnife.bind(this, view);
        init();
        return view;
    }

    /**
     * Runs on every onCreateView, so a recreated view gets a fresh list and adapter and sends the
     * request again.
     */
    private void init() {
        httpRequest = new HttpRequest();
        fansDatas = new ArrayList<>();
        adapter = new FansListAdapter(fansDatas);

        // Pure scroll mode keeps only the overscroll effect, so this screen loads its data once
        // with no pull-to-refresh or load-more.
        refresh.setPureScrollModeOn();
        listContent.setAdapter(adapter);
        listContent.setOnItemClickListener(this);

        httpRequest.fansList(fansLevel, 1, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), FansInfoActivity.class);
        // The position indexes fansDatas directly because the adapter's rows are that list in
        // order.
        intent.putExtra("uid", fansDatas.get(position).getUser_id());
        intent.putExtra("type", fansLevel);
        startActivity(intent);
    }

    @Override
    public void onSuccess(int requestCode, JSONObject result) {
        // optInt gives 0 when status is absent, so anything but 1 falls to the toast, which shows
        // an empty text if msg is missing.
        if (result.optInt("status") == 1) {
            JSONArray data = result.optJSONArray("result");
            for (int i = 0; i < data.length(); i++) {
                FansData fansData = new FansData(data.optJSONObject(i));
                // Entries are appended rather than replacing the list, so they follow any rows
                // already shown.
                fansDatas.add(fansData);
            }
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showShortSafe(result.optString("msg"));
        }
    }

    @Override
    public void onError(int requestCode, Throwable ex, boolean isOnCallback) {

    }

    @Override
    public void onCancelled(int requestCode, Callback.CancelledException cex) {

    }

    @Override
    public void onFinished(int requestCode) {

    }
}
