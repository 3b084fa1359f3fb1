/*
 * Shows the user's coupon messages in a pull-to-refresh list, loaded through PayActionDoNewRenJiao
 * and the host PayFragmentActivityRenJiao. onAttach registers with EventBus, and onDetach
 * unregisters. initView creates the backing list first, then the adapter and the first load. Each
 * successful response replaces the list after items are filtered out. A sticky PayAuthorityMsg
 * with errCode 0 forces a reload with a dialog. Taps on rows open the payment flow for that
 * coupon.
 */
package com.valrelio.sysclearning.module.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.king.percent.support.PercentFrameLayout;
import com.valrelio.sysclearning.module.SpeakModuleFragmentRenJiao;
import com.valrelio.sysclearning.module.assignment.entity.YHMessageEntityRenJiao;
import com.valrelio.sysclearning.module.assignment.net.EndAssignmentActionRenJiao;
import com.valrelio.sysclearning.module.pay.net.PayActionDoNewRenJiao;
import com.valrelio.sysclearning.module.pay.net.PayActionRenJiao;
import com.ixvolio.syslearning.R;
import com.peldevia.paypkg.InV;
import com.peldevia.paypkg.PayAuthorityMsg;
import com.peldevia.paypkg.network.wrap.AbstractNetRecevier;
import com.peldevia.paypkg.network.wrap.NetSuccessFailedListener;
import com.peldevia.paypkg.network.wrap.TestNetRecevier;
import com.peldevia.paypkg.refresh.SpringView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayDiscounStatusFragmentRenJiao extends SpeakModuleFragmentRenJiao implements SpringView.OnFreshListener {

	/**
	 * Wraps the same listEntities instance, so any change to that list followed by
	 * notifyDataSetChanged is what the ListView shows.
	 */
	PayDiscounStatusAdapterRenJiao listAdapter;
	ArrayList<YHMessageEntityRenJiao> listEntities;

	@InV(id = R.id.listview)
	ListView listview;

	@InV(id = R.id.emptyView)
	PercentFrameLayout emptyView;
	PayFragmentActivityRenJiao payFragmentActivity;

	@InV(id = R.id.springview)
	SpringView springView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fuction_payinfo_discouncoupon;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException when any other activity hosts this fragment, so it
		// only works inside PayFragmentActivityRenJiao.
		payFragmentActivity = (PayFragmentActivityRenJiao) activity;
		// The subscriber is sticky, so the most recent PayAuthorityMsg already posted is also
		// delivered on registration.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		super.initView(view, savedInstanceState);
		// initData must run before init, because the adapter is built around listEntities and
		// onRefresh reads its size.
		initData();
		init();
	}

	private void initData() {
		listEntities = new ArrayList<YHMessageEntityRenJiao>();
	}

	protected void init() {
		listview.setEmptyView(emptyView);
		listAdapter = new PayDiscounStatusAdapterRenJiao(rootActivity, this, listEntities);
		listview.setAdapter(listAdapter);
		springView.initLoadUI(this, null);
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// A refresh only fetches when nothing is loaded yet. With items on screen, pull-to-refresh
		// triggers no request.
		if (listEntities.size() == 0)
			doNet(false);
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onMessageEvent(PayAuthorityMsg event) {
		// Any other error code is ignored and leaves the current list as it is.
		if(event.errCode == 0){
			doNet(true);
		}
	}

	private void doNet(boolean dialog) {
		new PayActionDoNewRenJiao(payFragmentActivity).setListener(new NetSuccessFailedListener() {
			public void onSuccess(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
				TestNetRecevier recevie = (TestNetRecevier) abstractNetRecevier;
				try {
					ArrayList<YHMessageEntityRenJiao> object = new ArrayList<YHMessageEntityRenJiao>();
					// An empty body skips parsing and keeps the old list, and closeNetNotify is
					// then told that zero items arrived.
					if (!"".equals(msg)) {
						Date netDate  = recevie.getNetDate();
						object = (ArrayList<YHMessageEntityRenJiao>) abstractNetRecevier.getGson().fromJson(msg, recevie.getEntity().type);
						if (object == null)
							object = new ArrayList<YHMessageEntityRenJiao>();
						dealListData(object, true, netDate);
					}
					// Passes 1 here and 0 in onFailed, along with the current list size, the
					// constant 10 and the number of items parsed from this response.
					springView.closeNetNotify(1, listEntities.size(), 10, object.size());
				} catch (Exception e) {
					// A JSON, cast or filtering exception is reported through the failure path,
					// using the exception's message.
					onFailed(abstractNetRecevier, url, e.getMessage());
				}
			}
		
			public void onFailed(AbstractNetRecevier abstractNetRecevier, String url, String msg) {
				springView.closeNetNotify(0, listEntities.size(), 10, 0);
				// Throttles the error toast to once per 5000 ms. The timestamp is shared with
				// onItemClick's 3000 ms throttle, so either toast delays the other.
				if(System.currentTimeMillis() - uptipsTime>5000){
					Toast.makeText(rootActivity, "获取优惠券信息异常", 0).show();
					uptipsTime = System.currentTimeMillis();
				}
			}
		
		}).doGetYHMessages(dialog);
	}

	/**
	 * The last time either error toast was shown, in milliseconds since the epoch. Its value of 0
	 * lets the first toast show at once.
	 */
	long uptipsTime = 0;
	protected void dealListData(ArrayList<YHMessageEntityRenJiao> list, boolean refresh, Date netDate) {
		// Locks on the class object, so filtering and replacing are serialized across every
		// instance of this fragment.
		synchronized (PayDiscounStatusFragmentRenJiao.class) {
			if (refresh) {
				// The only caller passes true, so each successful response replaces the list
				// rather than appending to it.
				listEntities.clear();
			}
			Iterator<YHMessageEntityRenJiao> listIterator = list.iterator();
			while (listIterator.hasNext()) {
				YHMessageEntityRenJiao yhMessageEntity = listIterator.next(); 
				//设置网络时间
				yhMessageEntity.netTime = netDate;
				
				// An item is dropped when TickStatus is "4" or when isSameAppID rejects it.
				// Example: three items, one with status "4" and one from another app, leave only
				// one to add.
				if (yhMessageEntity.TickStatus.equals("4")) {
					// Removing through the iterator avoids a ConcurrentModificationException. It
					// also shrinks the parsed list itself, so the addAll below adds only the items
					// that survive.
					listIterator.remove();
				} else if (!EndAssignmentActionRenJiao.isSameAppID(yhMessageEntity)){
					listIterator.remove();
				}
			}
			listEntities.addAll(list);
			listAdapter.notifyDataSetChanged();
		}
	}

	public void onItemClick(int position) {
		// A stale position beyond the current list shows a toast throttled to once per 3000 ms
		// instead of throwing.
		if (listEntities.size() > position) {
			YHMessageEntityRenJiao item = listEntities.get(position);
			PayActionRenJiao.goToPayFragmentNew(rootActivity, item);
		}else{
			if(System.currentTimeMillis() - uptipsTime>3000){
				Toast.makeText(rootActivity, "获取数据异常", 0).show();
				uptipsTime = System.currentTimeMillis();
			}
		}
	}

	@Override
	public void onDetach() {
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}
}
