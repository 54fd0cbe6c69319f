/*
 * Links AllSaleFragment's listContent field to the ListView with id list_content in the given view
 * and fails if that view is absent. unbind sets the field back to null. A second unbind throws
 * IllegalStateException because the first one clears target.
 */
package com.belvodex.activity.me.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvodex.R;

public class AllSaleFragment_ViewBinding implements Unbinder {
    private AllSaleFragment target;

    @UiThread
    public AllSaleFragment_ViewBinding(AllSaleFragment target, View source) {
        this.target = target;

        target.listContent = Utils.findRequiredViewAsType(source, R.id.list_content, "field 'listContent'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AllSaleFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listContent = null;
    }
}
