/*
 * Shows a list of audio items passed in through the intent extra "resouer" and lets the user tick
 * items one at a time or all at once. Ticked items not already stored locally are queued for
 * download through DownLoadManager. The pending-download count in downNum comes from the DowningVo
 * table. It is read on every resume and again 3 seconds after a download request, via handler
 * message 1001. The adapter holds the selection state, and checks holds the array last fetched
 * from it or pushed to it.
 */
package com.study.listenreading.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.R;
import com.study.listenreading.adapter.BatchDownAdapter;
import com.study.listenreading.base.BaseActivity;
import com.study.listenreading.bean.DowningVo;
import com.study.listenreading.bean.MainCateInfoVo;
import com.study.listenreading.down.DownLoadManager;
import com.study.listenreading.utils.ExclusiveDbUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ToastUtils;

import java.util.List;

public class BatchDownloadActivity extends BaseActivity {
	private TextView promptlyDownload,downNum;
	private ListView batchDownListView;
	private BatchDownAdapter batchDownAdapter;
	private List<MainCateInfoVo.Data> dataList ;
	/**
	 * clickNum counts ticked rows in one download pass, noDownNum counts those actually queued,
	 * and downingnum is the last pending count read from the database; downCheck adds the last two
	 * for an immediate display.
	 */
	private int clickNum,noDownNum,downingnum;
	private boolean[] checks;
	private CheckBox checkAll;
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_layout_back_black:
				finish();
				break;
			case R.id.downing://去正在下载页面
				JumpUtils.startMyDownActivity(context, 1);
				break;
			case R.id.promptly_download:
				downCheck();
				break;
			case R.id.check_all:
				checkAll();
				break;
			default:
				break;
			}
			
		}
	};
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The adapter exists only if the intent carried a list, so taps on an empty screen are
			// ignored.
			if(batchDownAdapter!=null){
				batchDownAdapter.setCheck(position);
			}
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_batch_download);
		inIt();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on each resume so that returning from another screen shows the current pending
		// count.
		refreshDownNum(); 
	}
	private void inIt() {
		inItView();
		inItData();
	}
	private void inItView(){
		promptlyDownload = (TextView) findViewById(R.id.promptly_download);
		downNum = (TextView) findViewById(R.id.down_num);
		batchDownListView = (ListView) findViewById(R.id.batch_down_listview);
		checkAll = (CheckBox) findViewById(R.id.check_all);
		checkAll.setOnClickListener(mOnClickListener);
		findViewById(R.id.title_layout_back_black).setOnClickListener(mOnClickListener);
		findViewById(R.id.downing).setOnClickListener(mOnClickListener);
		promptlyDownload.setOnClickListener(mOnClickListener);
		batchDownListView.setOnItemClickListener(mOnItemClickListener);;
	}
	private void inItData(){
		dataList = (List<MainCateInfoVo.Data>) getIntent().getSerializableExtra("resouer");
		if(dataList!=null){
			setAdapter();
		}
	}
	private void setAdapter(){
		batchDownAdapter = new BatchDownAdapter(context, dataList);
		batchDownListView.setAdapter(batchDownAdapter);
	}
	private void refreshDownNum(){
		try {
			// Counts every DowningVo row whose state is not STATE_DOWNLOADED; on DbException the
			// old text and downingnum stay as they were.
			List<DowningVo> WaitforVos= getdb().findAll(Selector.from(DowningVo.class).where(WhereBuilder.b("state", "!=", DownLoadManager.STATE_DOWNLOADED)));
			if(WaitforVos!=null)
			{
				downNum.setText(WaitforVos.size()+"");
				downingnum = WaitforVos.size();
			}else{
			   downNum.setText("0"); 
			   downingnum = 0;
			}
			noDownNum = 0;
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}
	private void downCheck(){
		clickNum = 0;
		noDownNum = 0;
		if(batchDownAdapter!=null && dataList!=null){
			
			checks  = batchDownAdapter.getCheckState();
			if(checks!=null && checks.length>0){
				for (int i = 0; i < checks.length; i++) {
					// A ticked row is counted only if its index is within dataList; rows already
					// present locally count as clicked but are not queued. Example: 3 ticked, 1
					// already present gives clickNum 3, noDownNum 2 and the toast "2个音频已开始下载".
					if(checks[i]==true){
						if(i<dataList.size()){
							if(!ExclusiveDbUtils.selectorExist(context, dataList.get(i).getAudioId()+"")){
								DownLoadManager.getInstance().postMedioUrl(this,new DowningVo(dataList.get(i).getAudioId()+"",dataList.get(i).getDuration()));
								noDownNum++;
							}
							clickNum++;
						}
					}
				}
				if(clickNum==0){
					ToastUtils.showToast(context, "请选择", 2000);
				}else{
					if(noDownNum==0){
						ToastUtils.showToast(context, "本地已存在", 2000);
					}else{
						ToastUtils.showToast(context, noDownNum+"个音频已开始下载", 2000);
					}
				}
				
				// Shows the old count plus the newly queued ones, e.g. 4 + 2 = 6, until the
				// delayed refresh replaces it with the database count.
				downNum.setText((downingnum+noDownNum)+"");
				// The hasMessages check keeps at most one pending refresh when the button is
				// tapped repeatedly.
				if(!handler.hasMessages(1001))
				handler.sendEmptyMessageDelayed(1001, 3000);
			}
			
		}
		
	}
	/**
	 * Creates checks sized to dataList only when it is null, otherwise reuses the array from an
	 * earlier call. It sets every entry to the box's state and pushes the array back to the
	 * adapter.
	 */
	private void checkAll(){
		if(batchDownAdapter!=null && dataList!=null){
			if(checks==null)
			checks = new boolean[dataList.size()];
			if(checkAll.isChecked()){
				for (int i = 0; i < dataList.size(); i++) {
					checks[i] = true;
				}
			}else{
				for (int i = 0; i < dataList.size(); i++) {
					checks[i] = false;
				}
			}
			batchDownAdapter.setCheckState(checks);
		}
	}
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				refreshDownNum();
				break;

			default:
				break;
			}
		};
	};
}
