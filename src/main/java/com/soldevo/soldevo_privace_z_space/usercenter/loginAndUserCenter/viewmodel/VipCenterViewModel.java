/*
 * Backs the VIP purchase screen: it loads the commodity list, tracks the selected commodity and
 * the chosen pay mode, and pushes changes to the attached activity. The constructor starts a
 * background load on one shared executor; if the COMMODITY cache is empty it asks the server for
 * the list, then re-reads the cache and refreshes the activity on ContextHolder's handler. Until
 * that finishes, the count and lookup methods see a null or empty list and report 0 or null.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.activity.VipCenterActivity;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

import soldevo.UserManager;
import soldevo.AppEntry;
import soldevo.VipInfo;
import soldevo.CacheManager;
import soldevo.ErrorToastHandler;
import soldevo.ServerApi;

public class VipCenterViewModel extends ViewModel {
    List<AppEntry> commodities;
    private VipCenterActivity activity;
    private int selectedPosition;
    private int mode;
    /**
     * Static, so every instance queues its load on the same single thread and the loads run one
     * after another.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * setMode runs here before setActivity can have been called, so it only stores 1 and skips the
     * pay channel update.
     */
    public VipCenterViewModel() {
        loadCommodities();
        setSelectedPosition(0);
        setMode(1);
    }

    private void loadCommodities() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                commodities = CacheManager.getSharedInstance().getCache(CacheManager.CacheType.COMMODITY).fetchItems();

                // A non-empty cached list is used as is, and no server call or refresh is made.
                if(commodities == null || commodities.size() == 0){
                    try {
                        ServerApi.loadCommodityList(new ErrorToastHandler());
                        // The re-read and refresh are posted to the handler so the activity is
                        // touched on the handler's thread, not the executor thread. The activity
                        // is read there too, after setActivity has run on that thread.
                        ContextHolder.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                WeakReference<VipCenterActivity> activityRef = new WeakReference<>(activity);
                                if(activityRef.get() != null) {
                                    commodities = CacheManager.getSharedInstance().getCache(CacheManager.CacheType.COMMODITY).fetchItems();
                                    ((VipCenterActivity)activityRef.get()).refreshCommodityList();
                                }
                            }
                        });
                    } catch (IOException e) {
                        // Load failures are only printed; commodities stays null or empty and no
                        // refresh is posted.
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void setActivity(VipCenterActivity activity) {
        this.activity = activity;
    }

    public void refreshUser() {
        if(activity == null){
            return;
        }
        VipInfo tempUserInfo = UserManager.getInstance().getVipInfo();
        // The VipInfo may be null; it is passed to the activity unchanged.
        activity.updateVipStatus(tempUserInfo);
    }


    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getMode() {
        return mode;
    }

    /**
     * The mode is stored even when no activity is attached; the pay channel view is updated only
     * once one is set.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if(activity == null){
            return;
        }
        activity.updatePayChannelSelection();
    }

    public AppEntry getSelectedCommodity() {
        // An out-of-range position, such as -1 or a value equal to the size, shows a pay failed
        // toast built from the activity and returns null.
        if (commodities == null || selectedPosition >= commodities.size() || selectedPosition <0) {
            Toast.makeText(activity, activity.getString(R.string.vipcenter_pay_failed), Toast.LENGTH_SHORT).show();
            return null;
        }
        return commodities.get(selectedPosition);
    }


    public int getCommodityCount() {
        if (commodities == null || commodities.size() == 0) {
            return 0;
        }
        return commodities.size();
    }

    public AppEntry getCommodity(int index) {
        if (commodities == null || commodities.size() == 0 || index < 0 || index >= commodities.size()) {
            return null;
        }
        return commodities.get(index);
    }
}
