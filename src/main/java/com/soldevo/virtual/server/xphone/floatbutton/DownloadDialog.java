/*
 * A dialog with a transparent background and two text lines, a title and a progress text. Each
 * setter shows its line and fills it only for non-null text; null leaves the line as it was.
 */
package com.soldevo.virtual.server.xphone.floatbutton;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.soldevo.virtual.R;

public class DownloadDialog extends Dialog {
    TextView mTitleView;
    TextView mProgressView;

    /**
     * Theme 0 selects the context's default dialog theme. Only this constructor inflates the
     * layout and binds mTitleView and mProgressView, so the setters need it.
     */
    public DownloadDialog(@NonNull Context context) {
        this(context, 0);
        setContentView(R.layout.dialog_downloading);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mTitleView = (TextView) findViewById(R.id.fix);
        mProgressView = (TextView) findViewById(R.id.tv_num);
    }

    public DownloadDialog(Context context, int themResId) {
        super(context, themResId);
    }
    public void setTitle(String text) {
        if (text != null) {
            mTitleView.setVisibility(View.VISIBLE);
            mTitleView.setText(text);
        }
    }

    public void setProgressText(String text) {
        if (text != null) {
            mProgressView.setVisibility(View.VISIBLE);
            mProgressView.setText(text);
        }
    }
}
