package soldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import backend.WithBackendStandIn;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.utils.FileStorage;
import com.soldevo.soldevo_privace_z_space.receiver.TimeChangeReceiver;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * The popup round on the screen in front, the shared dialogs' button rules (BaseClickListener's one-second window,
 * closing and opting out) and colours, a carousel page that outlives its screen, and the bitmap save.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilJobsTest extends WithBackendStandIn {
    private Activity activity;
    private final int[] clicks = new int[3]; // positive, negative, cancel callback

    private final BaseDialog.OnButtonClickListener listener = new BaseDialog.OnButtonClickListener() {
        @Override
        public void onPositiveClick(View v) {
            clicks[0]++;
        }

        @Override
        public void onNegativeClick(View v) {
            clicks[1]++;
        }
    };
    private final BaseDialog.OnCancelCallback cancel = new BaseDialog.OnCancelCallback() {
        @Override
        public void onCancel() {
            clicks[2]++;
        }
    };

    @Before
    public void setUp() {
        SdkConfig.setHostPackageName(RuntimeEnvironment.getApplication().getPackageName());
        LauncherConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A screen of the app is in front (what BaseActivity2 and the lifecycle callbacks record). */
    private void putAScreenOfTheAppInFront() {
        ContextHolder.setContext(activity);
        ContextHolder.setActivity(activity);
        Analytics.get().putString("countactivity", "currentActivity", activity.getPackageName() + ".startup.MainActivity");
    }

    /** A text notice (type 1) with the given id. */
    private static NotifyInfo notice(int id, String text) {
        NotifyInfo notice = new NotifyInfo();
        notice.setNotifyId(id);
        notice.setType(1);
        notice.setText(text);
        return notice;
    }

    private static Dialog idleAndLatestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void popupRoundShowsTheDueNoticeOnceThenTheProOfferOnceADay() {
        putAScreenOfTheAppInFront();
        NotifyInfo notice = notice(7, "新功能上线");
        notice.setTitle("公告");
        CacheManager.getInstance().getCache(CacheManager.CacheType.NOTIFY).setData(Collections.singletonList(notice));

        TimeChangeReceiver.tryShowPopup(activity);
        Dialog first = idleAndLatestDialog();
        assertTrue(first instanceof PlainTextDialog);
        assertEquals("新功能上线", ((TextView) first.findViewById(R.id.text_notify_content)).getText().toString());
        assertFalse(PrefsHelper.getStringValue(activity, PrefKeys.PopKeys.popListKey, PrefKeys.PopKeys.popValueKey, "").contains("7,"));

        // closing it brings the next popup of the round: the PRO version offer (PRO is not installed)
        first.findViewById(R.id.text_notify_known).performClick();
        Dialog second = idleAndLatestDialog();
        assertTrue(second instanceof NewVersionNewDialog);
        second.findViewById(R.id.new_image_notify_new_cancel).performClick();
        assertFalse(idleAndLatestDialog().isShowing());

        // later the same day nothing is due any more
        TimeChangeReceiver.tryShowPopup(activity);
        assertEquals(second, idleAndLatestDialog());
        assertFalse(second.isShowing());
    }

    @Test
    public void aPoppedNoticeLeavesThePopListWithTheOtherNoticesIdsIntact() {
        putAScreenOfTheAppInFront();
        CacheManager.getInstance().getCache(CacheManager.CacheType.NOTIFY).setData(Arrays.asList(notice(1, "第一条公告"), notice(21, "第二十一条公告")));
        assertEquals("1,21,", PrefsHelper.getStringValue(activity, PrefKeys.PopKeys.popListKey, PrefKeys.PopKeys.popValueKey, ""));

        TimeChangeReceiver.tryShowPopup(activity);
        Dialog first = idleAndLatestDialog();
        assertEquals("第一条公告", ((TextView) first.findViewById(R.id.text_notify_content)).getText().toString());
        // notice 21 has not popped yet and stays in the stored list
        assertEquals("21,", PrefsHelper.getStringValue(activity, PrefKeys.PopKeys.popListKey, PrefKeys.PopKeys.popValueKey, ""));

        // closing the round: notice 21, then the PRO version offer
        first.findViewById(R.id.text_notify_known).performClick();
        idleAndLatestDialog().findViewById(R.id.text_notify_known).performClick();
        idleAndLatestDialog().findViewById(R.id.new_image_notify_new_cancel).performClick();
        assertFalse(idleAndLatestDialog().isShowing());
    }

    @Test
    public void newVersionConfirmCountsOncePerSecondAndClosesTheDialog() throws Exception {
        NewVersionDialog dialog = new NewVersionDialog(activity, cancel, listener);
        dialog.show();
        View confirm = dialog.findViewById(R.id.text_notify_new_confirm);

        confirm.performClick();
        confirm.performClick(); // inside the one-second window: dropped
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks[0]);
        assertEquals(1, clicks[2]);
        assertFalse(dialog.isShowing());

        Thread.sleep(1100);
        confirm.performClick();
        assertEquals(2, clicks[0]);
    }

    @Test
    public void proPromptConfirmKeepsItOpenAndCloseWithNoNotifyIsStored() {
        NewVersionNewDialog dialog = new NewVersionNewDialog(activity, cancel, listener);
        dialog.show();

        dialog.findViewById(R.id.text_notify_new_confirm_new).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks[0]);
        assertTrue(dialog.isShowing());
        assertEquals(1, AppFlagManager.get().getPopupFlag());

        // a fresh dialog: its own listener has not taken a click within the last second
        NewVersionNewDialog again = new NewVersionNewDialog(activity, cancel, listener);
        again.show();
        ((CheckBox) again.findViewById(R.id.no_notify)).setChecked(true);
        again.findViewById(R.id.new_image_notify_new_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks[1]);
        assertEquals(1, clicks[2]);
        assertFalse(again.isShowing());
        // "no notify" turns the popups off
        assertEquals(0, AppFlagManager.get().getPopupFlag());
    }

    @Test
    public void aColorDialogShowsTitleAndContentColorsGivenAsStrings() {
        ColorDialog dialog = new ColorDialog(activity).setTitleColor("#FF0000").setContentColor("#00FF00");
        dialog.show();
        assertEquals(Color.RED, ((TextView) dialog.findViewById(R.id.tvTitle)).getCurrentTextColor());
        assertEquals(Color.GREEN, ((TextView) dialog.findViewById(R.id.tvContent)).getCurrentTextColor());
    }

    @Test
    public void aCarouselPageKeepsItsImageWhenItsScreenIsRecreated() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LoopImageFragment(R.mipmap.loading_success), "page").commitNow();
        screen.recreate();
        ImageView image = screen.get().getSupportFragmentManager().findFragmentByTag("page").getView().findViewById(R.id.loop_image);
        assertEquals(R.mipmap.loading_success, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aBitmapIsSavedInTheOtherFolderAndNothingIsSavedWithoutStorage() {
        Bitmap bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertEquals(FileStorage.getOtherDir(), FileStorage.saveBitmap(bitmap, "IMG_1").getParentFile());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(FileStorage.saveBitmap(bitmap, "IMG_2"));
    }
}
