package com.tapsdk.tapad;

public enum ErrorCode {
    UNKNOWN_ERROR
}
