/*
 * Lets the user disguise one cloned app by giving it a different name and/or icon, or put back its
 * real name and icon. The entry named by the "avatar" extra is read from ClientPackageManager, and
 * its current name and icon are shown, using the fake ones only for VIP users. Picking an icon
 * opens IconSelectActivity for a result, which fills selectedIconBytes and the name field.
 * Applying builds a changed copy of the entry, updates the home shortcut and the stored entry,
 * then opens FakeSucActivity and closes this screen. Reset writes a fresh entry with both fake
 * flags cleared.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.fakeapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.boot.LoadingActivity;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;

import java.util.HashMap;

import soldevo.AppInfo2;
import soldevo.Analytics;
import soldevo.ClientPackageManager;
import soldevo.DataUtil;
import soldevo.ObjectCloner;
import soldevo.ShortcutHelper;
import soldevo.UserManager;

/**
 * Holds the entry being edited in appInfo; selectedIconBytes stays null until an icon is picked or
 * reset runs.
 */
public class AppFakeActivity extends AppCompatActivity {
    AppInfo2 appInfo;
    ImageView iconView;
    EditText nameEdit;
    ImageView fakeIconView;
    byte[] selectedIconBytes;
    String currentAppName;
    TextView setButton;
    TextView appNameView;
    TextView iconNameView;
    TextView nameTitleView;
    String extraString;
    String avatarKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this screen out of screenshots and shows it blank in the recent-apps
        // list.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_app_fake);

        StatusBarUtil.setStatusBarMode(this,false);

        TitleView titleView = ((TitleView)findViewById(R.id.title_appfake));
        titleView.setTitleConfig("应用伪装",null,true,null);

        // Without the "avatar" extra, appInfo stays null, and every later step of onCreate reads
        // it.
        if (getIntent().hasExtra("avatar")){
            avatarKey = getIntent().getStringExtra("avatar");
            appInfo = ClientPackageManager.getInstance().getByPackage(avatarKey);
        }

        final View selectIconView = findViewById(R.id.select_icon);
        nameEdit = (EditText) findViewById(R.id.name);
        appNameView = (TextView) findViewById(R.id.app_name);

        iconNameView = (TextView) findViewById(R.id.iconname);
        nameTitleView = (TextView) findViewById(R.id.name_title);

        // The VIP flag is read once and captured by the click listeners below, so a change in VIP
        // state while the screen is open is not seen.
        final boolean isVip = UserManager.getInstance().isVip();
        // currentAppName is the baseline the name field is compared with when applying; a non-VIP
        // user with a stored fake name sees and compares against the real name.
        if (appInfo.isFakeName() && isVip == true){
            currentAppName = appInfo.getFakeAppName();
        }else {
            currentAppName = appInfo.getAppName();
        }
        appNameView.setText(currentAppName);

        iconView = (ImageView) findViewById(R.id.app_icon);
        fakeIconView = (ImageView) findViewById(R.id.app_fakeicon);

        if (appInfo.isFakeIcon() && isVip == true){
            iconView.setImageBitmap(BitmapFactory.decodeByteArray(appInfo.getFakeBytes(),0,appInfo.getFakeBytes().length));
        }else {
            iconView.setImageBitmap(BitmapFactory.decodeByteArray(appInfo.getBytes(),0,appInfo.getBytes().length));
        }

        selectIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(),IconSelectActivity.class);
                // Request code 0 is the value onActivityResult checks before it reads the picked
                // icon.
                startActivityForResult(intent,0);
            }
        });

        setButton = ((TextView)findViewById(R.id.set));
        // The half-transparent background marks the apply button as not ready until a name is
        // typed or an icon is picked.
        setButton.getBackground().setAlpha(127);         // 设置透明度

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Alpha only follows the text while no fake icon is shown; once one is picked,
                // onActivityResult replaces the background, so clearing the name leaves the button
                // fully opaque.
                if (fakeIconView.getDrawable() == null){
                    if ((s == null) || (s.length() == 0)){
                        setButton.getBackground().setAlpha(127);         // 设置透明度
                    }else {
                        setButton.getBackground().setAlpha(255);         // 设置透明度
                    }
                }

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Since && binds tighter than ||, this reads (name is non-empty and differs from
                // currentAppName) or (an icon was picked and is a different array object from
                // appInfo.getBytes()). For example, an empty name with no icon fails both sides
                // and shows the toast.
                if (nameEdit.getText().toString().length() != 0 && !nameEdit.getText().toString().equals(currentAppName) ||
                        selectedIconBytes != null && selectedIconBytes != appInfo.getBytes()){

                    String targetPkg = appInfo.getPackageName();
                    // The copy gets all the changes, while the unchanged appInfo is still passed
                    // to updateShortcut as the old state.
                    AppInfo2 fakeAppInfo = (AppInfo2) ObjectCloner.deepCopy(appInfo);

                    // This check has no length test, so an empty name passes here; the icon branch
                    // below then clears it again.
                    if (!nameEdit.getText().toString().equals(currentAppName)){
                        fakeAppInfo.setFakeAppName(nameEdit.getText().toString());
                        fakeAppInfo.setFakeName(true);
                    }

                    if (selectedIconBytes != null && selectedIconBytes != appInfo.getBytes()){

                        // With an icon picked and an empty name, only the icon is faked: the fake
                        // name is set back to null and its flag to false.
                        if (nameEdit.getText().toString().length() == 0){
                            fakeAppInfo.setFakeAppName(null);
                            fakeAppInfo.setFakeName(false);
                        }
                        fakeAppInfo.setFakeBytes(selectedIconBytes);
                        fakeAppInfo.setFakeIcon(true);
                    }

                    // The shortcut is updated before the stored entry, using targetPkg taken from
                    // the entry before it was copied.
                    ShortcutHelper.updateShortcut(v.getContext(), targetPkg, appInfo, fakeAppInfo, LoadingActivity.class, isVip);

                    ClientPackageManager.getInstance().updateEntry(fakeAppInfo, targetPkg);

                    startActivity(new Intent(AppFakeActivity.this,FakeSucActivity.class));
                    Analytics.getInstance().report("qsx", 0, DataUtil.toEventValue(targetPkg), null);

                    HashMap<String, String> map = new HashMap<>();
                    if (appInfo != null) {
                        map.put("pkg", appInfo.getAppName());
                    }
                    MobclickAgent.onEvent(AppFakeActivity.this, "qsx", map);

                    // FakeSucActivity was started first, so closing here shows the result screen.
                    finish();
                }else {
                    Toast.makeText(v.getContext(), "请填写要伪装的名称或选择图标", Toast.LENGTH_SHORT).show();
                }



            }
        });

        TextView resetButton = (TextView)findViewById(R.id.reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The new entry copies only the package, real name, real icon bytes and the KJFS
                // flag; any fake name or fake bytes are not carried over.
                AppInfo2 originAppInfo = new AppInfo2();

                originAppInfo.setPackageName(appInfo.getPackageName());
                originAppInfo.setAppName(appInfo.getAppName());
                originAppInfo.setBytes(appInfo.getBytes());
                originAppInfo.setFakeIcon(false);
                originAppInfo.setFakeName(false);

                originAppInfo.setHasKJFS(appInfo.isHasKJFS());

                nameEdit.setText(appInfo.getAppName());
                // Setting selectedIconBytes to the same array object as appInfo.getBytes() makes
                // the apply check treat the icon as unchanged.
                selectedIconBytes = appInfo.getBytes();


                // For reset, the stored entry is written before the shortcut update, which is the
                // reverse of the apply path.
                ClientPackageManager.getInstance().updateEntry(originAppInfo,originAppInfo.getPackageName());
                ShortcutHelper.updateShortcut(v.getContext(),appInfo.getPackageName(),appInfo,originAppInfo, LoadingActivity.class, isVip);

                Analytics.getInstance().report("qsx",1, DataUtil.toEventValue(originAppInfo.getPackageName()), null);

                finish();
                Toast.makeText(AppFakeActivity.this, "还原成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result from the icon picker with RESULT_OK is handled; a cancelled pick leaves
        // the earlier choice in place.
        if (requestCode == 0 && resultCode == RESULT_OK){
            // The "app_icon" and "app_name" extras come from the intent that AppIconAdapter passes
            // to setResult.
            selectedIconBytes = data.getByteArrayExtra("app_icon");
            String appName = data.getStringExtra("app_name");

            Bitmap fakeApp = BitmapFactory.decodeByteArray(selectedIconBytes,0,selectedIconBytes.length);
            fakeIconView.setImageBitmap(fakeApp);
            // The new background resource replaces the drawable whose alpha was set earlier, so
            // the button no longer looks disabled.
            setButton.setBackgroundResource(R.drawable.set_appfake);

            // Filling the name field fires onTextChanged, but fakeIconView now has a drawable, so
            // the button alpha is left alone.
            nameEdit.setText(appName);
            iconNameView.setText(appName +"图标");
        }
    }
}
