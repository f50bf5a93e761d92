/*
 * Gives tests two ways into the web application. start boots it once in an embedded Jetty server
 * on a free port over an in-memory H2 database, and Browser sends requests to it while keeping the
 * session cookie. context instead fakes a request, session and servlet context with dynamic
 * proxies so that application code can be called directly.
 */
package com.evtetec;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.ResourceCollection;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.FragmentConfiguration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.MetaInfConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;

/**
 * 测试用：在进程内的 Jetty 中运行 src/main/webapp（内存数据库），并以一个带会话的浏览器访问它。
 * 应用的根目录（Context.getProjectPath）是 target/test-webroot，叠在 src/main/webapp 之上：
 * 运行中写入根目录的文件和测试自己的设置文件都在 target 下
 */
public class WebTestSupport {

	/**
	 * Null until start has run; start is synchronized, so concurrent callers boot only one server.
	 */
	private static String base;

	public static File webRoot() {
		return new File("target/test-webroot").getAbsoluteFile();
	}

	/**
	 * 启动一次 web 应用，返回其根地址
	 */
	public static synchronized String start() throws Exception {
		if (base == null) {
			// DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open,
			// MODE=MySQL turns on H2's MySQL compatibility, and INIT runs the schema script
			// whenever a connection opens.
			System.setProperty("system.url",
					"jdbc:h2:mem:evtetec;DB_CLOSE_DELAY=-1;MODE=MySQL;INIT=RUNSCRIPT FROM 'classpath:db/schema.sql'");
			Server server = new Server(0);
			webRoot().mkdirs();
			WebAppContext webapp = new WebAppContext();
			webapp.setContextPath("/");
			// Earlier resources win, so files written under webRoot override the same paths in
			// src/main/webapp.
			webapp.setBaseResource(new ResourceCollection(new String[] { webRoot().getPath(), "src/main/webapp" }));
			// With parent-first loading the webapp uses the same classes as the test code, so
			// static state set by a test is visible to requests.
			webapp.setParentLoaderPriority(true);
			webapp.setConfigurations(new Configuration[] { new WebInfConfiguration(), new WebXmlConfiguration(),
					new MetaInfConfiguration(), new FragmentConfiguration(), new AnnotationConfiguration(),
					new JettyWebXmlConfiguration() });
			webapp.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
					".*/[^/]*jstl[^/]*\\.jar$|.*/apache-jsp[^/]*\\.jar$");
			server.setHandler(webapp);
			server.start();
			base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		}
		return base;
	}

	/**
	 * 直接调用页面（不在此处）所用方法时的上下文，放入 ContextFactory：请求参数及会话属性为 params（名,值,...，
	 * 不给 Context.SESSION_USER_ID 时未登录），应用根目录为 webRoot()；用完以 ContextFactory.setContext(null) 清除
	 */
	public static Context context(final String... params) {
		// A single handler serves the request, the session and the servlet context; any method it
		// does not recognise returns null.
		InvocationHandler handler = new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) {
				// Names sit at even indexes, e.g. params ("a","1") make both getParameter("a") and
				// the session's getAttribute("a") return "1".
				for (int i = 0; method.getName().matches("getParameter|getAttribute") && i < params.length; i += 2) {
					if (params[i].equals(args[0])) {
						return params[i + 1];
					}
				}
				if (method.getName().equals("getSession")) {
					// The session proxy reuses this handler, so session attributes such as
					// Context.SESSION_USER_ID come from the same params.
					return Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpSession.class }, this);
				}
				return method.getName().equals("getRealPath") ? webRoot().getPath() : null;
			}
		};
		ClassLoader loader = WebTestSupport.class.getClassLoader();
		Context context = new Context((HttpServletRequest) Proxy.newProxyInstance(loader,
				new Class[] { HttpServletRequest.class }, handler), null, (ServletContext) Proxy.newProxyInstance(loader,
				new Class[] { ServletContext.class }, handler));
		ContextFactory.setContext(context);
		return context;
	}

	/**
	 * 保持会话的浏览器
	 */
	public static class Browser {

		/**
		 * Holds only the name=value part of the last Set-Cookie received, and is sent back on
		 * every request.
		 */
		private String cookie;

		public int status;

		public String get(String path) throws Exception {
			return send(path, null, null);
		}

		/**
		 * 以 application/x-www-form-urlencoded 提交，params 为 名,值,名,值...
		 */
		public String post(String path, String... params) throws Exception {
			StringBuffer sb = new StringBuffer();
			// params must come in pairs; each name and value is URL-encoded in UTF-8, so ("a","x
			// y") gives a=x+y.
			for (int i = 0; i < params.length; i += 2) {
				sb.append(i == 0 ? "" : "&").append(URLEncoder.encode(params[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			return send(path, "application/x-www-form-urlencoded", sb.toString().getBytes("UTF-8"));
		}

		/**
		 * 以 multipart/form-data 提交：fields 为 名,值,...；再上传一个文件
		 */
		public String postFile(String path, String fileField, String fileName, byte[] content, String... fields)
				throws Exception {
			String boundary = "----evtetec" + System.nanoTime();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int i = 0; i < fields.length; i += 2) {
				body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
						+ fields[i + 1] + "\r\n").getBytes("UTF-8"));
			}
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
					+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			body.write(content);
			// The CRLF ends the file bytes, and the trailing -- marks the closing boundary.
			body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			return send(path, "multipart/form-data; boundary=" + boundary, body.toByteArray());
		}

		private String send(String path, String contentType, byte[] body) throws Exception {
			HttpURLConnection conn = (HttpURLConnection) new URL(start() + path).openConnection();
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			if (body != null) {
				// Enabling output and writing a body turns the request into a POST.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			status = conn.getResponseCode();
			String setCookie = conn.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				// Drops attributes such as Path and keeps only what comes before the first ';'.
				cookie = setCookie.split(";")[0];
			}
			// For status 400 and above getInputStream throws, so the body comes from
			// getErrorStream, which can be null.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
				in.close();
			}
			// The body is decoded as UTF-8 whatever charset the response declares; no body gives
			// "".
			return out.toString("UTF-8");
		}
	}
}
