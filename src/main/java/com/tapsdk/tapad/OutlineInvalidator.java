package com.tapsdk.tapad;

import android.view.View;

public interface OutlineInvalidator {
    void invalidateOutline(View view);
}
