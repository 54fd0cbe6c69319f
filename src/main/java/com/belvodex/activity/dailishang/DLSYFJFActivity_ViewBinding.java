/*
 * Binds DLSYFJFActivity's view fields by finding each required view id in a root view and casting
 * it to the field's type, and clears those fields again in unbind. The one-argument constructor
 * searches the activity's window decor view. unbind can succeed only once, because it drops the
 * target first.
 */
package com.belvodex.activity.dailishang;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvodex.R;
import com.belvodex.customeviews.TitleView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class DLSYFJFActivity_ViewBinding implements Unbinder {
  private DLSYFJFActivity target;

  @UiThread
  public DLSYFJFActivity_ViewBinding(DLSYFJFActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DLSYFJFActivity_ViewBinding(DLSYFJFActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different type; the
    // quoted text names the field in that error message.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TitleView.class);
    target.tvYfjf = Utils.findRequiredViewAsType(source, R.id.tv_yfjf, "field 'tvYfjf'", TextView.class);
    target.lyTop = Utils.findRequiredViewAsType(source, R.id.ly_top, "field 'lyTop'", LinearLayout.class);
    target.listContent = Utils.findRequiredViewAsType(source, R.id.list_content, "field 'listContent'", ListView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", TwinklingRefreshLayout.class);
    target.title_bottom = Utils.findRequiredViewAsType(source, R.id.title_bottom, "field 'title_bottom'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DLSYFJFActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.tvYfjf = null;
    target.lyTop = null;
    target.listContent = null;
    target.refresh = null;
    target.title_bottom = null;
  }
}
