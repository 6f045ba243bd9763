package com.android.tcd.galbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.TestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

/**
 * Setting a ward whose number has no tracking yet: the screens offer to open it by SMS.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenTrackingOfferTest {

	/** A number the back-end has no account for. */
	private static final String NEW_WARD = "13900000000";

	@Rule
	public final TestSupport.Backend backend = new TestSupport.Backend();

	@Before
	public void setUp() throws Exception {
		TestSupport.smsService();
		// the guardian's SIM is known already, so the start screen does not fetch the wards
		RuntimeEnvironment.getApplication().getSharedPreferences("curImsi", 0).edit().putString("curImsi", TestSupport.GUARDIAN).commit();
	}

	@Test
	public void startScreenSendsTheOpenTrackingSms() throws Exception {
		acceptOffer(Robolectric.buildActivity(StartActivity.class).setup().get(), R.id.set_phone, R.id.save_btn);
	}

	@Test
	public void addWardScreenSendsTheOpenTrackingSms() throws Exception {
		acceptOffer(Robolectric.buildActivity(AddPupilActivity.class).setup().get(), R.id.activity_add_phone_edit, R.id.activity_add_phone_save);
	}

	/** Saves the new number, accepts the offer and confirms the SMS. */
	private static void acceptOffer(Activity screen, int phoneId, int saveId) throws Exception {
		((EditText) screen.findViewById(phoneId)).setText(NEW_WARD);
		screen.findViewById(saveId).performClick();
		assertTrue(TestSupport.idleUntil(() -> message().contains("是否开通"), 10_000));
		answer();
		answer();
		TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(NEW_WARD, sms.getDestinationAddress());
		assertEquals("GJ10", sms.getText());
	}

	private static void answer() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
	}
}
