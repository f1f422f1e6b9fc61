/*
 * Lists customer service contacts and opens a chat with the one tapped. loadContacts first fills
 * the static contactList from stored preferences. Then, on the service handler, it loads user
 * config from the server, rereads the preferences and, if the set is nonempty, refills the list on
 * the UI thread and notifies the static contactAdapter. setupViews builds that adapter over the
 * same list. A tap checks that a chat package is installed, reports an analytics event and
 * launches a chat URI.
 */
package com.soldevo.soldevo_privace_z_space.usercenter.contactus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.soldevo.soldevo_privace_z_space.R;
import com.soldevo.soldevo_privace_z_space.common.tools.TitleView;
import com.soldevo.soldevo_privace_z_space.common.utils.StatusBarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

import soldevo.AppContext;
import soldevo.Analytics;
import soldevo.BaseActivity2;
import soldevo.MainHandler;
import soldevo.PackageNames;
import soldevo.ServerApi;
import soldevo.ErrorToastHandler;
import soldevo.PrefKeys;
import soldevo.PrefsHelper;
import soldevo.ToastUtil;

public class SettingContactusActivity extends BaseActivity2 {

    /**
     * Static, so the list outlives this activity and is shared with later instances. loadContacts
     * clears it first so entries do not pile up.
     */
    private static List<String> contactList = new ArrayList<>();
    Set<String> contactNumbers;

    RecyclerView recyclerView;
    /**
     * Static so the background refresh can reach it after setupViews. onDestroy nulls it only
     * while it is still this instance's adapter, so a newer instance's adapter is left alone.
     */
    public static ContactAdapter contactAdapter;
    Set<String> cachedContacts = new HashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarMode(this, false);
        setContentView(R.layout.activity_setting_contactus);
        loadContacts();
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (recyclerView != null && recyclerView.getAdapter() == contactAdapter) {
            contactAdapter = null;
        }
        super.onDestroy();
    }

    public void loadContacts() {
        contactList.clear();
        contactNumbers = PrefsHelper.getStringSetValue(this, PrefKeys.CustomerServiceKeys.customerServiceInfoKey, PrefKeys.CustomerServiceKeys.customerServiceNumberKey,
                cachedContacts);
        // A null or empty stored set leaves the list empty until the server refresh fills it.
        if (contactNumbers != null && contactNumbers.size() > 0) {
            for (String s : contactNumbers) {
                contactList.add(s);
            }
        }
        MainHandler.getServiceHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    ServerApi.loadUserConfig(new ErrorToastHandler());
                    contactNumbers = PrefsHelper.getStringSetValue(SettingContactusActivity.this, PrefKeys.CustomerServiceKeys.customerServiceInfoKey, PrefKeys.CustomerServiceKeys.customerServiceNumberKey,
                            cachedContacts);
                    // The set has no fixed order, so which contact gets which numbered label
                    // follows its iteration order.
                    if (contactNumbers != null && contactNumbers.size() > 0) {
                        final Set<String> numbers = contactNumbers;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The clear and refill happen on the UI thread so the RecyclerView
                                // never lays out a half-built list.
                                contactList.clear();
                                for (String s : numbers) {
                                    contactList.add(s);
                                }
                                // The adapter is null once the activity is destroyed; then only
                                // the static list is updated.
                                if (contactAdapter != null) {
                                    contactAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setupViews() {
        {
            TitleView titleView = (TitleView) findViewById(R.id.title_contactus);
            titleView.setTitleConfig(getString(R.string.setting_contactus_title), null, true, null);
        }
        recyclerView = (RecyclerView) findViewById(R.id.rv_csBtn);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);

        contactAdapter = new ContactAdapter(this, contactList);
        recyclerView.setAdapter(contactAdapter);
        contactAdapter.setItemClickListener(new ContactAdapter.OnContactClickListener() {
            @Override
            public void onContactClick(String s) {
                // The event is reported and the chat opened only when the package is found.
                // Otherwise a toast says the client is not installed.
                if (isAppInstalled(SettingContactusActivity.this, "com.tencent.mobileqq")) {
                    Analytics.getInstance().reportEvent("ujm", 0, PackageNames.toEventParam(AppContext.getInstance().getCurrentPackageName()), null);
                    openQqChat(s);
                } else {
                    ToastUtil.show("还未安装QQ客户端");
                }
            }
        });
    }

    /**
     * Posting through the service handler before returning to the UI thread makes the launch run
     * after any work queued earlier on that handler.
     */
    private void openQqChat(final String contactNumber) {
        MainHandler.getServiceHandler().post(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String url = "mqq://im/chat?chat_type=wpa&uin=" + contactNumber;
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                        // Zero for both transitions switches screens with no animation.
                        overridePendingTransition(0, 0);
                    }
                });
            }
        });
    }

    public boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            // getPackageInfo throws NameNotFoundException for an absent package. Any exception
            // here is treated as not installed.
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (Exception e) {
            packageInfo = null;
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
}
