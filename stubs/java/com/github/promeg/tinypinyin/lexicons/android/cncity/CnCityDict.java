/*
 * Replacement for TinyPinyin's Chinese city-name dictionary: pinyin4j, which Pinyin hands on to,
 * needs none, so this only stands for the one the app asks for.
 */
package com.github.promeg.tinypinyin.lexicons.android.cncity;

import android.content.Context;

import com.github.promeg.pinyinhelper.PinyinDict;

public class CnCityDict implements PinyinDict {

    private static CnCityDict sInstance;

    public static synchronized CnCityDict getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CnCityDict();
        }
        return sInstance;
    }
}
