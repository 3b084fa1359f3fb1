/*
 * Shows an account text and a back button. Long-pressing the text copies it to the clipboard and
 * shows a "copied" toast. The back button finishes the screen and then calls CheckActivityOut.
 */
package com.valrelio.sysclearning.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.ixvolio.syslearning.R;

public class ConcernTeacherAtyRenJiao extends com.valrelio.sysclearning.dub.base.BaseActivityRenJiao implements View.OnClickListener{

	private ImageButton ib_join_class_back;
	private TextView tv_wechat_account;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.concern_teacher);
		
		initView();
	}
	
	private void initView(){
		
		tv_wechat_account = (TextView) findViewById(R.id.tv_wechat_account);
		// Copies whatever text the view shows at the moment of the press, so changing the layout
		// text changes what is copied. Returning false reports the long press as not consumed.
		tv_wechat_account.setOnLongClickListener(new View.OnLongClickListener() {
            @SuppressWarnings("deprecation") 
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);  
                String text = ((TextView) v).getText().toString();  
                cmb.setPrimaryClip(ClipData.newPlainText(null, text));
                Toast_UtilRenJiao.ToastString(ConcernTeacherAtyRenJiao.this, "已复制到剪切板");
                return false;
            }
        });
		
		ib_join_class_back = (ImageButton)findViewById(R.id.ib_join_class_back);
		ib_join_class_back.setOnClickListener(this);
	}
	
	
	@Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

	@Override
	public void onClick(View v) {
		// This listener is attached only to the back button, so any other id does nothing.
		switch(v.getId()){
			case R.id.ib_join_class_back:
				finish();
				CheckActivityOut();
				break;
		}
	}

	
}
