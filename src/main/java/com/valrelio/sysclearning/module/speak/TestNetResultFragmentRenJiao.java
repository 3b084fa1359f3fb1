/*
 * Shows one stored network test result: it reads the NetResultEntityRenJiao passed as the
 * "testnet" argument and writes its eight strings into the matching value TextViews. The label
 * views declared alongside them (url, param, name and so on) are never written by this class. If
 * the argument is absent, every view keeps its layout content.
 */
package com.valrelio.sysclearning.module.speak;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.valrelio.sysclearning.module.entity.NetResultEntityRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.HelperUtil;
import com.peldevia.paypkg.InV;

public class TestNetResultFragmentRenJiao extends SpeakModuleFragmentRenJiao{
	
	@InV(id = R.id.urlString)TextView urlString;
	@InV(id = R.id.paramString)TextView paramString;
	@InV(id = R.id.nameString)TextView nameString;
	@InV(id = R.id.methodString)TextView methodString;
	@InV(id = R.id.resultString)TextView resultString;
	@InV(id = R.id.resultFromServerString)TextView resultFromServerString;
	@InV(id = R.id.beanString)TextView beanString;
	@InV(id = R.id.resultFormatString)TextView resultFormatString;
	
	@InV(id = R.id.url)TextView url;
	@InV(id = R.id.param)TextView param;
	@InV(id = R.id.name)TextView name;
	@InV(id = R.id.method)TextView method;
	@InV(id = R.id.result)TextView result;
	@InV(id = R.id.resultFromServer)TextView resultFromServer;
	@InV(id = R.id.bean)TextView bean;
	@InV(id = R.id.resultFormat)TextView resultFormat;
	
	NetResultEntityRenJiao entity;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_test_result;
	}
	
	@Override
	protected void initView(View v, Bundle savedInstanceState) {
		super.initView(v, savedInstanceState);
		init();
	}

	private void init() {
		// Requires the arguments bundle to exist; only the entity itself may be null, and that
		// case is handled by skipping all the setText calls below.
		entity = (NetResultEntityRenJiao) getArguments().getSerializable("testnet");
		if(entity!=null){
			HelperUtil.initSetText(urlString, entity.url);
			HelperUtil.initSetText(paramString, entity.params);
			HelperUtil.initSetText(nameString, entity.nameString);
			HelperUtil.initSetText(methodString, entity.methodString);
			HelperUtil.initSetText(resultString, entity.resultString);
			HelperUtil.initSetText(resultFromServerString, entity.resultFromServerString);
			HelperUtil.initSetText(beanString, entity.beanString);
			HelperUtil.initSetText(resultFormatString, entity.resultFormatString);
		}
	}
}
