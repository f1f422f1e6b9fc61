/*
 * Holds the bound view only through a weak reference, so the presenter does not keep the activity
 * alive. attachView ignores null, detachView clears the reference, and isViewAttached checks both
 * the reference and its referent.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.selectphotos.baseconfig;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<V extends BaseView> {

    private WeakReference<V> viewRef;

    /**
     * 绑定视图
     * @param view 视图
     */
    protected void attachView(V view) {
        if(view != null) {
            viewRef = new WeakReference<V>(view);
        }
    }

    /**
     * 解绑视图
     */
    protected void detachView() {
        if(viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /**
     * 判断视图是否已绑定
     * 视图绑定且没有回收return true
     */
    protected boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * 获取视图
     */
    protected V getView() {
        return viewRef.get();
    }

}
