/*
 * Wires BankcardsActivity to its layout: the title and list views are looked up and assigned to
 * the activity's fields. The add button has no field and only gets a click listener that calls
 * addBankCards. unbind clears the fields and the listener, and throws if it is called twice.
 */
package com.belvodex.activity.me;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvodex.R;
import com.belvodex.customeviews.TitleView;

public class BankcardsActivity_ViewBinding implements Unbinder {
  private BankcardsActivity target;

  private View ibtnAddView;

  @UiThread
  public BankcardsActivity_ViewBinding(BankcardsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BankcardsActivity_ViewBinding(final BankcardsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails at bind time if the id is missing or the view is not of the
    // given type.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TitleView.class);
    target.listContent = Utils.findRequiredViewAsType(source, R.id.list_content, "field 'listContent'", ListView.class);
    // Only the listener needs this view, so it is kept privately for unbind rather than stored on
    // the activity.
    view = Utils.findRequiredView(source, R.id.ibtn_add, "method 'addBankCards'");
    ibtnAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.addBankCards();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BankcardsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.listContent = null;

    ibtnAddView.setOnClickListener(null);
    ibtnAddView = null;
  }
}
