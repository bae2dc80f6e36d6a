/*
 * Checks the screens other than the live video: the launcher's icon sizes and buttons, the help
 * screen's three languages and stored choice, the files screen's counts, and the photo and video
 * browsers' viewing, selecting and deleting. Every screen is reached by clicking through from the
 * launcher, and App asserts that each click started the expected activity. Test files are written
 * into the app's two folders under external storage before the screen that lists them starts, and
 * the browser helpers wait until the grid's adapter has loaded the expected number of items.
 */
package com.renberio.ultradrone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Start, help and files screens, and the photo and video browsers. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	String photos, videos;

	@Before
	public void setUp() {
		App.reset();
		// The trailing slashes matter, since file names are appended to these strings directly.
		photos = Environment.getExternalStorageDirectory() + "/Ultradrone/Ultradrone_P/";
		videos = Environment.getExternalStorageDirectory() + "/Ultradrone/Ultradrone_V/";
	}

	@Test
	public void startScreenPlacesIconsAndOpensLiveViewHelpAndMenu() throws Exception {
		Activity main = App.launch();
		assertTrue(main instanceof MainActivity);
		View start = main.findViewById(R.id.starticonv);
		// The width is derived from the short screen side, height times 0.12 times 3.05 truncated
		// to int; a height of 1000 gives 366, so the test repeats the same double expression.
		assertEquals((int) (MyApplication.height * 0.12 * 3.05), start.getLayoutParams().width);
		assertEquals((int) (MyApplication.height * 0.8922), main.findViewById(R.id.mainiconv).getLayoutParams().height);
		start.performClick();
		App.next(main, StartActivity.class);
		main.findViewById(R.id.helpiconv).performClick();
		App.next(main, HelpActivity.class);
		RoboMenu menu = new RoboMenu(main);
		// The menu must be created and hold a Settings item.
		assertTrue(main.onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle());
	}

	@Test
	public void helpFollowsAndStoresTheLanguage() throws Exception {
		HelpActivity help = App.next(openFrom(R.id.helpiconv), HelpActivity.class);
		assertEquals(R.drawable.help_english, App.drawableId(help.layout.getBackground()));
		assertEquals(R.drawable.english_p, App.drawableId(help.englishButton.getBackground()));
		// Pressing German switches the background, leaves English unpressed and stores 2 under
		// language in the test_info preferences.
		help.germanButton.performClick();
		assertEquals(R.drawable.help_german, App.drawableId(help.layout.getBackground()));
		assertEquals(R.drawable.english, App.drawableId(help.englishButton.getBackground()));
		assertEquals(2, help.getSharedPreferences("test_info", 0).getInt("language", 0));
		help.backButton.performClick();
		assertTrue(help.isFinishing());

		// A second visit reads the stored language back, so German shows pressed without a click.
		help = App.next(openFrom(R.id.helpiconv), HelpActivity.class);
		assertEquals(R.drawable.help_german, App.drawableId(help.layout.getBackground()));
		assertEquals(R.drawable.german_p, App.drawableId(help.germanButton.getBackground()));
		help.frenchButton.performClick();
		assertEquals(R.drawable.help_french, App.drawableId(help.layout.getBackground()));
		assertEquals(R.drawable.french_p, App.drawableId(help.frenchButton.getBackground()));
		assertEquals(R.drawable.german, App.drawableId(help.germanButton.getBackground()));
	}

	@Test
	public void helpWithAStoredLanguageOutsideOneToThreeShowsEnglishUnpressed() throws Exception {
		Activity main = App.launch();
		// A stored 4 is outside the three languages; the screen falls back to the English
		// background with all three buttons unpressed.
		main.getSharedPreferences("test_info", 0).edit().putInt("language", 4).commit();
		main.findViewById(R.id.helpiconv).performClick();
		HelpActivity help = App.next(main, HelpActivity.class);
		assertEquals(R.drawable.help_english, App.drawableId(help.layout.getBackground()));
		assertEquals(R.drawable.english, App.drawableId(help.englishButton.getBackground()));
		assertEquals(R.drawable.german, App.drawableId(help.germanButton.getBackground()));
		assertEquals(R.drawable.french, App.drawableId(help.frenchButton.getBackground()));
	}

	private Activity openFrom(int icon) throws Exception {
		Activity main = App.launch();
		main.findViewById(icon).performClick();
		return main;
	}

	private FilesActivity files() throws Exception {
		StartActivity live = App.next(openFrom(R.id.starticonv), StartActivity.class);
		live.findViewById(R.id.files).performClick();
		return App.next(live, FilesActivity.class);
	}

	@Test
	public void filesCountsPhotosAndRecordingsWithCoversAndOpensBrowsers() throws Exception {
		App.jpeg(photos, "a.jpg");
		App.jpeg(photos, "b.jpg");
		// The .png file is not counted as a photo.
		App.jpeg(photos, "c.png");
		new File(videos).mkdirs();
		for (String name : new String[] { "20260101_100000", "20260101_110000" }) {
			new File(videos + name).createNewFile();
			App.jpeg(videos, name + ".jpg");
		}
		// The video folder holds three recordings but only two .jpg covers, and the expected video
		// count is 2.
		new File(videos + "20260101_120000").createNewFile();
		FilesActivity files = files();
		// The counts are filled in after the screen starts, so they are polled.
		App.waitFor(() -> "2".equals(files.photoCountView.getText().toString())
				&& "2".equals(files.videoCountView.getText().toString()));
		files.photoButton.performClick();
		App.next(files, PhotoActivity.class);
		files.videoButton.performClick();
		App.next(files, VideoActivity.class);
		files.backButton.performClick();
		assertTrue(files.isFinishing());
	}

	@Test
	public void filesPastNinetyNineUsesSmallerText() throws Exception {
		new File(photos).mkdirs();
		for (int i = 0; i < 100; i++)
			new File(photos + i + ".jpg").createNewFile();
		FilesActivity files = files();
		App.waitFor(() -> "100".equals(files.photoCountView.getText().toString()));
		// At 100 photos the photo count's text drops to 0.14 of the 0.266-height tile while the
		// video count keeps 0.16; a height of 1000 gives 37.24 against 42.56 pixels.
		assertEquals((float) (MyApplication.height * 0.266 * 0.14), files.photoCountView.getTextSize(), 0.01);
		assertEquals((float) (MyApplication.height * 0.266 * 0.16), files.videoCountView.getTextSize(), 0.01);
	}

	private <T extends PhotoActivity> T browser(Class<T> screen, int count) throws Exception {
		FilesActivity files = files();
		(screen == VideoActivity.class ? files.videoButton : files.photoButton).performClick();
		T browser = App.next(files, screen);
		// The adapter's items arrive after the screen starts, so the count is polled.
		App.waitFor(() -> browser.saImageItems.getCount() == count);
		return browser;
	}

	private static void tap(PhotoActivity browser, int position) {
		GridView grid = browser.findViewById(R.id.photo_files_grid_view);
		// performItemClick needs an item view, so the adapter builds one for the position; the
		// position also serves as the id.
		grid.performItemClick(browser.saImageItems.getView(position, null, grid), position, position);
	}

	private static void deleteConfirmed(PhotoActivity browser) {
		browser.findViewById(R.id.delete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Tips", shadowOf(dialog).getTitle());
		// The positive button confirms the deletion, and idling the main looper runs what it posts
		// back before the assertions.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void photosOpenInAViewerAndMarkedOnesAreDeleted() throws Exception {
		File a = App.jpeg(photos, "a.jpg");
		File b = new File(photos, "b.jpg");
		// A 3200 by 2400 picture checks that large images are scaled down for the grid.
		ImageIO.write(new BufferedImage(3200, 2400, BufferedImage.TYPE_INT_RGB), "jpg", b);
		PhotoActivity browser = browser(PhotoActivity.class, 2);
		// A full-size picture is kept at about a grid row's height.
		double row = (MyApplication.height * 0.65 - MyApplication.height * 0.6 / 30) / 2;
		for (int i = 0; i < 2; i++)
			assertTrue(browser.saImageItems.getItemL(i).getBitmap().getHeight() < 2 * row);
		assertEquals(R.drawable.photoicon, App.drawableId(browser.findViewById(R.id.photoicon).getBackground()));
		tap(browser, 0);
		Intent view = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		String first = browser.saImageItems.getItem(0);
		assertEquals("file://" + first, view.getDataString());

		browser.findViewById(R.id.select).performClick();
		// In select mode the tap marks the first item instead of opening it.
		tap(browser, 0);
		deleteConfirmed(browser);
		assertEquals(1, browser.saImageItems.getCount());
		assertFalse(new File(first).exists());
		// The adapter's order is not assumed, so the check is only that exactly one of the two
		// files is gone.
		assertTrue(a.exists() != b.exists());
		assertEquals(R.drawable.selectoff, App.drawableId(browser.findViewById(R.id.select).getBackground()));
	}

	@Test
	public void videosOpenTheRecordingAndDeleteItWithItsCover() throws Exception {
		new File(videos).mkdirs();
		for (String name : new String[] { "20260101_100000", "20260101_110000" }) {
			new File(videos + name).createNewFile();
			App.jpeg(videos, name + ".jpg");
		}
		VideoActivity browser = browser(VideoActivity.class, 2);
		assertEquals(R.drawable.recordicon, App.drawableId(browser.findViewById(R.id.photoicon).getBackground()));
		String cover = browser.saImageItems.getItem(0);
		// Stripping the four characters of .jpg gives the recording's path, the same rule as
		// VideoActivity.mediaOf.
		String recording = cover.substring(0, cover.length() - 4);
		tap(browser, 0);
		Intent view = shadowOf(browser).getNextStartedActivity();
		assertEquals("video/*", view.getType());
		assertEquals("file://" + recording, view.getDataString());

		browser.findViewById(R.id.select).performClick();
		tap(browser, 0);
		deleteConfirmed(browser);
		assertFalse(new File(cover).exists());
		assertFalse(new File(recording).exists());
		// Of the four files only the other recording and its cover remain.
		assertEquals(2, new File(videos).list().length);
	}

	@Test
	public void emptyBrowserSaysNoPictureAndStaysOutOfSelectMode() throws Exception {
		PhotoActivity browser = browser(PhotoActivity.class, 0);
		App.waitFor(() -> "No Picture".equals(ShadowToast.getTextOfLatestToast()));
		// With no items, select mode is not entered and delete stays off.
		browser.findViewById(R.id.select).performClick();
		assertEquals(R.drawable.selectoff, App.drawableId(browser.findViewById(R.id.select).getBackground()));
		browser.findViewById(R.id.delete).performClick();
		assertEquals(R.drawable.deleteoff, App.drawableId(browser.findViewById(R.id.delete).getBackground()));
	}

	@Test
	public void unmarkedPhotosAreNotDeletedAndLeavingSelectDropsMarks() throws Exception {
		File a = App.jpeg(photos, "a.jpg");
		PhotoActivity browser = browser(PhotoActivity.class, 1);
		View select = browser.findViewById(R.id.select);
		select.performClick();
		assertEquals(R.drawable.selectpress, App.drawableId(select.getBackground()));
		tap(browser, 0);
		// Two taps mark and then unmark the same photo, so delete finds nothing marked and asks
		// for a selection.
		tap(browser, 0);
		browser.findViewById(R.id.delete).performClick();
		assertEquals("Select Picture", ShadowToast.getTextOfLatestToast());

		tap(browser, 0);
		GridView grid = browser.findViewById(R.id.photo_files_grid_view);
		// A freshly built item view shows whether the item is marked: the check is visible before
		// leaving select mode and gone after.
		assertEquals(View.VISIBLE, browser.saImageItems.getView(0, null, grid).findViewById(R.id.check_image).getVisibility());
		select.performClick();
		assertEquals(View.GONE, browser.saImageItems.getView(0, null, grid).findViewById(R.id.check_image).getVisibility());
		select.performClick();
		// Select mode starts again with nothing marked, so delete refuses again and the file
		// survives.
		browser.findViewById(R.id.delete).performClick();
		assertEquals("Select Picture", ShadowToast.getTextOfLatestToast());
		assertTrue(a.exists());
	}
}
