/*
 * Shows one learning method: its title, intro, cover image, sign-in days, participant count,
 * author and a list of audio items. The method comes from the serialized "methodsVo" intent extra;
 * if that is absent, it is fetched by the "methodsId" extra and inItData runs again once the
 * server answers. Once learningVo is known, two requests fill the item list and the author header
 * in parallel. From the screen the user can join and play the whole list, play one item, download
 * every item not yet stored locally, share, open the author, or edit the method. Returning from
 * request 1001 reloads the method from the local database or the server.
 */
package com.study.listenreading.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.study.listenreading.R;
import com.study.listenreading.adapter.MethodsInfoAdapter;
import com.study.listenreading.base.BaseShareActivity;
import com.study.listenreading.bean.ActionJSONResult;
import com.study.listenreading.bean.AuthorVo;
import com.study.listenreading.bean.DowningVo;
import com.study.listenreading.bean.MethodsInfoVo;
import com.study.listenreading.bean.MethodsLearningVo;
import com.study.listenreading.bean.MyMethods;
import com.study.listenreading.down.DownLoadManager;
import com.study.listenreading.imgloader.TilmImgLoaderUtil;
import com.study.listenreading.utils.ExclusiveDbUtils;
import com.study.listenreading.utils.HttpUrl;
import com.study.listenreading.utils.HttpUtils;
import com.study.listenreading.utils.JumpUtils;
import com.study.listenreading.utils.ToastUtils;
import com.study.listenreading.utils.ToolUtils;
import com.study.listenreading.utils.UserUtils;
import com.study.listenreading.view.CircleImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The members context, gson, myBinder, getdb, inItShareInfo and showSharePop are used here but not
 * declared in this class, so they come from BaseShareActivity or its ancestors.
 */
public class MethodsActivity extends BaseShareActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_methods_intro);
		// This must run after setContentView, because every findViewById in inItView needs the
		// inflated layout.
		inIt();
	}

	private void inIt() {
		// Views are bound before data is loaded, because inItData writes straight into these
		// fields.
		inItView();
		inItData();
	}

	private TextView methodsTitle;
	private ImageView methodsImg;
	private ListView methodsListview;
	private CircleImageView authorHeader;
	private TextView authorName;
	private LinearLayout startStudy;
	private TextView startStudyText;// 开始学习文本
	private LinearLayout allDown; // 全部下载
	private TextView allDownText;// 全部下载文本

	private void inItView() {
		methodsTitle = (TextView) findViewById(R.id.methods_title);
		methodsImg = (ImageView) findViewById(R.id.methods_img);
		methodsListview = (ListView) findViewById(R.id.methods_info_listview);
		authorHeader = (CircleImageView) findViewById(R.id.author_header);
		authorName = (TextView) findViewById(R.id.author_name);
		startStudy = (LinearLayout) findViewById(R.id.start_study);
		startStudyText = (TextView) findViewById(R.id.start_study_text);
		allDown = (LinearLayout) findViewById(R.id.all_down_layout);
		allDownText = (TextView) findViewById(R.id.all_down_text);

		// The share icon is made visible here, and its click opens the share popup with code 1001.
		findViewById(R.id.title_layout_right_img).setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.title_layout_right_img))
				.setImageResource(R.drawable.my_method_share);

		((TextView) findViewById(R.id.title_layout_title))
				.setText(R.string.one_three_seven_learning_method);
		findViewById(R.id.title_layout_back_red).setVisibility(View.VISIBLE);
		findViewById(R.id.title_layout_back_red).setOnClickListener(
				mOnClickListener);

		findViewById(R.id.title_layout_right_img).setOnClickListener(
				mOnClickListener);
		authorName.setOnClickListener(mOnClickListener);
		startStudy.setOnClickListener(mOnClickListener);
		allDown.setOnClickListener(mOnClickListener);
		methodsListview.setOnItemClickListener(mOnItemClickListener);

	}

	private AuthorVo authorVo; // 作者信息
	/**
	 * This is set from the intent, from postMethodsDetails, or from the database in
	 * onActivityResult. All requests and clicks read its id and uid.
	 */
	private MethodsLearningVo learningVo;// 学习法
	/**
	 * This stays null until postMethodsInfo succeeds. List clicks, startPlay and allDown all check
	 * it first, so they do nothing before then.
	 */
	private List<MethodsInfoVo> methodsInfoVos;// 学习法详情，内容
	private MethodsInfoAdapter infoAdapter;

	/**
	 * This can run twice: first from onCreate, then from postMethodsDetails after the fetch. On
	 * the second pass learningVo is already set, so the intent is not read again.
	 */
	private void inItData() {
		inItShareInfo();
		if (learningVo == null) {
			learningVo = (MethodsLearningVo) getIntent().getSerializableExtra(
					"methodsVo");
		}
		if (learningVo != null) {
			updateInfo();

			((TextView) findViewById(R.id.methods_sign_days))
					.setText(getString(R.string.sign_in_days)
							+ learningVo.getSignDay()
							+ getString(R.string.sign_in_days_append));
			((TextView) findViewById(R.id.number_of_participants))
					.setText(learningVo.getJoinNumber()
							+ getString(R.string.number_of_participants));

			// Only the value 1 changes the label. Any other value keeps the default text from the
			// layout.
			if (learningVo.getIsJoin() == 1) { //是否已经参加
				startStudyText.setText("正在学习");
			}

			// The ids are compared as strings, so numeric and text ids with the same digits match.
			// For the owner, the title opens the editor. For other logged-in users, its drawable
			// is cleared. When nobody is logged in, the drawable stays and the title is not
			// clickable.
			if (UserUtils.isLogin(context)) {
				if (!(UserUtils.getUserIdInNgsw(context) + "").equals(learningVo
						.getUid() + "")) {
					methodsTitle.setCompoundDrawables(null, null, null, null);
				} else {
					methodsTitle.setOnClickListener(mOnClickListener);
				}
			}
			
			// Both requests need the method's id or uid, so they are only sent once learningVo
			// exists.
			postMethodsInfo();
			postMethodsAuthods();
		} else {
			// If neither extra is present, nothing is loaded and the layout keeps its defaults.
			if (getIntent().getStringExtra("methodsId") != null
					&& !getIntent().getStringExtra("methodsId").equals("")) {
				postMethodsDetails(getIntent().getStringExtra("methodsId"));
			}
		}

	}

	private void updateInfo() {
		((TextView) findViewById(R.id.title_layout_title))
		.setText(learningVo.getTitle());
		methodsTitle.setText(learningVo.getTitle());
		((TextView) findViewById(R.id.methods_details)).setText(learningVo
				.getIntro());

		// A null or empty image is skipped here. postMethodsInfo then falls back to the first
		// item's image.
		if (learningVo.getImg() != null && !learningVo.getImg().equals("")) {
			TilmImgLoaderUtil.displayImage(context,
					ToolUtils.isHaveHttp(learningVo.getImg()), methodsImg,
					TilmImgLoaderUtil.getOptionsMainMethods());
		}
	}

	// 学习法详情
	private void postMethodsInfo() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("tid", learningVo.getId());
		HttpUtils.doPost(context, HttpUrl.URL_METHOD_INFO, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							if (response != null) {
								Log.i("asd", "学习法内容：" + response);
								ActionJSONResult jsonResult = gson.fromJson(
										response, ActionJSONResult.class);
								// If getStatus() returns null, the equals call throws and the
								// catch below shows the failure message. Any other non-"success"
								// status leaves the list empty with no message.
								if (jsonResult != null
										&& jsonResult.getStatus().equals(
												"success")) {
									methodsInfoVos = gson
											.fromJson(
													jsonResult.getResults(),
													new TypeToken<List<MethodsInfoVo>>() {
													}.getType());
									// An empty list sets no adapter and shows nothing.
									if (methodsInfoVos != null
											&& methodsInfoVos.size() > 0) {
										// Example: the method's img is "" and item 0 has an image,
										// so item 0's image becomes the cover.
										if (learningVo.getImg() != null
												&& !learningVo.getImg().equals(
														"")) {
											TilmImgLoaderUtil
													.displayImage(
															context,
															ToolUtils.isHaveHttp(learningVo
																	.getImg()),
															methodsImg,
															TilmImgLoaderUtil
																	.getOptionsMainMethods());
										} else {
											TilmImgLoaderUtil
													.displayImage(
															context,
															ToolUtils.isHaveHttp(methodsInfoVos
																	.get(0)
																	.getImg()),
															methodsImg,
															TilmImgLoaderUtil
																	.getOptionsMainMethods());
										}
										// Each successful response builds a new adapter over the
										// freshly parsed list.
										setAdapter();
									} // 有内容
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							showGetInfoFaile();
							Log.e("asd", "学习法详情解析错误 ");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showNetFaile();
					}
				});
	}

	// 作者信息
	private void postMethodsAuthods() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("aid", learningVo.getUid());
		HttpUtils.doPost(context, HttpUrl.URL_SELECT_AUTHOR, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							if (response != null) {
								Log.i("asd", "学习法作者信息：" + response);
								ActionJSONResult jsonResult = gson.fromJson(
										response, ActionJSONResult.class);
								if (jsonResult != null
										&& jsonResult.getStatus().equals(
												"success")) {
									authorVo = gson.fromJson(
											jsonResult.getResults(),
											AuthorVo.class);
									if (authorVo != null) {
										TilmImgLoaderUtil.displayImage(
												context,
												ToolUtils.isHaveHttp(authorVo
														.getHeadImg()),
												authorHeader,
												TilmImgLoaderUtil
														.getOptionsHead());
										authorName.setText(authorVo
												.getUsername());
									}
								}
							} else {
								showGetInfoFaile();
							}
						} catch (Exception e) {
							e.printStackTrace();
							showGetInfoFaile();
							Log.e("asd", "学习法详情解析错误 ");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showNetFaile();
					}
				});

	}

	// 学习法详情
	private void postMethodsDetails(String tid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("tid", tid);
		HttpUtils.doPost(context, HttpUrl.URL_SELECTOR_METHODS, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						if (s != null) {
							try {
								Log.i("asd", "学习法详情：" + s);
								ActionJSONResult jsonResult = gson.fromJson(s,
										ActionJSONResult.class);
								if (jsonResult != null
										&& jsonResult.getStatus().equals(
												"success")) {
									learningVo = gson.fromJson(
											jsonResult.getResults(),
											MethodsLearningVo.class);
									// Calling inItData again takes its first branch, because
									// learningVo is now set. This redraws the header and sends the
									// item and author requests.
									if (learningVo != null) {
										inItData();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								Log.e("asd", "查询学习法信息解析失败");
							}
						}
					}
				}, new Response.ErrorListener() {
					// Network errors for this lookup are ignored, so the screen simply stays
					// empty.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	private void setAdapter() {
		infoAdapter = new MethodsInfoAdapter(context, methodsInfoVos);
		methodsListview.setAdapter(infoAdapter);
	}

	/** 点击监听 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.title_layout_back_red:
				finish();
				break;
			case R.id.methods_title:

				// The method is converted to a track-list value, tagged "method", for the editing
				// screen.
				JumpUtils.startEditTrackListActivity(context,
						MethodsLearningVo.changtoTrackListVo(learningVo),
						"method");
				break;
			case R.id.author_name: // 跳转到作者界面
				// The author page only opens once the author request has succeeded. It is keyed by
				// the method's uid, not by a field of authorVo.
				if (authorVo != null) {
					JumpUtils.startAuthorActivity(context, learningVo.getUid()
							+ "");
				}
				break;
			case R.id.all_down_layout: // 全部下载

				allDown();

				break;
			case R.id.start_study: // 开始学习
				// The join request is sent without waiting for a reply. The toast appears even
				// when startPlay queues nothing.
				addMethods();
				startPlay();
				ToastUtils.show(context, "开始学习");
				break;
			case R.id.title_layout_right_img:
				// 1001 is also the request code that onActivityResult handles.
				showSharePop(1001, methodsTitle.getText().toString(), "", "");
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
			// 点击播放
			if (methodsInfoVos != null && position < methodsInfoVos.size()) {
				// The playlist is cleared, so only the tapped item is queued.
				myBinder.resetPlayList();
				// State 0 items are converted with changeFramentMedioVo and all others with
				// changeMedioVo. startPlay uses the same rule.
				if (methodsInfoVos.get(position).getState() == 0) {
					playSingle(
							MethodsInfoVo
									.changeFramentMedioVo(methodsInfoVos
											.get(position)), true);
				} else {
					playSingle(
							MethodsInfoVo.changeMedioVo(methodsInfoVos
									.get(position)), true);
				}
				notifyAdapter(position); // 更新数据
			}

		}
	};

	// 加入学习
	private void addMethods() {
		if (learningVo != null) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("tid", learningVo.getId());
			HttpUtils.doPostNoReturn(context, HttpUrl.URL_ADD_METHOD, map);
		}
	}

	// 开始顺序播放
	private void startPlay() {
		// Nothing happens until both the item list and the player binder are available.
		if (methodsInfoVos != null && myBinder != null
				&& methodsInfoVos.size() > 0) {
			myBinder.resetPlayList();
			// Items are queued in list order, so playback follows the server's ordering.
			for (MethodsInfoVo vo : methodsInfoVos) {
				if (vo.getState() == 0) { // fragment
					myBinder.setPlayList(MethodsInfoVo.changeFramentMedioVo(vo));
				} else {
					myBinder.setPlayList(MethodsInfoVo.changeMedioVo(vo));
				}
			}
			// Playback starts from item 0's audio id, given as a string.
			myBinder.postUrl(methodsInfoVos.get(0).getAuidoId() + "");
			myBinder.setSeveralToPlay(methodsInfoVos.get(0).getAuidoId() + "");
		}
	}

	// 更新数据
	private void notifyAdapter(int postion) {
		// The update is skipped if the list response or the binder is not yet available.
		if (infoAdapter != null && myBinder != null && methodsListview != null) {
			infoAdapter.update(postion, methodsListview);
		}
	}

	// 全部下载
	private void allDown() {
		if (methodsInfoVos != null && myBinder != null
				&& methodsInfoVos.size() > 0) {
			// Items whose audio id ExclusiveDbUtils reports as existing are skipped. Example: with
			// 5 items of which 2 exist, 3 downloads are queued.
			for (MethodsInfoVo vo : methodsInfoVos) { // 没下载的添加进入
				if (!ExclusiveDbUtils.selectorExist(context,
						vo.getAuidoId() + "")) {
					DownLoadManager.getInstance().postMedioUrl(this,
							new DowningVo(vo.getAuidoId() + "", vo
									.getDuration()));
				}
			}
			// The button is disabled for the rest of this activity's life, so repeated taps cannot
			// queue downloads twice. The label changes even when every item was already stored.
			allDownText.setText("正在下载");
			allDown.setEnabled(false);
		} else {
			ToastUtils.show(context, "没有找到音频");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1001) {
			try {
				// The edited method is looked up by its stuid.
				MyMethods myMethods = getdb().findFirst(Selector.from(MyMethods.class).where(WhereBuilder.b("stuid", "=", learningVo.getStuid())));
				if(myMethods!=null){
					// Only the header is refreshed. The item list and author are not reloaded.
					learningVo = MyMethods.changto(myMethods);
					updateInfo();
				}else{
					Log.i("aaa","未查询到");
					// With no local record, the method is fetched by id, which re-runs inItData
					// and reloads everything.
					postMethodsDetails(learningVo.getId() + "");
				}
			} catch (DbException e) {
				e.printStackTrace();
			}

		}
	}

}
