/*
 * Pretends a phone model for one clone (package in the "client_pkg_name" extra): lists the models
 * that the server offers, kept in PhoneTypeDao and fetched when none is kept yet. The chosen model
 * is stored in WdcRegistry and its name becomes the clone's badge on the home grid; "restore"
 * drops both. Making the clone report the model is the engine's part.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.typepretend;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import soldevo.BadgeManager;
import soldevo.BaseActivity2;
import soldevo.DeviceModel;
import soldevo.ErrorToastHandler;
import soldevo.PhoneTypeDao;
import soldevo.ServerApi;
import soldevo.TaskExecutor;
import soldevo.ToastUtil;
import soldevo.WdcRegistry;

public class TypePretendActivity extends BaseActivity2 {

    private String packageName;
    private TextView currentText;
    private final List<DeviceModel> models = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_pretend);
        StatusBarUtil.setStatusBarMode(this, false);
        TitleView titleView = findViewById(R.id.title_typepretend);
        titleView.setTitleConfig(getString(R.string.type_pretend), null, true, null);
        packageName = getIntent().getStringExtra("client_pkg_name");

        currentText = findViewById(R.id.typepretend_current);
        ListView listView = findViewById(R.id.typepretend_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DeviceModel model = models.get(position);
                WdcRegistry.getInstance().registerTypes(packageName, model);
                BadgeManager.getInstance().setBadge(packageName, model.getName());
                ToastUtil.showToast("设置成功");
                showCurrent();
            }
        });
        findViewById(R.id.typepretend_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WdcRegistry.getInstance().unregisterTypes(packageName);
                BadgeManager.getInstance().clearBadge(packageName);
                ToastUtil.showToast("已恢复");
                showCurrent();
            }
        });
        showCurrent();
        loadModels();
    }

    private void showCurrent() {
        DeviceModel model = WdcRegistry.getInstance().getModel(packageName);
        currentText.setText(model == null ? getString(R.string.type_pretend_none) : model.getName());
    }

    /** Shows the kept models; with none kept, asks the server for them first. */
    private void loadModels() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<DeviceModel> list = (List<DeviceModel>) (List) PhoneTypeDao.queryAll();
                if (list == null || list.isEmpty()) {
                    try {
                        ServerApi.loadDeviceModels(new ErrorToastHandler());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    list = (List<DeviceModel>) (List) PhoneTypeDao.queryAll();
                }
                final List<DeviceModel> result = list;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        models.clear();
                        adapter.clear();
                        if (result != null) {
                            for (DeviceModel model : result) {
                                models.add(model);
                                adapter.add(model.getName() + "  (" + model.getBrand() + " " + model.getModel() + ")");
                            }
                        }
                    }
                });
            }
        });
    }
}
