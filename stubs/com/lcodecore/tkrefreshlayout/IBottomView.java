// Stand-in for tkrefreshlayout's IBottomView (TwinklingRefreshLayout), written from the app's calls.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IBottomView {
    View getView();

    void onPullingUp(float fraction);

    void startAnim();

    void reset();
}
