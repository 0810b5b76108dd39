/*
 * Part of the replacement lending backend (stand-in for the service behind utils/Api.java).
 * The endpoints for user/auth, borrow/invest, account/money, bank cards and addresses, and the
 * custody bank's pages with their confirm step. Every answer is computed from the request and the
 * Store; reply fields carry the names the client reads.
 */
package server;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Endpoints {

	private static final String MOBILE = "1\\d{10}", ID_CARD = "\\d{17}[0-9X]", CARD = "\\d{16,19}";
	private static final BigDecimal CASH_FEE = new BigDecimal("2.00");

	private final Backend backend;
	private final Store store;
	/** trade_no -> {user phone, card number, ID number, real name, reserved phone, bank code} (legacy card binding) */
	private final Map<String, String[]> bindings = new HashMap<String, String[]>();
	// The request being answered (Backend serves one at a time).
	private Map<String, String> fields;
	private Store.User user;
	private boolean old;
	private String base;

	Endpoints(Backend backend) {
		this.backend = backend;
		this.store = backend.store;
	}

	/** Endpoints answered without a session; every other one of LOGIN needs one. */
	private static final List<String> OPEN = Arrays.asList("user/checkphone", "user/getmsgcode", "user/register",
			"user/login", "user/changecode", "setting/getbank", "borrow/getborrowcount", "borrow/getborrowlist",
			"borrow/getrecommand", "borrow/getvirtualborrow", "borrow/getvirtualtenderlist", "borrow/getborrowinfo",
			"borrow/getborrowdetail", "borrow/getborrowrecord", "base_send_sms");
	private static final List<String> LOGIN = Arrays.asList("user/getuserinfo", "user/resetpassword", "user/lmregister",
			"user/lmactivate", "user/unbindbankcard", "user/getaddresslist", "user/getaddress", "user/getstreet",
			"user/editaddress", "user/deleteaddress", "user/setdefaultaddress", "borrow/tender", "borrow/tenderresult",
			"borrow/virtualtender", "borrow/recordborrowing", "borrow/recordrepaying", "borrow/recordrepayed",
			"account/getmycards", "account/lmrecharge", "account/rechargeresult", "account/getrecord", "account/lmcash",
			"account/cashresult", "account/lmcashcancel", "account/getbankcodelist", "account/setbankcode",
			"user_change_pay_pwd", "account_cash_times", "account_cash_apply_proc", "account_bank_list_new",
			"account_get_recharge_status", "account_bind_card_check", "account_bind_card_confirm");
	/** Endpoints whose answer the app loads into a WebView. */
	private static final List<String> HTML = Arrays.asList("user/resetpassword", "user/lmregister", "user/lmactivate",
			"borrow/tender", "account/lmrecharge", "account/lmcash");

	/** The answer to a POST on one of these endpoints, or null when the path is not one of them. */
	String answer(String path, Map<String, String> fields, Store.User user, String base) {
		old = path.startsWith("api/");
		String name = path.substring(path.indexOf('/') + 1);
		if (!old && !path.startsWith("api361/") || !OPEN.contains(name) && !LOGIN.contains(name)) {
			return null;
		}
		this.fields = fields;
		this.user = user;
		this.base = base;
		if (user == null && LOGIN.contains(name)) {
			return HTML.contains(name) ? page("请先登录", "登录已失效，请重新登录后再试。", null, null) : fail("请先登录");
		}
		return old ? api(name) : api361(name);
	}

	private String api361(String name) {
		if (name.equals("user/checkphone")) {
			String phone = field("phone").replace(" ", "");
			return phone.matches(MOBILE) ? ok(Json.obj("status", store.users.containsKey(phone) ? "1" : "0"))
					: fail("请输入正确的手机号");
		} else if (name.equals("user/getmsgcode")) {
			return sendCode(field("phone").replace("+86", "").replace(" ", ""), field("type").length() == 0 ? "1" : field("type"));
		} else if (name.equals("user/register")) {
			return register();
		} else if (name.equals("user/login")) {
			Store.User x = store.users.get(field("phone"));
			if (x == null) {
				return fail("该手机号未注册");
			}
			if (!x.password.equals(field("password")) && !x.password.equals(dec(field("password")))) {
				return Json.reply("30024", "密码错误", null);
			}
			return session(x.phone);
		} else if (name.equals("user/changecode")) {
			Store.User x = store.users.get(field("phone").length() > 0 ? field("phone") : user == null ? "" : user.phone);
			if (x == null) {
				return fail(user == null && field("phone").length() == 0 ? "请先登录" : "该手机号未注册");
			}
			if (field("password").length() < 6 || field("password").length() > 24) {
				return fail("密码长度应为6-24位");
			}
			if (!backend.useSms(x.phone, "2", field("code"))) {
				return fail("验证码错误或已过期");
			}
			x.password = field("password");
			return ok("密码修改成功", null);
		} else if (name.equals("user/getuserinfo")) {
			return ok(userInfo(user));
		} else if (name.equals("user/resetpassword")) {
			return payPasswordPage();
		} else if (name.equals("user/lmregister")) {
			return custodyPage();
		} else if (name.equals("user/lmactivate")) {
			if (!user.isActivate.equals("1")) {
				return page("激活存管账户", "您的存管账户已激活，无需再次激活。", null, null);
			}
			return page("激活存管账户", "账户：" + user.name + "（" + Store.mask(user.phone) + "）\n确认后激活您的存管账户。",
					backend.ticket(base, op("activate")), null);
		} else if (name.equals("user/unbindbankcard")) {
			if (!user.status.equals("3")) {
				return fail("您尚未绑定银行卡");
			}
			user.status = "2";
			user.bank = user.bankCard = user.bankPhone = user.bankDetail = user.bankCode = "";
			return ok("解绑成功", null);
		} else if (name.startsWith("user/")) {
			return address(name.substring(5));
		} else if (name.startsWith("borrow/")) {
			return borrow(name.substring(7));
		} else if (name.equals("setting/getbank")) {
			List<Object> list = new ArrayList<Object>();
			for (Store.Bank k : store.banks) {
				list.add(Json.obj("name", k.name, "img", k.img, "perLimit", Store.amountText(k.perLimit), "dayLimit", Store.amountText(k.dayLimit)));
			}
			return Json.write(Json.obj("code", "0", "msg", "成功", "data", Json.obj("list", list), "list", list));
		} else if (name.startsWith("account/")) {
			return account(name.substring(8));
		}
		return null;
	}

	// ---- user / auth ----

	private String sendCode(String phone, String type) {
		if (!phone.matches(MOBILE)) {
			return fail("请输入正确的手机号");
		}
		boolean known = store.users.containsKey(phone);
		if (type.equals("1") && known) {
			return fail("该手机号已注册");
		}
		if (!type.equals("1") && !known) {
			return fail("该手机号未注册");
		}
		if (!backend.sendSms(phone, type)) {
			return Json.reply(old ? "10001" : "30014", "验证码发送过于频繁，请稍后再试", null);
		}
		return ok("验证码已发送", null);
	}

	private String register() {
		String phone = field("phone"), password = dec(field("password")), inviter = field("invitePhone");
		if (!phone.matches(MOBILE)) {
			return fail("请输入正确的手机号");
		}
		if (store.users.containsKey(phone)) {
			return fail("该手机号已注册");
		}
		if (password.length() < 6 || password.length() > 24) {
			return fail("密码长度应为6-24位");
		}
		if (inviter.length() > 0 && !store.users.containsKey(inviter)) {
			return fail("邀请人手机号未注册");
		}
		if (!backend.useSms(phone, "1", field("code"))) {
			return fail("验证码错误或已过期");
		}
		Store.User x = new Store.User();
		x.phone = phone;
		x.password = password;
		x.inviter = inviter;
		store.users.put(phone, x);
		for (Store.Coupon t : store.newUserCoupons) {
			Store.Coupon c = new Store.Coupon();
			c.id = store.nextId();
			c.phone = phone;
			c.type = t.type;
			c.title = t.title;
			c.money = t.money;
			c.apr = t.apr;
			c.limitMoney = t.limitMoney;
			c.limitDay = t.limitDay;
			c.range = t.range;
			c.from = t.from;
			c.start = Store.now();
			c.end = c.start + t.end - t.start;
			store.coupons.add(c);
		}
		return session(phone);
	}

	private String session(String phone) {
		String[] k = backend.login(phone);
		return ok("成功", Json.obj("accessKey", k[1], "desKey", k[2], "accessId", k[0], "phone", phone));
	}

	private Map<String, Object> userInfo(Store.User x) {
		Store.Bank bk = store.bank(x.bank);
		int tendering = 0, cards = 0;
		BigDecimal principal = BigDecimal.ZERO, profit = BigDecimal.ZERO;
		boolean tenderedToday = false;
		for (Store.Tender t : store.tendersOf(x.phone)) {
			tenderedToday |= Store.day(t.time).equals(Store.day(Store.now()));
			if (t.loan.status < 3) {
				tendering++;
				principal = principal.add(t.money);
			} else {
				profit = profit.add(Store.interest(t));
			}
		}
		for (Store.Coupon c : store.coupons) {
			if (c.phone.equals(x.phone) && store.usable(c)) {
				cards++;
			}
		}
		String opened = x.status.equals("1") ? "0" : "1";
		return Json.obj("status", x.status, "userStatus", opened, "bankStatus", x.status.equals("3") ? "1" : "0",
				"payPasswordStatus", x.payPassword.length() > 0 ? "1" : "0", "isActivate", x.isActivate, "risk", x.risk,
				"isRisk", x.risk.equals("未测评") ? "0" : "1", "name", x.name, "phone", x.phone, "idCard", x.idCard,
				"bank", x.bank, "bankCard", x.bankCard, "bankImg", bk == null ? "" : bk.img, "bankPhone", x.bankPhone,
				"jxCard", x.jxCard, "jxBank", x.jxCard.length() > 0 ? "存管银行" : "", "bankDetail", x.bankDetail,
				"bankCodeStatus", x.bankCode.length() > 0 ? "1" : "0", "balanceMoney", Store.amountText(x.balance),
				"totalMoney", Store.amountText(x.balance.add(principal)), "totalProfit", Store.amountText(profit),
				"cashFee", Store.amountText(fee(x)), "cashFreeNum", String.valueOf(x.cashFreeNum),
				"perLimit", bk == null ? "0.00" : Store.amountText(bk.perLimit), "dayLimit", bk == null ? "0.00" : Store.amountText(bk.dayLimit),
				"tenderingCount", String.valueOf(tendering), "cardsCount", String.valueOf(cards), "company", "",
				"shareTime", tenderedToday ? "1" : "0");
	}

	// ---- custody bank pages (HTML; applied only by the confirm) ----

	private String custodyPage() {
		if (user.status.equals("3")) {
			return page("开通存管", "您已开通存管账户并绑定银行卡。", null, null);
		}
		boolean open = user.status.equals("1");
		String name = open ? field("name").trim() : user.name, idCard = open ? field("idCard").trim().toUpperCase() : user.idCard;
		if (name.length() == 0) {
			return page("开通存管", "请输入姓名。", null, null);
		}
		if (!idCard.matches(ID_CARD)) {
			return page("开通存管", "身份证号格式不正确。", null, null);
		}
		if (store.bank(field("bank")) == null) {
			return page("开通存管", "请选择开户银行。", null, null);
		}
		if (!field("phone").matches(MOBILE)) {
			return page("开通存管", "请输入正确的银行预留手机号。", null, null);
		}
		String card = "6222" + String.format("%012d", Long.parseLong(store.nextId()) * 7919);
		String url = backend.ticket(base, op("custody", "name", name, "idCard", idCard, "bank", field("bank"), "bankPhone", field("phone"),
				"cardNo", card));
		return page(open ? "开通存管账户" : "绑定银行卡", "姓名：" + name + "\n身份证号：" + idCard.substring(0, 4)
				+ "**********" + idCard.substring(14) + "\n开户银行：" + field("bank") + "\n预留手机号：" + field("phone"), url,
				"<p>银行卡号：<input name=\"cardNo\" value=\"" + card + "\"></p>"
						+ (open ? "<p>交易密码：<input type=\"password\" name=\"payPassword\" maxlength=\"6\"></p>" : ""));
	}

	private String payPasswordPage() {
		if (user.status.equals("1")) {
			return page("交易密码", "请先开通存管账户。", null, null);
		}
		if (user.isActivate.equals("1")) {
			return page("交易密码", "请先激活存管账户。", null, null);
		}
		return page(field("type").equals("1") ? "修改交易密码" : "设置交易密码", "账户：" + user.name + "（" + Store.mask(user.phone) + "）",
				backend.ticket(base, op("paypwd")), "<p>新交易密码：<input type=\"password\" name=\"password\" maxlength=\"6\"></p>");
	}

	/** A pending operation of the session user: kind, phone and the given key/value pairs. */
	private Map<String, String> op(String kind, String... kv) {
		Map<String, String> op = new HashMap<String, String>();
		op.put("kind", kind);
		op.put("phone", user.phone);
		for (int i = 0; i + 1 < kv.length; i += 2) {
			op.put(kv[i], kv[i + 1]);
		}
		return op;
	}

	/**
	 * The user confirmed a custody operation at the bank: applies it and returns the app's callback
	 * URL (xspcf://xspcf?action=…), or an HTML page saying why it could not be done.
	 */
	String confirm(Map<String, String> op, Map<String, String> form) {
		Store.User x = store.users.get(op.get("phone"));
		String kind = op.get("kind");
		String in = form.get("password") != null ? form.get("password") : form.get("payPassword");
		if (in != null && in.length() > 0 && !in.matches("\\d{6}")) {
			return page("操作失败", "交易密码应为6位数字。", null, null);
		}
		if (kind.equals("custody")) {
			String card = form.get("cardNo") != null && form.get("cardNo").length() > 0 ? form.get("cardNo") : op.get("cardNo");
			if (!card.matches(CARD)) {
				return page("操作失败", "银行卡号格式不正确。", null, null);
			}
			if (x.status.equals("3")) {
				return page("操作失败", "您已开通存管账户并绑定银行卡。", null, null);
			}
			x.name = op.get("name");
			x.idCard = op.get("idCard");
			x.bank = op.get("bank");
			x.bankPhone = op.get("bankPhone");
			x.bankCard = card;
			x.jxCard = x.jxCard.length() > 0 ? x.jxCard : store.jxCard();
			x.status = "3";
			if (in != null && in.length() > 0) {
				x.payPassword = in;
			}
			return "xspcf://xspcf?action=10";
		} else if (kind.equals("paypwd")) {
			if (in != null && in.length() > 0) {
				x.payPassword = in;
			}
			return "xspcf://xspcf?action=10";
		} else if (kind.equals("activate")) {
			x.isActivate = "0";
			return "xspcf://xspcf?action=10";
		} else if (kind.equals("recharge")) {
			Store.Order o = store.order(x.phone, "recharge", op.get("id"));
			if (!o.status.equals("0")) {
				return page("操作失败", "该充值订单已处理。", null, null);
			}
			o.status = "1";
			x.balance = x.balance.add(o.money);
			return "xspcf://xspcf?action=11&rechargeId=" + o.id;
		} else if (kind.equals("cash")) {
			BigDecimal amount = new BigDecimal(op.get("amount"));
			String e = cashError(x, amount);
			if (e != null) {
				return page("操作失败", e, null, null);
			}
			return "xspcf://xspcf?action=13&cashId=" + cash(x, amount).id;
		} else {
			Store.Loan l = store.loan(op.get("borrowId"));
			BigDecimal money = new BigDecimal(op.get("money"));
			boolean useBalance = op.get("useBalance").equals("1");
			String e = tenderError(x, l, money, op.get("cardId"), useBalance);
			if (e != null) {
				return page("操作失败", e, null, null);
			}
			Store.Tender t = new Store.Tender();
			t.id = store.nextId();
			t.phone = x.phone;
			t.loan = l;
			t.money = money;
			t.apr = l.aprBase.add(l.aprAdd);
			t.time = Store.now();
			t.cardId = op.get("cardId");
			x.balance = x.balance.subtract(useBalance ? x.balance.min(money) : BigDecimal.ZERO);
			Store.Coupon c = store.coupon(x.phone, t.cardId);
			if (c != null) {
				c.used = true;
				if (c.type.equals("1")) {
					x.balance = x.balance.add(c.money);
				} else {
					t.apr = t.apr.add(c.apr);
				}
			}
			l.leave = l.leave.subtract(money);
			if (l.leave.signum() == 0) {
				l.status = 2;
				l.fullTime = t.time;
			}
			store.tenders.add(t);
			return "xspcf://xspcf?action=12&borrowId=" + l.id + "&tenderId=" + t.id;
		}
	}

	/** A page of the custody bank stand-in; with a confirm URL it carries the confirm form. */
	static String page(String title, String text, String confirmUrl, String inputs) {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
				+ "content=\"width=device-width\"><title>存管银行</title></head><body><h3>存管银行 · ").append(esc(title)).append("</h3>");
		for (String line : text.split("\n")) {
			sb.append("<p>").append(esc(line)).append("</p>");
		}
		if (confirmUrl != null) {
			sb.append("<form id=\"confirm\" method=\"post\" action=\"").append(confirmUrl).append("\">")
					.append(inputs == null ? "" : inputs).append("<p><input type=\"submit\" value=\"确认\"></p></form>");
		}
		return sb.append("</body></html>").toString();
	}

	/** HTML-escapes; also keeps '%' and '#' out, which the app's WebView.loadData would misread. */
	private static String esc(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("%", "％").replace("#", "＃");
	}

	// ---- borrow / invest ----

	private String borrow(String name) {
		if (name.equals("getborrowcount")) {
			int over = 0, repay = 0;
			for (Store.Loan l : store.loans) {
				over += l.status == 2 && !l.virtual ? 1 : 0;
				repay += l.status == 3 && !l.virtual ? 1 : 0;
			}
			return ok(Json.obj("over", String.valueOf(over), "repay", String.valueOf(repay)));
		} else if (name.equals("getborrowlist")) {
			List<Object> list = new ArrayList<Object>();
			for (Store.Loan l : store.loans) {
				if (String.valueOf(l.status).equals(field("status"))) {
					list.add(loanItem(l));
				}
			}
			list = Store.page(list, field("page"), field("per").matches("\\d+") ? Integer.parseInt(field("per")) : 10);
			return list.isEmpty() ? Json.reply("12007", "暂无数据", null) : ok(Json.obj("list", list));
		} else if (name.equals("getrecommand")) {
			boolean fresh = user == null || store.tendersOf(user.phone).isEmpty();
			Store.Loan pick = null;
			for (Store.Loan l : store.loans) {
				if (l.status == 1 && !l.virtual && (fresh || !l.type.equals("1"))
						&& (pick == null || fresh && l.type.equals("1") && !pick.type.equals("1"))) {
					pick = l;
				}
			}
			if (pick == null) {
				return Json.reply("12007", "暂无数据", null);
			}
			return ok(Json.obj("borrowId", pick.id, "bname", pick.name, "bdesc", pick.desc, "bnumber", pick.number,
					"days", String.valueOf(pick.days), "aprBase", Store.amountText(pick.aprBase), "aprAdd", Store.amountText(pick.aprAdd),
					"progress", progress(pick), "limitMoney", Store.amountText(pick.limit), "activity_mark", pick.activityName));
		} else if (name.equals("getvirtualborrow")) {
			Store.Loan l = store.virtualLoan();
			if (l == null) {
				return fail("暂无体验项目");
			}
			long left = Math.max(0, (l.publishTime + 60 * Store.DAY - Store.now()) / Store.DAY);
			return ok(Json.obj("borrowId", l.id, "name", l.name, "aprBase", Store.amountText(l.aprBase), "limitMoney", Store.amountText(l.limit),
					"interest", Store.amountText(l.limit.multiply(l.aprBase).multiply(new BigDecimal(l.days)).divide(new BigDecimal(36000), 2,
							BigDecimal.ROUND_HALF_UP)), "totalMoney", Store.amountText(l.total), "leaveMoney", Store.amountText(l.leave),
					"leaveTime", "剩余" + left + "天", "days", String.valueOf(l.days), "time", l.unit, "progress", progress(l),
					"status", String.valueOf(l.status), "schedule", l.status == 1 ? "募集中" : "已满标", "flagMsg", l.flagMsg,
					"borrowItem", l.repayType, "showFlag", "1", "virtualOpen", "1",
					"isTender", user != null && user.virtualDone || l.status != 1 ? "0" : "1"));
		} else if (name.equals("getvirtualtenderlist")) {
			// The client sends page=10, read here as the number of latest records it wants.
			List<Object> list = new ArrayList<Object>();
			for (int i = store.virtualTenders.size() - 1; i >= 0; i--) {
				Store.Tender t = store.virtualTenders.get(i);
				list.add(Json.obj("phone", Store.mask(t.phone), "addtime", String.valueOf(t.time), "money", Store.amountText(t.money)));
			}
			return ok(Store.page(list, "1", field("page").matches("\\d+") ? Integer.parseInt(field("page")) : 10));
		}
		if (name.equals("getborrowinfo") || name.equals("getborrowdetail") || name.equals("getborrowrecord")) {
			Store.Loan l = store.loan(field("borrowId"));
			if (l == null) {
				return fail("项目不存在");
			}
			if (name.equals("getborrowinfo")) {
				return borrowInfo(l);
			} else if (name.equals("getborrowdetail")) {
				return ok(Json.obj("borrowId", l.id, "name", l.name));
			}
			List<Object> list = new ArrayList<Object>();
			for (int i = store.tenders.size() - 1; i >= 0; i--) {
				Store.Tender t = store.tenders.get(i);
				if (t.loan == l) {
					list.add(Json.obj("phone", t.phone, "time", String.valueOf(t.time), "money", Store.amountText(t.money)));
				}
			}
			return ok(Json.obj("list", list));
		}
		if (name.equals("tender")) {
			Store.Loan l = store.loan(field("borrowId"));
			BigDecimal money = Store.amount(field("money"));
			boolean useBalance = !field("useBalance").equals("0");
			String e = tenderError(user, l, money, field("cardId"), useBalance);
			if (e != null) {
				return page("出借", e, null, null);
			}
			BigDecimal fromBalance = useBalance ? user.balance.min(money) : BigDecimal.ZERO;
			Store.Coupon c = store.coupon(user.phone, field("cardId"));
			return page("出借确认", "项目：" + l.name + "\n出借金额：" + Store.amountText(money) + "元\n余额支付：" + Store.amountText(fromBalance)
					+ "元\n银行卡支付：" + Store.amountText(money.subtract(fromBalance)) + "元（" + cardText(user) + "）\n优惠券："
					+ (c == null ? "未使用" : c.type.equals("1") ? c.title + Store.amountText(c.money) + "元" : c.title + Store.amountText(c.apr) + "%"),
					backend.ticket(base, op("tender", "borrowId", l.id, "money", money.toPlainString(), "cardId", field("cardId"),
							"useBalance", useBalance ? "1" : "0")), null);
		} else if (name.equals("tenderresult")) {
			for (Store.Tender t : store.tendersOf(user.phone)) {
				if (t.id.equals(field("tenderId")) && (field("borrowId").length() == 0 || t.loan.id.equals(field("borrowId")))) {
					return ok(Json.obj("remark", "投资成功", "name", t.loan.name, "account", Store.amountText(t.money),
							"repayAccount", Store.amountText(t.money.add(Store.interest(t))), "addTime", String.valueOf(t.time)));
				}
			}
			return fail("投资记录不存在");
		} else if (name.equals("virtualtender")) {
			Store.Loan l = store.virtualLoan();
			if (l == null || !l.id.equals(field("borrowId"))) {
				return fail("项目不存在");
			}
			if (!user.status.equals("3")) {
				return fail("请先开通存管账户并绑定银行卡");
			}
			if (user.virtualDone) {
				return fail("您已体验过该项目");
			}
			if (l.status != 1 || l.leave.compareTo(l.limit) < 0) {
				return fail("项目已满标");
			}
			Store.Tender t = new Store.Tender();
			t.id = store.nextId();
			t.phone = user.phone;
			t.loan = l;
			t.money = l.limit;
			t.apr = l.aprBase;
			t.time = Store.now();
			store.virtualTenders.add(t);
			l.leave = l.leave.subtract(l.limit);
			user.virtualDone = true;
			return ok("体验成功", null);
		}
		int phase = name.equals("recordborrowing") ? 1 : name.equals("recordrepaying") ? 2 : name.equals("recordrepayed") ? 3 : 0;
		if (phase == 0) {
			return null;
		}
		List<Object> list = new ArrayList<Object>();
		for (Store.Tender t : store.tendersOf(user.phone)) {
			if (t.loan.status != phase) {
				continue;
			}
			Map<String, Object> m = Json.obj("borrowId", t.loan.id, "name", t.loan.name, "days", String.valueOf(t.loan.days),
					"time", t.loan.unit, "account", Store.amountText(t.money));
			List<Object[]> plan = Store.plan(t);
			if (phase == 1) {
				m.put("apr", Store.amountText(t.apr) + "%");
				m.put("progress", new BigDecimal(progress(t.loan)).movePointRight(2).setScale(2) + "%");
			} else {
				int paid = 0;
				for (Object[] p : plan) {
					paid += phase == 3 || (Long) p[0] <= Store.now() ? 1 : 0;
				}
				if (plan.size() > 1) {
					m.put("period", (phase == 3 ? plan.size() : Math.min(paid + 1, plan.size())) + "/" + plan.size());
				}
				m.put("interest", Store.amountText(Store.interest(t)));
				m.put(phase == 2 ? "repayTime" : "apr", phase == 2
						? Store.day((Long) plan.get(Math.min(paid, plan.size() - 1))[0]) : Store.amountText(t.apr) + "%");
			}
			list.add(m);
		}
		return ok(Json.obj("list", Store.page(list, field("page"), 10)));
	}

	private Map<String, Object> loanItem(Store.Loan l) {
		return Json.obj("borrowId", l.id, "name", l.name, "aprBase", Store.amountText(l.aprBase), "aprAdd", Store.amountText(l.aprAdd),
				"desc", l.desc, "flagMsg", l.flagMsg, "limitMoney", Store.amountText(l.limit), "leaveMoney", Store.amountText(l.leave),
				"number", l.number, "days", String.valueOf(l.days), "time", l.unit, "progress", progress(l));
	}

	private String borrowInfo(Store.Loan l) {
		Map<String, Object> info = loanItem(l);
		info.put("canUseCard", l.canUseCard);
		info.put("activity", l.activityName.length() > 0 ? "1" : "0");
		info.put("activityName", l.activityName);
		info.put("activityUrl", l.activityUrl);
		info.put("status", l.status == 1 && l.leave.signum() > 0 ? "1" : "0");
		info.put("type", l.type);
		info.put("isNewUser", user == null || store.tendersOf(user.phone).isEmpty() ? "1" : "0");
		info.put("totalMoney", Store.amountText(l.total));
		info.put("repayTotal", Store.amountText(l.total.subtract(l.leave)));
		info.put("invest_balance", Store.amountText(l.leave));
		info.put("repayType", l.repayType);
		info.put("publishTime", String.valueOf(l.publishTime));
		info.put("fullDay", l.fullTime > 0 ? Store.day(l.fullTime) : "");
		List<Object> cards = new ArrayList<Object>();
		if (user != null) {
			for (Store.Coupon c : store.coupons) {
				if (c.phone.equals(user.phone) && store.usable(c) && fits(l, c)) {
					cards.add(couponItem(c));
				}
			}
		}
		return ok(Json.obj("borrowInfo", info, "cards", cards));
	}

	/** Whether the loan takes this kind of coupon: canUseCard 0 none, 1 red packets only, 2 interest cards only. */
	private static boolean fits(Store.Loan l, Store.Coupon c) {
		return !l.canUseCard.equals("0") && !(l.canUseCard.equals("1") && !c.type.equals("1"))
				&& !(l.canUseCard.equals("2") && c.type.equals("1"));
	}

	private static String progress(Store.Loan l) {
		return l.total.signum() == 0 ? "0" : l.total.subtract(l.leave).divide(l.total, 4, BigDecimal.ROUND_DOWN).toPlainString();
	}

	/** Why this tender cannot be made, or null: custody, loan open, minimum, what remains, newbie rule, coupon, card limit. */
	private String tenderError(Store.User x, Store.Loan l, BigDecimal money, String cardId, boolean useBalance) {
		if (!x.status.equals("3")) {
			return "请先开通存管账户并绑定银行卡";
		}
		if (x.isActivate.equals("1")) {
			return "请先激活存管账户";
		}
		if (l == null || l.virtual) {
			return "项目不存在";
		}
		if (l.status != 1 || l.leave.signum() == 0) {
			return "该项目已满标，请选择其他项目";
		}
		if (money == null) {
			return "请输入正确的投资金额";
		}
		if (money.compareTo(l.limit.min(l.leave)) < 0) {
			return "投资金额小于起投金额" + Store.amountText(l.limit) + "元";
		}
		if (money.compareTo(l.leave) > 0) {
			return "投资金额大于可投余额" + Store.amountText(l.leave) + "元";
		}
		if (l.type.equals("1") && !store.tendersOf(x.phone).isEmpty()) {
			return "该项目只限新手用户";
		}
		if (cardId != null && cardId.length() > 0) {
			Store.Coupon c = store.coupon(x.phone, cardId);
			if (c == null || !store.usable(c)) {
				return "该优惠券不可用";
			}
			if (!fits(l, c)) {
				return "该项目不支持此优惠券";
			}
			if (money.compareTo(c.limitMoney) < 0) {
				return "投资金额小于优惠券的起投金额";
			}
			if (Store.termDays(l) < c.limitDay) {
				return "投资期限大于" + c.limitDay + "天方可使用该优惠券";
			}
		}
		BigDecimal fromCard = money.subtract(useBalance ? x.balance.min(money) : BigDecimal.ZERO);
		Store.Bank bk = store.bank(x.bank);
		if (fromCard.signum() > 0 && bk != null && fromCard.compareTo(bk.perLimit) > 0) {
			return "银行卡支付金额超过单笔限额" + Store.amountText(bk.perLimit) + "元，请使用余额或减少金额";
		}
		return null;
	}

	// ---- account / money ----

	private String account(String name) {
		if (name.equals("getmycards")) {
			List<Object> able = new ArrayList<Object>(), unable = new ArrayList<Object>();
			for (Store.Coupon c : store.coupons) {
				if (c.phone.equals(user.phone)) {
					(store.usable(c) ? able : unable).add(couponItem(c));
				}
			}
			return ok(Json.obj("able", able, "unAble", unable));
		} else if (name.equals("lmrecharge")) {
			String e = moneyGate(user);
			BigDecimal money = Store.amount(field("money"));
			Store.Bank bk = store.bank(user.bank);
			if (e == null && money == null) {
				e = "请输入正确的充值金额";
			} else if (e == null && money.compareTo(bk.perLimit) > 0) {
				e = "充值金额超过单笔限额" + Store.amountText(bk.perLimit) + "元";
			} else if (e == null) {
				BigDecimal today = money;
				for (Store.Order o : store.orders) {
					if (o.phone.equals(user.phone) && o.kind.equals("recharge") && o.status.equals("1")
							&& Store.day(o.time).equals(Store.day(Store.now()))) {
						today = today.add(o.money);
					}
				}
				e = today.compareTo(bk.dayLimit) > 0 ? "充值金额超过单日限额" + Store.amountText(bk.dayLimit) + "元" : null;
			}
			if (e != null) {
				return page("充值", e, null, null);
			}
			Store.Order o = new Store.Order();
			o.id = store.nextId();
			o.phone = user.phone;
			o.kind = "recharge";
			o.money = money;
			o.status = "0";
			o.desc = "快捷充值";
			o.time = Store.now();
			store.orders.add(o);
			return page("充值", "充值金额：" + Store.amountText(money) + "元\n付款银行卡：" + cardText(user), backend.ticket(base, op("recharge", "id", o.id)),
					null);
		} else if (name.equals("rechargeresult") || name.equals("cashresult")) {
			boolean recharge = name.equals("rechargeresult");
			Store.Order o = store.order(user.phone, recharge ? "recharge" : "cash", field(recharge ? "rechargeId" : "cashId"));
			if (o == null) {
				return fail("记录不存在");
			}
			if (recharge) {
				return ok(Json.obj("status", o.status, "money", Store.amountText(o.money), "remark", rechargeText(o.status),
						"addTime", String.valueOf(o.time)));
			}
			return ok(Json.obj("remark", o.status.equals("待审核") ? "提现申请已提交，等待审核" : o.status, "money", Store.amountText(o.money),
					"addTime", String.valueOf(o.time), "arriveTime", String.valueOf(o.time + Store.DAY)));
		} else if (name.equals("getrecord")) {
			boolean recharge = field("type").equals("recharge");
			List<Store.Order> mine = new ArrayList<Store.Order>();
			for (int i = store.orders.size() - 1; i >= 0; i--) {
				Store.Order o = store.orders.get(i);
				if (o.phone.equals(user.phone) && o.kind.equals(recharge ? "recharge" : "cash")) {
					mine.add(o);
				}
			}
			Map<String, List<Object>> days = new LinkedHashMap<String, List<Object>>();
			for (Store.Order o : Store.page(mine, field("page"), 10)) {
				if (!days.containsKey(Store.day(o.time))) {
					days.put(Store.day(o.time), new ArrayList<Object>());
				}
				days.get(Store.day(o.time)).add(recharge ? Json.obj("createtime", String.valueOf(o.time), "money",
						Store.amountText(o.money), "status", rechargeText(o.status), "desc", o.desc) : Json.obj("id", o.id,
						"createTime", String.valueOf(o.time), "amount", Store.amountText(o.money), "status", o.status, "bank", o.desc));
			}
			return ok(Json.obj("list", days));
		} else if (name.equals("lmcash")) {
			BigDecimal amount = Store.amount(field("amount"));
			String e = amount == null ? moneyGate(user) == null ? "请输入正确的提现金额" : moneyGate(user) : cashError(user, amount);
			if (e != null) {
				return page("提现", e, null, null);
			}
			BigDecimal fee = fee(user);
			return page("提现", "提现金额：" + Store.amountText(amount) + "元\n手续费：" + Store.amountText(fee) + "元\n实际到账：" + Store.amountText(amount.subtract(fee))
					+ "元\n到账银行卡：" + cardText(user), backend.ticket(base, op("cash", "amount", amount.toPlainString())), null);
		} else if (name.equals("lmcashcancel")) {
			Store.Order o = store.order(user.phone, "cash", field("id"));
			if (o == null) {
				return fail("记录不存在");
			}
			if (!o.status.equals("待审核")) {
				return fail("该提现已处理，不能取消");
			}
			o.status = "已取消";
			user.balance = user.balance.add(o.money);
			user.cashFreeNum += o.free ? 1 : 0;
			return ok("取消成功", null);
		} else if (name.equals("getbankcodelist")) {
			List<Object> list = new ArrayList<Object>();
			for (Store.Branch k : store.branches) {
				if (k.bank.equals(user.bank) && k.detail.contains(field("name"))) {
					list.add(Json.obj("id", k.id, "bankDetail", k.detail, "bankCode", k.code));
				}
			}
			return ok(Json.obj("list", list));
		} else if (name.equals("setbankcode")) {
			for (Store.Branch k : store.branches) {
				if (k.id.equals(field("id")) && k.bank.equals(user.bank)) {
					user.bankDetail = k.detail;
					user.bankCode = k.code;
					return ok("设置成功", null);
				}
			}
			return fail("请选择您银行卡所属银行的支行");
		}
		return null;
	}

	private static String rechargeText(String status) {
		return status.equals("1") ? "充值成功" : status.equals("2") ? "充值失败" : "处理中";
	}

	private Map<String, Object> couponItem(Store.Coupon c) {
		return Json.obj("cardId", c.id, "type", c.type, "title", c.title, "money", Store.amountText(c.money), "apr", Store.amountText(c.apr),
				"limitMoney", Store.amountText(c.limitMoney), "limitDay", String.valueOf(c.limitDay), "range", c.range, "from", c.from,
				"startTime", String.valueOf(c.start), "endTime", String.valueOf(c.end), "isUse", c.used ? "0" : "1");
	}

	/** The withdrawal fee the client shows and subtracts: none while free withdrawals remain. */
	private static BigDecimal fee(Store.User x) {
		return x.cashFreeNum > 0 ? BigDecimal.ZERO : CASH_FEE;
	}

	/** Why this user cannot move money through the custody account yet, or null. */
	private String moneyGate(Store.User x) {
		return !x.status.equals("3") || store.bank(x.bank) == null ? "请先开通存管账户并绑定银行卡"
				: x.isActivate.equals("1") ? "请先激活存管账户" : null;
	}

	private String cashError(Store.User x, BigDecimal amount) {
		String e = moneyGate(x);
		if (e == null && amount.compareTo(fee(x)) <= 0) {
			e = "实际到账金额应大于零，方可提现";
		}
		if (e == null && amount.compareTo(x.balance) > 0) {
			e = "提现金额大于可用余额";
		}
		return e;
	}

	/** Records a withdrawal awaiting review: the amount leaves the balance, a free withdrawal is used up. */
	private Store.Order cash(Store.User x, BigDecimal amount) {
		Store.Order o = new Store.Order();
		o.id = store.nextId();
		o.phone = x.phone;
		o.kind = "cash";
		o.money = amount;
		o.fee = fee(x);
		o.free = o.fee.signum() == 0;
		o.status = "待审核";
		o.desc = cardText(x);
		o.time = Store.now();
		store.orders.add(o);
		x.balance = x.balance.subtract(amount);
		x.cashFreeNum -= o.free ? 1 : 0;
		return o;
	}

	private static String cardText(Store.User x) {
		return x.bank + "(" + (x.bankCard.length() >= 4 ? x.bankCard.substring(x.bankCard.length() - 4) : x.bankCard) + ")";
	}

	// ---- addresses ----

	private String address(String name) {
		if (name.equals("getaddresslist")) {
			List<Object> list = new ArrayList<Object>();
			for (Store.Address a : store.addresses) {
				if (a.phone.equals(user.phone)) {
					list.add(Json.obj("id", a.id, "consignee", a.consignee, "mobile", a.mobile, "labels", a.labels,
							"detail", region(a) + store.streetName(a.district, a.street), "address", a.address,
							"is_default", a.isDefault ? "1" : "0"));
				}
			}
			return ok(list);
		} else if (name.equals("getstreet")) {
			List<String[]> streets = store.streets.get(field("id"));
			if (streets == null) {
				return fail("请选择地址信息");
			}
			List<Object> list = new ArrayList<Object>();
			for (String[] st : streets) {
				list.add(Json.obj("id", st[0], "name", st[1]));
			}
			return ok(list);
		} else if (name.equals("editaddress")) {
			return editAddress();
		}
		Store.Address a = store.address(user.phone, field("id"));
		if (a == null) {
			return fail("地址不存在");
		}
		if (name.equals("getaddress")) {
			return ok(Json.obj("consignee", a.consignee, "mobile", a.mobile, "address", a.address, "address1", region(a),
					"address2", store.streetName(a.district, a.street), "province", a.province, "city", a.city,
					"district", a.district, "street", a.street, "labels", a.labels, "is_default", a.isDefault ? "1" : "0"));
		} else if (name.equals("deleteaddress")) {
			store.addresses.remove(a);
			keepOneDefault(null);
			return ok("删除成功", null);
		} else {
			keepOneDefault(a);
			return ok("设置成功", null);
		}
	}

	private String editAddress() {
		String district = field("district"), street = field("street");
		if (field("consignee").trim().length() == 0) {
			return fail("请输入姓名");
		}
		if (!field("mobile").matches(MOBILE)) {
			return fail("请输入正确的手机号");
		}
		if (field("address").trim().length() == 0) {
			return fail("请输入详细地址");
		}
		if (!store.streets.containsKey(district) || !field("city").equals(district.substring(0, 4) + "00")
				|| !field("province").equals(district.substring(0, 2) + "0000")) {
			return fail("请选择地址信息");
		}
		if (store.streetName(district, street) == null) {
			return fail("请选择街道");
		}
		Store.Address a = field("id").length() == 0 ? new Store.Address() : store.address(user.phone, field("id"));
		if (a == null) {
			return fail("地址不存在");
		}
		if (a.id == null) {
			a.id = store.nextId();
			a.phone = user.phone;
			store.addresses.add(a);
		}
		a.consignee = field("consignee").trim();
		a.mobile = field("mobile");
		a.address = field("address").trim();
		a.labels = field("labels").equals("家庭") ? "家庭" : "公司";
		a.province = field("province");
		a.city = field("city");
		a.district = district;
		a.street = street;
		if (field("is_default").equals("1")) {
			keepOneDefault(a);
		} else {
			a.isDefault = false;
			keepOneDefault(null);
		}
		return ok(field("id").length() == 0 ? "添加成功" : "修改成功", null);
	}

	/** Makes the given address the user's default, or (null) makes sure one of them still is. */
	private void keepOneDefault(Store.Address def) {
		Store.Address first = null;
		boolean any = false;
		for (Store.Address a : store.addresses) {
			if (a.phone.equals(user.phone)) {
				first = first == null ? a : first;
				if (def != null) {
					a.isDefault = a == def;
				}
				any |= a.isDefault;
			}
		}
		if (!any && first != null) {
			first.isDefault = true;
		}
	}

	private String region(Store.Address a) {
		return store.areas.get(a.province) + store.areas.get(a.city) + store.areas.get(a.district);
	}

	// ---- old host (api/…, success "10000") ----

	private String api(String name) {
		if (name.equals("base_send_sms")) {
			return sendCode(field("phone"), field("sms_type").length() == 0 ? "forget_paypassword" : field("sms_type"));
		} else if (name.equals("user_change_pay_pwd")) {
			String pw = dec(field("password"));
			if (!user.phone.equals(field("phone"))) {
				return fail("手机号与登录账号不一致");
			}
			if (pw.length() < 6 || pw.length() > 24) {
				return fail("密码长度应为6-24位");
			}
			if (!pw.equals(dec(field("repassword")))) {
				return fail("两次输入的密码不一致");
			}
			if (!backend.useSms(user.phone, "forget_paypassword", dec(field("valicode")))) {
				return fail("验证码错误或已过期");
			}
			user.payPassword = pw;
			return ok("交易密码设置成功", null);
		} else if (name.equals("account_cash_times")) {
			return Json.write(Json.obj("code", "10000", "msg", "成功", "cash_fee", Store.amountText(fee(user)), "times",
					String.valueOf(user.cashFreeNum)));
		} else if (name.equals("account_cash_apply_proc")) {
			BigDecimal amount = Store.amount(field("money"));
			if (user.payPassword.length() == 0 || !user.payPassword.equals(dec(field("paypassword")))) {
				return fail("交易密码错误");
			}
			String e = amount == null ? "请输入正确的提现金额" : cashError(user, amount);
			if (e != null) {
				return fail(e);
			}
			cash(user, amount);
			return ok("提现申请已提交", null);
		} else if (name.equals("account_bank_list_new")) {
			List<Object> list = new ArrayList<Object>();
			if (user.bankCard.length() > 0) {
				Store.Bank bk = store.bank(user.bank);
				list.add(Json.obj("is_default", "1", "logo_yd", bk == null ? "" : bk.img, "account", user.bankCard, "bankname", user.bank));
			}
			return ok(list);
		} else if (name.equals("account_get_recharge_status")) {
			return ok(Json.obj("userinfo", Json.obj("card_id", user.idCard, "realname", user.name)));
		} else if (name.equals("account_bind_card_check")) {
			String card = field("bank_card"), id = field("card_id").toUpperCase(), real = field("real_name").trim(), phone = field("phone");
			if (!card.matches(CARD)) {
				return fail("银行卡号格式不正确");
			}
			if (!id.matches(ID_CARD)) {
				return fail("身份证号格式不正确");
			}
			if (real.length() == 0 || user.name.length() > 0 && !user.name.equals(real) || user.idCard.length() > 0 && !user.idCard.equals(id)) {
				return fail("姓名或身份证号与实名信息不一致");
			}
			if (!phone.matches(MOBILE)) {
				return fail("请输入正确的手机号");
			}
			if (!backend.sendSms(phone, "bindcard")) {
				return fail("验证码发送过于频繁，请稍后再试");
			}
			String trade = store.nextId();
			bindings.put(trade, new String[] { user.phone, card, id, real, phone, field("bank_code") });
			return ok(Json.obj("trade_no", trade));
		} else if (name.equals("account_bind_card_confirm")) {
			String[] p = bindings.get(field("trade_no"));
			if (p == null || !p[0].equals(user.phone)) {
				return fail("交易号无效");
			}
			if (!backend.useSms(p[4], "bindcard", field("valid_code"))) {
				return fail("验证码错误或已过期");
			}
			bindings.remove(field("trade_no"));
			user.bankCard = p[1];
			user.idCard = p[2];
			user.name = p[3];
			user.bankPhone = p[4];
			user.bank = store.bank(p[5]) != null ? p[5] : user.bank;
			user.status = user.status.equals("2") ? "3" : user.status;
			return ok("添加成功", null);
		}
		return null;
	}

	// ---- helpers ----

	private String field(String key) {
		String value = fields.get(key);
		return value == null || value.equals("null") ? "" : value;
	}

	/** URL-decodes a value the client sends URLEncoder-encoded. */
	private static String dec(String x) {
		try {
			return URLDecoder.decode(x, "UTF-8");
		} catch (Exception e) {
			return x;
		}
	}

	private String ok(Object data) {
		return ok("成功", data);
	}

	private String ok(String msg, Object data) {
		return Json.reply(old ? "10000" : "0", msg, data);
	}

	private String fail(String msg) {
		return Json.reply(old ? "10001" : "1", msg, null);
	}
}
