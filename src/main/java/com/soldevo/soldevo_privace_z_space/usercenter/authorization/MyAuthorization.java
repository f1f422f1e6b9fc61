/*
 * Lists the user's authorization orders with three sort controls: activation count, validity and
 * default order. Each control click picks sort codes, redraws its arrow and highlight color, and
 * calls loadAuthList. loadAuthList fetches through PluginInstaller on the service handler and
 * refills the shared items list on the UI thread. The chosen codes are saved in activationSortMode
 * and validitySortMode, so onResume reloads with the last sort. Only one field sorts at a time;
 * the other code is always 0.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.authorization;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import soldevo.AuthorizationNumAdapter;
import soldevo.BaseClickListener;
import soldevo.MainHandler;
import soldevo.OrderQueryInteraction;
import soldevo.ErrorToastHandler;
import soldevo.ServerApi;

public class MyAuthorization extends android.support.v7.app.AppCompatActivity {

    TitleView titleView;
    TextView activationNumView, validityView, defaultView;
    RecyclerView recyclerView;
    /**
     * Loaded once in onCreate and reused as the right-hand compound drawable of both sort headers.
     */
    Drawable arrowUp, arrowDown;
    AuthorizationNumAdapter adapter;

    /**
     * Toggle for the activation header, starting true. True means the next click sends code 2 with
     * a down arrow; false means code 1 with an up arrow.
     */
    Boolean activationNumAsc = true;
    /**
     * Starts false, so the first validity click sends code 2 with an up arrow; after that, each
     * click alternates.
     */
    boolean validityAsc = false;

    /**
     * Same list instance held by AuthorizationNumAdapter; it is refilled in place and never
     * reassigned.
     */
    List<OrderQueryInteraction.OrderItem> items = new ArrayList<>();

    /**
     * Last codes sent to loadAuthList, with 0 meaning default per the comment in setupListeners.
     * Both start at 0, so the first onResume loads the default order.
     */
    int activationSortMode = 0;
    int validitySortMode =0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        StatusBarUtil.setStatusBarMode(this, false);
        setContentView(R.layout.activity_my_authorization);

        arrowUp = getResources().getDrawable(R.mipmap.paixu_up);
        arrowDown = getResources().getDrawable(R.mipmap.paixu_down);

        initViews();
        setupListeners();
    }

    public void initViews() {
        titleView = findViewById(R.id.title_authorization);
        titleView.setTitleConfig(getString(R.string.authorization), null, true, null);

        defaultView = findViewById(R.id.tv_default);
        activationNumView = findViewById(R.id.tv_activation_num);
        validityView = findViewById(R.id.tv_term_of_validity);

        recyclerView = findViewById(R.id.rv_activation_number);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AuthorizationNumAdapter(this, items);
        recyclerView.setAdapter(adapter);
    }

    public void setupListeners() {
        activationNumView.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v) {
                if (activationNumAsc) {
                    // 1递增，2递减,0 默认
                    activationNumView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                    // From the start state the first click shows the down arrow, loads with (2, 0)
                    // and flips the toggle to false; a second click then loads (1, 0) with the up
                    // arrow.
                    loadAuthList(2,0);
                    activationNumAsc = false;
                    activationSortMode = 2;
                    validitySortMode = 0;
                }else  {
                    activationNumView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp, null);
                    loadAuthList(1,0);
                    activationNumAsc = true;
                    activationSortMode = 1;
                    validitySortMode = 0;
                }
                // The tapped header turns color_zi and the other two turn color_hei, marking the
                // active sort.
                activationNumView.setTextColor(getResources().getColor(R.color.color_zi));
                validityView.setTextColor(getResources().getColor(R.color.color_hei));
                defaultView.setTextColor(getResources().getColor(R.color.color_hei));
            }
        });

        validityView.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v) {
                if (validityAsc) {
                    validityView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDown, null);
                    // The first validity click takes the else branch, shows the up arrow and loads
                    // (0, 2); the next click shows the down arrow and loads (0, 1).
                    loadAuthList(0,1);
                    validityAsc = false;
                    activationSortMode = 0;
                    validitySortMode = 1;
                }else  {
                    validityView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUp, null);
                    loadAuthList(0,2);
                    validityAsc = true;
                    activationSortMode = 0;
                    validitySortMode = 2;
                }
                validityView.setTextColor(getResources().getColor(R.color.color_zi));
                activationNumView.setTextColor(getResources().getColor(R.color.color_hei));
                defaultView.setTextColor(getResources().getColor(R.color.color_hei));
            }
        });

        defaultView.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v) {
                activationNumView.setTextColor(getResources().getColor(R.color.color_hei));
                validityView.setTextColor(getResources().getColor(R.color.color_hei));
                defaultView.setTextColor(getResources().getColor(R.color.color_zi));
                activationNumView.setCompoundDrawablesWithIntrinsicBounds(null,null,arrowUp,null);
                validityView.setCompoundDrawablesWithIntrinsicBounds(null,null,arrowUp,null);
                // Resets both toggles to true and both arrows to up. After a default click, the
                // next activation click sends code 2 and the next validity click sends code 1.
                activationNumAsc = true;
                validityAsc = true;
                loadAuthList(0,0);
                activationSortMode = 0;
                validitySortMode = 0;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reuses the last chosen codes, so coming back to the screen keeps the user's sort.
        loadAuthList(activationSortMode, validitySortMode);
    }

    /**
     * The sort codes are captured by the posted Runnable, so they must stay effectively final. A
     * null response leaves the list unchanged; on success the list is cleared and refilled on the
     * UI thread, and a further UI-thread post notifies the adapter.
     */
    public void loadAuthList(int activationSort, int validitySort) {
        MainHandler.getServiceHandler().post(new Runnable() {
            @Override
            public void run() {
                final OrderQueryInteraction.OrderQueryResponse response = ServerApi.getMyAuthorList(new ErrorToastHandler(), activationSort, validitySort);
                if (response != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The clear and refill run on the UI thread, so the adapter's list
                            // never changes on the service thread while a layout pass reads it.
                            items.clear();
                            items.addAll(response.getData().getData1s());

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                }
            }
        });
    }
}
