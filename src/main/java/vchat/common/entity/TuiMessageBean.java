/*
 * Pairs a push type code with the IM message it carries.
 */
package vchat.common.entity;

import vchat.common.greendao.im.ImMessageBean;

public class TuiMessageBean {

    /**
     * 推送类型
     */
    public int type;

    public ImMessageBean content;
}
