/*
 * Three outcomes that the exit dialog can tag a button press with.
 */
package com.norvabex.sspsdk.ssp.reward;

enum ClickEvent {
    BUTTON_POSITIVE,
    BUTTON_NEGATIVE,
    BUTTON_CONVERT
}
