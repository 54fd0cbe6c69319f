/*
 * Shows one page of up to three goods from a shared list in three fixed slots and opens a product
 * screen for the tapped slot. The list and page index travel in the arguments bundle that
 * newInstance fills. onCreateView binds the views, reads both values back and calls initData,
 * which takes the slice starting at index page*3 and fills each slot that receives an item. Click
 * handling and view references come from the ButterKnife binding, which onDestroyView releases.
 */
package com.belvodex.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.belvodex.R;
import com.belvodex.entity.Goods;
import com.belvodex.utils.XUtilsImageUtils;

import java.util.ArrayList;

public class StoreItemFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onCreateView.
     */
    private static final String PAGE = "page";
    private static final String GOODS_DATA = "goods_data";

    private ArrayList<Goods> mData = null;
    private int page = 0;

    @BindView(R.id.iv_pic_1)
    ImageView ivPic1;
    @BindView(R.id.tv_title_1)
    TextView tvTitle1;
    @BindView(R.id.tv_prive_1)
    TextView tvPrive1;
    @BindView(R.id.iv_pic_2)
    ImageView ivPic2;
    @BindView(R.id.tv_title_2)
    TextView tvTitle2;
    @BindView(R.id.tv_prive_2)
    TextView tvPrive2;
    @BindView(R.id.iv_pic_3)
    ImageView ivPic3;
    @BindView(R.id.tv_title_3)
    TextView tvTitle3;
    @BindView(R.id.tv_prive_3)
    TextView tvPrive3;
    @BindView(R.id.ly_1)
    LinearLayout ly1;
    @BindView(R.id.ly_2)
    LinearLayout ly2;
    @BindView(R.id.ly_3)
    LinearLayout ly3;

    private Unbinder unbinder = null;

    private Goods goods1, goods2, goods3;

    /**
     * Builds and returns a separate fragment rather than configuring this one; the list is stored
     * as a Serializable argument so it is available again when the fragment is recreated from its
     * arguments.
     */
    public StoreItemFragment newInstance(ArrayList<Goods> mData, int page) {
        StoreItemFragment storeItemFragment = new StoreItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(GOODS_DATA, mData);
        bundle.putInt(PAGE, page);
        storeItemFragment.setArguments(bundle);
        return storeItemFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        /**利用ButterKnife**/
        View view = inflater.inflate(R.layout.fragment_store_item, container, false);
        // Binding must come before initData, because initData writes into the bound views.
        unbinder = ButterKnife.bind(this, view);
        mData = (ArrayList<Goods>) getArguments().getSerializable(GOODS_DATA);
        // Page defaults to 0 when the argument is absent.
        page = getArguments().getInt(PAGE, 0);
        initData();
        return view;
    }

    private void initData() {
        int count;
        // Full pages hold 3 items and the page after the last full one holds the remainder.
        // Example: with 7 items and page 2, 7/3 = 2, so count = 7 % 3 = 1 and only index 6 is
        // shown, while page 0 gets indices 0 to 2. When the size is a multiple of 3 and page is
        // not below size/3, count is 0, no case matches and no slot is filled.
        if (page < (mData.size() / 3)) {
            count = 3;
        } else {
            count = mData.size() % 3;
        }
        switch (count) {
            case 1:
                goods1 = mData.get(page * 3 + 0);
                break;
            case 2:
                goods1 = mData.get(page * 3 + 0);
                goods2 = mData.get(page * 3 + 1);
                break;
            case 3:
                goods1 = mData.get(page * 3 + 0);
                goods2 = mData.get(page * 3 + 1);
                goods3 = mData.get(page * 3 + 2);
                break;
        }

        // Each slot is made visible and filled only when its item was set above; the price gets a
        // yuan sign prefix and the picture is loaded through XUtilsImageUtils.
        if (goods1 != null) {
            ly1.setVisibility(View.VISIBLE);
            tvTitle1.setText(goods1.getGoods_name());
            tvPrive1.setText("￥" + goods1.getShop_price());
            XUtilsImageUtils.display(ivPic1, goods1.getOriginal_img());
        }
        if (goods2 != null) {
            ly2.setVisibility(View.VISIBLE);
            tvTitle2.setText(goods2.getGoods_name());
            tvPrive2.setText("￥" + goods2.getShop_price());
            XUtilsImageUtils.display(ivPic2, goods2.getOriginal_img());
        }
        if (goods3 != null) {
            ly3.setVisibility(View.VISIBLE);
            tvTitle3.setText(goods3.getGoods_name());
            tvPrive3.setText("￥" + goods3.getShop_price());
            XUtilsImageUtils.display(ivPic3, goods3.getOriginal_img());
        }

    }


    /**
     * One handler serves all three slot layouts; the clicked view's id chooses which item goes to
     * ProductActivity under the ProductActivity.GOODS key.
     */
    @OnClick({R.id.ly_1, R.id.ly_2, R.id.ly_3})
    public void onViewClicked(View view) {
        Intent intent = new Intent(getActivity(), ProductActivity.class);
        switch (view.getId()) {
            case R.id.ly_1:
                intent.putExtra(ProductActivity.GOODS, goods1);
                break;
            case R.id.ly_2:
                intent.putExtra(ProductActivity.GOODS, goods2);
                break;
            case R.id.ly_3:
                intent.putExtra(ProductActivity.GOODS, goods3);
                break;
        }
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references and click listeners that the binding set up; unbinder is
        // non-null here because onCreateView assigned it.
        unbinder.unbind();
    }
}
