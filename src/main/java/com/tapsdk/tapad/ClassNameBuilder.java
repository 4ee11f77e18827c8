package com.tapsdk.tapad;

public final class ClassNameBuilder {
    private ClassNameBuilder() {
    }

    public static StringBuilder concat(String a, String b) {
        return new StringBuilder(a).append(b);
    }
}
