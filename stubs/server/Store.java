/*
 * Part of the replacement lending backend (stand-in for the service behind utils/Api.java).
 * Its state, kept in memory and seeded from seed.txt: users, loans, tenders (their repayment plans are
 * computed from them), coupons, recharge and withdrawal orders, the bank table and branches,
 * addresses, areas and streets. Also the shared formatting helpers (money, dates, paging).
 */
package server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Store {

	static final long DAY = 86400;

	static class User {
		String phone, password, payPassword = "", name = "", idCard = "", status = "1", isActivate = "0",
				risk = "未测评", bank = "", bankCard = "", bankPhone = "", jxCard = "", bankDetail = "",
				bankCode = "", inviter = "";
		BigDecimal balance = BigDecimal.ZERO;
		int cashFreeNum = 3;
		boolean virtualDone;
	}

	static class Loan {
		String id, name, number, unit, type = "0", desc = "", flagMsg = "", repayType, canUseCard = "3",
				activityName = "", activityUrl = "";
		int days;
		int status; // 1 open, 2 sold out (repaying), 3 repaid
		BigDecimal aprBase, aprAdd, total, leave, limit;
		long publishTime, fullTime;
		boolean virtual;
	}

	static class Tender {
		String id, phone, cardId = "";
		Loan loan;
		BigDecimal money, apr;
		long time;
	}

	static class Coupon {
		String id, phone, type, title, range, from;
		BigDecimal money, apr, limitMoney;
		int limitDay;
		long start, end;
		boolean used;
	}

	/** A recharge ("recharge") or withdrawal ("cash") order. */
	static class Order {
		String id, phone, kind, status, desc;
		BigDecimal money, fee = BigDecimal.ZERO;
		long time;
		boolean free;
	}

	static class Address {
		String id, phone, consignee, mobile, labels, address, province, city, district, street;
		boolean isDefault;
	}

	static class Bank {
		String name, img;
		BigDecimal perLimit, dayLimit;
	}

	static class Branch {
		String id, bank, detail, code;
	}

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final List<Loan> loans = new ArrayList<Loan>();
	final List<Tender> tenders = new ArrayList<Tender>();
	final List<Tender> virtualTenders = new ArrayList<Tender>();
	final List<Coupon> coupons = new ArrayList<Coupon>();
	final List<Coupon> newUserCoupons = new ArrayList<Coupon>();
	final List<Order> orders = new ArrayList<Order>();
	final List<Address> addresses = new ArrayList<Address>();
	final List<Bank> banks = new ArrayList<Bank>();
	final List<Branch> branches = new ArrayList<Branch>();
	final Map<String, String> areas = new HashMap<String, String>();
	final Map<String, List<String[]>> streets = new HashMap<String, List<String[]>>();
	private int seq = 1000;

	String nextId() {
		return String.valueOf(++seq);
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Reads seed.txt: one record a line, "kind | key=value | key=value", '#' starts a comment. */
	Store() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					Store.class.getResourceAsStream("seed.txt"), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] parts = line.split("\\s*\\|\\s*");
				Map<String, String> f = new HashMap<String, String>();
				for (int i = 1; i < parts.length; i++) {
					int eq = parts[i].indexOf('=');
					f.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
				}
				add(parts[0], f);
			}
			in.close();
		} catch (Exception e) {
			throw new IllegalStateException("seed.txt unreadable", e);
		}
	}

	private void add(String kind, Map<String, String> f) {
		if (kind.equals("user")) {
			User u = new User();
			u.phone = f.get("phone");
			u.password = f.get("password");
			u.payPassword = opt(f, "payPassword", "");
			u.name = opt(f, "name", "");
			u.idCard = opt(f, "idCard", "");
			u.status = opt(f, "status", "1");
			u.isActivate = opt(f, "isActivate", "0");
			u.risk = opt(f, "risk", "未测评");
			u.balance = money(opt(f, "balance", "0"));
			u.bank = opt(f, "bank", "");
			u.bankCard = opt(f, "bankCard", "");
			u.bankPhone = u.bankCard.length() > 0 ? u.phone : "";
			u.jxCard = u.status.equals("1") ? "" : jxCard();
			users.put(u.phone, u);
		} else if (kind.equals("bank")) {
			Bank b = new Bank();
			b.name = f.get("name");
			b.img = f.get("img");
			b.perLimit = money(f.get("perLimit"));
			b.dayLimit = money(f.get("dayLimit"));
			banks.add(b);
		} else if (kind.equals("branch")) {
			Branch b = new Branch();
			b.id = nextId();
			b.bank = f.get("bank");
			b.detail = f.get("bankDetail");
			b.code = f.get("bankCode");
			branches.add(b);
		} else if (kind.equals("loan")) {
			Loan l = new Loan();
			l.id = f.get("id");
			l.name = f.get("name");
			l.number = f.get("number");
			l.aprBase = money(f.get("aprBase"));
			l.aprAdd = money(opt(f, "aprAdd", "0"));
			l.days = Integer.parseInt(f.get("days"));
			l.unit = f.get("unit");
			l.total = money(f.get("total"));
			l.leave = money(f.get("leave"));
			l.limit = money(f.get("limit"));
			l.status = Integer.parseInt(f.get("status"));
			l.type = opt(f, "type", "0");
			l.desc = opt(f, "desc", "");
			l.flagMsg = opt(f, "flagMsg", "");
			l.repayType = f.get("repayType");
			l.canUseCard = opt(f, "canUseCard", "3");
			l.activityName = opt(f, "activityName", "");
			l.activityUrl = opt(f, "activityUrl", "");
			l.publishTime = at(f.get("published"));
			l.fullTime = f.containsKey("full") ? at(f.get("full")) : 0;
			l.virtual = "1".equals(f.get("virtual"));
			loans.add(l);
		} else if (kind.equals("tender")) {
			Tender t = new Tender();
			t.id = nextId();
			t.phone = f.get("phone");
			t.loan = loan(f.get("loan"));
			t.money = money(f.get("money"));
			t.apr = t.loan.aprBase.add(t.loan.aprAdd);
			t.time = at(f.get("at"));
			tenders.add(t);
		} else if (kind.equals("coupon")) {
			Coupon c = new Coupon();
			c.id = nextId();
			c.phone = f.get("phone");
			c.type = f.get("type");
			c.title = f.get("title");
			c.money = money(opt(f, "money", "0"));
			c.apr = money(opt(f, "apr", "0"));
			c.limitMoney = money(f.get("limitMoney"));
			c.limitDay = Integer.parseInt(f.get("limitDay"));
			c.range = f.get("range");
			c.from = f.get("from");
			c.start = at(f.get("start"));
			c.end = at(f.get("end"));
			c.used = "1".equals(f.get("used"));
			(c.phone.equals("new") ? newUserCoupons : coupons).add(c);
		} else if (kind.equals("order")) {
			Order o = new Order();
			o.id = nextId();
			o.phone = f.get("phone");
			o.kind = f.get("kind");
			o.money = money(f.get("money"));
			o.fee = money(opt(f, "fee", "0"));
			o.status = f.get("status");
			o.desc = f.get("desc");
			o.time = at(f.get("at"));
			o.free = o.kind.equals("cash") && o.fee.signum() == 0;
			orders.add(o);
		} else if (kind.equals("address")) {
			Address a = new Address();
			a.id = nextId();
			a.phone = f.get("phone");
			a.consignee = f.get("consignee");
			a.mobile = f.get("mobile");
			a.labels = f.get("labels");
			a.address = f.get("address");
			a.district = f.get("district");
			a.city = a.district.substring(0, 4) + "00";
			a.province = a.district.substring(0, 2) + "0000";
			a.street = streets.get(a.district).get(Integer.parseInt(f.get("street")))[0];
			a.isDefault = "1".equals(f.get("default"));
			addresses.add(a);
		} else if (kind.equals("area")) {
			areas.put(f.get("id"), f.get("name"));
			if (f.containsKey("streets")) {
				List<String[]> list = new ArrayList<String[]>();
				String[] names = f.get("streets").split(",");
				for (int i = 0; i < names.length; i++) {
					list.add(new String[] { f.get("id") + String.format("%03d", i + 1), names[i] });
				}
				streets.put(f.get("id"), list);
			}
		}
	}

	private static String opt(Map<String, String> f, String k, String def) {
		return f.containsKey(k) ? f.get(k) : def;
	}

	/** A seed time: days from now, e.g. "-30" or "+60". */
	private static long at(String days) {
		return now() + Long.parseLong(days.replace("+", "")) * DAY;
	}

	/** A custody account number for a user whose custody account is opened. */
	String jxCard() {
		return "6212" + String.format("%012d", 100000000L + ++seq);
	}

	Loan loan(String id) {
		for (Loan l : loans) {
			if (l.id.equals(id)) {
				return l;
			}
		}
		return null;
	}

	Loan virtualLoan() {
		for (Loan l : loans) {
			if (l.virtual) {
				return l;
			}
		}
		return null;
	}

	Bank bank(String name) {
		for (Bank b : banks) {
			if (b.name.equals(name)) {
				return b;
			}
		}
		return null;
	}

	List<Tender> tendersOf(String phone) {
		List<Tender> list = new ArrayList<Tender>();
		for (int i = tenders.size() - 1; i >= 0; i--) {
			if (tenders.get(i).phone.equals(phone)) {
				list.add(tenders.get(i));
			}
		}
		return list;
	}

	Coupon coupon(String phone, String id) {
		for (Coupon c : coupons) {
			if (c.phone.equals(phone) && c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	boolean usable(Coupon c) {
		return !c.used && c.start <= now() && c.end > now();
	}

	Order order(String phone, String kind, String id) {
		for (Order o : orders) {
			if (o.phone.equals(phone) && o.kind.equals(kind) && o.id.equals(id)) {
				return o;
			}
		}
		return null;
	}

	Address address(String phone, String id) {
		for (Address a : addresses) {
			if (a.phone.equals(phone) && a.id.equals(id)) {
				return a;
			}
		}
		return null;
	}

	String streetName(String district, String street) {
		List<String[]> list = streets.get(district);
		if (list != null) {
			for (String[] s : list) {
				if (s[0].equals(street)) {
					return s[1];
				}
			}
		}
		return null;
	}

	/** Term in days (months count 30 days), as the coupon rules compare it. */
	static int termDays(Loan l) {
		return l.unit.equals("个月") ? l.days * 30 : l.days;
	}

	/** Whole interest of a tender: day terms money*apr/100*days/360, month terms money*apr/100*months/12. */
	static BigDecimal interest(Tender t) {
		BigDecimal base = t.money.multiply(t.apr).divide(new BigDecimal(100));
		BigDecimal part = t.loan.unit.equals("个月") ? new BigDecimal(t.loan.days).divide(new BigDecimal(12), 10,
				BigDecimal.ROUND_HALF_UP) : new BigDecimal(t.loan.days).divide(new BigDecimal(360), 10,
				BigDecimal.ROUND_HALF_UP);
		return base.multiply(part).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	/**
	 * Repayment plan of a tender: month terms pay interest monthly and the principal with the last
	 * period, day terms pay both at the end. Each entry: {repay time, interest, principal}. Interest
	 * runs from the day the loan filled (or the tender, while it is still raising).
	 */
	static List<Object[]> plan(Tender t) {
		List<Object[]> plan = new ArrayList<Object[]>();
		long start = t.loan.fullTime > 0 ? t.loan.fullTime : t.time;
		BigDecimal all = interest(t);
		if (t.loan.unit.equals("个月")) {
			BigDecimal each = all.divide(new BigDecimal(t.loan.days), 2, BigDecimal.ROUND_DOWN);
			for (int i = 1; i <= t.loan.days; i++) {
				BigDecimal in = i < t.loan.days ? each : all.subtract(each.multiply(new BigDecimal(t.loan.days - 1)));
				plan.add(new Object[] { start + i * 30 * DAY, in, i < t.loan.days ? BigDecimal.ZERO : t.money });
			}
		} else {
			plan.add(new Object[] { start + t.loan.days * DAY, all, t.money });
		}
		return plan;
	}

	// ---- formatting helpers shared by the endpoints ----

	static BigDecimal money(String s) {
		return new BigDecimal(s).setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	/** A positive amount with at most two decimals, or null. */
	static BigDecimal amount(String s) {
		try {
			BigDecimal b = new BigDecimal(s.trim());
			return b.signum() > 0 && b.scale() <= 2 ? b.setScale(2) : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	static String amountText(BigDecimal b) {
		return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	static String day(long secs) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(secs * 1000));
	}

	static String mask(String phone) {
		return phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/** One page of a list; page numbers start at 1, a missing or bad number means 1. */
	static <T> List<T> page(List<T> all, String page, int per) {
		int p;
		try {
			p = Math.max(1, Integer.parseInt(page));
		} catch (RuntimeException e) {
			p = 1;
		}
		int from = Math.min(all.size(), (p - 1) * per);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + per)));
	}
}
