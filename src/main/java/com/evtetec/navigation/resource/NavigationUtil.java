/*
 * Static helpers for menu pages. One groups child menus under their parents by id, and the other
 * lists the file names in a directory so an image can be chosen for a menu.
 */
package com.evtetec.navigation.resource;

import com.evtetec.navigation.module.Menu;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 菜单工具类
 */
public class NavigationUtil {
	/**
	 * 利用建立一个键值对，key为id值，val为以id为父id的功能list
	 * 
	 * @param parentList 父菜单列表
	 * @param subList 子菜单列表
	 * @return 键值对
	 */
	public static Map<String, List<Menu>> getSubMenuMap(List<Menu> parentList,List<Menu> subList) {

		Map map = new HashMap();

		// A null or empty parent list yields an empty map. Otherwise each parent gets an entry,
		// with an empty list when no child matches.
		if (parentList == null || parentList.isEmpty()) {
			return map;
		}

		for (Menu menu : parentList) {
			String id = menu.getId();

			List<Menu> subMenuList = new ArrayList<Menu>();

			// Each parent scans the whole child list, so children keep their original order within
			// each list.
			for (Menu subMenu : subList) {
				if (subMenu.getParentId().equals(id)) {
					subMenuList.add(subMenu);
				}
			}

			map.put(id, subMenuList);

		}

		return map;

	}

	/**
	 * 得到可用的图片路径
	 * 
	 */
	public static String[] getImgList(String path) {
		File file = new File(path);
		// 如果这个路径不是文件夹,直接返回空
		if (!file.isDirectory()) {
			// Returns null when the path is missing or is not a directory. Otherwise file.list()
			// gives the names of files and subdirectories alike, in no guaranteed order.
			System.out.println("不是目录");
			return null;
		} else {
			// 如果是文件夹，返回目录下的所有文件名
			String[] filelist = file.list();
			return filelist;
		}

	}
}
