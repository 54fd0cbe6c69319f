/*
 * Binds four buttons in MainActivity's layout to its fields and routes their clicks to the
 * activity's show methods; unbind later undoes all of it. The constructor looks up each required
 * view under the source view, casts it to Button and stores it on the target. It also keeps a
 * private reference to each view so unbind can remove the listener later. unbind may run only
 * once, because a second call finds the target already cleared and throws.
 */
package com.belvodex.activity.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvodex.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View rbtnHomeView;
  private View rbtnNearView;
  private View rbtnStoreView;
  private View rbtnMeView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails right here, with the given description, when the id is absent under
    // the source. A layout missing any of the four buttons therefore breaks at bind time rather
    // than later with a null field.
    view = Utils.findRequiredView(source, R.id.rbtn_home, "field 'rbtnHome' and method 'showHome'");
    target.rbtnHome = Utils.castView(view, R.id.rbtn_home, "field 'rbtnHome'", Button.class);
    rbtnHomeView = view;
    // DebouncingOnClickListener filters out repeated clicks that arrive in quick succession, so a
    // rapid double tap does not call showHome twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showHome(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbtn_near, "field 'rbtnNear' and method 'showNear'");
    target.rbtnNear = Utils.castView(view, R.id.rbtn_near, "field 'rbtnNear'", Button.class);
    rbtnNearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showNear(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbtn_store, "field 'rbtnStore' and method 'showMyStore'");
    target.rbtnStore = Utils.castView(view, R.id.rbtn_store, "field 'rbtnStore'", Button.class);
    rbtnStoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showMyStore(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbtn_me, "field 'rbtnMe' and method 'showMe'");
    target.rbtnMe = Utils.castView(view, R.id.rbtn_me, "field 'rbtnMe'", Button.class);
    rbtnMeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showMe(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the binding as released, which is what makes a repeated unbind
    // fail at the check above.
    this.target = null;

    target.rbtnHome = null;
    target.rbtnNear = null;
    target.rbtnStore = null;
    target.rbtnMe = null;

    // Removing the listeners drops the anonymous listener objects that hold the activity, so these
    // views no longer keep it reachable.
    rbtnHomeView.setOnClickListener(null);
    rbtnHomeView = null;
    rbtnNearView.setOnClickListener(null);
    rbtnNearView = null;
    rbtnStoreView.setOnClickListener(null);
    rbtnStoreView = null;
    rbtnMeView.setOnClickListener(null);
    rbtnMeView = null;
  }
}
