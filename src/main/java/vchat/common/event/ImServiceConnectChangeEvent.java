/*
 * Event reporting the IM connection state: connectStatus is 1 (disconnected) or 2 (connected).
 */
package vchat.common.event;

/**
 * des:  IM连接状态变化
 */

public class ImServiceConnectChangeEvent {

    public static final int CONNECT_STATUS_DISCONNECT= 1;

    public static final int CONNECT_STATUS_CONNECT = 2;

    public int connectStatus;
}
