package com.tapsdk.tapad.group.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.tapsdk.tapad.R;

public class DirichletSmallComplianceCard extends FrameLayout {

    public DirichletInteractionView interactionView;

    public DirichletInteractionIcon interactionIcon;

    public DirichletSmallComplianceCard(Context context) {
        super(context);
        initView(context);
    }

    public DirichletSmallComplianceCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DirichletSmallComplianceCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DirichletSmallComplianceCard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dirichlet_small_compliance_card, this, true);
    }

    public DirichletInteractionIcon getInteractionIcon() {
        return interactionIcon;
    }

    public DirichletInteractionView getInteractionView() {
        return interactionView;
    }
}
