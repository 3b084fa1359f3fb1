/*
 * Hosts two fragments, a class search and a class display, and swaps between them and the matching
 * title in response to handler messages. Those messages carry request results and switch commands.
 * The intent supplies an entry flag "Flag" and a serializable module info "moduleName". The back
 * button returns to MainActivityRenJiao with the entry flag as "FragmentPage". After a successful
 * binding, the screen hands the module info back as its result and closes, unless it was entered
 * from the personal-center fragment. Long-pressing the account text copies it to the clipboard.
 */
package com.valrelio.sysclearning.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valrelio.sysclearning.bean.ModularInforRenJiao;
import com.valrelio.sysclearning.fragment.PersonalCenterFragmentRenJiao;
import com.valrelio.sysclearning.fragment.SearchClassFragmentRenJiao;
import com.valrelio.sysclearning.fragment.ShowClassFragmentRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.ixvolio.syslearning.R;

public class JoinClassActivityRenJiao extends BaseFragmentActivityRenJiao implements View.OnClickListener, View.OnLongClickListener{
	
	private ImageButton back;
	private ShowClassFragmentRenJiao showClassFragment;
	private SearchClassFragmentRenJiao searchClassFragment;
	private TextView title;
	private String getInFlag ="";
	private TextView addWeixin;
	private ModularInforRenJiao infor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		getInFlag = intent.getStringExtra("Flag");
		infor = (ModularInforRenJiao)intent.getSerializableExtra("moduleName");
		Log.e("JoinClassActivity", "infor: " + infor);
		// Assumes title and searchClassFragment were already set by initView and initFragment.
		// Otherwise these calls fail with a NullPointerException. The search fragment is always
		// shown first.
		title.setText(getResources().getString(R.string.str_join_class));
		switchFragment(searchClassFragment);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_join_class;
	}

    @Override
    protected int getFragmentContentId() {
        return R.id.prl_join_class_fragment;
    }

    @Override
	protected void createHandler() {
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
				switch (msg.what) {
				    case ConstantRenJiao.REQUEST_POST_SUCCESS:
				    	// A non-empty string reply is passed to the display fragment before it is
				    	// shown. A null or empty reply still switches to it, just without new
				    	// info.
				    	String spString = (String)msg.obj;
				    	if (spString != null && !spString.equals("")) {
				    		showClassFragment.setInfo(spString);
				    	}
				    	title.setText(getResources().getString(R.string.str_my_class));
                        switchFragment(showClassFragment);
					    break;
                    case ConstantRenJiao.REQUEST_POST_FAILED:
                        title.setText(getResources().getString(R.string.str_join_class));
                        switchFragment(searchClassFragment);
				    	break;
                    // Connection and parse errors close the screen instead of switching fragments.
                    case ConstantRenJiao.REQUEST_CONNECT_ERROR:
                    case ConstantRenJiao.REQUEST_ANALYSIS_ERROR:
                        finish();
                        break;
				    case ConstantRenJiao.SEARCH_CLASS:
				    	title.setText(getResources().getString(R.string.str_join_class));
						switchFragment(searchClassFragment);
				    	break;
				    case ConstantRenJiao.SHOW_CLASS:
				    	title.setText(getResources().getString(R.string.str_my_class));
				    	switchFragment(showClassFragment);
				    	break;
				    case ConstantRenJiao.BOUNDING_SUCCESS:
				    	String bacTostring = (String)msg.obj;
				    	if (bacTostring != null && !bacTostring.equals("")) {
				    		showClassFragment.setInfo(bacTostring);
				    	}
				    	title.setText(getResources().getString(R.string.str_my_class));
				    	switchFragment(showClassFragment);
                        // After 500 ms the display fragment has had time to appear before any
                        // result is set. The flag is compared with the simple class name of
                        // PersonalCenterFragmentRenJiao. When they match, the screen stays open.
                        // Otherwise it returns RESULT_OK with the module info under "moduleInfo"
                        // and finishes.
                        title.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!PersonalCenterFragmentRenJiao.class.getSimpleName().equals(
									getInFlag)) {
                                    Intent intent = new Intent();
                                    intent.putExtra("moduleInfo", infor);
                                    setResult(RESULT_OK, intent);
								finish();
							}
						}
				    	}, 500);
				    	break;
				}
			};
		};
	}

    @Override
    protected void initFragment() {
        searchClassFragment = new SearchClassFragmentRenJiao();
        showClassFragment = new ShowClassFragmentRenJiao();
	}

    @Override
    protected void initView() {
		title = (TextView)findViewById(R.id.tv_join_class_title);
		back = (ImageButton)findViewById(R.id.ib_join_class_back);
		back.setOnClickListener(this);
		addWeixin = (TextView)findViewById(R.id.tv_join_class_weinxinhao);
		addWeixin.setOnLongClickListener(this);
	}

	@Override
	protected void onKeyCaccel() {
        // Routes the cancel key through the back button, so both take the same return-to-main
        // path.
        back.performClick();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_join_class_back:
            Intent intent = new Intent();
			intent.setClass(this, MainActivityRenJiao.class);
            Bundle bundle = new Bundle();
            // A null entry flag leaves "FragmentPage" out of the bundle, so MainActivityRenJiao
            // gets an empty bundle.
            if (getInFlag != null) {
                bundle.putString("FragmentPage", getInFlag);
            }
            intent.putExtras(bundle);
			startActivity(intent);
			finish();
			break;
		}
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onLongClick(View v) {
        // Copies the text currently shown and shows a "copied" toast. Returning false reports the
        // long press as not consumed.
        switch (v.getId()) {
        case R.id.tv_join_class_weinxinhao:
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);  
            String text = ((TextView) v).getText().toString();  
            cmb.setPrimaryClip(ClipData.newPlainText(null, text));
            Toast_UtilRenJiao.ToastString(mContext, "已复制到剪切板");
            break;
        default:
            break;
        }
        return false;
    }
    
}
