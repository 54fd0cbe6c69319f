// Stand-in for tkrefreshlayout's IHeaderView (TwinklingRefreshLayout), written from the app's calls.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();

    void onPullingDown(float fraction);

    void startAnim();

    void reset();
}
