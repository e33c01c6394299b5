/*
 * Replacement for TinyPinyin's Pinyin, handing on to pinyin4j: upper-case pinyin without tones
 * for a Chinese character, the character itself for any other.
 */
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

public final class Pinyin {

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private static Config sConfig;

    private Pinyin() {
    }

    public static void init(Config config) {
        sConfig = config;
    }

    public static Config newConfig() {
        return new Config();
    }

    /**
     * Takes any Han-script character, which is a wider set than the one TinyPinyin accepts.
     */
    public static boolean isChinese(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    public static String toPinyin(char c) {
        if (!isChinese(c)) {
            return String.valueOf(c);
        }
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            return readings == null || readings.length == 0 ? String.valueOf(c) : readings[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return String.valueOf(c);
        }
    }

    public static final class Config {

        private final List<PinyinDict> dicts = new ArrayList<>();

        /**
         * These dictionaries are only stored; nothing here reads them.
         */
        public Config with(PinyinDict dict) {
            dicts.add(dict);
            return this;
        }
    }
}
