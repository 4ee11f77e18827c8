/*
 * Immutable latitude, longitude and accuracy triple with a readable toString.
 */
package com.tapsdk.tapad.group;

public class DirichletAdLocation {
    /**
     * 经度
     */
    public final double longitude;
    public final double latitude;
    /**
     * 精度
     */
    public final double accuracy;

    /**
     * @param longitude 经度
     * @param latitude  纬度
     * @param accuracy  误差范围
     */
    public DirichletAdLocation(double latitude, double longitude, double accuracy) {
        // Arguments arrive in latitude, longitude, accuracy order, so callers must not pass
        // longitude first.
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }


    @Override
    public String toString() {
        return "DirichletAdLocation{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", accuracy=" + accuracy +
                '}';
    }
}
