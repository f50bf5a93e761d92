/*
 * Renders one layout column of a JSP page. It looks up the column's comma-separated module codes
 * in lcMap under divId, loads those modules through LayoutOperInterface, and puts them back in the
 * listed order with LayoutTools.getContentListOrder. For each module it writes a block with an
 * optional title bar and a div holding an iframe that loads the module's link. A hidden input
 * named "dividT" collects the generated module div ids.
 */
package com.evtetec.layout.taglib;

import com.evtetec.db.Access;
import com.evtetec.layout.LayoutContent;
import com.evtetec.layout.LayoutOperImpl;
import com.evtetec.layout.LayoutOperInterface;
import com.evtetec.layout.LayoutTools;
import com.evtetec.util.LanguageUtil;
import com.evtetec.util.StringUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class LayoutTag extends TagSupport {
	private static final long serialVersionUID = 1L;

	private String divId;

	/**
	 * Maps a column div id to its module list string, for example "m12,m15".
	 */
	private Map lcMap;

	private String moClass;

	private String nrClass;

	/**
	 * Display mode. The "More" link is written only when this is "view". It must be set whenever a
	 * titled module has a non-empty extend, because it is dereferenced there.
	 */
	private String flag;

	public void setMoClass(String moClass) {
		this.moClass = moClass;
	}

	public void setNrClass(String nrClass) {
		this.nrClass = nrClass;
	}

	public void setDivId(String divId) {
		this.divId = divId;
	}

	public void setLcMap(Map lcMap) {
		this.lcMap = lcMap;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	@Override
	public int doStartTag() throws JspException {

		LayoutOperInterface loi = new LayoutOperImpl();

		JspWriter out = pageContext.getOut();
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

		// If divId has no entry, the tag writes nothing.
		if (lcMap.get(divId) != null) {
			String content = lcMap.get(divId).toString();
			// Removes every "m" and trims only the ends of the whole string, so "m12,m15" becomes
			// "12,15".
			String codes = content.replaceAll("m", "").trim();
			String codeArray[] = codes.split(",");
			StringBuffer sb1 = new StringBuffer();
			// Builds a quoted list for the lookup: codes 12 and 15 give "'12','15'".
			if (codeArray != null && codeArray.length > 0) {
				for (int i = 0; i < (codeArray.length); i++) {
					String c = codeArray[i];
					if (i != codeArray.length - 1) {
						sb1.append("'" + c + "',");
					} else {
						sb1.append("'" + c + "'");
					}

				}
			}
			// The modules come back from getContentList and are reordered to follow codeArray.
			List lcLst = LayoutTools.getContentListOrder(loi.getContentList(sb1.toString()),codeArray);
			String divIdT = "";

			String rodT = "<div class=\"rod1\" style=\"\"></div>" + "<div class=\"rod2\" style=\"\"></div>"
			+ "<div class=\"rod3\" style=\"\"></div>";
			String rodB = "<div class=\"rod4\" style=\"\"></div>" + "<div class=\"rod5\" style=\"\"></div>"
			+ "<div class=\"rod6\" style=\"\"></div>";

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < lcLst.size(); i++) {

				LayoutContent lc = (LayoutContent) lcLst.get(i);
				if (lc != null) {
					String extend = StringUtil.encode(lc.getExtend());
					String moduleDivId = StringUtil.encode("m" + lc.getContentCode());
					// Each id is appended with a leading comma, so divIdT becomes ",m12,m15".
					divIdT += "," + moduleDivId;

					String divHeight = "";
					if (lc.getHeight() != null && !"".equals(lc.getHeight())) {
					}
					if (lc.getHeight() != null && !"".equals(lc.getHeight())) {
						// The div height is 33 px less than the stored height: "228" gives
						// height:195px. A non-numeric height throws NumberFormatException.
						divHeight = "style='height:" + String.valueOf(Integer.parseInt(lc.getHeight()) - 33) + "px'";
					}
					sb.append("<div class='" + StringUtil.encode(moClass) + "' id='");
					sb.append(moduleDivId);
					sb.append("'>");

					// The title bar is skipped only when titleflg is exactly "0"; a null value
					// still shows it.
					if(!"0".equals(lc.getTitleflg())){
						sb.append(" <div class=\"tit\" name=\"dragDiv\">");
						sb.append("<div class=\"titl\"></div>");
						sb.append("<div class=\"titc clearfix\">");
						// The localized title is looked up under "com.evtetec.layout." plus the
						// module code. If it is empty or the literal "null", the encoded module
						// name is used instead.
						String displayTitle = StringUtil.encode(LanguageUtil.getInfo("com.evtetec.layout."+lc.getContentCode(), request));
						if (!StringUtil.hasValue(displayTitle) || displayTitle.equals("null")) {
							displayTitle = StringUtil.encode(lc.getContentName());
						}
						sb.append("<h2>"+displayTitle+"</h2>");
						// 更多链接：只用相对地址或 http(s) 地址，转义后写入
						String extendLink = StringUtil.decode(lc.getExtend());
						// The link is written only for a non-empty extend in "view" mode, and only
						// when the decoded value starts with http: or https: or has no colon
						// before its first /, ? or #. A value such as "javascript:..." therefore
						// never matches.
						if(!extend.equals("")&&flag.equals("view")&&extendLink.matches("(?is)(https?:|[^:/?#]*([/?#]|$)).*"))
							{sb.append("  <a href='");
							sb.append(StringUtil.encode(extendLink));
							sb.append("'>More&gt;&gt;</a>");
							}
						sb.append("</div>");
						sb.append("<div class=\"titr\"></div>");
						sb.append("</div>");
					}
					// Both ids come from Access.getUUID and change on every render, while the
					// iframe name uses the stable module div id.
					String iframeId = "i" + Access.getUUID();
					String contentDivId = "c" + Access.getUUID();
					sb.append("<div id='");
					sb.append(contentDivId);
					sb.append("' class='");
					sb.append(nrClass);
					sb.append("' "+ divHeight+">");
					sb.append("<iframe id='");
					sb.append(iframeId);
					sb.append("'  name='");
					sb.append(moduleDivId);
					sb.append("' frameborder=0 ");
					// Uses the same 33 px reduction as the div. Without a stored height the iframe
					// is 195px high.
					if (lc.getHeight() != null && !"".equals(lc.getHeight())) {
						sb
								.append(" scrolling=auto height=\""
										+ String.valueOf(Integer.parseInt(lc.getHeight()) - 33) + "\" ");
					} else {
						sb.append(" scrolling=auto  height=\"195px\"");
					}
					sb.append(" width='100%' src='");
					sb.append(HTMLHelper.decode(lc.getContentLink()));
					sb.append("'></iframe>");
					sb.append("</div>");
					sb.append("</div>");
				}

			}
			try {
				// The hidden input is printed together with all module blocks in a single write.
				// An IOException is only printed, and the tag continues.
				sb.append("<input type='hidden' name='dividT' value='" + divIdT + "'/>");
				out.print(sb.toString());
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		// Returns TagSupport's default, SKIP_BODY, so any tag body is not evaluated.
		return super.doStartTag();
	}
}
