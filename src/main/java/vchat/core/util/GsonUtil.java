package vchat.core.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * JSON to object and back with one shared Gson.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * Gives null for an empty or malformed string, as stored preferences give "" when unset.
     */
    public static Object StringToObject(String json, Class<?> cls) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static String ObjectToString(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Parses json into cls; "{}" gives a new, empty instance.
     */
    public static Object StringToType(String json, Class<?> cls) {
        return GSON.fromJson(json, cls);
    }
}
