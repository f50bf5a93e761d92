-- 数据库结构（H2，MySQL 模式）：每个新连接由 INIT=RUNSCRIPT 执行，须可重复执行
-- 表均以 CREATE TABLE IF NOT EXISTS 建立；配置数据仅在不存在时插入

-- 组织机构：用户、部门、角色、群组、岗位及其关系
CREATE TABLE IF NOT EXISTS TO_HORIZON_USER (
	id varchar(32) PRIMARY KEY,
	name varchar(100),
	login_name varchar(100),
	password varchar(255),
	email varchar(255),
	register_time varchar(30),
	firstname varchar(100),
	givenname varchar(100),
	emp_num varchar(100),
	sex varchar(10),
	telephone varchar(100),
	cellphone varchar(100),
	postcode varchar(20),
	address varchar(255),
	engname varchar(100),
	fax varchar(100),
	work_desc varchar(1000),
	user_style varchar(100),
	f7 varchar(100),
	order_no int,
	active char(1) DEFAULT '1'
);

CREATE TABLE IF NOT EXISTS TO_HORIZON_DEPT (
	id varchar(32) PRIMARY KEY,
	dept_name varchar(255),
	dept_code varchar(100),
	parent_id varchar(32),
	order_no int,
	dept_remark varchar(1000),
	comments varchar(1000),
	leader varchar(255)
);

CREATE TABLE IF NOT EXISTS TOR_HORIZON_USER_DEPT (
	id varchar(32) PRIMARY KEY,
	user_id varchar(32),
	dept_id varchar(32),
	main_dept char(1)
);

CREATE TABLE IF NOT EXISTS TO_HORIZON_ROLE (
	id varchar(32) PRIMARY KEY,
	role_name varchar(255),
	role_code varchar(100),
	order_no int
);

CREATE TABLE IF NOT EXISTS TOR_HORIZON_USER_ROLE (
	id varchar(32) PRIMARY KEY,
	user_id varchar(32),
	role_id varchar(32)
);

CREATE TABLE IF NOT EXISTS TO_HORIZON_GROUP (
	id varchar(32) PRIMARY KEY,
	group_name varchar(255),
	parent_id varchar(32),
	order_no int
);

CREATE TABLE IF NOT EXISTS TOR_HORIZON_USER_GROUP (
	id varchar(32) PRIMARY KEY,
	user_id varchar(32),
	group_id varchar(32)
);

CREATE TABLE IF NOT EXISTS TO_HORIZON_POSITION (
	id varchar(32) PRIMARY KEY,
	position_name varchar(255),
	dept_id varchar(32),
	order_no int
);

CREATE TABLE IF NOT EXISTS TOR_HORIZON_USER_POSITION (
	id varchar(32) PRIMARY KEY,
	user_id varchar(32),
	position_id varchar(32)
);

-- org_type：D 部门、G 群组...；manage_type：A 管理、F 负责人
CREATE TABLE IF NOT EXISTS TOR_HORIZON_ORG_MANAGER (
	id varchar(32) PRIMARY KEY,
	user_id varchar(32),
	org_id varchar(32),
	org_type varchar(10),
	manage_type varchar(10)
);

-- 系统设置（OrgUtil）
CREATE TABLE IF NOT EXISTS TS_HORIZON_SERVER (
	id varchar(32) PRIMARY KEY,
	server_usertype varchar(10),
	org_db varchar(100),
	dept_root_id varchar(32),
	sys_admin varchar(100)
);

-- 租户与租户模块、流程共享（FlowShareService、FlowDefService、LayoutTools、NavigationService）
CREATE TABLE IF NOT EXISTS ts_horizon_tenant (
	id varchar(32) PRIMARY KEY,
	tenant_code varchar(100),
	tenant_name varchar(255)
);

CREATE TABLE IF NOT EXISTS TSR_HORIZON_TENANT_MODULE (
	id varchar(32) PRIMARY KEY,
	ussd_id varchar(32),
	tenant_code varchar(100),
	fun_type varchar(100)
);

CREATE TABLE IF NOT EXISTS tw_horizon_flow_def (
	id varchar(32) PRIMARY KEY,
	flowid varchar(100),
	flowname varchar(255),
	version int,
	type varchar(100)
);

CREATE TABLE IF NOT EXISTS tsr_horizon_flow_share (
	id varchar(32) PRIMARY KEY,
	flowid varchar(100),
	flowname varchar(255),
	tenantcode varchar(100),
	tenantname varchar(255)
);

-- 菜单与权限（AjaxTree、XXDHUtil、HomeContentActionUtil、SelUserUtil）
CREATE TABLE IF NOT EXISTS TS_HORIZON_MENU (
	id varchar(32) PRIMARY KEY,
	menu_name varchar(255),
	parent_id varchar(32),
	link varchar(1000),
	urltype varchar(100),
	target varchar(100),
	menu_img varchar(255),
	menu_code varchar(100),
	is_private varchar(10),
	menu_category varchar(100),
	menu_level varchar(10),
	order_no int,
	dept_id varchar(32),
	dept_name varchar(255),
	func varchar(1000),
	identity varchar(100),
	active char(1) DEFAULT '1',
	flag varchar(10)
);

-- res_type：1 菜单、3 角色
CREATE TABLE IF NOT EXISTS TPR_HORIZON_Resource_Org (
	id varchar(32) PRIMARY KEY,
	res_id varchar(32),
	res_type int,
	org_id varchar(32)
);

CREATE TABLE IF NOT EXISTS TS_HORIZON_Module (
	id varchar(32) PRIMARY KEY,
	app_name varchar(255),
	f0 varchar(255)
);

CREATE TABLE IF NOT EXISTS TSR_HORIZON_Module_Design (
	id varchar(32) PRIMARY KEY,
	appid varchar(32),
	app_type varchar(100),
	typeid varchar(32)
);

-- 视图与视图分组（AjaxTree）
CREATE TABLE IF NOT EXISTS tf_horizon_view (
	id varchar(32) PRIMARY KEY,
	grouptype int,
	dbidentifier varchar(100),
	view_from varchar(4000),
	view_where varchar(4000)
);

CREATE TABLE IF NOT EXISTS TF_HORIZON_View_Group (
	id varchar(32) PRIMARY KEY,
	viewid varchar(32),
	parent_groupid varchar(32),
	query_name varchar(255),
	query_group varchar(255),
	defaultorder varchar(10)
);

-- 门户布局（LayoutOperImpl、LayoutTools、LayoutAction、GrszAction）
CREATE TABLE IF NOT EXISTS TL_HORIZON_Format (
	id varchar(32) PRIMARY KEY,
	name varchar(255),
	layout_code varchar(100),
	layout_size int,
	layout_file varchar(255)
);

CREATE TABLE IF NOT EXISTS TL_HORIZON_Selected (
	id varchar(32) PRIMARY KEY,
	layout_id varchar(32),
	user_id varchar(32),
	content varchar(4000)
);

CREATE TABLE IF NOT EXISTS TL_HORIZON_Content (
	id varchar(32) PRIMARY KEY,
	name varchar(255),
	code varchar(100),
	parent varchar(100),
	content_link varchar(1000),
	type varchar(100),
	extend varchar(1000),
	titleflg varchar(10),
	height varchar(20)
);

-- 快速导航、信息导航（KSDHUtil、XXDHUtil、HomeContentActionUtil）
CREATE TABLE IF NOT EXISTS TLR_HORIZON_MENU_NAV (
	id varchar(32) PRIMARY KEY,
	menu_id varchar(32),
	object_id varchar(32)
);

CREATE TABLE IF NOT EXISTS TL_HORIZON_Format_xxdh (
	id varchar(32) PRIMARY KEY,
	column_id varchar(32),
	object_id varchar(32)
);

CREATE TABLE IF NOT EXISTS t_hzcms_column_info (
	id varchar(32) PRIMARY KEY,
	parent_id varchar(32),
	name varchar(255)
);

CREATE TABLE IF NOT EXISTS t_hzcms_site_columns (
	id varchar(32) PRIMARY KEY,
	column_id varchar(32),
	site_id varchar(32)
);

-- 导航菜单（NavigationService）
CREATE TABLE IF NOT EXISTS TL_HORIZON_NAVIGATION (
	id varchar(32) PRIMARY KEY,
	name varchar(255),
	parent_id varchar(32),
	menu_code varchar(100),
	path_link varchar(1000),
	img_link varchar(255),
	link_type varchar(100),
	link_target varchar(100),
	order_no int,
	active char(1),
	remark varchar(1000)
);

-- 个人设置与常用意见（GrszAction、FlowComments）
CREATE TABLE IF NOT EXISTS TS_HORIZON_Personal_config (
	id varchar(32) PRIMARY KEY,
	userid varchar(32),
	mrsy varchar(100),
	roleid varchar(32),
	qmtp varchar(1000),
	xaxisoffset varchar(20),
	yaxisoffset varchar(20)
);

CREATE TABLE IF NOT EXISTS TF_HORIZON_Opinion (
	id varchar(32) PRIMARY KEY,
	userid varchar(32),
	comments varchar(1000)
);

-- 附件与编辑器上传文件（Context.getAttachments、BusinessRule、UploadPicture、FilePathTool）
CREATE TABLE IF NOT EXISTS TA_HORIZON_INFO (
	id varchar(32) PRIMARY KEY,
	object_id varchar(32),
	field_name varchar(255),
	file_name varchar(255),
	save_name varchar(255),
	save_path varchar(1000),
	extention varchar(50)
);

CREATE TABLE IF NOT EXISTS TS_HORIZON_FILES_PATHS (
	id varchar(32) PRIMARY KEY,
	object_id varchar(32),
	file_path varchar(1000),
	isused char(1)
);

-- 工作日历（KqglUtil、KqglAction）；organid、unitid 可为以 ; 分隔的多个部门 id
CREATE TABLE IF NOT EXISTS TZ_OA_ATTENDANCE_SET (
	id varchar(32) PRIMARY KEY,
	organid varchar(4000),
	start_y varchar(4),
	start_m varchar(2),
	end_y varchar(4),
	end_m varchar(2)
);

-- 生成工作日（KqglUtil.createGzr）时不设 id，故 id 不作主键
CREATE TABLE IF NOT EXISTS TZ_OA_ATTENDANCE_WORKDAY (
	id varchar(32),
	unitid varchar(4000),
	createdate varchar(19),
	f_year varchar(4),
	f_month varchar(2),
	f_date varchar(10),
	sbegintime varchar(10),
	sendtime varchar(10),
	xbegintime varchar(10),
	xendtime varchar(10)
);

-- 流程运行记录（ViewDBUtil 统计）；时间列与 'yyyy-MM-dd HH:mm:ss' 文本比较，故为 varchar
CREATE TABLE IF NOT EXISTS tw_hz_instance (
	id varchar(32) PRIMARY KEY,
	flowid varchar(100),
	flowname varchar(255),
	created varchar(19)
);

CREATE TABLE IF NOT EXISTS tw_hz_log (
	id varchar(32) PRIMARY KEY,
	workid varchar(32),
	trackid varchar(32),
	flowid varchar(100),
	flowname varchar(255),
	nodeid varchar(100),
	nodename varchar(255),
	userid varchar(32),
	action varchar(100),
	actiontime varchar(19),
	isover int,
	limittime varchar(100),
	dotimemin varchar(100)
);

CREATE TABLE IF NOT EXISTS tw_hz_track (
	id varchar(32) PRIMARY KEY,
	workid varchar(32),
	flowstatus int
);

CREATE TABLE IF NOT EXISTS TW_HZ_Task (
	id varchar(32) PRIMARY KEY,
	workid varchar(32),
	status int
);

-- 配置数据（不存在时插入）
-- 根部门、根菜单
INSERT INTO TO_HORIZON_DEPT (id, dept_name, dept_code, parent_id, order_no)
	SELECT 'root_node_id', '组织机构', 'root', NULL, 0
	WHERE NOT EXISTS (SELECT 1 FROM TO_HORIZON_DEPT WHERE id = 'root_node_id');

INSERT INTO TS_HORIZON_MENU (id, menu_name, parent_id, order_no, active)
	SELECT 'root_node_id', '系统菜单', NULL, 0, '1'
	WHERE NOT EXISTS (SELECT 1 FROM TS_HORIZON_MENU WHERE id = 'root_node_id');

-- 组织数据来源：2 = 本库（OrgUtil.getUserType）
INSERT INTO TS_HORIZON_SERVER (id, server_usertype, org_db, dept_root_id, sys_admin)
	SELECT 'server', '2', 'system', 'root_node_id', 'admin'
	WHERE NOT EXISTS (SELECT 1 FROM TS_HORIZON_SERVER WHERE id = 'server');

-- 布局格式：default 为三栏（LayoutOperImpl.addLayoutContent 所用）
INSERT INTO TL_HORIZON_Format (id, name, layout_code, layout_size, layout_file)
	SELECT 'default', '三栏布局模板A(默认)', 'default', 3, 'template/layout_default.jsp'
	WHERE NOT EXISTS (SELECT 1 FROM TL_HORIZON_Format WHERE id = 'default');

INSERT INTO TL_HORIZON_Format (id, name, layout_code, layout_size, layout_file)
	SELECT 'default2', '两栏布局模板', 'default2', 2, 'template/layout_default.jsp'
	WHERE NOT EXISTS (SELECT 1 FROM TL_HORIZON_Format WHERE id = 'default2');

-- 系统管理员角色与登录用户（主部门为根部门）
INSERT INTO TO_HORIZON_ROLE (id, role_name, role_code, order_no)
	SELECT 'SYSTEM_ADMINISTRATOR', '系统管理员', 'SYSTEM_ADMINISTRATOR', 0
	WHERE NOT EXISTS (SELECT 1 FROM TO_HORIZON_ROLE WHERE id = 'SYSTEM_ADMINISTRATOR');

INSERT INTO TO_HORIZON_USER (id, name, login_name, order_no, active)
	SELECT 'admin', '系统管理员', 'admin', 0, '1'
	WHERE NOT EXISTS (SELECT 1 FROM TO_HORIZON_USER WHERE id = 'admin');

INSERT INTO TOR_HORIZON_USER_DEPT (id, user_id, dept_id, main_dept)
	SELECT 'admin_dept', 'admin', 'root_node_id', '1'
	WHERE NOT EXISTS (SELECT 1 FROM TOR_HORIZON_USER_DEPT WHERE id = 'admin_dept');

INSERT INTO TOR_HORIZON_USER_ROLE (id, user_id, role_id)
	SELECT 'admin_role', 'admin', 'SYSTEM_ADMINISTRATOR'
	WHERE NOT EXISTS (SELECT 1 FROM TOR_HORIZON_USER_ROLE WHERE id = 'admin_role');

-- 默认租户
INSERT INTO ts_horizon_tenant (id, tenant_code, tenant_name)
	SELECT 'system', 'system', '系统租户'
	WHERE NOT EXISTS (SELECT 1 FROM ts_horizon_tenant WHERE id = 'system');
