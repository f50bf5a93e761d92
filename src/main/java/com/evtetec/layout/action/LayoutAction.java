/*
 * Handles the layout requests. Each public String method reads request parameters from the current
 * Context, reads or writes the user's LayoutContent through the LayoutOperInterface, sets request
 * attributes and a message, and returns an outcome name such as "success", "error" or a layout
 * code. Saving goes through addMethod, which asks LayoutTools whether the user already has a
 * record and then either updates it or inserts one. When the user has no stored layout, the system
 * parameter DEFAULT_LAYOUT_CONTENT is the starting content.
 */
package com.evtetec.layout.action;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.db.Access;
import com.evtetec.layout.LayoutContent;
import com.evtetec.layout.LayoutOperImpl;
import com.evtetec.layout.LayoutOperInterface;
import com.evtetec.layout.LayoutTools;
import com.evtetec.util.StringUtil;
import com.evtetec.util.SystemParameterUtil;

import java.util.ArrayList;
import java.util.List;

public class LayoutAction {
	private LayoutOperInterface coi = new LayoutOperImpl();
	private LayoutTools lt = new LayoutTools();

	/**
	 * Read once per instance, when the action is constructed, and used as the starting content
	 * wherever the user has no stored layout.
	 */
	private String DEFAULT_LAYOUT_CONTENT = SystemParameterUtil.getSystemInfo("DEFAULT_LAYOUT_CONTENT");

	/**
	 * 保存用户页面布局内容
	 * @return
	 */
	public String addLayoutContent() {
		Context context = ContextFactory.getContext();

		String layoutId = context.getParameter("layoutId");
		String content = context.getParameter("content");

		String userId = "";

		if (context.getUserId() != null) {
			userId = context.getUserId();
		}
		// The request parameter takes precedence over the logged-in user. If neither is set,
		// userId stays the empty string and is passed on as such.
		if (context.getParameter("userId") != null) {
			userId = context.getParameter("userId");
		}

		boolean isOk = addMethod(layoutId, content, userId);

		
		if (isOk) {
			context.setRequestAttribute("userId", userId);
			// The "edit" attribute is read by getUserLayoutContent only when the request has no
			// flag parameter and the user row has no stored mode.
			context.setRequestAttribute("flag", "edit");
			context.setMessage("保存成功！");
			return "success";
		} else {
			context.setMessage("保存失败！");
			return "error";
		}
	}
	
	/**
	 * 添加内容
	 * @return
	 */
	public String addContent() {
		Context context = ContextFactory.getContext();

		String layoutId = context.getParameter("layoutId");
		String contentCode = context.getParameter("contentCode");

		String userId = "";
		if (context.getUserId() != null) {
			userId = context.getUserId();
		}
		if (context.getParameter("userId") != null) {
			userId = context.getParameter("userId");
		}

		LayoutContent lc = coi.getUserLayoutContent(userId);
		// "default" is used only when the user has no layout and no layoutId was sent. An explicit
		// layoutId is kept even for a new user.
		if (lc == null && layoutId == null) {// 用户还没有布局时，在默认布局上添加
			layoutId = "default";
		}
		// The new module code is merged into the existing content string by
		// LayoutTools.addDontent2FirstDom, and the whole result is saved.
		String contentOld = lc != null ? lc.getContent() : DEFAULT_LAYOUT_CONTENT;// 用户原来的内容模块

		String content = LayoutTools.addDontent2FirstDom(contentOld, contentCode);// 改造后的内容模块

		boolean isOk = addMethod(layoutId, content, userId);

		if (isOk) {
			context.setRequestAttribute("userId", userId);
			context.setMessage("保存成功！");
			return "success";
		} else {
			context.setMessage("保存失败！");
			return "error";
		}
	}
	
	/**
	 * 添加、更新内容
	 * @return
	 */
	public boolean addMethod(String layoutId, String content, String userId) {
		boolean isOk = false;

		// True means the user already has a record, so the row is updated. Otherwise a new
		// LayoutContent is inserted, and success means the insert returned a non-null object.
		if (lt.updateOrAdd(userId)) {
			isOk = coi.updateLayoutContent(userId, layoutId, content);
		} else {
			LayoutContent lc = coi.addLayoutContent(userId, layoutId, content);
			if (lc != null) {
				isOk = true;
			} else {
				isOk = false;
			}
		}
		return isOk;
	}
	
	/**
	 * 添加、更新内容
	 * @return
	 */
	public boolean addMethod(String layoutId, String content, String userId, String tenantCode) {
		boolean isOk = false;

		// Only the existence check takes the tenant code. The update and the insert below are
		// called exactly as in the three-argument version.
		if (lt.updateOrAdd(userId,tenantCode)) {
			isOk = coi.updateLayoutContent(userId, layoutId, content);
		} else {
			LayoutContent lc = coi.addLayoutContent(userId, layoutId, content);
			if (lc != null) {
				isOk = true;
			} else {
				isOk = false;
			}
		}
		return isOk;
	}

	/**
	 * 获得用户自己拥有的layout document。
	 * @return
	 */
	public String getUserLayoutContent() {
		Context context = ContextFactory.getContext();

		String userId = context.getParameter("userId");
		
		// 边框与栏目切换功能
		String sql = "select f7 from TO_HORIZON_USER where id = ?";
		List<String> para = new ArrayList<String>(1);
		para.add(context.getUserId());	
		List<String> rs = Access.getSingleList(sql, para);
		
		
		if (!StringUtil.hasValue(userId)) {
			userId = (String) context.getRequestAttribute("userId");
		}
		String flag = context.getParameter("flag");
		// Flag precedence is the request parameter first, then the stored f7 value, then the
		// request attribute left by a preceding save, such as "edit" from addLayoutContent.
		if (!StringUtil.hasValue(flag) && rs != null && !rs.isEmpty()) {
			flag = rs.get(0); 
		}
		if (!StringUtil.hasValue(flag)) {
			flag = (String) context.getRequestAttribute("flag");
		}
		// Any other value, including null, becomes "pic". After this line flag is always one of
		// the three literals, and the update string below is built from it.
		if (!"edit".equals(flag) && !"view".equals(flag) && !"pic".equals(flag) ) {
			flag = "pic";
		}
		// Persists the chosen mode, so the next call without a flag parameter reuses it.
		Access.executeUpdate(" update TO_HORIZON_USER set f7 = '"+flag+"' where id = ?", para);
		LayoutContent lc = coi.getUserLayoutContent(userId);
		// On a first visit a layout is created with layout id "default" and the default content.
		if (lc == null) {
			lc = coi.addLayoutContent(userId, "default", DEFAULT_LAYOUT_CONTENT);

			if (lc == null) {
				context.setMessage("系统无法为您自动设置默认布局！");
				return "error";
			}
		}

		context.setRequestAttribute("ulc", lc);

		String s;
		if (flag == null) {
			context.setMessage("未获得标识类型值,参数名称：flag");
			s = "error";
		} else if ("view".equals(flag)) {
			s = lc.getLayoutCode();
		} else if ("edit".equals(flag)) {
			s = lc.getLayoutCode() + flag;
		} else if ("pic".equals(flag)) {
			s = "picLayout";
		} else {
			context.setMessage("错误的标识类型值：" + flag + ",参数名称：flag");
			s = "error";
		}
		return s;
	}

	/**
	 * 获得页面模式对象列表
	 * @return
	 */
	public String getLayoutList() {
		List ll = coi.getLayoutList();

		Context context = ContextFactory.getContext();

		String userId = context.getParameter("userId");
		// Only a null list counts as failure. An empty list still returns "success".
		if (ll == null) {
			context.setMessage("未获得布局列表！");
			return "error";
		} else {
			context.setRequestAttribute("layoutList", ll);
			context.setRequestAttribute("userId", userId);
			return "success";
		}
	}

	/**
	 * 改变布局模式
	 * @return
	 */
	public String changeLayout() {
		Context context = ContextFactory.getContext();

		String userId = context.getParameter("userId");
		String newLayoutId = context.getParameter("layoutId");
		String type = context.getParameter("type");
		// layoutId is expected as "id|size": "two|2" splits into id "two" and size 2. A value
		// without "|" or with a non-numeric size throws when it is parsed below.
		String[] s = newLayoutId.split("\\|");

		LayoutContent lc = coi.getUserLayoutContent(userId);

		int newLayoutSize = Integer.parseInt(s[1]);

		boolean isOk = false;

		if (lc != null) {
			// An existing layout is converted to the new id and column count. A user without a
			// layout gets a new record with the default content and the new id, and newLayoutSize
			// is not used.
			isOk = coi.changeLayout(lc, s[0], newLayoutSize);
		} else {
			LayoutContent lc1 = coi.addLayoutContent(userId, s[0], DEFAULT_LAYOUT_CONTENT);
			if (lc1 != null) {
				isOk = true;
			} else {
				isOk = false;
			}
		}
		if (isOk) {
			context.setRequestAttribute("userId", userId);
			context.setRequestAttribute("flag", "edit");
			context.setMessage("保存成功！");
			// Any non-empty type selects the "public" outcome instead of "success".
			if (type != null && !type.equals(""))
				return "public";
			else
				return "success";
		} else {
			context.setMessage("保存失败！");
			return "error";
		}
	}

	/**
	 * 获得系统可添加的小栏目，如果再用户页面上已经有小栏目则不显示。
	 * @return
	 */
	public String getContentList() {
		Context context = ContextFactory.getContext();
		String userId = context.getParameter("userId");
		if (userId != null) {
			LayoutContent lc = coi.getUserLayoutContent(userId);
			// When the user has no layout, the default content is used. The value is exposed to
			// the page as the request attribute "content".
			String content = lc != null ? lc.getContent() : DEFAULT_LAYOUT_CONTENT;	//页面内容文本，还没有布局时为默认内容
			List conLst = coi.getContentMenu(userId,DEFAULT_LAYOUT_CONTENT);	//获得页面小栏目菜单对象列表
			context.setRequestAttribute("contentList", conLst);
			context.setRequestAttribute("userId", userId);
			context.setRequestAttribute("content", content);
			return "success";
		} else {
			// A missing userId parameter is treated as not logged in.
			context.setMessage("您可能未登录！请您重新登录！");
			return "error";
		}
	}
}
