/*
 * Shows the info-save guide over a transparent window background with scrollable text. Tapping the
 * button dismisses it and stores false under "infosave_guide" in the info-save preferences.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.infosave;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;

import soldevo.PrefKeys;
import soldevo.PrefsHelper;

public class GuideDialog extends Dialog {

    private TextView knowButton, infoView;
    private Context context;

    public GuideDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        setContentView(R.layout.layout_guide_infosave);
        // The transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initViews();
    }

    private void initViews(){
        knowButton = findViewById(R.id.iknow);
        infoView = findViewById(R.id.info);
        // Lets the guide text scroll inside its TextView when it is longer than the view.
        infoView.setMovementMethod(ScrollingMovementMethod.getInstance());

        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GuideDialog.this.dismiss();
                // Written after dismiss, on the same tap.
                PrefsHelper.putValue(context, PrefKeys.InfoSaveKeys.infoSaveKey, "infosave_guide", false);
            }
        });
    }
}
