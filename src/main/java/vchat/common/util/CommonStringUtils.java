package vchat.common.util;

/**
 * Length limits for text that a person types.
 */
public class CommonStringUtils {

    /**
     * The text cut to at most max characters (a surrogate pair is never split); a max of 0 or less
     * sets no limit.
     */
    public static String formatLengthLimitedString(String text, int max) {
        if (text == null || max <= 0 || text.length() <= max) {
            return text;
        }
        int end = max;
        if (Character.isHighSurrogate(text.charAt(end - 1))) {
            end--;
        }
        return text.substring(0, end);
    }
}
