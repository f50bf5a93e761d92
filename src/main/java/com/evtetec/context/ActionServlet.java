/*
 * Front controller that maps /{name}/{method}.action to an action class listed in
 * WEB-INF/action.properties. It creates a fresh instance per request, calls the named no-argument
 * method and uses the string result to choose a view to forward to. If the action put response
 * content into the thread's Context, that content is printed instead. It reads the Context from
 * ContextFactory, so a Context must already be set on the thread.
 */
package com.evtetec.context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 前端控制器：/{name}/{method}.action 调用 WEB-INF/action.properties 中 name 对应类的无参方法，
 * 再按结果转到视图 {name}.{result}，否则 {name}.*，否则全局视图 error
 */
public class ActionServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Group 1 is the action name and group 2 the method, which may contain no dot or slash. For
	 * example, /user/list.action gives user and list, while /a/b/c.action does not match.
	 */
	private static final Pattern ACTION_PATH = Pattern.compile("/([^/]+)/([^/.]+)\\.action");

	private Properties actions = new Properties();

	public void init() throws ServletException {
		InputStream in = getServletContext().getResourceAsStream("/WEB-INF/action.properties");
		try {
			actions.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (IOException e) {
			throw new ServletException("无法读取 WEB-INF/action.properties", e);
		}
	}

	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException,
			IOException {
		Matcher m = ACTION_PATH.matcher(request.getServletPath());
		// An unmatched path and a name missing from the properties both answer 404.
		String className = m.matches() ? actions.getProperty(m.group(1)) : null;
		if (className == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		Context context = ContextFactory.getContext();
		String result;
		try {
			// Each request gets its own instance, so fields of an action are not shared between
			// requests.
			Object action = Class.forName(className).newInstance();
			// Only public parameterless methods are found; a result that is not a String fails the
			// cast and is reported as a ServletException.
			result = (String) action.getClass().getMethod(m.group(2)).invoke(action);
		} catch (NoSuchMethodException e) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		} catch (InvocationTargetException e) {
			throw new ServletException(e.getCause());
		} catch (Exception e) {
			throw new ServletException(e);
		}
		if (context.getResponseContent() != null) {
			response.setContentType("text/html;charset=UTF-8");
			response.getWriter().print(context.getResponseContent());
			return;
		}
		// Lookup order is name.result, then name.*, then the global error key; for example, result
		// success on action user tries user.success first.
		String view = actions.getProperty(m.group(1) + "." + result);
		if (view == null) {
			view = actions.getProperty(m.group(1) + ".*");
		}
		if (view == null) {
			view = actions.getProperty("error");
		}
		request.getRequestDispatcher(view).forward(request, response);
	}
}
