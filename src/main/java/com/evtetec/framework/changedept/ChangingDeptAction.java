/*
 * Lets a user view and switch the department stored in the session. getManagedDept lists the
 * choices through ChangeDeptUtil, and changingDept switches only to the current department or one
 * the user manages or holds part-time, then clears the session's workflow-expression defaults.
 */
package com.evtetec.framework.changedept;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.module.Dept;
import com.evtetec.module.DeptManager;
import com.evtetec.organization.OrganizationFactory;
import com.evtetec.organization.orginterface.OrganizationCommonFactory;
import com.evtetec.util.StringUtil;
import com.evtetec.util.tree.Tree;
import com.evtetec.util.tree.memory.ClonedMemoryTreeGetter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChangingDeptAction {

	public String getManagedDept() {
		Context context = ContextFactory.getContext();
		String userId = context.getUserId();
		String deptId = context.getDeptId();
				
		List lstManagedDepts = ChangeDeptUtil.getManagedDept(userId, deptId);
		context.setRequestAttribute("lstManagedDepts", lstManagedDepts);
		
		return "success";
	}

	public String changingDept() {
		Context context = ContextFactory.getContext();
		String deptId = context.getParameter("deptId");
		String deptName =  context.getParameter("deptName");
		
		if(StringUtil.hasValue(deptId)){
			// The posted id is checked on the server against the same two sources ChangeDeptUtil
			// uses; a rejected id answers "false" and leaves the session as it was.
			if (!isManagedDept(context.getUserId(), context.getDeptId(), deptId)) {
				context.setResponseContent("false");
				return "success";
			}
			Tree tree = ClonedMemoryTreeGetter.getClonedDeptMemoryTree();
			Dept dept = (Dept) tree.getNode(deptId);
			// The name from the department tree replaces the posted deptName; the posted name is
			// kept only when the id has no node.
			if(dept!=null)
				deptName = dept.getDeptName();
			
			context.setSessionAttribute("HZ_SESSION_DEPT_ID", deptId);
			context.setSessionAttribute("HZ_SESSION_DEPT_NAME", deptName);
			
			//更换部门后，清除会话中流程表达式的默认值
			this.clearWrokFlowDefaultMap(context);
		}
		// When deptId has no value nothing in the session changes, and the reply is still "true".
		context.setResponseContent("true");
		return "success";
	}
	
	private boolean isManagedDept(String userId, String currentDeptId, String deptId){
		if (deptId.equals(currentDeptId)) {
			return true;
		}
		List lstDeptManager = 
			OrganizationFactory.getOrgQueryInstance().getUserOperDepts(userId,"D","A");
		if (lstDeptManager != null) {
			for (Object item : lstDeptManager) {
				if (deptId.equals(((DeptManager) item).getDeptId())) {
					return true;
				}
			}
		}
		List<Map> lstDepts = 
			OrganizationCommonFactory.getOrgSelectInstance().getDeptsByUserID(userId);
		if (lstDepts != null) {
			for (Map dept : lstDepts) {
				if (deptId.equals(dept.get("id"))) {
					return true;
				}
			}
		}
		return false;
	}
	
	private void clearWrokFlowDefaultMap(Context context){
		LinkedHashMap sessionMap = ((LinkedHashMap)context
				.getSessionAttribute("HZ_SESSION_EXPRESSION"));
		if (sessionMap==null) return;
		// Only the nested defaultMap is emptied in place; other entries of the session expression
		// map stay, and a missing map or entry does nothing.
		LinkedHashMap defMap = (LinkedHashMap) sessionMap.get("defaultMap");
		if (defMap != null) {
			defMap.clear();
		}
	}
}
