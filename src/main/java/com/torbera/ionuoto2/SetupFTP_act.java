/*
 * Edits the FTP settings that OptionsStore loads and saves with first argument 2, as five strings:
 * host, user, password, remote path and a passive flag "1" or "0". onCreate loads them and shows
 * them in the form. savesetup_click checks that the four text fields are filled, saves them in the
 * same order and closes the screen.
 */
package com.torbera.ionuoto2;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

public class SetupFTP_act extends FragmentActivity {
	/**
	 * True when a stored host was found on load; passed to saveSettings as its last argument.
	 */
	private boolean thefileexists = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_ftp_form);
    
		String[] settings = (new OptionsStore()).loadSettings(2, this);		
		String  host = settings[0];
		String 	user = settings[1];
		String 	pass = settings[2];
		String 	path = settings[3];
		// Any stored flag other than "0" checks the box.
		Boolean	pass_v = !settings[4].equals("0");
		// a stored host means the settings already exist
		if(host.length() > 0) thefileexists = true;        
		((EditText) findViewById(R.id.ftp_host)).setText(host);
		((EditText) findViewById(R.id.ftp_user)).setText(user);
		((EditText) findViewById(R.id.ftp_pass)).setText(pass);
		((EditText) findViewById(R.id.ftp_path)).setText(path);
		((CheckBox) findViewById(R.id.passive)).setChecked(pass_v);
	}
	public void savesetup_click(View v) {
		String errmsg ="";
		
		EditText host_field = (EditText) findViewById(R.id.ftp_host);
		EditText user_field = (EditText) findViewById(R.id.ftp_user);
		EditText pass_field = (EditText) findViewById(R.id.ftp_pass);
		EditText path_field = (EditText) findViewById(R.id.ftp_path);
		CheckBox pass_cb = (CheckBox) findViewById(R.id.passive);

		String  host = host_field.getText().toString(); 
		// Only the user name is trimmed; host, password and path are kept exactly as typed.
		String 	user = user_field.getText().toString().trim();
		String 	pass = pass_field.getText().toString();
		String 	path = path_field.getText().toString();
		// Written as "1" or "0", the form onCreate reads back.
		String	pass_v = pass_cb.isChecked() ? "1" : "0";
		
		if(!(host.length() > 0  )) {errmsg += getString(R.string.ftp_host_required);}
		if(!(user.length() > 0  )) {errmsg += getString(R.string.ftp_user_required);}
		if(!(pass.length() > 0  )) {errmsg += getString(R.string.ftp_pass_required);}
		if(!(path.length() > 0  )) {errmsg += getString(R.string.ftp_path_required);}
		
		if(errmsg.length() == 0)
			{
				(new OptionsStore()).saveSettings(2, this, new String[]{host, user, pass, path, pass_v}, this.thefileexists);
				finish();
				overridePendingTransition(0, R.anim.fadeout_animation);
			}
			else 
			{
				// Every empty field adds its own message, so one toast lists all of them.
				new ToastMessage(this, getString(R.string.titolo_err) + "\n" + getString(R.string.errori) + "\n" + errmsg);
			}
	}

}
