/*
 * Inflates a text view and, when a Goods arrives under ProductActivity.GOODS, asks the server for
 * that item's info and shows the "content" of the first result as HTML. The request is
 * asynchronous: the view is returned at once and filled in when handleSuccess runs.
 */
package com.belvodex.activity.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belvodex.R;
import com.belvodex.entity.Goods;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResultImpl;

import org.json.JSONObject;

/**
 * 商品详情: the detail text ("content") of the goods passed under ProductActivity.GOODS.
 */
public class ProductDetailFragment extends Fragment {

    @BindView(R.id.tv_content)
    TextView tvContent;
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        Goods goods = (Goods) getArguments().getSerializable(ProductActivity.GOODS);
        // Without a Goods argument no request is made and the text view stays as laid out.
        if (goods != null) {
            new HttpRequest().loadGoodsInfo(goods.getGoods_id(), 1, new HttpResultImpl() {
                @Override
                public void handleSuccess(JSONObject result) {
                    // Takes the first element of the "result" array, which holds the detail text.
                    JSONObject info = result.optJSONArray("result").optJSONObject(0);
                    tvContent.setText(Html.fromHtml(info.optString("content")));
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings along with the view, since the fragment can outlive
        // its view.
        unbinder.unbind();
    }
}
