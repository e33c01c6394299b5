/*
 * Records one touch pointer's samples under an event id and condenses them into one string. The
 * sample list is filled from outside through the live list or a replacement list. getValue then
 * reads it and takes three samples: the first, one from the middle and the last. Their x, y,
 * pressure, major and time values are written as five comma-separated groups of three dash-joined
 * numbers.
 */
package com.sylelix.innocommon.bean;

import java.util.ArrayList;
import java.util.List;

public class TouchEventEntity {

    private String uuid;//eventID
    private int pointerId;
    private long startTime;
    private long time;//_time
    /**
     * Starts empty, so getValue works before any sample is added; a null passed to
     * setPressingTrackas would make getValue throw at the size check.
     */
    private List<PressingTrack> pressingTrackas=new ArrayList<>();

    public TouchEventEntity(String uuid, int pointerId, long startTime) {
        this.uuid = uuid;
        this.pointerId = pointerId;
        this.startTime = startTime;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getPointerId() {
        return pointerId;
    }

    public void setPointerId(int pointerId) {
        this.pointerId = pointerId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<PressingTrack> getPressingTrackas() {
        // Returns the list itself, not a copy, so samples added through it are what getValue later
        // reads.
        return pressingTrackas;
    }

    public void setPressingTrackas(List<PressingTrack> pressingTrackas) {
        this.pressingTrackas = pressingTrackas;
    }

    /**
     * Empty list gives ""; otherwise the result looks like
     * "x1-x2-x3,y1-y2-y3,p1-p2-p3,m1-m2-m3,t1-t2-t3".
     */
    public String getValue(){
        if (pressingTrackas.size()<1) return "";
        StringBuffer value=new StringBuffer();
        PressingTrack p1 = pressingTrackas.get(0);
        PressingTrack p2 = null;
        // With more than two samples the middle pick is index (size-1)/2, e.g. 5 samples gives 0,
        // 2, 4 and 4 samples gives 0, 1, 3; with 2 samples it is 0, 1, 1, and with 1 sample all
        // three picks are index 0.
        if(pressingTrackas.size()>2) {
             p2 = pressingTrackas.get((pressingTrackas.size() - 1) / 2);
        }else{
            p2 = pressingTrackas.get((pressingTrackas.size() - 1));
        }
        PressingTrack p3 = pressingTrackas.get(pressingTrackas.size() - 1);

        // p2 always comes from the list, so this is false only when the list itself holds a null
        // element, and then the result is "".
        if (p2!=null){
            //x
            value.append(p1.getX());
            value.append("-");
            value.append(p2.getX());
            value.append("-");
            value.append(p3.getX());
            //y
            value.append(",");
            value.append(p1.getY());
            value.append("-");
            value.append(p2.getY());
            value.append("-");
            value.append(p3.getY());
            //pressure
            value.append(",");
            value.append(p1.getPressure());
            value.append("-");
            value.append(p2.getPressure());
            value.append("-");
            value.append(p3.getPressure());
            //major
            value.append(",");
            value.append(p1.getMajor());
            value.append("-");
            value.append(p2.getMajor());
            value.append("-");
            value.append(p3.getMajor());
            //t
            value.append(",");
            value.append(p1.getTime());
            value.append("-");
            value.append(p2.getTime());
            value.append("-");
            value.append(p3.getTime());
        }
        return value.toString();
    }
}
