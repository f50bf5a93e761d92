/*
 * Servlet filter that, for each request, sets UTF-8 request decoding and puts a new Context for
 * the request on the current thread. It then signs the user in from the SSO login name, continues
 * the chain, and clears the Context afterwards even if the chain throws. Sign-in only queries the
 * database when the SSO name differs from the one already in the session. It writes the user,
 * main-department and tenant attributes into the session.
 */
package com.evtetec.context;

import com.evtetec.db.Access;
import com.evtetec.db.DBConfigInfoHelper;
import com.evtetec.sso.SsoImpl;
import com.evtetec.sso.SsoInterface;
import com.evtetec.util.OrgUtil;
import com.evtetec.util.SessionUtil;
import com.evtetec.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 前端控制过滤器：为每个请求建立 Context，并通过 SSO 接口登录用户
 */
public class ContextFilter implements Filter {

	/**
	 * The left joins keep users who have no main department, with dept_id and dept_name then null.
	 * Results are read by the lower-case labels Access produces.
	 */
	private static final String SQL_LOGIN_USER = "select u.id,u.name,d.id dept_id,d.dept_name from TO_HORIZON_USER u"
			+ " left join TOR_HORIZON_USER_DEPT ud on ud.user_id=u.id and ud.main_dept='1'"
			+ " left join TO_HORIZON_DEPT d on d.id=ud.dept_id where u.login_name=?";

	private ServletContext servletContext;

	private SsoInterface sso = new SsoImpl();

	public void init(FilterConfig filterConfig) throws ServletException {
		servletContext = filterConfig.getServletContext();
	}

	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException,
			ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
		// Must run before any parameter is read, or the container may already have decoded them
		// with its default charset.
		request.setCharacterEncoding("UTF-8");
		ContextFactory.setContext(new Context(request, response, servletContext));
		try {
			signIn(request, response);
			chain.doFilter(request, response);
		} finally {
			// Clearing the entry keeps a pooled thread from carrying this Context into a later
			// request.
			ContextFactory.setContext(null);
		}
	}

	/**
	 * SSO 给出的登录名与会话中的不同时，按登录名查找用户并写入会话；查不到的用户保持匿名
	 */
	private void signIn(HttpServletRequest request, HttpServletResponse response) {
		String loginName = sso.getLoginName(request);
		HttpSession session = request.getSession();
		// With no SSO name, or the same name as in the session, there is nothing to do, so a
		// signed-in user costs no query per request.
		if (!StringUtil.hasValue(loginName) || loginName.equals(SessionUtil.getLoginName(session))) {
			return;
		}
		// 用户类型为 2 时，组织机构在单独的数据库中
		String orgDB = "2".equals(OrgUtil.getInstance().getUserType()) ? OrgUtil.getInstance().getOrgDB() : null;
		List params = new ArrayList(1);
		params.add(loginName);
		Map user = Access.getSingleMap(SQL_LOGIN_USER, params, orgDB);
		// An unknown login name clears every sign-in attribute, so an earlier user's identity does
		// not stay in the session, and loginSuccess is not called.
		if (user == null) {
			session.removeAttribute(Context.SESSION_USER_ID);
			session.removeAttribute(Context.SESSION_LOGIN_NAME);
			session.removeAttribute(Context.SESSION_USER_NAME);
			session.removeAttribute(Context.SESSION_DEPT_ID);
			session.removeAttribute(Context.SESSION_DEPT_NAME);
			session.removeAttribute(Context.SESSION_TENANT_CODE);
			return;
		}
		session.setAttribute(Context.SESSION_USER_ID, user.get("id"));
		session.setAttribute(Context.SESSION_LOGIN_NAME, loginName);
		session.setAttribute(Context.SESSION_USER_NAME, user.get("name"));
		session.setAttribute(Context.SESSION_DEPT_ID, user.get("dept_id"));
		session.setAttribute(Context.SESSION_DEPT_NAME, user.get("dept_name"));
		session.setAttribute(Context.SESSION_TENANT_CODE, DBConfigInfoHelper.getDefaultDatabaseIdentifier());
		// Called only after all session attributes are in place.
		sso.loginSuccess(request, response);
	}

	public void destroy() {
	}
}
