/*
 * Single-method callback that hands a ClickBean result to its implementer.
 */
package com.norvabex.sspsdk.internal;

public interface ActionViewClickCallback {
    void onResult(ClickBean clickBean);
}
