package com.soldevo.soldevo_privace_z_space.toolkit.privatealbum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import backend.WithBackendStandIn;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.toolkit.appshare.AppShareManager;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.activity.AlbumDetailsActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.activity.AlbumListActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.activity.PreviewActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.selectphotos.SelectPhotosActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.selectphotos.SelectPhotosHelper;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.selectphotos.SelectPhotosPresenter;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.share.ShareCenterActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.video.VideoPlayerActivity;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.share.ShareInsideActivity;
import com.soldevo.virtual.activity.PopShareAppActivity;
import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import soldevo.AppContext;
import soldevo.AlbumDetailsTable;
import soldevo.AlbumListsTable;
import soldevo.GlideImageLoader;
import soldevo.ProtectionClient;
import soldevo.RenameDialog;
import soldevo.LauncherConfig;
import soldevo.PhotoItem;
import soldevo.PrivateAlbumConstants;
import soldevo.SdkConfig;
import soldevo.SelectionManager;
import soldevo.TipToast;
import soldevo.engine.VirtualEngine;

/**
 * The private album: importing photos and videos into an album, the album screens, saving back
 * and sharing to the apps of the space, through the app's own screens and presenter.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest extends WithBackendStandIn {
    private static final String GALLERY = "com.example.gallery";

    private Application app;
    private File phoneDir;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkConfig.setHostPackageName(app.getPackageName());
        LauncherConfig.getInstance().setContext(app);
        AppContext.getInstance().init(app);
        ContextHolder.setContext(app);
        phoneDir = new File(app.getExternalFilesDir(null), "DCIM");
        phoneDir.mkdirs();
        SelectionManager.clearSelected();
    }

    private PhotoItem phoneFile(String name, String mime, String content) throws Exception {
        File file = new File(phoneDir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return new PhotoItem(null, null, null, name, file.getPath(), mime, String.valueOf(name.hashCode()), null);
    }

    /** Waits for the io threads of an Rx chain and runs what they hand to the main thread. */
    private void waitFor(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Creates the album as the album list's "+" does. */
    private void createAlbum(Activity activity, String name) {
        RenameDialog dialog = new RenameDialog(activity);
        dialog.setup(activity.getString(R.string.create_album), 0);
        dialog.setOnConfirmListener(new RenameDialog.OnNameConfirmListener() {
            @Override
            public void onConfirm(int viewId, String value) {
            }
        });
        dialog.nameInput.setText(name);
        dialog.confirmButton.performClick();
    }

    /** A new album takes two photos and a video, as the picker's confirm button imports them. */
    private List<PhotoItem> importThree(String album) throws Exception {
        createAlbum(Robolectric.buildActivity(Activity.class).setup().get(), album);
        SelectionManager.select(phoneFile("a.jpg", "image/jpeg", "first photo"));
        SelectionManager.select(phoneFile("b.png", "image/png", "second photo"));
        SelectionManager.select(phoneFile("c.mp4", "video/mp4", "a video"));
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        new SelectPhotosPresenter().saveAlbum(picker, album);
        waitFor(picker);
        assertTrue(picker.isFinishing());
        return AlbumDetailsTable.queryByName(album);
    }

    /** Opens the album's screen, as a tap on it in the album list does. */
    private AlbumDetailsActivity openAlbum(String album) {
        return Robolectric.buildActivity(AlbumDetailsActivity.class,
                new Intent(app, AlbumDetailsActivity.class).putExtra("albumname", album)).setup().get();
    }

    /** Waits for the tip toast of an Rx chain and gives its text. */
    private String waitForTip() throws InterruptedException {
        for (int i = 0; i < 100 && !(ShadowToast.getLatestToast() instanceof TipToast); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Toast tip = ShadowToast.getLatestToast();
        return tip instanceof TipToast ? ((TextView) tip.getView().findViewById(R.id.tv_tip)).getText().toString() : null;
    }

    private static View findByText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the grid cell of the album screen that shows item. */
    private void tapCell(AlbumDetailsActivity album, PhotoItem item) {
        RecyclerView grid = album.findViewById(R.id.rv_photos);
        shadowOf(Looper.getMainLooper()).idle();
        int position = 1 + AlbumDetailsActivity.photoAdapter.sections.get(0).items.indexOf(item);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts an app into the space whose activity takes ACTION_SEND of images. */
    private void installShareTarget() {
        PackageInfo pi = new PackageInfo();
        pi.packageName = GALLERY;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = GALLERY;
        pi.applicationInfo.sourceDir = pi.applicationInfo.publicSourceDir = "/data/app/" + GALLERY + "/base.apk";
        ActivityInfo share = new ActivityInfo();
        share.packageName = GALLERY;
        share.name = GALLERY + ".ShareActivity";
        share.applicationInfo = pi.applicationInfo;
        shadowOf(app.getPackageManager()).installPackage(pi);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName(GALLERY, share.name), filter);
        assertNotNull(VirtualEngine.get().install(pi.applicationInfo.sourceDir, 0, 1));
        VirtualEngine.get().stop(GALLERY);
    }

    @Test
    public void theAlbumListStartsWithTheDefaultAlbumAndANewAlbumOpensThePicker() {
        List<soldevo.Album> before = AlbumListsTable.queryAll();
        for (int i = 0; before != null && i < before.size(); i++) {
            AlbumListsTable.deleteByName(before.get(i).getAlbumName());
        }
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlbumListActivity list = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        assertEquals("默认相册", AlbumListsTable.queryAll().get(0).getAlbumName());
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.rv_privatealbum)).getAdapter().getItemCount());

        list.findViewById(R.id.btn_create_new_album).performClick();
        RenameDialog create = (RenameDialog) ShadowDialog.getLatestDialog();
        create.nameInput.setText("毕业");
        create.confirmButton.performClick();
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.rv_privatealbum)).getAdapter().getItemCount());
        Intent picker = shadowOf(list).getNextStartedActivity();
        assertEquals(SelectPhotosActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("毕业", picker.getStringExtra("albumname"));
    }

    @Test
    public void importedPhotosAndVideoAreStoredUnderNewNamesAndShownGroupedByDay() throws Exception {
        List<PhotoItem> stored = importThree("旅行");
        assertEquals(3, stored.size());
        for (PhotoItem item : stored) {
            File file = new File(item.getPath_encry());
            assertTrue(file.getPath().startsWith(PrivateAlbumConstants.INTERNAL_ALBUM_DIR));
            // the album's resume clean-up deletes plain .jpg/.png/.mp4 files in that folder
            assertFalse(file.getName().endsWith(".jpg") || file.getName().endsWith(".png") || file.getName().endsWith(".mp4"));
            assertArrayEquals(Files.readAllBytes(new File(item.getPath_true()).toPath()), Files.readAllBytes(file.toPath()));
        }

        openAlbum("旅行");
        // one section for the day of the import, then its three items
        assertEquals(1, AlbumDetailsActivity.photoAdapter.sections.size());
        assertEquals(stored.get(0).getImportDate().substring(0, 10), AlbumDetailsActivity.photoAdapter.sections.get(0).getName());
        assertEquals(4, AlbumDetailsActivity.photoAdapter.getItemCount());
    }

    @Test
    public void inEditModeOneItemIsSavedBackToThePhoneAndAnotherDeleted() throws Exception {
        importThree("朋友");
        AlbumDetailsActivity album = openAlbum("朋友");
        List<PhotoItem> shown = AlbumDetailsActivity.photoAdapter.sections.get(0).items;
        PhotoItem saved = shown.get(0);
        PhotoItem deleted = shown.get(1);

        album.findViewById(R.id.bianji).performClick();
        tapCell(album, saved);
        File original = new File(saved.getPath_true());
        byte[] bytes = Files.readAllBytes(original.toPath());
        assertTrue(original.delete());
        album.findViewById(R.id.save_album_photo).performClick();
        assertEquals("已保存至\n系统相册", waitForTip());
        assertArrayEquals(bytes, Files.readAllBytes(original.toPath()));
        assertEquals(3, AlbumDetailsTable.queryByName("朋友").size());

        album.findViewById(R.id.bianji).performClick();
        tapCell(album, deleted);
        album.findViewById(R.id.delete_album_photo).performClick();
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals(2, AlbumDetailsTable.queryByName("朋友").size());
        assertFalse(new File(deleted.getPath_encry()).exists());
    }

    @Test
    public void inEditModeTheTitlesSelectAllSelectsEveryItem() throws Exception {
        importThree("家人");
        AlbumDetailsActivity album = openAlbum("家人");
        album.findViewById(R.id.bianji).performClick();
        album.findViewById(R.id.rl_selectall).performClick();
        assertEquals(3, SelectionManager.getEditSelectedCount());
    }

    @Test
    public void photosAndVideosAreNotSharedTogether() throws Exception {
        importThree("工作");
        AlbumDetailsActivity album = openAlbum("工作");
        album.findViewById(R.id.bianji).performClick();
        for (PhotoItem item : new java.util.ArrayList<>(AlbumDetailsActivity.photoAdapter.photos)) {
            tapCell(album, item);
        }
        album.findViewById(R.id.share_album_photo).performClick();
        assertEquals("图片与视频不能同时分享", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void thePreviewPagesThroughTheAlbumAndAVideoPageOpensThePlayer() throws Exception {
        importThree("风景");
        // newest first, as the album grid shows them: the video imported last is page 0
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, new Intent(app, PreviewActivity.class)
                .putExtra("album_name", "风景").putExtra("position", 1)).setup().get();
        ViewPager pager = preview.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, preview.findViewById(R.id.iv_video).getVisibility());

        pager.setCurrentItem(0);
        View play = preview.findViewById(R.id.iv_video);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        Intent started = shadowOf(preview).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("videoUrl").startsWith(PrivateAlbumConstants.INTERNAL_ALBUM_DIR));
    }

    @Test
    public void thePlayerSavesTheVideoBackToThePhone() throws Exception {
        PhotoItem video = null;
        for (PhotoItem item : importThree("宠物")) {
            if (item.getPicName_true().endsWith(".mp4")) {
                video = item;
            }
        }
        File original = new File(video.getPath_true());
        assertTrue(original.delete());
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                new Intent(app, VideoPlayerActivity.class).putExtra("videoUrl", video.getPath_encry())).setup().get();
        findByText(player.findViewById(R.id.nice_video_player), "保存").performClick();
        // the copy runs off the main thread and the tip is shown on it
        assertEquals("已保存至\n系统相册", waitForTip());
        assertEquals("a video", new String(Files.readAllBytes(original.toPath()), "UTF-8"));
    }

    @Test
    public void deletingTheLastItemInThePlayerLeavesAnEmptyAlbumThatTheListShows() throws Exception {
        createAlbum(Robolectric.buildActivity(Activity.class).setup().get(), "短片");
        SelectionManager.select(phoneFile("e.mp4", "video/mp4", "the only video"));
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        new SelectPhotosPresenter().saveAlbum(picker, "短片");
        waitFor(picker);
        ActivityController<AlbumListActivity> list = Robolectric.buildActivity(AlbumListActivity.class).setup().pause();
        ActivityController<AlbumDetailsActivity> album = Robolectric.buildActivity(AlbumDetailsActivity.class,
                new Intent(app, AlbumDetailsActivity.class).putExtra("albumname", "短片")).setup();
        tapCell(album.get(), AlbumDetailsActivity.photoAdapter.sections.get(0).items.get(0));
        Intent toPreview = shadowOf(album.get()).getNextStartedActivity();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, toPreview).setup().get();
        preview.findViewById(R.id.iv_video).performClick();
        Intent toPlayer = shadowOf(preview).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, toPlayer).setup().get();
        findByText(player.findViewById(R.id.nice_video_player), "删除").performClick();
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(player.isFinishing());

        // each screen hands its result back to the one that opened it, which comes to the front again
        shadowOf(preview).receiveResult(toPlayer, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        assertTrue(preview.isFinishing());
        album.pause();
        shadowOf(album.get()).receiveResult(toPreview, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        album.resume();
        assertEquals(View.VISIBLE, album.get().findViewById(R.id.empty_view).getVisibility());
        list.resume();
        RecyclerView albums = list.get().findViewById(R.id.rv_privatealbum);
        albums.measure(0, 0);
        albums.layout(0, 0, 1000, 2000);
        View row = (View) findByText(albums, "短片").getParent();
        assertEquals("0张照片  0个视频", ((TextView) row.findViewById(R.id.tv_privatealbum_count)).getText().toString());
    }

    @Test
    public void anAlbumNameThatIsTakenIsRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        createAlbum(activity, "家人");
        createAlbum(activity, "家人");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.repeat_album_name), ShadowToast.getTextOfLatestToast());
        int named = 0;
        for (soldevo.Album album : AlbumListsTable.queryAll()) {
            named += "家人".equals(album.getAlbumName()) ? 1 : 0;
        }
        assertEquals(1, named);
    }

    @Test
    public void renamingAnAlbumTakesItsItemsAlong() throws Exception {
        importThree("旧名");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RenameDialog rename = new RenameDialog(activity);
        rename.setupWithKey(activity.getString(R.string.modify_album_name), 1, "旧名");
        rename.setOnConfirmListener(new RenameDialog.OnNameConfirmListener() {
            @Override
            public void onConfirm(int viewId, String value) {
            }
        });
        rename.nameInput.setText("新名");
        rename.confirmButton.performClick();
        assertEquals(null, AlbumListsTable.findByName("旧名"));
        assertNotNull(AlbumListsTable.findByName("新名"));
        assertEquals(null, AlbumDetailsTable.queryByName("旧名"));
        assertEquals(3, AlbumDetailsTable.queryByName("新名").size());
    }

    @Test
    public void confirmingThePickerWithNothingChosenGivesItsTip() {
        Activity albums = Robolectric.buildActivity(Activity.class).setup().get();
        SelectPhotosHelper.openPicker(albums, GlideImageLoader.getInstance()).setMaxCount(9).openAlbum("旅行");
        Intent open = shadowOf(albums).getNextStartedActivity();
        assertEquals("旅行", open.getStringExtra("albumname"));
        SelectPhotosActivity picker = Robolectric.buildActivity(SelectPhotosActivity.class, open).setup().get();
        picker.findViewById(R.id.tv_complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void theShareSwitchTurnsTheShareComponentsOnAndOff() {
        installShareTarget();
        ComponentName center = new ComponentName(app, ShareCenterActivity.class);
        ProtectionClient.getInstance().setShareIconShown(true);
        AppShareManager.getInstance().refreshShareIcons();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(center));
        ProtectionClient.getInstance().setShareIconShown(false);
        AppShareManager.getInstance().refreshShareIcons();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(center));
    }

    @Test
    public void aPhotoIsSharedToTheAppInTheSpace() throws Exception {
        installShareTarget();
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(phoneFile("a.jpg", "image/jpeg", "x").getPath_true())))
                .setClassName(app, ShareInsideActivity.class.getName());
        ShareInsideActivity share = Robolectric.buildActivity(ShareInsideActivity.class, send).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));

        ViewPager pager = share.findViewById(R.id.vp_share_center);
        GridView page = (GridView) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals(1, page.getAdapter().getCount());
        page.getAdapter().getView(0, null, page).findViewById(R.id.id_iv_icon).performClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(GALLERY, GALLERY + ".ShareActivity"), started.getComponent());
        assertTrue(VirtualEngine.get().isRunning(GALLERY));
        assertTrue(share.isFinishing());
    }

    @Test
    public void aShareFromAnotherAppIsReceivedByTheAppInTheSpace() throws Exception {
        installShareTarget();
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(phoneFile("d.jpg", "image/jpeg", "y").getPath_true())))
                .setClassName(app, ShareCenterActivity.class.getName());
        ShareCenterActivity center = Robolectric.buildActivity(ShareCenterActivity.class, send).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));

        ViewPager pager = center.findViewById(R.id.vp_share_center);
        GridView page = (GridView) pager.getAdapter().instantiateItem(pager, 0);
        page.getAdapter().getView(0, null, page).findViewById(R.id.id_iv_icon).performClick();
        assertEquals(new ComponentName(GALLERY, GALLERY + ".ShareActivity"), shadowOf(app).getNextStartedActivity().getComponent());
        assertTrue(VirtualEngine.get().isRunning(GALLERY));
    }

    @Test
    public void theShareChooserOpensThePhonesAppOrTheOneInTheSpace() {
        installShareTarget();
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/*").setClassName(GALLERY, GALLERY + ".ShareActivity");
        Intent open = new Intent(app, PopShareAppActivity.class).putExtra("trueIntent", share).putExtra("type", 2);

        PopShareAppActivity phone = Robolectric.buildActivity(PopShareAppActivity.class, open).setup().get();
        assertEquals("微信好友", ((TextView) phone.findViewById(R.id.tv_system_app)).getText().toString());
        phone.findViewById(R.id.system_app).performClick();
        assertEquals(share.getComponent(), shadowOf(phone).getNextStartedActivity().getComponent());
        assertFalse(VirtualEngine.get().isRunning(GALLERY));
        assertTrue(phone.isFinishing());

        PopShareAppActivity clone = Robolectric.buildActivity(PopShareAppActivity.class, open).setup().get();
        clone.findViewById(R.id.z_avatar_app).performClick();
        assertTrue(VirtualEngine.get().isRunning(GALLERY));
        assertTrue(clone.isFinishing());
    }

    @Test
    public void withNoAppInTheSpaceForTheTypeTheShareEndsWithItsToast() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/*")
                .setClassName(app, ShareInsideActivity.class.getName());
        ShareInsideActivity share = Robolectric.buildActivity(ShareInsideActivity.class, send).setup().get();
        assertEquals("Z分身中没有符合分享该类型内容的应用", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }
}
