/*
 * Shared key names for contact, message, name, mobile, type and channel values; the writer and the
 * reader must use the same string.
 */
package vchat.common.constant;

public class Keys {

    public final static String CONTACT_BEAN = "contact_bean";
    public final static String IM_MESSAGE_BEAN = "im_message_bean";
    public final static String NAME = "name";
    public final static String MOBILE = "mobile";
    public final static String TYPE = "type";
    public final static String CHANNEL = "channel";
}
