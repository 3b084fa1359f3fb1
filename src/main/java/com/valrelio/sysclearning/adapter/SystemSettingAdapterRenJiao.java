/*
 * Builds the system-settings list from SYSTEM_SETTING_STR, reusing the personal-center row layout
 * and holder. Row 0 shows the app version, row 1 the size of the resource folder in MB, row 2 a
 * switch for background music saved under the "isBgMusic" preference, and row 3 an ISBN picked by
 * AppID. The folder size is measured in the constructor and again in refreshData, which also
 * redraws; getView only formats the stored value.
 */
package com.valrelio.sysclearning.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.utils.FileSizeUtilRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.SwitchViewRenJiao;
import com.ixvolio.syslearning.R;

public class SystemSettingAdapterRenJiao extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Cached folder size in MB; stays stale until refreshData runs.
	 */
	private double cacheSize = 0.0;
	private Activity context;

	public SystemSettingAdapterRenJiao(Activity context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 3: size in MB
		cacheSize = FileSizeUtilRenJiao.getFileOrFilesSize(ConfigureRenJiao.folder_Res, 3);
	}

	@Override
	public int getCount() {
		return ConstantRenJiao.SYSTEM_SETTING_STR.length;
	}

	@Override
	public Object getItem(int arg0) {
		return ConstantRenJiao.SYSTEM_SETTING_STR[arg0];
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	public void refreshData(){
		// Measures the folder again, for example after its files are deleted, then redraws so row
		// 1 shows the new size.
		cacheSize = FileSizeUtilRenJiao.getFileOrFilesSize(ConfigureRenJiao.folder_Res, 3);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonalCenterHolderRenJiao holder;

		if (convertView == null) {
			holder = new PersonalCenterHolderRenJiao();
			convertView = inflater.inflate(R.layout.item_personal_center, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_ipc_img);
			holder.title = (TextView) convertView.findViewById(R.id.tv_ipc_title);
			holder.arrows = (ImageView) convertView.findViewById(R.id.iv_ipc_arrows);
			holder.data = (TextView) convertView.findViewById(R.id.tv_ipc_data);
			holder.onOff = (SwitchViewRenJiao) convertView.findViewById(R.id.ssv_ipc_on_off);
			convertView.setTag(holder);
		} else {
			holder = (PersonalCenterHolderRenJiao) convertView.getTag();
		}
		
		// Shared defaults for recycled rows; row 2 hides its text and arrow, so the arrow is shown
		// again here and each other row shows its text.
		holder.icon.setVisibility(View.GONE);
		holder.arrows.setVisibility(View.VISIBLE);
		holder.title.setText(ConstantRenJiao.SYSTEM_SETTING_STR[position]);
		holder.onOff.setVisibility(View.GONE);
		
		if (position == 0) {
			// Concatenating with "" turns the version into text whatever type getVersion returns.
			String versionFlag = "" + UtilsRenJiao.getVersion(context);
			holder.data.setText(versionFlag);
			holder.data.setVisibility(View.VISIBLE);
		} else if (position == 1) {
			// A size of 12.5, for example, shows as "12.5M".
			holder.data.setText(cacheSize + "M");
			holder.data.setVisibility(View.VISIBLE);
		} else if (position == 2) {
			holder.data.setVisibility(View.GONE);
			holder.arrows.setVisibility(View.GONE);
			holder.onOff.setVisibility(View.VISIBLE);
			// Defaults to true, so background music counts as on until the user switches it off.
			boolean isBgMusic = UtilsRenJiao.sharePreGetBoolean(context, "isBgMusic", true);
			holder.onOff.setOpened(isBgMusic);
			
			// Final copy that the anonymous listener can capture.
			final PersonalCenterHolderRenJiao itemHolder = holder;
			holder.onOff.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The saved value is read back after toggleSwitch, so the preference takes
					// whatever state the switch holds after the tap.
					itemHolder.onOff.toggleSwitch(itemHolder.onOff.isOpened());
					UtilsRenJiao.sharePreSaveBoolean(context, "isBgMusic", itemHolder.onOff.isOpened());
				}
			});
		} else if(position == 3){
			// An AppID matching none of the four values leaves the text empty.
			String isbn = "";
			if(ConfigureRenJiao.AppID.equals("YOUR_APP_ID_1")){
				isbn = "978-7-89448-702-5/G·702";
			}else if(ConfigureRenJiao.AppID.equals("YOUR_APP_ID_2")){
				isbn = "978-7-89448-701-8/G·701";
			}else if(ConfigureRenJiao.AppID.equals("YOUR_APP_ID_3")){
				isbn = "978-7-89448-703-2/G·703";
			}else if(ConfigureRenJiao.AppID.equals("YOUR_APP_ID_4")){
				isbn = "978-7-89448-700-1/G·700";
			}
			holder.data.setVisibility(View.VISIBLE);
			holder.data.setText(isbn);
			// INVISIBLE, not GONE, keeps the arrow's space so this row lines up with rows that
			// show the arrow.
			holder.arrows.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

}
