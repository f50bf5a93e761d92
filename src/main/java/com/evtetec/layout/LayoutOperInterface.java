package com.evtetec.layout;

import java.util.List;

/**
 * 
* @Title: LayoutOperInterface
* @Description: 布局操作接口
 */
public interface LayoutOperInterface {
	/**
	 * 
	 * <p>
	 * Description: 添加一条布局数据
	 * </p>
	 * @param userId:用户id
	 * @param layoutId:布局id
	 * @param content:布局内容
	 * @return：布局内容；失败时为null
	 */
	public LayoutContent addLayoutContent(String userId,String layoutId,String content);

	/**
	 * 
	 * <p>
	 * Description: 更新一条布局数据
	 * </p>
	 * @param userId:用户id
	 * @param layoutId:布局id
	 * @param content:布局内容
	 * @return：成功；失败
	 */
	public boolean updateLayoutContent(String userId,String layoutId,String content);
	
	/**
	 * 
	 * <p>
	 * Description: 取布局根据用户id得到布局的设置信息
	 * </p>
	 * @param userId:用户id
	 * @return：布局设置信息
	 */
	public LayoutContent getUserLayoutContent(String userId);
	
	/**
	 * 
	 * <p>
	 * Description: 取布局的设置信息
	 * </p>
	 * @return：布局列表
	 */
	public List getLayoutList();
	
	/**
	 * 
	 * <p>
	 * Description: 改变布局格式
	 * </p>
	 * @param lc:当前用户内容设置
	 * @param newLayoutId新的布局id
	 * @return：成功；失败
	 */
	public boolean changeLayout(LayoutContent lc,String newLayoutId,int newLayoutSize);

	/**
	 * 
	 * <p>
	 * Description: 获得内容的菜单
	 * </p>
	 * @param userId:用户ID
	 * @param defaultCon:默认内容
	 * @return：内容列表
	 */
	public List getContentMenu(String userId,String defaultCon);
	
	/**
	 * 
	 * <p>
	 * Description: 获得单个内容
	 * </p>
	 * @param code:内容编号
	 * @return：内容
	 */
	public LayoutContent getContent(int code);
	
	/**
	 * 
	 * <p>
	 * Description: 获得内容的类型
	 * </p>
	 * @param 无
	 * @return：内容类型列表
	 */	
	public List getContentType();
	
	/**
	 * 
	 * <p>
	 * Description: 获得内容列表
	 * </p>
	 * @param contents:要的内容编号
	 * @return：内容列表
	 */
	public List getContentList(String contents);
}
