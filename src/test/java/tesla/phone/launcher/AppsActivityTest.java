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
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
public class AppsActivityTest {

	private AppsActivity activity;

	/**
	 * The launcher never cancels its Timer; cancelling it here keeps one test's tasks out of the
	 * next.
	 */
	@After
	public void stopTimer() throws Exception {
		if (activity == null) return;
		Field _timer = AppsActivity.class.getDeclaredField("_timer");
		_timer.setAccessible(true);
		((Timer) _timer.get(activity)).cancel();
	}

	/** Starts the launcher with the given "file" preferences and waits for its app grid. */
	private AppsActivity start(String... _slots) throws Exception {
		Device.prepare(true);
		SharedPreferences.Editor _file = Device.prefs().edit();
		for (int _i = 0; _i < _slots.length; _i += 2) _file.putString(_slots[_i], _slots[_i + 1]);
		_file.commit();
		activity = Robolectric.setupActivity(AppsActivity.class);
		assertTrue(Device.run(() -> grid().getAdapter() != null));
		return activity;
	}

	private GridView grid() {
		return activity.findViewById(R.id.gridview1);
	}

	private List<String> labels() {
		List<String> _labels = new ArrayList<>();
		ListAdapter _apps = grid().getAdapter();
		for (int _i = 0; _i < _apps.getCount(); _i++) {
			_labels.add(((TextView) _apps.getView(_i, null, grid()).findViewById(R.id.textview1)).getText().toString());
		}
		return _labels;
	}

	@Test
	public void gridShowsInstalledAppsWithIcons() throws Exception {
		start();
		assertEquals(Arrays.asList("Launcher", "Camera", "Clock", "Maps"), labels());
		assertNotNull(((ImageView) grid().getAdapter().getView(1, null, grid()).findViewById(R.id.imageview1)).getDrawable());
	}
}
