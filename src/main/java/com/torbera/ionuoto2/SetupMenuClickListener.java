/*
 * Opens a setup screen for the tapped row of the setup menu from Setup_main_act, with a fade-in
 * transition.
 */
package com.torbera.ionuoto2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SetupMenuClickListener implements AdapterView.OnItemClickListener {
	
	Context ctx;
	Setup_main_act setup_act;
	
	SetupMenuClickListener(Setup_main_act setup_act_var, Context ctx_var) {
		setup_act = setup_act_var;
		ctx       = ctx_var;
	}
		
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Only position 0 is started for a result, with request code 2, so Setup_main_act receives
		// that screen's outcome. Positions above 2 match no branch and do nothing.
		if(position == 0) {           // dati anagrafici
			Intent i = new Intent(ctx, personal_add_act.class);  // inserimento
			setup_act.startActivityForResult(i, 2);
			setup_act.overridePendingTransition(R.anim.fadein_animation, 0);
		} else if(position == 1) {    // ftp settings
			Intent intent = new Intent(ctx, SetupFTP_act.class);
			setup_act.startActivity(intent);
			setup_act.overridePendingTransition(R.anim.fadein_animation, 0);
		} else if(position == 2) {    // condivisione
			Intent parm_act = new Intent(ctx, ShareOptions_class.class);
			setup_act.startActivity(parm_act);
			setup_act.overridePendingTransition(R.anim.fadein_animation, 0);
		}
	}

}
