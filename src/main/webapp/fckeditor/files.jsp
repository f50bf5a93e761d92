<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" import="java.util.List,com.evtetec.context.ContextFactory,com.evtetec.common.fckeditor.FilePathTool,com.evtetec.common.fckeditor.dirtree.*" %>
<%
	// 编辑器文件的 AJAX 端点：method=checkFiles（content、contextPath）、showAllFiles、showFileTree（dir 为 web 根下的目录）
	String method = request.getParameter("method");
	String dir = request.getParameter("dir") == null ? "/userfiles/" : request.getParameter("dir");
	String path = application.getRealPath("/") + dir;
	if ("checkFiles".equals(method)) {
		FilePathTool.checkFiles(ContextFactory.getContext(), request.getParameter("content"));
		out.print("checkFiles OK");
	} else if ("showAllFiles".equals(method)) {
		DirTree root = new DirTree();
		root.setId("root_node_id");
		root.setPath(path);
		new FileManager().showAllFiles(root);
		List fl = FileManager.fl;
		for (int i = 0; i < fl.size(); i++) {
			DirTree d = (DirTree) fl.get(i);
			out.println(d.getId() + "\t" + d.getParentId() + "\t" + d.getIsDir() + "\t" + d.getName());
		}
	} else if ("showFileTree".equals(method)) {
		out.print(new FileTree().showFileTree(path));
	}
%>
