/*
 * Runs a home-screen launcher that shows installed apps in a searchable grid, up to four pinned
 * apps on a desktop, the clock and date, battery level, memory use, a map page that follows GPS
 * fixes, and buttons that open system settings. _applist fills six parallel lists that share one
 * index per app, and the grid, search filter and click handlers all read them by that position.
 * Pinned slots live in the "file" preferences: keys "1" to "4" hold package names and "1i" to "4i"
 * hold saved icon PNG paths. One Timer drives both the repeating refresh tasks and the one-shot
 * animation steps, and each task posts its view work back through runOnUiThread. initialize must
 * run before initializeLogic, which waits for the permission result on API 23 and later.
 */
package tesla.phone.launcher;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AppsActivity extends Activity {

	/**
	 * Request code for the image picker started from the circleimageview5 dialog; onActivityResult
	 * matches on it to store the profile picture.
	 */
	public final int REQ_CD_FP = 101;

	/**
	 * Single background timer thread shared by every scheduled task; tasks run off the UI thread,
	 * so each one wraps its view changes in runOnUiThread.
	 */
	private Timer _timer = new Timer();

	/**
	 * Package picked in the grid long-press dialog, read again at click time by the details and
	 * uninstall buttons.
	 */
	private String packageName = "";
	/**
	 * Path relative to external storage, rebuilt by _saveView and _sav from com before each write.
	 */
	private String put_k_file = "";
	/**
	 * Package name of the app being pinned; _saveView uses it as the PNG file name, so it must be
	 * set before that call.
	 */
	private String com = "";
	private String folderName = "";
	private String currentFilePath = "";

	private double idst = 0;
	/**
	 * Cursor for _searchInListmap, which reuses this field between calls.
	 */
	private double n1 = 0;
	private HashMap<String, Object> cacheMap = new HashMap<>();
	private double num = 0;
	private String edittext = "";
	/**
	 * Read position for the search filter; it only moves forward when an entry is kept.
	 */
	private double num2 = 0;
	/**
	 * Set to 1 while rab2 is shown, so onBackPressed knows to fade back to rab1; reset to 0 on
	 * every back press.
	 */
	private double id = 0;
	/**
	 * Both values are in kB as read from /proc/meminfo; they are divided down only when shown.
	 */
	private double mem_max = 0;
	private double mem_usage = 0;
	/**
	 * Output of the last _execute_shell call, or its error text.
	 */
	private String out = "";
	/**
	 * Recursion cursors for _scan over list3 and _clean over list2; the optimize chain resets both
	 * to 0 before scanning.
	 */
	private double scanIndex = 0;
	private double cleanIndex = 0;

	/**
	 * list11 to list14 hold label, package name, versionName and versionCode. They share their
	 * index with list1 and list6, so any removal must hit all six at the same position.
	 */
	private ArrayList<String> list11 = new ArrayList<>();
	private ArrayList<String> list12 = new ArrayList<>();
	private ArrayList<String> list13 = new ArrayList<>();
	private ArrayList<String> list14 = new ArrayList<>();
	private ArrayList<String> name = new ArrayList<>();
	private ArrayList<String> pacet = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> nobag = new ArrayList<>();
	private ArrayList<String> Name = new ArrayList<>();
	private ArrayList<String> Package = new ArrayList<>();
	private ArrayList<String> Photo = new ArrayList<>();
	/**
	 * Source list that _searchInListmap scans; its matches are copied into the caller's list.
	 */
	private ArrayList<HashMap<String, Object>> itemsList = new ArrayList<>();
	/**
	 * list2 collects the cache folder paths to delete, and list3 holds the app data folders that
	 * _scan walks.
	 */
	private ArrayList<String> list2 = new ArrayList<>();
	private ArrayList<String> list3 = new ArrayList<>();
	/**
	 * Backing list of the grid adapter; the adapter only takes its size from this list and reads
	 * labels and icons from list11 and list6.
	 */
	private ArrayList<HashMap<String, Object>> list1 = new ArrayList<>();	
	/**
	 * One map per app holding its icon under the key "itm".
	 */
	private ArrayList<HashMap<String, Drawable>> list6 = new ArrayList<>();

	/**
	 * Launch intent field that each launch handler overwrites with the result of
	 * getLaunchIntentForPackage.
	 */
	private Intent i = new Intent();
	private Intent uninstallIntent = new Intent();
	private Intent intent2 = new Intent();
	private Intent g = new Intent();
	private Intent setting = new Intent();
	private Calendar cal = Calendar.getInstance();
	/**
	 * Image picker intent; initialize sets its type to images and allows multiple selection.
	 */
	private Intent fp = new Intent(Intent.ACTION_GET_CONTENT);

	/**
	 * Shared slot for one-shot tasks. Each step replaces it before scheduling the next one, and
	 * tasks already handed to _timer still run.
	 */
	private TimerTask t;
	private TimerTask t_mem;
	private TimerTask timee;
	private TimerTask ping_timer;
	
	/**
	 * Animator shared by all rab1/rab2 fades; each use retargets it, so a new fade takes over one
	 * that is still running.
	 */
	private ObjectAnimator anim = new ObjectAnimator();
	private ObjectAnimator animclean =new ObjectAnimator();
	private ObjectAnimator animstart =new ObjectAnimator();
	
	private LinearLayout stol;
	private LinearLayout rab1;
	private LinearLayout rab2;
	private LinearLayout linear15;
	private TextView time;
	private TextView date;
	private LinearLayout linear14;
	private LinearLayout linear12;
	private LinearLayout linear13;
	private LinearLayout linear8;
	private LinearLayout linear6;
	private LinearLayout linear2;
	private LinearLayout linear5;
	private TextView textview1;
	private LinearLayout linear16;
	private ProgressBar progressbar1;
	private TextView porcentaje;
	private TextView textview4;
	private LinearLayout linear11;
	private WebView webview1;
	private TextView textview2;
	private LinearLayout linear9;
	private ImageView imageview2;
	private LinearLayout linear10;
	private TextView textview3;
	private CircleImageView circleimageview1;
	private LinearLayout linear3;
	private CircleImageView circleimageview2;
	private ImageView imageview1;
	private CircleImageView circleimageview3;
	private LinearLayout linear4;
	private CircleImageView circleimageview4;
	private LinearLayout iconlinear;
	private LinearLayout linear1;
	private LinearLayout linear17;
	private GridView gridview1;
	private EditText edittext1;
	private ImageView icon;
	private LinearLayout linear19;
	private CircleImageView circleimageview6;
	private LinearLayout linear21;
	private CircleImageView circleimageview7;
	private LinearLayout linear20;
	private CircleImageView circleimageview5;
	private CircleImageView circleimageview8;

	private SharedPreferences apps;
	private SharedPreferences a1_com;
	private SharedPreferences a1_n;
	private SharedPreferences id_;
	private SharedPreferences icon1;
	/**
	 * Holds the four desktop slots and the "profile" image path.
	 */
	private SharedPreferences file;
	private LocationManager llocation;
	private LocationListener _llocation_location_listener;

	/**
	 * Binds views first, then asks for storage and fine location together if any of the three is
	 * missing. Otherwise it starts the logic at once; below API 23 it always starts at once.
	 */
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.apps);
		initialize(_savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
			}
			else {
				initializeLogic();
			}
		}
		else {
			initializeLogic();
		}
	}

	/**
	 * Stops every task on _timer and the location updates, so they do not keep a destroyed
	 * activity alive.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		_timer.cancel();
		llocation.removeUpdates(_llocation_location_listener);
	}

	/**
	 * Runs initializeLogic for request 1000 whether or not the permissions were granted; the
	 * location updates check their own grant again later.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1000) {
			initializeLogic();
		}
	}

	/**
	 * Looks up views and preferences and wires every listener; no data is loaded here, that
	 * happens in initializeLogic.
	 */
	private void initialize(Bundle _savedInstanceState) {

		stol = (LinearLayout) findViewById(R.id.stol);
		rab1 = (LinearLayout) findViewById(R.id.rab1);
		rab2 = (LinearLayout) findViewById(R.id.rab2);
		linear15 = (LinearLayout) findViewById(R.id.linear15);
		time = (TextView) findViewById(R.id.time);
		date = (TextView) findViewById(R.id.date);
		linear14 = (LinearLayout) findViewById(R.id.linear14);
		linear12 = (LinearLayout) findViewById(R.id.linear12);
		linear13 = (LinearLayout) findViewById(R.id.linear13);
		linear8 = (LinearLayout) findViewById(R.id.linear8);
		linear6 = (LinearLayout) findViewById(R.id.linear6);
		linear2 = (LinearLayout) findViewById(R.id.linear2);
		linear5 = (LinearLayout) findViewById(R.id.linear5);
		textview1 = (TextView) findViewById(R.id.textview1);
		linear16 = (LinearLayout) findViewById(R.id.linear16);
		progressbar1 = (ProgressBar) findViewById(R.id.progressbar1);
		porcentaje = (TextView) findViewById(R.id.porcentaje);
		textview4 = (TextView) findViewById(R.id.textview4);
		linear11 = (LinearLayout) findViewById(R.id.linear11);
		webview1 = (WebView) findViewById(R.id.webview1);
		// _webview later sets JavaScript again along with its other WebView settings.
		webview1.getSettings().setJavaScriptEnabled(true);
		webview1.getSettings().setSupportZoom(true);
		textview2 = (TextView) findViewById(R.id.textview2);
		linear9 = (LinearLayout) findViewById(R.id.linear9);
		imageview2 = (ImageView) findViewById(R.id.imageview2);
		linear10 = (LinearLayout) findViewById(R.id.linear10);
		textview3 = (TextView) findViewById(R.id.textview3);
		circleimageview1 = (CircleImageView) findViewById(R.id.circleimageview1);
		linear3 = (LinearLayout) findViewById(R.id.linear3);
		circleimageview2 = (CircleImageView) findViewById(R.id.circleimageview2);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		circleimageview3 = (CircleImageView) findViewById(R.id.circleimageview3);
		linear4 = (LinearLayout) findViewById(R.id.linear4);
		circleimageview4 = (CircleImageView) findViewById(R.id.circleimageview4);
		iconlinear = (LinearLayout) findViewById(R.id.iconlinear);
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear17 = (LinearLayout) findViewById(R.id.linear17);
		gridview1 = (GridView) findViewById(R.id.gridview1);
		edittext1 = (EditText) findViewById(R.id.edittext1);
		icon = (ImageView) findViewById(R.id.icon);
		linear19 = (LinearLayout) findViewById(R.id.linear19);
		circleimageview6 = (CircleImageView) findViewById(R.id.circleimageview6);
		linear21 = (LinearLayout) findViewById(R.id.linear21);
		circleimageview7 = (CircleImageView) findViewById(R.id.circleimageview7);
		linear20 = (LinearLayout) findViewById(R.id.linear20);
		circleimageview5 = (CircleImageView) findViewById(R.id.circleimageview5);
		circleimageview8 = (CircleImageView) findViewById(R.id.circleimageview8);
		apps = getSharedPreferences("apps", Activity.MODE_PRIVATE);
		a1_com = getSharedPreferences("a1_com", Activity.MODE_PRIVATE);
		a1_n = getSharedPreferences("a1_n", Activity.MODE_PRIVATE);
		id_ = getSharedPreferences("id_", Activity.MODE_PRIVATE);
		icon1 = getSharedPreferences("icon1", Activity.MODE_PRIVATE);
		file = getSharedPreferences("file", MODE_PRIVATE);
		llocation = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		fp.setType("image/*");
		fp.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		
		// Opens a fixed web address in an outside app through ACTION_VIEW.
		textview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				g.setAction(Intent.ACTION_VIEW);
				g.setData(Uri.parse("https://www.google.com/"));
				startActivity(g);
			}
		});

		// Setting a WebViewClient keeps page loads inside webview1 instead of handing links to a
		// browser; both overrides only call super.
		webview1.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView _param1, String _param2, Bitmap _param3) {
				super.onPageStarted(_param1, _param2, _param3);
			}

			@Override
			public void onPageFinished(WebView _param1, String _param2) {
				super.onPageFinished(_param1, _param2);
			}
		});

		// Starts a three-step chain, each step 1000 ms after the one before on _timer. First it
		// spins, then it lists the app data folders, then it scans and deletes cache folders, then
		// it reports completion.
		imageview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				animclean.setTarget(imageview2);
				animclean.setPropertyName("rotation");
				animclean.setFloatValues(0, 360);
				animclean.setDuration(1000);
				animclean.start();
				t = new TimerTask() {
								@Override
								public void run() {
									runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
										animclean.setTarget(imageview2);
																	animclean.setPropertyName("rotation");
																	animclean.setFloatValues(0, 360);
																	animclean.setDuration(1000);
																	animclean.start();
																// Cursors must start at 0 because _scan and _clean
																// read and advance these fields instead of taking
																// arguments.
																scanIndex = 0;
																cleanIndex = 0;
																// Fills list3 with the entries under the external
																// storage Android/data folder, which _scan walks in
																// the next step.
																FileUtil.listDir(FileUtil.getExternalStorageDir().concat("/Android/data"), list3);
																SketchwareUtil.showMessage(getApplicationContext(), "Give list for clear");
																t = new TimerTask() {
																										@Override
																										public void run() {
																																		runOnUiThread(new Runnable() {
																																																					@Override
																																																					public void run() {
																																			animclean.setTarget(imageview2);
																																										animclean.setPropertyName("rotation");
																																										animclean.setFloatValues(0, 360);
																																										animclean.setDuration(1000);
																																										animclean.start();
																																			SketchwareUtil.showMessage(getApplicationContext(), "Cleaning...");
																																			// _scan recurses on the UI thread and ends by
																																			// calling _clean, so deletion finishes inside this
																																			// call.
																																			_scan();
																																			t = new TimerTask() {
																																																									@Override
																																																									public void run() {
																																																																											runOnUiThread(new Runnable() {
																																																																																																			@Override
																																																																																																			public void run() {
																																																																SketchwareUtil.showMessage(getApplicationContext(), "Optimization is complete!");
																																																																																											}
																																																																																										});
																																																									}
																																																								};
																																																_timer.schedule(t, 1000);
																																																																																					}
																																													});
																										}
																									};
																_timer.schedule(t, 1000);
																																}
															});
								}
							};
				_timer.schedule(t, 1000);
			}
		});

		// Long press on slot 1 offers removal; clearing both keys makes the slot read as empty, so
		// the next pin can reuse it.
		circleimageview1.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View _view) {
				final AlertDialog dialog5 = new AlertDialog.Builder(AppsActivity.this).create();
				android.view.View inflate5 = getLayoutInflater().inflate(R.layout.deldok, null);
				dialog5.setView(inflate5);
				final Button button1 = (Button) inflate5.findViewById(R.id.button1);
				button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						file.edit().putString("1", "").commit();
						file.edit().putString("1i", "").commit();
						circleimageview1.setVisibility(View.GONE);
						dialog5.dismiss();
					}
				});
				dialog5.show();
				return true;
			}
		});
		
		// Launches the package stored in slot 1. If the package is gone or has no launch entry the
		// lookup gives null, and the failure is caught and shown as "Error".
		circleimageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				try {
					i = getPackageManager().getLaunchIntentForPackage(file.getString("1", ""));
					startActivity(i);
				}catch(Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), "Error");
				}
			}
		});
		
		// Same removal dialog as slot 1, for keys "2" and "2i".
		circleimageview2.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View _view) {
				final AlertDialog dialog5 = new AlertDialog.Builder(AppsActivity.this).create();
				android.view.View inflate5 = getLayoutInflater().inflate(R.layout.deldok , null);
				dialog5.setView(inflate5);
				final Button button1 = (Button) inflate5.findViewById(R.id.button1);
				button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						file.edit().putString("2", "").commit();
						file.edit().putString("2i", "").commit();
						circleimageview2.setVisibility(View.GONE);
						dialog5.dismiss();
					}
				});
				dialog5.show();
				return true;
			}
		});

		// Same launch path as slot 1, reading key "2".
		circleimageview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				try {
					i = getPackageManager().getLaunchIntentForPackage(file.getString("2", ""));
					startActivity(i);
				}catch(Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), "Error");
				}
			}
		});

		// Switches from rab1 to rab2: a 500 ms spin, then a 500 ms fade-out of rab1, then rab1 is
		// hidden and rab2 fades in. Setting id to 1 lets back press reverse it.
		imageview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				id = 1;
				anim.setTarget(imageview1);
				anim.setPropertyName("rotation");
				anim.setFloatValues(0, 360);
				anim.setDuration(500);
				anim.start();
				t = new TimerTask() {
								@Override
								public void run() {
									runOnUiThread(new Runnable() {
																	@Override
																	public void run() {
										anim.setTarget(rab1);
																	anim.setPropertyName("alpha");
																	anim.setFloatValues(1, 0);
																	anim.setDuration(500);
																	anim.start();
																	t = new TimerTask() {
																																	@Override
																																	public void run() {
																																										runOnUiThread(new Runnable() {
																																																													@Override
																																																													public void run() {
																																rab1.setVisibility(View.GONE);
																																					rab2.setVisibility(View.VISIBLE);
																																					anim.setTarget(rab2);
																																									anim.setPropertyName("alpha");
																																									anim.setFloatValues(0, 1);
																																									anim.setDuration(500);
																																									anim.start();
																																										}
																																							});
																																}
																															};
																								_timer.schedule(t, 500);
																}
															});
								}
							};
				_timer.schedule(t, 500);
			}
		});
		
		// Same removal dialog for keys "3" and "3i".
		circleimageview3.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View _view) {
				final AlertDialog dialog5 = new AlertDialog.Builder(AppsActivity.this).create();
				android.view.View inflate5 = getLayoutInflater().inflate(R.layout.deldok, null);
				dialog5.setView(inflate5);
				final Button button1 = (Button) inflate5.findViewById(R.id.button1);
				button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						file.edit().putString("3", "").commit();
						file.edit().putString("3i", "").commit();
						circleimageview3.setVisibility(View.GONE);
						dialog5.dismiss();
					}
				});
				dialog5.show();
				return true;
			}
		});
		
		// Same launch path reading key "3".
		circleimageview3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				try {
					i = getPackageManager().getLaunchIntentForPackage(file.getString("3", ""));
					startActivity(i);
				}catch(Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), "Error");
				}
			}
		});

		// Same removal dialog for keys "4" and "4i".
		circleimageview4.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View _view) {
				final AlertDialog dialog5 = new AlertDialog.Builder(AppsActivity.this).create();
				android.view.View inflate5 = getLayoutInflater().inflate(R.layout.deldok , null);
				dialog5.setView(inflate5);
				final Button button1 = (Button) inflate5.findViewById(R.id.button1);
				button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						file.edit().putString("4", "").commit();
						file.edit().putString("4i", "").commit();
						circleimageview4.setVisibility(View.GONE);
						dialog5.dismiss();
					}
				});
				dialog5.show();
				return true;
			}
		});
		
		// Same launch path reading key "4".
		circleimageview4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				try {
					i = getPackageManager().getLaunchIntentForPackage(file.getString("4", ""));
					startActivity(i);
				}catch(Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), "Error");
				}
			}
		});

		// The grid position indexes list12 directly, which works because list1 and list12 are
		// rebuilt and filtered in lockstep.
		gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> _param1, View _param2, int _param3, long _param4) {
				final int _position = _param3;
				try {
					i = getPackageManager().getLaunchIntentForPackage(list12.get(_position));
					startActivity(i);
				}catch(Exception e) {
					SketchwareUtil.showMessage(getApplicationContext(), "Error");
				}
			}
		});

		// Opens a dialog with three actions for the pressed app: details, uninstall and pin to the
		// desktop.
		gridview1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> _param1, View _param2, int _param3, long _param4) {
				final int _position = _param3;
				
				final AlertDialog dialog5 = new AlertDialog.Builder(AppsActivity.this).create();
				android.view.View inflate5 = getLayoutInflater().inflate(R.layout.dial, null);
				dialog5.setView(inflate5);
				final Button button1 = (Button) inflate5.findViewById(R.id.button1);
				final Button button2 = (Button) inflate5.findViewById(R.id.button2);
				final Button button3 = (Button) inflate5.findViewById(R.id.button3);
				button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The package is read when the button is clicked, not when the dialog
						// opens, so it is whatever app list12 holds at that position then.
						packageName = list12.get(_position);
						if (!packageName.equals("")) {
							intent2.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent2.setData(Uri.parse("package:".concat(packageName)));
							startActivity(intent2);
						}
						dialog5.dismiss();
					}
				});
				button2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						packageName = list12.get(_position);
						if(!packageName.equals("")){
										// ACTION_DELETE with a package: URI hands the uninstall to
										// the system.
										startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:"+packageName)));
						}
						dialog5.dismiss();
					}
				});
				button3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Render the app icon to a PNG and pin it to the first free desktop slot
						iconlinear.setVisibility(View.VISIBLE);
						// _saveView draws iconlinear at its last laid-out size. initializeLogic
						// leaves iconlinear visible, so it has a size before the first pin, and it
						// is hidden again right after the capture.
						icon.setImageDrawable(list6.get(_position).get("itm"));
						// Must be set before _saveView, which builds the PNG name from com.
						com = list12.get(_position);
						_saveView(iconlinear);
						iconlinear.setVisibility(View.GONE);
						
						// Slots are tried in order 1 to 4 and the first with an empty package key
						// wins; with slots 1 and 3 taken, the app lands in slot 2. The stored
						// image path is the same external storage Pictures/<package>.png file that
						// _saveView just wrote.
						if(file.getString("1", "").equals("")){
							file.edit().putString("1", list12.get(_position)).commit();
							file.edit().putString("1i", FileUtil.getExternalStorageDir().concat("/Pictures/".concat(com.concat(".png")))).commit();
							circleimageview1.setVisibility(View.VISIBLE);
							circleimageview1.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(file.getString("1i", ""), 1024, 1024));
						} else
						if(file.getString("2", "").equals("")){
							file.edit().putString("2", list12.get(_position)).commit();
							file.edit().putString("2i", FileUtil.getExternalStorageDir().concat("/Pictures/".concat(com.concat(".png")))).commit();
							circleimageview2.setVisibility(View.VISIBLE);
							circleimageview2.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(file.getString("2i", ""), 1024, 1024));
						} else
						if(file.getString("3", "").equals("")){
							file.edit().putString("3", list12.get(_position)).commit();
							file.edit().putString("3i", FileUtil.getExternalStorageDir().concat("/Pictures/".concat(com.concat(".png")))).commit();
							circleimageview3.setVisibility(View.VISIBLE);
							circleimageview3.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(file.getString("3i", ""), 1024, 1024));
						} else
						if(file.getString("4", "").equals("")){
							file.edit().putString("4", list12.get(_position)).commit();
							file.edit().putString("4i", FileUtil.getExternalStorageDir().concat("/Pictures/".concat(com.concat(".png")))).commit();
							circleimageview4.setVisibility(View.VISIBLE);
							circleimageview4.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(file.getString("4i", ""), 1024, 1024));
						}else{
							// With all four slots in use nothing is stored, though the PNG has
							// already been written.
							SketchwareUtil.showMessage(getApplicationContext(), "No free places in desktop");
						}
						// After pinning, fades rab2 out and after 500 ms shows and fades in rab1,
						// the same sequence onBackPressed runs.
						anim.setTarget(rab2);
					anim.setPropertyName("alpha");
					anim.setFloatValues(1, 0);
					anim.setDuration(500);
					anim.start();
						t = new TimerTask() {
													@Override
													public void run() {
																					runOnUiThread(new Runnable() {
																																	@Override
																																	public void run() {
											rab2.setVisibility(View.GONE);
																		rab1.setVisibility(View.VISIBLE);
																					anim.setTarget(rab1);
																		anim.setPropertyName("alpha");
																		anim.setFloatValues(0, 1);
																		anim.setDuration(500);
																		anim.start();
																					}
																			});
												}
											};
						_timer.schedule(t, 500);
						
						dialog5.dismiss();
					}
				});			
				dialog5.show();
				return true;
			}
		});

		// Every keystroke reloads the full app list through _applist and then filters it, so
		// deleting characters brings apps back. The match is a case-sensitive substring test on
		// the label.
		edittext1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {
				edittext = edittext1.getText().toString();
				_applist();
				// Drop every app whose label does not contain the search text
				num2 = 0;
				// Size is taken before the loop because removals shrink the lists. Each pass
				// either removes an entry or advances num2, so every original entry is tested
				// once. Example: labels [Maps, Mail, Clock] with text "Ma" keep index 0 and 1,
				// then remove Clock at index 2.
				final int _count = list11.size();
				for(int _repeat21 = 0; _repeat21 < _count; _repeat21++) {
					try {
						if (!list11.get((int)num2).contains(edittext)) {
							// All six parallel lists lose the same index so positions stay aligned
							// for the adapter and click handlers.
							list1.remove((int)(num2));
							list11.remove((int)(num2));
							list12.remove((int)(num2));
							list13.remove((int)(num2));
							list14.remove((int)(num2));
							list6.remove((int)(num2));
						} else {
							num2++;
						}
					}catch(Exception e) {
						// A failure for one entry only shows "..." and the loop goes on with the
						// next pass.
						SketchwareUtil.showMessage(getApplicationContext(), "...");
					}
				}
				// A fresh adapter over the filtered list1 replaces the one _applist just set.
				gridview1.setAdapter(new Gridview1Adapter(list1));
			}

			@Override
			public void beforeTextChanged(CharSequence _param1, int _param2, int _param3, int _param4) {

			}

			@Override
			public void afterTextChanged(Editable _param1) {

			}
		});

		// Opens the system Wi-Fi network picker.
		circleimageview6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				startActivity(new Intent(android.net.wifi.WifiManager.ACTION_PICK_WIFI_NETWORK));
			}
		});

		// Opens the system Bluetooth settings screen.
		circleimageview7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
			}
		});
		
		// Long press opens the edit dialog; its button starts the image picker, and
		// onActivityResult stores the chosen picture as the profile image.
		circleimageview5.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View _view) {
				final AlertDialog dialog5 = new AlertDialog.Builder(AppsActivity.this).create();
				android.view.View inflate5 = getLayoutInflater().inflate(R.layout.edit, null);
				dialog5.setView(inflate5);
				final Button button1 = (Button) inflate5.findViewById(R.id.button1);
				button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivityForResult(fp, REQ_CD_FP);
						dialog5.dismiss();
					}
				});
				dialog5.show();
				return true;
			}
		});
		
		// A plain tap opens the system sync settings.
		circleimageview5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				startActivity(new Intent(android.provider.Settings.ACTION_SYNC_SETTINGS));
			}
		});

		// Opens SettingActivity inside this app.
		circleimageview8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
					setting.setAction(Intent.ACTION_VIEW);
					setting.setClass(getApplicationContext(), SettingActivity.class);
					startActivity(setting);
			}
		});

		// Each GPS fix reloads the map page centred on the fix, with accuracy placed in the zoom
		// field. Example: lat 10.5, long 20.25, accuracy 8.0 give a path ending
		// "@10.5,20.25,8.0z".
		_llocation_location_listener = new LocationListener() {
			@Override
			public void onLocationChanged(Location _param1) {
				double _lat = _param1.getLatitude();
				double _long = _param1.getLongitude();
				double _accuracy = _param1.getAccuracy();
				webview1.loadUrl("https://www.google.by/maps/@".concat(String.valueOf(_lat).concat(",".concat(String.valueOf(_long).concat(",".concat(String.valueOf(_accuracy).concat("z")))))));
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
		};
	}

	/**
	 * Runs once after the permission step. It sets fonts, battery and clock, loads the map and
	 * WebView settings, starts location and memory updates, restores the desktop slots, and after
	 * 500 ms loads the app list and fades rab1 in.
	 */
	private void initializeLogic() {
		textview1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/tesl.ttf"), Typeface.NORMAL);
		textview2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/tesl.ttf"), Typeface.NORMAL);
		textview3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/tesl.ttf"), Typeface.NORMAL);
		edittext1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/tesl.ttf"), Typeface.NORMAL);
		date.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/tesl.ttf"), Typeface.NORMAL);
		time.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/tesl.ttf"), Typeface.NORMAL);
		
		// Must come before the progress bar line, which parses the integer text this call writes
		// into porcentaje.
		_refresh();
		progressbar1.setProgress((int)Double.parseDouble(porcentaje.getText().toString()));
		_timeAndDate();
		webview1.loadUrl("https://www.google.by/maps/");
		_webview();
		webview1.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
				// Asks the user before a page gets the location: Allow grants it, Deny refuses it;
				// the false argument means the answer is not kept.
				final DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						callback.invoke(origin, _which == DialogInterface.BUTTON_POSITIVE, false);
					}
				};
				new AlertDialog.Builder(AppsActivity.this).setMessage(origin.concat(" wants to use your location")).setPositiveButton("Allow", answer).setNegativeButton("Deny", answer).show();
			}
		});
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if(checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED){
				// Requests "gps" updates with a 1 ms minimum interval and 1 m minimum distance,
				// only once fine location has been granted.
				llocation.requestLocationUpdates("gps", 1, 1, _llocation_location_listener);
			}
		}
		else {
			llocation.requestLocationUpdates("gps", 1, 1, _llocation_location_listener);
		}
		// rab1 starts fully transparent and the delayed task below fades it in.
		rab1.setAlpha(0f);
		_mem();
		
		// Restores each slot from storage: an empty package key hides the icon, otherwise the
		// saved PNG at the matching "i" key is shown.
		if(file.getString("1", "").equals("")){
			circleimageview1.setVisibility(View.GONE);
		}else if(!file.getString("1", "").equals("")){
			circleimageview1.setVisibility(View.VISIBLE);	
			circleimageview1.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(file.getString("1i", ""), 1024, 1024));
		}
		
		if(file.getString("2", "").equals("")){
			circleimageview2.setVisibility(View.GONE);
		}else if(!file.getString("2", "").equals("")){
			circleimageview2.setVisibility(View.VISIBLE);	
			circleimageview2.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(file.getString("2i", ""), 1024, 1024));
		}
		
		if(file.getString("3", "").equals("")){
			circleimageview3.setVisibility(View.GONE);
		}else if(!file.getString("3", "").equals("")){
			circleimageview3.setVisibility(View.VISIBLE);	
			circleimageview3.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(file.getString("3i", ""), 1024, 1024));
		}
		
		if(file.getString("4", "").equals("")){
			circleimageview4.setVisibility(View.GONE);
		}else if(!file.getString("4", "").equals("")){
			circleimageview4.setVisibility(View.VISIBLE);	
			circleimageview4.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(file.getString("4i", ""), 1024, 1024));
		}
		
		// Cleared so the first app list load is not filtered by stale search text.
		edittext = "";
		// The app list load is deferred 500 ms. After it, rab1 fades from 0 to 1 over 1000 ms, and
		// a task 1000 ms later sets alpha to 1 directly.
		t = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						_applist();
						animstart.setTarget(rab1);
									animstart.setPropertyName("alpha");
									animstart.setFloatValues(0, 1);
									animstart.setDuration(1000);
									animstart.start();
						t = new TimerTask() {
													@Override
													public void run() {
																					runOnUiThread(new Runnable() {
																																	@Override
																																	public void run() {
											rab1.setAlpha(1f);
																					}
																			});
												}
											};
						_timer.schedule(t, 1000);
					}
				});
			}
		};
		_timer.schedule(t, 500);
		
		// Only rab1 is shown at start; iconlinear stays visible so the pin capture has a laid-out
		// size.
		rab2.setVisibility(View.GONE);
		iconlinear.setVisibility(View.VISIBLE);
		// Shows the stored profile picture if a path was saved earlier.
		if(!file.getString("profile", "").equals("")){
			circleimageview5.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(file.getString("profile", ""), 1024, 1024));
		}
	}

	/**
	 * For the picker request it gathers file paths from ClipData when several images came back, or
	 * from getData for one. Only the first path is stored as the profile and shown.
	 */
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);

		switch (_requestCode) {
			case REQ_CD_FP:
			if (_resultCode == Activity.RESULT_OK) {
					ArrayList<String> multiSelectedArr = new ArrayList<>();
				if(_data != null) {
					if (_data.getClipData() != null) {
						// This loop variable shadows the launch intent field i.
						for (int i = 0; i < _data.getClipData().getItemCount(); i++) {
							ClipData.Item item = _data.getClipData().getItemAt(i);
							multiSelectedArr.add(FileUtil.convertUriToFilePath(getApplicationContext(), item.getUri()));
						}
					} else
					multiSelectedArr.add(FileUtil.convertUriToFilePath(getApplicationContext(), _data.getData()));
				}
				file.edit().putString("profile", multiSelectedArr.get(0)).commit();
				circleimageview5.setImageBitmap(FileUtil.decodeSampleBitmapFromPath(multiSelectedArr.get(0), 1024, 1024));
			}
			else {

			}
			break;
			
			default:
			break;
		}
	}

	/**
	 * Does not call super, so back never closes the launcher. When rab2 is showing it fades back
	 * to rab1; id is reset to 0 either way.
	 */
	@Override
	public void onBackPressed() {
		if (id == 1) {
			anim.setTarget(rab2);
						anim.setPropertyName("alpha");
						anim.setFloatValues(1, 0);
						anim.setDuration(500);
						anim.start();
						t = new TimerTask() {
													@Override
													public void run() {
																					runOnUiThread(new Runnable() {
																																	@Override
																																	public void run() {
											rab2.setVisibility(View.GONE);
																		rab1.setVisibility(View.VISIBLE);
																					anim.setTarget(rab1);
																		anim.setPropertyName("alpha");
																		anim.setFloatValues(0, 1);
																		anim.setDuration(500);
																		anim.start();
																					}
																			});
												}
											};
				_timer.schedule(t, 500);
		}
		id = 0;
	}

	/**
	 * Draws the view into an ARGB bitmap (its background, or opaque white when it has none, then
	 * the view itself) and writes it as PNG to external storage Pictures/<com>.png. A zero-sized
	 * view makes createBitmap throw, which the outer catch shows and copies to the clipboard.
	 */
	public void _saveView(final View _view) {try {
		put_k_file = "/Pictures/".concat(com.concat(".png"));
		Bitmap bit = Bitmap.createBitmap(_view.getWidth(), _view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bit);
		Drawable d = _view.getBackground();
		if (d != null) {
			d.draw(c);
		} else {
			c.drawColor(Color.WHITE);
		}
		_view.draw(c);
		// This local File shadows the preferences field named file inside this method.
		File file = new File(Environment.getExternalStorageDirectory() + put_k_file);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bit.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch(FileNotFoundException e1) {
			showMessage("File not found: " + e1.getMessage());
		} catch(IOException e2) {
			showMessage("Error accessing file: " + e2.getMessage());
		} }catch(Exception e) {
			SketchwareUtil.showMessage(getApplicationContext(), String.valueOf(e));
			ClipboardManager cmgr = (ClipboardManager)getSystemService(getApplicationContext().CLIPBOARD_SERVICE);
						cmgr.setPrimaryClip(ClipData.newPlainText("clipboard", String.valueOf(e)));
		}
	}


	/**
	 * Clears the output list, then adds every itemsList map whose value under _key, lower-cased,
	 * contains _value. Only the stored value is lower-cased, so "cam" matches "Camera" but "Cam"
	 * does not. Maps are added as the same objects, and passing itemsList itself would empty the
	 * source first.
	 */
	public void _searchInListmap(final String _value, final ArrayList<HashMap<String, Object>> _listmap, final String _key) {
		_listmap.clear();
		n1 = 0;
		for(int _repeat21 = 0; _repeat21 < itemsList.size(); _repeat21++) {
			if (itemsList.get((int)(n1)).get(_key).toString().toLowerCase().contains(_value)) {
				cacheMap = itemsList.get((int)(n1));
				_listmap.add(cacheMap);
			
			}
			n1++;
		}
	}


	/**
	 * Clears the six parallel lists and refills them with one entry per installed package, in the
	 * order the package manager returns them, including packages that have no launch entry. Labels
	 * and icons are loaded for every package before the adapter is set.
	 */
	public void _applist() {
		num = 0;
		list1.clear();
		list11.clear();
		list12.clear();
		list13.clear();
		list14.clear();
		list6.clear();
		for(PackageInfo pi : getApplicationContext().getPackageManager().getInstalledPackages(0)) {
			list11.add(pi.applicationInfo.loadLabel(getPackageManager()).toString());
			list12.add(pi.packageName);
			list13.add(pi.versionName);
			list14.add(String.valueOf(pi.versionCode));
			HashMap<String, Object> itmap = new HashMap<>();
			// The adapter never reads this value; the entry only gives list1 its size.
			itmap.put("X", "\u0425");
			list1.add(itmap);
			HashMap<String, Drawable> map = new HashMap<>();
			map.put("itm", pi.applicationInfo.loadIcon(getPackageManager()));
			list6.add(map);
		}

		gridview1.setAdapter(new Gridview1Adapter(list1));
	}

	/**
	 * Same capture as _saveView, but it writes to a different folder under external storage and
	 * shows the full path on success. It has no outer catch, so a failure in createBitmap reaches
	 * the caller.
	 */
	public void _sav(final View _view) {put_k_file = "/Win11Launcher/".concat(com.concat(".png"));
		Bitmap bit = Bitmap.createBitmap(_view.getWidth(), _view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bit);
		Drawable d = _view.getBackground();
		if (d != null) {
			d.draw(c);
		} else {
			c.drawColor(Color.WHITE);
		}
		_view.draw(c);
		File file = new File(Environment.getExternalStorageDirectory() + put_k_file);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bit.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			SketchwareUtil.showMessage(getApplicationContext(), FileUtil.getExternalStorageDir().concat("/Win11Launcher/".concat(com.concat(".png"))));
		} catch(FileNotFoundException e1) {
			showMessage("File not found: " + e1.getMessage());
		} catch(IOException e2) {
			showMessage("Error accessing file: " + e2.getMessage());
		}
	}


	/**
	 * Runs the command through Runtime.exec, which splits on spaces and starts no shell. It reads
	 * standard output line by line into out, adding a newline after each line, and blocks the
	 * calling thread until the stream ends. On IOException out holds "Error occurred" instead.
	 */
	public void _execute_shell(final String _command) {
		StringBuilder op=new StringBuilder();
		try {
			Process process = Runtime.getRuntime().exec(_command);
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String l;
			while ((l = reader.readLine()) != null) {
			op.append(l+"\n");
			}
			process.destroy();
			out = op.toString();
		} 
		catch (IOException e) {
			out = "Error occurred";
		} 
	}


	/**
	 * Every 500 ms, starting at once, reads /proc/meminfo on the UI thread and shows used and
	 * total memory. Used is total minus the value on the third line.
	 */
	public void _mem() {
		Bitmap bitmap = Bitmap.createBitmap(dptopx(300), dptopx(300), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		
		t_mem = new TimerTask() {
								@Override
								public void run() {
																runOnUiThread(new Runnable() {
																																			@Override
																																			public void run() {
										// Line 0 of /proc/meminfo is MemTotal, line 2 is MemAvailable (values in kB)
										_execute_shell("cat /proc/meminfo");
										// Lines end in " kB", so the second-to-last
										// space-separated token is the number: "MemTotal:  3891200
										// kB" gives 3891200.
										mem_max = Integer.parseInt(out.split("\n")[0].split(" ")[out.split("\n")[0].split(" ").length-2]);
										mem_usage = mem_max - Integer.parseInt(out.split("\n")[2].split(" ")[out.split("\n")[2].split(" ").length-2]);
										// Dividing kB by 1024 twice gives GiB, printed as a full
										// double: 3891200 gives about 3.71.
										textview2.setText(String.valueOf(mem_usage/1024d/1024d));
										textview3.setText(String.valueOf(mem_max/1024d/1024d));
										
										canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
																										}
																								});
								}
							};
			_timer.scheduleAtFixedRate(t_mem, 0, 500);
	}
	
	/**
	 * Scales by display density and truncates: 300 dp at density 2.75 gives 825 px.
	 */
	private int dptopx(int _dp) {
		return (int) (_dp * getApplicationContext().getResources().getDisplayMetrics().density);
	} 

	
	// Collects the "cache" folders of the listed app data directories, then deletes them
	public void _scan() {try {
		// Checks list3 from scanIndex to the end, then runs _clean; with an empty list3 it goes
		// straight to _clean. Recursion goes one frame per entry.
		if(scanIndex!=list3.size()){
			if (FileUtil.isExistFile(list3.get((int)scanIndex).concat("/cache"))) {
				// Only folders that already have a "cache" child are queued for deletion.
				list2.add(list3.get((int)scanIndex).concat("/cache"));
			}
			scanIndex++;
			_scan();
		}else{
			_clean();
		}
		}catch(Exception e) {
			SketchwareUtil.showMessage(getApplicationContext(), String.valueOf(e));
		}
	}
	
	/**
	 * Deletes list2 entries from cleanIndex to the end, one recursive call per path; an exception
	 * stops the remaining deletions and shows the error.
	 */
	public void _clean() {try {
		if(cleanIndex!=list2.size()){
			FileUtil.deleteFile(list2.get((int)cleanIndex));
			cleanIndex++;
			_clean();
		}
		}catch(Exception e) {
			SketchwareUtil.showMessage(getApplicationContext(), String.valueOf(e));
		}
	}

	/**
	 * Enables JavaScript and script-opened windows, and on API 16 and later lets file URLs read
	 * other file and web content.
	 */
	public void _webview() {
		webview1.getSettings().setJavaScriptEnabled(true);
		webview1.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			webview1.getSettings().setAllowFileAccessFromFileURLs(true);
			webview1.getSettings().setAllowUniversalAccessFromFileURLs(true);
		}
	}

	/**
	 * Every 500 ms, first after 500 ms, writes the date as full weekday, month name, two-digit day
	 * and year, and the time as 24-hour HH:mm, both in the default locale.
	 */
	public void _timeAndDate() {
		timee = new TimerTask() {
								@Override
								public void run() {
																runOnUiThread(new Runnable() {
																																			@Override
																																			public void run() {
										// A fresh Calendar is needed each tick because getInstance
										// captures the current moment only when it is called.
										cal = Calendar.getInstance();
										SimpleDateFormat dateFormat= new SimpleDateFormat("EEEE, MMMM dd, yyyy");
										date.setText(dateFormat.format(cal.getTime()));
										SimpleDateFormat dateFormat2 = new SimpleDateFormat("HH:mm");
										time.setText(dateFormat2.format(cal.getTime()));
																										}
																								});
								}
							};
			_timer.scheduleAtFixedRate(timee, 500, 500);
	}
	
	/**
	 * Reads the battery percentage into porcentaje and the sticky battery intent, then schedules
	 * itself again 1 ms later on the UI thread. Each run queues the next until the activity is
	 * destroyed, so the text keeps tracking the level; the progress bar is set from it only once,
	 * in initializeLogic.
	 */
	public void _refresh() {
		BatteryManager bm = (BatteryManager)getSystemService(BATTERY_SERVICE);
		int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
		porcentaje.setText(Integer.toString(batLevel));
		// Registering a null receiver for the sticky ACTION_BATTERY_CHANGED returns the last
		// battery broadcast without listening for new ones.
		Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		
		ping_timer = new TimerTask() {
							@Override
							public void run() {
																runOnUiThread(new Runnable() {
																																		@Override
																																		public void run() {
										// A destroyed activity has cancelled _timer, so the chain
										// ends there.
										if (!isDestroyed()) _refresh();
								}
							});
				}
			};
			_timer.schedule(ping_timer, 1);
	}

	/**
	 * Grid adapter that takes its count from the list it was given but reads labels from list11
	 * and icons from list6 by position, so those lists must be at least as long as that list.
	 */
	public class Gridview1Adapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> _data;
		public Gridview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}

		@Override
		public int getCount() {
			return _data.size();
		}

		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}

		@Override
		public long getItemId(int _index) {
			return _index;
		}

		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			// Reuses the recycled cell when the grid offers one and inflates the app layout only
			// for new cells.
			if (_view == null) {
				_view = _inflater.inflate(R.layout.app, null);
			}

			final LinearLayout linear3 = (LinearLayout) _view.findViewById(R.id.linear3);
			final CircleImageView imageview1 = (CircleImageView) _view.findViewById(R.id.imageview1);
			final TextView textview1 = (TextView) _view.findViewById(R.id.textview1);
			
			// The font is loaded from assets again on every bind.
			textview1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/tesl.ttf"), Typeface.NORMAL);
			textview1.setText(list11.get(_position));
			imageview1.setImageDrawable(list6.get(_position).get("itm"));

			return _view;
		}
	}

	/**
	 * Short toast; _saveView and _sav use it for file errors.
	 */
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}

	/**
	 * X position of the view inside its window, not on the whole screen.
	 */
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}

	/**
	 * Y position of the view inside its window.
	 */
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}

	/**
	 * Both ends are inclusive: min 3, max 5 gives nextInt(3) plus 3, so 3 to 5. A max below min
	 * makes nextInt throw.
	 */
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		return random.nextInt(_max - _min + 1) + _min;
	}

	/**
	 * Returns, as doubles, only the positions whose checked flag is true in the list's sparse
	 * array.
	 */
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}

	/**
	 * Converts dp to pixels as a float without truncating, unlike dptopx.
	 */
	@Deprecated
	public float getDip(int _input) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}

	@Deprecated
	public int getDisplayWidthPixels() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	@Deprecated
	public int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	private void nothing() {
	}

}
