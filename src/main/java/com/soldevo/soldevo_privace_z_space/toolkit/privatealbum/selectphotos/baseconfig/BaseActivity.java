/*
 * Base activity that wires a presenter to itself in a fixed lifecycle order. onCreate inflates the
 * layout, creates the presenter once, attaches this activity as its view, then runs initView.
 * onDestroy detaches the presenter and drops it. While resumed, the activity also stores itself in
 * ContextHolder and clears that on pause.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.selectphotos.baseconfig;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;

import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

public abstract class BaseActivity<V extends BaseView, P extends BasePresenter> extends FragmentActivity implements BaseView {

    protected P presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A zero layout id skips setContentView, so a subclass can build its views in initView
        // instead.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // createPresenter runs only when no presenter is set yet; its default returns null, so
        // subclasses without a presenter still work.
        if (presenter == null) {
            presenter = createPresenter();
        }
        if (presenter != null) {
            presenter.attachView(this);
        }
        // Runs after attachView, so initView may already use the presenter.
        initView();
    }

    /**
     * 获取布局资源ID
     * @return 布局id
     */
    protected abstract int getLayoutId();

    /**
     * 初始化view
     */
    protected void initView() {

    }

    /**
     * 是否沉浸屏幕顶端
     */
    protected boolean isImmersiveMode() {
        return false;
    }

    /**
     * 获取Presenter
     */
    protected P createPresenter() {
        return null;
    }

    /**
     * 判断是否有presenter
     */
    protected boolean hasPresenter(){
        return presenter == null?false:true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        ContextHolder.setContext(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause, so ContextHolder holds this activity only between onResume and
        // onPause.
        ContextHolder.setContext(null);
    }

    public void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
