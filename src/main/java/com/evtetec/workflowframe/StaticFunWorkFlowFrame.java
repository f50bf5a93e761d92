/*
 * Turns workflow organisation-id strings into display text. Entries are separated by ';' or '|'
 * and may carry a leading '/', brackets and a type prefix (U_, D_, S_, G_, P_, R_). A typed entry
 * may read user/org, where user can be principal~agent. getAllOrgNamesByOrgIds normalises the
 * string, sorts each entry with classificationOrg, fetches names through UserOrgUtil for a tenant
 * identifier and formats them with getUserRelation; getOrgIdSettle only normalises ids and adds
 * prefixes.
 */
package com.evtetec.workflowframe;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.util.LanguageUtil;
import com.evtetec.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StaticFunWorkFlowFrame {

	/**
	 * Drops one trailing ';' and one leading '/', turns '|' into ';', removes brackets and adds U_
	 * to every id not starting with U_, P_, G_, D_ or S_. Example: "/a|[P_x];" becomes "a;P_x",
	 * then "U_a;P_x".
	 */
	public static String getOrgIdSettle(String orgIdStr) {
		StringBuilder orgIdBuilder = new StringBuilder();
		if (StringUtil.hasValue(orgIdStr)) {
			if (orgIdStr.endsWith(";")) {
				orgIdStr = orgIdStr.substring(0, orgIdStr.length() - 1);
			}
			if (orgIdStr.indexOf("/") == 0) {
				orgIdStr = orgIdStr.replaceFirst("/", "");
			}
			orgIdStr = orgIdStr.replaceAll("\\|", ";").replace("[", "")
					.replace("]", "").replace(";/", ";");
			List<String> sign = new ArrayList<String>();
			sign.add("U_");
			sign.add("P_");
			sign.add("G_");
			sign.add("D_");
			sign.add("S_");
			String[] orgIds = orgIdStr.split(";");
			for (String orgId : orgIds) {
				int k = orgId.lastIndexOf("_");
				if (k >= 0 && sign.contains(orgId.substring(0, 2))) {
					if (k >= 0) {
						orgIdBuilder.append(orgId).append(";");
					}
				} else {
					orgIdBuilder.append("U_").append(orgId).append(";");
				}
			}
			// Removes the separator left after the last id.
			orgIdBuilder.deleteCharAt(orgIdBuilder.lastIndexOf(";"));
		}
		return orgIdBuilder.toString();
	}

	public static String getAllOrgNamesByOrgIds(String orgIds) {

		// The current context's tenant code becomes the lookup identifier.
		Context context = ContextFactory.getContext();
		String identifier = context.getTenantCode();
		return getAllOrgNamesByOrgIds(orgIds, identifier);
	}

	public static String getAllOrgNamesByOrgIds(String orgIds, String identifier) {
		if (!StringUtil.hasValue(orgIds)) {
			return "";
		}
		// Same separator handling as getOrgIdSettle, so "a|/b" becomes "a;b".
		orgIds = orgIds.replaceAll("\\|", ";");
		if (orgIds.length() > 0 && orgIds.substring(0, 1).equals("/"))
			orgIds = orgIds.replaceFirst("/", "");

		orgIds = orgIds.replace(";/", ";");

		Map<String, String> map = null;

		StringBuffer orgNameSB = new StringBuffer();
		String[] orgidArray = orgIds.split(";");

		// Each entry gets fresh buffers and its own user-name lookup, and its text is appended to
		// orgNameSB. Example: "U_u1;D_u2/d1" yields the name for u1, then ';', then the name for
		// u2 followed by d1's name in parentheses.
		for (String tempStr : orgidArray) {
			StringBuffer person = new StringBuffer();
			StringBuffer agentPerson = new StringBuffer();
			StringBuffer userDept = new StringBuffer();
			StringBuffer userGroup = new StringBuffer();
			StringBuffer userPosition = new StringBuffer();
			StringBuffer userRole = new StringBuffer();

			StringBuffer deptid = new StringBuffer();
			StringBuffer groupid = new StringBuffer();
			StringBuffer positionid = new StringBuffer();
			StringBuffer roleid = new StringBuffer();

			StringBuffer userids = new StringBuffer();

			boolean isUser = true;

			tempStr = tempStr.replaceAll("\\[", "").replaceAll("\\]", "");

			// Every prefix is stripped, leaving user/org or org. The user goes to userids and the
			// org id to the matching buffer, and clearing isUser keeps the entry from also being
			// printed as a plain user.
			if (tempStr.indexOf("D_") > -1 || tempStr.indexOf("S_") > -1) {
				tempStr = tempStr.replaceAll("U_", "").replaceAll("D_", "")
						.replaceAll("S_", "");
				String[] tempArray = tempStr.split("/");
				classificationOrg(tempArray, userids, deptid);
				userDept.append(tempStr + ";");
				isUser = false;
			}
			if (tempStr.indexOf("G_") > -1) {
				tempStr = tempStr.replaceAll("U_", "").replaceAll("G_", "");
				String[] tempArray = tempStr.split("/");
				classificationOrg(tempArray, userids, groupid);
				userGroup.append(tempStr + ";");
				isUser = false;
			}
			if (tempStr.indexOf("P_") > -1) {
				tempStr = tempStr.replaceAll("U_", "").replaceAll("P_", "");
				String[] tempArray = tempStr.split("/");
				classificationOrg(tempArray, userids, positionid);
				userPosition.append(tempStr + ";");
				isUser = false;
			}
			if (tempStr.indexOf("R_") > -1) {
				tempStr = tempStr.replaceAll("U_", "").replaceAll("R_", "");
				String[] tempArray = tempStr.split("/");
				classificationOrg(tempArray, userids, roleid);
				userRole.append(tempStr + ";");
				isUser = false;
			}
			// An untyped entry with '~' is principal~agent; only the part before any '/' is kept.
			if (tempStr.indexOf("~") > -1 && isUser) {
				tempStr = tempStr.replaceAll("U_", "").split("/")[0];
				agentPerson.append(tempStr + ";");
				isUser = false;
			}

			if (isUser) {
				tempStr = tempStr.replaceAll("U_", "");
				person.append(tempStr + ";");
			}
			// Splitting at '~' lets one user lookup fetch both principal and agent names.
			userids.append(tempStr.replaceAll("~", ";") + ";");
			Map<String, String> userMap = UserOrgUtil.getUserMap(
					userids.toString(), identifier);

			if (userDept.length() != 0) {
				map = UserOrgUtil.getDeptMap(deptid.toString(), identifier);
				orgNameSB.append(getUserRelation(userDept, userMap, map));
			}

			if (userGroup.length() != 0) {
				map = UserOrgUtil.getGroupMap(groupid.toString(), identifier);
				orgNameSB.append(getUserRelation(userGroup, userMap, map));
			}

			if (userPosition.length() != 0) {
				map = UserOrgUtil.getPositionMap(positionid.toString(),
						identifier);
				orgNameSB.append(getUserRelation(userPosition, userMap, map));
			}
			if (userRole.length() != 0) {
				map = UserOrgUtil.getRoleMap(roleid.toString(), identifier);
				orgNameSB.append(getUserRelation(userRole, userMap, map));
			}
			// Each agent entry prints the principal's name, then '(', the localised AgentMsg text,
			// the agent's name and ')'.
			if (agentPerson.length() != 0) {
				String[] userAgent = agentPerson.toString().split(";");
				String agentMsg = LanguageUtil
						.getInfo(
								"com.evtetec.workflow.flowengine.AgentMsg",
								ContextFactory.getContext());
				for (String userAgentinfo : userAgent) {
					if (userAgentinfo.indexOf("/") == -1) {
						String[] tempArray = userAgentinfo.split("~");
						orgNameSB.append(userMap.get(tempArray[0]));
						if (tempArray.length == 2) {
							orgNameSB.append("(");
							orgNameSB.append(agentMsg);
							orgNameSB.append(userMap.get(tempArray[1])).append(
									")");
						}
						orgNameSB.append(";");
					}
				}
			}
			// A plain user prints the looked-up name, or the id itself when none is found.
			if (person.length() != 0) {
				String[] tempArray = person.toString().split(";");
				for (String userid : tempArray) {
					String userName = getIsOrgName(userMap.get(userid), userid);
					orgNameSB.append(userName);
					orgNameSB.append(";");
				}
			}
		}

		// Drops the trailing ';' of the last entry.
		if (null != orgNameSB && orgNameSB.indexOf(";") > -1) {
			orgNameSB.deleteCharAt(orgNameSB.lastIndexOf(";"));
		}

		return orgNameSB.toString();
	}

	private static String getIsOrgName(String name, String userid) {
		if (!StringUtil.hasValue(name)) {
			name = userid;
		}
		return name;
	}

	/**
	 * With two or more parts, the first is the user (split at '~' into separate ids, skipped when
	 * empty) and the second is the org id. A single part is taken as the org id alone.
	 */
	private static void classificationOrg(String[] tempArray,
			StringBuffer userids, StringBuffer org) {
		if (tempArray.length > 1) {
			String tmpuserid = tempArray[0];
			if (null != tmpuserid && !"".equals(tmpuserid))
				userids.append(tmpuserid.replaceAll("~", ";") + ";");
			org.append(tempArray[1] + ";");
		} else {
			org.append(tempArray[0] + ";");
		}
	}

	/**
	 * Formats user/org as userName(orgName);, an agent entry as principal(AgentMsg
	 * agent)(orgName);, and "/org" or a bare org as orgName;. Plain users and their orgs fall back
	 * to raw ids when a map has no name.
	 */
	private static StringBuffer getUserRelation(StringBuffer allId,
			Map<String, String> userMap, Map<String, String> orgMap) {
		StringBuffer orgNameSB = new StringBuffer();
		String[] userOrgArray = allId.toString().split(";");

		for (String userOrginfo : userOrgArray) {
			String[] tempArray = userOrginfo.split("/");
			if (tempArray.length > 1) {
				String tmpuserid = tempArray[0];
				if (null != tmpuserid && !"".equals(tmpuserid)) {
					if (tmpuserid.indexOf("~") > -1) {
						String[] agentusers = tmpuserid.split("~");
						orgNameSB.append(userMap.get(agentusers[0]));
						orgNameSB.append("(");
						orgNameSB
								.append(LanguageUtil
										.getInfo(
												"com.evtetec.workflow.flowengine.AgentMsg",
												ContextFactory.getContext()));
						orgNameSB.append(userMap.get(agentusers[1]));
						orgNameSB.append(")");
						orgNameSB.append("(" + orgMap.get(tempArray[1]) + ")");
						orgNameSB.append(";");
					} else {
						String userName = userMap.get(tmpuserid);
						userName = null == userName ? tmpuserid : userName;
						orgNameSB.append(userName);
						String orgName = orgMap.get(tempArray[1]);
						orgName = null == orgName ? tempArray[1] : orgName;
						orgNameSB.append("(" + orgName + ")");
						orgNameSB.append(";");
					}
				} else {
					orgNameSB.append(orgMap.get(tempArray[1]));
					orgNameSB.append(";");
				}

			} else {
				orgNameSB.append(orgMap.get(tempArray[0]));
				orgNameSB.append(";");
			}
			// A buffer holding just "null;", as when an org with no user part had no name, is
			// replaced by the raw allId text.
			if (null == orgNameSB || "null;".equals(orgNameSB.toString())) {
				orgNameSB = new StringBuffer();
				orgNameSB.append(allId);
			}

		}
		return orgNameSB;
	}

	/**
	 * Plain substring test; a null argument throws NullPointerException.
	 */
	public static boolean checkSendMsg(String all, String check) {
		return (all.indexOf(check) != -1);
	}
}
