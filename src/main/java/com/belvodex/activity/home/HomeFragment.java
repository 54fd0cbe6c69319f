/*
 * Shows the home screen's balance, reward and rebate figures, fetched by appHome and reloaded
 * whenever the fragment becomes visible again. Clicks on the figures open detail screens. The card
 * button opens the QR capture screen, asking for camera permission first when the camera is not
 * usable. The scan button is gated by two flags, sfdj1 and sfdj2, that come from the same home
 * reply, so it only opens ScanCodeActivity after a reply has set both to true.
 */
package com.belvodex.activity.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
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
import com.belvodex.google.zxing.activity.CaptureActivity;
import com.belvodex.http.HttpRequest;
import com.belvodex.http.HttpResultImpl;
import com.belvodex.utils.CommonUtil;
import com.belvodex.utils.mutils.ToastUtils;

import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends Fragment {
    @BindView(R.id.iv_blance)
    ImageView ivBlance;
    @BindView(R.id.tv_total_amount)
    TextView tvTotalAmount;
    @BindView(R.id.tv_ljfl)
    TextView tvLjfl;
    @BindView(R.id.tv_ljjl)
    TextView tvLjjl;
    @BindView(R.id.ly_leiji_jiangli)
    LinearLayout lyLeijiJiangli;
    @BindView(R.id.ly_leiji_fanli)
    LinearLayout lyLeijiFanli;
    Unbinder unbinder;
    /**
     * A new HttpRequest replaces this one on every init call.
     */
    private HttpRequest httpRequest = null;
    /**
     * Both flags start false, so the scan button only shows a toast until a home reply sets them.
     */
    private boolean sfdj1 = false;
    private boolean sfdj2 = false;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        // This is the first load. Later loads come from onHiddenChanged.
        init();
        return view;
    }

    //重新显示时不会执行onCreateView，所以可见时重新加载数据
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            init();
        }
    }

    private void init() {
        httpRequest = new HttpRequest();
        // The literal 2 is passed to appHome unchanged.
        httpRequest.appHome(2, new HttpResultImpl() {
            @Override
            public void handleSuccess(JSONObject response) {
                JSONObject result = response.optJSONObject("result");
                String kyye = result.optString("kyye");
                String dfye = result.optString("dfye");
                String yfye = result.optString("yfye");
                // The flags are read from the top-level reply, not from its "result" object. Only
                // the exact text "1" counts as true.
                sfdj1 = response.optString("sfdj1").equals("1");
                sfdj2 = response.optString("sfdj2").equals("1");
                // kyye must be numeric text for Double.parseDouble. A value of "12.5" is shown as
                // "12.50" by the "%.2f" format.
                double keye_dou = Double.parseDouble(kyye);
                // The reply may come after onDestroyView has unbound the views.
                if (tvTotalAmount == null) {
                    return;
                }
               tvTotalAmount.setText(String.format("%.2f",keye_dou));
                // dfye and yfye are shown as received, with no formatting.
                tvLjjl.setText(dfye);
                tvLjfl.setText(yfye);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView; a reply arriving later finds the
        // views null and leaves them.
        unbinder.unbind();
    }

    @OnClick({R.id.iv_blance, R.id.ly_leiji_jiangli, R.id.ly_leiji_fanli,R.id.btn_pay_by_card,R.id.btn_scan_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_blance:
                toBlanceActivity();
                break;
            case R.id.ly_leiji_jiangli:
                toLJJLActivity();
                break;
            case R.id.ly_leiji_fanli:
                toLJFLActicity();
                break;
            case R.id.btn_pay_by_card:
                toPayMoney();
                break;
            case R.id.btn_scan_code:
                toScanCodeActivity();
                break;
        }
    }
    /**
     * 益收款
     */
    private void toPayMoney() {
        // When CommonUtil.isCameraCanUse reports false, the capture screen is not opened.
        // Permission is requested instead, and the result arrives through
        // onRequestPermissionsResult.
        if (CommonUtil.isCameraCanUse()) {
            Intent intent = new Intent(getActivity(), CaptureActivity.class);
            // The same 161 is compared with the result code in onActivityResult.
            startActivityForResult(intent, 161);
        } else {
            // The code 291 is the one onRequestPermissionsResult matches to open the capture
            // screen after a grant.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                    291);
        }
    }
    /**
     * 余额
     */
    private void toBlanceActivity() {
        Intent intent = new Intent(getActivity(), BalanceActivity.class);
        startActivity(intent);
    }

    /**
     * 累计奖励
     */
    private void toLJJLActivity() {
        Intent intent=new Intent(getActivity(),LJJLActivity.class);
        // The text currently on screen is passed along, so before any home reply arrives it is the
        // layout's initial text.
        intent.putExtra("ljjl",tvLjjl.getText().toString());
        startActivity(intent);
    }

    /**
     * 累计返利
     */
    private void toLJFLActicity() {
        Intent intent=new Intent(getActivity(),LJFXActivity.class);
        startActivity(intent);
    }
    /**
     * 扫码支付
     */
    private void toScanCodeActivity(){
        // The checks run in order. A missing sfdj1 gives the first message even if sfdj2 is set.
        if (!sfdj1) {
            ToastUtils.showShortSafe("请提交商家审核信息！");
        } else if (!sfdj2) {
            ToastUtils.showShortSafe("请等待审核通过！");
        } else {
            Intent intent=new Intent(getActivity(),ScanCodeActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 291:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // A grant opens the same capture screen with the same 161 that toPayMoney
                    // uses.
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    startActivityForResult(intent, 161);
                } else {
                    ToastUtils.showShortSafe("请求照相机权限失败！");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 161 shows the "qr_scan_result" extra as a toast. Other results are
        // ignored.
        if (161 == resultCode) {
            ToastUtils.showShort(data.getStringExtra("qr_scan_result"));
        }
    }
}
