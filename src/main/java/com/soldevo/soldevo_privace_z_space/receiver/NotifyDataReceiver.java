/*
 * Refreshes notification-driven screens. ACTION_NOTIFICATION redraws the clone grid when it
 * exists. ACTION_NEW_NOTIFICATION reloads DetailActivity's message list, but only while that
 * screen exists, shows all messages and belongs to the package named in the pkg_name extra.
 */
package com.soldevo.soldevo_privace_z_space.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.soldevo.soldevo_privace_z_space.toolkit.infosave.DetailActivity;

import soldevo.AppGridFragment;
import soldevo.SoldeVoConstants;

//更新通知栏数据的广播
public class NotifyDataReceiver extends BroadcastReceiver {
    private Uri packageUri = Uri.parse("content://NotificationContentProvider/packagekey");

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals(SoldeVoConstants.ACTION_NOTIFICATION)
                && AppGridFragment.adapter != null) {
            AppGridFragment.adapter.notifyDataSetChanged();
        } else if (DetailActivity.adapter != null && intent.getAction() != null && intent.getAction().equals(SoldeVoConstants.ACTION_NEW_NOTIFICATION)) {
            String packageName = intent.getStringExtra("pkg_name");
            if (DetailActivity.showAll && packageName != null && packageName.equals(DetailActivity.packageName)) {
                // The shared list is cleared before querying, so it afterwards holds only the
                // fresh rows; when none come back, the adapter is not notified.
                DetailActivity.messageList.clear();
                DetailActivity.queryMessages(DetailActivity.messageList, null, packageName);
                if (DetailActivity.messageList != null && DetailActivity.messageList.size() > 0) {//如果传递过来的消息不为空，则进行刷新
                    DetailActivity.adapter.notifyDataSetChanged();
                }
            }

        }
    }
}
