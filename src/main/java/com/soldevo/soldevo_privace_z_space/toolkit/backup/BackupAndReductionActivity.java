/*
 * Shows a settings-style screen with a title bar and two entries, data backup and data reduction,
 * and opens BackActivity or ReductionActivity when the matching entry is tapped. onCreate sets the
 * layout and status bar mode before setupViews, which must run after setContentView because it
 * looks up views by id. The activity itself listens for clicks on both entries and routes them by
 * view id in onClick.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.backup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.usercenter.loginAndUserCenter.view.EntryView;

public class BackupAndReductionActivity extends AppCompatActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup_and_reduction_ui);
        StatusBarUtil.setStatusBarMode(this,false);
        setupViews();
	}

    public void setupViews() {
        TitleView titleView = (TitleView) findViewById(R.id.backup_reduction_title_setting);
        titleView.setTitleConfig(getString(R.string.backup_and_reduction), null, true, null);

        EntryView backupIng = (EntryView) findViewById(R.id.backup_ing);
        backupIng.update(getString(R.string.data_backup), null, null, false, true);
        backupIng.setOnClickListener(this);
        EntryView reduction = (EntryView) findViewById(R.id.reduction);
        reduction.update(getString(R.string.data_reduction), null, null, false, true);
        reduction.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other view id falls through the switch and does nothing, and the Context for each
        // Intent comes from the tapped view.
        int id2 = v.getId();
        Intent intent = null;
        Context context = null;
        switch (id2) {
            case R.id.backup_ing:
                context = v.getContext();
                intent = new Intent(context, BackActivity.class);
                startActivity(intent);
                break;
            case R.id.reduction:
                context = v.getContext();
                intent = new Intent(context, ReductionActivity.class);
                startActivity(intent);
                break;
        }
    }
}
