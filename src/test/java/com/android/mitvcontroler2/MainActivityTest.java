/*
 * Runs MainActivity under Robolectric and checks each button by reading the UDP datagram it sends
 * to a socket the test binds, comparing its bytes and the latest toast. The TV address lives under
 * key "MITVIP" in the "setting" preferences, which helpers write before start or through the set5
 * dialog. Each test binds the socket in listen and frees it in close.
 */
package com.android.mitvcontroler2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Each job of MainActivity, with the TV played by a socket on 127.0.0.1:10241. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private DatagramSocket tv;

	@Before
	public void listen() throws Exception {
		// Binding fails if another process already holds this port, so nothing else may listen on
		// it while tests run.
		tv = new DatagramSocket(10241, InetAddress.getByName("127.0.0.1"));
		// A missing datagram then ends in SocketTimeoutException after 500 ms instead of blocking,
		// which the last test relies on.
		tv.setSoTimeout(500);
	}

	@After
	public void close() {
		tv.close();
	}

	private SharedPreferences setting() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);
	}

	private MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private MainActivity startAtLocalTv() {
		setting().edit().putString("MITVIP", "127.0.0.1").commit();
		return start();
	}

	/**
	 * The toast is checked before waiting for the datagram, so a wrong toast fails first. For
	 * mode4 the ints 0x47 0x46 0x03 0x03 become four expected bytes.
	 */
	private void press(MainActivity activity, int id, String toast, int... command) throws Exception {
		activity.findViewById(id).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// A datagram longer than 16 bytes would be cut to 16 and no longer match the expected
		// array.
		DatagramPacket packet = new DatagramPacket(new byte[16], 16);
		tv.receive(packet);
		byte[] expected = new byte[command.length];
		for (int i = 0; i < command.length; i++) {
			expected[i] = (byte) command[i];
		}
		// Only the received length is compared, so the unused zeros at the end of the buffer are
		// ignored.
		assertArrayEquals(expected, Arrays.copyOf(packet.getData(), packet.getLength()));
	}

	private void enterAddress(MainActivity activity, String text, int button) {
		activity.findViewById(R.id.set5).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = dialog.findViewById(R.id.editText1);
		// The field must open showing the activity's current edit_IP before it is overwritten.
		assertEquals(activity.edit_IP, edit.getText().toString());
		edit.setText(text);
		dialog.getButton(button).performClick();
		// Runs the work queued on the main thread, so the toast and the stored address exist
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startStoresDefaultAddressOnlyWhenNoneIsKept() {
		start();
		assertEquals("0.0.0.0", setting().getString("MITVIP", null));
		setting().edit().putString("MITVIP", "127.0.0.1").commit();
		start();
		assertEquals("127.0.0.1", setting().getString("MITVIP", null));
	}

	@Test
	public void modeButtonSendsGroup3() throws Exception {
		press(startAtLocalTv(), R.id.mode4, "模式4命令已发送", 0x47, 0x46, 0x03, 0x03);
	}

	@Test
	public void tvButtonsSendGroup4AndTv6Group6() throws Exception {
		MainActivity activity = startAtLocalTv();
		press(activity, R.id.tv2, "电视2命令已发送", 0x47, 0x46, 0x04, 0x05);
		press(activity, R.id.tv6, "电视6命令已发送", 0x47, 0x46, 0x06, 0x01);
	}

	@Test
	public void settingButtonsSendGroups5And7() throws Exception {
		MainActivity activity = startAtLocalTv();
		press(activity, R.id.set2, "设置2命令已发送", 0x47, 0x46, 0x05, 0x01);
		press(activity, R.id.set3, "设置3命令已发送", 0x47, 0x46, 0x07, 0x11);
	}

	@Test
	public void dialogStoresTrimmedAddressOnOkAndKeepsItOnCancel() throws Exception {
		// Started without a stored address, so only the dialog can point it at the local socket.
		MainActivity activity = start();
		enterAddress(activity, " 127.0.0.1 ", AlertDialog.BUTTON_POSITIVE);
		assertEquals("设置电视IP为127.0.0.1", ShadowToast.getTextOfLatestToast());
		assertEquals("127.0.0.1", setting().getString("MITVIP", null));
		// 300 is not a valid octet, but cancelling must leave the stored address alone.
		enterAddress(activity, "192.168.1.300", AlertDialog.BUTTON_NEGATIVE);
		assertEquals("127.0.0.1", setting().getString("MITVIP", null));
		// Reaching the socket shows the running activity uses the new address without restarting.
		press(activity, R.id.mode1, "模式1命令已发送", 0x47, 0x46, 0x03, 0x00);
	}

	@Test(expected = SocketTimeoutException.class)
	public void mistypedAddressShowsError1AndSendsNothing() throws Exception {
		MainActivity activity = startAtLocalTv();
		// OK with the invalid address must show the parse error toast.
		enterAddress(activity, "192.168.1.300", AlertDialog.BUTTON_POSITIVE);
		// No bytes are expected, but receive times out first, which is the exception this test
		// declares.
		press(activity, R.id.mode2, "无法解析电视的IP地址");
	}
}
