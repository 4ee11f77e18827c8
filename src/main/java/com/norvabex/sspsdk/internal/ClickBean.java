/*
 * Carries one click's data, copied from a TouchEventInfo at construction and then adjusted by
 * updatePosition and setClickState before it is passed on. Only the timestamp is fixed; every
 * other field stays writable.
 */
package com.norvabex.sspsdk.internal;

import android.view.View;

/**
 * 点击Bean
 */
public final class ClickBean {
  // 点击事件的编码
  public ClickType clickArea;
  public View clickView;
  public String apkName;
  // 点击时间
  public final long timestamp;
  public String clickTag;
  public String clickSource;
  public int clickMode;
  // 点击时状态
  public int downState = 0;
  public String clickPosition;
  public String clickValue;
  // 事件坐标
  public float pressX;
  public float pressY;
  public float releaseX;
  public float releaseY;

  public ClickBean(TouchEventInfo eventInfo) {
    this.clickArea = eventInfo.touchSource;
    this.clickSource = eventInfo.downX;
    this.clickPosition = eventInfo.positionKey;
    this.clickValue = eventInfo.clickId;
    this.clickMode = eventInfo.pressure;
    this.pressX = eventInfo.rawX;
    this.pressY = eventInfo.rawY;
    this.releaseX = eventInfo.upX;
    this.releaseY = eventInfo.upY;
    this.clickView = eventInfo.view;
    this.timestamp = eventInfo.timestamp;
  }

  // -999 表示不更新对应坐标
  public final void updatePosition(float pressX, float pressY, float releaseX, float releaseY) {
    if (pressX != -999) {
      this.pressX = pressX;
    }
    if (pressY != -999) {
      this.pressY = pressY;
    }
    if (releaseX != -999) {
      this.releaseX = releaseX;
    }
    if (releaseY != -999) {
      this.releaseY = releaseY;
    }
  }

  @Override
  public final String toString() {
    // Prints only the area, position, value, the four coordinates and the down state; tag, source,
    // mode, view and timestamp are left out.
    return "ClickBean{" +
        "CA=" + clickArea +
        ", CP='" + clickPosition + '\'' +
        ", CVL='" + clickValue + '\'' +
        ", CPP='" + pressX + '_' + pressY + ';' + releaseX + '_' + releaseY + '\'' + // 点击坐标
        ", CDS='" + downState + '\'' + // 点击时状态
        '}';
  }

  public final void setClickState(int state) {
    this.downState = state;
    // State 5 sets click mode 1 and any other non-zero state sets 2, while state 0 keeps the mode
    // that was copied from the event's pressure.
    if (state == 5) {
      this.clickMode = 1;
    } else if (state != 0) {
      this.clickMode = 2;
    }
  }
}
