package com.soldevo.soldevo_privace_z_space.toolkit.virtuallocation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;

import soldevo.LocationInfoTable;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;
import soldevo.VLocation;

/**
 * The place screen of virtual location (the map is a stand-in: the place is typed in). A place can
 * be saved to the favourites, picked from them (CollectActivity) and set as the mocked location.
 */
public class MockActivity extends AppCompatActivity {
    private static final int REQUEST_COLLECT = 1;

    private EditText nameEdit;
    private EditText addressEdit;
    private EditText cityEdit;
    private EditText latitudeEdit;
    private EditText longitudeEdit;
    private TextView currentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mock);
        StatusBarUtil.setStatusBarMode(this, false);
        TitleView titleView = findViewById(R.id.title_mock);
        titleView.setTitleConfig("虚拟定位", "我的收藏", true, new TitleView.TitleClickListener() {
            @Override
            public void onLeftClick(View view) {
            }

            @Override
            public void onRightClick(View view) {
                startActivityForResult(new Intent(MockActivity.this, CollectActivity.class), REQUEST_COLLECT);
            }
        });
        nameEdit = findViewById(R.id.mock_name);
        addressEdit = findViewById(R.id.mock_address);
        cityEdit = findViewById(R.id.mock_city);
        latitudeEdit = findViewById(R.id.mock_latitude);
        longitudeEdit = findViewById(R.id.mock_longitude);
        currentText = findViewById(R.id.mock_current);
        showCurrent();

        findViewById(R.id.mock_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VLocation location = readLocation();
                if (location != null) {
                    LocationInfoTable.insert(location);
                    Toast.makeText(v.getContext(), "收藏成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.mock_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VLocation location = readLocation();
                if (location != null) {
                    PrefsHelper.putValue(v.getContext(), PrefKeys.LocationKeys.locationInfoKey, PrefKeys.LocationKeys.addressKey, location.getAddress());
                    Toast.makeText(v.getContext(), "位置设置成功", Toast.LENGTH_SHORT).show();
                    showCurrent();
                }
            }
        });
    }

    private void showCurrent() {
        currentText.setText(PrefsHelper.getStringValue(this, PrefKeys.LocationKeys.locationInfoKey, PrefKeys.LocationKeys.addressKey, ""));
    }

    /** The typed place, or null (with a toast) when the address or a coordinate is missing. */
    private VLocation readLocation() {
        try {
            VLocation location = new VLocation();
            location.setLatitude(Double.parseDouble(latitudeEdit.getText().toString()));
            location.setLongitude(Double.parseDouble(longitudeEdit.getText().toString()));
            location.setAddress(addressEdit.getText().toString());
            location.setLocationName(nameEdit.getText().toString());
            location.setProvider(cityEdit.getText().toString());
            if (!TextUtils.isEmpty(location.getAddress())) {
                return location;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Toast.makeText(this, "请输入地址和经纬度", Toast.LENGTH_SHORT).show();
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CollectActivity answers 1 with the picked place, 2 when nothing was picked.
        if (requestCode == REQUEST_COLLECT && resultCode == 1 && data != null) {
            latitudeEdit.setText(String.valueOf(data.getDoubleExtra("latitude", 0)));
            longitudeEdit.setText(String.valueOf(data.getDoubleExtra("longitude", 0)));
            addressEdit.setText(data.getStringExtra("location"));
            nameEdit.setText(data.getStringExtra("detail"));
            cityEdit.setText(data.getStringExtra("city"));
        }
    }
}
