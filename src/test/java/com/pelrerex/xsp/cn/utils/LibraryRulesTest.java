/*
 * Pins the outputs of the helper classes on fixed inputs: JSON reading with Tool, parsing and
 * rounding with ParseUtils, money grouping with MoneyUitl, the MoneyEditText input rule,
 * DateUtil's time texts and Http_Status_Tips. The tests share no state except the default time
 * zone, which one test changes and restores in finally.
 */
package com.pelrerex.xsp.cn.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavetia.utils.DateUtil;
import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.ParseUtils;
import com.quavetia.utils.Tool;
import com.quavetia.widget.MoneyEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

/** The rules of the library-like parts the screens rest on: Tool, ParseUtils, DateUtil, Http_Status_Tips, MoneyUitl, MoneyEditText. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

	@Test
	public void jsonReadingGivesEmptyOrZeroForWhatIsMissing() {
		// The reply holds a JSON null, an array and a three-decimal amount; the html string is a
		// body that is not JSON.
		String reply = "{\"code\":\"0\",\"msg\":null,\"data\":[{\"id\":\"7\"}],\"money\":\"3.455\"}";
		assertNull(Tool.getJsonObject("<html>502</html>"));
		// A JSON null, a missing key and a body that is not JSON all read as an empty string,
		// never null.
		assertEquals("", Tool.getString(reply, "msg"));
		assertEquals("", Tool.getString(reply, "absent"));
		assertEquals("", Tool.getString("<html>502</html>", "code"));
		// Amounts are rounded half up to two places: 3.455 gives 3.46, and a missing key gives
		// 0.00.
		assertEquals("3.46", Tool.getFloatString(reply, "money"));
		assertEquals("0.00", Tool.getFloatString(reply, "absent"));
		assertEquals("7", Tool.getListMapByJsonArrayString(Tool.getString(reply, "data")).get(0).get("id"));
		assertTrue(Tool.getListMapByJsonArrayString("").isEmpty());
	}

	@Test
	public void amountsParseToZeroAndRoundHalfUp() {
		// The thousands comma makes the text unparsable, which gives 0, not 1000.
		assertEquals(0, ParseUtils.string2int("1,000"));
		assertEquals("0.00", ParseUtils.string2floats("abc"));
		// 2 divided by 3 is 0.666…, rounded half up to 0.67.
		assertEquals("0.67", ParseUtils.divideFloatString("2", "3"));
		assertTrue(ParseUtils.compareFloat("100", "100"));
		// compareFloat holds for equal amounts and compareFloatSingle does not, so only the first
		// accepts equality.
		assertFalse(ParseUtils.compareFloatSingle("100", "100"));
		// getMoney divides by 10000 and then groups thousands: 125000000 gives 12500, shown as
		// 12,500, and 1250000 gives 125. getAllMoney groups without dividing.
		assertEquals("12,500", MoneyUitl.getMoney("125000000"));
		assertEquals("125", MoneyUitl.getMoney("1250000"));
		assertEquals("1,234,567", MoneyUitl.getAllMoney("1234567"));
	}

	@Test
	public void aZeroFactorMakesTheProductZero() {
		// A zero factor gives the plain 0, not 0.00, wherever it stands in the list.
		assertEquals("0", ParseUtils.multiplyFloatString(new String[] { "0", "5" }));
		assertEquals("0", ParseUtils.multiplyFloatString(new String[] { "2", "0", "7" }));
	}

	@Test
	public void aMoneyFieldDropsTheSecondPointTypedBeforeTheFirst() {
		MoneyEditText money = new MoneyEditText(RuntimeEnvironment.getApplication());
		money.setText("12.34");
		// Inserting a point at index 1 would make 1.2.34; the field rejects the edit and keeps
		// 12.34.
		money.getText().insert(1, ".");
		assertEquals("12.34", money.getText().toString());
	}

	@Test
	public void timesAreReadAsSecondsAndDurationsEndUnderAMinute() {
		TimeZone zone = TimeZone.getDefault();
		// The zone is fixed to GMT+08:00 so the formatted clock times do not depend on the
		// machine. For example, 86400 seconds after the epoch is 1970-01-02 00:00 UTC, which reads
		// as 08:00 here.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		try {
			assertEquals("1970-01-02 08:00:00", DateUtil.UnixConvertToTime(86400L));
			assertEquals("1970/01/02", DateUtil.UnixConvertToTimeType("86400"));
			assertEquals("1970年01月", DateUtil.UnixConvertToCNDate("0"));
		} finally {
			TimeZone.setDefault(zone);
		}
		// 90061 seconds is 86400 + 3600 + 61, giving one day, one hour and one minute with the
		// last second dropped. With no whole day the day part is left out, and anything under a
		// minute reads 已结束.
		assertEquals("1天1小时 1分", DateUtil.UnixFormatDuring("90061"));
		assertEquals("1小时 0分", DateUtil.UnixFormatDuring("3600"));
		assertEquals("已结束", DateUtil.UnixFormatDuring("59"));
		assertEquals("已结束", DateUtil.UnixFormatDuring(""));
	}

	@Test
	public void eachFailedStatusHasItsTip() {
		assertEquals("网络500错误,服务器端程序出错", Http_Status_Tips.StatusTips(500, null));
		assertEquals("网络传输协议出错", Http_Status_Tips.StatusTips(900, null));
		assertEquals("连接超时", Http_Status_Tips.StatusTips(901, null));
		assertEquals("网络中断", Http_Status_Tips.StatusTips(903, null));
		assertEquals("未知的错误", Http_Status_Tips.StatusTips(0, null));
		// 502 has no tip of its own, so it falls back to the unknown-error text, shown as a toast.
		Http_Status_Tips.ShowHttpStatusTips(502, RuntimeEnvironment.getApplication());
		assertEquals("未知的错误", ShadowToast.getTextOfLatestToast());
	}
}
