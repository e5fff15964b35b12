/*
 * Shows a user's followed people or subscribed tags as a row of labels; the name argument given to
 * newInstance chooses which. onViewCreated wires up label clicks (open the item's action), label
 * removal (delete one subscription on the server) and emptiness, then loads the first page. The
 * network callback posts messages to a Handler: 2003 clears the list, then 2001 appends the parsed
 * records and rebuilds the labels. Every message ends with updateLoadingState, which tells
 * UserActivity whether this page has content. records is shared by all of these and label tags are
 * indexes into it, so the labels must be rebuilt whenever records changes.
 */
package cn.braletor.ott.app.user.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.braletor.ott.app.user.R;
import cn.braletor.ott.app.user.UserActivity;
import cn.braletor.ott.app.user.widgets.BaseView;
import cn.braletor.ott.bean.RecordBean;
import cn.braletor.ott.bean.RecordListBean;
import cn.braletor.ott.jni.HttpRequest;
import cn.braletor.ott.jni.HttpResponseListener;
import cn.braletor.ott.lib.base.BaseActivity;
import cn.braletor.ott.lib.utils.Lg;
import cn.braletor.ott.lib.utils.Utils;
import cn.braletor.ott.lib.wigdets.autoLabelview.AutoLabelUI;
import cn.braletor.ott.lib.wigdets.autoLabelview.Label;

import com.alibaba.fastjson.JSON;
import com.facebook.rebound.SpringSystem;

import java.util.ArrayList;
import java.util.List;

public class LabelSubscribeFragment extends Fragment implements BaseView.MyView{

    private String TAG = "LabelSubscribeFragment";

    private AutoLabelUI labelView;

    final SpringSystem springSystem = SpringSystem.create();

    /**
     * Request names passed to HttpRequest. They stay null when the name argument is neither
     * "persion" nor "lable".
     */
    private String listApi;

    private String deleteApi;

    private List<RecordBean> records;

    /**
     * Offset and count sent with the list request; loadFirstPage sends 0 and 50.
     */
    int pageIndex=0;
    int pageSize=50;

    private boolean loaded = false;

    ImageView   loadingView;
    Animation   loadingAnim;

    public static LabelSubscribeFragment newInstance(String name){
        LabelSubscribeFragment fragment = new LabelSubscribeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name",name);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args == null){
            Lg.e("start HistoryFragment params is invalid.");
        }else{
            // A missing name key falls back to "persion", so the person-follow requests are the
            // default.
            String name = args.getString("name","persion");
            if(TextUtils.isEmpty(name)){
                Lg.e("start HistoryFragment params is invalid.");
            }else{
                if(name.equals("persion")){
                    listApi = "getPersonFollowList";
                    deleteApi = "deletePersonFollow";
                }else if(name.equals("lable")){
                    listApi = "getTagSubscribeList";
                    deleteApi = "deleteTagSubscribe";
                }

            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println(" onCreateView2");
        return inflater.inflate(R.layout.frag_label_subscribe, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        labelView = (AutoLabelUI) view.findViewById(R.id.label_view);
        records = new ArrayList<>();

        loadingView = (ImageView) view.findViewById(R.id.my_loading);
    	loadingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.img);
		LinearInterpolator lin = new LinearInterpolator(); 
		loadingAnim.setInterpolator(lin);
		// Sets 5000 ms per turn of the loading image, replacing whatever duration the animation
		// resource gives.
		loadingAnim.setDuration(5000);
        labelView.setOnRemoveLabelListener(new AutoLabelUI.OnRemoveLabelListener() {
            @Override
            public void onRemoveLabel(Label label, int id) {
                // id is the index given to addLabel, which is the record's position in records.
                // deleteAll is false, so only this subscription, identified by its video type, is
                // removed on the server.
                deleteSubscription(false,records.get(id).getVideoType());
            }
        });

        labelView.setOnLabelClickListener(new AutoLabelUI.OnLabelClickListener() {
            @Override
            public void onClickLabel(Label label) {
                if(records != null){
                	 // The label tag holds the record index set by addLabel. That record's epgId
                	 // and video type become the URL parameters passed with its action.
                	 int epgId = records.get((Integer)label.getTag()).getEpgId();
                     String type = records.get((Integer)label.getTag()).getVideoType();
                     String action = records.get((Integer)label.getTag()).getAction();
                  
                     ((BaseActivity) getActivity()).startActivity(action, new String[]{ Utils.getUrlParameter("epgId", String.valueOf(epgId)),Utils.getUrlParameter("actionParam_p1", String.valueOf(type)) });
                	// Remembered so the next 2001 message can return focus to this label after the
                	// list is rebuilt.
                	focusedIndex =(int)(label.getTag());
                	
          
                }
            }
        });

        labelView.setOnLabelsEmptyListener(new AutoLabelUI.OnLabelsEmptyListener() {
            @Override
            public void onLabelsEmpty() {
                ((UserActivity)getActivity()).updateEmptyState(View.GONE,LabelSubscribeFragment.this);
            }
        });

        loadFirstPage();


    }

    @Override
    public void showEditMode(boolean mode) {
        labelView.setonEditMode(mode);

    }

    @Override
    public boolean onInBorderKeyEvent(int direction, int keyCode, KeyEvent event) {
        boolean used = false;
        if(labelView != null && labelView.getChildCount()>0 && labelView.getChildAt(0)!=null){
          labelView.getChildAt(0).requestFocus();
            used = true;
        }
        return used ;
    }

    @Override
    public void clearAllData() {
    	 // Posting keeps the clear on the handler's thread and in order with pending list
    	 // messages. Message 2002 deletes every subscription on the server and empties the page.
    	 handler.sendEmptyMessage(2002);
    }

    @Override
    public void setData(List<RecordBean> list){
        // Adds one label per current record, tagged with its index so clicks and removals can find
        // the record again.
        if(records != null){
            int size = records.size();
            for(int i=0;i<size;i++){
                String title =records.get(i).getVideoType();
                   labelView.addLabel(title, i);
            }
        }
    }

    /**
     * True only when a label has focus and no view to its left inside labelView can take focus.
     * With nothing focused it returns false.
     */
    public boolean isFocusAtLeftEdge(){
        boolean isLeftEdge = false;
        View focusView  = labelView.getFocusedChild();
        if(focusView != null){
            View leftFocusView = FocusFinder.getInstance().findNextFocus(labelView, focusView, View.FOCUS_LEFT);
            if(leftFocusView == null){
                isLeftEdge = true;
            }
        }
        return isLeftEdge;
    }

    /**
     * Created on the thread that builds the fragment, so views and records change on that looper.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			
			if(msg!=null)
			{
				switch(msg.what)
				{
				 case 2004://显示加载图片
					if(loadingAnim!=null ){
						loadingView.setVisibility(View.VISIBLE); 
						loadingView.startAnimation(loadingAnim); 
					}
					break;
					
				case 2003://清除数据
					// Sent before each parsed answer, so the following 2001 replaces the old
					// records and labels instead of appending to them.
					records.clear();
					labelView.clear();
					break;
					
				case 2001://有数据显示
					((UserActivity)getActivity()).updateEmptyState(View.VISIBLE,LabelSubscribeFragment.this);
					// the list this message was sent with, not a later answer's
					RecordListBean recordList = (RecordListBean) msg.obj;
					if(recordList.getVideoCollectList()!=null)
					{
						records.addAll(recordList.getVideoCollectList());
						
						System.out.println("获取当前焦点"+focusedIndex);
					}
				
					  int size = records.size();
					  // focusedIndex+1 <= size means the remembered label still exists. For
					  // example, with focusedIndex 2, three records refocus label 2, while two
					  // records send focus to label 0 instead. A focusedIndex of -1 takes this
					  // branch and focuses nothing.
					  if(focusedIndex+1 <= size){
					  for(int i = 0; i<size;i++){
		                String title =records.get(i).getVideoType();
		                labelView.addLabel(title, i);
					   }
					  
					  // Focus moves only while the page is shown.
					  if(!isHidden()){
			          if(focusedIndex != -1){
			          labelView.getLabel(focusedIndex).requestFocus();
			          }
					  }
			     }else{
			    	 
			    	  for(int i = 0; i<size;i++){
				                String title =records.get(i).getVideoType();
				                labelView.addLabel(title, i);
							}
			    	  
			    	  if(!isHidden()){
			    	  if(focusedIndex != -1 && labelView.getLabel(0)!=null){
				          labelView.getLabel(0).requestFocus();
				          }
			    	  }
			      }
					  System.out.println("有数据显示");
					
					break;
					
					
				case 2000://无数据显示
					System.out.println("无数据显示");
					break;
					
				case 2002:
					// An empty list has nothing to clear (records.get(0) would throw).
					if(!records.isEmpty())
					deleteSubscription(true,records.get(0).getVideoType());
					records.clear();
					labelView.clear();
					break;
				}
				
				
				
				// Runs after every message, including 2000 and 2003, so whether the page is shown
				// or hidden follows records.
				updateLoadingState();
			}
			return false;
		}
	});

    private void updateLoadingState(){
    	// No records hides this page through UserActivity and leaves the loading image running.
    	if(records.isEmpty())
    	{
    		 ((UserActivity)getActivity()).updateEmptyState(View.GONE,LabelSubscribeFragment.this);
    	}
    	else
    	{
    		 ((UserActivity)getActivity()).updateEmptyState(View.VISIBLE,LabelSubscribeFragment.this);
    		 
    		 loadingView.setVisibility(View.GONE);
    	     loadingView.clearAnimation();
    	}
    }

    public void loadRecords(int index,final int num){

        // index, num and the listener go to HttpRequest as the request's arguments, and the
        // listener answers through the handler.
        HttpRequest.getInstance().excute(listApi, new Object[]{index,num, new HttpResponseListener()
				{
					
					@Override
					public void onSuccess(String response)
					{
						System.out.println("任务标签获取"+response);
						System.out.println("调取接口"+listApi);
						// Clears before checking the answer, so a null or unparsable response also
						// leaves the page empty and is then followed by 2000.
						handler.sendEmptyMessage(2003);
						
						if (response == null)
						{
							Lg.e(TAG, listApi+" response is null .");
							
							handler.sendEmptyMessage(2000);
							System.out.println("response"+response);
						} 
						else 
						{

								RecordListBean recordList = JSON.parseObject(response,
										RecordListBean.class);
								
								if (recordList == null) 
								{
									Lg.e(TAG, listApi+" parseObject response result is null,response is invalid." );
									
									handler.sendEmptyMessage(2000);
									System.out.println("dataList"+String.valueOf(recordList));
								}
								else if(recordList.getVideoCollectList()==null)
								{   
									handler.sendEmptyMessage(2000);
								}
								else
								{
									// The parsed list travels in msg.obj to the handler, which
									// appends it.
									handler.obtainMessage(2001, recordList).sendToTarget();//更新标签界面显示
								}
						}
					}
					
					@Override
					public void onError(String error)
					{
						// An error posts no message, so records, labels and the loading image stay
						// as they were.
						Lg.e(TAG, listApi+", onError --> " + (TextUtils.isEmpty(error)?"invalid":error));
					}
				}});
    }

    public void deleteSubscription(Boolean deleteAll, String sid){
        // Success leaves records and labels as they are; this call changes only server state.
        HttpRequest.getInstance().excute(deleteApi, new Object[]{deleteAll,sid, new HttpResponseListener()
				{
					
					@Override
					public void onSuccess(String response)
					{
					}
					
					@Override
					public void onError(String error) 
					{
						Lg.e(TAG, deleteApi+", onError --> " + (TextUtils.isEmpty(error)?"invalid":error));
					}
				}});
    }
    
    
    /**
     * Index of the last clicked label, or -1 before any click. The 2001 handler uses it to restore
     * focus.
     */
    int focusedIndex = -1;
    
    
    @Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		// On becoming visible, reports again whether this page has records, so UserActivity shows
		// or hides it.
		if(!hidden){
			
			if(records!=null&&records.size()>0){
			 ((UserActivity)getActivity()).updateEmptyState(View.VISIBLE,LabelSubscribeFragment.this);
			}
			else{
				((UserActivity)getActivity()).updateEmptyState(View.GONE,LabelSubscribeFragment.this);
			}
		}
	}
    
    public void loadFirstPage(){
        loadRecords(pageIndex,pageSize);
    }
}
