package com.tapsdk.tapad;

public final class ExperimentParam {
    public final String key;
    public final String value;

    public ExperimentParam(String key, String value) {
        this.key = key == null ? "" : key;
        this.value = value == null ? "" : value;
    }
}
