/*
 * Plays the phone's part for the launcher under Robolectric: permissions granted, a battery
 * broadcast and level, a few installed apps with launch entries, and the external storage folders
 * that pinning and the clean-up use. run lets the launcher's Timer tasks reach the main looper in
 * real time.
 */
package tesla.phone.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public class Device {

	public static final int BATTERY = 76;

	public static Application prepare(boolean _grant) throws Exception {
		Application _app = RuntimeEnvironment.getApplication();
		if (_grant) {
			shadowOf(_app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
		}
		_app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, BATTERY).putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
		shadowOf(_app.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, BATTERY);
		install("org.example.camera", "Camera", true);
		install("org.example.clock", "Clock", true);
		install("org.example.maps", "Maps", true);
		new File(Environment.getExternalStorageDirectory(), "Pictures").mkdirs();
		new File(Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
		return _app;
	}

	/**
	 * Installs a package with the given label, and with an activity that answers MAIN/LAUNCHER
	 * when _launchable.
	 */
	public static void install(String _package, String _label, boolean _launchable) throws Exception {
		ShadowPackageManager _pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo _info = new PackageInfo();
		_info.packageName = _package;
		_info.versionName = "1.0";
		_info.applicationInfo = new ApplicationInfo();
		_info.applicationInfo.packageName = _package;
		_info.applicationInfo.nonLocalizedLabel = _label;
		_pm.installPackage(_info);
		if (_launchable) {
			ComponentName _main = new ComponentName(_package, _package + ".Main");
			_pm.addActivityIfNotPresent(_main);
			IntentFilter _filter = new IntentFilter(Intent.ACTION_MAIN);
			_filter.addCategory(Intent.CATEGORY_LAUNCHER);
			_pm.addIntentFilterForActivity(_main, _filter);
		}
	}

	/**
	 * The launcher's "file" preferences: desktop slots and the profile picture.
	 */
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("file", Context.MODE_PRIVATE);
	}

	/**
	 * The labels that the launcher's grid adapter binds, in grid order.
	 */
	public static List<String> labels(GridView _grid) {
		List<String> _labels = new ArrayList<>();
		ListAdapter _apps = _grid.getAdapter();
		for (int _i = 0; _i < _apps.getCount(); _i++) {
			_labels.add(((TextView) _apps.getView(_i, null, _grid).findViewById(R.id.textview1)).getText().toString());
		}
		return _labels;
	}

	/**
	 * Runs the main looper in step with real time until _done holds; false after 10 s.
	 */
	public static boolean run(BooleanSupplier _done) throws InterruptedException {
		long _end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < _end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (_done.getAsBoolean()) return true;
		}
		return false;
	}
}
