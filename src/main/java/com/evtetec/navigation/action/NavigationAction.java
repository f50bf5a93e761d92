/*
 * Handles the menu editing requests. Each method reads parameters or a bound Menu from the current
 * Context, calls NavigationService, and reports back through request attributes and messages. find
 * prepares the form in view or create mode, while update and add apply the image and link fields
 * from the form, validate, then save. Validation failures still return "success" with a message,
 * so only a failed database write yields "error". A successful write hands the view a script that
 * reloads the opener window and closes the dialog.
 */
package com.evtetec.navigation.action;

import com.evtetec.context.Context;
import com.evtetec.context.ContextFactory;
import com.evtetec.navigation.module.Menu;
import com.evtetec.navigation.resource.NavigationService;

/**
 * 菜单action
 */
public class NavigationAction {

    /**
     * 描述:type为find时查询菜单信息，否则进入新建
     */
    public String find() {
        Context context = ContextFactory.getContext();
        String id = context.getParameter("id");
        String type = context.getParameter("type");

        // Any type other than exactly "find", including a missing one, falls through to create
        // mode with no menu loaded.
        if (type != null && "find".equals(type)) {

            NavigationService client = new NavigationService();

            Menu menu = client.getMenuInfo(id);
            context.setRequestAttribute("type", "find");
            context.setRequestAttribute("menu", menu);
        } else {
            context.setRequestAttribute("type", "create");
        }
        return "success";
    }

    /**
     * 描述:更新菜单，将View下的图片名放入数据库中。
     */
    public String update() {
        boolean isSuccess = true;
        Context context = ContextFactory.getContext();

        Menu menu = (Menu) context.getDataObject(Menu.class);

        // 从view下已有的图片列表选择图片
        String img = context.getParameter("img_link");
        // The img_link request parameter replaces the image value carried by the bound menu.
        menu.setImgLink(img);

        NavigationService client = new NavigationService();

        // 上级菜单不能为自己
        if (menu.getId().equals(menu.getParentId())) {
            // A menu whose parent id equals its own id is refused before any database check, and
            // the form is shown again with this message.
            context.setMessage("上级菜单不能为自己。");
            return "success";
        }

        // 验证功能code有没有存在
        if (client.duplicateMenuCode(menu.getMenuCode(), menu.getId())) {
            // The current id is passed so that the menu's own row is left out of the
            // duplicate-code search.
            context.setMessage("此菜单编码已存在，请重新输入。");
            return "success";
        }

        // 页面上点击单选按钮进行文字框的转换，之后将转换后的文本放入数据库进行保存
        if ("VIEW".equals(menu.getLinkType())) {
            // Only VIEW and URL choose a path source; for any other link type the path stays as
            // bound on the menu.
            menu.setPathLink(context.getParameter("linkSelect"));
        }

        if ("URL".equals(menu.getLinkType())) {
            menu.setPathLink(context.getParameter("linkInput"));
        }

        isSuccess = client.setMenuInfo(menu);
        if (isSuccess) {
            context.setMessage("修改成功。");
            // Script text for the view that reloads the window which opened this one and then
            // closes the dialog.
            String jsCodes = "window.parent.opener.location.reload();"
                    + "window.parent.close();";
            context.setRequestAttribute("jsCodes", jsCodes);
            return "success";
        }
        return "error";
    }

    /**
     * 描述:新增菜单
     */
    public String add() {
        boolean isSuccess = true;
        Context context = ContextFactory.getContext();

        Menu menu = (Menu) context.getDataObject(Menu.class);
        // 从view下已有的图片列表选择图片
        String img = context.getParameter("img_link");
        menu.setImgLink(img);
        NavigationService client = new NavigationService();

        // 验证功能code有没有存在
        if (client.duplicateMenuCode(menu.getMenuCode(), "add")) {
            // No id exists yet, so "add" is passed; only a row whose id is exactly "add" is
            // excluded, and any other menu with this code counts as a duplicate.
            context.setMessage("此菜单编码已存在，请重新输入。");
            return "success";
        }

        // 页面上点击单选按钮进行文字框的转换，之后将转换后的文本放入数据库进行保存
        if ("VIEW".equals(menu.getLinkType())) {
            menu.setPathLink(context.getParameter("linkSelect"));
        }

        if ("URL".equals(menu.getLinkType())) {
            menu.setPathLink(context.getParameter("linkInput"));
        }

        isSuccess = client.addMenuInfo(menu);
        if (isSuccess) {
            context.setMessage("添加成功。");
            String jsCodes = "window.parent.opener.location.reload();"
                    + "window.parent.close();";
            context.setRequestAttribute("jsCodes", jsCodes);
            return "success";
        }
        return "error";
    }

    /**
     * 描述:删除菜单
     */
    public String delete() {
        boolean isSuccess = true;
        Context context = ContextFactory.getContext();

        Menu menu = (Menu) context.getDataObject(Menu.class);

        NavigationService client = new NavigationService();
        // Deletes by the bound menu's id, with no validation step before removal.
        isSuccess = client.deleteMenuInfo(menu);

        if (isSuccess) {
            context.setMessage("删除成功。");
            String jsCodes = "window.parent.opener.location.reload();"
                    + "window.parent.close();";

            context.setRequestAttribute("jsCodes", jsCodes);
            return "success";
        }
        return "error";

    }

}
