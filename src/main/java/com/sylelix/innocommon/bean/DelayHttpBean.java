package com.sylelix.innocommon.bean;

/**
 * A request to resend: key is the MD5 of the failed body, delay the seconds waited before this
 * resend (the next wait is chosen from it).
 */
public class DelayHttpBean {
    public String key;
    public int delay;
}
