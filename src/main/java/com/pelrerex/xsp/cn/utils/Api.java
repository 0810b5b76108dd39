/*
 * Holds the server base addresses and the endpoint addresses built from them, all as public static
 * strings set once when the class first loads. Each full address goes through at(), which can swap
 * its scheme and host for a backend named by the xsp.backend system property while keeping the
 * path. Most endpoints are a base plus a relative path, so the swap reaches them through their
 * base. Static fields initialize top to bottom, so each base must be declared above the endpoints
 * that append to it, and the property must be set before the class is first used.
 */
package com.pelrerex.xsp.cn.utils;

/**
 * All members are static and mutable, and nothing recomputes derived addresses, so reassigning a
 * base at run time leaves every endpoint built from it on the old value.
 */
public class Api {
	/** The backend setting: -Dxsp.backend=http://127.0.0.1:8080 points every base URL here at that server, keeping its path. */
	public static String at(String url) {
		// Read on every call, but since every call here happens during class initialization, the
		// property is in effect sampled only once, when the class loads.
		String backend = System.getProperty("xsp.backend");
		return backend == null || backend.length() == 0 ? url : url.replaceFirst("^https?://[^/]+", backend);
	}

	/**
	 * Image base with no trailing slash, so anything appended to it must supply its own leading
	 * slash.
	 */
	public static String imghost = at("https://imgs.lender.example");
	/**
	 * Ends in a slash, which the api_ endpoints below rely on: they append a bare name, so host
	 * plus user_login gives the api path followed directly by user_login.
	 */
	public static String host = at("https://www.lender.example/api/");
	/**
	 * Routed through at() like the other full addresses, so the backend setting moves this page
	 * too.
	 */
	public static String newluckhost = at("https://wap.lender.example/draw/wheel");// 抽奖加地址
    /**
     * These four are action names, not addresses, so they skip at() and the backend setting never
     * changes them.
     */
    public static String gotologin = "goToLogin";//去登录页面
    public static String gotoinvest = "goToProductList";//去出借页面
    public static String goToProductDetail = "goToProductDetail";//去借款标页面
    public static String goToShare = "goToShare";//去分享页面

	//接口地址
	public static  String lmcg = at("https://api.lender.example/api361/");
	/**
	 * Takes lmcg's value at load time, so the cg and lmcg endpoints share one base; reassigning
	 * lmcg later moves neither cghost nor anything built from it.
	 */
	public static  String cghost = lmcg;

	/**
	 * Same host as luckurl but with a trailing slash; choose between them by whether the appended
	 * part starts with its own slash.
	 */
	public static  String cgluckurl = at("https://m.lender.example/");
	public static  String luckurl = at("https://m.lender.example");
    /**
     * A second image base without a trailing slash, on a different host name from imghost, so the
     * same rule about leading slashes applies.
     */
    public static String cgimghost = at("https://img.lender.example");
	/*登录接口*/
	public static String api_login = host + "user_login";
	/*注册接口*/
	public static String api_user_reg = host + "user_reg";
	/*修改密码接口*/
	public static String api_user_update_forget_pwd = host +  "user_update_forget_pwd";
	/*网站基础信息*/
	public static String api_base_service = host + "base_service";
	/*充值协议*/
	public static String api_base_recharge_protocol = host + "base_recharge_protocol";
	/*发送短信验证码接口*/
	public static String api_base_send_sms = host +  "base_send_sms";
	/*通过accessId取得userid*/
	public static String api_user_get_userid_by_accessid = host + "user_get_userid_by_accessid";
	/*判断是否投标用户*/
	public static String api_user_check_is_tender = host + "user_check_is_tender";
	/*app推广邀友送红包*/
	public static String api_activity_app_promotion = host + "activity_app_promotion";
	/*修改登陆密码接口*/
	public static String api_user_change_login_pwd = host + "user_change_login_pwd";
	/*修改交易密码接口*/
	public static String api_user_change_pay_pwd = host + "user_change_pay_pwd";
	/*推荐好友列表接口*/
	public static String api_user_invite_list = host + "user_invite_list";
	/*实名认证接口*/
	public static String api_user_realname = host + "user_realname";
	/*个人帐户信息接口*/
	public static String api_account_info = host + "account_info";
	/*获取用户积分接接口*/
	public static String api_account_user_reward = host + "account_user_reward";
	/*积分记录接口*/
	public static String api_account_reward_list = host + "account_reward_list";
	/*未到期抵用券列表接口*/
	public static String api_account_coupons = host + "account_coupons";
	/*历史抵用券列表接口*/
	public static String api_account_history_coupons = host + "account_history_coupons";
	/*可用抵用券列表接口*/
	public static String api_account_available_coupons = host + "account_available_coupons";
	/*累计收益接口*/
	public static String api_account_total_interest = host + "account_total_interest";
	/*收益记录统能接口*/
	public static String api_account_interest = host + "account_interest";
	/*可用积分接口*/
	public static String api_borrow_can_use_reward = host + "borrow_can_use_reward";
	/*交易记录接口*/
	public static String api_account_trade_log = host + "account_trade_log";
	/*银行卡列表接口*/
	public static String api_account_card_list = host + "account_card_list";
	/*中信所有银行接口*/
	public static String api_account_bank_list_new = host + "account_bank_list_new";
	/*中信银行卡编辑接口*/
	public static String api_account_bank_edit = host + "account_bank_edit";
	/*中信绑定银行卡接口*/
	public static String api_account_bind_bank = host + "account_bind_bank";
	/*中信删除银行卡接口*/
	public static String api_account_delete_bank_card = host + "account_delete_bank_card";
	/*查看提现认证状态接口*/
	public static String api_account_get_recharge_status = host + "account_get_recharge_status";
	/*绑卡前验证手机号码接口*/
	public static String api_account_bind_card_check = host + "account_bind_card_check";
	/*绑卡确认接口*/
	public static String api_account_bind_card_confirm = host + "account_bind_card_confirm";
	/*中信银行卡编辑接口*/
	public static String api_account_edit_bank = host + "account_edit_bank";
	/*用户信息接口*/
	public static String api_user_get_userInfo = host + "user_get_userInfo";
	/*连连银行卡列表接口*/
	public static String api_account_bank_list = host + "account_bank_list";
/*	连连快捷充值银行列表接口*/
	public static String api_base_quick_bank_list_new = host + "base_quick_bank_list_new";
	/*连连支付在线充值接充*/
	public static String api_account_pay_online = host + "account_pay_online";
	/**
	 * The confirm and check steps of quick recharge are plain names appended to host like their
	 * neighbours, so they follow the backend setting through host.
	 */
	public static String api_account_quick_recharge_confirm = host + "account_quick_recharge_confirm";
	public static String api_account_quick_recharge_check = host + "account_quick_recharge_check";
	/*判断是否是同一银行卡*/
	public static String api_account_get_bank_name = host + "account_get_bank_name";
	/*获取三地区列表信息*/
	public static String api_base_area = host + "base_area";
	/*获取省市信息*/
	public static String api_base_top_area = host + "base_top_area";
	/*获取市区接口*/
	public static String api_base_sub_area = host + "base_sub_area";
	/*首页接口*/
	public static String api_borrow_index = host + "borrow_index";
	/*首页轮播新接口*/
	public static String api_base_slide = host + "base_slide";
	/**
	 * A distinct endpoint from api_base_slide, built the same way from host; callers pick one by
	 * which field they read.
	 */
	public static String api_base_slide_new = host + "base_slide_new";
	/*文章列表*/
	public static String api_articlecate_articlelistbysid = host + "articlecate_articlelistbysid";
	/*首页统计*/
	public static String api_borrow_collect_data = host + "borrow_collect_data";
	/*首页标的列表和搜索借款标与银行存管合并*/
	public static String api_borrow_recommend = host + "borrow_recommend";
	/*借款标详情*/
	public static String api_borrow_info = host + "borrow_info";
	/*标协议*/
	public static String api_borrow_protocol = host + "borrow_protocol";
	/*协议*/
	public static String api_base_xieyi = host + "base_xieyi";
	/*还款计划*/
	public static String api_borrow_repay = host + "borrow_repay";
	/*投标记录*/
	public static String api_borrow_tender_list = host + "borrow_tender_list";
	/*还款方式*/
	public static String api_borrow_gathering = host + "borrow_gathering";
	/*收益计算器*/
	public static String api_borrow_tender_success = host + "borrow_tender_success";
	/*投标页接口*/
	public static String api_borrow_bidding = host + "borrow_bidding";
	/*投标*/
	public static String api_borrow_borrow_tender_log = host + "borrow_borrow_tender_log";
	/*提现处理中第一次调用接口*/
	public static String api_account_cash_apply_proc = host + "account_cash_apply_proc";
	/*提现和充值接口*/
	public static String api_account_cash_list = host + "account_cash_list";
	/*提现申请接口*/
	public static String api_account_cash_apply = host + "account_cash_apply";
	/*提现次数接口*/
	public static String api_account_cash_times = host + "account_cash_times";
	/*提现取消接口*/
	public static String api_account_cash_cancel = host + "account_cash_cancel";
	/*充值接口*/
	public static String api_account_recharge_list = host + "account_recharge_list";
	/*是否是存管用户接口*/
	public static String api_account_is_account_exists = host + "account_is_account_exists";
	/*还款计划详情*/
	public static String api_borrow_repayment_detail = host + "borrow_repayment_detail";
	/*投资*/
	public static String api_borrow_tender = host + "borrow_tender";
	/*奖金接口*/
	public static String api_account_wap_prize_lists = host + "account_wap_prize_lists";
	/*检测版本接口*/
	public static String api_base_v_android = host + "base_v_android";
	/*建议反馈接口*/
	public static String api_base_add_feedback = host + "base_add_feedback";
	/*关于我们*/
	public static String api_about = at("https://www.lender.example/article/about");
	/**
	 * Unlike api_about, which is a full address of its own passed through at(), this appends a
	 * slash-separated path to host, so it resolves beneath host's api path rather than beside it.
	 */
	public static String api_about_cxd = host + "article/cxd";

	/*公告列表*/
	public static String api_borrow_notice_list = host + "borrow_notice_list";
	/*公告详情*/
	public static String api_borrow_notice = at("https://m.lender.example/More/getAppArticleById?article_id");
	/*投标领取礼券*/
	public static String api_activity_app_tender_promotion = host + "activity_app_tender_promotion";
	/*投标领取礼券*/
	public static String api_activity_add_prize_num = host + "activity_add_prize_num";
	/*获取广告列表*/
	public static String api_banner_get_ad_list = host + "borrow_get_ad_list";
	/*获取街道列表*/
	public static String api_activity_get_street_list = host + "activity_get_street_list";
	/*编辑物流*/
	public static String api_activity_edit_user_address = host + "activity_edit_user_address";
	/*获取物流列表*/
	public static String api_activity_get_user_address_list = host + "activity_get_user_address_list";
	/*删除物流*/
	public static String api_activity_del_user_address = host + "activity_del_user_address";
	/*设置默认物流*/
	public static String api_activity_set_default_address = host + "activity_set_default_address";
	/*获取一条物流*/
	public static String api_activity_get_user_address = host + "activity_get_user_address";


	/********************产品接口**************************/
	/*登录接口*/
	public static String cgLogin = cghost + "user/login";
	/*检测用户是否注册接口*/
	public static String cgCheckPhone = cghost + "user/checkPhone";
	/*注册接口*/
	public static String cgRegister = cghost + "user/register";
	/*银行卡接口*/
	public static String cgGetBank = cghost + "setting/getBank";
	/*短信验证码接口*/
	public static String cgGetJxMsgCode = cghost + "user/getJxMsgCode";
	/*三要素认证以及绑卡*/
	public static String cgOpenBind = cghost + "user/openBind";
	/*已经绑定银行卡*/
	public static String cgGetUserBank = cghost + "user/getUserBank";
	/*设置交易密码*/
	public static String cgSetJxPassword = cghost + "user/setJxPassword";
	/*获取首页产品*/
	public static String cggetHome = cghost + "setting/getHome";
	/*公告列表*/
	public static String cggetHomeInformation = cghost + "setting/information";
	/*精选产品*/
	public static String cggetRecommand = cghost + "borrow/getRecommand";
	/*列表*/
	public static String cggetBorrowList = cghost + "borrow/getBorrowList";
	/*详情接口*/
	public static String cggetBorrowInfo = cghost + "borrow/getBorrowInfo";
	/*借款详情接口*/
	public static String cggetBorrowDetail = cghost + "borrow/getBorrowDetail";
	/*投资记录接口*/
	public static String cggetBorrowRecord = cghost + "borrow/getBorrowRecord";
	/*投资接口*/
	public static String cgtender = cghost + "borrow/tender";
	/*更多红包列表*/
	public static String cggetActivityList = cghost + "setting/getActivityList";
	/*查看银行卡*/
	public static String cggetMyCards = cghost + "account/getMyCards";
	/*查看账户余额*/
	public static String cggetUserAccount = cghost + "user/getUserAccount";
	/*查看用户信息*/
	public static String cggetUserInfo = cghost + "user/getUserInfo";
	/*查看支持银行卡列表*/
	public static String cggetBankCodeList = cghost + "account/getBankCodeList";
	/*设置默认银行卡*/
	public static String cgsetBankCode = cghost + "account/setBankCode";
	/*提现接口*/
	public static String cgcash = cghost + "account/cash";
	/*查看收支*/
	public static String cggetRecord = cghost + "account/getRecord";
	/*查看托管平台充值渠道*/
	public static String cggetRechargeCode = cghost + "account/getRechargeCode";
	/*充值接口*/
	public static String cgrecharge = cghost + "account/recharge";
	/*投资中接口*/
	public static String cgrecordBorrowing = cghost + "borrow/recordBorrowing";
	/*回款中接口*/
	public static String cgrecordRepaying = cghost + "borrow/recordRepaying";
	/*已回款接口*/
	public static String cgrecordRepayed = cghost + "borrow/recordRepayed";
	/*绑定的银行卡*/
	public static String cggetUserBank = cghost + "user/getUserBank";
	/*解绑银行卡*/
	public static String cgunBindBankCard = cghost + "user/unBindBankCard";
	/*查看收货地址*/
	public static String cggetAddressList = cghost + "user/getAddressList";
	/*设置默认地址接口*/
	public static String cgsetDefaultAddress = cghost + "user/setDefaultAddress";
	/*删除收货地址*/
	public static String cgdeleteAddress = cghost + "user/deleteAddress";
	/*查看街道*/
	public static String cggetStreet = cghost + "user/getStreet";
	/*设置收获地址*/
	public static String cgeditAddress = cghost + "user/editAddress";
	/*查看地址地址*/
	public static String cggetAddress = cghost + "user/getAddress";
	/*获取短信验证码*/
	public static String cggetMsgCode = cghost + "user/getMsgCode";
	/*轮换图接口*/
	public static String cggetMoreBanner = cghost + "setting/getMoreBanner";
	/*版本更新接口*/
	public static String cgupdateVersion = cghost + "setting/updateVersion";

	/*新闻接口*/
	public static String cggetNews = cghost + "setting/getNews";
	/*修改交易密码*/
	public static String cgchangeCode = cghost + "user/changeCode";
	/*分享产品*/
	public static String cgtenderShare = cghost + "setting/tenderShare";
	/*分享成功*/
	public static String shareSuccess = cghost + "draw/shareSuccess";
	/*获奖记录*/
	public static String shareprizes = cghost + "draw/prizes";
	/*关闭广播*/
	public static String cghomeAlert = cghost + "setting/homeAlert";
	/*关闭弹屏*/
	public static String cghomeregister = cghost + "setting/register";
	/*新闻列表*/
	public static String cggetAdListByCode = cghost + "setting/getAdListByCode";
	/*获取虚拟标信息*/
	public static String cggetVirtualBorrow = cghost + "borrow/getVirtualBorrow";
	/*购买虚拟标*/
	public static String cgvirtualTender = cghost + "borrow/virtualTender";
	/*查看购买虚拟标列表*/
	public static String cggetVirtualTenderList = cghost + "borrow/getVirtualTenderList";

/********************开通存管**************************/
	/*存管注册接口*/
	public static String lmcgregister = lmcg + "user/lmRegister";
	/*存管绑卡接口*/
	public static String lmcglmChangeBankCard = lmcg + "user/lmChangeBankCard";
	/*存管充值接口*/
	public static String lmcglmRecharge = lmcg + "account/lmRecharge";

	/*存管提现接口*/
	public static String lmcglmCash = lmcg + "account/lmCash";
	/*存管提现取消接口*/
	public static String lmcglmCashCancel = lmcg + "account/lmCashCancel";
	/*密码重置接口*/
	public static String lmcgResetPassword = lmcg + "user/resetPassword";
	/*未开户普通用户开通存管账户接口*/
	public static String lmcglmActivate = lmcg + "user/lmActivate";

/********************WEB回调接口**************************/
	/*充值成功后回调的接口*/
	public static String rechargeResult = lmcg+"Account/rechargeResult";
	/*投资成功后回调的接口*/
	public static String getBorrowCount = lmcg+"borrow/getBorrowCount";
	/*投标成功后H5显示的loading解决短时弹窗问题获取真实投资结果*/
	public static String tenderResult = lmcg+"Borrow/tenderResult";
	/*提现成功后后回调的接口*/
	public static String cashResult = lmcg+"Account/cashResult";

	/*四个图标接口*/
	public static String fourIcon = lmcg+"setting/fourIcon";


}
