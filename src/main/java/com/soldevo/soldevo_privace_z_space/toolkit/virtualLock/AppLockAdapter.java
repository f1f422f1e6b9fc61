/*
 * Lists apps in a RecyclerView, one row per entry, each with an icon, a name and a button that
 * switches that app's lock on or off through ServiceClient. A row shows the fake icon or fake name
 * only when both the entry's own flag and the user-wide fake setting are on. Each bind reads the
 * list passed to the constructor, so its owner fills or changes that list and then notifies the
 * adapter. The button's activated state copies ServiceClient.isLockOn at bind time and is flipped
 * locally on click.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.virtualLock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.soldevo.soldevo_privace_z_space.R;

import java.util.HashMap;
import java.util.List;

import soldevo.AppContext;
import soldevo.AppInfo2;
import soldevo.ServiceClient;
import soldevo.ToastUtil;
import soldevo.UserManager;

public class AppLockAdapter extends RecyclerView.Adapter {
    /**
     * Holds the caller's list by reference, so later changes by the caller show up after a notify;
     * it must be non-null, since getItemCount calls size() on it directly.
     */
    private List<AppInfo2> apps;
    private Context context;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder makes every holder and only one view type is used.
        bindHolder((AppLockAdapter.AppLockViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public AppLockAdapter(Context context, List<AppInfo2> apps) {
        this.context = context;
        this.apps = apps;
    }

    @NonNull
    public AppLockViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the root's layout params from the XML are applied.
        View view = LayoutInflater.from(context).inflate(R.layout.app_lock_item, parent, false);
        return new AppLockViewHolder(view);
    }

    public void bindHolder(@NonNull AppLockViewHolder holder, int position) {
        // Entries may be null; a null entry leaves icon and name null and falls into the
        // cleared-row branch below.
        final AppInfo2 appInfo = apps.get(position);
        byte[] icon = null;
        String appName = null;
        if (appInfo != null) {
            boolean hasFake = UserManager.getInstance().isFakeEnabled();
            // For example, an entry with isFakeIcon true while fake mode is off still shows its
            // real icon bytes; the name is chosen the same way.
            icon = appInfo.isFakeIcon() && hasFake ? appInfo.getFakeBytes() : appInfo.getBytes();
            appName = appInfo.isFakeName() && hasFake ? appInfo.getFakeAppName() : appInfo.getAppName();
        }

        // With no icon bytes or no name, the row is cleared, so a recycled view does not keep
        // another app's content.
        if (icon == null || icon.length <= 0 || appName == null) {
            holder.icon.setImageDrawable(null);
            holder.name.setText(null);
            holder.button.setActivated(false);
            holder.button.setOnClickListener(null);
            return;
        }
        // decodeByteArray returns null for bytes it cannot decode, and the row then shows no icon
        // while the name and button are still set.
        Bitmap iconBitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
        holder.icon.setImageBitmap(iconBitmap);
        holder.name.setText(appName);
        // The activated state is written on both branches because a recycled view may carry the
        // previous row's state.
        if (ServiceClient.getInstance().isLockOn(appInfo.getPackageName())) {
            holder.button.setActivated(true);
        } else {
            holder.button.setActivated(false);
        }
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lock state is read again at click time, so a change made elsewhere since
                // this row was bound is honored.
                boolean isOn = ServiceClient.getInstance().isLockOn(appInfo.getPackageName());
                if (isOn) {
                    ToastUtil.show("关闭成功");
                    holder.button.setActivated(false);
                    // Turning a lock off also clears the verified flag for this package.
                    ServiceClient.getInstance().setVerified(appInfo.getPackageName(), false);
                } else {
                    ToastUtil.show("开启成功");
                    holder.button.setActivated(true);
                    // 外壳应用同时开启该锁
                    if (appInfo.getPackageName().equals(AppContext.get().getHostPackageName())) {
                        // Only the host app is marked verified at once when its lock is turned on.
                        ServiceClient.getInstance().setVerified(appInfo.getPackageName(), true);
                    }
                }
                // The mode written follows the state before the click: 0 when the lock was on and
                // is being turned off, 1 when it was off.
                ServiceClient.getInstance().setMode(appInfo.getPackageName(), isOn ? 0 : 1);

                // The analytics map stores the real app name under the key pkg, even when the row
                // shows a fake name.
                HashMap<String, String> map = new HashMap<>();
                if (appInfo != null) {
                    map.put("pkg", appInfo.getAppName());
                }
                // The event is sent only when a lock is turned on.
                if (!isOn) {
                    MobclickAgent.onEvent(context, "qaz", map);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Looks up the three child views of app_lock_item once, so bindHolder does not search for them
     * on every bind.
     */
    public class AppLockViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView icon;
        ImageView button;

        public AppLockViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            icon = itemView.findViewById(R.id.icon);
            button = itemView.findViewById(R.id.button);
        }
    }
}
