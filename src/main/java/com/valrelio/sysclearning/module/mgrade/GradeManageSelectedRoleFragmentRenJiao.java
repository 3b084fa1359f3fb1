/*
 * Lets the user pick the student or teacher role inside GradeClassInfoJSActivityRenJiao. Tapping
 * teacher opens a blocking tips dialog whose button closes the host activity. Confirming after
 * tapping student sends an update through GradeActionDoRenJiao. On success the user goes to the
 * join-class screen when no "ClassNum" is stored, otherwise to the class info screen, and the host
 * is finished either way. isStudent stays false until student is tapped, so confirming without
 * that choice only shows a prompt.
 */
package com.valrelio.sysclearning.module.mgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valrelio.sysclearning.activity.ClassInfoAtyRenJiao;
import com.valrelio.sysclearning.activity.JoinClassActivityRenJiao;
import com.valrelio.sysclearning.bean.ReadingEventMsgRenJiao;
import com.valrelio.sysclearning.fragment.PersonalCenterFragmentRenJiao;
import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.valrelio.sysclearning.module.mgrade.net.GradeActionDoRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.valrelio.sysclearning.widght.Toast_UtilRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.InV;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 
 * 
 * 选择 判断 角色
 * 
 */
public  class GradeManageSelectedRoleFragmentRenJiao extends SpeakModuleFragmentRenJiao implements View.OnClickListener{
	@InV(id = R.id.student_role,on=true)
	ImageView student_role;
	@InV(id = R.id.teacher_role,on=true)
	ImageView teacherRole;
	@InV(id = R.id.sure_button,on=true)
	TextView sure_button;
	GradeClassInfoJSActivityRenJiao classInfoJSActy;
	@InV(id = R.id.ib_feedback_back,on=true)
    ImageButton backButton;
	/**
	 * Starts false and is reset by a teacher tap, so the confirm button acts only after the latest
	 * tap was on student.
	 */
	boolean isStudent = false;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_fuction_grade_selectedrole;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The fragment must be attached to GradeClassInfoJSActivityRenJiao; any other host makes
		// this cast throw ClassCastException.
		classInfoJSActy = (GradeClassInfoJSActivityRenJiao) activity;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		super.initView(view, savedInstanceState);
		// The back button gets this fragment as its click listener here, so its click reaches the
		// ib_feedback_back case below.
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.student_role:
			// Swaps both images so that only the chosen role looks selected.
			student_role.setBackgroundResource(R.drawable.activity_fuction_grade_stu_selected);
			teacherRole.setBackgroundResource(R.drawable.activity_fuction_grade_teacher_unselected);
			isStudent = true;			
			break;
		case R.id.teacher_role:
		    isStudent = false;	
			student_role.setBackgroundResource(R.drawable.activity_fuction_grade_stu_unselected);
			teacherRole.setBackgroundResource(R.drawable.activity_fuction_grade_teacher_selected);
			// A teacher tap opens the dialog at once; the confirm button never sends anything for
			// teachers.
			tipsDialog();			
			break;
		case R.id.sure_button:
			if (isStudent) {
				new GradeActionDoRenJiao(classInfoJSActy).setListener(new NetSuccessFailedListener()
				{	
					@Override
					public void onSuccess(AbstractNetRecevier abstractNetRecevier,String url, String msg) {
						// A null or empty stored "ClassNum" means the user has no class. In that
						// case a sticky event with null module info is posted before the
						// join-class screen opens, so a receiver that registers later still gets
						// it. The "Flag" extra carries PersonalCenterFragmentRenJiao's simple
						// name.
						if (UtilsRenJiao.sharePreGet(activity, "ClassNum") == null || UtilsRenJiao.sharePreGet(activity, "ClassNum").equals("")) {
							ReadingEventMsgRenJiao eventMsg = new ReadingEventMsgRenJiao();
							eventMsg.setModularInfor(null);
							EventBus.getDefault().postSticky(eventMsg);
							Intent intent = new Intent(activity, JoinClassActivityRenJiao.class);
							intent.putExtra("Flag", PersonalCenterFragmentRenJiao.class.getSimpleName());
							GradeManageSelectedRoleFragmentRenJiao.this.startActivity(intent);
							GradeManageSelectedRoleFragmentRenJiao.this.activity.finish();
						} else {
							Intent intent = new Intent(GradeManageSelectedRoleFragmentRenJiao.this.activity,ClassInfoAtyRenJiao.class);
						    GradeManageSelectedRoleFragmentRenJiao.this.startActivity(intent);
							GradeManageSelectedRoleFragmentRenJiao.this.activity.finish();
						}}					
		
					@Override
					public void onFailed(AbstractNetRecevier abstractNetRecevier,String url, String msg) {
						// On failure only a toast is shown; isStudent stays true, so tapping
						// confirm again retries the request.
						Toast.makeText(activity, "选择角色失败，请重试", Toast.LENGTH_SHORT).show();
					}
				}).UpdateIsLogStateById();
			}else {
				Toast.makeText(classInfoJSActy, "请选择角色", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ib_feedback_back:
			// Back closes the host activity, not only this fragment.
			classInfoJSActy.finish();
			break;
		default:
			break;}
	}

/**
*  老师 角色 提示 dialog
*/
  private void tipsDialog() {	 
	// The dialog can't be dismissed by Back or by touching outside it, so the tv_know button is
	// the only way out.
	AlertDialog dialog = new AlertDialog.Builder(activity,R.style.CustomDialog).create();		
	dialog.setCanceledOnTouchOutside(false);
	dialog.setCancelable(false);
	dialog.show();
	// The custom layout is set after show() (last line), because AlertDialog builds its own
	// content when first shown and would replace a layout set earlier.
	View layout = LayoutInflater.from(activity).inflate(R.layout.activity_fuction_grade_teac_dialog,null,false);
	TextView textView = (TextView) layout.findViewById(R.id.tv_know);
	TextView webchatworld = (TextView) layout.findViewById(R.id.tv_world);
	webchatworld.setOnLongClickListener(new View.OnLongClickListener() {	
		@Override
		public boolean onLongClick(View v) {
			// A long press copies the text shown in tv_world to the clipboard as plain text with
			// no label. Returning false leaves the long press unconsumed.
			ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			String text = ((TextView)v).getText().toString();
			cmb.setPrimaryClip(ClipData.newPlainText(null, text));
			Toast_UtilRenJiao.ToastString(activity, "已复制到剪切板");
			return false;
		}
	});
	textView.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Finishes the host activity first, then closes the dialog if it is still showing.
			GradeManageSelectedRoleFragmentRenJiao.this.activity.finish();
			if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
					dialog.dismiss();
			}}});
		dialog.setContentView(layout);
	}
}
