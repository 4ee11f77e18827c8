package com.tapsdk.tapad.model.entities;

public class TrackBackData {
    public String trackBackId;
}
