/*
 * Drives GrantAuthorizationActivity through Robolectric. Each test opens the screen with an
 * operation extra, types a guardian number and taps its button. It then checks the SMS the shadow
 * SmsManager recorded, the dialog or toast shown, and whether the screen is finishing. The grant
 * helper builds the screen and clicks, answer presses a button on the latest AlertDialog, and
 * message reads that dialog's text. Each of these idles the main looper so posted work has run
 * before the asserts. The ward's number comes from the curPupilInfo preferences written in setUp.
 */
package com.android.tcd.galbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.android.tcd.galbs.R;
import com.android.tcd.galbs.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding and removing a guardian by an SMS to the ward, from the screen the settings open.
 */
@RunWith(RobolectricTestRunner.class)
public class GrantAuthorizationActivityTest {

	private static final String WARD = "13800138001";
	private static final String GUARD = "13912345678";

	@Before
	public void setUp() throws Exception {
		TestSupport.resetStatics();
		TestSupport.smsService();
		// The ward number is stored before MainActivity is built, so the main screen starts out
		// holding WARD; the third test clears the preferences later and checks that this held
		// number is not used.
		RuntimeEnvironment.getApplication().getSharedPreferences("curPupilInfo", 0).edit().putString("curPhoneNum", WARD).commit();
		Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void grantSendsTheGuardiansPhoneToTheWard() {
		// Each pair is an operation extra and the SMS prefix it must produce; for ADD with GUARD
		// the text is SZHM#13912345678#, the guardian's number closed by a second #.
		String[][] operations = { { GrantAuthorizationActivity.OperaTionADD, "SZHM#" }, { GrantAuthorizationActivity.OperaTionDEL, "SCHM#" } };
		for (String[] operation : operations) {
			GrantAuthorizationActivity grant = grant(operation[0], GUARD);
			answer(DialogInterface.BUTTON_POSITIVE);
			TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
			assertEquals(WARD, sms.getDestinationAddress());
			assertEquals(operation[1] + GUARD + "#", sms.getText());
			assertTrue(grant.isFinishing());
		}
	}

	@Test
	public void anInvalidGuardianPhoneShowsADialogAndNoOperationLeavesTheButton() {
		grant(GrantAuthorizationActivity.OperaTionADD, "abc");
		assertEquals("请正确设置监护人手机号码", message());

		// Clears the dialog recorded by the first case, so the null check below proves that the
		// missing operation opened no dialog at all.
		ShadowAlertDialog.reset();
		grant(null, GUARD);
		assertEquals("您的操作有误", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}

	@Test
	public void withoutAWardTheSetupPromptLeadsToTheStartScreen() {
		RuntimeEnvironment.getApplication().getSharedPreferences("curPupilInfo", 0).edit().clear().commit();
		GrantAuthorizationActivity grant = grant(GrantAuthorizationActivity.OperaTionADD, GUARD);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("请正确设置被监护人手机号码", message());
		// nothing goes to the number the main screen still holds, and the prompt stays
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertFalse(grant.isFinishing());
		// Confirming the ward setup prompt is what starts StartActivity from this screen.
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent start = shadowOf(grant).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
	}

	/** Opens the screen for the operation, types the guardian's phone and taps the button. */
	private static GrantAuthorizationActivity grant(String operation, String phone) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrantAuthorizationActivity.class);
		// A null operation leaves the extra out entirely, which is the case the second test uses
		// to reach the error toast.
		if (operation != null) {
			intent.putExtra(GrantAuthorizationActivity.OperaTion, operation);
		}
		GrantAuthorizationActivity grant = Robolectric.buildActivity(GrantAuthorizationActivity.class, intent).setup().get();
		((EditText) grant.findViewById(R.id.grant_phone)).setText(phone);
		grant.findViewById(R.id.grant_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return grant;
	}

	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}
}
