/*
 * Exposes the cached order list to the VIP order history screen by count and by position, and
 * tells the attached activity whether to show its empty view. Each call re-reads the ORDER cache,
 * so results follow whatever the cache holds at that moment.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.viewmodel;

import android.arch.lifecycle.ViewModel;

import com.soldevo.soldevo_privace_z_space.common.utils.LogUtils;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.activity.VipCenterHistoryActivity;

import java.util.List;

import soldevo.CacheManager;
import soldevo.TaskInfo;

public class VipCenterHistoryViewModel extends ViewModel {
    private VipCenterHistoryActivity activity;

    public void setActivity(VipCenterHistoryActivity activity) {
        this.activity = activity;
    }

    public int getOrderCount() {
        List<TaskInfo> orderFromCache = CacheManager.getSharedInstance().getCache(CacheManager.CacheType.ORDER).fetchItems();
        if (orderFromCache == null) {
            return 0;
        }
        return orderFromCache.size();
    }

    /**
     * Returns null when the cache has no list or position is at or past its end; for a list of 3,
     * position 3 gives null.
     */
    public TaskInfo getOrder(int position) {
        List<TaskInfo> orderFromCache = CacheManager.getSharedInstance().getCache(CacheManager.CacheType.ORDER).fetchItems();
        if (orderFromCache == null || position >= orderFromCache.size()) {
            return null;
        }
        LogUtils.log("VipCenterHistoryViewModel",orderFromCache.get(position).toString());
        return orderFromCache.get(position);
    }

    public void refreshEmptyState() {
        if(activity == null){
            return;
        }
        // A count of 0, which includes a null list, shows the empty view.
        activity.updateEmptyView(getOrderCount() == 0);
    }
}
