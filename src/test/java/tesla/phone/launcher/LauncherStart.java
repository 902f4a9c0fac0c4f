/*
 * The launcher's start here: Robolectric is its host. It starts AppsActivity on a phone-sized
 * screen with Device playing the phone's part, lets the launcher's timers run, prints what the
 * home screen shows and saves it as target/home.png. Run it with the README's start command.
 */
package tesla.phone.launcher;

import static org.robolectric.annotation.GraphicsMode.Mode.NATIVE;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class LauncherStart {

	@Test
	public void start() throws Exception {
		Device.prepare(true);
		AppsActivity _activity = Robolectric.setupActivity(AppsActivity.class);
		GridView _grid = _activity.findViewById(R.id.gridview1);
		TextView _memory = _activity.findViewById(R.id.textview2);
		Device.run(() -> _grid.getAdapter() != null && _activity.findViewById(R.id.rab1).getAlpha() == 1 && _memory.length() > 0);
		System.out.println("time:    " + text(_activity, R.id.time));
		System.out.println("date:    " + text(_activity, R.id.date));
		System.out.println("battery: " + text(_activity, R.id.porcentaje) + text(_activity, R.id.textview4));
		System.out.println("memory:  " + text(_activity, R.id.textview2) + " of " + text(_activity, R.id.textview3));
		for (String _label : Device.labels(_grid)) {
			System.out.println("app:     " + _label);
		}
		View _screen = _activity.getWindow().getDecorView();
		Bitmap _shot = Bitmap.createBitmap(_screen.getWidth(), _screen.getHeight(), Bitmap.Config.ARGB_8888);
		_screen.draw(new Canvas(_shot));
		try (FileOutputStream _out = new FileOutputStream("target/home.png")) {
			_shot.compress(Bitmap.CompressFormat.PNG, 100, _out);
		}
		System.out.println("screenshot: target/home.png");
	}

	private static CharSequence text(AppsActivity _activity, int _id) {
		return ((TextView) _activity.findViewById(_id)).getText();
	}
}
