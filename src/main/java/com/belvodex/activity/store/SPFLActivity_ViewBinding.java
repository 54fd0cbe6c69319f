/*
 * Binds and clears SPFLActivity's three view fields. The constructors look each one up by id in
 * the given view, or in the window's decor view by default, and assign it with a checked type;
 * unbind() sets them back to null. An instance can be unbound only once, and a second call throws
 * IllegalStateException.
 */
package com.belvodex.activity.store;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvodex.R;
import com.belvodex.customeviews.TitleView;

public class SPFLActivity_ViewBinding implements Unbinder {
  private SPFLActivity target;

  @UiThread
  public SPFLActivity_ViewBinding(SPFLActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SPFLActivity_ViewBinding(SPFLActivity target, View source) {
    this.target = target;

    // Throws if an id is missing from the source or its view has another type.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TitleView.class);
    target.listLeft = Utils.findRequiredViewAsType(source, R.id.list_left, "field 'listLeft'", ListView.class);
    target.listRight = Utils.findRequiredViewAsType(source, R.id.list_right, "field 'listRight'", ExpandableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SPFLActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.listLeft = null;
    target.listRight = null;
  }
}
