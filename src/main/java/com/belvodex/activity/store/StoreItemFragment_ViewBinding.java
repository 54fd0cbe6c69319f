/*
 * Wires StoreItemFragment's fields to views in an inflated layout and sends clicks on its three
 * slot layouts to onViewClicked. The constructor looks up each view by id and assigns the image,
 * title and price views of every slot plus the three slot layouts. It also keeps its own reference
 * to each layout so unbind can later remove that layout's listener. unbind undoes all of this
 * once, and the target field marks whether the bindings are still live.
 */
package com.belvodex.activity.store;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvodex.R;

public class StoreItemFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means unbinding has already happened.
   */
  private StoreItemFragment target;

  private View ly1View;
  private View ly2View;
  private View ly3View;

  @UiThread
  public StoreItemFragment_ViewBinding(final StoreItemFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws instead of returning null when the view is missing or of the
    // wrong type; the quoted text names the field in that error.
    target.ivPic1 = Utils.findRequiredViewAsType(source, R.id.iv_pic_1, "field 'ivPic1'", ImageView.class);
    target.tvTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_title_1, "field 'tvTitle1'", TextView.class);
    target.tvPrive1 = Utils.findRequiredViewAsType(source, R.id.tv_prive_1, "field 'tvPrive1'", TextView.class);
    target.ivPic2 = Utils.findRequiredViewAsType(source, R.id.iv_pic_2, "field 'ivPic2'", ImageView.class);
    target.tvTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_title_2, "field 'tvTitle2'", TextView.class);
    target.tvPrive2 = Utils.findRequiredViewAsType(source, R.id.tv_prive_2, "field 'tvPrive2'", TextView.class);
    target.ivPic3 = Utils.findRequiredViewAsType(source, R.id.iv_pic_3, "field 'ivPic3'", ImageView.class);
    target.tvTitle3 = Utils.findRequiredViewAsType(source, R.id.tv_title_3, "field 'tvTitle3'", TextView.class);
    target.tvPrive3 = Utils.findRequiredViewAsType(source, R.id.tv_prive_3, "field 'tvPrive3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ly_1, "field 'ly1' and method 'onViewClicked'");
    target.ly1 = Utils.castView(view, R.id.ly_1, "field 'ly1'", LinearLayout.class);
    ly1View = view;
    // DebouncingOnClickListener filters rapid repeat taps before they reach doClick, so a quick
    // double tap on a slot opens one product screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_2, "field 'ly2' and method 'onViewClicked'");
    target.ly2 = Utils.castView(view, R.id.ly_2, "field 'ly2'", LinearLayout.class);
    ly2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ly_3, "field 'ly3' and method 'onViewClicked'");
    target.ly3 = Utils.castView(view, R.id.ly_3, "field 'ly3'", LinearLayout.class);
    ly3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreItemFragment target = this.target;
    // A second call throws rather than clearing the fields again, so the owner must call unbind
    // exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPic1 = null;
    target.tvTitle1 = null;
    target.tvPrive1 = null;
    target.ivPic2 = null;
    target.tvTitle2 = null;
    target.tvPrive2 = null;
    target.ivPic3 = null;
    target.tvTitle3 = null;
    target.tvPrive3 = null;
    target.ly1 = null;
    target.ly2 = null;
    target.ly3 = null;

    // Listeners are removed through the saved views because the target's layout fields were nulled
    // above; this drops each listener's hold on the fragment.
    ly1View.setOnClickListener(null);
    ly1View = null;
    ly2View.setOnClickListener(null);
    ly2View = null;
    ly3View.setOnClickListener(null);
    ly3View = null;
  }
}
