package vchat.common.util;

import com.github.promeg.pinyinhelper.Pinyin;

/**
 * Character checks for the initials that name lists and avatars show.
 */
public class CharUtil {

    /**
     * True when the text's first character is Chinese or a letter A-Z / a-z.
     */
    public static boolean isChineseOrEnglish(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        char c = text.charAt(0);
        return Pinyin.isChinese(c) || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }
}
