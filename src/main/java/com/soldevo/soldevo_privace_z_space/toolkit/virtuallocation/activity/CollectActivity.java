/*
 * Lists saved locations and hands the chosen one back to whichever activity started this screen.
 * The adapter supplies the rows and calls back through onDataChanged, which switches between an
 * empty placeholder and the next-step text. The title bar's right button packs the selected
 * location into an intent returned with result code 1. The left button and Back both return code 2
 * with no data.
 */
package com.soldevo.soldevo_privace_z_space.toolkit.virtuallocation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;
import com.soldevo.soldevo_privace_z_space.toolkit.infosave.SlideRecyclerView;

import soldevo.DataChangeListener;
import soldevo.LocationAdapter;
import soldevo.VLocation;

public class CollectActivity extends AppCompatActivity implements DataChangeListener {

    SlideRecyclerView recyclerView;

    LocationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the saved addresses out of screenshots and the recent-apps preview.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_collect);

        StatusBarUtil.setStatusBarMode(this, false);

        recyclerView = findViewById(R.id.recyclerview);
        TitleView titleView = findViewById(R.id.title_collect);
        titleView.setTitleConfig("我的收藏", "变更位置", true, new TitleView.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                // Result code 2 is the same one onBackPressed sets, so the caller sees both ways
                // out as "nothing chosen".
                CollectActivity.this.setResult(2);
                finish();
            }

            @Override
            public void onRightClick(View v) {
                Intent intent = new Intent(CollectActivity.this, MockActivity.class);
                // A selected position of -1 means no row is picked, so the user gets a prompt and
                // the screen stays open.
                if (adapter.getSelectedPosition() == -1) {
                    Toast.makeText(v.getContext(), "请选中其中一个地址", Toast.LENGTH_SHORT).show();
                } else {
                    VLocation location = adapter.getLocations().get(adapter.getSelectedPosition());
                    // A null entry ends the click without setting a result or closing the screen.
                    if (location == null) {
                        return;
                    }
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    intent.putExtra("latitude", latLng.latitude);
                    intent.putExtra("longitude", latLng.longitude);
                    intent.putExtra("location", location.getAddress());
                    intent.putExtra("detail", location.getLocationName());
                    // The "city" extra carries the location's provider value, not a separate city
                    // field.
                    intent.putExtra("city", location.getProvider());
                    // For example, a row at 39.9, 116.4 reaches the caller as doubles under
                    // "latitude" and "longitude", together with code 1.
                    setResult(1, intent);
                    finish();
                }
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new LocationAdapter();
        // Registering this activity as listener makes the adapter call onDataChanged when its rows
        // change.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);


        // One manual call sets the empty view for the first display; it must come after the
        // adapter is created because onDataChanged reads its item count.
        onDataChanged();
    }

    @Override
    public void onDataChanged() {
        View mEmpty = findViewById(R.id.empty_view);
        TextView mNextStep = findViewById(R.id.text_next);
        if (adapter.getItemCount() <= 0) {
            // INVISIBLE rather than GONE keeps the hidden view's space in the layout, so nothing
            // shifts when the list empties or fills.
            mNextStep.setVisibility(View.INVISIBLE);
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mNextStep.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.INVISIBLE);
        }
        if (recyclerView != null) {
            recyclerView.getSelectedItems();
        }
    }

    @Override
    public void onBackPressed() {
        CollectActivity.this.setResult(2);
        finish();
    }
}
