/*
 * Holds the logged-in UserInfo in a static field, persisted as JSON under sp_login_user. init
 * restores it and clears firstLogin. login connects Rongyun when the user has a ryToken, then
 * stores and persists the user. logout blanks both tokens and persists, but keeps the rest of the
 * profile. checkLogin treats a non-empty token as logged in.
 */
package vchat.common.manager;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;

import vchat.common.entity.response.UserInfo;
import vchat.common.im.RongyunUtily;
import vchat.core.util.GsonUtil;

public class UserManager {

    private static UserManager sUserManager = null;

    private static UserInfo mUser;

    private UserManager(){

    }

    public static UserManager getInstance(){
        synchronized (UserManager.class){
            if(sUserManager == null){
                sUserManager = new UserManager();
            }
        }
        return sUserManager;
    }

    public void init(){
        String loginUser = SPUtils.getInstance().getString("sp_login_user");
        mUser = (UserInfo) GsonUtil.StringToObject(loginUser,UserInfo.class);
        if(mUser!=null)
            mUser.firstLogin = 0;
    }

    /**
     * Persists the current user, so call it after changing fields on the object that getUser
     * returns.
     */
    public void save(){
         SPUtils.getInstance().put("sp_login_user",GsonUtil.ObjectToString(mUser));
    }


    /**
     * The empty user made here is not saved, and checkLogin stays false for it because its token
     * is empty.
     */
    public UserInfo getUser(){
        if(mUser==null){
            mUser = new UserInfo();
        }
        return mUser;
    }

    public void initRongYun(UserInfo userInfo){
        if(!TextUtils.isEmpty(userInfo.ryToken)) {
            RongyunUtily.getInstance().connect(userInfo.ryToken);
        }
    }

    public void login(UserInfo user){
        initRongYun(user);

        mUser = user;
        String jsonOb = GsonUtil.ObjectToString(user);
        SPUtils.getInstance().put("sp_login_user",jsonOb);
    }

    public void logout(){

         mUser.token = "";
         mUser.ryToken = "";
        String jsonOb = GsonUtil.ObjectToString(mUser);
        SPUtils.getInstance().put("sp_login_user",jsonOb);
    }

    public boolean checkLogin(){
        if(mUser==null){
            return  false;
        }
        return  !TextUtils.isEmpty(mUser.token);
    }
}
