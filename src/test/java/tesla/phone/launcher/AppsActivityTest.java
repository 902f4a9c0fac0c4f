/*
 * One test a job of the launcher, through AppsActivity with its real layouts, and with Device
 * playing the phone's part as the start does.
 */
package tesla.phone.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Native graphics mode gives Robolectric real bitmap encoding and decoding, which png() and the
 * slot and profile pictures checked through shows() depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
public class AppsActivityTest {

	/**
	 * Kept beside the activity so destroy() and the map test can run the rest of the lifecycle
	 * through the same controller.
	 */
	private ActivityController<AppsActivity> controller;
	private AppsActivity activity;

	/**
	 * Destroying the launcher cancels its Timer, which keeps one test's tasks out of the next.
	 */
	@After
	public void destroy() {
		// A null activity means setup never ran; the map test already destroys the launcher
		// itself, so isDestroyed() stops a second destroy.
		if (activity != null && !activity.isDestroyed()) controller.destroy();
	}

	/** Starts the launcher with the given "file" preferences and waits for its app grid. */
	private void start(String... _slots) throws Exception {
		// Permissions are granted before the activity is built;
		// asksForPermissionsThenRunsTheLogicWithTheResult uses prepare(false) to cover the request
		// path instead.
		Device.prepare(true);
		SharedPreferences.Editor _file = Device.prefs().edit();
		// Arguments come in key/value pairs: start("1", "org.example.maps", "1i", path) writes 1
		// to org.example.maps and 1i to path, and an odd count throws on _slots[_i + 1].
		for (int _i = 0; _i < _slots.length; _i += 2) _file.putString(_slots[_i], _slots[_i + 1]);
		// commit writes at once, so the launcher reads the slots when setup creates it.
		_file.commit();
		setup();
		// The adapter arrives after setup returns, through the launcher's posted work, so the main
		// looper is stepped until it is set or ten seconds pass.
		assertTrue(Device.run(() -> grid().getAdapter() != null));
	}

	private void setup() {
		// setup() takes the activity through create, start and resume, so its views and listeners
		// exist when the test starts.
		controller = Robolectric.buildActivity(AppsActivity.class).setup();
		activity = controller.get();
	}

	private GridView grid() {
		return activity.findViewById(R.id.gridview1);
	}

	private <T extends View> T view(int _id) {
		return activity.findViewById(_id);
	}

	private List<String> labels() {
		return Device.labels(grid());
	}

	private void tap(String _label) {
		// The position is the label's index in the adapter; indexOf gives -1 for a label not in
		// the grid.
		int _position = labels().indexOf(_label);
		grid().performItemClick(null, _position, _position);
	}

	/** Long-presses the app in the grid and clicks the dialog's button. */
	private void dialog(String _label, int _button) {
		int _position = labels().indexOf(_label);
		// The listener is called directly with a null view, as the launcher's code needs only the
		// position; the dialog it opens is then read back through ShadowAlertDialog.
		grid().getOnItemLongClickListener().onItemLongClick(grid(), null, _position, _position);
		click(_button);
	}

	private void click(int _button) {
		// The button ids belong to the dialog's own layout: button1 opens app details, button2
		// uninstalls and button3 pins, as the tests below show.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(_button).performClick();
	}

	private Intent started() {
		// The shadow hands out each started intent once, so successive calls walk the queue and
		// give null when it is empty, which tapLaunches relies on.
		return shadowOf(activity).getNextStartedActivity();
	}

	private String launched() {
		Intent _intent = started();
		// For a launch the component's package names the app, such as org.example.camera.
		return _intent == null ? null : _intent.getComponent().getPackageName();
	}

	private static String png(String _name) throws Exception {
		// Pictures/<package>.png is the same place the launcher writes a pinned icon, as the pin
		// test checks, so a prepared picture looks like one the launcher saved.
		File _png = new File(Environment.getExternalStorageDirectory(), "Pictures/" + _name + ".png");
		_png.getParentFile().mkdirs();
		try (FileOutputStream _out = new FileOutputStream(_png)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, _out);
		}
		return _png.getAbsolutePath();
	}

	private static boolean shows(ImageView _view) {
		// A visible slot without a BitmapDrawable fails, so this checks that a picture was decoded
		// and set, not only that the slot shows.
		return _view.getVisibility() == View.VISIBLE && _view.getDrawable() instanceof BitmapDrawable;
	}

	@Test
	public void asksForPermissionsThenRunsTheLogicWithTheResult() throws Exception {
		Device.prepare(false);
		setup();
		assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
		// The three permissions are asked for in one request, with code 1000.
		assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
		// Before the result arrives the battery text is still empty.
		assertEquals("", ((TextView) view(R.id.porcentaje)).getText().toString());
		// Even a denial makes the launcher fill the battery text with 76 and build the grid, so
		// its logic does not wait for a grant.
		activity.onRequestPermissionsResult(1000, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals("76", ((TextView) view(R.id.porcentaje)).getText().toString());
		assertTrue(Device.run(() -> grid().getAdapter() != null));
	}

	@Test
	public void gridShowsInstalledAppsWithIcons() throws Exception {
		start();
		// Notes is not installed here, so the grid holds four entries, the first being the
		// launcher itself.
		assertEquals(Arrays.asList("Launcher", "Camera", "Clock", "Maps"), labels());
		assertNotNull(((ImageView) grid().getAdapter().getView(1, null, grid()).findViewById(R.id.imageview1)).getDrawable());
	}

	@Test
	public void searchKeepsLabelsThatContainTheTextCaseSensitive() throws Exception {
		start();
		((TextView) view(R.id.edittext1)).setText("Ma");
		assertEquals(Arrays.asList("Maps"), labels());
		tap("Maps");
		assertEquals("org.example.maps", launched());
		((TextView) view(R.id.edittext1)).setText("");
		assertEquals(4, labels().size());
	}

	@Test
	public void tapLaunchesAppAndAFailedLaunchDoesNotBreakTheNext() throws Exception {
		// Notes gets no MAIN/LAUNCHER activity, so launching it fails with the "Error" toast and
		// starts nothing, and Camera still launches after it.
		Device.install("org.example.notes", "Notes", false);
		start();
		tap("Notes");
		assertEquals("Error", ShadowToast.getTextOfLatestToast());
		assertNull(started());
		tap("Camera");
		assertEquals("org.example.camera", launched());
	}

	@Test
	public void longPressDialogOpensAppDetailsAndUninstall() throws Exception {
		start();
		dialog("Clock", R.id.button1);
		Intent _details = started();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, _details.getAction());
		// The details screen is aimed at the pressed app through a package: URI.
		assertEquals(Uri.parse("package:org.example.clock"), _details.getData());
		dialog("Maps", R.id.button2);
		Intent _uninstall = started();
		assertEquals(Intent.ACTION_DELETE, _uninstall.getAction());
		assertEquals(Uri.parse("package:org.example.maps"), _uninstall.getData());
	}

	@Test
	public void pinFillsTheFirstFreeSlotAndRefusesWhenAllAreFull() throws Exception {
		// Slot 1 is already taken, so pinning Camera must land in slot 2, with its icon written to
		// Pictures and its path under key 2i.
		start("1", "org.example.maps", "1i", png("org.example.maps"));
		dialog("Camera", R.id.button3);
		String _icon = FileUtil.getExternalStorageDir() + "/Pictures/org.example.camera.png";
		assertTrue(new File(_icon).isFile());
		assertEquals("org.example.camera", Device.prefs().getString("2", ""));
		assertEquals(_icon, Device.prefs().getString("2i", ""));
		assertTrue(shows(view(R.id.circleimageview2)));
		// Slots 3 and 4 get placeholder values, so all four slots hold something and the next pin
		// has nowhere to go.
		Device.prefs().edit().putString("3", "x").putString("4", "y").commit();
		dialog("Clock", R.id.button3);
		assertEquals("No free places in desktop", ShadowToast.getTextOfLatestToast());
		// A refused pin writes nothing: no preference value names Clock.
		assertFalse(Device.prefs().getAll().containsValue("org.example.clock"));
	}

	@Test
	public void slotLaunchesItsAppAndShowsErrorWhenTheAppIsGone() throws Exception {
		// org.example.gone is never installed, so slot 1 gives the "Error" toast while slot 4
		// still launches Clock.
		start("1", "org.example.gone", "4", "org.example.clock");
		view(R.id.circleimageview1).performClick();
		assertEquals("Error", ShadowToast.getTextOfLatestToast());
		view(R.id.circleimageview4).performClick();
		assertEquals("org.example.clock", launched());
	}

	@Test
	public void slotLongPressRemovesThePinnedApp() throws Exception {
		start("3", "org.example.clock", "3i", png("org.example.clock"));
		view(R.id.circleimageview3).performLongClick();
		click(R.id.button1);
		// The default "-" tells a key set to "" apart from a missing one, so the removal is shown
		// to clear both keys rather than remove them.
		assertEquals("", Device.prefs().getString("3", "-"));
		assertEquals("", Device.prefs().getString("3i", "-"));
		assertEquals(View.GONE, view(R.id.circleimageview3).getVisibility());
	}

	@Test
	public void startRestoresSavedSlotsAndProfilePicture() throws Exception {
		// Slot 4's picture is gone: the slot still shows, without a picture.
		start("2", "org.example.clock", "2i", png("org.example.clock"), "profile", png("me"), "4", "org.example.maps", "4i", "/missing.png");
		// circleimageview5 is the profile picture, filled from the profile key.
		assertTrue(shows(view(R.id.circleimageview2)));
		assertTrue(shows(view(R.id.circleimageview5)));
		// Slot 4 shows because its key names an app, even though /missing.png gives no bitmap.
		assertEquals(View.VISIBLE, view(R.id.circleimageview4).getVisibility());
		// Slots 1 and 3 have no keys, so they stay hidden.
		for (int _empty : new int[]{R.id.circleimageview1, R.id.circleimageview3}) {
			assertEquals(View.GONE, view(_empty).getVisibility());
		}
	}

	@Test
	public void startButtonOpensTheMenuAndBackReturnsWithoutFinishing() throws Exception {
		start();
		// rab1 holds the desktop and rab2 the start menu; only one shows at a time.
		View _desktop = view(R.id.rab1), _menu = view(R.id.rab2);
		view(R.id.imageview1).performClick();
		// The switch is not finished when the click returns, so the looper is stepped until it is.
		assertTrue(Device.run(() -> _menu.getVisibility() == View.VISIBLE && _desktop.getVisibility() == View.GONE));
		activity.onBackPressed();
		assertTrue(Device.run(() -> _desktop.getVisibility() == View.VISIBLE && _menu.getVisibility() == View.GONE));
		activity.onBackPressed();
		// On the desktop back does nothing, so the launcher never closes itself.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void desktopShowsClockAndDate() throws Exception {
		start();
		TextView _time = view(R.id.time), _date = view(R.id.date);
		// The expected text is formatted on each try, so a minute that turns over while waiting
		// still matches on a later pass.
		assertTrue(Device.run(() -> new SimpleDateFormat("HH:mm").format(new Date()).equals(_time.getText().toString())));
		assertTrue(Device.run(() -> new SimpleDateFormat("EEEE, MMMM dd, yyyy").format(new Date()).equals(_date.getText().toString())));
	}

	@Test
	public void desktopShowsBatteryPercentAndBar() throws Exception {
		start();
		// 76 comes from Device's battery broadcast and capacity property; the bar shows the same
		// number as the text.
		assertEquals(String.valueOf(Device.BATTERY), ((TextView) view(R.id.porcentaje)).getText().toString());
		assertEquals(Device.BATTERY, ((ProgressBar) view(R.id.progressbar1)).getProgress());
	}

	@Test
	public void desktopShowsMemoryInUseAndInAll() throws Exception {
		start();
		TextView _used = view(R.id.textview2), _total = view(R.id.textview3);
		// The total is filled later, so the test waits for it before parsing both GiB figures as
		// numbers.
		assertTrue(Device.run(() -> _total.length() > 0));
		double _usedGiB = Double.parseDouble(_used.getText().toString()), _totalGiB = Double.parseDouble(_total.getText().toString());
		assertTrue(_usedGiB > 0 && _usedGiB < _totalGiB);
	}

	@Test
	public void mapPageLoadsAndFollowsGpsFixes() throws Exception {
		start();
		ShadowWebView _map = shadowOf((android.webkit.WebView) view(R.id.webview1));
		// The map page is loaded at start, before any fix.
		assertEquals("https://www.google.by/maps/", _map.getLastLoadedUrl());
		Location _fix = new Location(LocationManager.GPS_PROVIDER);
		_fix.setLatitude(10.5);
		_fix.setLongitude(20.25);
		_fix.setAccuracy(8f);
		shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(_fix);
		// The fix becomes @latitude,longitude,accuracy z: 10.5, 20.25 and 8f give
		// @10.5,20.25,8.0z.
		assertTrue(Device.run(() -> "https://www.google.by/maps/@10.5,20.25,8.0z".equals(_map.getLastLoadedUrl())));
		// A page gets the location only when the user allows it, each time it asks.
		List<Boolean> _answers = new ArrayList<>();
		for (int _button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			_map.getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.org", (_origin, _allow, _retain) -> _answers.add(_allow));
			// The page's callback only fires once a button is pressed: no answer before the first
			// prompt's click, one answer, false, before the second.
			assertEquals(_button == DialogInterface.BUTTON_POSITIVE ? 1 : 0, _answers.size());
			ShadowAlertDialog.getLatestAlertDialog().getButton(_button).performClick();
			// Idling runs the work the button click posted, so its answer is recorded before the
			// next pass.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Arrays.asList(false, true), _answers);
		// Once destroyed, the launcher follows no fix and its clock stops.
		controller.destroy();
		// Destroying the launcher removes its location listener, so no later fix reaches the map.
		assertTrue(shadowOf(activity.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
		TextView _time = view(R.id.time);
		_time.setText("");
		long _later = System.currentTimeMillis() + 1000;
		// The text is cleared and the looper stepped for over a second; a clock still running
		// would have refilled it by then.
		assertTrue(Device.run(() -> System.currentTimeMillis() > _later));
		assertEquals("", _time.getText().toString());
	}

	@Test
	public void cleanUpDeletesEveryCacheFolderUnderAndroidData() throws Exception {
		start();
		view(R.id.imageview2).performClick();
		assertTrue(Device.run(() -> "Optimization is complete!".equals(ShadowToast.getTextOfLatestToast())));
		// One clean-up run shows three toasts, the last being the completion message, even with
		// nothing to delete.
		assertEquals(3, ShadowToast.shownToastCount());
		File _data = new File(FileUtil.getExternalStorageDir(), "Android/data");
		for (String _app : new String[]{"a", "b", "c"}) {
			// Each cache folder gets a nested files folder, so the clean-up has to delete a
			// folder's contents before the folder itself.
			assertTrue(new File(_data, _app + "/cache/files").mkdirs());
		}
		view(R.id.imageview2).performClick();
		// The second run brings the count to six, three more toasts, when it finishes.
		assertTrue(Device.run(() -> ShadowToast.shownToastCount() == 6));
		for (String _app : new String[]{"a", "b", "c"}) {
			// Only each app's cache folder goes; the app folder under Android/data stays.
			assertTrue(new File(_data, _app).isDirectory());
			assertFalse(new File(_data, _app + "/cache").exists());
		}
	}

	@Test
	public void buttonsOpenTheWebLinkAndSystemSettings() throws Exception {
		start();
		view(R.id.textview1).performClick();
		Intent _web = started();
		assertEquals(Intent.ACTION_VIEW, _web.getAction());
		assertEquals(Uri.parse("https://www.google.com/"), _web.getData());
		view(R.id.circleimageview6).performClick();
		assertEquals(android.net.wifi.WifiManager.ACTION_PICK_WIFI_NETWORK, started().getAction());
		view(R.id.circleimageview7).performClick();
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, started().getAction());
		// A plain click on the profile picture opens sync settings; a long click opens the picker,
		// as in the next test.
		view(R.id.circleimageview5).performClick();
		assertEquals(Settings.ACTION_SYNC_SETTINGS, started().getAction());
	}

	@Test
	public void profilePictureIsPickedStoredAndShown() throws Exception {
		start();
		view(R.id.circleimageview5).performLongClick();
		click(R.id.button1);
		// The picker is started for a result, so it is read from the for-result queue, not through
		// started().
		Intent _picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, _picker.getAction());
		assertEquals("image/*", _picker.getType());
		String _picture = png("picked");
		// A file: URI's path is taken as it stands and saved under the profile key.
		shadowOf(activity).receiveResult(_picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(_picture))));
		assertEquals(_picture, Device.prefs().getString("profile", ""));
		assertTrue(shows(view(R.id.circleimageview5)));
		// Several pictures come back as ClipData, and a provider's content: URI stands for the
		// path it reports; the first one is kept.
		Robolectric.setupContentProvider(Pictures.class, "pictures");
		String _other = png("other");
		Intent _two = new Intent();
		_two.setClipData(new ClipData("pictures", new String[]{"image/png"}, new ClipData.Item(Uri.parse("content://pictures/other"))));
		// The ClipData's first item is the content URI, which Pictures resolves to
		// Pictures/other.png; the picked file comes second, and the saved path shows that the
		// first item wins.
		_two.getClipData().addItem(new ClipData.Item(Uri.fromFile(new File(_picture))));
		shadowOf(activity).receiveResult(_picker, Activity.RESULT_OK, _two);
		assertEquals(_other, Device.prefs().getString("profile", ""));
	}

	/** A picker's provider: content://pictures/<name> is Pictures/<name>.png. */
	public static class Pictures extends ContentProvider {
		@Override
		public Cursor query(Uri _uri, String[] _projection, String _selection, String[] _args, String _order) {
			// The cursor's columns are the ones the caller asked for; the launcher asks for the
			// DATA column alone, and its value is read from the first row.
			MatrixCursor _cursor = new MatrixCursor(_projection);
			_cursor.addRow(new Object[]{new File(Environment.getExternalStorageDirectory(), "Pictures/" + _uri.getLastPathSegment() + ".png").getPath()});
			return _cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as ready, so Robolectric can set it up and
			// queries can reach it.
			return true;
		}

		@Override
		public String getType(Uri _uri) {
			return null;
		}

		@Override
		public Uri insert(Uri _uri, ContentValues _values) {
			return null;
		}

		@Override
		public int delete(Uri _uri, String _selection, String[] _args) {
			return 0;
		}

		@Override
		public int update(Uri _uri, ContentValues _values, String _selection, String[] _args) {
			return 0;
		}
	}

	@Test
	public void settingsButtonOpensTheSystemSettings() throws Exception {
		start();
		view(R.id.circleimageview8).performClick();
		Intent _setting = started();
		// The settings button starts SettingActivity by class, not the system screen itself.
		assertEquals(SettingActivity.class.getName(), _setting.getComponent().getClassName());
		// A started intent is only recorded, so SettingActivity is built from it by hand to see
		// what its onCreate does.
		SettingActivity _settings = Robolectric.buildActivity(SettingActivity.class, _setting).create().get();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(_settings).getNextStartedActivity().getAction());
		// After handing over to the system settings it finishes, so it never stays on the back
		// stack.
		assertTrue(_settings.isFinishing());
	}
}
