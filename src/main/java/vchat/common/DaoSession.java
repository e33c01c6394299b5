/*
 * Builds one DAO per entity type for a single database connection and registers each DAO under its
 * entity class. Each DAO gets its own copy of the shared configuration, with an identity scope of
 * the requested type. clear() empties those three scopes.
 */
package vchat.common;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import vchat.common.greendao.contact.ContactBean;
import vchat.common.greendao.faceu.FaceBean;
import vchat.common.greendao.im.ImMessageBean;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig contactBeanDaoConfig;
    private final DaoConfig imMessageBeanDaoConfig;
    private final DaoConfig faceBeanDaoConfig;

    private final ContactBeanDao contactBeanDao;
    private final ImMessageBeanDao imMessageBeanDao;
    private final FaceBeanDao faceBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope separate from other sessions built from the
        // same map. The map needs an entry for each of the three DAO classes; otherwise get
        // returns null and clone throws a NullPointerException.
        contactBeanDaoConfig = daoConfigMap.get(ContactBeanDao.class).clone();
        contactBeanDaoConfig.initIdentityScope(type);

        imMessageBeanDaoConfig = daoConfigMap.get(ImMessageBeanDao.class).clone();
        imMessageBeanDaoConfig.initIdentityScope(type);

        faceBeanDaoConfig = daoConfigMap.get(FaceBeanDao.class).clone();
        faceBeanDaoConfig.initIdentityScope(type);

        contactBeanDao = new ContactBeanDao(contactBeanDaoConfig, this);
        imMessageBeanDao = new ImMessageBeanDao(imMessageBeanDaoConfig, this);
        faceBeanDao = new FaceBeanDao(faceBeanDaoConfig, this);

        registerDao(ContactBean.class, contactBeanDao);
        registerDao(ImMessageBean.class, imMessageBeanDao);
        registerDao(FaceBean.class, faceBeanDao);
    }
    
    public void clear() {
        contactBeanDaoConfig.clearIdentityScope();
        imMessageBeanDaoConfig.clearIdentityScope();
        faceBeanDaoConfig.clearIdentityScope();
    }

    public ContactBeanDao getContactBeanDao() {
        return contactBeanDao;
    }

    public ImMessageBeanDao getImMessageBeanDao() {
        return imMessageBeanDao;
    }

    public FaceBeanDao getFaceBeanDao() {
        return faceBeanDao;
    }

}
