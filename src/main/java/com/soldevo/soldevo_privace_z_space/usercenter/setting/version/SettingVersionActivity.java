/*
 * Shows the upgrade details stored in preferences (url, md5, change list and version name) and
 * lets the user start the download. onCreate closes the screen with a toast if url or md5 is
 * missing. onResume rebuilds the visible state each time, so stored info that changed between
 * visits is picked up. The update button first checks the storage write permission. If it is not
 * granted, an explanatory dialog appears before the system permission request. Otherwise an
 * UpgradeDownloadDialog opens with the stored url and md5.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.setting.version;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.CommonDialog;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.common.utils.StringUtil;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view.AboutZAvatarView;

import java.util.ArrayList;

import soldevo.BaseActivity2;
import soldevo.DeviceInfo2;
import soldevo.LauncherConfig;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;
import soldevo.BaseClickListener;
import soldevo.UpgradeDownloadDialog;

/*
* 检查版本更新 */
public class SettingVersionActivity extends BaseActivity2 {
   private TextView updateContentView,updateButton,upToDateView;
   private AboutZAvatarView avatarView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarMode(this,false);
        setContentView(R.layout.activity_setting_version);
        // url and md5 are final because the click listener below captures them.
        final String url= PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(), PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.url, null);
        final String md5= PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(), PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.md5, null);
        if(TextUtils.isEmpty(url)||TextUtils.isEmpty(md5)) {
            Toast.makeText(this, getString(R.string.setting_version_toast_no_upgrade), Toast.LENGTH_SHORT).show();
            // finish() does not end onCreate, so the view setup below still runs.
            this.finish();
        }
        TitleView titleView=(TitleView)findViewById(R.id.title_setting_version);
        titleView.setTitleConfig(getString(R.string.setting_version_title),null,true,null);
        avatarView = (AboutZAvatarView) findViewById(R.id.aboutzavatar_version);
        updateContentView= (TextView) findViewById(R.id.text_update_content);
        updateButton=(TextView)findViewById(R.id.text_setting_setting_update);
        updateButton.setClickable(true);
        updateButton.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped whenever the base listener's onClick(v, 0) returns false.
                if(!onClick(v,0))return;
                // Only WRITE_EXTERNAL_STORAGE is checked. When it is missing, the click ends here
                // and no download dialog opens from this tap.
                if (ActivityCompat.checkSelfPermission(SettingVersionActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission();
                    return;
                }
                UpgradeDownloadDialog dialog=new UpgradeDownloadDialog(v.getContext(),url,md5);
                dialog.show();
            }
        });
        upToDateView=(TextView)findViewById(R.id.text_already_uptodate);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUpdateInfo();
    }
    private void refreshUpdateInfo(){
        String url= PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(), PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.url, null);
        String content = PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(), PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.content, null);
        String version = PrefsHelper.getStringValue(LauncherConfig.getInstance().getContext(), PrefKeys.UpgradeKeys.upgradeInfoKey, PrefKeys.UpgradeKeys.versionName, null);
        // The update state depends only on the url being present, not on the md5.
        boolean hasUpdate=!TextUtils.isEmpty(url);
        avatarView.setVisibility(hasUpdate? View.VISIBLE:View.GONE);
        // When a version name is stored, its first character is dropped, so "v1.2.0"
        // becomes "1.2.0"; otherwise an empty version is set.
        avatarView.setVersion(TextUtils.isEmpty(version)?"":version.substring(1));
        updateButton.setVisibility(hasUpdate? View.VISIBLE:View.GONE);
        // The stored change text is turned into a numbered list by StringUtil and placed after a
        // heading string. When there is no update, the text is emptied.
        updateContentView.setText(hasUpdate?(getString(R.string.upgrade_content_head)+StringUtil.toNumberedList(content)):"");
        updateContentView.setVisibility(hasUpdate? View.VISIBLE:View.GONE);
        // The "already up to date" text has the channel ID appended. It is shown only when there
        // is no update.
        upToDateView.setText(getString(R.string.setting_version_already_uptodate)+DeviceInfo2.getChannelId());
        upToDateView.setVisibility(hasUpdate?View.GONE:View.VISIBLE);
    }
    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermission() {
        // On releases below M this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissions.size() > 0) {
                final CommonDialog dialog=new CommonDialog(this);
                dialog.setTexts(getString(R.string.quanxian_storage),getString(R.string.quanxian_storage_content)
                        , getString(R.string.quanxian_storage_color_confirm),
                        getString(R.string.quanxian_storage_color_cancel));
                dialog.setOnButtonClickListener(new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onButtonClick(TextView textview) {
                        if(textview.getId()== R.id.dialog_sure){
                            // Asks for both write and read storage permissions with request code
                            // 0, then closes the dialog. Cancel only closes it.
                            requestPermissions(permissions.toArray(new String[permissions.size()]), 0);
                            dialog.dismiss();
                        }
                        else if(textview.getId()== R.id.dialog_cancel){
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        }
    }

}
