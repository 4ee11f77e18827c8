package com.tapsdk.tapad;

public abstract class ClassNameBuilder {
    public static StringBuilder concat(String a, String b) {
        return new StringBuilder(a).append(b);
    }
}
