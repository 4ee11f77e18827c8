package com.tapsdk.tapad.group.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tapsdk.tapad.AdDisplayConfig;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.group.config.DirichletAdInfo;

public class DirichletComplianceInfo extends FrameLayout {

    public DirichletComplianceInfo(Context context) {
        super(context);
        initView(context);
    }

    public DirichletComplianceInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DirichletComplianceInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DirichletComplianceInfo(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dirichlet_compliance_info, this, true);
    }

    public static final int defaultValue = 0;

    public final void bindInfo(final DirichletAdInfo adInfo, AdDisplayConfig displayConfig) {
        final TextView versionTxt = findViewById(R.id.dirichlet_app_version);
        versionTxt.setText(adInfo.getAppVersion());

        final TextView companyTxt = findViewById(R.id.dirichlet_app_company);
        companyTxt.setText(adInfo.getDeveloperName());

        findViewById(R.id.dirichlet_app_desc).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse(adInfo.getFunctionDescUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.dirichlet_app_privacy).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse(adInfo.getPrivacyUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.dirichlet_app_permission).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse(adInfo.getPermissionUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (displayConfig != null && displayConfig.extraConfig != null) {
            ((TextView) findViewById(R.id.dirichlet_app_version)).setTextColor(0xFFAAAAAA);
            ((TextView) findViewById(R.id.dirichlet_app_company)).setTextColor(0xFFAAAAAA);
            ((TextView) findViewById(R.id.dirichlet_app_desc)).setTextColor(0xFFAAAAAA);
            ((TextView) findViewById(R.id.dirichlet_app_privacy)).setTextColor(0xFFAAAAAA);
            ((TextView) findViewById(R.id.dirichlet_app_permission)).setTextColor(0xFFAAAAAA);
        }
    }
}
