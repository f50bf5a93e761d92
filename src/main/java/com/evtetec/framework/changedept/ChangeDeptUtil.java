/*
 * Works out which departments a user may switch to: the departments the user manages and the
 * part-time departments, merged without duplicates, plus the current department, each resolved to
 * a Dept node in the cloned department tree. isChangeDept only asks whether that resolved list has
 * more than one entry.
 */
package com.evtetec.framework.changedept;

import com.evtetec.module.Dept;
import com.evtetec.module.DeptManager;
import com.evtetec.organization.OrganizationFactory;
import com.evtetec.organization.orginterface.OrganizationCommonFactory;
import com.evtetec.organization.orginterface.OrganizationCommonSelectInterface;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.memory.ClonedMemoryTreeGetter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChangeDeptUtil {	
	/**
	 * 判断人员是否是兼任部门或受管理部门的领导，是否需要转换部门
	 * @param userId  人员Id
	 * @param deptId 人员当前所在部门
	 * @return boolean  true: 需要转换部门，false： 不需要转换部门
	 */
	public static boolean isChangeDept(String userId, String deptId){
		// Example: managing A and B, part-time in B, currently in C gives ids {A, B, C}; if all
		// three are in the tree the size is 3 and the result is true. A user with neither source
		// gets at most the current department, so false.
		int iSize = (getManagedDept(userId, deptId)).size(); 		
		
		return iSize > 1;
	}		
	
	/**
	 * 获取用户所控制的部门
	 * @param userId
	 * @param deptId
	 * @return List[Dept，。。。]
	 */
	static List getManagedDept(String userId, String deptId){
		List lstManagedDeptIds = getManagedDeptIds(userId);		
		List lstPartTimeDeptIds = getPartTimeDeptIds(userId);
		
		List lstDeptIds = uniteDeptId(lstManagedDeptIds,
				lstPartTimeDeptIds);
		// The current department is added to the candidate ids even when the user neither manages
		// it nor holds it part-time.
		if (!lstDeptIds.contains(deptId)) {
			lstDeptIds.add(deptId);
		}
		
		List lstDept = new ArrayList(lstDeptIds.size());
		Tree tree = ClonedMemoryTreeGetter.getClonedDeptMemoryTree(); 
		int iLen = lstDeptIds.size();
		for (int i = 0; i < iLen; i++) {
			String id = (String)lstDeptIds.get(i);
			Dept dept =(Dept) tree.getNode(id);
			// Ids with no node in the department tree are skipped, so the returned list can be
			// shorter than the id list.
			if (dept == null) {
				continue;
			}
			lstDept.add(dept);
		}		
		
		return  lstDept; 	  
	}
	
	/**
	 * 将原始管理部门与兼任部分进行合并
	 * @param lstDeptIdsOfMag
	 * @param lstPartTimeDeptIds
	 * @return
	 */
	private static List uniteDeptId(List lstDeptIdsOfMag,
			List lstPartTimeDeptIds) {
		// The HashSet drops duplicates but keeps no order. Both input lists are cleared after
		// copying, and a null list, which the two getters return when they find nothing, is
		// skipped.
		Set set = new HashSet();
		if (lstDeptIdsOfMag != null && !lstDeptIdsOfMag.isEmpty()) {
			set.addAll(lstDeptIdsOfMag);
			lstDeptIdsOfMag.clear();
		}
		if (lstPartTimeDeptIds != null && !lstPartTimeDeptIds.isEmpty()) {
			set.addAll(lstPartTimeDeptIds);			
			lstPartTimeDeptIds.clear();
		}
		
		List lstResult = new ArrayList();
		lstResult.addAll(set);
		
		return lstResult;			
	}
	
	/**
	 * 获取用户管理的部门id列表
	 * @param userId
	 * @return
	 */
	private static List getManagedDeptIds(String userId){
		List lstDeptManager = 
			OrganizationFactory.getOrgQueryInstance().getUserOperDepts(userId,"D","A");
		if (lstDeptManager == null || lstDeptManager.isEmpty()) {
			return null;
		}
		List lstDeptIds = new ArrayList(lstDeptManager.size());
		int iLen = lstDeptManager.size();
		for (int i = 0; i < iLen; i ++){
			DeptManager deptMag = (DeptManager)lstDeptManager.get(i);
			lstDeptIds.add(deptMag.getDeptId());
		}
			
		return lstDeptIds;
	}
	
	/**
	 * 获取用户的兼任部门id列表
	 * @param userId
	 * @return
	 */
	private static List getPartTimeDeptIds(String userId){
		OrganizationCommonSelectInterface orgInt = OrganizationCommonFactory.getOrgSelectInstance();
		List<Map> lstDepts = 
			orgInt.getDeptsByUserID(userId);
		if (lstDepts == null || lstDepts.isEmpty()) {
			return null;
		}
		
		List lstDeptIds = new ArrayList(lstDepts.size());
		int iLen = lstDepts.size();
		for (int i = 0; i < iLen; i ++){
			Map dept = lstDepts.get(i);
			lstDeptIds.add(dept.get("id"));	
		}
		
		return lstDeptIds;
	}	
}
