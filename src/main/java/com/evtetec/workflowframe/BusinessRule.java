package com.evtetec.workflowframe;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.db.module.TableColumn;
import com.evtetec.formview.HorizonFormViewFactory;
import com.evtetec.module.StorageAttachment;
import com.evtetec.util.DateUtil;
import com.evtetec.wf.core.rule.BaseRuleImpl;
import com.evtetec.wf.core.rule.IBaseRule;
import com.evtetec.wf.tools.StaticFunCore;
import com.evtetec.workflow.form.FormStaticFun;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects posted form data and queues SQL per database identifier, as identifier → (SQL text →
 * parameters).
 */
public class BusinessRule extends BaseRuleImpl implements IBaseRule {

	public boolean executeRule() {
		LinkedHashMap hashMap = new LinkedHashMap();
		Context context = ContextFactory.getContext();

		Iterator fieldnames = context.getParameterNames();
		while (fieldnames.hasNext()) {
			String name = (String) fieldnames.next();
			if (name.equals("XML") || name.equals("MapXML")) {
				continue;
			}

			String[] values = context.getParameterValues(name);
			StaticFunCore.setValueToHashMap(hashMap, name, values);
		}
		// Init data is added after the request parameters, so it overrides any parameter with the
		// same key.
		hashMap.putAll(getRunningdata().getInitData().getHashMap());
		hashMap.put("ProjectURL", context.getProjectURL());
		hashMap.put("context", context);

		LinkedHashMap dataMap = new LinkedHashMap();
		String identifier = StaticFunCore.getValueFromHashMap(hashMap,
				"DATAIDENTIFIER");
		if (this.saveJspData(dataMap, hashMap, true, identifier)) {
			String formid = (String) hashMap.get("FORMID");
			// After saveJspData, FORMID holds only forms not of type JSP or HTML; ";" means FORMID
			// was empty. With nothing left and nothing queued there is nothing to save.
			if ((formid == null || formid.length() == 0 || formid.equals(";")) && dataMap.size() == 0) {
				return true;
			}
			boolean flag = HorizonFormViewFactory.getFormView4WorkFlow()
					.getAppSQL(hashMap, dataMap, identifier);
			if (flag && dataMap != null && dataMap.size() > 0) {
				Iterator iter = dataMap.keySet().iterator();
				LinkedHashMap otherDataMap = new LinkedHashMap();
				while (iter.hasNext()) {
					String tmpDbIdentifier = (String) iter.next();
					LinkedHashMap saveMap = (LinkedHashMap) dataMap
							.get(tmpDbIdentifier);
					// SQL for the form's own identifier goes to the running data; SQL for other
					// identifiers runs right here, stopping at the first failure.
					if (tmpDbIdentifier.equals(identifier)) {
						Iterator iterother = saveMap.keySet().iterator();
						while (iterother.hasNext()) {
							String tempSql = (String) iterother.next();
							List lstCondtions = (List) saveMap.get(tempSql);
							getRunningdata().setValueToDataMap(tempSql,
									lstCondtions);
						}
					} else {
						otherDataMap.put(tmpDbIdentifier, saveMap);
					}
				}
				if (otherDataMap != null && otherDataMap.size() > 0) {
					Iterator iterOther = otherDataMap.keySet().iterator();
					while (iterOther.hasNext()) {
						String tmpDbIdentifier = (String) iterOther.next();
						LinkedHashMap saveMap = (LinkedHashMap) otherDataMap
								.get(tmpDbIdentifier);
						boolean isOtherOk = Access.executeMultiUpdate(saveMap,
								tmpDbIdentifier);
						if (!isOtherOk)
							return false;
					}
				}

			}
			return flag;

		} else {
			return false;
		}
	}

	private boolean saveJspData(LinkedHashMap saveMap, LinkedHashMap hashMap,
			boolean isSaveAttach, String identifier) {

		hashMap.put("Modified", DateUtil.getNow());
		hashMap.put("Modificator", StaticFunCore.getValueFromHashMapByName(
				hashMap, "USERID"));

		// The trailing ";" lets each handled id be cut as ";id;". Example: "a;b;" with a as JSP
		// becomes "b;"; when every id is cut the result is "".
		String formids = StaticFunCore.getValueFromHashMap(hashMap, "FORMID")
				+ ";";
		String[] formID = formids.split(";");
		for (int k = 0, n = formID.length; k < n; k++) {
			if (formID[k].length() != 0) {
				String formType = StaticFunCore.getValueFromHashMapByName(
						hashMap, formID[k] + "_FormType");
				if (formType.equalsIgnoreCase("JSP")) {
					formids = (";" + formids).replace(";" + formID[k] + ";", ";").substring(1);
					if (!saveJsp(saveMap, hashMap, formID[k], identifier)) {
						return false;
					}

				} else if (formType.equalsIgnoreCase("HTML")) {
					formids = (";" + formids).replace(";" + formID[k] + ";", ";").substring(1);
				}
			}
		}

		// Attachments are linked only when every listed form was JSP or HTML; an empty FORMID
		// leaves ";" and skips them.
		if (isSaveAttach && formids.length() == 0)
			saveAttachment(saveMap, hashMap, identifier);
		hashMap.put("FORMID", formids);

		return true;
	}

	/**
	 * Builds one UPDATE from the form's posted fields. id is the WHERE key, and the audit columns
	 * are appended last from Modified and Modificator.
	 */
	private boolean saveJsp(LinkedHashMap saveMap, LinkedHashMap hashMap,
			String formid, String identifier) {

		String tablename = StaticFunCore.getValueFromHashMapByName(hashMap,
				formid + "_TABLENAME");
		Map allfield = getTableField(tablename, identifier);
		// No table name means nothing to save, which counts as success.
		if (allfield == null) {
			return true;
		}
		String dataid = StaticFunCore.getValueFromHashMapByName(hashMap,
				formid + "_ID");
		boolean isHaveCreated = false;
		boolean isHaveCreator = false;
		boolean isHaveModefied = false;
		boolean isHaveModeficator = false;
		StringBuffer sql = new StringBuffer();
		ArrayList lst = new ArrayList();
		Iterator it = allfield.keySet().iterator();
		while (it.hasNext()) {
			String fieldName = (String) it.next();

			if (fieldName.equalsIgnoreCase("id")) {
				continue;

			}

			if (fieldName.equalsIgnoreCase("Modified")) {
				isHaveModefied = true;
				continue;
			} else if (fieldName.equalsIgnoreCase("Modificator")) {
				isHaveModeficator = true;
				continue;
			} else if (fieldName.equalsIgnoreCase("Creator")) {
				isHaveCreator = true;
				continue;
			} else if (fieldName.equalsIgnoreCase("Created")) {
				isHaveCreated = true;
				continue;
			}

			String key = formid + "_" + fieldName.toUpperCase();
			String tmpValue = StaticFunCore.getObjFromHashMapByName(hashMap,
					key);
			// Fields absent from the request are left untouched; blank values are stored as null.
			if (tmpValue == null) {
				continue;
			}
			TableColumn tbcolumn = (TableColumn) allfield.get(fieldName);
			// clob is unlimited and a size of 0 turns the check off. Returning false aborts the
			// whole save.
			int len = tbcolumn.getColumnTypeName().equalsIgnoreCase("clob") ? Integer.MAX_VALUE
					: tbcolumn.getColumnSize();
			if (this.getStringLength(tmpValue) > len && len != 0) {
				System.out.println("字段:" + fieldName + "数据超过库表设定长度");
				return false;
			}

			sql.append(",").append(fieldName).append("=?");
			if (tmpValue.trim().length() == 0)
				tmpValue = null;
			lst.add(tmpValue);
		}
		// Without any form field to set, nothing is queued, not even the insert for a new
		// document.
		if (sql.length() > 0) {
			sql.deleteCharAt(0);
			sql.insert(0, "update " + tablename + " set ");

			if (isHaveModefied) {
				sql.append(",").append("Modified").append("=?");
				lst.add(StaticFunCore.getValueFromHashMapByName(hashMap,
						"Modified"));
			}
			if (isHaveModeficator) {
				sql.append(",").append("Modificator").append("=?");
				lst.add(StaticFunCore.getValueFromHashMapByName(hashMap,
						"Modificator"));
			}

			if (StaticFunCore.getValueFromHashMapByName(hashMap,
					"IsNewDoc_" + dataid).equals("1")) {
				List newDocParams = new ArrayList();
				newDocParams.add(dataid);
				this.putDataMap(saveMap, identifier,
						"insert into " + tablename + " (id) values (?)",
						newDocParams);
				// Created and Creator are set only for a new document, from the same values as
				// Modified and Modificator.
				if (isHaveCreated) {
					sql.append(",").append("Created").append("=?");
					lst.add(StaticFunCore.getValueFromHashMapByName(hashMap,
							"Modified"));
				}
				if (isHaveCreator) {
					sql.append(",").append("Creator").append("=?");
					lst.add(StaticFunCore.getValueFromHashMapByName(hashMap,
							"Modificator"));
				}
			}
			sql.append(" where id=?");
			lst.add(dataid);
			List idParams = new ArrayList();
			idParams.add(dataid);
			int count = Access.getRsCount("select id from " + tablename
					+ " where id=?", idParams, identifier);
			// Same SQL text as the new-document insert, so putDataMap keeps one entry, placed
			// ahead of the update.
			if (count == 0) {
				this.putDataMap(saveMap, identifier, "insert into " + tablename
						+ " (id) values (?)", idParams);
			}
			this.putDataMap(saveMap, identifier, sql.toString(), lst);
		}
		return true;
	}

	private void saveAttachment(LinkedHashMap saveMap, LinkedHashMap hashMap,
			String identifier) {
		Context context = ContextFactory.getContext();
		Iterator filenames = context.getFileNames();

		if (filenames == null)
			return;
		// File names are "formid_..."; a name without "_" is tied to WORKID. Files with no data id
		// are skipped.
		do {
			String filename = (String) filenames.next();

			String dataid = "";

			int pos = filename.indexOf("_");
			if (pos == -1)
				dataid = (String) hashMap.get("WORKID");
			else {
				String formid = filename.substring(0, pos);

				dataid = FormStaticFun
						.getValueFromMap(hashMap, formid + "_ID");
			}

			StorageAttachment[] sas = context.getAttachments(filename);

			if (dataid == null || dataid.length() == 0) {
				continue;
			}

			this.putUpdateObjectIdCondition(saveMap, sas, dataid, identifier);
		} while (filenames.hasNext());
	}

	/**
	 * Adds one [object_id, FIELD_NAME, id] row per attachment to any rows already queued for the
	 * same SQL. A field name "f1_photo" gives "PHOTO"; without "_" the whole name is kept.
	 */
	private void putUpdateObjectIdCondition(LinkedHashMap mapSqlParameters,
			StorageAttachment[] sas, String objectId, String identifier) {
		if (mapSqlParameters == null)
			return;
		if (sas == null)
			return;
		int len = sas.length;
		if (len == 0)
			return;
		if (objectId == null)
			return;
		objectId = objectId.trim();
		if (objectId.length() == 0)
			return;

		String SQL_ATTACHMENT_UPDATET_OBJECT_ID = "update TA_HORIZON_INFO set object_id=?,FIELD_NAME=? where id=?";

		List lstConditions = null;
		if (mapSqlParameters != null
				&& mapSqlParameters.containsKey(identifier)) {
			LinkedHashMap dataMap = (LinkedHashMap) mapSqlParameters
					.get(identifier);
			lstConditions = (List) dataMap
					.get(SQL_ATTACHMENT_UPDATET_OBJECT_ID);
		}

		if (lstConditions == null)
			lstConditions = new ArrayList(len);

		for (int i = 0; i < len; i++) {
			StorageAttachment sa = sas[i];
			if (sa == null)
				continue;
			String saId = sa.getId();
			if (saId == null)
				continue;
			saId = saId.trim();
			if (saId.length() == 0)
				continue;
			String fieldname = sa.getFieldName();
			fieldname = fieldname.substring(fieldname.indexOf("_") + 1);
			List lstParameters = new ArrayList(3);
			lstParameters.add(objectId);
			lstParameters.add(fieldname.toUpperCase());
			lstParameters.add(saId);
			lstConditions.add(lstParameters);
		}
		if (!lstConditions.isEmpty())
			this.putDataMap(mapSqlParameters, identifier,
					SQL_ATTACHMENT_UPDATET_OBJECT_ID, lstConditions);
	}

	/**
	 * Chars above 127 count twice: "ab" plus one such char gives 4.
	 */
	private int getStringLength(String str) {
		if (str == null || str.length() == 0) {
			return 0;
		}
		int totalLength = str.length();
		char c;
		int len = totalLength;
		for (int i = 0; i < len; i++) {
			c = str.charAt(i);
			if (c > 127) {
				totalLength++;
			}
		}
		return totalLength;
	}

	private Map getTableField(String tableName, String identifier) {
		if (tableName == null || tableName.length() == 0)
			return null;
		return Access.getTableColumnMsg(tableName, false, identifier);
	}

	/**
	 * saveMap must not be null. Putting the same SQL again replaces its parameters but keeps its
	 * place in the order.
	 */
	private void putDataMap(LinkedHashMap saveMap, String dbIdentifier,
			String sqlMain, List lstMainParam) {
		if (saveMap != null && saveMap.size() > 0
				&& saveMap.containsKey(dbIdentifier)) {
			LinkedHashMap dataMap = (LinkedHashMap) saveMap.get(dbIdentifier);
			dataMap.put(sqlMain, lstMainParam);
			saveMap.put(dbIdentifier, dataMap);
		} else {
			LinkedHashMap dataMap = new LinkedHashMap();
			dataMap.put(sqlMain, lstMainParam);
			saveMap.put(dbIdentifier, dataMap);
		}
	}
}
