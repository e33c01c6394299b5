/*
 * Replacement for TinyPinyin's dictionary type: the app only hands one to Pinyin.init.
 */
package com.github.promeg.pinyinhelper;

public interface PinyinDict {
}
