// Stand-in for tkrefreshlayout's IHeaderView (TwinklingRefreshLayout), with the members the app calls.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();

    void onPullingDown(float fraction);

    void startAnim();

    void reset();
}
