package com.tapsdk.tapad.group.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.tapsdk.tapad.R;

public class DirichletInteractionIcon extends FrameLayout implements ViewDownloadListener {
    public DirichletInteractionIcon(Context context) {
        super(context);
        initView(context);
    }

    public DirichletInteractionIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DirichletInteractionIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DirichletInteractionIcon(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public AppCompatImageView iconImage;
    public PieProgressView progressView;

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dirichlet_interaction_icon, this, true);
        iconImage = findViewById(R.id.dirichlet_ad_icon_img);
        progressView = findViewById(R.id.dirichlet_ad_icon_progress);
    }

    @Override
    public void onDownloadStart() {
        progressView.setVisibility(View.VISIBLE);
        progressView.setProgress(0);
    }

    @Override
    public void onProgress(int progress) {
        progressView.setProgress(progress);
    }

    @Override
    public void onDownloadComplete() {
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onDownloadPause() {
        // 标记进度为暂停状态并重绘
        progressView.paused.compareAndSet(false, true);
        progressView.invalidate();
    }

    @Override
    public void onInstalled() {
        progressView.setVisibility(View.GONE);
    }
}
