/*
 * Hosts the app's main swiping screen, runs a one-time database setup or settings migration at
 * start, and sends the add menu, the detail screens and the utilities screen to child activities
 * started for a result. Each child gets a request code (0 sessions, 1 open water, 2 personal data,
 * 3 utilities, 4 swim style, 5 calendar, 6 tests), and onActivityResult maps that code onto update
 * flags or a pending result id. The flags live in this activity and are read through the consume
 * methods, which clear each flag as they return it, so a raised flag is reported once. The add
 * menu and the test chooser are dialogs whose list clicks call back into onAddChoice and
 * openTestInput.
 */
package com.torbera.ionuoto2;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class MainActivity extends FragmentActivity {
	/**
	 * Update flags set by onActivityResult from a child's result code and cleared by the matching
	 * consume method; pendingResultId below holds the calendar detail's raw result code instead of
	 * a flag.
	 */
	private boolean sessionsUpdated = false;
	private boolean personalUpdated = false;
	private boolean openWaterUpdated = false;
	private boolean dataUpdated = false;
	private boolean stileUpdated = false;
	private int pendingResultId = 0;
	private boolean testsUpdated = false;
	/**
	 * Set from the configuration in onCreate, which picks the horizontal layout when it is true,
	 * and kept up to date by onConfigurationChanged.
	 */
	private boolean landscape = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is chosen only here, from the orientation at creation time.
		this.landscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (this.landscape) {
			this.setContentView(R.layout.activity_main_h);
		} else {
			this.setContentView(R.layout.activity_main);
		}

		MainPagerAdapter adapter = new MainPagerAdapter(this.getSupportFragmentManager(), this);
		ViewPager pager = (ViewPager) this.findViewById(R.id.pager);
		pager.setAdapter(adapter);

		// Runs after the pager is set up, because on a first run it opens the personal data screen
		// on top of the main screen.
		this.checkDatabaseUpgrade();
	}

	/**
	 * Compares the version stored under InstalledV with dbOpen.version and acts only when the
	 * stored one is lower; the default of 0 sends an install with no stored number into that
	 * branch. For example, a stored 1 against a helper version of 2 triggers setup or migration,
	 * while equal numbers do nothing.
	 */
	private void checkDatabaseUpgrade() {
		SharedPreferences settings = this
				.getSharedPreferences("MSAConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor;
		boolean firstRun = true;

		SwimDbHelper dbOpen = new SwimDbHelper(this);
		SQLiteDatabase dbWriter = dbOpen.getWritableDatabase();

		int installedVersion = settings.getInt("InstalledV", 0);
		int databaseVersion = dbOpen.version;

		if (installedVersion < databaseVersion) {
			// FirstRun defaults to true, so preferences without that key take the create path; a
			// stored false sends an older install to migrateSettings instead.
			firstRun = settings.getBoolean("FirstRun", true);
			if (firstRun) {
				// No database? Create and then ask for initial data
				dbOpen.createTables(dbWriter);
				// InstalledV is recorded right after the tables are created and before the
				// personal data screen opens, so the next start skips this branch even if the user
				// leaves that screen without saving.
				editor = settings.edit();
				editor.putInt("InstalledV", databaseVersion);
				editor.commit();
				Intent addpersonal = new Intent(this, personal_add_act.class);
				// Start activity expecting result
				this.startActivityForResult(addpersonal, 2);
				this.overridePendingTransition(R.anim.fadein_animation, 0);
			} else {
				// Upgrading from an older version, need to migrate values
				this.migrateSettings(settings, dbWriter, dbOpen);
			}
		}

		dbOpen.close();
		dbWriter.close();
	}

	/**
	 * Reads all nine old values before clearing the preferences, since the clear would drop them.
	 * Afterwards the preferences hold only InstalledV, and each old value becomes a chiave/valore
	 * row in the opzioni table. Missing keys become "" for the backup path and FTP entries and "-"
	 * for Nome, Data and Sex.
	 */
	private void migrateSettings(SharedPreferences sharedPrefs,
			SQLiteDatabase dbWriter, SwimDbHelper dbOpen) {
		// First save data from older version

		String dbPath = sharedPrefs.getString("dbBackupPath", "");
		String ftpHost = sharedPrefs.getString("ftphost", "");
		String ftpUser = sharedPrefs.getString("ftpuser", "");
		String ftpPass = sharedPrefs.getString("ftppass", "");
		String ftpPath = sharedPrefs.getString("ftppath", "");
		String ftpPassive;
		boolean bPassive = sharedPrefs.getBoolean("ftppassive", true);
		// The boolean is stored as the string "1" or "0"; a missing key counts as true and gives
		// "1".
		if (bPassive) {
			ftpPassive = "1";
		} else {
			ftpPassive = "0";
		}

		String nome = sharedPrefs.getString("Nome", "-");
		String data = sharedPrefs.getString("Data", "-");
		String sesso = sharedPrefs.getString("Sex", "-");

		SharedPreferences.Editor editor = sharedPrefs.edit();
		// The clear removes every key, FirstRun included, and InstalledV is then written back so
		// the version check passes on the next start.
		editor.clear();
		editor.commit();
		editor.putInt("InstalledV", dbOpen.version);
		editor.commit();

		// One ContentValues is reused: each put replaces both keys, so every insert writes exactly
		// one key/value row.
		ContentValues values = new ContentValues();
		values.put("chiave", "dbBackupPath");
		values.put("valore", dbPath);
		dbWriter.insert("opzioni", null, values);
		values.put("chiave", "ftphost");
		values.put("valore", ftpHost);
		dbWriter.insert("opzioni", null, values);
		values.put("chiave", "ftpuser");
		values.put("valore", ftpUser);
		dbWriter.insert("opzioni", null, values);
		values.put("chiave", "ftppass");
		values.put("valore", ftpPass);
		dbWriter.insert("opzioni", null, values);
		values.put("chiave", "ftppath");
		values.put("valore", ftpPath);
		dbWriter.insert("opzioni", null, values);
		values.put("chiave", "ftppassive");
		values.put("valore", ftpPassive);
		dbWriter.insert("opzioni", null, values);
		values.put("chiave", "Nome");
		values.put("valore", nome);
		dbWriter.insert("opzioni", null, values);
		values.put("chiave", "Data");
		values.put("valore", data);
		dbWriter.insert("opzioni", null, values);
		values.put("chiave", "Sex");
		values.put("valore", sesso);
		dbWriter.insert("opzioni", null, values);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/** Called when the user clicks the Add button */
	public void menuadd(MenuItem item) {
		// Show a dialog to the user to choose what to add

		String[] addEntries = this.getResources().getStringArray(
				R.array.add_entries);

		// The position of each add_entries entry is what onAddChoice switches on, so reordering
		// the array changes which screen each entry opens.
		ColoredStringAdapter adapterWr = new ColoredStringAdapter(this, this,
				android.R.layout.simple_list_item_1, addEntries);

		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog_Alert);
		dialog.setContentView(R.layout.testselectdialog);
		dialog.setTitle(R.string.add_str);

		final ListView listscelta = (ListView) dialog.findViewById(R.id.listscelta);
		listscelta.setAdapter(adapterWr); // load options into list item	
		/** Manage clicks on list elements */
		listscelta.setOnItemClickListener(new AddEntryClickListener(this, dialog));
		dialog.show();
	}

	/**
	 * Dismisses the add dialog first, then maps the list position to a child activity and its
	 * request code. Position 3 opens the test chooser instead of a screen; the chosen test is
	 * started later by openTestInput with request code 6, so returnCode here is never used for it.
	 * Positions above 3 start nothing.
	 */
	void onAddChoice(int position, Dialog dialog) {
		Intent addintent = null;
		int returnCode = 0;
		boolean startIntent = true;

		dialog.dismiss();

		switch (position) {
		case 0:
			// If case 0, add a session of stile (swim style)
			addintent = new Intent(this, Session_add_act.class);
			returnCode = 0;
			break;
		case 1:
			// If case 1, add a swim event
			addintent = new Intent(this, OpenWaterAdd.class);
			// An event id of zero makes OpenWaterAdd show a blank form rather than a prefilled
			// one.
			addintent.putExtra("ID_EVENTO", 0);
			returnCode = 1;
			break;
		case 2:
			// If case 2, add a session but only stile
			returnCode = 4;
			addintent = new Intent(this, stilenuoto_add_act.class);
			break;
		case 3:
			// If case 3, add a test result
			showTestSelectDialog();
			startIntent = false;
			returnCode = 6;
			break;
		default:
			startIntent = false;
			break;
		}
		if (startIntent) {
			this.startActivityForResult(addintent, returnCode);
			this.overridePendingTransition(R.anim.fadein_animation, 0);
		}
	}

	public void showUtils(MenuItem item) {
		Intent utilsIntent = new Intent(this, Utils_act.class);
		// Request code 3 makes onActivityResult set every update flag at once.
		this.startActivityForResult(utilsIntent, 3);
		this.overridePendingTransition(R.anim.fadein_animation, 0);
	}

	public void showGraph(MenuItem item) {
		// Graph and setup are started without a request code, so their return never reaches
		// onActivityResult and changes no flag.
		startActivity(new Intent(MainActivity.this, Graph_activity.class));
		this.overridePendingTransition(R.anim.fadein_animation, 0);

	}

	public void showSetup(MenuItem item) {
		startActivity(new Intent(MainActivity.this, Setup_main_act.class));
		this.overridePendingTransition(R.anim.fadein_animation, 0);
	}

	/**
	 * Each consume method returns its flag and resets it to false. For example, after a session is
	 * saved the first call returns true and a second call returns false until onActivityResult
	 * raises the flag again.
	 */
	public boolean consumeSessionsUpdated() {
		boolean bSessionUpd = sessionsUpdated;
		sessionsUpdated = false;
		return bSessionUpd;
	}

	public boolean consumeOpenWaterUpdated() {
		boolean bOpenWaterUpd = openWaterUpdated;
		openWaterUpdated = false;
		return bOpenWaterUpd;
	}

	public boolean consumeDataUpdated() {
		boolean bDataUpd = dataUpdated;
		dataUpdated = false;
		return bDataUpd;
	}

	public boolean consumeTestsUpdated() {
		boolean bTestsUpd = testsUpdated;
		testsUpdated = false;
		return bTestsUpd;
	}

	public boolean consumeStileUpdated() {
		boolean bStileUpd = stileUpdated;
		stileUpdated = false;
		return bStileUpd;
	}

	public boolean consumePersonalUpdated() {
		boolean bPersonalUpd = personalUpdated;
		personalUpdated = false;
		return bPersonalUpd;
	}

	/**
	 * Returns the stored calendar result code and resets it to 0.
	 */
	public int consumePendingResultId() {
		int id = pendingResultId;
		pendingResultId = 0;
		return id;
	}

	private void setSessionsUpdated(boolean sessionsUpdated) {
		this.sessionsUpdated = sessionsUpdated;
	}

	private void setOpenWaterUpdated(boolean openWaterUpdated) {
		this.openWaterUpdated = openWaterUpdated;
	}

	private void setDataUpdated(boolean dataUpdated) {
		this.dataUpdated = dataUpdated;
	}

	private void setPersonalUpdated(boolean personalUpdated) {
		this.personalUpdated = personalUpdated;
	}

	private void setStileUpdated(boolean stileUpdated) {
		this.stileUpdated = stileUpdated;
	}

	public void setPendingResultId(int pendingResultId) {
		this.pendingResultId = pendingResultId;
	}

	public void setTestsUpdated(boolean testsUpdated) {
		this.testsUpdated = testsUpdated;
	}

	/**
	 * The event type doubles as the request code, so a detail screen returning 1 (edited) or 2
	 * (deleted) lands in the matching case of onActivityResult; for type 5 the raw code is kept.
	 * Each detail screen receives the id under its own extra key.
	 */
	public void openDetail(int tipoev, String idEvento) {
		Intent detailIntent = null;

		switch (tipoev) {
		case 0:
			detailIntent = new Intent(this, SessionDetail.class);
			detailIntent.putExtra("ID_SESSIONE", idEvento);
			break;
		case 1:
			detailIntent = new Intent(this, OpenWaterDetail.class);
			detailIntent.putExtra("ID_EVENTO", idEvento);
			break;

		case 5:
			detailIntent = new Intent(this, CalendarDetail.class);
			detailIntent.putExtra("ID_EVENTO", idEvento);
			break;

		case 6:
			detailIntent = new Intent(this, Testdetail.class);
			detailIntent.putExtra("ID_TEST", idEvento);
			break;
		}
		startActivityForResult(detailIntent, tipoev);
	}

	/**
	 * Sets the update flags according to the activity that returned a result
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only 1 and 2 count as a change. The setters assign rather than combine, so a result of 0
		// clears a flag not yet consumed: an edit followed by a cancelled screen before any
		// consume leaves the flag false.
		boolean updated = false;
		if (resultCode == 1 || resultCode == 2) {
			updated = true;
		}
		switch (requestCode) {
		case 0:
			// a session was added, edited or deleted
			this.setSessionsUpdated(updated);
			this.setDataUpdated(updated);
			break;
		case 1:
			// An open water event was added, edited or deleted
			this.setOpenWaterUpdated(updated);
			this.setDataUpdated(updated);
			break;
		case 2:
			// Result of the initial personal data input
			this.setPersonalUpdated(updated);
			break;
		case 3:
			// This was the result of a call to a function in Utilities.
			this.setSessionsUpdated(updated);
			this.setOpenWaterUpdated(updated);
			this.setDataUpdated(updated);
			this.setTestsUpdated(updated);
			this.setStileUpdated(updated);
			break;
		case 4:
			// A swim style session was added, put a flag that will signal
			// the tab that it needs reloading
			this.setStileUpdated(updated);
			break;

		case 5:
			// Keep the result code returned by the calendar detail
			this.setPendingResultId(resultCode);
			break;

		case 6:
			// A test result was added, edited or deleted
			this.setTestsUpdated(updated);
			break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientations other than landscape or portrait leave the field unchanged; the layout
		// picked in onCreate is not swapped here.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.landscape = true;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.landscape = false;
		}

	}

	/**
	 * Reuses the add dialog's layout with a different title and the tests_names list; a click is
	 * handed to a listener that reaches openTestInput.
	 */
	private void showTestSelectDialog() {
		String[] testlist_entries = this.getResources().getStringArray(
				R.array.tests_names);
		ColoredArrayAdapter adapterWr = new ColoredArrayAdapter(this, this,
				android.R.layout.simple_list_item_1, testlist_entries);

		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog_Alert);
		dialog.setContentView(R.layout.testselectdialog);
		dialog.setTitle(R.string.testshint);

		final ListView listscelta = (ListView) dialog.findViewById(R.id.listscelta);
		listscelta.setAdapter(adapterWr); // load options into list item

		/** Manage clicks on list elements */
		listscelta.setOnItemClickListener(new TestChoiceClickListener(this, dialog));

		dialog.show();
	}

	/**
	 * The test id goes out as an int extra under ID_TEST, and request code 6 makes the return set
	 * testsUpdated; the chooser is dismissed only after the screen is started.
	 */
	final void openTestInput(int testID, Dialog dialog) {
		Intent testInput = new Intent(this, tests_input_box_act.class);
		testInput.putExtra("ID_TEST", testID);
		this.startActivityForResult(testInput, 6);
		this.overridePendingTransition(R.anim.fadein_animation, 0);
		dialog.dismiss();
	}

	public void FineLavoro(MenuItem item) {
		this.finish();
	}

	/**
	 * Turns the zero-based list position into a test id starting at 1, so the first tests_names
	 * entry opens test 1.
	 */
	class DialogItemListener implements AdapterView.OnItemClickListener {
		// attributes
		private MainActivity activity;
		private Dialog dialog;

		/** constructor */
		public DialogItemListener(MainActivity mainActivity, Dialog dialog) {
			super();
			this.activity = mainActivity;
			this.dialog = dialog;

		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowid) {
			// Open the input box of the selected test
			activity.openTestInput(position + 1, dialog);

		}
	}
	
	/**
	 * Passes the raw list position and its dialog to onAddChoice, which dismisses the dialog
	 * before acting.
	 */
	class DialogItemClickListener implements AdapterView.OnItemClickListener {
		// attributes
		private MainActivity activity;
		private Dialog dialog;

		/** constructor */
		public DialogItemClickListener(MainActivity mainActivity, Dialog dialog) {
			super();
			this.activity = mainActivity;
			this.dialog = dialog;

		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowid) {
			// Handle the chosen entry of the add dialog
			activity.onAddChoice(position, this.dialog);

		}
	}
}
