package vchat.core.util;

import java.util.HashMap;

/**
 * A map that goes into a Bundle as a Serializable, such as a web page's cookies.
 */
public class SLHashMap extends HashMap<String, Object> {
}
