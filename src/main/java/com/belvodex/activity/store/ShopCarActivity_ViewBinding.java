/*
 * Fills ShopCarActivity's five view fields from a root view and routes clicks on the choose-all
 * and checkout views to its onViewClicked; unbind undoes both.
 */
package com.belvodex.activity.store;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belvodex.R;
import com.belvodex.customeviews.TitleView;

public class ShopCarActivity_ViewBinding implements Unbinder {
    private ShopCarActivity target;

    private View ibtnChooseAllView;
    private View btnJiesuanView;

    @UiThread
    public ShopCarActivity_ViewBinding(ShopCarActivity target) {
        // The one-argument form binds against the activity window's decor view, so the content
        // view must already be set, as onCreate does before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ShopCarActivity_ViewBinding(final ShopCarActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup needs the view to exist with the given type, and fails with an error that
        // names the field otherwise.
        target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TitleView.class);
        target.listContent = Utils.findRequiredViewAsType(source, R.id.list_content, "field 'listContent'", ListView.class);
        view = Utils.findRequiredView(source, R.id.ibtn_choose_all, "field 'ibtnChooseAll' and method 'onViewClicked'");
        target.ibtnChooseAll = Utils.castView(view, R.id.ibtn_choose_all, "field 'ibtnChooseAll'", ImageButton.class);
        // The clicked views are kept so unbind can remove their listeners.
        ibtnChooseAllView = view;
        // The debouncing listener drops a click that comes too soon after another and hands the
        // view to onViewClicked, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvPriveAll = Utils.findRequiredViewAsType(source, R.id.tv_prive_all, "field 'tvPriveAll'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_jiesuan, "field 'btnJiesuan' and method 'onViewClicked'");
        target.btnJiesuan = Utils.castView(view, R.id.btn_jiesuan, "field 'btnJiesuan'", Button.class);
        btnJiesuanView = view;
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
        ShopCarActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.listContent = null;
        target.ibtnChooseAll = null;
        target.tvPriveAll = null;
        target.btnJiesuan = null;

        // Removing the listeners keeps late clicks from reaching the activity after its fields are
        // nulled.
        ibtnChooseAllView.setOnClickListener(null);
        ibtnChooseAllView = null;
        btnJiesuanView.setOnClickListener(null);
        btnJiesuanView = null;
    }
}
