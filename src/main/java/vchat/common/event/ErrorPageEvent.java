/*
 * Event object carrying an int type that selects an error page.
 */
package vchat.common.event;

/**
 * 异常页面跳转事件
 */

public class ErrorPageEvent {

    public int type;

}
