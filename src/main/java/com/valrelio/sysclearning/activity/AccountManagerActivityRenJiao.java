/*
 * Hosts the account-management screens as four fragments in one container and swaps between them,
 * keeping the title bar text in step with the visible page. Other code changes the page by sending
 * messages with the ConstantRenJiao codes to the Handler exposed through getHandler(). Each
 * message sets the title and calls switchFragment. The back button and the hardware back key share
 * one path. From a sub-page they return to the account page; from the account page they reopen the
 * main activity on the personal-centre page and close this one.
 */
package com.valrelio.sysclearning.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valrelio.sysclearning.fragment.AccountManagerFragmentRenJiao;
import com.valrelio.sysclearning.fragment.ModifyNickNameFragmentRenJiao;
import com.valrelio.sysclearning.fragment.ModifyPasswordFragmentRenJiao;
import com.valrelio.sysclearning.fragment.ModifyPhoneFragmentRenJiao;
import com.valrelio.sysclearning.fragment.PersonalCenterFragmentRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.ixvolio.syslearning.R;

public class AccountManagerActivityRenJiao extends BaseFragmentActivityRenJiao implements View.OnClickListener {
	private ImageButton back;
	private TextView title;

	private AccountManagerFragmentRenJiao accountManagerFragment;
	private ModifyNickNameFragmentRenJiao modifyNickNameFragment;
	private ModifyPasswordFragmentRenJiao modifyPasswordFragment;
	private ModifyPhoneFragmentRenJiao modifyPhoneFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// title and accountManagerFragment are already set at this point, because super.onCreate
		// has run setContentView, createHandler, initFragment and initView in that order.
		title.setText(getResources().getString(R.string.str_account_manager));
		switchFragment(accountManagerFragment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_account_manager_back:
			// currentTag holds the simple class name of the last fragment passed to
			// switchFragment, so this comparison tells whether the account page itself is showing.
			if (currentTag.equals(accountManagerFragment.getClass().getSimpleName())) {
				Intent newMainIntent = new Intent(mContext, MainActivityRenJiao.class);
				Bundle bundle = new Bundle();
				// The main activity receives the page to open as the personal-centre fragment's
				// simple class name, under the "FragmentPage" key.
				bundle.putString("FragmentPage", PersonalCenterFragmentRenJiao.class.getSimpleName());
				newMainIntent.putExtras(bundle);
				startActivity(newMainIntent);
				finish();
			} else {
				this.title.setText(getResources().getString(R.string.str_account_manager));
				switchFragment(accountManagerFragment);
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_account_manager;
	}

	@Override
	protected int getFragmentContentId() {
		return R.id.prl_account_manager_fragment;
	}

	@Override
	protected void initFragment() {
		accountManagerFragment = new AccountManagerFragmentRenJiao();
		modifyNickNameFragment = new ModifyNickNameFragmentRenJiao();
		modifyPasswordFragment = new ModifyPasswordFragmentRenJiao();
		modifyPhoneFragment = new ModifyPhoneFragmentRenJiao();
	}

	@Override
	protected void createHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// show the account manager page
				case ConstantRenJiao.ACCOUNT_MANAGER_SELECTOR:
					title.setText(getResources().getString(R.string.str_account_manager));
					// Only this case calls pushDate on its fragment before switching to it.
					accountManagerFragment.pushDate();
					switchFragment(accountManagerFragment);
					break;
				// show the nickname editing page
				case ConstantRenJiao.ACCOUNT_MANAGER_MODIFY_NICKNAME:
					title.setText(getResources().getString(R.string.str_modify_nick_name));
					switchFragment(modifyNickNameFragment);
					break;
				// show the password page
				case ConstantRenJiao.ACCOUNT_MANAGER_MODIFY_PASSWORD:
					title.setText(getResources().getString(R.string.str_modify_password));
					switchFragment(modifyPasswordFragment);
					break;
				// show the phone page
				case ConstantRenJiao.ACCOUNT_MANAGER_MODIFY_PHONE:
					title.setText(getResources().getString(R.string.str_modify_phone));
					switchFragment(modifyPhoneFragment);
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void initView() {
		back = (ImageButton) findViewById(R.id.ib_account_manager_back);
		title = (TextView) findViewById(R.id.tv_account_manager_title);
		back.setOnClickListener(this);
	}

	@Override
	protected void onKeyCaccel() {
		// The hardware back key goes through the button's click handler, so both follow the same
		// page logic.
		this.back.performClick();
	}

}
