// Stand-in for tkrefreshlayout's IBottomView (TwinklingRefreshLayout), with the members the app calls.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IBottomView {
    View getView();

    void onPullingUp(float fraction);

    void startAnim();

    void reset();
}
