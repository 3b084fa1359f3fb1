package com.valrelio.sysclearning.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.valrelio.sysclearning.widght.SwitchViewRenJiao;

/**
 * Holds one row's views so the list adapters look them up once per inflated row.
 */
public class PersonalCenterHolderRenJiao {
	
	ImageView icon;
	TextView title;
	ImageView arrows;
	TextView data;
	SwitchViewRenJiao onOff;

}
