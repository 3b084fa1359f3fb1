/*
 * Opens the film main screen from any Context, passing the "index" extra set to 1.
 */
package com.valrelio.sysclearning.module.film.net;

import android.content.Context;
import android.content.Intent;

import com.valrelio.sysclearning.module.film.FilmMainActivityRenJiao;

public class FilmActionRenJiao {

	
	/**进入观影首页*/
	public static void gotoFileMain(Context context) {
		Intent intent = new Intent(context, FilmMainActivityRenJiao.class);
		intent.putExtra("index", 1);
		context.startActivity(intent);
	}
	
	
}
