/*
 * Holds the server endpoint URLs and request parameter names the app uses, all as string
 * constants. Each endpoint is built by joining LAN, which equals BaseUrl, with a module path such
 * as "/user" and then an action path, so changing BaseUrl moves every endpoint at once. Constants
 * named mt_ hold full endpoint URLs, while pr_ constants mostly hold form-field keys. In haoyou,
 * though, the pr_ constants are full URLs. The nested classes group the constants by server module
 * and are read statically, for example API.user.mt_login.
 */
package com.talriza.app.mstarchelper.utils;

public class API {

	 public static final String BaseUrl =
	 "https://pingtai.example:8081";
	public static final String APi_VERSION = "1";
	/**
	 * Every module root below is built from LAN rather than BaseUrl directly, so this alias is the
	 * single prefix all endpoints share.
	 */
	public static final String LAN = BaseUrl;

	/**
	 * The nested classes are inner (non-static) classes, so their static members are legal only as
	 * compile-time constants; before Java 16, adding a static field whose value is not a constant
	 * expression here would not compile.
	 */
	public class set {
		public static final String pr_pwd = "pwd";
		public static final String pr_appnum = "appnum";
		public static final String pr_mingcheng = "mingcheng";
		/** 版本 */
		public final static String pr_mobanben = "/mobbanben";
		/**
		 * Module root for the settings endpoints; Java forbids reading a static field in an
		 * initializer above its declaration, so it must stay above the constants built from it.
		 */
		public final static String set = LAN + "/set";
		/** APP版本号 */
		public final static String mt_mobanben = set + "/mobbanben";
		/** 意见留言 */
		public final static String mt_add = set + "/addyijian";
		/** 意见列表 */
		public final static String mt_yijianlist = set + "/yijianlist";
		/** 微信分享 */
		public final static String mt_wxshare = set + "/fenxiangtupian";
		/** wifi热点 */
		public final static String mt_set_wifi = set + "/lianjiewifi";
		/** 消息推送 */
		public final static String mt_msg = set + "/message";
		/** 消息推送 */
		public final static String mt_msglist = set + "/messagelist";
		/** wifi */
		public final static String wifi = set + "/wifi";
	}

	/**
	 * User account endpoints plus the form keys (phone, code, password, profile fields) sent to
	 * them.
	 */
	public class user {
		public final static String user = LAN + "/user";
		/** 注册 */
		public final static String mt_reg = user + "/reg";
		public final static String mt_login = user + "/login";
		public final static String mt_xingqu = user + "/xingqu";
		/** 手机号码 */
		public static final String pr_shouji = "shouji";
		/** 验证码 */
		public static final String pr_yanzhengma = "yanzhengma";
		/** 密码 */
		public static final String pr_mima = "mima";
		/** 性别 */
		public static final String pr_sex = "sex";

		/** 用户*/
		public static final String pr_type = "type";

		/**以旧密码登录 */
		public static final String pr_newmima = "newmima";
		/** 身高 */
		public static final String pr_hengao = "shengao";

		/** 体重 */
		public static final String pr_tizhong = "tizhong";

		/** 生日 */
		public static final String pr_shengri = "shengri";

		/** 姓名 */
		public static final String pr_xingming = "xingming";

		public static final String pr_touxiang = "touxiang";
		/** 手机验证码 */
		public final static String mt_smscode = user + "/smscode";
		/** 忘记密码 */
		public final static String mt_forgotpwd = user + "/forgotpwd";
		/** 用户信息 */
		public final static String mt_yonghu = user + "/yonghu";
		/**
		 * Resolves to the same URL as mt_getxingquList below, user + "/xingquList"; both names
		 * point at one endpoint.
		 */
		public final static String mt_screen = user + "/xingquList";

		/** 更新用户信息 */
		public final static String mt_updateyonghu = user + "/updateyonghu";
		/** 验证邀请码 */
		public final static String mt_checkphone = user + "/checkphone";
		/** 修改用户星区 */
		public final static String mt_getxingquList = user + "/xingquList";
		/** 修改密码 */
		public final static String mt_updatepwd = user + "/updatepwd";

	}

	/**
	 * Device endpoints; requests to them are keyed by the device IMEI under pr_imei.
	 */
	public class shebei {
		/** 设备imei */
		public static final String pr_imei = "imei";
		/** 设备 */
		public static final String shebei = LAN + "/shebei";
		/** 绑定设备信息 */
		public static final String mt_bind = shebei + "/bangding";
		/** 设备信息 */
		public static final String mt_shebeiinfo = shebei + "/shebeiinfo";
		/** 检测设备 */
		public static final String mt_checkimei = shebei + "/checkimei";
		/** 解除设备 */
		public static final String mt_jiechushebei = shebei + "/jiebang";

	}

	/**
	 * Exercise endpoints; mt_yundongmoutian and mt_sport_day both resolve to yundong +
	 * "/yundonghourlist", and pr_riqi dates use the form shown in its comment, such as 2016-05-01.
	 */
	public class yundong {

		/** 运动 */
		public final static String yundong = LAN + "/yundong";
		/** 运动信息*/
		public static final String mt_info = yundong + "/info";
		/** 运动列表*/
		public static final String mt_list = yundong + "/list";
		/** 可分享的运动列表*/
		public final static String mt_homepage = yundong+ "/homepage";
		/** 获取运动设置 */
		public static final String mt_yundongshezhi= yundong+ "/yundongshezhi";
		/**运动设置数据更新 */
		public static final String mt_ydszupdate =yundong+ "/ydszupdate";

		/** 周统计运动列表*/
		public static final String mt_zhouyue = yundong + "/yundongdaylist";
		/** 月统计运动列表*/
		public static final String mt_yundongyue = yundong + "/yundongershilist2";
		/** 年统计运动列表*/
		public static final String mt_yundongnian = yundong + "/YundongmonthList";
		/** 某天运动列表*/
		public final static String mt_yundongmoutian = yundong+ "/yundonghourlist";
		/** 月统计运动列表*/
		public static final String mt_yundongtian = yundong + "/yundongershilist";

		/**时间 格式2016-05-01*/
		public static final String pr_riqi = "riqi";
		/** 步数 */
		public static final String pr_bushu = "bushu";
		/** 运动ID */
		public static final String pr_id = "id";
		/** 年统计 1月份  2月份*/
		public static final String pr_flag = "flag";
		/** 多天统计 7天 30天*/
		public static final String pr_tianshu = "tianshu";
		/**天运动列表 */
		public static final String mt_sport_day= yundong+ "/yundonghourlist";


	}


	/**
	 * These pr_ constants are full URLs built from LAN plus a literal "/haoyou/..." path, so each
	 * equals haoyou + "/..." even though they do not reference the haoyou root declared later in
	 * this class.
	 */
	public class haoyou {
		/** 进入此人的主页 */
		public final static String pr_getyonghu = LAN
				+ "/haoyou/getyonghu";
		/** 通讯录列表 */
		public final static String pr_tongxunlist = LAN
				+ "/haoyou/tongxunlist";
		/** 同城列表 */
		public final static String pr_tongchenglist = LAN
				+ "/haoyou/tongchenglist";
		/** 星区列表 */
		public final static String pr_xingqulist = LAN
				+ "/haoyou/xingqulist";
		/** 待确认列表 */
		public final static String pr_daiquerenlist = LAN
				+ "/haoyou/daiquerenlist";
		/** 删除好友 */
		public final static String pr_del = LAN
				+ "/haoyou/del";
		/** 添加好友 */
		public final static String pr_addfriend = LAN
				+ "/haoyou/add";
		/** 好友确认、拒绝 */
		public final static String pr_queren = LAN + "/haoyou/haoyouqueren";
		/**
		 * Root of the friend module; only mt_list is built from it.
		 */
		public final static String haoyou = LAN + "/haoyou";
		/** 好友列表 */
		public final static String mt_list =haoyou +"/list";


	}
	/**
	 * Calendar endpoints; pr_zhendong and pr_liangping carry "1" or "0" flags as described in
	 * their comments.
	 */
	public class richeng {
		/** 日历id */
		public static final String pr_id = "id";
		/** 时间 */
		public static final String pr_shijian = "shijian";
		/** 是否震动 1震动0不震动*/
		public static final String pr_zhendong = "zhendong";
		/** 是否亮屏 1亮屏0常亮*/
		public static final String pr_liangping = "liangping";
		/** 日历 */
		public final static String richeng = LAN + "/richeng";
		/** 日历添加 */
		public final static String mt_add = richeng + "/add";
		/** 日历删除 */
		public final static String mt_delete = richeng + "/delete";
		/** 日历列表 */
		public final static String mt_list = richeng + "/list";
		/** 日历详情 */
		public final static String mt_info = richeng + "/info";
		/** 日历更新 */
		public final static String mt_update = richeng + "/update";

	}
	/**
	 * Alarm endpoints; mt_onoff resolves to naozhong + "/onoff".
	 */
	public class naozhong {
		/** 闹钟重复 */
		public static final String pr_chongfu = "chongfu";
		/** 闹钟id */
		public static final String pr_id = "id";
		/** 在响 */
		public static final String pr_zaixiang = "zaixiang";
		/** 时间 */
		public static final String pr_shijian = "shijian";
		/** 状态 */
		public static final String pr_zhuangtai = "zhuangtai";
		/** 闹钟 */
		public final static String naozhong = LAN + "/naozhong";
		/** 闹钟添加 */
		public final static String mt_naozhong_add = naozhong + "/add";
		/** 闹钟删除 */
		public final static String mt_delete = naozhong + "/delete";
		/** 闹钟列表 */
		public final static String mt_list = naozhong + "/list";
		/** 闹钟详情 */
		public final static String mt_info = naozhong + "/info";
		/** 闹钟更新 */
		public final static String mt_updte = naozhong + "/update";
		/** 闹钟开关 */
		public final static String mt_onoff = naozhong + "/onoff";


	}
	/**
	 * mt_add_ren is written from LAN directly and resolves to the same value as lianxiren +
	 * "/add".
	 */
	public class lianxiren {
		/** 添加紧急联系人 */
		public final static String mt_add_ren = LAN + "/lianxiren/add";
		/** 紧急联系人 */
		public final static String lianxiren = LAN + "/lianxiren";
	}
	/**
	 * Leaderboard endpoints, each built from the paihangbang root, for example paihangbang +
	 * "/zongpaihang".
	 */
	public class paihangbang {
		/** 排行榜 */
		public final static String paihangbang =LAN+ "/paihangbang";
		/** 好友排行榜 */
		public final static String mt_haoyoupaing = paihangbang+ "/haoyoubang";
		/** 总排名 */
		public final static String mt_zongpaiming = paihangbang+ "/zongpaihang";
		/** 总登山历史*/
		public final static String mt_zonglishi = paihangbang+ "/zonglishi";
		/** TOP10成绩列表*/
		public final static String mt_haoyoulishi = paihangbang+ "/haoyoulishi";
	}
}
