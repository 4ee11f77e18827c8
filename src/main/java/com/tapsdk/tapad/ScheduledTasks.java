package com.tapsdk.tapad;

public abstract class ScheduledTasks {
    public interface Task extends Runnable {
    }
}
