/*
 * Runs the head-image flow on four screens. A tap on the screen's entry view opens a pop-up whose
 * first item starts the camera and whose second starts the gallery, and each result is sent to the
 * crop action. The crop's result either starts an upload or, on AddPupilActivity, is stored as
 * curHeadImgUri. pickAndCrop walks the camera path and then the gallery path and returns the
 * gallery crop's output. assertNoSdCardMessage then removes external storage and checks that the
 * pop-up starts nothing. Activity results are fed in through the shadow activity, and choose is
 * the only way a pop-up item is reached.
 */
package com.android.tcd.galbs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import com.android.tcd.galbs.PickerProvider;
import com.android.tcd.galbs.R;
import com.android.tcd.galbs.TestSupport;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The head image from each screen that offers it: pop-up choice, camera or gallery, a 60 dp crop
 * (120 px at xhdpi), the crop's result, and the message without an SD card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class HeadImageTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.resetStatics();
		// Registers PickerProvider under the media authority so content URIs with that authority,
		// as handed back below, are answered by it. Storage is marked mounted because the no-SD
		// case depends on that state.
		Robolectric.setupContentProvider(PickerProvider.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Each screen that uploads is given a ward number; setActivityWithoutAWard clears it to
		// reach the setup prompt instead.
		RuntimeEnvironment.getApplication().getSharedPreferences("curPupilInfo", 0).edit()
				.putString("curPhoneNum", "13800138001").commit();
	}

	@Test
	public void mainActivity() {
		assertUploadStarts(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.center_picture);
	}

	@Test
	public void setActivity2() {
		assertUploadStarts(Robolectric.buildActivity(SetActivity2.class).setup().get(), R.id.activity_set_headimg);
	}

	@Test
	public void setActivity() {
		assertUploadStarts(Robolectric.buildActivity(SetActivity.class).setup().get(), R.id.activity_set_headimg);
	}

	/** Without a ward, the crop brings up the setup prompt and nothing is uploaded. */
	@Test
	public void setActivityWithoutAWard() {
		RuntimeEnvironment.getApplication().getSharedPreferences("curPupilInfo", 0).edit().clear().commit();
		pickAndCrop(Robolectric.buildActivity(SetActivity.class).setup().get(), R.id.activity_set_headimg);
		Dialog shown = ShadowDialog.getLatestDialog();
		// A crop result without a ward must not reach the upload, so the latest dialog is the
		// prompt and not a ProgressDialog.
		assertFalse(shown instanceof ProgressDialog);
		assertEquals("请正确设置被监护人手机号码", shadowOf((AlertDialog) shown).getMessage());
	}

	/** Here the crop only becomes the head image to save; the upload waits for the ward's save. */
	@Test
	public void addPupilActivity() {
		Activity activity = Robolectric.buildActivity(AddPupilActivity.class).setup().get();
		Uri cropped = pickAndCrop(activity, R.id.activity_add_phone_head_img_more);
		// AddPupilActivity keeps the cropped file's URI string in curPupilInfo instead of
		// uploading it.
		assertEquals(cropped.toString(), RuntimeEnvironment.getApplication()
				.getSharedPreferences("curPupilInfo", 0).getString("curHeadImgUri", null));
		assertNoSdCardMessage(activity, R.id.activity_add_phone_head_img_more);
	}

	/** The crop's result sends the picture on: the upload's progress dialog is up. */
	private static void assertUploadStarts(Activity activity, int entry) {
		pickAndCrop(activity, entry);
		Dialog progress = ShadowDialog.getLatestDialog();
		// Both checks are needed: the dialog must be a ProgressDialog and must still be showing
		// once the crop result has been handled.
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		assertNoSdCardMessage(activity, entry);
	}

	/**
	 * Camera, then gallery, each cropped; the camera's crop is cancelled, which sends and stores
	 * nothing, and an image with no file is not cropped; the gallery's crop result is handed back;
	 * returns its output.
	 */
	private static Uri pickAndCrop(Activity activity, int entry) {
		IntentForResult camera = choose(activity, entry, R.id.pop_window_item1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// Request codes tell the screen which result it receives: 1 for the camera, 2 for the
		// gallery and 3 for the crop.
		assertEquals(1, camera.requestCode);
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(photo.getPath(), photo.getPath().startsWith(
				Environment.getExternalStorageDirectory().getAbsolutePath() + "/galbs/"));
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult cameraCrop = shadowOf(activity).getNextStartedActivityForResult();
		// The camera's crop reads and writes the same file, the photo just taken.
		assertCrop(cameraCrop, photo, photo);
		shadowOf(activity).receiveResult(cameraCrop.intent, Activity.RESULT_CANCELED, null);
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// A cancelled crop leaves no head image behind, so the value addPupilActivity checks can
		// only come from the gallery crop.
		assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("curPupilInfo", 0).getString("curHeadImgUri", null));

		shadowOf(activity).receiveResult(choose(activity, entry, R.id.pop_window_item2).intent, Activity.RESULT_OK,
				new Intent().setData(PickerProvider.CLOUD));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		IntentForResult gallery = choose(activity, entry, R.id.pop_window_item2);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
		assertEquals("image/*", gallery.intent.getType());
		assertEquals(2, gallery.requestCode);
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(PickerProvider.IMAGE));
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(cropped.getPath().contains("/galbs/"));
		// The gallery pick is cropped from the picked file's path rather than its content URI, and
		// the crop writes to a new file under galbs.
		assertCrop(crop, Uri.fromFile(new File(PickerProvider.PICKED)), cropped);
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
		return cropped;
	}

	private static void assertNoSdCardMessage(Activity activity, int entry) {
		// The card is removed after both flows, and only the pop-up's camera item is tried; it
		// must start no activity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(choose(activity, entry, R.id.pop_window_item1));
		String noSd = "没有sd卡，请插入sd卡！";
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Screens report the missing card either by a toast or by a showing AlertDialog with the
		// same text, and either one passes.
		assertTrue(noSd.equals(ShadowToast.getTextOfLatestToast())
				|| dialog != null && dialog.isShowing() && noSd.equals(shadowOf(dialog).getMessage()));
	}

	private static IntentForResult choose(Activity activity, int entry, int item) {
		activity.findViewById(entry).performClick();
		// The pop-up is taken from the application's shadow as the latest one, and clicking an
		// item must also dismiss it.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(item).performClick();
		assertFalse(popup.isShowing());
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	private static void assertCrop(IntentForResult crop, Uri source, Uri output) {
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(3, crop.requestCode);
		assertEquals(source, crop.intent.getData());
		assertEquals(output, crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertEquals(120, crop.intent.getIntExtra("outputX", 0));
		assertEquals(120, crop.intent.getIntExtra("outputY", 0));
	}
}
