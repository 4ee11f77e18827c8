package com.tapsdk.tapad;

public final class ScheduledTasks {
    private ScheduledTasks() {
    }

    public interface Task extends Runnable {
    }
}
