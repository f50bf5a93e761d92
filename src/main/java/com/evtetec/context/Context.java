package com.evtetec.context;

import com.evtetec.db.Access;
import com.evtetec.db.module.Pages;
import com.evtetec.module.StorageAttachment;
import com.evtetec.util.StreamUtil;
import com.evtetec.util.SystemParameterUtil;

import java.beans.Introspector;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.Part;

import org.apache.log4j.Logger;

/**
 * 一次请求的运行上下文
 */
public class Context {

	public static final String SESSION_USER_ID = "HZ_SESSION_USER_ID";
	public static final String SESSION_LOGIN_NAME = "HZ_SESSION_LOGIN_NAME";
	public static final String SESSION_USER_NAME = "HZ_SESSION_USER_NAME";
	public static final String SESSION_DEPT_ID = "HZ_SESSION_DEPT_ID";
	public static final String SESSION_DEPT_NAME = "HZ_SESSION_DEPT_NAME";
	public static final String SESSION_TENANT_CODE = "HZ_SESSION_TENANT_CODE";

	private static Logger logger = Logger.getLogger(Context.class);

	private HttpServletRequest request;

	private HttpServletResponse response;

	private ServletContext servletContext;

	private String responseContent;

	private Pages pages;

	/** 已保存的附件，按上传域名 */
	private Map<String, StorageAttachment[]> attachments = new HashMap<String, StorageAttachment[]>();

	public Context(HttpServletRequest request, HttpServletResponse response, ServletContext servletContext) {
		this.request = request;
		this.response = response;
		this.servletContext = servletContext;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public String getParameter(String name) {
		return request.getParameter(name);
	}

	public String[] getParameterValues(String name) {
		return request.getParameterValues(name);
	}

	public Iterator getParameterNames() {
		return Collections.list(request.getParameterNames()).iterator();
	}

	public Object getRequestAttribute(String name) {
		return request.getAttribute(name);
	}

	public void setRequestAttribute(String name, Object value) {
		request.setAttribute(name, value);
	}

	public Object getSessionAttribute(String name) {
		// Passing false means reading never creates a session.
		HttpSession session = request.getSession(false);
		return session == null ? null : session.getAttribute(name);
	}

	public void setSessionAttribute(String name, Object value) {
		// This creates a session if none exists yet.
		request.getSession().setAttribute(name, value);
	}

	/**
	 * 提示信息，页面以请求属性 message 显示
	 */
	public void setMessage(String message) {
		request.setAttribute("message", message);
	}

	public String getResponseContent() {
		return responseContent;
	}

	public void setResponseContent(String responseContent) {
		this.responseContent = responseContent;
	}

	public String getUserId() {
		return (String) getSessionAttribute(SESSION_USER_ID);
	}

	public String getDeptId() {
		return (String) getSessionAttribute(SESSION_DEPT_ID);
	}

	public String getTenantCode() {
		return (String) getSessionAttribute(SESSION_TENANT_CODE);
	}

	/**
	 * web 根目录的物理路径，不带结尾的分隔符
	 */
	public String getProjectPath() {
		String path = servletContext.getRealPath("/");
		// Trailing separators are removed, but a one-character path is kept. For example,
		// /var/www/app/ gives /var/www/app.
		while (path.length() > 1 && (path.endsWith("/") || path.endsWith("\\"))) {
			path = path.substring(0, path.length() - 1);
		}
		return path;
	}

	public String getProjectURL() {
		return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort()
				+ request.getContextPath();
	}

	public String getServletPath() {
		return request.getServletPath();
	}

	/**
	 * 请求的分页参数 currentPage、pageSize
	 */
	public Pages getPages() {
		// Pages is built once per request and also published as request attribute pages. Values
		// that are not all digits keep the Pages defaults.
		if (pages == null) {
			pages = new Pages();
			String currentPage = request.getParameter("currentPage");
			String pageSize = request.getParameter("pageSize");
			if (currentPage != null && currentPage.matches("\\d+")) {
				pages.setCurrentPage(Integer.parseInt(currentPage));
			}
			if (pageSize != null && pageSize.matches("\\d+")) {
				pages.setPageSize(Integer.parseInt(pageSize));
			}
			request.setAttribute("pages", pages);
		}
		return pages;
	}

	/**
	 * 新建对象，以同名参数设置其属性
	 */
	public Object getDataObject(Class clazz) {
		try {
			Object bean = clazz.newInstance();
			// Every public one-argument setXxx is filled from parameter xxx, so setUserName reads
			// userName. Missing parameters leave the field at its default.
			for (Method m : clazz.getMethods()) {
				if (!m.getName().startsWith("set") || m.getParameterTypes().length != 1) {
					continue;
				}
				// decapitalize keeps a leading run of capitals, so setURL reads parameter URL.
				String value = request.getParameter(Introspector.decapitalize(m.getName().substring(3)));
				if (value != null) {
					m.invoke(bean, Access.convert(value, m.getParameterTypes()[0]));
				}
			}
			return bean;
		} catch (Exception e) {
			throw new RuntimeException("无法由请求参数生成对象 " + clazz.getName(), e);
		}
	}

	private List<Part> getFileParts() {
		List<Part> files = new ArrayList<Part>();
		String contentType = request.getContentType();
		// getParts is called only for multipart requests; other requests return no files.
		if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) {
			return files;
		}
		try {
			for (Part part : request.getParts()) {
				// Only parts with a submitted file name count as files, so ordinary form fields
				// are skipped.
				if (part.getSubmittedFileName() != null && part.getSubmittedFileName().length() > 0) {
					files.add(part);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("读取上传文件失败", e);
		} catch (ServletException e) {
			throw new IllegalStateException("读取上传文件失败", e);
		}
		return files;
	}

	/**
	 * 上传文件的域名，没有上传文件时为 null
	 */
	public Iterator getFileNames() {
		// Names keep their first-seen order, and a field with several files appears once.
		Set<String> names = new LinkedHashSet<String>();
		for (Part part : getFileParts()) {
			names.add(part.getName());
		}
		return names.isEmpty() ? null : names.iterator();
	}

	/**
	 * 把该域上传的文件以 saveName.extention 存入附件目录，并写入 TA_HORIZON_INFO；没有时为 null
	 */
	public StorageAttachment[] getAttachments(String fieldName) {
		// The result is cached per field, null included, so files are saved and rows inserted at
		// most once per request.
		if (attachments.containsKey(fieldName)) {
			return attachments.get(fieldName);
		}
		List<StorageAttachment> saved = new ArrayList<StorageAttachment>();
		File dir = new File(SystemParameterUtil.getSystemInfo("ATTACHMENT_PATH"));
		dir.mkdirs();
		String sql = "insert into TA_HORIZON_INFO (id,field_name,file_name,save_name,save_path,extention) values (?,?,?,?,?,?)";
		for (Part part : getFileParts()) {
			if (!part.getName().equals(fieldName)) {
				continue;
			}
			// getName strips any directory part from the submitted name.
			String fileName = new File(part.getSubmittedFileName()).getName();
			int dot = fileName.lastIndexOf('.');
			StorageAttachment sa = new StorageAttachment();
			sa.setId(Access.getUUID());
			sa.setFieldName(fieldName);
			sa.setSaveName(Access.getUUID());
			// The extension is what follows the last dot. For example, a.tar.gz gives gz, and a
			// name without a dot gives an empty extension, stored as saveName followed by a dot.
			sa.setExtention(dot == -1 ? "" : fileName.substring(dot + 1));
			sa.setSavePath(dir.getAbsolutePath() + File.separator);
			try {
				StreamUtil.exchangeStream(part.getInputStream(),
						new FileOutputStream(sa.getSavePath() + sa.getSaveName() + "." + sa.getExtention()));
			} catch (IOException e) {
				logger.error("保存上传文件失败：" + fileName, e);
				// A file that fails to save is logged and skipped, with no row inserted for it.
				continue;
			}
			List params = new ArrayList();
			params.add(sa.getId());
			params.add(fieldName);
			params.add(fileName);
			params.add(sa.getSaveName());
			params.add(sa.getSavePath());
			params.add(sa.getExtention());
			// Only files whose row was inserted are returned.
			if (Access.executeUpdate(sql, params, getTenantCode())) {
				saved.add(sa);
			}
		}
		// No saved file gives null, not an empty array.
		StorageAttachment[] result = saved.isEmpty() ? null : saved.toArray(new StorageAttachment[saved.size()]);
		attachments.put(fieldName, result);
		return result;
	}
}
