/*
 * Immutable: the constructor sets all five fields and only getters read them afterwards, so time
 * carries whatever clock the caller passed and no unit is applied here.
 */
package com.sylelix.innocommon.bean;

/**
 * One sampled point of a touch: position, pressure, touch major axis and time.
 */
public class PressingTrack {

    private float x;
    private float y;
    private float pressure;
    private float major;
    private long time;

    public PressingTrack(float x, float y, float pressure, float major, long time) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.major = major;
        this.time = time;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getPressure() {
        return pressure;
    }

    public float getMajor() {
        return major;
    }

    public long getTime() {
        return time;
    }
}
