/*
 * Posts requests through AsyncTaskUtils to the Api endpoints and checks each stage. TreeMapUtil
 * builds the parameter string, DesignTools.design turns it into the posted form, and the callback
 * receives status and body. The post helper blocks until its callback has run, so each test reads
 * results in the order it made its calls.
 */
package com.pelrerex.xsp.cn.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelrerex.xsp.cn.activity.UserTestBase;
import com.quavetia.utils.Http_Status_Tips;
import com.quavetia.utils.Tool;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

/** The request pipeline: the signed, encrypted form the backend accepts, and what a failed post gives. */
public class RequestPipelineTest extends UserTestBase {

	@Test
	public void requestsAreSignedWithTheDefaultKeysThenWithTheSessionKeys() throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		m.put("phone", "13800000001");
		String params = TreeMapUtil.getMapString(m);
		// Keys come out in alphabetical order with an & after every pair, including the last. time
		// has ten digits, so it is in seconds rather than milliseconds, and phone sits among the
		// added device fields by its key.
		assertTrue(params, params.matches("device=android&deviceId=[^&]*&phone=13800000001&time=\\d{10}&version=[^&]*&"));
		String[] got = post(Api.cgCheckPhone, DesignTools.design(params));
		assertEquals("1", got[0]);
		assertEquals("1", Tool.getString(Tool.getString(got[1], "data"), "status"));

		// The same empty design() is posted before and after newUser(). Only the second post is
		// accepted and answers with the new phone, so the form picks up the session that newUser
		// sets up.
		got = post(Api.cggetUserInfo, DesignTools.design());
		assertEquals("请先登录", Tool.getString(got[1], "msg"));
		String phone = newUser();
		got = post(Api.cggetUserInfo, DesignTools.design());
		assertEquals("0", Tool.getString(got[1], "code"));
		assertEquals(phone, Tool.getString(Tool.getString(got[1], "data"), "phone"));
	}

	@Test
	public void aFailedPostGivesItsStatusAndAnEmptyBody() throws Exception {
		String[] got = post(Api.cghost + "user/noSuchEndpoint", DesignTools.design());
		// An unknown endpoint reports its HTTP status with an empty body, not the error page.
		assertEquals("404", got[0]);
		assertEquals("", got[1]);
		Http_Status_Tips.ShowHttpStatusTips(404, RuntimeEnvironment.getApplication());
		assertEquals("404错误,请求链接无效", waitToast());

		// Binding and then closing a server socket yields a local port with nothing listening. The
		// connection is refused, and the pipeline reports 902 with an empty body.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		got = post("http://127.0.0.1:" + closed.getLocalPort() + "/api361/user/login", DesignTools.design());
		assertEquals("902", got[0]);
		assertEquals("", got[1]);
		assertEquals("网络中断", Http_Status_Tips.StatusTips(902, null));
	}

	@Test
	public void twoPostsThroughOneUtilityEachAnswerTheirOwnCaller() throws Exception {
		final String[] got = new String[2];
		// Both posts share one AsyncTaskUtils object, and each callback must land in its own slot.
		// The first gets the empty-phone message; the second gets only the 404 status.
		AsyncTaskUtils one = new AsyncTaskUtils();
		one.request_post(Api.cgCheckPhone, DesignTools.design(TreeMapUtil.getMapString(new HashMap<String, String>())),
				(status, api, body) -> got[0] = status + " " + Tool.getString(body, "msg"));
		one.request_post(Api.cghost + "user/noSuchEndpoint", DesignTools.design(), (status, api, body) -> got[1] = status + body);
		settle();
		assertEquals("1 请输入正确的手机号", got[0]);
		assertEquals("404", got[1]);
	}

	/** Posts through AsyncTaskUtils; returns the callback's status and body. */
	private static String[] post(String url, HashMap<String, String> form) throws Exception {
		final String[] got = new String[2];
		new AsyncTaskUtils().request_post(url, form, (status, api, body) -> {
			// The body is stored before the status because waitFor polls only got[0], so once the
			// status is set the body is already in place.
			got[1] = body;
			got[0] = String.valueOf(status);
		});
		waitFor(() -> got[0] != null);
		return got;
	}
}
