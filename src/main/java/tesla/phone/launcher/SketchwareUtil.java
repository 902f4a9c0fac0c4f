/*
 * Small UI helper for the launcher's messages.
 */
package tesla.phone.launcher;

import android.content.Context;
import android.widget.Toast;

public class SketchwareUtil {

	/**
	 * Shows the text as a short toast.
	 */
	public static void showMessage(Context _context, String _s) {
		Toast.makeText(_context, _s, Toast.LENGTH_SHORT).show();
	}
}
