/*
 * Reusable title bar that inflates a header with a back button, title, right-side text, icon
 * actions, a red dot badge, and select-all and deselect controls for album edit mode. One
 * throttled click listener serves every control. It routes by view id to the host's
 * TitleClickListener, to finishing the host Activity, or to the selection methods. The
 * setTitleConfig methods decide which controls show, and refreshRedBadge reads the notify cache
 * and a saved preference. The selection controls use AlbumPhotoAdapter's static edit state,
 * SelectionManager's shared selection and AlbumDetailsActivity's static adapter.
 */
package com.soldevo.soldevo_privace_z_space.common.tools;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.toolkit.privatealbum.activity.AlbumDetailsActivity;

import java.util.List;

import soldevo.CacheManager;
import soldevo.InputHelper;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;
import soldevo.BaseClickListener;
import soldevo.AlbumPhotoAdapter;
import soldevo.PhotoItem;
import soldevo.SelectionManager;

public class TitleView extends FrameLayout {

    //header
    private ImageView backButton = null;// Back button
    private TextView titleText = null; // Title text
    private TextView nextText = null; // Right-side text action
    private ImageView nextImage = null; // More action image
    private ImageView redBadge = null; // Red dot badge
    private ImageView clearImage = null; // Clear action image
    /**
     * Static, so each new TitleView overwrites these two fields, and the selection methods of any
     * instance act on the most recently inflated layouts.
     */
    public static RelativeLayout selectAllLayout = null; // Select-all button
    public static RelativeLayout selectNoneLayout = null; // Deselect button
    /**
     * Host callback: the back button goes to onLeftClick, and the text, more, clear and edit
     * actions all go to onRightClick.
     */
    private TitleClickListener clickListener;
    private boolean finishOnBack = false; // Whether the back button finishes the activity
    private boolean webViewMode = false;// When true, the back button never finishes the activity (WebView pages)

    private Context context;
    private ImageView editNextImage;

    public interface TitleClickListener {
        void onLeftClick(View view);

        void onRightClick(View view);
    }


    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Loading layout files
        LayoutInflater.from(context).inflate(R.layout.customize_title, this);
        this.context = context;
        BaseClickListener listener = new BaseClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks that the throttled listener rejects are dropped before any routing.
                if (!onClick(v, -1)) {
                    return;
                }
                if (v.getId() == R.id.image_back) {
                    // A hidden back button ignores clicks; only INVISIBLE is tested, which is the
                    // only hidden state setBackVisibility and setTitleConfig use.
                    if (backButton.getVisibility() == View.INVISIBLE) {
                        return;
                    }
                    if (clickListener != null) {
                        clickListener.onLeftClick(v);
                    }
                    // The host's onLeftClick has already run. In WebView mode the back button only
                    // notifies the host and never closes the activity, even when finishOnBack is
                    // set.
                    if (webViewMode) {
                        return;
                    }
                    // getContext must be an Activity here; finishOnBack comes from setTitleConfig.
                    if (finishOnBack) {
                        ((Activity) getContext()).finish();
                    }
                } else if (v.getId() == R.id.text_next) {
                    if (v.getVisibility() != INVISIBLE && clickListener != null) {
                        clickListener.onRightClick(v);
                    }
                } else if (v.getId() == R.id.image_next) {
                    if (v.getVisibility() != INVISIBLE && clickListener != null) {
                        // Mark the red dot notice as seen
                        PrefsHelper.putValue(context, PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.noticeRedPointKey, true);
                        // The seen flag is written before the host is notified; the badge itself
                        // changes only on the next refreshRedBadge call.
                        clickListener.onRightClick(v);
                    }
                } else if (v.getId() == R.id.image_clear) {
                    if (v.getVisibility() != INVISIBLE && clickListener != null) {
                        clickListener.onRightClick(v);
                    }
                } else if (v.getId() == R.id.edit_next) {
                    if (clickListener != null) {
                        clickListener.onRightClick(v);
                    }
                    // In edit mode the edit icon gives way to the deselect control once the host
                    // has reacted to the click.
                    if (AlbumPhotoAdapter.editMode) {
                        editNextImage.setVisibility(View.GONE);
                        selectNoneLayout.setVisibility(View.VISIBLE);
                    }
                } else if (v.getId() == R.id.rl_selectall) {
                    selectAll();
                } else if (v.getId() == R.id.rl_selectnull) {
                    resetSelection();
                }
            }
        };

        // Initialize all components
        titleText = (TextView) findViewById(R.id.text_title);
        backButton = (ImageView) findViewById(R.id.image_back);
        nextText = (TextView) findViewById(R.id.text_next);
        nextImage = (ImageView) findViewById(R.id.image_next);
        redBadge = (ImageView) findViewById(R.id.redbadge_main);
        nextImage = (ImageView) findViewById(R.id.image_next);
        clearImage = (ImageView) findViewById(R.id.image_clear);
        editNextImage = (ImageView) findViewById(R.id.edit_next);
        selectAllLayout = (RelativeLayout) findViewById(R.id.rl_selectall);
        selectNoneLayout = (RelativeLayout) findViewById(R.id.rl_selectnull);

        // Set the initial value
        titleText.setText("");

        InputHelper.bindBackButton(backButton);
        backButton.setClickable(true);
        backButton.setOnClickListener(listener);
        backButton.setVisibility(View.VISIBLE);
        // The right-side text, more icon, badge and clear icon start INVISIBLE, keeping their
        // layout space, until setTitleConfig or a setter shows them.
        nextText.setClickable(true);
        nextText.setOnClickListener(listener);
        nextText.setVisibility(View.INVISIBLE);
        nextText.setText("");
        nextImage.setClickable(true);
        nextImage.setOnClickListener(listener);
        nextImage.setVisibility(View.INVISIBLE);
        redBadge.setVisibility(View.INVISIBLE);
        clearImage.setClickable(true);
        clearImage.setOnClickListener(listener);
        clearImage.setVisibility(View.INVISIBLE);

        // The edit icon and selection controls keep their layout visibility until showEditNext,
        // setTitleConfig or the selection methods change it.
        editNextImage.setClickable(true);
        editNextImage.setOnClickListener(listener);

        selectAllLayout.setClickable(true);
        selectAllLayout.setOnClickListener(listener);
        selectNoneLayout.setClickable(true);
        selectNoneLayout.setOnClickListener(listener);
    }

    public void setOnTitleClickListener(TitleClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Entry state for edit mode: only the edit icon shows, and a later edit_next click swaps it
     * for the deselect control.
     */
    public void showEditNext() {
        editNextImage.setVisibility(View.VISIBLE);
        selectNoneLayout.setVisibility(View.GONE);
        selectAllLayout.setVisibility(View.GONE);
    }

    public void resetSelection() {
        // Acts only in edit mode. It clears the shared selection, shows select-all again and
        // leaves edit mode. It then redraws the album grid through AlbumDetailsActivity's static
        // adapter, which must already exist.
        if (AlbumPhotoAdapter.editMode) {
            SelectionManager.clearEditSelected();
            selectAllLayout.setVisibility(VISIBLE);
            selectNoneLayout.setVisibility(View.INVISIBLE);
            AlbumPhotoAdapter.exitEditMode();
            AlbumDetailsActivity.photoAdapter.notifyDataSetChanged();
        }
    }

    public void selectAll() {
        // Acts only in edit mode, selecting every photo of the album, swapping select-all for the
        // deselect control and redrawing the album grid through the same static adapter.
        if (AlbumPhotoAdapter.editMode) {
            selectAllLayout.setVisibility(View.INVISIBLE);
            selectNoneLayout.setVisibility(VISIBLE);
            SelectionManager.clearEditSelected();
            for (PhotoItem photo : AlbumDetailsActivity.photoAdapter.photos) {
                SelectionManager.selectForEdit(photo);
            }
            AlbumDetailsActivity.photoAdapter.notifyDataSetChanged();
        }
    }

    // Set the title text
    public void setTitleText(String title) {
        titleText.setText(title);
    }

    // Set the visibility of the right-side text
    public void setNextVisibility(boolean visible) {
        nextText.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    // Set the right-side text
    public void setNextText(String text) {
        nextText.setText(text);
    }

    // Set the visibility of the back button
    public void setBackVisibility(boolean visible) {
        backButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }


    /**
     * Configures the title, right-side text, back button and listener
     */
    public void setTitleConfig(String titleText, String nextText, boolean next, TitleClickListener listener) {
        this.titleText.setText(titleText);
        // The edit label shows the edit icon instead of the text
        if (nextText != null && !TextUtils.equals(nextText, "")) {
            if (TextUtils.equals(nextText, getContext().getString(R.string.edit))) {
                editNextImage.setVisibility(View.VISIBLE);
            } else {
                this.nextText.setVisibility(VISIBLE);
                this.nextText.setText(nextText);
            }
        } else {
            this.nextText.setVisibility(INVISIBLE);
        }
        // One flag drives both the back button's visibility and whether it finishes the activity;
        // for example, false hides the button and keeps the activity open.
        this.finishOnBack = next;
        this.backButton.setVisibility(next ? VISIBLE : INVISIBLE);
        this.clickListener = listener;
    }

    /**
     * Configures the title together with the icon actions
     */
    public void setTitleConfigWithIcons(String title, boolean withIcon, boolean finishOnBack, TitleClickListener listener) {
        // Passing null hides the right-side text, so this layout shows icons only; the more and
        // clear icons always share one visibility.
        setTitleConfig(title, null, finishOnBack, listener);
        nextImage.setVisibility(withIcon ? VISIBLE : INVISIBLE);
        clearImage.setVisibility(withIcon ? VISIBLE : INVISIBLE);
    }

    /**
     * Refreshes the red dot badge
     */
    public void refreshRedBadge() {
        // Refreshes only while the more icon is shown; otherwise the badge keeps its last state.
        // For example, three cached notify items and no seen flag show the badge. After the more
        // icon is tapped, the flag is true and the next call hides it.
        if (nextImage.getVisibility() == View.VISIBLE) {
            // Cached notify items
            List notifies = CacheManager.getInstance().getCache(CacheManager.CacheType.NOTIFY).fetchItems();
            // Whether the notice was already seen
            boolean hasNoticed = PrefsHelper.getBooleanValue(context, PrefKeys.ValidateKeys.validateInfoKey, PrefKeys.ValidateKeys.noticeRedPointKey, false);
            if (notifies != null && notifies.size() > 0 && !hasNoticed) {
                redBadge.setVisibility(View.VISIBLE);
            } else {
                redBadge.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setFlagWebView(boolean flag) {
        // Must be set before clicks arrive; when true, it overrides finishOnBack for the back
        // button.
        this.webViewMode = flag;
    }
}
