/*
 * Builds the two search strings stored on a contact. Index 0 holds the full pinyin and index 1
 * keeps one letter per character. Nickname comes first, followed by '/' only when it is non-empty,
 * and then the relation nickname. Example: nickname "Al" with remark "Bo" gives "Al/Bo" in both
 * slots; with both names empty, both strings are empty.
 */
package vchat.common.greendao.contact;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;

public class ContactsUtils {
    /**
     * @return [0] 名字拼音 ,[1] 名字缩写 位置固定
     */
    public static String[] getPinYinNameAnd(ContactBean contactBean){
        StringBuilder pinyinNameBuilder = new StringBuilder();
        StringBuilder nameShorthandBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(contactBean.nickname)){
            char[] nikeNameArray = contactBean.nickname.toCharArray();
            for (int i = 0; i < nikeNameArray.length; i++) {
                // Pinyin.toPinyin returns a non-Chinese char as itself, so ASCII text is copied
                // unchanged, while for a Chinese char the shorthand keeps only the first letter of
                // its pinyin.
                nameShorthandBuilder.append(Pinyin.toPinyin(nikeNameArray[i]).charAt(0));
                pinyinNameBuilder.append(Pinyin.toPinyin(nikeNameArray[i]));
            }
            pinyinNameBuilder.append("/");
            nameShorthandBuilder.append("/");
        }

        // No '/' follows the remark, so a contact with only a remark gets plain text with no
        // separator.
        if (!TextUtils.isEmpty(contactBean.relationNickname)){
            char[] relationNicknameArray = contactBean.relationNickname.toCharArray();
            for (int i = 0; i < relationNicknameArray.length; i++) {
                nameShorthandBuilder.append(Pinyin.toPinyin(relationNicknameArray[i]).charAt(0));
                pinyinNameBuilder.append(Pinyin.toPinyin(relationNicknameArray[i]));
            }
        }
        return new String[]{pinyinNameBuilder.toString(), nameShorthandBuilder.toString()};
    }
}
