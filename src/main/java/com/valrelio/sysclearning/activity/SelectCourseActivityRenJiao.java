/*
 * Hosts the course-list fragment in the prl_select_course_content container and shows it from
 * onCreate. Other code hands over the chosen edition with setSelectEdition and then sends
 * OPERATE_SELECT_EDITION through getHandler. The handler then refreshes the fragment with that
 * edition and switches back to it, so the setter must run before the message is sent. When the
 * starting intent carries a non-empty "Intent" extra, leaving is blocked until a course is chosen.
 */
package com.valrelio.sysclearning.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.valrelio.sysclearning.bean.EditionInforRenJiao;
import com.valrelio.sysclearning.fragment.CourseListFragmentRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.ConstantRenJiao;
import com.ixvolio.syslearning.R;

public class SelectCourseActivityRenJiao extends BaseFragmentActivityRenJiao implements View.OnClickListener
{
	private Handler handler;

	private EditionInforRenJiao selectEdition;
	
	private ImageButton back;
	private TextView title;

	/**
	 * Holds the "Intent" extra; when it is non-null and non-empty, back and onKeyCaccel refuse to
	 * close the screen.
	 */
	public String FragmentPage;
	/**
	 * Callback contract with two refresh variants: one with no argument and one that takes the
	 * selected edition.
	 */
	public interface refreshList
	{
		   void refresh();
		   
		   void refresh(EditionInforRenJiao editionInfor);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		FragmentPage = getIntent().getStringExtra("Intent");
		// courseListFragment must already have been created by initFragment by this point;
		// otherwise null is passed to switchFragment.
		switchFragment(courseListFragment);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.ib_select_course_back:
				if(FragmentPage!=null&&!FragmentPage.equals(""))
				{
					Toast.makeText(mContext, "请先选择课程", Toast.LENGTH_SHORT).show();
				}
				else
				{
					finish();
				}
				break;
		}
	}

	@Override
	protected int getContentViewId()
	{
		return R.layout.activity_select_course;
	}
	@Override
	protected int getFragmentContentId()
	{
		return R.id.prl_select_course_content;
	}
	private CourseListFragmentRenJiao courseListFragment;

	@Override
	protected void initFragment()
	{	
		courseListFragment = new CourseListFragmentRenJiao();
	}

	@Override
	protected void createHandler()
	{
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch(msg.what)
				{
					case ConstantRenJiao.OPERATE_SELECT_EDITION:
						if (courseListFragment != null)
						{
							// The null check guards only the refresh; switchFragment is still
							// called either way.
							courseListFragment.refresh(selectEdition);
						}
						switchFragment(courseListFragment);
						break;
				}
			}
		};
	}

	@Override
	public Handler getHandler()
	{
		return handler;
	}

	public EditionInforRenJiao getSelectEdition()
	{
		return selectEdition;
	}

	public void setSelectEdition(EditionInforRenJiao selectEdition)
	{
		this.selectEdition = selectEdition;
	}

	@Override
	protected void initView()
	{
		back = (ImageButton) findViewById(R.id.ib_select_course_back);
		title = (TextView) findViewById(R.id.tv_select_course_title);
		back.setOnClickListener(this);
	}

	/**
	 * 设置标题
	 */
	public void refreshTitle(String selection) {
		title.setText(selection);
		// A null or empty selection falls back to the str_select_course string.
		if(selection==null ||selection.equals("")){
			title.setText(getResources().getString(R.string.str_select_course));
		}
		// When AppID matches this literal, a fixed title replaces whatever was set above.
		if(ConfigureRenJiao.AppID.equals("YOUR_APP_ID"))
			title.setText("英语（一年级起点）");
	}

	@Override
	protected void onKeyCaccel()
	{
		// Routes the cancel key through the back button, so the same "Intent" check applies.
		back.performClick();
	}
}
