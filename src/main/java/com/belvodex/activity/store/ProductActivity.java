/*
 * Shows one product, passed as a Serializable extra, as two pages in frame_layout: an info
 * fragment and a detail fragment. Each fragment is created once with the goods in its arguments
 * and added under a tag. Switching hides the other fragment and shows or adds the requested one.
 * The cart button opens ShopCarActivity.
 */
package com.belvodex.activity.store;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belvodex.R;
import com.belvodex.entity.Goods;
import com.belvodex.utils.Tools;
import com.belvodex.utils.mutils.ToastUtils;

/**
 * Description:产品
 */
public class ProductActivity extends AppCompatActivity {

    /**
     * Key for the Serializable Goods, used both in the launching intent and in each fragment's
     * Bundle.
     */
    public static String GOODS = "goods";
    @BindView(R.id.frame_layout)
    FrameLayout frameLayout;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    private Goods goods;

    private ProductInfoFragment infoFragment;
    private ProductDetailFragment detailFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        ButterKnife.bind(this);
        fragmentManager = getSupportFragmentManager();
        this.goods = (Goods) getIntent().getSerializableExtra(GOODS);

        // A missing product only shows a toast; the fragments are still created with a Bundle
        // holding null.
        if (this.goods == null) {
            ToastUtils.showShort("未获取到商品信息");
        }

        Bundle bundle = new Bundle();

        bundle.putSerializable(GOODS, goods);

        fragmentTransaction = fragmentManager.beginTransaction();
        // After a rotation the fragment manager has brought the pages back, shown as they were.
        infoFragment = (ProductInfoFragment) fragmentManager.findFragmentByTag("info");
        // Filling both fields from the tags lets later clicks show or hide the restored instances
        // instead of adding new ones.
        detailFragment = (ProductDetailFragment) fragmentManager.findFragmentByTag("detail");
        // Adds the info page only on a fresh start.
        if (infoFragment == null) {
            showInfo(bundle);
        }
    }


    @OnClick({R.id.btn_product, R.id.btn_info, R.id.ibtn_gouwuche})
    public void onViewClicked(View view) {
        fragmentTransaction = fragmentManager.beginTransaction();
        // The Bundle is used only when a fragment is created for the first time.
        Bundle bundle = new Bundle();
        bundle.putSerializable(GOODS, goods);

        switch (view.getId()) {
            case R.id.btn_product://商品
                showInfo(bundle);
                break;
            case R.id.btn_info://详情
                // Hides info, then adds the detail fragment under its tag on first use, or shows
                // the existing one.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (infoFragment != null) {
                    ft.hide(infoFragment);
                }

                if (detailFragment == null) {
                    detailFragment = new ProductDetailFragment();
                    detailFragment.setArguments(bundle);
                    ft.add(R.id.frame_layout, detailFragment, "detail");
                } else {
                    ft.show(detailFragment);
                }
                ft.commit();
                break;
            case R.id.ibtn_gouwuche:
                Tools.toActivity(this, ShopCarActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors the detail case: hides detail if it exists, adds info under the info tag once, and
     * shows it on later calls.
     */
    private void showInfo(Bundle bundle) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (detailFragment != null) {
            ft.hide(detailFragment);
        }

        if (infoFragment == null) {
            infoFragment = new ProductInfoFragment();
            infoFragment.setArguments(bundle);
            ft.add(R.id.frame_layout, infoFragment, "info");
        } else {
            ft.show(infoFragment);
        }
        ft.commit();
    }
}
