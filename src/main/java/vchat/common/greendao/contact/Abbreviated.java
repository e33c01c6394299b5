/*
 * Contract for objects that return an initial: the first pinyin letter, upper-cased.
 */
package vchat.common.greendao.contact;

public interface Abbreviated {
    /**
     * 获取缩写，首字母拼音并大写
     */
    String getInitial();
}
