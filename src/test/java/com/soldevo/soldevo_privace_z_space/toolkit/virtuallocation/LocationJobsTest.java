package com.soldevo.soldevo_privace_z_space.toolkit.virtuallocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.WithBackendStandIn;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.startup.MainActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.virtuallocation.activity.CollectActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.virtuallocation.activity.MockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;

import soldevo.AppContext;
import soldevo.AppInfo2;
import soldevo.ClientPackageManager;
import soldevo.UserManager;
import soldevo.VipInfo;

/**
 * The virtual location: a place saved from the place screen, chosen in the favourites and
 * handed back to the place screen; a choice is needed and a saved place can be deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest extends WithBackendStandIn {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static MockActivity savePlace(Intent intent, String name, String address, String city, String lat, String lng) {
        MockActivity mock = Robolectric.buildActivity(MockActivity.class, intent).setup().get();
        type(mock, R.id.mock_name, name);
        type(mock, R.id.mock_address, address);
        type(mock, R.id.mock_city, city);
        type(mock, R.id.mock_latitude, lat);
        type(mock, R.id.mock_longitude, lng);
        mock.findViewById(R.id.mock_collect).performClick();
        return mock;
    }

    private static View row(CollectActivity collect, int position, int id) {
        RecyclerView list = collect.findViewById(R.id.recyclerview);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void aSavedPlaceChosenInTheFavouritesComesBackToThePlaceScreen() throws Exception {
        // the place screen opens from the location row of a clone's sheet on the home grid (VIP only)
        VipInfo vip = new VipInfo();
        vip.setLevel(VipInfo.VipLevel.VIP_LEVEL_YEAR);
        vip.setStartDate(new Date(System.currentTimeMillis() + 86400000L));
        UserManager.getInstance().saveUserInfo(vip);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.map";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = File.createTempFile("app", ".apk").getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        assertTrue(AppContext.get().installPackage(info.applicationInfo.publicSourceDir, 36, 1).success);
        AppInfo2 app = new AppInfo2();
        app.setPackageName(info.packageName);
        app.setAppName("地图");
        app.setBytes(new byte[]{1, 2, 3});
        ClientPackageManager.getInstance().add(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = main.findViewById(R.id.rv_content);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_cloneAppIcon).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_xndw).performClick();
        Intent toMock = shadowOf(main).getNextStartedActivity();
        assertEquals(MockActivity.class.getName(), toMock.getComponent().getClassName());

        savePlace(new Intent(), "公司", "上海市浦东新区世纪大道100号", "上海", "31.2304", "121.4737");
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        MockActivity mock = savePlace(toMock, "家", "北京市朝阳区建国路1号", "北京", "39.9042", "116.4074");

        mock.findViewById(R.id.text_next).performClick();
        ShadowActivity.IntentForResult request = shadowOf(mock).getNextStartedActivityForResult();
        assertEquals(CollectActivity.class.getName(), request.intent.getComponent().getClassName());

        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class, request.intent).setup().get();
        assertEquals(2, ((RecyclerView) collect.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        row(collect, 0, R.id.location_content).performClick();
        collect.findViewById(R.id.text_next).performClick();
        assertEquals(1, shadowOf(collect).getResultCode());
        assertTrue(collect.isFinishing());

        shadowOf(mock).receiveResult(request.intent, 1, shadowOf(collect).getResultIntent());
        assertEquals("上海市浦东新区世纪大道100号", text(mock, R.id.mock_address));
        assertEquals("公司", text(mock, R.id.mock_name));
        assertEquals("上海", text(mock, R.id.mock_city));
        assertEquals("31.2304", text(mock, R.id.mock_latitude));
        assertEquals("121.4737", text(mock, R.id.mock_longitude));

        mock.findViewById(R.id.mock_confirm).performClick();
        assertEquals("上海市浦东新区世纪大道100号", text(mock, R.id.mock_current));
    }

    @Test
    public void aPlaceMustBeChosenAndADeletedPlaceLeavesTheList() {
        savePlace(new Intent(), "公司", "上海市浦东新区世纪大道100号", "上海", "31.2304", "121.4737");
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class, new Intent()).setup().get();
        collect.findViewById(R.id.text_next).performClick();
        assertEquals("请选中其中一个地址", ShadowToast.getTextOfLatestToast());
        assertFalse(collect.isFinishing());

        row(collect, 0, R.id.location_delete).performClick();
        assertEquals(0, ((RecyclerView) collect.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, collect.findViewById(R.id.empty_view).getVisibility());
        assertEquals(0, Robolectric.buildActivity(CollectActivity.class, new Intent()).setup().get()
                .<RecyclerView>findViewById(R.id.recyclerview).getAdapter().getItemCount());

        collect.onBackPressed();
        assertEquals(2, shadowOf(collect).getResultCode());
    }
}
