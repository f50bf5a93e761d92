/*
 * Keeps LDAP inetOrgPerson entries in step with the application's User records, using an
 * LDAPConnection that the caller supplies. User DNs are built as "cn=<loginName>," plus a
 * department DN fragment plus "o=<baseDN>". The fragment comes from
 * SynDeptInfoByLDAPImp.getDeptInfoDN or from LDAPUtil working over the in-memory department tree.
 * A change of department is handled by adding a new entry and deleting the old one, since an
 * entry's DN cannot be modified in place. Department moves delete users and department entries,
 * re-add the departments, then rebuild each user from the user store by login name.
 */
package com.evtetec.common.adapter.ldap;

import com.evtetec.module.Dept;
import com.evtetec.module.User;
import com.evtetec.organization.dept.DeptOperImpl;
import com.evtetec.organization.user.UserOperImpl;
import com.evtetec.util.encrypt.DESEDE;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.memory.MemoryTree;
import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPAttributeSet;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPModification;
import com.novell.ldap.LDAPSearchResults;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SynUserInfoByLDAPImp implements SynUserInfoByLDAP {

	private static Logger logger = Logger.
			getLogger(SynUserInfoByLDAPImp.class);	

	/**
	 * Builds an entry with every mapped User field, turning nulls into "" through ldapValue, and
	 * adds it at dn. Returns true only if the add succeeds; an LDAPException is logged at debug
	 * level and returned as false, never thrown.
	 */
	public boolean addUserIntoLDAP(User user, LDAPConnection lc,
			String dn) {
		
		boolean isAdd=false;
		String loginName=user.getLoginName();
		String email=user.getEmail();
		String registerTime=user.getRegisterTime();
		String password=user.getPassword();
		String firstname=user.getFirstname();
		String givenname=user.getGivenname();
		String empNum=user.getEmpNum();
		String deptid=user.getDeptId();
		String telephone=user.getTelephone();
		String cellphone=user.getCellphone();
		String postcode=user.getPostcode();
		String address=user.getAddress();
		String engname=user.getEngname();
		String fax=user.getFax();
		String workDesc=user.getWorkDesc();
        
		LDAPAttributeSet attributeSet = new LDAPAttributeSet();

		// findUserEntry and findUserLoginNameList search on this object class, so entries added
		// here are the ones they return.
		attributeSet.add(new LDAPAttribute("objectclass",
				new String("inetOrgPerson")));
		// cn carries the login name; moveUsersFromDept, moveUser2ProvisionalSector and
		// findUserLoginNameList read it back to rebuild or list users.
		attributeSet.add(new LDAPAttribute("cn", ldapValue(loginName)));
		// ou stores the raw department id, not a DN fragment; moveUsersFromDept reads ou back from
		// department entries as a department code.
		attributeSet.add(new LDAPAttribute("ou", ldapValue(deptid)));
		attributeSet.add(new LDAPAttribute("givenname", ldapValue(givenname)));
		attributeSet.add(new LDAPAttribute("sn", ldapValue(firstname)));
		attributeSet.add(new LDAPAttribute("telephonenumber",ldapValue(telephone))); //电话
		attributeSet.add(new LDAPAttribute("mail", ldapValue(email)));
		attributeSet.add(new LDAPAttribute("userpassword", ldapValue(password)));
		attributeSet.add(new LDAPAttribute("mobile", ldapValue(cellphone)));
        attributeSet.add(new LDAPAttribute("fax", ldapValue(fax)));
		attributeSet.add(new LDAPAttribute("employeeNumber", ldapValue(empNum)));
		attributeSet.add(new LDAPAttribute("postalAddress", ldapValue(address)));
		attributeSet.add(new LDAPAttribute("postalCode", ldapValue(postcode)));
		attributeSet.add(new LDAPAttribute("createTimestamp", ldapValue(
				registerTime)));
		attributeSet
				.add(new LDAPAttribute("description", ldapValue(workDesc)));

		LDAPEntry entry = new LDAPEntry(dn, attributeSet);
		
		LDAPConnection lc2 = new LDAPConnection();
		try {
			lc.add(entry);
		
			isAdd=true;

		} catch (LDAPException e) {
			isAdd=false;

		}	
		if (isAdd) {
			logger.debug("成功增加" + dn + "用户信息到LDAP中！");
		} else {
			logger.debug("增加" + dn + "用户信息到LDAP中失败！");

		}
		return isAdd;
	}

	/**
	 * 未填的属性（null）按空值写入LDAP，同数据库中未填的人员属性
	 */
	private static String ldapValue(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Fetches the stored userpassword through getPasswordFromLDAP, decrypts it with
	 * DESEDE.decryptIt, and compares the result with the given password. The given password must
	 * not be null, because equals is called on it.
	 */
	public boolean checkPassword(String password, String loginName, LDAPConnection lc,
			String baseDN) {
		String ldapPSWD=getPasswordFromLDAP(loginName, lc, baseDN);
		String ldapPSW=DESEDE.decryptIt(ldapPSWD);
		if(password.equals(ldapPSW)){
			return true;
		}
		return false;
	}

	public void deleteUserFromLDAP(User user, LDAPConnection lc, String baseDN) {
        SynDeptInfoByLDAP sdibl = new SynDeptInfoByLDAPImp();
        String deptDN = sdibl.getDeptInfoDN(user.getDeptId());
        // For a fragment "ou=12,ou=1," and baseDN "hshz" this gives "cn=zhang,ou=12,ou=1,o=hshz".
        // The fragment must end with a comma because "o=" is appended straight after it.
        String dn="cn="+user.getLoginName()+","+deptDN+"o="+baseDN;
		try {
			lc.delete(dn);
    	}catch (LDAPException e) {
    		logger.debug("LDAP中找不到 " + user.getName() + " 记录！");
    	}
    	logger.debug("成功删除LDAP中 " + user.getName() + " 记录！");
	}	
	
	/**
	 * Returns false on any LDAPException, so the move methods re-add only users whose old entry
	 * was actually removed.
	 */
	public boolean deleteUser4Move(String dn, LDAPConnection lc) {
    	try {
    		lc.delete(dn);
    	}catch (LDAPException e) {
    		logger.debug("LDAP中找不到 " + dn + " 记录！");
    		return false;
    	}
    	logger.debug("成功删除 " + dn + " 记录！");
    	return true;
	}

	public String getPasswordFromLDAP(String loginName, LDAPConnection lc,
			String baseDN) {
		// The fragment comes from getUserDNByLoginName, which reads the user's department from the
		// user store and the department tree, not from LDAP.
		String dn="cn="+loginName+","+this.getUserDNByLoginName(loginName)+"o="+baseDN;
		// A subtree search based at the user's own DN matches that entry itself, so an empty list
		// means the user has no entry at that DN and the method returns null.
		List entrys=findUserEntry(dn, lc);
		if(entrys.isEmpty()){
			return null;
		}
		LDAPEntry entry=(LDAPEntry)entrys.get(0);
		String password=(String)getUserAttribute(entry, lc, "userpassword");
		return password;
	}
	
	public void updateUserActiveStatus(String loginName, int status) {
		
	}
	
	/**
	 * oldUserDN is a department fragment, not a full DN; it is wrapped with cn and o just like the
	 * new fragment, so the two full DNs can be compared directly.
	 */
	public void updateUserInfo(String oldUserDN, User user, LDAPConnection lc,
			String baseDN) {
		String name=user.getName();
		String loginName=user.getLoginName();
		String email=user.getEmail();
		String registerTime=user.getRegisterTime();
		String password=user.getPassword();
		String firstname=user.getFirstname();
		String givenname=user.getGivenname();
		String empNum=user.getEmpNum();
		String deptid=user.getDeptId();

		String sex=user.getSex();
		String telephone=user.getTelephone();
		String cellphone=user.getCellphone();
		String postcode=user.getPostcode();
		String address=user.getAddress();
		String engname=user.getEngname();
		String fax=user.getFax();
		String workDesc=user.getWorkDesc();
		SynDeptInfoByLDAP sdibl = new SynDeptInfoByLDAPImp();
        String userDN = "cn="+loginName+","+oldUserDN+"o="+baseDN;
        String newUserDN = "cn="+loginName+","+sdibl.
        		getDeptInfoDN(user.getDeptId())+"o="+baseDN;
        logger.debug(userDN+"oldDN--user");
        logger.debug(newUserDN+"newDN--user");
		try {

			// A changed department means a new DN: recreate the entry instead of modifying it;
			// the old entry goes once the new one is in, and the new one goes again if the old one cannot
			if(!userDN.equals(newUserDN)){	
				// Short-circuit trace: if the add fails, nothing else runs and the old entry
				// stays. If the add succeeds and the old delete succeeds, the move is complete. If
				// the old delete fails, the new entry is deleted again.
				if(addUserIntoLDAP(user, lc, newUserDN) && !deleteUser4Move(userDN, lc)){
					deleteUser4Move(newUserDN, lc);
				}
			}else{

				// Each attribute is replaced by its own modify call. A failure partway through
				// leaves the earlier replacements applied and jumps to the catch. cn, ou and
				// createTimestamp are not changed on this path.
				lc.modify(userDN,new LDAPModification (LDAPModification.REPLACE, new LDAPAttribute("givenname",ldapValue(givenname))));
				lc.modify(userDN,new LDAPModification (LDAPModification.REPLACE, new LDAPAttribute("sn",ldapValue(firstname))));
				lc.modify(userDN,new LDAPModification (LDAPModification.REPLACE, new LDAPAttribute("telephonenumber",ldapValue(telephone))));
				lc.modify(userDN,new LDAPModification (LDAPModification.REPLACE, new LDAPAttribute("mail",ldapValue(email))));
				lc.modify(userDN,new LDAPModification (LDAPModification.REPLACE, new LDAPAttribute("userpassword",ldapValue(password))));
				lc.modify(userDN,new LDAPModification (LDAPModification.REPLACE, new LDAPAttribute("mobile",ldapValue(cellphone))));
				lc.modify(userDN,new LDAPModification (LDAPModification.REPLACE, new LDAPAttribute("fax",ldapValue(fax))));
				lc.modify(userDN,new LDAPModification (LDAPModification.REPLACE, new LDAPAttribute("employeeNumber",ldapValue(empNum))));
				lc.modify(userDN,new LDAPModification (LDAPModification.REPLACE, new LDAPAttribute("postalAddress",ldapValue(address))));
				lc.modify(userDN,new LDAPModification (LDAPModification.REPLACE, new LDAPAttribute("postalCode",ldapValue(postcode))));
				lc.modify(userDN,new LDAPModification (LDAPModification.REPLACE, new LDAPAttribute("description",ldapValue(workDesc))));
			}

		} catch(Exception e) {
			logger.debug("修改"+userDN+"节点,失败!");
			throw new IllegalStateException("修改"+userDN+"节点,失败!", e);
		}
		
	}
	
	public static void main(String[] arg){

		LDAPConectionDataFactory lcdFactory=new LDAPConectionDataFactory();
		LDAPConectionData lcd=null;
		try {
			lcd = lcdFactory.createLDAPConection();
		} catch (LDAPException e) {
			logger.debug("无法连接LDAP服务!");
		}			
		// Runs a manual listing of login names under a fixed department DN through a connection
		// from the factory.
		LDAPConnection lc=lcd.getConn();		
		SynUserInfoByLDAP s=new SynUserInfoByLDAPImp();
		List l=s.findUserLoginNameList("ou=5555,o=hshz", lc);
		for(int i=0; i<l.size(); i++){
			logger.debug(l.get(i).toString());
		}
		
	}

	/**
	 * Loads the user by id, finds its department node in MemoryTree, and builds the fragment from
	 * the department's parents with LDAPUtil.getStringDN4User. Unlike getUserDNByLoginName, it
	 * does not append the department itself and uses a different LDAPUtil method.
	 */
	public String getUserDN(String uid) {
		UserOperImpl uoi = new UserOperImpl();
		User user = uoi.getUserByID(uid);
		String deptId = user.getDeptId();
		
        Tree tree=MemoryTree.getInstance().getDeptTree();
        Dept d = (Dept)tree.getNode(deptId);
        List deptList = d.getParents();
        LDAPUtil lu = new LDAPUtil();
        String dn = lu.getStringDN4User(deptList);
        
		return dn;
	}

	public String getUserDNByLoginName(String loginName) {
		UserOperImpl uoi = new UserOperImpl();
		User user = uoi.getUserByLoginName(loginName);
		String deptId = user.getDeptId();
		
        Tree tree=MemoryTree.getInstance().getDeptTree();
        Dept d = (Dept)tree.getNode(deptId);
        List deptList = d.getParents();
        // Appending the department itself after its parents makes the fragment run down to the
        // user's own department.
        deptList.add(d);
        LDAPUtil lu = new LDAPUtil();
        String dn = lu.getStringDN4Dept(deptList);

		return dn;
	}

	/**
	 * True when a subtree search at dn finds at least one inetOrgPerson. findUserEntry returns an
	 * empty list for a failed search, and any other exception is swallowed, so both cases give
	 * false.
	 */
	public boolean isUserExist(String dn, LDAPConnection lc) {
		boolean exist = false;
		List l = new ArrayList();
			try{
				l = findUserEntry(dn,lc);
				logger.debug("部门总数："+l.size());
				if(l.size()>0){
					exist = true;
					logger.debug("有符合条件 "+ dn+" 的记录");
				}else{
					logger.debug("没有符合条件 "+ dn+" 的记录");
		        }	   	            	
	    	}catch(Exception e){

	    	}
		return exist;
	}

	/**
	 * Returns the first string value of the named attribute; the connection is not used. The
	 * return type is Object, so callers cast the result to String.
	 */
	public Object getUserAttribute(LDAPEntry entry, LDAPConnection lc,
			String attributeName) {
		String value = "";
		String name = "";
		
    	LDAPAttribute la = entry.getAttribute(attributeName); 
		value = la.getStringValue();
		
		return value;
	}

	/**
	 * Users under oldDN are deleted first, since LDAP refuses to delete an entry that still has
	 * children. Next the department entries under oldDN are deleted and re-added with baseDN and
	 * parentCode. Finally, each successfully deleted user is re-added at a DN computed from their
	 * current department.
	 */
	public void moveUsersFromDept(String oldDN, LDAPConnection lc, String baseDN, String parentCode) {
		List userEntry = this.findUserEntry(oldDN, lc);
		List lnList = new ArrayList();
		if(userEntry.size()>0){
			for(int i=0; i<userEntry.size(); i++){
				LDAPEntry entry = (LDAPEntry)userEntry.get(i);
        		String loginName = (String)this.getUserAttribute(entry, lc, "cn");
        		if(this.deleteUser4Move(entry.getDN(), lc)){
        			lnList.add(loginName);
        		}
			}
		}
		
		SynDeptInfoByLDAP sdibl = new SynDeptInfoByLDAPImp();
		List deptEntryList = sdibl.findDeptEntrys(oldDN,lc);
		List codeList = new ArrayList();
		DeptOperImpl doi = new DeptOperImpl();
		UserOperImpl uoi = new UserOperImpl();
		// Departments are removed in reverse order and re-added in the original order
		for(int i=deptEntryList.size()-1; i>=0; i--){
			LDAPEntry entry = (LDAPEntry)deptEntryList.get(i);
			String deptCode = (String)this.getUserAttribute(entry, lc, "ou");
			String delDeptDN = entry.getDN();
			codeList.add(deptCode);
			sdibl.deleteDept4Move(entry.getDN(), lc);
		}
		
		for(int i=codeList.size()-1; i>=0; i--){
			String deptCode = (String)codeList.get(i);
			// Department data is reloaded from the department store by code, not copied from the
			// deleted LDAP entry.
			Dept dept = doi.getDeptByDeptCode(deptCode);
			// Every department in the loop gets the same baseDN and parentCode; where each one
			// lands is decided inside addDeptIntoLDAP.
			sdibl.addDeptIntoLDAP(dept, lc, baseDN, parentCode);
		}
		
//		需要增加处理流程，通过loginName，增加用户
		if(userEntry.size()>0){
			for(int i=0; i<lnList.size(); i++){
				String loginName = (String)lnList.get(i);
				User user = uoi.getUserByLoginName(loginName);
				// The DN is computed after the departments are re-added, using the user's
				// department id from the user store.
				String newUserDN = "cn="+loginName+","+sdibl.getDeptInfoDN(user.getDeptId())+"o="+baseDN;
				this.addUserIntoLDAP(user, lc, newUserDN);
			}
		}
		
		
		
	}

	/**
	 * Deletes every user entry under oldDN and re-adds it directly under "ou=<psDN>" below the
	 * base. For example, psDN "temp" and base "hshz" give "cn=zhang,ou=temp,o=hshz". Department
	 * entries are left untouched.
	 */
	public void moveUser2ProvisionalSector(String oldDN, LDAPConnection lc, String baseDN, String psDN) {
		List userEntry = this.findUserEntry(oldDN, lc);
		List lnList = new ArrayList();
		UserOperImpl uoi = new UserOperImpl();
		if(userEntry.size()>0){
			for(int i=0; i<userEntry.size(); i++){
				LDAPEntry entry = (LDAPEntry)userEntry.get(i);
        		String loginName = (String)this.getUserAttribute(entry, lc, "cn");
        		String userDN = entry.getDN();
        		if(this.deleteUser4Move(userDN, lc)){
        			lnList.add(loginName);
        		}
			}
		}
		
		if(userEntry.size()>0){
			for(int i=0; i<lnList.size(); i++){
				String loginName = (String)lnList.get(i);
				User user = uoi.getUserByLoginName(loginName);
				String newUserDN = "cn="+loginName+",ou="+psDN+",o="+baseDN;
				this.addUserIntoLDAP(user, lc, newUserDN);
			}
		}
		
	}

	/**
	 * Runs a subtree search for inetOrgPerson at dn with all attributes returned. A failed search
	 * gives an empty list. An LDAPException on one result is logged, and iteration continues with
	 * the next result.
	 */
	public List findUserEntry(String dn, LDAPConnection lc) {
		List entryList = new ArrayList();
    	LDAPSearchResults rs = null;
		try {
			rs = lc.search(dn,
					LDAPConnection.SCOPE_SUB,
					"objectClass=inetOrgPerson",null,false);
		}catch (LDAPException e) {
			e.printStackTrace();
		}
		if (rs == null) {
			return entryList;
		}
		int count = 0;
		while (rs.hasMore()) {
			LDAPEntry entry = null;
			try {
				entry = rs.next();
				entryList.add(entry);
      		}catch (LDAPException e) {
      			logger.debug("无法找到"+entry+"节点");
      		}
      	}
		return entryList;
	}

	/**
	 * Uses the same search as findUserEntry but collects only each entry's first cn value, which
	 * is the login name.
	 */
	public List findUserLoginNameList(String dn, LDAPConnection lc) {
		List userList = new ArrayList();
    	LDAPSearchResults rs = null;
		try {
			rs = lc.search(dn,
					LDAPConnection.SCOPE_SUB,
					"objectClass=inetOrgPerson",null,false);
		}catch (LDAPException e) {
			e.printStackTrace();
		}
		if (rs == null) {
			return userList;
		}
		while (rs.hasMore()) {
			LDAPEntry entry = null;
			try {
				entry = rs.next();
		        LDAPAttribute loginNameAttribute = entry.getAttribute( "cn" );
		        String loginName = loginNameAttribute.getStringValue();
		        userList.add(loginName);
      		}catch (LDAPException e) {
      			logger.debug("无法找到"+entry+"节点");
      		}
      	}

		return userList;
	}

	/**
	 * Replaces a single attribute with the value exactly as given, without ldapValue, so nulls are
	 * not converted to "". A failure is only logged.
	 */
	public void motifyUserAttribute(String dn, String attributeName,
			String value, LDAPConnection lc) {
    	try {

			lc.modify(dn,new LDAPModification (LDAPModification.REPLACE, new LDAPAttribute(attributeName,value)));

		} catch(LDAPException e) {
			logger.debug("修改"+dn+"失败！");
		}
		
	}
	

}
