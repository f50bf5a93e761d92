/*
 * Turns a semicolon-separated list of ids into an id-to-display-name map for users, departments,
 * groups, positions or roles. Each method takes a select instance from the organization factory,
 * splits the ids on ";", asks that instance for the matching records and copies each record's "id"
 * and its type-specific name field into a new HashMap. A null or empty result list yields an empty
 * map.
 */
package com.evtetec.workflowframe;

import com.evtetec.organization.orginterface.OrganizationCommonFactory;
import com.evtetec.organization.orginterface.OrganizationCommonSelectInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserOrgUtil {
    /**
     * Example: "u1;u2;" splits to ["u1","u2"] because String.split drops trailing empty strings,
     * while ";u1" gives ["","u1"] with a leading empty entry. A null userids throws
     * NullPointerException before any lookup is made.
     */
    public static Map<String, String> getUserMap(String userids, String identifier) {
        OrganizationCommonSelectInterface org = OrganizationCommonFactory.getOrgSelectInstance();
        Map<String, String> userMap = new HashMap<String, String>();
        String[] useridArr = userids.split(";");
        List<Map> userlist = org.getUserByIDs(useridArr, identifier);
        if (null != userlist && !userlist.isEmpty()) {
            // Record values are cast to String, so a non-String "id" or "name" throws
            // ClassCastException; if two records share an id, the later record's name overwrites
            // the earlier one.
            for (Map map : userlist){
                userMap.put((String) map.get("id"),(String) map.get("name"));
            }
        }
        return userMap;
    }

    /**
     * Same flow as getUserMap, but the name is read from "deptName".
     */
    public static Map<String, String> getDeptMap(String deptids, String identifier) {
        OrganizationCommonSelectInterface org = OrganizationCommonFactory.getOrgSelectInstance();
        Map<String, String> deptMap = new HashMap<String, String>();
        String[] deptidArr = deptids.split(";");
        List<Map> deptlist = org.getDeptsByIDs(deptidArr, identifier);
        if (null != deptlist && !deptlist.isEmpty()) {
            for (Map map : deptlist){
                deptMap.put((String) map.get("id"),(String) map.get("deptName"));
            }
        }
        return deptMap;
    }

    /**
     * Same flow as getUserMap, but the name is read from "groupName".
     */
    public static Map<String, String> getGroupMap(String groupids, String identifier) {
        OrganizationCommonSelectInterface org = OrganizationCommonFactory.getOrgSelectInstance();
        Map<String, String> groupMap = new HashMap<String, String>();
        String[] groupidArr = groupids.split(";");
        List<Map> grouplist = org.getGroupByIDs(groupidArr, identifier);
        if (null != grouplist && !grouplist.isEmpty()) {
            for (Map map : grouplist){
                groupMap.put((String) map.get("id"),(String) map.get("groupName"));
            }
        }
        return groupMap;
    }

    /**
     * Same flow as getUserMap, but the name is read from "positionName".
     */
    public static Map<String, String> getPositionMap(String positionids, String identifier) {
        OrganizationCommonSelectInterface org = OrganizationCommonFactory.getOrgSelectInstance();
        Map<String, String> positionMap = new HashMap<String, String>();
        String[] positionidArr = positionids.split(";");
        List<Map> positionlist = org.getPositionByIDs(positionidArr, identifier);
        if (null != positionlist && !positionlist.isEmpty()) {
            for (Map map : positionlist){
                positionMap.put((String) map.get("id"),(String) map.get("positionName"));
            }
        }
        return positionMap;
    }

    /**
     * Same flow as getUserMap, but the name is read from "roleName", and the lookup receives only
     * the id array.
     */
    public static Map<String, String> getRoleMap(String roleids, String identifier) {
        OrganizationCommonSelectInterface org = OrganizationCommonFactory.getOrgSelectInstance();
        Map<String, String> roleMap = new HashMap<String, String>();
        String[] roleidArr = roleids.split(";");
        List<Map> rolelist = org.getRoleByIDs(roleidArr);
        if (null != rolelist && !rolelist.isEmpty()) {
            for (Map map : rolelist){
                roleMap.put((String) map.get("id"),(String) map.get("roleName"));
            }
        }
        return roleMap;
    }
}
