/*
 * Sets up and launches the photo picker through static state. fromActivity or fromFragment stores
 * the image loader in SelectConfig, wipes the earlier selection and configuration, and builds a
 * fresh builder that replaces the static instance. The setters write straight into SelectConfig
 * and return the builder for chaining. They must therefore come after the from call, whose reset
 * would undo them, and before openAlbum starts SelectPhotosActivity.
 */
package soldevo;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.selectphotos.SelectPhotosActivity;

import java.lang.ref.WeakReference;

public class PhotoPickerBuilder {
    private static PhotoPickerBuilder instance;

    // 弱引用避免内存泄漏
    private WeakReference<Activity> activityRef;
    /**
     * Only one of the two references is set, depending on which constructor built the builder.
     */
    private WeakReference<Fragment> fragmentRef;

    private PhotoPickerBuilder(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    private PhotoPickerBuilder(Fragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
    }

    private static PhotoPickerBuilder createForActivity(Activity activity) {
        reset();
        instance = new PhotoPickerBuilder(activity);
        return instance;
    }

    private static PhotoPickerBuilder createForFragment(Fragment fragment) {
        reset();
        instance = new PhotoPickerBuilder(fragment);
        return instance;
    }

    /**
     * The loader is stored before the reset, which works because SelectConfig.reset leaves
     * imageLoader alone.
     */
    public static PhotoPickerBuilder fromActivity(Activity activity, ImageLoader imageLoader) {
        if (SelectConfig.imageLoader != imageLoader) {
            SelectConfig.imageLoader = imageLoader;
        }
        return createForActivity(activity);
    }

    public static PhotoPickerBuilder fromFragment(Fragment fragment, ImageLoader imageLoader) {
        if (SelectConfig.imageLoader != imageLoader) {
            SelectConfig.imageLoader = imageLoader;
        }
        return createForFragment(fragment);
    }

    /**
     * 配置方法
     */
    public PhotoPickerBuilder setAuthority(String authority) {
        SelectConfig.authority = authority;
        return this;
    }

    public PhotoPickerBuilder setMaxCount(int maxCount) {
        SelectConfig.selectLimit = maxCount;
        return this;
    }

    /**
     * 打开相册选择
     */


    public void openAlbum(String album) {
        // Prefers the activity. Otherwise it uses the fragment, but only while the fragment is
        // attached to an activity. If both references have been cleared, nothing opens and no
        // error is raised.
        if (activityRef != null && activityRef.get() != null) {
            SelectPhotosActivity.start(activityRef.get(), album);
        } else if (fragmentRef != null && fragmentRef.get() != null
                && fragmentRef.get().getActivity() != null) {
            SelectPhotosActivity.start(fragmentRef.get().getActivity(), album);
        }
    }

    /**
     * Clears the selected photos and resets their flags, then restores the SelectConfig defaults,
     * which empties pickedPhotos and sets authority to null.
     */
    private static void reset() {
        // 清理所有选择相关数据
        SelectionManager.clearSelected();
        SelectConfig.reset();
        instance = null; // 释放单例引用
    }
}
