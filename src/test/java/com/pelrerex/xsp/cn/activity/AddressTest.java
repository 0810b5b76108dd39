/*
 * Drives the address screens the way a user would. Form fields are typed, and the region and
 * street wheels are turned by tapping their lower half. Saving goes through the title's right
 * button and must show "添加成功" and close the form. The first test adds two addresses and switches
 * the default between them, then edits the first and deletes both. Deleting the last one closes
 * the list and opens an empty form. The second test steps through each validation toast in order.
 */
package com.pelrerex.xsp.cn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pelrerex.xsp.cn.R;
import com.pelrerex.xsp.cn.view.MyTabRow;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Delivery addresses: the list, the form with its region and street wheels, default and delete. */
public class AddressTest extends UserTestBase {

	@Test
	public void twoAddressesAreAddedEditedMadeDefaultAndDeleted() throws Exception {
		logIn(newUser());
		// The controller is kept so that pause().resume() can bring the settings screen back, as
		// when a user returns to it, and make it reload.
		ActivityController<SettingActivity> sc = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity settings = sc.get();
		waitFor(() -> content(settings, R.id.row_address).equals("未设置"));
		click(settings, R.id.row_address);
		SettingAddressActivity first = open(started(SettingAddressActivity.class));
		fill(first, "王小明", "13912345678", "科技园路9号");
		// Wheel steps 2, 1, 1 land on 广东省, 深圳市, 南山区 in the backend's data.
		pickRegion(first, 2, 1, 1);
		assertEquals("广东省深圳市南山区", label(first, R.id.row_address));
		pickStreet(first, 1);
		assertEquals("南山街道", label(first, R.id.row_street));
		save(first);

		sc.pause().resume();
		waitFor(() -> content(settings, R.id.row_address).equals("已设置"));
		click(settings, R.id.row_address);
		ActivityController<AddAdressActivity> lc = Robolectric.buildActivity(AddAdressActivity.class,
				started(AddAdressActivity.class)).setup();
		AddAdressActivity list = lc.get();
		waitFor(() -> rows(list) == 1);
		click(list, R.id.btn_address);
		SettingAddressActivity second = open(started(SettingAddressActivity.class));
		fill(second, "李小红", "13812345678", "长安街1号");
		click(second, R.id.cb_company);
		// Zero steps keeps the first item of each wheel: 北京市, 北京市, 东城区.
		pickRegion(second, 0, 0, 0);
		pickStreet(second, 0);
		save(second);

		lc.pause().resume();
		waitFor(() -> rows(list) == 2);
		assertEquals("王小明", text(row(list, 0), R.id.tv_address_user));
		assertEquals("广东省深圳市南山区南山街道科技园路9号", text(row(list, 0), R.id.tv_address));
		assertEquals("公司", text(row(list, 1), R.id.tv_lable));
		assertEquals("北京市北京市东城区东华门街道长安街1号", text(row(list, 1), R.id.tv_address));
		assertFalse(isDefault(list, 0));
		// Right after the second address is added, the list marks it as the default.
		assertTrue(isDefault(list, 1));

		row(list, 0).findViewById(R.id.rb_deflet).performClick();
		waitFor(() -> isDefault(list, 0) && !isDefault(list, 1));

		row(list, 0).findViewById(R.id.edit_address).performClick();
		SettingAddressActivity edit = open(started(SettingAddressActivity.class));
		waitFor(() -> ((TextView) edit.findViewById(R.id.et_username)).getText().toString().equals("王小明"));
		assertEquals("南山街道", label(edit, R.id.row_street));
		// Zero steps only waits until the wheel has items, which shows the loaded district's
		// streets have arrived.
		turn(edit, R.id.id_street, 0); // the loaded district's streets are in
		type(edit, R.id.et_username, "王大明");
		save(edit);
		lc.pause().resume();
		waitFor(() -> text(row(list, 0), R.id.tv_address_user).equals("王大明"));
		// Only the name changed. Region, street and detail are kept from the loaded address.
		assertEquals("广东省深圳市南山区南山街道科技园路9号", text(row(list, 0), R.id.tv_address));
		assertTrue(isDefault(list, 0));

		row(list, 0).findViewById(R.id.delete_address).performClick();
		waitFor(() -> rows(list) == 1);
		assertEquals("李小红", text(row(list, 0), R.id.tv_address_user));
		assertTrue(isDefault(list, 0));
		row(list, 0).findViewById(R.id.delete_address).performClick();
		// Deleting the last address closes the list.
		waitFor(list::isFinishing);
		// The list then opens an empty form.
		started(SettingAddressActivity.class);
	}

	@Test
	public void anIncompleteAddressShowsWhatIsMissing() throws Exception {
		SettingAddressActivity f = open(SettingAddressActivity.class);
		assertEquals("请输入姓名", saveToast(f));
		type(f, R.id.et_username, "王小明");
		assertEquals("请输入手机号", saveToast(f));
		type(f, R.id.et_phone, "12912345678");
		assertEquals(f.getString(R.string.input_realphone), saveToast(f));
		type(f, R.id.et_phone, "13912345678");
		assertEquals("请输入详细地址", saveToast(f));
		type(f, R.id.et_district, "科技园路9号");
		assertEquals("请选择地址信息", saveToast(f));
		click(f, R.id.row_street);
		// Before a region is chosen, the street row only repeats the toast and the street picker
		// stays hidden.
		assertEquals("请选择地址信息", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, f.findViewById(R.id.lv_street).getVisibility());

		pickRegion(f, 1, 0, 1);
		settle(); // the district's streets are asked for; their reply lands before the tap
		assertEquals("上海上海市徐汇区", label(f, R.id.row_address));
		// With every field filled, the tap shows no toast. The form is still open 1 s of virtual
		// time later.
		assertNull(saveToast(f));
		later(1000);
		assertFalse(f.isFinishing());
	}

	private static void fill(Activity f, String name, String phone, String detail) {
		type(f, R.id.et_username, name);
		type(f, R.id.et_phone, phone);
		type(f, R.id.et_district, detail);
	}

	/** Opens the region picker, turns the three wheels down by the given steps and confirms. */
	private static void pickRegion(Activity f, int province, int city, int district) throws Exception {
		click(f, R.id.row_address);
		assertEquals(View.VISIBLE, f.findViewById(R.id.lv_address).getVisibility());
		turn(f, R.id.id_province, province);
		turn(f, R.id.id_city, city);
		turn(f, R.id.id_district, district);
		click(f, R.id.tv_complete);
	}

	/** Opens the street picker once the backend's streets are in, turns it and confirms. */
	private static void pickStreet(Activity f, int street) throws Exception {
		click(f, R.id.row_street);
		turn(f, R.id.id_street, street);
		click(f, R.id.tv_complete);
	}

	/** Taps the lower half of a wheel once per step, after waiting until it has items to turn. */
	private static void turn(Activity f, int id, int steps) throws Exception {
		WheelView w = (WheelView) f.findViewById(id);
		// Taps are retried until the wheel takes an ACTION_DOWN, which it does only once it has
		// items. The CANCEL then ends that probing gesture so it does not count as a step.
		waitFor(() -> w.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, w)));
		w.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, w));
		for (int i = 0; i < steps; i++) {
			// Each DOWN/UP pair is one tap below the middle, moving one item down.
			w.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, w));
			w.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, w));
		}
		idle();
	}

	private static MotionEvent touch(int action, View w) {
		// x = 10, y at three quarters of the height: for a 200 px wheel, y is 150. The event times
		// are 0.
		return MotionEvent.obtain(0, 0, action, 10, w.getHeight() * 0.75f, 0);
	}

	private static void save(SettingAddressActivity f) throws Exception {
		ShadowToast.reset();
		click(f, R.id.linear_title_right);
		// Edits go through here too, so saving an edit must also show "添加成功".
		assertEquals("添加成功", waitToast());
		assertTrue(f.isFinishing());
	}

	private static String saveToast(Activity f) {
		ShadowToast.reset();
		click(f, R.id.linear_title_right);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String label(Activity f, int row) {
		return ((MyTabRow) f.findViewById(row)).getLabelText();
	}

	private static int rows(AddAdressActivity a) {
		// Counts the adapter's items, so it works before any layout.
		return ((ListView) a.findViewById(R.id.list_address)).getAdapter().getCount();
	}

	/** The list's row i as laid out on the screen. */
	private static View row(AddAdressActivity a, int i) {
		ListView list = (ListView) a.findViewById(R.id.list_address);
		// Measures and lays out a 480×1600 list so its rows exist as children. A row that does not
		// fit in that height returns null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		return list.getChildAt(i);
	}

	private static boolean isDefault(AddAdressActivity a, int i) {
		return ((RadioButton) row(a, i).findViewById(R.id.rb_deflet)).isChecked();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
