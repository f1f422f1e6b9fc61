/*
 * Notification disguise: a switch that shows a weather notification in place of the space's own,
 * the city that weather is asked for, and the weather as it arrives. ServerApi fills the weather in
 * and calls updateWeather / updateTemperatureRange on the open screen. The switch needs a logged-in
 * VIP user.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.notificationfake;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.homepage.importapp.utils.AppUtils;

import soldevo.AppContext;
import soldevo.BaseActivity2;
import soldevo.GuardServiceClient;
import soldevo.NotificationManagerService;
import soldevo.ServerApi;
import soldevo.TaskExecutor;
import soldevo.ToastUtil;

public class NotificationFakeActivity extends BaseActivity2 {

    /** The open screen, or null; the weather requests report to it. */
    public static NotificationFakeActivity instance;

    private Switch fakeSwitch;
    private EditText cityEdit;
    private TextView weatherText;
    private TextView rangeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_fake);
        StatusBarUtil.setStatusBarMode(this, false);
        TitleView titleView = findViewById(R.id.title_notificationfake);
        titleView.setTitleConfig(getString(R.string.notification_fake), null, true, null);

        fakeSwitch = findViewById(R.id.notificationfake_switch);
        cityEdit = findViewById(R.id.notificationfake_city);
        weatherText = findViewById(R.id.notificationfake_weather);
        rangeText = findViewById(R.id.notificationfake_range);

        fakeSwitch.setChecked(GuardServiceClient.getInstance().isFake());
        String city = GuardServiceClient.getInstance().getCity();
        if (city != null) {
            cityEdit.setText(city);
        }
        updateWeather();
        updateTemperatureRange();

        fakeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!AppUtils.checkLoginAndVip(AppContext.getInstance().getContext(), true)) {
                    fakeSwitch.setOnCheckedChangeListener(null);
                    fakeSwitch.setChecked(!isChecked);
                    fakeSwitch.setOnCheckedChangeListener(this);
                    return;
                }
                NotificationManagerService service = NotificationManagerService.getInstance();
                try {
                    service.setFake(isChecked);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                if (isChecked) {
                    service.showWeatherNotification();
                    fetchWeather();
                    ToastUtil.showToast("开启成功");
                } else {
                    service.cancelWeatherNotification();
                    ToastUtil.showToast("关闭成功");
                }
            }
        });

        findViewById(R.id.notificationfake_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String city = cityEdit.getText().toString().trim();
                if (TextUtils.isEmpty(city)) {
                    ToastUtil.showToast(getString(R.string.notification_fake_city_hint));
                    return;
                }
                try {
                    NotificationManagerService.getInstance().setCity(city);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                ToastUtil.showToast("保存成功");
                fetchWeather();
            }
        });
        instance = this;
    }

    private void fetchWeather() {
        if (GuardServiceClient.getInstance().getCity() == null) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ServerApi.fetchCurrentWeather();
                ServerApi.fetchDailyWeather();
            }
        });
    }

    /** Shows the stored weather and temperature, and refreshes a shown disguise notification. */
    public void updateWeather() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NotificationManagerService service = NotificationManagerService.getInstance();
                try {
                    String weather = service.getWeather();
                    String temperature = service.getTemperature();
                    weatherText.setText(weather == null ? "" : weather + "  " + (temperature == null ? "" : temperature));
                    if (GuardServiceClient.getInstance().isFake()) {
                        service.showWeatherNotification();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Shows the stored "high / low" of the day, and refreshes a shown disguise notification. */
    public void updateTemperatureRange() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String range = GuardServiceClient.getInstance().getHighLow();
                rangeText.setText(range == null ? "" : range);
                if (GuardServiceClient.getInstance().isFake()) {
                    NotificationManagerService.getInstance().showWeatherNotification();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
