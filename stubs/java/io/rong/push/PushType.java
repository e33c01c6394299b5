// Stand-in for the RongCloud SDK (io.rong.*), which can't be had here.
package io.rong.push;

/**
 * The channel a push came through; here there is only RongCloud's own.
 */
public enum PushType {
    RONG
}
