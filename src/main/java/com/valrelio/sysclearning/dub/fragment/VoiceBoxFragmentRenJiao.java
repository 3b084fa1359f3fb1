/*
 * Shows one of three voice-dub lists in a pull-to-refresh ListView, keyed by an integer code. Code
 * 1 is paged from the server through KingSoftHttpManagerRenJiao. Codes 2 and 3 are built from a
 * local JSON draft file, split by each item's SaveType. Per-code state lives in three maps
 * (display rows, adapters, loaded-row counts), and the current code field decides which entry each
 * callback touches. Server replies arrive in onComplete, file reads go through the Handler, and
 * WriteThread rewrites the file after deletions and then posts back to the Handler to reload,
 * while the host gets counts and delete requests through PostOrCanser.
 */
package com.valrelio.sysclearning.dub.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.valrelio.sysclearning.application.SysApplicationRenJiao;
import com.valrelio.sysclearning.dub.Bean.KingSoftResultBeanRenJiao;
import com.valrelio.sysclearning.dub.Bean.VoiceItemBeanRenJiao;
import com.valrelio.sysclearning.dub.Bean.VoicePraiseBeanRenJiao;
import com.valrelio.sysclearning.dub.activity.RankingListInfoAtyRenJiao;
import com.valrelio.sysclearning.dub.activity.ReultVoiceAtyRenJiao;
import com.valrelio.sysclearning.dub.activity.StartAtyRenJiao;
import com.valrelio.sysclearning.dub.adpter.VoiceBoxAdpRenJiao;
import com.valrelio.sysclearning.dub.base.BaseActivityRenJiao;
import com.valrelio.sysclearning.dub.utils.HttpLocRenJiao;
import com.valrelio.sysclearning.dub.utils.JSONUtilRenJiao;
import com.valrelio.sysclearning.dub.utils.KingSoftHttpManagerRenJiao;
import com.valrelio.sysclearning.dub.utils.KingSoftParasJsonRenJiao;
import com.valrelio.sysclearning.dub.utils.S_DialogUtilRenJiao;
import com.valrelio.sysclearning.dub.weight.PullToRefreshViewRenJiao;
import com.valrelio.sysclearning.utils.ConfigureRenJiao;
import com.valrelio.sysclearning.utils.UtilsRenJiao;
import com.ixvolio.syslearning.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 配音活动音排行榜，存盒，我的发表
 */
public class VoiceBoxFragmentRenJiao extends Fragment implements 
                                PullToRefreshViewRenJiao.OnHeaderRefreshListener,
                                PullToRefreshViewRenJiao.OnFooterRefreshListener, 
                                AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Created in initView, so server requests only work after onCreateView has run.
	 */
	private KingSoftHttpManagerRenJiao mHttpClient;
	/**
	 * Rows shown for each code. A null value means the code is unloaded or was reset by update,
	 * while an empty list means it loaded with no rows; several methods branch on that difference.
	 */
	private HashMap<Integer, ArrayList<VoicePraiseBeanRenJiao>> dateMap = new HashMap<Integer, ArrayList<VoicePraiseBeanRenJiao>>();
	private VoiceBoxAdpRenJiao adp;
	private View view;
	private PullToRefreshViewRenJiao pullrefresh_lv;
	private ListView ltview;
	private RelativeLayout no_date_layout;
    /**
     * 0 means the next server reply replaces the list (first load or header refresh), and 1 means
     * it is appended (footer refresh).
     */
    private int handType = 0;
    /**
     * One adapter per code, so switching codes keeps each list's adapter; ltview shows whichever
     * one was set on it last.
     */
    private HashMap<Integer, VoiceBoxAdpRenJiao> adpMap = new HashMap<Integer, VoiceBoxAdpRenJiao>();
    /**
     * For code 1 this holds how many rows have been loaded so far, and that count is what getDate
     * sends as PageIndex; for example, after two pages of 10 it holds 20.
     */
    private HashMap<Integer, Integer> pageMap = new HashMap<Integer, Integer>();
    /**
     * Host callback: changeDate receives a "chosen/total" text for a code, and upLoad receives an
     * Intent describing a delete or refresh request.
     */
    private BaseActivityRenJiao.PostOrCanser pCanser;
	private int code;
	/**
	 * Follows setUserVisibleHint; together with code == currentPage it gates progress dialogs and
	 * toasts so that only the visible page reports.
	 */
	private boolean isVisi; 
	/**
	 * Edit mode, set by setOpen: item taps toggle selection instead of opening an activity, and
	 * pull refreshes are ignored.
	 */
	private boolean isOpen; 
	private ImageView img_nodata;
	/**
	 * Draft JSON file at ConfigureRenJiao.file_dub_drafts holding saved VoiceItemBeanRenJiao
	 * items; set in onCreateView, so file methods see null before then.
	 */
	private File myjson;
	private WriteThread writeThread = null;
	/**
	 * Filled from the draft file by SaveType: 2 goes here and 1 goes to boxBeans; both are cleared
	 * and refilled on each reload and deletion.
	 */
	private ArrayList<VoiceItemBeanRenJiao> sendBeans = new ArrayList<VoiceItemBeanRenJiao>();
	private ArrayList<VoiceItemBeanRenJiao> boxBeans = new ArrayList<VoiceItemBeanRenJiao>();
	/**
	 * Passed in by the constructor; a value of 1 makes code-2 item taps first ask the application
	 * to pop ReultVoiceAtyRenJiao before opening a new one.
	 */
	private int comeType;
	/**
	 * Code at the moment the page last became visible; callbacks compare it with code to decide
	 * whether to show UI feedback.
	 */
	private int currentPage;
	public HashMap<Integer, ArrayList<VoicePraiseBeanRenJiao>> getDateMap() {
		return dateMap;
	}

	public VoiceBoxFragmentRenJiao() {

	}

	public ArrayList<VoiceItemBeanRenJiao> getSendBeans() {
		return sendBeans;
	}
	public ArrayList<VoiceItemBeanRenJiao> getBoxBeans() {
		return boxBeans;
	}
	
	/**
	 * Seeds the maps for the given code with a page count of 0 and a null list, so the first
	 * onCreateView treats it as unloaded and starts a load.
	 */
	public VoiceBoxFragmentRenJiao(int code,BaseActivityRenJiao.PostOrCanser canser,int type) {
		this.code = code;
		pCanser = canser;
		comeType = type;
		pageMap.put(code, 0);
		
		dateMap.put(code, null);
	}

	/**
	 * A code of 0 is treated as 1 once the page is visible. With a view already built, a null or
	 * empty list is reloaded; code 1 with data reloads only when the application's isFrush flag is
	 * set, which is then cleared. Otherwise the host just gets "0/size". Before onCreateView the
	 * view is null, so only the flags and codes change.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			isVisi = true;
			if(code == 0){
				code = 1;
			}
			currentPage = code;
			System.out.println("setUserVisibleHint => " + code + "；isFrush = " + SysApplicationRenJiao.getInstance().isFrush());
			if (view != null) {
				if (dateMap.get(code) == null || dateMap.get(code).size() < 1) {
					update(this.code);
				} else {
					if(code == 1){
						if(SysApplicationRenJiao.getInstance().isFrush()){
							update(this.code);
               			 SysApplicationRenJiao.getInstance().setFrush(false);
						}
					}
					if (pCanser != null) {
						if (dateMap.get(code) != null) {
							pCanser.changeDate(code, "0/" + dateMap.get(code).size());
						}
						
					}
				}
			}
		} else {
			isVisi = false;
		}
	}
   /**
    * Changes only the active code; nothing reloads until getDate, update or getCarchDate runs.
    */
   public void setCode(int info){
	   code = info;
   }
	/**
	 * Handles replies to getDate's server post. Both completion paths dismiss the progress dialog
	 * and stop both refresh spinners first, so the pull view does not stay spinning whatever the
	 * result.
	 */
	KingSoftHttpManagerRenJiao.OnQueueComplete onComplete = new KingSoftHttpManagerRenJiao.OnQueueComplete() {
		@Override
		public void onQueueStart(int tag) {
		}

		@Override
		public void onCompleteSu(KingSoftResultBeanRenJiao result, int tag) {
			S_DialogUtilRenJiao.dismissDialog();
			pullrefresh_lv.onFooterRefreshComplete();
			pullrefresh_lv.onHeaderRefreshComplete();
			if (result != null) {
				if (result.Success) {
					// Only tag 1 is handled, which is the tag getDate uses for its post.
					if (tag == 1) {
						// Replace path. A non-empty JSON array replaces the list and sets the
						// loaded count to its size, e.g. 10 rows give pageMap 10 and "0/10". An
						// empty string or "[]" stores an empty list instead, resets the count to 0
						// and shows the no-data layout.
						if (handType == 0) {
							if (result.data != null && !result.data.equals("") && !result.data.equals("[]")) {
								ArrayList<VoicePraiseBeanRenJiao> beans = KingSoftParasJsonRenJiao.getListByJson(result.data,
										VoicePraiseBeanRenJiao.class);
								if (beans != null && beans.size() > 0) {
									
									pageMap.put(code, beans.size());
									dateMap.put(code, beans);
									VoiceBoxAdpRenJiao adp = adpMap.get(code);
									if (adp == null) {
										adp = new VoiceBoxAdpRenJiao(getActivity(), code,pCanser);
										ltview.setAdapter(adp);
										adpMap.put(code, adp);
									}
									no_date_layout.setVisibility(View.GONE);
								    adp.setDate(beans);
									if(dateMap.get(code)!=null){
										if (pCanser != null) {
											pCanser.changeDate(code, "0/" + dateMap.get(code).size());
										}
									}
									
								}
							} else {
								if (isVisi && code == currentPage) {
									if (getActivity() != null) {
									}
								}
								pageMap.put(code, 0);
								ArrayList<VoicePraiseBeanRenJiao> vp = new ArrayList<VoicePraiseBeanRenJiao>();
								vp.clear();
								dateMap.put(code, vp);
								if (pCanser != null) {
									pCanser.changeDate(code, "0/0");
								}
								if(adpMap.get(code)!=null){
						    		adpMap.get(code).setDate(vp);	
								}
								no_date_layout.setVisibility(View.VISIBLE);
							}
						} else {
							// Append path: new rows are added to the stored list and the count
							// grows, e.g. 10 loaded plus 10 more gives pageMap 20 and "0/20". An
							// empty page leaves the list and count unchanged, so the next footer
							// pull sends the same PageIndex again.
							no_date_layout.setVisibility(View.GONE);
							if (result.data != null && !result.data.equals("") && !result.data.equals("[]")) {
								ArrayList<VoicePraiseBeanRenJiao> beans = KingSoftParasJsonRenJiao.getListByJson(result.data,
										VoicePraiseBeanRenJiao.class);
								if (beans != null && beans.size() > 0) {
									int index = pageMap.get(code);
									pageMap.put(code, beans.size() + index);
									if (dateMap != null) {
										ArrayList<VoicePraiseBeanRenJiao> pushRecBeans = dateMap.get(code);
										if (pushRecBeans != null) {
											pushRecBeans.addAll(beans);
											dateMap.put(code, pushRecBeans);
										} else {
											dateMap.put(code, beans);
										}
										VoiceBoxAdpRenJiao adp = adpMap.get(code);
										if (adp == null) {
											adp = new VoiceBoxAdpRenJiao(getActivity(), code,pCanser);
											ltview.setAdapter(adp);
											adpMap.put(code, adp);
										}
										adp.setDate(dateMap.get(code));
										if (pCanser != null) {
											pCanser.changeDate(code, "0/" + dateMap.get(code).size());
										}
									} else {
										System.out.println("dateMap is null");
									}
								}
							} else {
								if (isVisi && code == currentPage) {
									if (getActivity() != null) {
									}
								}

							}
						}
					}
				} else {
					// The server answered but reported failure; its message is shown whichever
					// page is visible.
					BaseActivityRenJiao.ShowToast(getActivity(), result.Message + "");
				}

			} else {
				pullrefresh_lv.onFooterRefreshComplete();
				pullrefresh_lv.onHeaderRefreshComplete();
				if (isVisi && code == currentPage) {
					BaseActivityRenJiao.ShowToast(getActivity(), "获取数据失败！");
				}
			}

		}

		@Override
		public void onCompleteFail(VolleyError volleryError, int tag) {
			S_DialogUtilRenJiao.dismissDialog();
			pullrefresh_lv.onFooterRefreshComplete();
			pullrefresh_lv.onHeaderRefreshComplete();
			// A missing networkResponse means no reply was received at all, so the network hint is
			// shown; a server-side error shows the data-load error.
			if (volleryError.networkResponse == null) {
				if (isVisi && code == currentPage) {
					BaseActivityRenJiao.ShowToast(getActivity(), "请检查网络设置！");
				}
			} else if (isVisi && code == currentPage) {
				BaseActivityRenJiao.ShowToast(getActivity(), getResources().getString(R.string.getdata_error));
			}
		}
	};

	/**
	 * Builds the view, then either re-applies stored rows for the current code or starts a load
	 * through getDate. The draft file handle is set here, so it exists before any cache read this
	 * fragment makes.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myjson = new File(ConfigureRenJiao.file_dub_drafts);
		view = inflater.inflate(R.layout.voice_fragment, container, false);
		System.out.println("onCreateView come");
		// A fragment made with the no-argument constructor has no page entry; without this,
		// getDate would unbox a null from pageMap.
		if(pageMap.get(code) == null){
			pageMap.put(code, 0);
		}
		initView();
		if (dateMap.get(code) != null) {
			VoiceBoxAdpRenJiao adpater;
			if (adpMap != null) {
				 adpater = adpMap.get(code);
			} else {
				adpater = new VoiceBoxAdpRenJiao(getActivity(), code, pCanser);
				adpMap.put(code, adpater);
				ltview.setAdapter(adpater);
			}
			adpater.setDate(dateMap.get(code));
		} else {
			System.out.println("onCreateView ==>getDate ");
			getDate();
		}
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Codes other than 1 reload from the draft file on each resume, so edits made in other screens
	 * show up; stored rows are re-applied first so the list is not blank while the Handler runs.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(code!=1){
			if (dateMap.get(code) != null) {
				VoiceBoxAdpRenJiao adpater;
				if (adpMap != null && adpMap.get(code) != null) {
					  adpater = adpMap.get(code);
				} else {
					adpater = new VoiceBoxAdpRenJiao(getActivity(), code, pCanser);
					adpMap.put(code, adpater);
					ltview.setAdapter(adpater);
				}
			    adpater.setDate(dateMap.get(code));
				getCarchDate(code);
			} else {
				getCarchDate(code);
			}
		}
		
	}

	/**
	 * Creates a fresh adapter for the current code and replaces any earlier one in adpMap, then
	 * wires the list, the pull view and the HTTP client. The fragment itself serves as the
	 * item-click listener and both refresh listeners.
	 */
	public void initView() {
		img_nodata = (ImageView) view.findViewById(R.id.img_nodata);
		no_date_layout = (RelativeLayout) view.findViewById(R.id.no_date_layout);
		adp = new VoiceBoxAdpRenJiao(getActivity(), code, pCanser);
		adpMap.put(code, adp);
		
		ltview = (ListView) view.findViewById(R.id.ltview);
		ltview.setOnItemClickListener(this);
		ltview.setAdapter(adp);
				pullrefresh_lv = (PullToRefreshViewRenJiao) view.findViewById(R.id.pullrefresh_lv);
				pullrefresh_lv.setOnHeaderRefreshListener(this);
				pullrefresh_lv.setOnFooterRefreshListener(this);
		mHttpClient = new KingSoftHttpManagerRenJiao(getActivity());
		mHttpClient.setOnQueueCompleteListener(onComplete);
	}

	/**
	 * Enters or leaves edit mode for the list of codes and makes it the active code. Blocking
	 * descendant focus in edit mode lets the row, not its child views, take taps. Each row's
	 * choose flag is cleared either way, its selection marker visibility follows sp, and the host
	 * gets "0/total" only when entering.
	 */
	public void setOpen(int codes,boolean sp) {
		isOpen = sp;
		if(ltview!=null){
			if(sp){
				ltview.setDescendantFocusability(android.widget.ListView.FOCUS_BLOCK_DESCENDANTS);
			}else{
				ltview.setDescendantFocusability(android.widget.ListView.FOCUS_AFTER_DESCENDANTS);	
			}
		}
		code = codes;
		ArrayList<VoicePraiseBeanRenJiao> beans = dateMap.get(codes);
		VoiceBoxAdpRenJiao adp = adpMap.get(codes);
		if (beans != null && beans.size() > 0) {
			if(sp){
				if (pCanser != null) {
	    			pCanser.changeDate(code, "0/" + beans.size());
	    		}
				for (int i = 0; i < beans.size(); i++) {
					beans.get(i).setVisable(true);
					beans.get(i).setChoose(false);
				}
				if(adp!=null){
				adp.setDate(beans);
				}
			}else{
				for (int i = 0; i < beans.size(); i++) {
					beans.get(i).setVisable(false);
					beans.get(i).setChoose(false);
				}
				if(adp!=null){
				adp.setDate(beans);
				}
			}
		} else {
			System.out.println("beans =22=> ");
		}
	}
	/**
	 * Deletes the chosen rows of list i. The branch is picked by the active code field, not by i.
	 * For codes other than 1, chosen items are removed from the draft file by ID and the rest are
	 * written back by a WriteThread whose Handler message reloads the list; if nothing remains,
	 * the file is deleted and the host gets type 2. For code 1 the chosen IDs go to the host
	 * instead.
	 */
	public void delDate(int i){
		int index = i;
		 ArrayList<VoicePraiseBeanRenJiao> beans = dateMap.get(index);
		 if (beans != null && beans.size() > 0) {
			 // Comma-joined IDs of chosen rows with a trailing comma; for example, rows with IDs 7
			 // and 9 chosen give "7,9,".
			 String dataID = "";
			  for(int j = 0;j<beans.size();j++){
				  if(beans.get(j).isChoose()){
					  dataID +=beans.get(j).getID()+",";
				  }
			  }
			  if(code!=1){
					if(beans!= null){
	   					  ArrayList<VoiceItemBeanRenJiao> allBeans = getCache();
	    				  if(allBeans!= null && !(allBeans.size() == 0)){
	    						// boxBeans and sendBeans are rebuilt from the full file contents
	    						// before the chosen items are removed.
	    						boxBeans.clear();
	    						sendBeans.clear();
	        					for(int j =0;j<allBeans.size();j++){
	        						if(allBeans.get(j).getSaveType()==1){
	           						  boxBeans.add(allBeans.get(j));
	           						}else if(allBeans.get(j).getSaveType()==2){
	           							sendBeans.add(allBeans.get(j));
	           						}
	           				   }
	        				   // Each chosen row is matched to a file item through its wrapped
	        				   // item's ID, and only the first match is removed.
	        				   for(int j =0;j<beans.size();j++){
	        					  if(beans.get(j).isChoose()){
			           				   for(int inn=0;inn<allBeans.size();inn++){
			           					if(beans.get(j).getItemBean().getID().equals(allBeans.get(inn).getID())){
			           						allBeans.remove(inn);
			           						 break;
			           						}
			           				   }	
	                              }
	                        }
	        				   if(allBeans!=null&&!(allBeans.size()==0)){
			 						// A previous WriteThread is interrupted and its reference
			 						// dropped before a new one starts with the trimmed list.
			 						if (writeThread != null) {
										writeThread.interrupt();
										writeThread = null;
									}
			           				writeThread = new WriteThread(allBeans, index);
								    writeThread.start();
	        				   }else{
		 						  // Nothing left: the list is emptied in place, the draft file is
		 						  // removed, and the host gets an Intent with type 2.
		 						  beans.clear();
								  dateMap.put(code, beans);
							      if(pCanser!=null){
							    	  pCanser.changeDate(code, "0/0");
							      }
							      adpMap.get(code).setDate(beans);
							      deleteFile(myjson);
							      no_date_layout.setVisibility(View.VISIBLE);
	                              Intent intent = new Intent();
	                              intent.putExtra("type", 2); 
	                              if(pCanser!=null){
									pCanser.upLoad(intent);
	                              }
	        				   }   
	    				  }else{
	    					   beans.clear();
							   dateMap.put(code, beans);
						       if(pCanser!=null){
						    	   pCanser.changeDate(code, "0/0");
						       }
						       adpMap.get(code).setDate(beans);
						       deleteFile(myjson);
						       no_date_layout.setVisibility(View.VISIBLE);
	                           Intent intent = new Intent();
	                           intent.putExtra("type", 2); 
	                           if(pCanser!=null){
									pCanser.upLoad(intent);
	                            }		
	    				   }
					}
					
			  }else{
				  // The host receives type 1, State 0 and the ID list; no request is made when
				  // nothing is chosen.
				  if(!dataID.equals("")){				  
                	  Intent intent = new Intent();
                      intent.putExtra("type", 1);
                      intent.putExtra("State", 0);
                      intent.putExtra("id", dataID);
                      if(pCanser!=null){
          				pCanser.upLoad(intent);
                      }
				  }

			  }
		 }
		
	}
	/**
	 * Interrupts a pending WriteThread and drops the reference when the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (writeThread != null) {
			writeThread.interrupt();
			writeThread = null;
		}
	}
	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Outside edit mode, the active code picks the screen: 1 opens ranking details, 2 opens the
	 * result screen with the wrapped item, and any other code opens StartAtyRenJiao with the
	 * wrapped item. In edit mode the tapped row's choose flag flips and the host gets the chosen
	 * count; for example, 2 of 5 chosen gives "2/5".
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ArrayList<VoicePraiseBeanRenJiao> beans = dateMap.get(code);
			if(beans==null || beans.size()==0)
				return;
			VoiceBoxAdpRenJiao adp = adpMap.get(code);
			VoicePraiseBeanRenJiao beamBean = (VoicePraiseBeanRenJiao) parent.getAdapter().getItem(position);
			if(isOpen){
				ltview.setDescendantFocusability(android.widget.ListView.FOCUS_BLOCK_DESCENDANTS);
				
				if (beamBean.isChoose()) {
					beamBean.setChoose(false);
				} else {
					beamBean.setChoose(true);
				}
				if (beans != null && beans.size() > 0) {
		            // The toggled bean is written back at the tapped position, and the chosen
		            // count is then recounted over the whole list.
		            beans.set(position, beamBean);
		            dateMap.put(code, beans);
		            if(adp!=null){
		            adp.setDate(beans);
		            }
		            int chooseNum = 0;
		            for(int i =0;i<beans.size();i++){
		            	if(beans.get(i).isChoose()){
		            		chooseNum +=1;
		            	}
		            }
		            if(pCanser!=null){
		            	pCanser.changeDate(code, chooseNum+"/"+beans.size());
		            	}
	     }
			}else{
				Intent intent = new Intent();
				if(code == 1){//排行榜
					intent.setClass(getActivity(), RankingListInfoAtyRenJiao.class);
					intent.putExtra("id", beamBean.getID());
					int open = 0;
					// open is 1 only for VideoType 1, and 0 otherwise.
					if(beamBean.getVideoType() == 1){
						open = 1;
					}
					intent.putExtra("open",open);
					intent.putExtra("Type", beamBean.getVideoType());
					Bundle bundle = new Bundle();
					
					if(SysApplicationRenJiao.getInstance().getLiBeans()!=null){
						// The application's stored position is clamped to the last LiBeans index,
						// so a position past the end does not index out of range; for example,
						// position 5 with 3 beans becomes 2.
						int po = SysApplicationRenJiao.getInstance().getPosition();
						if(po>=SysApplicationRenJiao.getInstance().getLiBeans().size()){
							po = SysApplicationRenJiao.getInstance().getLiBeans().size()-1;
						}
						VoiceItemBeanRenJiao bean =  SysApplicationRenJiao.getInstance().getLiBeans().get(po);					
						bundle.putSerializable("Bean", bean);
						bundle.putSerializable("Beans", SysApplicationRenJiao.getInstance().getLiBeans());
						intent.putExtras(bundle);
					}

					intent.putExtra("UserID", beamBean.getUserId());
					startActivity(intent);
				}else if(code == 2){//我的发表
					if(comeType == 1){//从跟读过来
						SysApplicationRenJiao.getInstance().popOneActivity(ReultVoiceAtyRenJiao.class);
					}
					intent.setClass(getActivity(), ReultVoiceAtyRenJiao.class);	
					intent.putExtra("id", beamBean.getID());
					Bundle bundle = new Bundle();										
					bundle.putSerializable("Bean", beamBean.getItemBean());						
					intent.putExtras(bundle);
					intent.putExtra("type", 1);
					startActivity(intent);
					
				}else{//从盒子进入
					intent.setClass(getActivity(), StartAtyRenJiao.class);	//跟读
					Bundle bundle = new Bundle();										
					bundle.putSerializable("Bean", beamBean.getItemBean());						
					intent.putExtras(bundle);
					intent.putExtra("type", 1);
					startActivity(intent);
					
				}	
			}

	}

	/**
	 * Loads the next page in append mode; in edit mode the spinners are stopped at once and
	 * nothing loads.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshViewRenJiao view) {
		if(isOpen){
			pullrefresh_lv.onFooterRefreshComplete();
			pullrefresh_lv.onHeaderRefreshComplete();	
		}else{
			handType = 1;
			getDate();
		}
	}

	/**
	 * Restarts from page index 0 in replace mode; ignored in edit mode, like the footer.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshViewRenJiao view) {
		if(isOpen){
			pullrefresh_lv.onFooterRefreshComplete();
			pullrefresh_lv.onHeaderRefreshComplete();	
		}else{
			pageMap.put(code, 0);
			handType = 0;
			getDate();
		}
	}

	/**
	 * Shows a progress dialog only for the visible page, then branches. Codes other than 1 read
	 * the draft file, and code 1 posts a request for 10 rows. The parameters are JSON-encoded into
	 * one "Data" field, and the post uses tag 1 so that onComplete handles it.
	 */
	private void getDate() {
		System.out.println("getDate code = "+code);
		if (isVisi && code == currentPage) {
			S_DialogUtilRenJiao.showProgressDialogCancel(getActivity());
		}
		if (code != 1) {
			getCarchDate(code);
		} else {
			HashMap<String, String> mapPost = new HashMap<String, String>();
			HashMap<String, String> orderMap = new HashMap<String, String>();
			String url = HttpLocRenJiao.HTTP_HEAD + HttpLocRenJiao.SEND;
			String userID = UtilsRenJiao.sharePreGet(getActivity(), "UserID");
			mapPost.put("UserID", userID);
			mapPost.put("State", code + "");
			mapPost.put("VersionType", "2");
			mapPost.put("Type", "1");
			mapPost.put("AppID", ConfigureRenJiao.AppID);
			// The count of rows already loaded goes out as PageIndex; a missing entry would fail
			// on unboxing, which the constructor and onCreateView prevent by seeding 0.
			int index = pageMap.get(code);
			mapPost.put("PageIndex", index + "");
			mapPost.put("PageSize", "10");
			mapPost.put("IsEnableOss", "1");
			String jsoString = JSONUtilRenJiao.convertObjectToJSONData(mapPost);
			System.out.println("jsoString => " + jsoString);
			orderMap.put("Data", jsoString);
			mHttpClient.startQueuePost(url, orderMap, 1);
		}

	}

	/**
	 * Forces a fresh first-page load for index. The count resets, and the list is set to null so
	 * setUserVisibleHint and onCreateView treat it as unloaded; replace mode is selected.
	 */
	public void update(int index) {
		System.out.println("update ==> " + index);
		code = index;
		pageMap.put(index,0);
		dateMap.put(index, null);
		handType = 0;
		getDate();
	}

	/**
	 * With a draft file present, posts message 1 carrying the active code, not index, as its type,
	 * so the Handler reads and splits the file. Without the file, list index is emptied in place,
	 * the spinners and dialog stop, the no-data layout shows and the host gets "0/0".
	 */
	public void getCarchDate(int index) {
		if (myjson != null && myjson.exists()) {
			Message message = handler.obtainMessage(1);
			Bundle bundle = new Bundle();
			bundle.putInt("type", code);
			message.setData(bundle);
			handler.sendMessage(message);
		} else {
			pullrefresh_lv.onFooterRefreshComplete();
			pullrefresh_lv.onHeaderRefreshComplete();
		    no_date_layout.setVisibility(View.VISIBLE);
			S_DialogUtilRenJiao.dismissDialog();
			if (dateMap.get(index) != null) {
				ArrayList<VoicePraiseBeanRenJiao> vb = dateMap.get(index);
				vb.clear();
				dateMap.put(index, vb);
				if (adpMap.get(index) != null) {
					adpMap.get(index).setDate(vb);
				}
			}
			if (pCanser != null) {
				pCanser.changeDate(index, "0/0");
			}
		}
	}

	/**
	 * Reads the whole draft file, joins its lines without separators and parses the text as a JSON
	 * list of VoiceItemBeanRenJiao. Returns null if the handle is unset, the file is absent or
	 * reading throws an IOException. It runs on the calling thread, so from the Handler it blocks
	 * that thread while reading.
	 */
	public ArrayList<VoiceItemBeanRenJiao> getCache() {
		ArrayList<VoiceItemBeanRenJiao> cBeans = null;
		if (myjson != null && myjson.exists()) {
			BufferedReader bufferReader = null;
			try {
				InputStream inputStream = new FileInputStream(myjson);
				InputStreamReader inputReader = new InputStreamReader(inputStream);
				bufferReader = new BufferedReader(inputReader);
				String line = "";
				StringBuffer stringBuffer = new StringBuffer();
				while ((line = bufferReader.readLine()) != null) {
					stringBuffer.append(line);
				}
				String str = stringBuffer.toString();
				bufferReader.close();
				inputReader.close();
				if (str != null) {
					cBeans = KingSoftParasJsonRenJiao.getListByJson(str, VoiceItemBeanRenJiao.class);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bufferReader != null) {
					try {
						bufferReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return cBeans;
	}


    /**
     * Built without a Looper argument, so it handles messages on the looper of the thread that
     * creates the fragment. Message 1 rebuilds list 2 or 3 from the draft file; message 2, posted
     * by WriteThread after a save, reloads through getCarchDate.
     */
    Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				  // The file is read again here; the message's type only chooses which list to
				  // build.
				  ArrayList<VoiceItemBeanRenJiao> iBeans = getCache();
				  if(iBeans != null){
		             int type = msg.getData().getInt("type");
		             System.out.println("type ==> "+type);
					 if(iBeans!= null && iBeans.size()>0){
						  boxBeans.clear();
						  sendBeans.clear();
						  ArrayList<VoicePraiseBeanRenJiao> beans = new ArrayList<VoicePraiseBeanRenJiao>();
						  // Unless the application's Halloween value is 1, items with VideoType 1
						  // are dropped; i-- keeps the loop from skipping the item that slides
						  // into the removed slot.
						  for (int i = 0; i < iBeans.size(); i++) {
								if(SysApplicationRenJiao.getInstance().getHalloween() != 1){
									if(iBeans.get(i).getVideoType() == 1){
										iBeans.remove(i);
										i--;
									}
									}
		            	  }
						  // SaveType 1 goes to the box list and SaveType 2 to the sent list; other
						  // SaveType values land in neither.
						  for (int i = 0; i < iBeans.size(); i++) {
		            		if(iBeans.get(i).getSaveType() == 1){
		            		  
		            		  boxBeans.add(iBeans.get(i));
		            		}else if(iBeans.get(i).getSaveType() == 2){
		            			sendBeans.add(iBeans.get(i));
		            		}
		            	}
		            	System.out.println("boxBeans => "+boxBeans.size()+"; sendBeans = "+sendBeans.size());
		            	// Type 3 builds the box list; any other type builds the sent list and sets
		            	// code to 2. Each file item is wrapped in a VoicePraiseBeanRenJiao that
		            	// copies its title, day and month and keeps the item itself for taps and
		            	// deletions.
		            	if(type == 3){//存盒
		            		code = 3;
		            		if(boxBeans!=null&&boxBeans.size()>0){
		           			   for(int j =0;j<boxBeans.size();j++){
		           				   VoicePraiseBeanRenJiao bean = new VoicePraiseBeanRenJiao();
		           				   bean.setItemBean(boxBeans.get(j));
			           				bean.setVideoTitle(boxBeans.get(j).getVideoTitle()+"");
			           				bean.setDay(boxBeans.get(j).getDay()+"");
			           				bean.setMonth(boxBeans.get(j).getMonth()+"");	
			           				beans.add(bean);
				            		VoiceBoxAdpRenJiao adp = adpMap.get(code);
				            		if(adp == null){
				            			adp = new VoiceBoxAdpRenJiao(getActivity(), code,pCanser);
				            			ltview.setAdapter(adp);
				            			adpMap.put(code, adp);
				            		}
				            		if(beans!=null){
				            			dateMap.put(code, beans);
				            			adp.setDate(beans);
					            		if(pCanser!=null){
					            			pCanser.changeDate(code, "0/" + dateMap.get(code).size());
					            		}
				            		}
				            		
		           			    }
		            		}else{
		            			beans.clear();
		            			dateMap.put(code, beans);
		    		            if(pCanser!=null){
		    		            	pCanser.changeDate(code, "0/0");
		    		            }
		    		            adpMap.get(code).setDate(beans);
		    		            no_date_layout.setVisibility(View.VISIBLE);
		            		}
		            	}else{
		            		code = 2;
		            		  if(sendBeans!=null&&sendBeans.size()>0){
		            			  System.out.println("test 222");
		           			   for(int j =0;j<sendBeans.size();j++){
		           				   VoicePraiseBeanRenJiao bean = new VoicePraiseBeanRenJiao();
		           				   bean.setItemBean(sendBeans.get(j));
			           				bean.setVideoTitle(sendBeans.get(j).getVideoTitle()+"");
			           				bean.setDay(sendBeans.get(j).getDay()+"");
			           				bean.setMonth(sendBeans.get(j).getMonth()+"");	
			           				beans.add(bean);
				            		VoiceBoxAdpRenJiao adp = adpMap.get(code);
				            		if(adp == null){
				            			adp = new VoiceBoxAdpRenJiao(getActivity(), code,pCanser);
				            			ltview.setAdapter(adp);
				            			adpMap.put(code, adp);
				            		}
				            		if(beans!=null){
				            			dateMap.put(code, beans);
				            			adp.setDate(beans);
					            		if(pCanser!=null){
					            			pCanser.changeDate(code, "0/" + dateMap.get(code).size());
					            		}
				            		}
				            		
		           			    }
		            		}else{
		            			beans.clear();
		            			dateMap.put(code, beans);
		    		            if(pCanser!=null){
		    		            	pCanser.changeDate(code, "0/0");
		    		            }
		    		            if(adpMap.get(code)!=null){
		    		            	adpMap.get(code).setDate(beans);
		    		            }
		    		            no_date_layout.setVisibility(View.VISIBLE);
		            		}
	            		}	            	
	            	}
				}else{
	        	System.out.println("date  is null");
	             }
			    // Whatever was built, the spinners stop, and for the visible page the host gets an
			    // upLoad Intent with type 2.
			    pullrefresh_lv.onFooterRefreshComplete();
				pullrefresh_lv.onHeaderRefreshComplete();
				Intent intent = new Intent();
				if (isVisi && code == currentPage) {
	            	intent.putExtra("type", 2);	
	            	if(dateMap.get(code) == null || dateMap.get(Integer.valueOf(code)).size()==0){
	            		intent.putExtra("isRun", 1);	
	            	}else{
	            		intent.putExtra("isRun", 0);
	            	}
	            	intent.putExtra("isRun", 1);
				    intent.putExtra("isRun", 0);
     			if(pCanser!=null){
			        pCanser.upLoad(intent);	
	                 }	
			}
			S_DialogUtilRenJiao.dismissDialog();
				break;
			case 2:
				int index = msg.arg1;
				getCarchDate(index);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Deletes f, first deleting a directory's entries recursively; the results of File.delete are
	 * not checked.
	 */
	public static void deleteFile(File f) {
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			if (files != null && files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
		}
		f.delete();
	}
	/**
	 * Deletes one draft item, matched by ID, and rewrites the rest, or deletes the file when it
	 * was the last item. boxBeans and sendBeans are rebuilt first with the same Halloween filter
	 * the Handler uses. The last-item path reads list index and its adapter, so both must exist.
	 */
	public void delBean(int index,VoiceItemBeanRenJiao delBean){

		  ArrayList<VoiceItemBeanRenJiao> allBeans = getCache();
		  if(allBeans!= null && !(allBeans.size() == 0)){
				boxBeans.clear();
				sendBeans.clear();
				// A copy, so the VideoType filter below does not remove items from the list
				// written back to the file.
				ArrayList<VoiceItemBeanRenJiao> shownBeans = new ArrayList<VoiceItemBeanRenJiao>(allBeans);
   			  for (int i = 0; i < shownBeans.size(); i++) {
					if(SysApplicationRenJiao.getInstance().getHalloween() != 1){
						if(shownBeans.get(i).getVideoType() == 1){
							shownBeans.remove(i);
							i--;
						}
						}
      	  }
				for(int j =0;j<shownBeans.size();j++){
					if(shownBeans.get(j).getSaveType()==1){
					  boxBeans.add(shownBeans.get(j));
					}else if(shownBeans.get(j).getSaveType()==2){
						sendBeans.add(shownBeans.get(j));
					}
			   }
			   for(int j =0;j<allBeans.size();j++){
				  if(delBean.getID().equals(allBeans.get(j).getID())){
					   allBeans.remove(j);
					   break;
				   }	
             }
			   
			   if(allBeans!=null&&!(allBeans.size()==0)){
				     writeThread = new WriteThread(allBeans,index);
				     writeThread.start();
		           }else{
			           ArrayList<VoicePraiseBeanRenJiao> beans =  dateMap.get(index);
				       beans.clear();
				       dateMap.put(index, beans);
		              if(pCanser!=null){
		            	  pCanser.changeDate(index, "0/0");
		              }
		              adpMap.get(index).setDate(beans);
		              deleteFile(myjson);
		              no_date_layout.setVisibility(View.VISIBLE);
		            
		           }		           
		      
		  }
		
	}
	/**
	 * Reads the draft file on a background thread and posts message 1 with the text and the active
	 * code; the Handler's case 1 does not read the text and rereads the file through getCache.
	 */
	public class ReadThread extends Thread {
		@Override
		public void run() {
			try {
				InputStream inputStream = new FileInputStream(myjson);
				InputStreamReader inputReader = new InputStreamReader(inputStream);
				BufferedReader bufferReader = new BufferedReader(inputReader);
				String line = "";
				StringBuffer stringBuffer = new StringBuffer();
				while ((line = bufferReader.readLine()) != null) {
					stringBuffer.append(line);
				}
				String str = stringBuffer.toString();
				bufferReader.close();
				inputReader.close();
				Message message = handler.obtainMessage(1);
				Bundle bundle = new Bundle();
				bundle.putString("str", str);
				System.out.println("str==> " + str);
				bundle.putInt("type", code);
				message.setData(bundle);
				handler.sendMessage(message);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes a list of draft items to the draft file on a background thread, then posts message 2
	 * with the list code so the Handler reloads that list.
	 */
	public class WriteThread extends Thread {

		private ArrayList<VoiceItemBeanRenJiao> allBeans;
		private int index;

		public WriteThread(ArrayList<VoiceItemBeanRenJiao> allBeans,int index) {
			this.allBeans = allBeans;
			this.index = index;
		}

		@Override
		public void run() {
			// Gson serializes the whole list as one JSON array, which is the format getCache
			// parses.
			Gson gson = new Gson();
			String jsonString = gson.toJson(allBeans);

			BufferedWriter bufferedWriter = null;
			try {
				// FileWriter without the append flag truncates the file, so the previous drafts
				// are fully replaced.
				bufferedWriter = new BufferedWriter(new FileWriter(myjson));
				String str = jsonString;
				for (int i = 0; i < str.length(); i++) {
					bufferedWriter.write(str.charAt(i));
				}
				bufferedWriter.close();
				// Posted only after the writer is closed, so the reload in getCarchDate reads the
				// finished file; on an IOException no message is sent and the list is not
				// reloaded.
				Message message =  handler.obtainMessage(2);
				message.arg1= index;
				handler.sendMessage(message);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (bufferedWriter != null) {
					try {
						bufferedWriter.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
