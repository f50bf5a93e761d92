/*
 * Guards form submissions against double or forged posts: requests with a tenant code whose path
 * and parameters URIService marks for checking must carry a code that matches the one stored for
 * that servlet path in the session's "formMap". doFilter decides whether to check, checkMethod
 * compares the submitted code with the stored one and removes the entry on success, and
 * gotoErrorPage forwards failures to an error JSP. The stored code therefore works once, and any
 * failing check that passes the map also drops that path's entry.
 */
package com.evtetec.common.form.tools;

import com.evtetec.components.uri.authconfig.URIService;
import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.util.StringUtil;
import com.evtetec.util.encrypt.DESEDE;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class FormDoubleSubmitCheckFilter implements Filter{
	
	private static final Logger LOGGER = Logger.getLogger(FormDoubleSubmitCheckFilter.class);
	
	/**
	 * Shown on most failures; set once in init and then only read by request threads.
	 */
	private String errorMsg ;

	public void init(FilterConfig filterConfig) throws ServletException {
		errorMsg = filterConfig.getInitParameter("Error_Message");
		// A missing or blank "Error_Message" init parameter falls back to the built-in Chinese
		// message; otherwise the trimmed value is used.
		if (errorMsg == null || errorMsg.trim().length() == 0) {
			errorMsg = "未通过提交验证，提交失败，请打开表单重新提交。";
		}else{
			errorMsg = errorMsg.trim();
		}
	}
	
	@Override
	public void doFilter(ServletRequest req, ServletResponse resp,FilterChain filterChain) throws IOException, ServletException {

		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) resp;
		
		Context context = ContextFactory.getContext();
		// Requests without a tenant code skip every check.
		if(!StringUtil.hasValue(context.getTenantCode())){
			filterChain.doFilter(request, response);
			return;
		}
		
		// Resets any message left in the context before this request is handled.
		context.setMessage("");
		
		//一、页面信息中获取，请求路径信息
		String path = request.getServletPath();
		
		
		// Map of parameter name to first value, or null when the context gives no parameter names;
		// URIService uses it with the path to decide whether checking applies.
		Map paramAndValues = getParamAndValuesByContext(context);
		
		// 二、获取当前资源是否需要经过过滤器(校验)
		URIService uri = URIService.getInstance();
		boolean needCheck = uri.validateFilterPath(path,paramAndValues);
		
		if (needCheck == false) {
			// 此处资源不需要经过过滤器,执行后续操作,并退出
			filterChain.doFilter(request, response);
			return;
		}
		
		
		// 三、获取当前SESSION,验证SESSION是否正常
		HttpSession session = request.getSession(false);
		
		// 执行方法验证
		boolean isOk = checkMethod(session, request, response);
		
		if (isOk == false) {
			// 验证未通过，关闭此次请求操作
			return;
		}
		// 验证通过，第一次正常被执行,执行后续操作
		filterChain.doFilter(request, response);
	}

	
	
	private boolean checkMethod(HttpSession session, HttpServletRequest request, HttpServletResponse response) {
		// 如果用户SESSION对象无效,则退出操作,到错误页面提示
		if (session == null) {
			gotoErrorPage(errorMsg, request, response,null,null);
			return false;
		}
		String sessionId = session.getId();
		// 取得当前用户SESSION对象键值,如果对象不存在,则到错误页面提示
		if (session.getAttribute(sessionId) == null) {
			gotoErrorPage(errorMsg, request, response,null,null);
			return false;
		}
		Map m = (Map) session.getAttribute(sessionId);
		Map map = (Map) m.get("formMap");
		// An empty form map is treated as a repeated or forged submission.
		if(map == null || map.size() == 0){
			//表单验证容器中无数据时，认为重复提交验证码，或非法提交数据
			gotoErrorPage(errorMsg, request, response,null,null);
			return false;
		}
		//四、验证填写的表单，没有则报错 错误，报错原因，请勿非法提交数据
		Context context = ContextFactory.getContext();
		//1、获取formaction
		String servletPath = context.getServletPath();
		//2、通过formaction获取在页面加密在formaction、formcode对的字符串
		String enCodeInputName = context.getParameter(servletPath);
		// The parameter named after the servlet path holds the encrypted name of the hidden field
		// that carries the code.
		if(!StringUtil.hasValue(enCodeInputName)){
			String msg = "未获取到请求地址所对应的验证信息，请勿重复提交或非法提交数据，请重新打开表单或刷新后提交。";
			gotoErrorPage(msg, request, response,map,servletPath);
			return false;
		}
		//3、通过解密获得页面验证码隐藏域name
		String codeInputName = DESEDE.decryptIt(enCodeInputName);
		//4、获取页面验证码文本域value
		
		String codeForm = context.getParameter(codeInputName);
		if(!StringUtil.hasValue(codeForm)){
			gotoErrorPage(errorMsg, request, response,map,servletPath);
			return false;
		}
		//5、取得验证容器中当前formaction所对应的value
		Object codeObj = map.get(servletPath);
		if(codeObj == null){
			gotoErrorPage(errorMsg, request, response,map,servletPath);
			return false;
		}
		// Compared as a string with the submitted value, so the stored value's toString must equal
		// the field text exactly.
		String codeSe = codeObj.toString();
		//6、比对
		if(!codeSe.equals(codeForm)){
			gotoErrorPage(errorMsg, request, response,map,servletPath);
			return false;
		}
		//7、验证通过，移除Map中key值，value值；同一表单同时提交时只有先移除者通过
		synchronized (map) {
			// Two-argument remove succeeds only while the path still maps to this code, so of two
			// identical concurrent submits only the first remover passes and the other gets the
			// error page.
			if (!map.remove(servletPath, codeObj)) {
				gotoErrorPage(errorMsg, request, response,null,null);
				return false;
			}
		}
		return true;
	}

	private void gotoErrorPage(String message,
			HttpServletRequest request, HttpServletResponse response,Map m,String formActionURL) {
		// Dropping the path's entry makes the stored code unusable after a failed attempt; callers
		// pass null to keep the map untouched.
		if(m != null && !m.isEmpty()){
			m.remove(formActionURL);
		}
		String errorPage = "/formcheckerror.jsp";
		request.setAttribute("HZ_APP_TIP_INFO",message);
		RequestDispatcher dispatcher = request.getRequestDispatcher(errorPage);
		try {
			// Forward failures are only printed; checkMethod still returns false, so the chain is
			// not continued.
			dispatcher.forward(request, response);
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void destroy() {
	}

	private Map getParamAndValuesByContext(Context context){
		Map map = null;
		Iterator it = context.getParameterNames();
		if(it != null){
			map = new HashMap();
			while(it.hasNext()){
				String paraName = (String) it.next();
				String[] values = context.getParameterValues(paraName);
				String value = "";
				if(values!=null && values.length >0){
					// Only the first value of a repeated parameter is kept, and an absent value
					// becomes "".
					value = values[0];
				}
				map.put(paraName, value);
			}
		}
		return map;
	}
}
