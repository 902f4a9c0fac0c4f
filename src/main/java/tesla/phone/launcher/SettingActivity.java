/*
 * Started by the launcher's settings button; like the other buttons it hands over to the
 * system's own settings screen, then closes itself.
 */
package tesla.phone.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

public class SettingActivity extends Activity {

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		startActivity(new Intent(Settings.ACTION_SETTINGS));
		finish();
	}
}
