/*
 * Deletes attachment records and their stored files in the current request's tenant database.
 * Paths are read first, then the rows are deleted in one batched transaction. Files are removed
 * only after that commits, so a failed row delete leaves every file in place.
 */
package com.evtetec.file;

import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 附件（TA_HORIZON_INFO）工具类
 */
public class AttachmentUtil {

	private static Logger logger = Logger.getLogger(AttachmentUtil.class);

	/**
	 * 删除附件记录及其文件（save_path + save_name + "." + extention）
	 * 
	 * @param ids 附件ID
	 * @return 是否全部删除成功
	 */
	public static boolean deleteAttachment(String[] ids) {
		String identifier = ContextFactory.getContext().getTenantCode();
		List files = new ArrayList();
		List batch = new ArrayList();
		for (int i = 0; i < ids.length; i++) {
			List params = new ArrayList(1);
			params.add(ids[i]);
			HashMap row = Access.getSingleMap("select save_path,save_name,extention from TA_HORIZON_INFO where id=?", params,
					identifier);
			if (row != null) {
				// The path is a plain concatenation, so save_path must already end with a
				// separator; for example, /data/att/ with abc and pdf gives /data/att/abc.pdf.
				files.add(new File(row.get("save_path") + "" + row.get("save_name") + "." + row.get("extention")));
			}
			// IDs with no row still join the batch, where their delete matches nothing.
			batch.add(params);
		}
		LinkedHashMap sqlMap = new LinkedHashMap();
		sqlMap.put("delete from TA_HORIZON_INFO where id=?", batch);
		if (!Access.executeMultiUpdate(sqlMap, identifier)) {
			return false;
		}
		boolean isOk = true;
		for (int i = 0; i < files.size(); i++) {
			File f = (File) files.get(i);
			// A file already gone counts as success. Only an existing file that cannot be removed
			// makes the result false, and by then its row is already deleted.
			if (f.exists() && !f.delete()) {
				logger.error("删除附件文件失败：" + f.getPath());
				isOk = false;
			}
		}
		return isOk;
	}
}
