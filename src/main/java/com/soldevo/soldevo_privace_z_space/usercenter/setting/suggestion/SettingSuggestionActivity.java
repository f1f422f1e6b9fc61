/*
 * Feedback form with a suggestion text, an optional contact and pictures chosen in an embedded
 * GalleryFragment, counted out of 3. Typing updates a character counter and dims or restores the
 * submit button; onResume refreshes the picture counter and the dimming. Submitting needs at least
 * 10 characters. submitSuggestion then shows a loading dialog, encodes the chosen pictures and
 * sends everything through PluginInstaller on the service handler. Back on the ContextHolder
 * handler it dismisses the dialog, shows a result toast and finishes on success. The title's right
 * action opens MyFeedBackActivity.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.setting.suggestion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.soldevo.virtual.server.xphone.floatbutton.ContextHolder;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.FileStorage;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import soldevo.BaseActivity2;
import soldevo.LauncherConfig;
import soldevo.LoadingDialog2;
import soldevo.MainHandler;
import soldevo.ErrorToastHandler;
import soldevo.ServerApi;
import soldevo.BaseClickListener;
import soldevo.ToastAction;

public class SettingSuggestionActivity extends BaseActivity2 {
    private EditText suggestionEdit;
    private EditText contactEdit;
    private Button submitButton;
    /**
     * Static so the static updatePicCounter can reach them; they point at the view and fragment of
     * the most recently created instance.
     */
    private static TextView picCounterText;
    private static GalleryFragment galleryFragment;

    @Override
    protected void onDestroy() {
        if (picCounterText == findViewById(R.id.pic_setting_suggestion_counter)) {
            picCounterText = null;
            galleryFragment = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The picture counter can only be read once a fragment has been created.
        if (galleryFragment != null) {
            // 回来之后更新
            updatePicCounter();
        }

        // Called for its side effect: an empty suggestion dims the submit button again, since
        // resuming does not fire the text watcher.
        isSuggestionValid();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarMode(this, false);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_setting_suggestion);

        final TitleView title = (TitleView) findViewById(R.id.title_setting_suggestion);
        title.setTitleConfig(getString(R.string.setting_suggestion_title), "我的反馈", true, new TitleView.TitleClickListener() {
            @Override
            public void onLeftClick(View view) {

            }

            @Override
            public void onRightClick(final View view) {
                startActivity(new Intent(view.getContext(), MyFeedBackActivity.class));
            }
        });

        suggestionEdit = (EditText) findViewById(R.id.edit_setting_suggestion);
        suggestionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                // Any text at all restores full opacity, but submitting needs 10 characters; e.g.
                // 5 characters show an opaque button, and tapping it gives the not-valid toast.
                if (!content.isEmpty()) {
                    submitButton.getBackground().setAlpha(255);
                } else {
                    submitButton.getBackground().setAlpha(127);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTextCounter();
            }
        });

        picCounterText = (TextView) findViewById(R.id.pic_setting_suggestion_counter);

        galleryFragment = new GalleryFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame_gallery, galleryFragment);
        transaction.commit();

        contactEdit = (EditText) findViewById(R.id.edit_setting_suggestion_contact);
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(contactEdit, 0);

        submitButton = (Button) findViewById(R.id.text_setting_suggestion_submit);
        submitButton.setClickable(true);
        submitButton.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v) {
                // The inherited BaseClickListener check; when it returns false the tap is
                // dropped.
                if (!onClick(v, 1)) return;

                if (!isSuggestionValid()) {
                    Toast.makeText(v.getContext(), getString(R.string.setting_suggestion_toast_suggestion_notvalid), Toast.LENGTH_SHORT).show();
                    return;
                }
                submitSuggestion();
            }
        });

        updateTextCounter();
    }

    private boolean isSuggestionValid() {
        String content = suggestionEdit.getText().toString();
        // Dims the button for empty text as a side effect; non-empty text leaves the alpha as the
        // text watcher set it.
        if (TextUtils.isEmpty(content)) submitButton.getBackground().setAlpha(127);
        // Valid means non-empty and at least 10 characters: 9 fails, 10 passes.
        return !TextUtils.isEmpty(content) && content.length() >= 10;
    }

    private void updateTextCounter() {
        String content = suggestionEdit.getText().toString();
        int len = TextUtils.isEmpty(content) ? 0 : content.length();
        TextView text = (TextView) findViewById(R.id.text_setting_suggestion_counter);
        // Shows the current length followed by a fixed suffix string, e.g. 23 characters show "23"
        // and then that suffix.
        text.setText(Integer.toString(len) + getString(R.string.setting_suggestion_hint_suggestion_2));
    }

    /**
     * Shows the selected picture count out of 3, or "0/3" when the fragment returns no list. Needs
     * onCreate to have set both static fields first.
     */
    public static void updatePicCounter() {
        List<Bitmap> bitmaps = galleryFragment.getSelectedBitmaps();

        if(bitmaps !=null){
            int size = bitmaps.size();
            picCounterText.setText(size + "/3");
        }else {
            picCounterText.setText("0/3");
        }

    }

    private void submitSuggestion() {
        final LoadingDialog2 dialog = new LoadingDialog2(this, getString(R.string.setting_suggestion_progress_dialog));
        dialog.show();
        // The result callback reaches the dialog only through this weak reference, and skips
        // dismissing it once it has been collected.
        final WeakReference<LoadingDialog2> dialogRef = new WeakReference<>(dialog);
        final GalleryFragment fragment = galleryFragment;

        MainHandler.getServiceHandler().post(new Runnable() {
            @Override
            public void run() {
                List<String> images = new ArrayList<String>();
                // Pictures are paired by index with paths, so paths must hold at least as many
                // entries as bitmaps. Each picture becomes a Base64 thumbnail named after its file
                // name without extension.
                List<Bitmap> bitmaps = fragment.getSelectedBitmaps();
                List<String> paths = fragment.getPaths();
                if (bitmaps != null && bitmaps.size() != 0) {
                    for (int i = 0; i < bitmaps.size(); ++i) {
                        String thumb = FileStorage.getThumbnailBase64(bitmaps.get(i), FileStorage.getFileNameWithoutExt(paths.get(i)));
                        images.add(thumb);
                    }
                }

                // Stays false when submitFeedback throws an IO or JSON error, which then counts as
                // a failed submission.
                boolean success = false;
                try {
                    // 用户反馈提交接口
                    success = ServerApi.submitFeedback(suggestionEdit.getText().toString(), images, contactEdit.getText().toString(), new ErrorToastHandler());
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                final boolean finalSuccess = success;
                // Result handling is posted through ContextHolder's handler instead of running on
                // the service handler.
                ContextHolder.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialogRef.get() != null) dialogRef.get().dismiss();
                        // Failure keeps the form open with its contents for another try; only
                        // success closes the screen.
                        if (!finalSuccess) {
                            String toast = LauncherConfig.getInstance().getContext().getString(R.string.setting_suggestion_toast_submit_failed);
                            ContextHolder.postImmediate(new ToastAction(toast, false));
                        } else {
                            String toast = LauncherConfig.getInstance().getContext().getString(R.string.setting_suggestion_toast_submit_success);
                            ContextHolder.postImmediate(new ToastAction(toast, false));
                            finish();
                        }
                    }
                });

            }
        });
    }
}
