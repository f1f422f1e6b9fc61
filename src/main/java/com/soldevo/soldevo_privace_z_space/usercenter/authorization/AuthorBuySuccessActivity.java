/*
 * Success screen with a single button. The button reads the saved order id from the pay
 * preferences, opens AuthorizationInfoActivity for that order, then finishes so that Back does not
 * return here.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.authorization;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;

import soldevo.BaseClickListener;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;

public class AuthorBuySuccessActivity extends android.support.v7.app.AppCompatActivity {

    Button checkButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        StatusBarUtil.setStatusBarMode(this, false);
        setContentView(R.layout.activity_author_buy_success);
        checkButton = findViewById(R.id.btn_check);

        checkButton.setOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to 0 when no order id was saved; AuthorizationInfoActivity then
                // receives 0, the same value it uses for a missing extra.
                int orderId = PrefsHelper.getIntValue(AuthorBuySuccessActivity.this, PrefKeys.PayKeys.payInfoKey, PrefKeys.PayKeys.orderIdKey, 0);
                Intent intent = new Intent(AuthorBuySuccessActivity.this, AuthorizationInfoActivity.class);
                intent.putExtra("orderId", orderId);
                startActivity(intent);
                // Finishing after startActivity removes this screen from the back stack.
                finish();
            }
        });


    }
}
