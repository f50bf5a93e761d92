package com.evtetec.common.adapter.ldap;

import com.evtetec.module.User;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;

import java.util.List;

public interface SynUserInfoByLDAP {
    /**
     * 根据映射结果对象添加一个新的用户
     * @param user 要添加的用户
     * @param lc LDAP服务器连接器
     * @param dn 用户的DN
     */
    public boolean addUserIntoLDAP(User user, LDAPConnection lc,String dn);

    public void deleteUserFromLDAP(User user, LDAPConnection lc,String baseDN);
    public boolean deleteUser4Move(String dn, LDAPConnection lc);

    public void updateUserInfo(String oldUserDN,User user, LDAPConnection lc,String baseDN);
    /**
     * 校验用户密码
     * @param pwd 用户密码
     * @param loginName 登录名
     * @param lc LDAP 服务器连接器
     * @param baseDN 认证中心树底
     * @return ture 或 false
     */
    public boolean checkPassword(String pwd, String loginName, LDAPConnection lc,String baseDN);
    /**
     * 得到用户密码
     * @param loginName 登录名
     * @param lc LDAP 服务连接器
     * @param baseDN 认证中心树底
     * @return 密码
     */
    public String getPasswordFromLDAP(String loginName, LDAPConnection lc,String baseDN);
    public void updateUserActiveStatus(String loginName, int status);
    public boolean isUserExist(String dn, LDAPConnection lc);


    public String getUserDN(String userId);

    /**
     * The result is used as a DN prefix that callers finish with "o=" plus the base DN.
     */
    public String getUserDNByLoginName(String loginName);

    /**
     * Called when a department's path changes, with the old department DN and the department code,
     * before the department entry is updated.
     */
    public void moveUsersFromDept(String deptDN, LDAPConnection lc, String baseDN,String deptCode);

    public Object getUserAttribute(LDAPEntry dninfo, LDAPConnection lc, String attrName);
    public void motifyUserAttribute(String dn,String attrName,String attrContent, LDAPConnection lc);
    public List findUserLoginNameList(String deptDN, LDAPConnection lc);
    public List findUserEntry(String dn, LDAPConnection lc);
    /**
     * Called before a department subtree is deleted, so that no user entries are left below it.
     */
    public void moveUser2ProvisionalSector(String dn,LDAPConnection lc,String baseDN,String psDN);
}
