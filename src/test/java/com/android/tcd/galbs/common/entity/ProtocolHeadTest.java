package com.android.tcd.galbs.common.entity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.tcd.galbs.TestSupport;
import com.android.tcd.galbs.common.entity.ProtocolConst.AppIdentity;
import com.android.tcd.galbs.common.entity.ProtocolConst.RequestIdentity;
import com.android.tcd.galbs.common.util.MsgCenter;
import com.android.tcd.galbs.protocol.AbstractGalbsMsg;
import com.android.tcd.galbs.protocol.InitMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * The identity fields of the request head: IMSI (or IMEI) at 67, phone at 82, SMS centre at 127;
 * with the head's serial form and the entities beside it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolHeadTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void headCarriesSimDeviceAndSmsCentreNumbers() throws Exception {
		ShadowTelephonyManager tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		// No SIM, no device id, nothing stored.
		assertArrayEquals(new String[] { TestSupport.GUARDIAN, "00000000000", "13800100500" }, head());

		// No SIM: the device id stands in for the IMSI.
		tm.setDeviceId("867530012345678");
		assertEquals("867530012345678", head()[0]);

		tm.setSubscriberId("460001234567890");
		tm.setLine1Number("+8613912345678");
		MsgCenter.getInstance(app).setMsgCenter("+8613012345560");
		assertArrayEquals(new String[] { "460001234567890", "13912345678", "13012345560" }, head());

		// A stored number that is no SMS centre gives the default one.
		MsgCenter.getInstance(app).setMsgCenter("13912345678");
		assertEquals("13800100500", head()[2]);
	}

	@Test
	public void builtHeadSerializes() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ObjectOutputStream(out).writeObject(new ProtocolHead(app, RequestIdentity.LOGIN));
		ProtocolHead read = (ProtocolHead) new ObjectInputStream(new ByteArrayInputStream(out.toByteArray())).readObject();
		assertEquals(RequestIdentity.LOGIN, read.getRequestIdentity());
	}

	@Test
	public void everyDeclaredCodeDecodes() {
		for (AppIdentity a : AppIdentity.values()) {
			assertEquals(a, AppIdentity.getType(a.getIndex()));
		}
		for (RequestIdentity r : RequestIdentity.values()) {
			assertEquals(r, RequestIdentity.getType(r.getIndex()));
		}
	}

	@Test
	public void baseStationKeepsItsTelephone() {
		assertEquals("13912345678", new BaseStation(1, 2, 0, 460, null, null, null, null, "13912345678").getTel());
	}

	/** A message head built from a fresh process state. */
	private String[] head() throws Exception {
		TestSupport.resetStatics();
		byte[] b = new InitMessage(new ProtocolHead(app, null)).wrap().array();
		assertEquals(AbstractGalbsMsg.HEAD_LENGTH, b.length);
		return new String[] { field(b, 67, 15), field(b, 82, 11), field(b, 127, 11) };
	}

	private static String field(byte[] b, int from, int length) {
		return new String(b, from, length, StandardCharsets.UTF_8).replace("\0", "");
	}
}
