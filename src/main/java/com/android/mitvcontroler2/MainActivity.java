/*
 * Sends four-byte UDP commands to a TV at a user-set IP address on port 10241. onCreate finds the
 * buttons and loads the saved IP, and the set_5 dialog edits and saves it. The activity's onClick
 * builds each packet from the button pressed and calls UDPSend. UDPSend resolves edit_IP, reuses
 * one shared socket, sends on a worker thread, waits for it to end and returns a status code that
 * onClick turns into a toast. edit_IP, dSocket, udpPack and sendError are instance state shared
 * between these steps and the worker thread.
 */
package com.android.mitvcontroler2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * SharedPreferences file name; the stored TV address lives in it under the MITVIP key.
	 */
	protected static final String PROFILE_NAME = "setting";
	protected static final String MITVIP = "MITVIP";
	private Button tv_1;
	private Button tv_2;
	private Button tv_3;
	private Button tv_4;
	private Button tv_5;
	private Button tv_6;
	private Button tv_7;
	private Button mode_1;
	private Button mode_2;
	private Button mode_3;
	private Button mode_4;
	private Button mode_5;
	private Button set_1;
	private Button set_2;
	private Button set_3;
	private Button set_4;
	private Button set_5;

	/**
	 * Destination port used for every packet UDPSend builds.
	 */
	private static final int SERVER_PORT = 10241;
	/**
	 * Created on first send and kept for later sends; closed on a send failure or in onDestroy.
	 */
	private DatagramSocket dSocket = null;
	/**
	 * udpPack and sendError pass the packet to the worker thread and its exception back, since the
	 * Runnable cannot return a value.
	 */
	private DatagramPacket udpPack = null;
	private Exception sendError = null;

	protected SharedPreferences mSP;
	protected SharedPreferences.Editor mSPE;
	/**
	 * Current target address text, read by UDPSend on every send and replaced by the set_5 dialog.
	 */
	protected String edit_IP;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// find UI
		tv_1 = findViewById(R.id.tv1);
		tv_2 = findViewById(R.id.tv2);
		tv_3 = findViewById(R.id.tv3);
		tv_4 = findViewById(R.id.tv4);
		tv_5 = findViewById(R.id.tv5);
		tv_6 = findViewById(R.id.tv6);
		tv_7 = findViewById(R.id.tv7);
		mode_1 = findViewById(R.id.mode1);
		mode_2 = findViewById(R.id.mode2);
		mode_3 = findViewById(R.id.mode3);
		mode_4 = findViewById(R.id.mode4);
		mode_5 = findViewById(R.id.mode5);
		set_1 = findViewById(R.id.set1);
		set_2 = findViewById(R.id.set2);
		set_3 = findViewById(R.id.set3);
		set_4 = findViewById(R.id.set4);
		set_5 = findViewById(R.id.set5);

		// init button
		mode_1.setOnClickListener(this);
		mode_2.setOnClickListener(this);
		mode_3.setOnClickListener(this);
		mode_4.setOnClickListener(this);
		mode_5.setOnClickListener(this);
		tv_1.setOnClickListener(this);
		tv_2.setOnClickListener(this);
		tv_3.setOnClickListener(this);
		tv_4.setOnClickListener(this);
		tv_5.setOnClickListener(this);
		tv_6.setOnClickListener(this);
		tv_7.setOnClickListener(this);
		set_1.setOnClickListener(this);
		set_2.setOnClickListener(this);
		set_3.setOnClickListener(this);
		// set_5 is not given this listener; it gets its own dialog handler further down.
		set_4.setOnClickListener(this);
		// set IP
		mSP = this.getSharedPreferences(PROFILE_NAME, MODE_PRIVATE);
		// An empty string is the default here, meaning no address has been saved yet.
		edit_IP = mSP.getString(MITVIP, "");
		if ("".equals(edit_IP)) {
			edit_IP = "0.0.0.0";
			SaveMiTVIP(edit_IP);
		}

		// click handle
		set_5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LayoutInflater inflater_ = LayoutInflater
						.from(MainActivity.this);
				View vi = inflater_.inflate(R.layout.layout_edit, null);
				final EditText edit = vi.findViewById(R.id.editText1);
				edit.setText(edit_IP);

				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle("IP地址");
				builder.setView(vi);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The trimmed text is stored as typed; if it later cannot be
								// resolved, UDPSend returns -1 and the error1 toast is shown.
								edit_IP = edit.getText().toString().trim();
								dialog.dismiss();
								Toast.makeText(MainActivity.this,
										"设置电视IP为" + edit_IP, Toast.LENGTH_LONG)
										.show();

								SaveMiTVIP(edit_IP);
							}
						});
				// The cancel handler is empty; the button still closes the dialog and leaves
				// edit_IP unchanged.
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});

				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Releases the shared socket so it does not outlive the activity.
		if (dSocket != null) {
			dSocket.close();
			dSocket = null;
		}
		super.onDestroy();
	}

	protected void SaveMiTVIP(String val) {
		// commit writes to storage synchronously before returning.
		mSPE = mSP.edit();
		mSPE.putString(MITVIP, val);
		mSPE.commit();
	}

	@Override
	public void onClick(View v) {
		int rt;
		// Every packet has the same layout: two fixed header bytes, a group byte in index 2 and a
		// command value in index 3.
		byte[] sendbuf = new byte[4];
		sendbuf[0] = 0x47;
		sendbuf[1] = 0x46;
		String toast_str = "";
		// Mode buttons use group 0x03 with values 0x00 to 0x04 in button order; mode3, for
		// example, sends 47 46 03 02.
		if (v.getId() == R.id.mode1 || v.getId() == R.id.mode2
				|| v.getId() == R.id.mode3 || v.getId() == R.id.mode4
				|| v.getId() == R.id.mode5) {
			sendbuf[2] = 0x03;
			switch (v.getId()) {
			case R.id.mode1:// 0x00
				sendbuf[3] = 0x00;
				toast_str = getString(R.string.send_ok1);
				break;
			case R.id.mode2:// 0x01
				sendbuf[3] = 0x01;
				toast_str = getString(R.string.send_ok2);
				break;
			case R.id.mode3:// 0x02
				sendbuf[3] = 0x02;
				toast_str = getString(R.string.send_ok3);
				break;
			case R.id.mode4:// 0x03
				sendbuf[3] = 0x03;
				toast_str = getString(R.string.send_ok4);
				break;
			case R.id.mode5:// 0x04
				sendbuf[3] = 0x04;
				toast_str = getString(R.string.send_ok5);
				break;
			default:
				// The outer condition admits only the five mode ids, so this branch is not
				// reached.
				sendbuf[3] = (byte) 0xff;
				break;
			}
			// The success text chosen above is shown only when UDPSend returns 0; -1 or -2 replace
			// it with an error string.
			rt = UDPSend(sendbuf,4);
			if (rt == -1) {
				toast_str = getString(R.string.send_error1);
			} else if (rt == -2) {
				toast_str = getString(R.string.send_error2);
			}
			Toast.makeText(getApplicationContext(), toast_str, Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.tv1 || v.getId() == R.id.tv2
				|| v.getId() == R.id.tv3 || v.getId() == R.id.tv4
				|| v.getId() == R.id.tv5 || v.getId() == R.id.tv7) {
			sendbuf[2] = 0x04;
			switch (v.getId()) {
			// The values in group 0x04 do not follow button order; tv2 sends 0x05 and tv5 sends
			// 0x01, for example.
			case R.id.tv1:// 0x00
				sendbuf[3] = 0x00;
				toast_str = getString(R.string.send_tv1);
				break;
			case R.id.tv2:// 0x05
				sendbuf[3] = 0x05;
				toast_str = getString(R.string.send_tv2);
				break;
			case R.id.tv3:// 0x03
				sendbuf[3] = 0x03;
				toast_str = getString(R.string.send_tv3);
				break;
			case R.id.tv4:// 0x06
				sendbuf[3] = 0x06;
				toast_str = getString(R.string.send_tv4);
				break;
			case R.id.tv5:// 0x01
				sendbuf[3] = 0x01;
				toast_str = getString(R.string.send_tv5);
				break;
			case R.id.tv7:// 0x02
				sendbuf[3] = 0x02;
				toast_str = getString(R.string.send_tv7);
				break;
			default:// 0xff
				sendbuf[3] = (byte) 0xff;
				break;
			}
			rt = UDPSend(sendbuf,4);
			if (rt == -1) {
				toast_str = getString(R.string.send_error1);
			} else if (rt == -2) {
				toast_str = getString(R.string.send_error2);
			}
			Toast.makeText(getApplicationContext(), toast_str, Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.tv6) {
			// tv6 is the only button in group 0x06, with fixed value 0x01.
			sendbuf[2] = 0x06;
			sendbuf[3] = 0x01;
			toast_str = getString(R.string.send_tv6);
			rt = UDPSend(sendbuf,4);
			if (rt == -1) {
				toast_str = getString(R.string.send_error1);
			} else if (rt == -2) {
				toast_str = getString(R.string.send_error2);
			}
			Toast.makeText(getApplicationContext(), toast_str, Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.set2) {
			// set2 is the only button in group 0x05, with fixed value 0x01.
			sendbuf[2] = 0x05;
			sendbuf[3] = 0x01;
			toast_str = getString(R.string.send_set2);
			rt = UDPSend(sendbuf,4);
			if (rt == -1) {
				toast_str = getString(R.string.send_error1);
			} else if (rt == -2) {
				toast_str = getString(R.string.send_error2);
			}
			Toast.makeText(getApplicationContext(), toast_str, Toast.LENGTH_SHORT).show();
		} else if (v.getId() == R.id.set1 || v.getId() == R.id.set3
				|| v.getId() == R.id.set4) {
			// set1, set3 and set4 share group 0x07 with values 0x01, 0x11 and 0x12.
			sendbuf[2] = 0x07;
			switch (v.getId()) {
			case R.id.set1:// 0x01
				sendbuf[3] = 0x01;
				toast_str = getString(R.string.send_set1);
				break;
			case R.id.set3:// 0x11
				sendbuf[3] = 0x11;
				toast_str = getString(R.string.send_set3);
				break;
			case R.id.set4:// 0x12
				sendbuf[3] = 0x12;
				toast_str = getString(R.string.send_set4);
				break;
			default:
				sendbuf[3] = (byte) 0xff;
				break;
			}
			rt = UDPSend(sendbuf,4);
			if (rt == -1) {
				toast_str = getString(R.string.send_error1);
			} else if (rt == -2) {
				toast_str = getString(R.string.send_error2);
			}
			Toast.makeText(getApplicationContext(), toast_str, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns 0 once the send thread has finished, -1 when edit_IP cannot be resolved, and -2 when
	 * creating the socket, packet or thread throws, or send() throws inside the thread.
	 */
	protected int UDPSend(final byte[] sendbuf, final int size) {
        int ret = 0;
		InetAddress ip = null;
        try {
			// Only the first resolved address is used; resolution may do a name lookup when
			// edit_IP is not a numeric address.
			ip = InetAddress.getAllByName(edit_IP)[0];
		} catch (Exception e1) {
			ret = -1;
		}
        
        if (ret == 0) {
			try {
				// One socket is created lazily and reused across clicks. The catch below closes it
				// and sets it to null, so the next call builds a new one; onDestroy closes it too.
				if (dSocket == null) {
					dSocket = new DatagramSocket();
				}

				// Sends the first size bytes of sendbuf; every caller passes 4.
				udpPack = new DatagramPacket(sendbuf, size, ip, SERVER_PORT);
				// Cleared before each send so that an exception from an earlier send is not
				// rethrown here.
				sendError = null;

				Thread thd = new Thread(new Runnable() {
					@Override
					public void run() {

						try {
							// Lowers this worker thread's scheduling priority before the blocking
							// send.
							android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
							dSocket.send(udpPack);
						} catch (Exception e) {
							sendError = e;
						}
					}
				});

				thd.start();

				// Spins until the worker ends. Once isAlive returns false, the worker's write to
				// sendError is visible here, because thread termination is a happens-before edge
				// in Java.
				while (thd.isAlive()) {
				}
				// A send error goes to the catch below, like one from creating the socket.
				if (sendError != null) {
					throw sendError;
				}

			} catch (Exception e) {
				// Discarding the socket on any failure makes the next call build a new one.
				if (dSocket != null) {
					dSocket.close();
					dSocket = null;
				}
				ret = -2;
			}
        }
		
		return ret;
	}
}
