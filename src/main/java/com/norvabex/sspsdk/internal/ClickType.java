/*
 * Lists the click sources an ad can report, each with a string tag plus numeric element and action
 * types fixed at declaration.
 */
package com.norvabex.sspsdk.internal;

public enum ClickType {
  CLICK_AREA_PLAYER("player", 3, 1),

  BUTTON("button", 3, 2),

  SWITCH_FULL_SCREEN("switch_full", 0, 2),

  GRAPHIC("graphic", 3, 1),

  LIMIT_GRAPHIC("graphic", 3, 5),

  LAYER_BUTTON("layer_button", 3, 2),

  LAYER_GRAPHIC("layer_graphic", 3, 1),

  NEGATIVE("negative", 8, 2),

  CLOSE("close", 8, 2),

  HALF_WEBVIEW("", 3, 2),

  SHAKE("shark", 3, 2),

  SHAKE_TEMPLATE("shark_t", 3, 2),

  TWIST("twist", 3, 2),

  TWIST_TEMPLATE("twist_t", 3, 2),

  DIRECT_ACTION_BTN("direct_action", 3, 2),

  DOWN_CONFIRM_ACTION_BTN("confirm_action", 0, 2),

  DOWN_CONFIRM_DETAIL_BTN("confirm_detail", 0, 2),

  BACKGROUND("background", 3, 1),

  SLIDE("slide", 3, 1),

  AUTO_ACT("act", 3, 1),

  CLOSE_ACT("zoom", 3, 1),

  REWARD_ACTION_DIALOG("action_dialog", 5, 5),

  REWARD_ACTION_DIALOG_BTN("action_dialog_button", 5, 5),

  REWARD_EXIT_DIALOG("exit_dialog", 3, 5),

  REWARD_GIFT("reward_gift", 5, 1),

  PUSH_CARD("inner_push", 5, 5),

  FUNCTIONAL_BTN("", 0, 0);

  /**
   * Tags are not unique: GRAPHIC and LIMIT_GRAPHIC both use "graphic", so a lookup by tag cannot
   * tell those two apart.
   */
  public final String tag;

  /**
   * Values used here are 0, 3, 5 and 8.
   */
  public final int elementType;

  /**
   * Values used here are 0, 1, 2 and 5.
   */
  public final int actionType;

  ClickType(String tag, int elementType, int actionType) {
    this.tag = tag;
    this.elementType = elementType;
    this.actionType = actionType;
  }
}
