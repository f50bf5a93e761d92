/*
 * Mirrors departments into an LDAP directory through a caller-supplied connection, as
 * groupOfUniqueNames entries. Each entry DN is built by LDAPUtil.getStringDN4Dept from a
 * department's ancestor chain, followed by "o=" and the base DN; the chain comes from
 * RelationOperImpl when starting from an id, or from the in-memory department tree when starting
 * from a code. Deletion and relocation move the department's users first, through
 * SynUserInfoByLDAPImp, and only then touch the department entries. A subtree search,
 * findDeptEntrys, backs both the existence check and the cascading delete. The checkParentDept
 * methods create missing ancestors top-down before a child is added. Most LDAP failures are
 * printed or logged rather than thrown; updateDeptInfo is the exception.
 */
package com.evtetec.common.adapter.ldap;

import com.evtetec.module.Dept;
import com.evtetec.organization.dept.DeptOperImpl;
import com.evtetec.organization.relation.RelationOperImpl;
import com.evtetec.util.StringUtil;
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

public class SynDeptInfoByLDAPImp implements SynDeptInfoByLDAP {

	private static Logger logger = Logger.getLogger(SynDeptInfoByLDAPImp.class);

    public SynDeptInfoByLDAPImp(){

    }
    /**
     * Builds the full attribute set in memory and sends it in one add request. uniquemember holds
     * the base DN and o holds the parent's code. The method returns true only when lc.add
     * succeeds; an LDAPException is printed and turned into false.
     */
    public boolean addDeptIntoLDAP(Dept dept,LDAPConnection lc,String baseDN,String parentCode){
        boolean exist=false;
        boolean isAdd=false;
        //部门基本信息
            String deptName=dept.getDeptName();
            String deptCode=dept.getDeptCode();
            String deptRemark=dept.getDeptRemark();
            //部门状态
            String deptStatus=dept.getComments();
            //部门排序号
            int deptIndex=dept.getOrderNo();
            SynUserInfoByLDAP suibl=new SynUserInfoByLDAPImp();
        //LDAP部门属性信息
            LDAPAttributeSet attributeSet   =   new LDAPAttributeSet();
            attributeSet.add(   new LDAPAttribute("objectclass",new String("groupOfUniqueNames"))   );
            attributeSet.add(   new LDAPAttribute("objectclass",new String("top"))   );
            attributeSet.add(   new LDAPAttribute("ou",new String(deptCode))   );
            attributeSet.add(   new LDAPAttribute("cn",new String(deptName))   );
            attributeSet.add(   new LDAPAttribute("uniquemember",new String(baseDN))   );
            attributeSet.add(   new LDAPAttribute("o",new String(parentCode))   );
            // A null remark is stored as an empty description so the attribute is still built with
            // a string value.
            attributeSet.add(   new LDAPAttribute("description",new String(deptRemark==null?"":deptRemark))   );
        //部门特征信息的DN
            String deptdn=this.getDeptInfoDNByDeptCode(dept.getDeptCode());
            // The helper's result is placed directly before "o=" with no separator added here. For
            // a helper result R and base DN B, the entry DN is R + "o=" + B.
            LDAPEntry   entry   =   new LDAPEntry(deptdn+"o="+baseDN,attributeSet);
            //部门记录添加到LDAP服务器
            try{
                lc.add(entry);
                isAdd=true;
            }catch(LDAPException e){
                isAdd=false;
                e.printStackTrace();
            }
            if(isAdd){
                logger.debug("成功的向LDAP添加了"+entry.getDN()+"部门记录！");
            }else{//写入LDAP失败，无记录
                logger.debug("向LDAP添加部门记录"+entry.getDN()+"失败！");
            }

            return isAdd;

    }



    /**
     * The department DN comes from the id-based chain. The subtree is searched before users are
     * moved, so the list holds the department and all its sub-departments.
     */
    public void deleteDeptFromLDAP(String deptId,LDAPConnection lc,String baseDN,String psDN){
        String deptDN=getDeptInfoDN(deptId)+"o="+baseDN;
        SynUserInfoByLDAP suibl=new SynUserInfoByLDAPImp();

        /*选中部门及其所有子部门*/
        List deptEntrys=this.findDeptEntrys(deptDN,lc);

        logger.debug("准备移动"+deptDN+"下用户及所有子部门用户。。。");
        //先迁移用户，再删除部门
        suibl.moveUser2ProvisionalSector(deptDN,lc,baseDN,psDN);
        logger.debug(deptDN+"下用户及所有子部门用户已经移动到"+baseDN+"下！");
        // Walks the list from last to first so that, when the search returns parents ahead of
        // their children, lower entries are deleted before the ones above them; LDAP refuses to
        // delete an entry that still has children. Each failed delete is only printed and the loop
        // continues.
        for(int i=deptEntrys.size()-1;i>=0;i--){
            LDAPEntry entry=(LDAPEntry)deptEntrys.get(i);
            String dn=entry.getDN();
            logger.debug("准备删除"+dn+"节点");
            this.deleteDept4Move(dn,lc);
            logger.debug("已经删除"+dn+"节点");
        }
    }

    /**
     * The target DN is recomputed from the department id and compared with the caller's old DN to
     * detect a move.
     */
    public void updateDeptInfo(String oldDeptDN,Dept dept, LDAPConnection lc,String baseDN){
        String dn=getDeptInfoDN(dept.getId());
        String deptName=dept.getDeptName();
        String deptRemark=dept.getDeptRemark();
        String leader = dept.getLeader();
        SynUserInfoByLDAP s=new SynUserInfoByLDAPImp();

        //没有负责人时不写owner
        String leaderDN=StringUtil.hasValue(leader)?s.getUserDNByLoginName(leader):null;
        //新的部门特征信息的DN
        String newDeptDN=dn+"o="+baseDN;
        String deptDN=oldDeptDN;
        try{
            // When the paths differ, users are moved with moveUsersFromDept. Only if that call
            // returns normally does the target switch to the new DN; if it throws, the attribute
            // changes below are applied to the old DN instead.
            if(!newDeptDN.equals(deptDN)) {
                /*部门路径有变化（移动到其他部门）时，先转移部门下用户，再修改新路径下的部门*/
                SynUserInfoByLDAP suibl=new SynUserInfoByLDAPImp();
                try{
                    suibl.moveUsersFromDept(oldDeptDN,lc,baseDN,dept.getDeptCode());
                    deptDN=newDeptDN;
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            /*对LDAP部门信息进行修改*/
            lc.modify(deptDN,new LDAPModification(LDAPModification.REPLACE, leaderDN==null?new LDAPAttribute("owner"):new LDAPAttribute("owner","cn="+leader+","+leaderDN+"o="+baseDN)));
            // Each attribute is a separate modify request, so a failure partway leaves the earlier
            // replacements in place. Any exception is rethrown as IllegalStateException naming the
            // old DN.
            lc.modify(deptDN,new LDAPModification(LDAPModification.REPLACE, new LDAPAttribute("cn",deptName)));
            lc.modify(deptDN,new LDAPModification(LDAPModification.REPLACE, new LDAPAttribute("uniquemember",baseDN)));
            lc.modify(deptDN,new LDAPModification(LDAPModification.REPLACE, new LDAPAttribute("description",deptRemark==null?"":deptRemark)));
        }catch(Exception e){
            logger.debug("更新 "+oldDeptDN+" 失败");
            throw new IllegalStateException("更新 "+oldDeptDN+" 失败", e);
        }

    }

    /**
     * Returns true when the subtree search finds at least one entry, which includes dn itself. A
     * failed search yields an empty list, so it reads the same as "not present".
     */
    public boolean isDeptExist(String dn,LDAPConnection lc){
        boolean exist=false;
        try{
            List l=findDeptEntrys(dn,lc);
            logger.debug("部门总数："+l.size());
            if(l.size()>0){
                exist=true;
                logger.debug("有符合条件 "+dn+" 的记录");
            }else{
                logger.debug("没有符合条件 "+dn+" 的记录");
            }
        }catch(Exception e){

        }
        return exist;
    }

    /**
     * Resolves the department chain by id through RelationOperImpl and turns that list into the DN
     * prefix that callers join with "o=" and the base DN.
     */
    public String getDeptInfoDN(String deptid){
        RelationOperImpl roi = new RelationOperImpl();

        // 得到部门
        List deptList=roi.getAllSubDeptsByDeptID(deptid,true);
        LDAPUtil lu=new LDAPUtil();

        String dn=lu.getStringDN4Dept(deptList);
        return dn;
    }

    /**
     * Looks the department up by code, takes its node's parents from the in-memory tree, and
     * appends the department itself. The list handed to LDAPUtil is therefore the ancestors
     * followed by the department.
     */
    public String getDeptInfoDNByDeptCode(String deptCode){
        Tree tree=MemoryTree.getInstance().getDeptTree();
        DeptOperImpl doi=new DeptOperImpl();
        Dept dept=doi.getDeptByDeptCode(deptCode);
        String deptId=dept.getId();
        Dept node=(Dept)tree.getNode(deptId);
        List deptList=node.getParents();
        deptList.add(dept);
        LDAPUtil lu=new LDAPUtil();
        String dn=lu.getStringDN4Dept(deptList);
        return dn;
    }
    /**
     * Manual entry point: opens a connection through LDAPConectionDataFactory and deletes a fixed
     * department DN with deleteDept4Move.
     */
    public static void main(String[] arg){
        Dept di=new Dept();
        di.setDeptCode("zhiliang1");
        di.setDeptName("质量管理部");
        di.setParentId("kaifabu");
        di.setDeptRemark("质量管理方面");
        LDAPConectionDataFactory factory = new LDAPConectionDataFactory();
        String baseDN = factory.getBaseDN();
        LDAPConectionData lcd = null;
        try{
            lcd=LDAPConectionDataFactory.createLDAPConection();
        }catch(LDAPException e){
            e.printStackTrace();
        }
        LDAPConnection lc = lcd.getConn();
        SynDeptInfoByLDAP sdibl=new SynDeptInfoByLDAPImp();

        sdibl.deleteDept4Move("ou=222,o=hshz",lc);
    }

    /*** 根据部门DN删除LDAP服务器上的部门记录 ***/
    public void deleteDept4Move(String dn, LDAPConnection lc) {

        // Deletes a single entry, with no subtree handling. An LDAPException is only printed, so
        // callers cannot tell whether the delete happened.
        try {
            lc.delete(dn);
            logger.debug("成功删除 " + dn + " 记录！");
        } catch (LDAPException e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs a subtree search from dn, so the result includes dn itself, for groupOfUniqueNames
     * entries and collects each entry's ou value, the department code. A search error gives an
     * empty list.
     */
    public List findDeptCodeNameList(String dn, LDAPConnection lc) {
        List deptCodeList = new ArrayList();
        // specify the search scope
         int searchScope = LDAPConnection.SCOPE_SUB;
         // set the search filter
         String searchFilter = "objectClass=groupOfUniqueNames";
         // return attribute values as well as names
         boolean attrsOnly = false;

         // search for all entries that match the search filter
         LDAPSearchResults rs = null;
         try {
             // Passing null for the attribute list asks the server for all user attributes of each
             // entry.
             rs = lc.search(dn, searchScope, searchFilter, null,
                                            attrsOnly);
         } catch (LDAPException e) {
            e.printStackTrace();
        }
         if (rs == null) {
             return deptCodeList;
         }
         int count=0;

         // loop through the returned entries
         while(rs.hasMore()) {
             LDAPEntry entry = null;

             // An LDAPException on one result is logged and that entry is skipped; the loop keeps
             // reading the rest.
             try {
                entry = rs.next();
                LDAPAttribute deptCodeAttribute=entry.getAttribute("ou");
                String deptCode=deptCodeAttribute.getStringValue();
                deptCodeList.add(deptCode);
            } catch (LDAPException e) {
                logger.debug("未找到"+dn+"记录!");
            }
         }

         return deptCodeList;
    }

    /*** 根据部门路径JNDI得到LDAP服务器上的部门下子部门信息记录（包含本部门） ***/
    public  List findDeptEntrys(String dn,LDAPConnection lc){
        // Uses the same subtree search as findDeptCodeNameList but keeps the whole entries, in the
        // order the server returns them. deleteDeptFromLDAP relies on that order when deleting in
        // reverse.
        List entryList=new ArrayList();
        // specify the search scope
         int searchScope = LDAPConnection.SCOPE_SUB;
         // set the search filter
         String searchFilter = "objectClass=groupOfUniqueNames";
         // return attribute values as well as names
         boolean attrsOnly = false;

         // search for all entries that match the search filter
         LDAPSearchResults rs = null;
         try {
             rs = lc.search(dn, searchScope, searchFilter, null,
                                            attrsOnly);
         } catch (LDAPException e) {
            e.printStackTrace();
        }
         if (rs == null) {
             return entryList;
         }
         int count=0;

         // loop through the returned entries
         while(rs.hasMore()) {
             LDAPEntry entry = null;

             try {
               entry = rs.next();
               entryList.add(entry);
            } catch (LDAPException e) {
              logger.debug("未找到"+dn+"记录!");
            }
         }
         return entryList;
    }

    /**
     * Takes the department's parents from the in-memory tree by id. Each missing ancestor is added
     * in list order so that every parent entry exists before its child is added, since LDAP
     * rejects an add whose parent entry is absent.
     */
    public void checkParentDeptByDeptID(String deptId,LDAPConnection lc,String baseDN,String parentCode) {
        boolean isExist=false;
        SynDeptInfoByLDAP sdibl=new SynDeptInfoByLDAPImp();
        Tree tree=MemoryTree.getInstance().getDeptTree();
        Dept d=(Dept)tree.getNode(deptId);
        List depts=d.getParents();
        //从上级到下级，先添加上级部门
        for (int k =0; k <depts.size(); k++) {
            Dept dept =(Dept) depts.get(k);
            String deptDN=sdibl.getDeptInfoDNByDeptCode(dept.getDeptCode())+"o="+baseDN;
            isExist=sdibl.isDeptExist(deptDN,lc);
            // An ancestor whose DN reduces to just "o=" + baseDN is the base entry itself and is
            // never added.
            if(!isExist&&!deptDN.equals("o="+baseDN)){
                sdibl.addDeptIntoLDAP(dept,lc,baseDN,((Dept)dept.getParent()).getDeptCode());
            }
        }
    }

    /**
     * Same ancestor check as checkParentDeptByDeptID, except the department is first resolved from
     * its code through DeptOperImpl before its tree node is fetched by id.
     */
    public void checkParentDeptByDeptCode(String deptCode,LDAPConnection lc,String baseDN,String parentCode) {
        boolean isExist=false;
        SynDeptInfoByLDAP sdibl=new SynDeptInfoByLDAPImp();
        Tree tree=MemoryTree.getInstance().getDeptTree();
        DeptOperImpl doi=new DeptOperImpl();
        Dept d1=doi.getDeptByDeptCode(deptCode);
        Dept d=(Dept)tree.getNode(d1.getId());
        List depts=d.getParents();
        //从上级到下级，先添加上级部门
        for (int k =0; k <depts.size(); k++) {
            Dept dept =(Dept) depts.get(k);
            String deptDN=sdibl.getDeptInfoDNByDeptCode(dept.getDeptCode())+"o="+baseDN;
            isExist=sdibl.isDeptExist(deptDN,lc);
            if(!isExist&&!deptDN.equals("o="+baseDN)){
                sdibl.addDeptIntoLDAP(dept,lc,baseDN,((Dept)dept.getParent()).getDeptCode());
            }
        }
    }

}
