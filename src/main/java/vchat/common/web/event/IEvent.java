/*
 * Contract for events identified by eventType that take string data in execute and return a
 * string.
 */
package vchat.common.web.event;

public interface IEvent {

    void free();

    void callJS(String function, String data);

    void callJSNoParams(String function);


    /**
     * 事件类型
     */
    String eventType();

    /**
     * 执行事件
     */
    String execute(String data);

}
