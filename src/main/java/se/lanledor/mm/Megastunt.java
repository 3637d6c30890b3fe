/*
 * Launches MegaMoto with fixed extras for expansion-file size, texture format and two megastunt
 * values, then finishes itself so Back does not return here.
 */
package se.lanledor.mm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Megastunt extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    Intent i = new Intent(this, MegaMoto.class);
	    
	    i.putExtra("se.lanledor.mm.ObbSize", (long)51225309);
	    i.putExtra("se.lanledor.mm.TexFormat", "S3TC");
	    
	    i.putExtra("megastunt_v", false);
	    i.putExtra("megastunt_vec", 18133150L);
	    
	    startActivity(i);
	    // Called after startActivity so this activity is removed from the back stack.
	    finish();
	}
}
