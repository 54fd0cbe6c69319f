/*
 * Binds FansActivity's view fields and routes the three radio buttons' checked changes to
 * showFams1, showFams2 and showFams3; unbind undoes all of it. Views are found under a source
 * view, which defaults to the window's decor view. Each lookup fails with an exception naming the
 * field or method if the id is missing or has the wrong type. The button views are kept in fields
 * so unbind can detach their listeners.
 */
package com.belvodex.activity.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belvodex.R;
import com.belvodex.customeviews.CircleImageView;
import com.belvodex.customeviews.DHTextView;
import com.belvodex.customeviews.TitleView;

public class FansActivity_ViewBinding implements Unbinder {
  private FansActivity target;

  private View rbtn1View;
  private View rbtn2View;
  private View rbtn3View;

  @UiThread
  public FansActivity_ViewBinding(FansActivity target) {
    // Searches the whole window, so this form works only after the activity has set its content
    // view, as FansActivity does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FansActivity_ViewBinding(final FansActivity target, View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TitleView.class);
    target.civPhoto = Utils.findRequiredViewAsType(source, R.id.civ_photo, "field 'civPhoto'", CircleImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvVip = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'tvVip'", TextView.class);
    target.ly1 = Utils.findRequiredViewAsType(source, R.id.ly_1, "field 'ly1'", LinearLayout.class);
    target.tvFansNum = Utils.findRequiredViewAsType(source, R.id.tv_fans_num, "field 'tvFansNum'", DHTextView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.fyContent = Utils.findRequiredViewAsType(source, R.id.fy_content, "field 'fyContent'", FrameLayout.class);
    target.ivVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'ivVip'", ImageView.class);
    View view;
    // Each listener forwards only the new checked state and ignores the button argument.
    view = Utils.findRequiredView(source, R.id.rbtn_1, "method 'showFams1'");
    rbtn1View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.showFams1(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbtn_2, "method 'showFams2'");
    rbtn2View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.showFams2(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.rbtn_3, "method 'showFams3'");
    rbtn3View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.showFams3(p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FansActivity target = this.target;
    // The first call clears target before anything else, so a second unbind finds it null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields lets the activity drop its references to the views.
    target.titleView = null;
    target.civPhoto = null;
    target.tvNickname = null;
    target.tvVip = null;
    target.ly1 = null;
    target.tvFansNum = null;
    target.radioGroup = null;
    target.fyContent = null;
    target.ivVip = null;

    ((CompoundButton) rbtn1View).setOnCheckedChangeListener(null);
    rbtn1View = null;
    ((CompoundButton) rbtn2View).setOnCheckedChangeListener(null);
    rbtn2View = null;
    ((CompoundButton) rbtn3View).setOnCheckedChangeListener(null);
    rbtn3View = null;
  }
}
