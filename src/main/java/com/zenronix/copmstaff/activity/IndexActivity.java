/*
 * Staff home screen for a logged-in user. It draws the header, counters and a three-column menu
 * grid from ACache, and posts to the home endpoint to refresh the current service centre. A
 * successful home response does several things: it stores the centre as current, caches the
 * payload under that centre's id, and starts the door-key, door-certificate and door-record
 * requests. It then redraws from the cache it just wrote, so the screen is rendered from cached
 * values rather than straight from the response. Sticky EventBus events drive the message badge,
 * update checks, push navigation and centre switches. Menu order changed by dragging is cached and
 * uploaded by a Timer that onDestroy cancels.
 */
package com.zenronix.copmstaff.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zenronix.copmstaff.ActivityManager;
import com.zenronix.copmstaff.App;
import com.zenronix.copmstaff.BusUtils;
import com.zenronix.copmstaff.R;
import com.zenronix.copmstaff.HttpInteface.HttpTool;
import com.zenronix.copmstaff.HttpInteface.MDownload;
import com.zenronix.copmstaff.activity.clock.ClockCameraActivity;
import com.zenronix.copmstaff.activity.staff_evaluate.ListEvaluateActivity;
import com.zenronix.copmstaff.activity.zxing.android.CaptureActivity;
import com.zenronix.copmstaff.ble.BLEHttpTool;
import com.zenronix.copmstaff.ble.BLEILock;
import com.zenronix.copmstaff.business.ShakeBusUtils;
import com.zenronix.copmstaff.config.ConfigCons;
import com.zenronix.copmstaff.config.LogTags;
import com.zenronix.copmstaff.entity.ObjXiaoQu;
import com.zenronix.copmstaff.entity.Service;
import com.zenronix.copmstaff.entity.UserInfo;
import com.zenronix.copmstaff.event.OperateEvent;
import com.zenronix.copmstaff.net.BusinessRequestUtil;
import com.zenronix.copmstaff.net.NetUtilBus;
import com.zenronix.copmstaff.service.CacheHelper;
import com.zenronix.copmstaff.third.HrSysUtil;
import com.zenronix.copmstaff.third.MFMCSdk;
import com.zenronix.copmstaff.umeng.UmengECP;
import com.zenronix.copmstaff.util.ACache;
import com.zenronix.copmstaff.util.Contants;
import com.zenronix.copmstaff.util.DisplayAdaptiveUtil;
import com.zenronix.copmstaff.util.GoUtils;
import com.zenronix.copmstaff.util.LogUtils;
import com.zenronix.copmstaff.util.SPUtils;
import com.zenronix.copmstaff.util.StringUtils;
import com.zenronix.copmstaff.util.Utils;
import com.zenronix.copmstaff.util.X5utils;
import com.zenronix.copmstaff.view.liftControl.ElevatorHomeActivity;
import com.zenronix.utils.UtilBlurBitmap;
import com.zenronix.utils.UtilScreenCapture;
import com.youth.xframe.utils.XAppUtils;
import com.youth.xframe.widget.XLoadingDialog;
import com.youth.xframe.widget.XToast;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Headers;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import sdk.webview.fmc.com.fmcsdk.manager.FMSdk;

public class IndexActivity extends BaseActivity {

	/**
	 * Request code for the QR scanner; onActivityResult acts on it only when the result is
	 * RESULT_OK and data is non-null.
	 */
	private static final int REQUEST_CODE_SCAN = 0;

	/**
	 * Request code for the centre picker; the picked centre is applied only when the picker
	 * returns result code 10.
	 */
	private static final int ACTIVITY_REQUEST_CODE_SERVICE_LIST = 100;

	/**
	 * Message `what` value for mHandler; that message clears isRealExit one second after the first
	 * back press.
	 */
	private static final int SET_EXIT_FLAG = 0x03;

    String TAG = IndexActivity.class.getSimpleName();

    @BindView(R.id.app_rv)
	RecyclerView app_rv;
	@BindView(R.id.glassBg)
	RelativeLayout glassBg;
	@BindView(R.id.ll_service_staff)
	LinearLayout llServiceStaff;
	@BindView(R.id.ll_not_service_staff)
	LinearLayout llNotServiceStaff;
	@BindView(R.id.iv_evaluate_icon)
	ImageView ivEvaluateIcon;
	@BindView(R.id.tv_like_num)
	TextView tvLikeNum;
	@BindView(R.id.tv_zhpj_num)
	TextView tvZhpjNum;
	@BindView(R.id.rl_zhpj)
	RelativeLayout rlZhpj;
	@BindView(R.id.tv_todo_task_num)
	TextView tvTodoTaskNum;
	@BindView(R.id.tv_todo_task_num2)
	TextView tvTodoTaskNum2;
	@BindView(R.id.goMsg)
	ImageView goMsg;
	@BindView(R.id.iv_go_icon)
	ImageView ivGoIcon;
	@BindView(R.id.iv_set_work_status)
	ImageView ivSetWorkStatus;
	@BindView(R.id.rl_user_area)
	RelativeLayout rlUserArea;
	@BindView(R.id.v_divider_zhpj)
	View vDividerZhpj;
	@BindView(R.id.tv_service)
	TextView tvService;
	@BindView(R.id.headPortrait)
	ImageView headPortraitView;
	@BindView(R.id.tv_staff_name)
	TextView tvStaffName;
	@BindView(R.id.main_content)
	RelativeLayout mainContent;
	@BindView(R.id.tv_set_work_status_float)
	TextView tvSetWorkStatusFloat;
	@BindView(R.id.srl_refresh)
	SwipeRefreshLayout srlRefresh;
	@BindView(R.id.rl_page_title)
	View rlPageTitle;

    /**
     * Current centre id as a string. It is set by a successful refresh, by the first cache load
     * and by JS_CHANGE_SERVICEID. saveTotalAsCache builds its cache key from it, and menu clicks
     * read it.
     */
    String mServiceId;// 社区id

    private int onlineState;// 用户当前有无onLine服务 0:无服务	1：有服务 	默认为1
    // 1  开始接单
    // 0  停止接单
    String is_accept_order = "1";
    /**
     * Badge on the message icon, created lazily by the first setMsgNum call and reused afterwards.
     */
    private Badge mQBadgeView;
    /**
     * Parsed centre list from the "services" cache key; the two query methods below index into it
     * and need it non-null.
     */
    private JSONArray serviceListData;
    // 选中的当前社区
    private ObjXiaoQu currentXiaoQu;
    /**
     * Replaced on every loadDataByServiceIdFromCache call; the touch callback uses it on each drag
     * move and again when the drag ends.
     */
    private MenuRVAdapter mMenuRVAdapter;
    private boolean isDragingView;
    /**
     * Cleared by fmcInitCall, so the init page opens at most once per activity instance.
     */
    private boolean isFirstFMC = true;//是否第一次拨打fmc

	/**
	 * Stays true until the first home response has been handled. While it is true,
	 * loadTotalDataFromCache starts a refresh instead of drawing menus. The first response then
	 * draws the menus itself and clears the flag.
	 */
	private boolean isFirstLoad = true;
	/**
	 * Name of the centre picked from the cache on first load; it is shown in tvService.
	 */
	private String serviceName = "";
	/**
	 * Staff position taken from the last successful home response and appended to the self-repair
	 * URL; it is empty until a response arrives.
	 */
	private String user_duty = "";

	/**
	 * Sticky subscription, so events posted before this activity registers, such as the update
	 * check posted at sign-in, are still delivered. Each event is taken out of the bus once it
	 * arrives, so a later instance of this page does not handle it again.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(OperateEvent event) {
        LogUtils.d("Eventbus接收:onEvent");
        EventBus.getDefault().removeStickyEvent(event);
        switch (event.getEvent()) {
            case UPDATE_NOTIFICATION_NUM://更新消息通知数
                LogUtils.d("Eventbus接收:UPDATE_NOTIFICATION_NUM");
                setMsgNum(event.getNotificationNum());
                break;
            case UPDATE_APK:
                LogUtils.d("Eventbus接收:UPDATE_APK");
                // The subscriber runs on the main thread, so this Handler posts there; the update
                // check starts two seconds after the event is received.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MDownload.getInstance(IndexActivity.this).checkApkUpdate(event.getUpdateApkJson());
                    }
                }, 2000);
                break;
            case LOAD_NOTIFICATION_PAGE://点击某条推送,查看详细,页面跳转
				LogUtils.d(LogTags.Umeng, "Eventbus接收:LOAD_NOTIFICATION_PAGE");
                // Push navigation runs one second later. Any exception while parsing or routing,
                // for example a missing "extra" object, falls back to opening the message list
                // page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
							String pushMsg = event.getPushMsg();
							JSONObject pushMsgJson = JSON.parseObject(pushMsg);
							JSONObject extra = pushMsgJson.getJSONObject("extra");
							// fastjson's getLongValue yields 0 when service_id is absent, and 0 is
							// what isMyService is then asked about.
							long serviceId = extra.getLongValue("service_id");
							String messageId = extra.getString("message_id");
							String receiver = extra.getString("receiver");
							String goPageCode = extra.getString("go_page_code");
							String goPageUrl = extra.getString("go_page_url");

							// A push whose centre is not in the user's list only shows a dialog;
							// the read status is left unchanged.
							if (!BusUtils.isMyService(getApplicationContext(), serviceId)) {
								//非我的社区,不做推送消息处理
								AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
								builder.setTitle("提示")
										.setMessage("你的所属服务中心没有该消息！")
										.setCancelable(false)
										.setPositiveButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
								builder.show();
							} else {
								//我的社区,切换，并且通知h5去更新对应的服务中心
								EventBus.getDefault().postSticky(new OperateEvent(OperateEvent.Event.JS_CHANGE_SERVICEID).setServiceId(serviceId));
								// The sticky JS_CHANGE_SERVICEID posted just above is also
								// delivered to this registered instance, which switches to the
								// push's centre through refresh with a loading dialog.
								LogUtils.d("goPageCode:" + goPageCode + "---goPageUrl" + goPageUrl);
								// A URL that X5utils accepts as a document opens in the preview
								// screen. The return ends the Runnable, so updateReadStatus is not
								// called for document pushes.
								if (!TextUtils.isEmpty(goPageUrl) && X5utils.supportDocumentUrlCheck(goPageUrl)) {
									//文档预览
									String docName = goPageUrl.substring(goPageUrl.lastIndexOf("/") + 1);
									// docName is the text after the last slash; "a/b/report.pdf"
									// gives "report.pdf", and a URL with no slash is used whole
									// because lastIndexOf returns -1.
									Intent intent = new Intent(IndexActivity.this, PreviewDocumentActivity.class);
									intent.putExtra("docName", docName);
									intent.putExtra("docUrl", goPageUrl);
									startActivity(intent);
									return;
								} else {
									// The page-code checks are independent ifs compared without
									// regard to case. An unrecognised code opens nothing, but the
									// message is still marked read below.
									if ("HR".equalsIgnoreCase(goPageCode)) {
										HrSysUtil.goPage(goPageUrl, CacheHelper.getAuthTokenH5ForHr(aCache), IndexActivity.this);
									}
									if ("FMC".equalsIgnoreCase(goPageCode)) {
										JSONObject map = new JSONObject();
										map.put("token", SPUtils.getStr("validation", ""));
										map.put("url", goPageUrl);
										MFMCSdk.push(map);
									}
									if ("O2O".equalsIgnoreCase(goPageCode)) {
									    if (TextUtils.isEmpty(goPageUrl)){
                                            GoUtils.goMainActivity(IndexActivity.this, "/web-cust/mobile/staff/Messageyginfo/informyg.html");
                                        }else {
                                            // Everything from the first semicolon onward is
                                            // dropped, so "/page.html;x=1" opens "/page.html".
                                            if (goPageUrl.contains(";")) {
                                                GoUtils.goMainActivity(IndexActivity.this, goPageUrl.substring(0, goPageUrl.indexOf(";")));
                                            } else {
                                                GoUtils.goMainActivity(IndexActivity.this, goPageUrl);
                                            }
                                        }
									}

									if ("O2O_GROUP".equalsIgnoreCase(goPageCode)) {
									    if (TextUtils.isEmpty(goPageUrl)){
                                            GoUtils.goMainActivity(IndexActivity.this, "/web-cust/mobile/staff/Messageyginfo/informyg.html");
                                        }else {
                                                // Grouped links whose host is not the app host leave
                                                // through goOutPage; links on the app host follow
                                                // the same semicolon rule as O2O.
                                                if (!isAppHostUrl(goPageUrl)) {
                                                    GoUtils.goOutPage(IndexActivity.this, goPageUrl);

                                                } else {
                                                    if (goPageUrl.contains(";")) {
                                                        GoUtils.goMainActivity(IndexActivity.this, goPageUrl.substring(0, goPageUrl.indexOf(";")));
                                                    } else {
                                                        GoUtils.goMainActivity(IndexActivity.this, goPageUrl);
                                                    }
                                                }
                                        }
                                    }

								}
								// Reached for every page code except document URLs and exceptions,
								// and marks the message read for its centre and receiver.
								BusinessRequestUtil.updateReadStatus(IndexActivity.this.getContext(), serviceId, messageId, receiver);
							}
						} catch (Exception e) {
                        	GoUtils.goMainActivity(IndexActivity.this, "/web-cust/mobile/staff/Messageyginfo/informyg.html");
                        }
                    }
                }, 1000);
                break;
            case JS_CHANGE_SERVICEID://js要切换服务中心
				LogUtils.d("Eventbus:JS_CHANGE_SERVICEID:要切换到serviceId=" + event.getServiceId());
				//切换，重新刷新
				mServiceId = event.getServiceId()+"";
				// Pushes and the web page both land here; the loading dialog is shown because
				// needKey is true.
				refresh(mServiceId+"", true);
				break;
            default:
                break;
        }
    }

	/**
	 * Turns a push that launched this activity (bundle "push_args") into a sticky
	 * LOAD_NOTIFICATION_PAGE event. onCreate calls it after registering, so this instance receives
	 * the event.
	 */
	private void judgePush() {
		Bundle bundle = getIntent().getBundleExtra("push_args");
		if (bundle == null) {
			return;
		}
		String typeStr = bundle.getString("event");
		if ("LOAD_NOTIFICATION_PAGE".equals(typeStr)) {
			String pushMsg = bundle.getString("pushMsg");
			LogUtils.d(LogTags.Umeng, "IndexActivity:收到的推送消息:" + bundle.toString());
			EventBus.getDefault().postSticky(new OperateEvent(OperateEvent.Event.LOAD_NOTIFICATION_PAGE).setPushMsg(pushMsg));
			LogUtils.d(LogTags.Umeng, "EventBus发送通知");
		}
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// ShakeBusUtils keeps this activity as its context; onResume and onPause later call its
		// updateResume.
		ShakeBusUtils.setmContext(this);
        DisplayAdaptiveUtil.initScreenAdaptive(this, App.getApp());
        setContentView(R.layout.activity_index);
        ButterKnife.bind(this);
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered guard matters because EventBus throws when the same subscriber
            // registers twice. Registering here also delivers any sticky events posted earlier,
            // such as an update check.
            EventBus.getDefault().register(this);
        }

		judgePush();
        ActivityManager.getActivityManager().putActivity(this);
        // Read from the launching intent, with 1 when the extra is absent.
        onlineState = getIntent().getIntExtra("onlineState", 1);

        NetUtilBus.getSplashImg(getApplicationContext());
        NetUtilBus.downloadSplashImg(false);
        // 初始化视图
        initView();
        // 从缓存读取总的数据以填充视图
        loadTotalDataFromCache();

        // Starts the 30-minute menu-order upload; the first upload happens 30 minutes after the
        // activity is created.
        scheTask();
	}

	@Override
	protected void onDestroy() {
		// Closes a loading dialog that a refresh may still be showing, so it is not left attached
		// to a destroyed page.
		XLoadingDialog.with(getContext()).dismiss();//关闭加载框
		super.onDestroy();
		ActivityManager.getActivityManager().delActivity(this.getClass().getName());
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
			LogUtils.d(this.getClass().getSimpleName() + ":onDestroy:unregister");
		}
		// Stops the menu-order task. A cancelled Timer cannot be rescheduled, so every activity
		// instance creates its own.
		timer.cancel(); // 退出时关掉timer定时器
	}

    // 初始化视图
    void initView() {

        // Tapping the blurred overlay hides it without changing the order-taking state.
        glassBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                glassBg.setVisibility(View.GONE);
            }
        });

		ivSetWorkStatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				glassStyle();
			}
		});
		//接单
		tvSetWorkStatusFloat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the opposite of the current state. is_accept_order itself only changes
				// once the server answers with "1000".
				if (is_accept_order.equals("0")) {
					changeWorkStatus("1");
				} else {
					changeWorkStatus("0");
				}
			}
		});
        //首页消息主页
        goMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转至消息列表页
                GoUtils.goMainActivity(IndexActivity.this, "/web-cust/mobile/staff/Messageyginfo/informyg.html");
            }
		});
		//用户信息查看
		rlUserArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoUtils.goMainActivity(IndexActivity.this, "/web-cust/mobile/staff/Myinfo/MyinfoList.html");
			}
		});

		ivEvaluateIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转至员工评价页
				startActivity(new Intent(v.getContext(), ListEvaluateActivity.class));
			}
		});

		//下拉刷新
		srlRefresh.setColorSchemeResources(R.color.color_btn_bg);
		srlRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				//刷新
				LogUtils.i(LogTags.INDEX_DATA, "--------------------------------------下拉刷新" + mServiceId);
				// Pull-to-refresh reloads the same centre without the loading dialog; the spinner
				// is stopped in refresh's onResponse.
				refresh(mServiceId + "", false);
			}
		});
		// The grid does not take part in nested scrolling.
		app_rv.setNestedScrollingEnabled(false);
		// Fixed grid of three columns per row.
		app_rv.setLayoutManager(new GridLayoutManager(this, 3));
		// Long-press dragging reorders the grid through mCallback.
		ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mCallback);
		itemTouchHelper.attachToRecyclerView(app_rv);

		tvService.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 服务中心列表页面
				String services = aCache.getAsString("services");
				// Hands the raw cached centre list to the picker; the choice comes back through
				// onActivityResult.
				Intent it = new Intent(IndexActivity.this, ListServiceActivity.class);
				it.putExtra("services", services);
				startActivityForResult(it, ACTIVITY_REQUEST_CODE_SERVICE_LIST);
			}
		});

	}

	/**
	 * Drag-only touch rules. GridLayoutManager extends LinearLayoutManager, so this grid takes the
	 * LinearLayoutManager branch, which also sets swipe flags. isItemViewSwipeEnabled returns
	 * false, however, so only long-press drags start.
	 */
	private ItemTouchHelper.Callback mCallback = new ItemTouchHelper.Callback() {
		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			int dragFlags = 0;
			int swipeFlags = 0;
			if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {

				Log.d("RecyclerDrag", "getMovementFlags:类型=StaggeredGridLayoutManager");
				dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
						ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
				swipeFlags = 0;
			} else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
				Log.d("RecyclerDrag", "getMovementFlags:类型=LinearLayoutManager");
				dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
						ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
				swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
			} else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
				Log.d("RecyclerDrag", "getMovementFlags:类型=GridLayoutManager");
				dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
						ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
				swipeFlags = 0;
			}
			return makeMovementFlags(dragFlags, swipeFlags);
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHoloder, RecyclerView.ViewHolder targetViewHolder) {
			// Items of different view types cannot swap. The adapter does not override
			// getItemViewType, so every menu item has the same type and any move is allowed.
			if (srcViewHoloder.getItemViewType() != targetViewHolder.getItemViewType()) {
				Log.d("RecyclerDrag", "onMove:type is note same");
				return false;
			} else {
				Log.d("RecyclerDrag", "onMove:type is same");
				// The adapter reorders its JSON, notifies the move and caches the new order on
				// every step of the drag.
				mMenuRVAdapter.onItemDragMoving(srcViewHoloder, targetViewHolder);
				return true;
			}
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
			Log.d("RecyclerDrag", "onSwiped");
		}

		/**
		 * 选中改变
		 */
		@Override
		public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
			super.onSelectedChanged(viewHolder, actionState);
			// Pull-to-refresh is disabled while dragging, so a vertical drag cannot also start a
			// refresh.
			if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
				//拖拽的时候，下拉刷新无效
				srlRefresh.setEnabled(false);
				isDragingView = true;
				LogUtils.d("onSelectedChanged:ACTION_STATE_DRAG");
			}
			if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
				//拖拽结束，恢复下拉刷新
				srlRefresh.setEnabled(true);
				isDragingView = false;
				LogUtils.d("onSelectedChanged:ACTION_STATE_IDLE");
				// After the drop, a full rebind refreshes every holder's click listener and badge
				// for its new position.
				mMenuRVAdapter.notifyDataSetChanged();

			}
		}

		@Override
		public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
			super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
			// Fades a swiped item by how far it has moved; at dX equal to half the width, alpha
			// becomes 1 - 0.5 = 0.5.
			if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
				float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
				viewHolder.itemView.setAlpha(alpha);
				viewHolder.itemView.setTranslationX(dX);
			}
		}

		@Override
		public boolean isItemViewSwipeEnabled() {
			return false;
		}

		@Override
		public boolean isLongPressDragEnabled() {
			return true;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// For result code 10, data must carry a "result_service" ObjXiaoQu; the title is set
		// before the server confirms the switch.
		if (requestCode == ACTIVITY_REQUEST_CODE_SERVICE_LIST && resultCode == 10) {
			currentXiaoQu = (ObjXiaoQu) data.getSerializableExtra("result_service");
			LogUtils.d(LogTags.INDEX_DATA, "选择服务中心为:" + currentXiaoQu.toString());
			tvService.setText(currentXiaoQu.getXiaoQuName());
			LogUtils.d(LogTags.INDEX_DATA, "------------------------------------  點擊社區refresh2   id:" + currentXiaoQu.getXiaoQuId());
			// Switches with a loading dialog; mServiceId and the cached current centre change only
			// if the home request succeeds.
			refresh(currentXiaoQu.getXiaoQuId(), true);
		} else if (requestCode == REQUEST_CODE_SCAN && resultCode == RESULT_OK) {
			if (data != null) {
				// Scanned text that is not an http(s) URL on the app host goes to the external
				// browser; everything else is routed by BusUtils.
				String content = data.getStringExtra("codedContent");
				Log.i("info11", content);
				//扫码跳转
				if (!isAppHostUrl(content)) {
					//外站链接用外部浏览器打开
					GoUtils.goExternalBrowser(this, content);
				} else {
					BusUtils.goAppPageBySpecificUrl(this, content);
				}
			}
		}


	}

	private static boolean isAppHostUrl(String url) {
		String hostUrl = App.getApp().hostUrl;
		if (url == null || TextUtils.isEmpty(hostUrl)) {
			return false;
		}
		Uri base = Uri.parse(hostUrl.contains("://") ? hostUrl.trim() : "http://" + hostUrl.trim());
		Uri target = Uri.parse(url.trim());
		String scheme = target.getScheme();
		if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
			return false;
		}
		return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
				&& (base.getPort() == -1 || base.getPort() == target.getPort());
	}

	/**
	 * serviceList中serviceName对应的serviceid
	 *
	 * @param name
	 * @return
	 */
	public String queryServiceIdByName(String name) {

		// Returns the first centre id whose name matches, or null when none does; name must be
		// non-null.
		String result = null;
		for (int i = 0; i < serviceListData.size(); i++) {
			JSONObject serviceObj = serviceListData.getJSONObject(i);
			if (name.equals(serviceObj.getString("service_name"))) {
				result = serviceObj.getLong("service_id") + "";
				break;
			}
		}
		return result;
	}

	/**
	 * serviceList中 通过serviceid查找索引
	 *
	 * @param id
	 * @return
	 */
	public int queryIndexByServiceId(String id) {
		// Ids are compared in string form. A miss returns index 0, so callers fall back to the
		// first centre in the list.
		int result = 0;
		for (int i = 0; i < serviceListData.size(); i++) {
			JSONObject serviceObj = serviceListData.getJSONObject(i);
			if (id.equals(serviceObj.getString("service_id"))) {
				result = i;
				break;
			}
		}
		return result;
	}

	private void fmcInitCall(String url, String validation) {
		// The first home response that carries an app_id "900" menu opens that menu's URL as the
		// init page; later responses skip it.
		if (isFirstFMC){
			SPUtils.getStr("validation", "");
			LogUtils.i(LogTags.INDEX_DATA, "--------------------------------------goPage   url: " + url);
			MFMCSdk.goPage(url, validation, getContext(), "init");	//fmc第一次
			isFirstFMC = false;
		}
	}

	/**
	 * 服务中心切换成功->初始化或更新开门所需的服务中心信息
	 *
	 * @param serviceId
	 */
	private void switchService(String serviceId) {
		// The three calls are independent asynchronous requests, so their completion order is not
		// fixed.
		getBlueToothKey(serviceId);
		getBlueDoorCertification(serviceId);
		addHistoryOpenNote(serviceId);
	}

	/**
	 * 获取迈斯开门证书
	 *
	 * @param serviceId
	 */
	private void getBlueDoorCertification(String serviceId) {
		// The phone number comes from the cached login JSON under "user_login_info"; that JSON
		// must be present for this to work.
		JSONObject userJson = JSON.parseObject(SPUtils.getStr("user_login_info", ""));
		String phone = userJson.getString("mob_no");
		String url = App.getApp().url + "/web-bus/mobile/blueToothOpenDoor/getAuthorization";

		RequestParams requestParams = new RequestParams();
		requestParams.addFormDataPart("projectId", serviceId);
		requestParams.addFormDataPart("phone", phone);
		requestParams.applicationJson();
		LogUtils.d(LogTags.OPENDOOR_BLE, "获取迈斯开门证书:入参:projectId=" + serviceId + ", phone:" + phone);
		HttpRequest.post(url, requestParams, new BaseHttpRequestCallback() {
			@Override
			protected void onSuccess(Object o) {
				JSONObject result = (JSONObject) o;
				String resultStr = result.toJSONString();
				LogUtils.d(LogTags.OPENDOOR_BLE, "获取迈斯开门证书:onSuccess:" + resultStr);
				String resultCode = result.getString("resultCode");
				// This endpoint reports its status in "resultCode", not "result_code". Only "1000"
				// updates the certificate cache.
				if ("1000".equals(resultCode)) {
					String certificationsJson = SPUtils.getStr("doors_certification_info_by_service", "");
					// With an existing cache, only this centre's entry is replaced, so
					// certificates saved for other centres are kept. Without one, the whole
					// response is stored as the first cache value.
					if (!TextUtils.isEmpty(certificationsJson)) {
						JSONObject jsonObject = JSON.parseObject(certificationsJson);
						jsonObject.put(serviceId, result.getJSONObject(serviceId));
						result = jsonObject;
					}
					SPUtils.setStr("doors_certification_info_by_service", result.toString());
				}
			}

			@Override
			public void onResponse(Response response, String response_result, Headers headers) {
				HttpTool.serverResponse(IndexActivity.this, response, response_result, headers);
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				LogUtils.e(LogTags.OPENDOOR_BLE, "获取迈斯开门证书:onFailure:" + errorCode + ":" + msg);
			}
		});
	}

	/**
	 * 获取蓝牙密钥
	 *
	 * @param serviceId
	 */
	private void getBlueToothKey(String serviceId) {
		// The same stored user id is sent as both cust_id and staff_id. All parameters go in the
		// query string, and the body is null.
		String id = SPUtils.getStr("system_user_id", "");
		String url = App.getApp().url + "/web-bus/mobile/phoneDoorInfManage/queryBlueToothKey" +
				"?cust_id=" + id + "&staff_id=" + id + "&service_id=" + serviceId + "&type=1";
		LogUtils.d(LogTags.OPENDOOR_BLE, "获取蓝牙密钥:入参:" + url);
		HttpRequest.post(url, null, new BaseHttpRequestCallback() {
			@Override
			protected void onSuccess(Headers headers, Object o) {
				JSONObject result = (JSONObject) o;
				String resultStr = result.toJSONString();
				LogUtils.d(LogTags.OPENDOOR_BLE, "获取蓝牙密钥:onSuccess:" + resultStr);
				// A code other than "1000" is reported through serverError, but the merge and the
				// timestamp below still run.
				if (result != null && result.containsKey("result_code") && result.containsKey("result_msg")) {
					String result_code = result.getString("result_code");
					String result_msg = result.getString("result_msg");
					if (!result_code.equals("1000")) {
						HttpTool.serverError(IndexActivity.this, result_msg, result);
					}
				}

				//只保留指定厂商的锁，合并到已缓存的数据中
				String doorsInfoJson = SPUtils.getStr("doors_info_by_service", "");
				// When a key cache already exists, this centre's entry is replaced only by locks
				// whose manufacturer_cd equals one of the two ConfigCons constants. If the
				// response has no array for this centre, the cached entry is kept. With no prior
				// cache, the whole unfiltered response is stored.
				if (!TextUtils.isEmpty(doorsInfoJson)) {
					JSONObject resultCache = JSON.parseObject(doorsInfoJson);
					JSONArray dataArray = result.getJSONArray("" + serviceId);
					JSONArray newKeyArray = new JSONArray();
					if (dataArray != null) {
						for (int i = 0; i < dataArray.size(); i++) {
							JSONObject keyObject = dataArray.getJSONObject(i);
							String manufacturer_cd = keyObject.getString("manufacturer_cd");
							if (ConfigCons.MANUFACTURER_ZS.equals(manufacturer_cd) || ConfigCons.MANUFACTURER_MS.equals(manufacturer_cd)) {
								newKeyArray.add(keyObject);
							}
						}
						resultCache.put("" + serviceId, newKeyArray);
					}
					result = resultCache;
				}
				//添加缓存时间
				result.put("current_time_by_blue_key", System.currentTimeMillis());
				// The timestamp added here is what isBlueKeyIndate later checks against its 30-day
				// limit.
				result.toJSONString();
				SPUtils.setStr("doors_info_by_service", result.toString());

				// The key flag is set for the centre recorded as current in the cache, which
				// refresh saves before calling switchService.
				String currentServiceID = CacheHelper.getCurrentServiceId(aCache);
				JSONArray data = result.getJSONArray(currentServiceID);
				if (data != null && data.size() > 0) {
					BLEILock.has_open_door_key = true;
				} else {
					BLEILock.has_open_door_key = false;
				}

				ShakeBusUtils.updateResume();
			}

			@Override
			public void onResponse(Response response, String response_result, Headers headers) {
				super.onResponse(response, response_result, headers);
				HttpTool.serverResponse(IndexActivity.this, response, response_result, headers);
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				LogUtils.e(LogTags.OPENDOOR_BLE, "获取蓝牙密钥:onFailure:" + errorCode + ":" + msg);
			}
		});
	}

	/**
	 * Offline path used when the home request fails: door keys come only from the cached JSON, and
	 * the shake feature is told to re-check.
	 */
	private void initOpenDoorByCache(String currentServiceId) {
		JSONObject doorsInfo = JSONObject.parseObject(SPUtils.getStr("doors_info_by_service", ""));
		// Starts from false, so no cache, an expired cache or an empty array for the centre all
		// leave the flag off.
		BLEILock.has_open_door_key = false;
		// 获取上次获取密钥的时间戳,与当前时间比较,是否超过30天
		if (doorsInfo != null) {
			// Read as a Long that may be null; isBlueKeyIndate treats a missing timestamp as still
			// valid.
			Long previousTime = doorsInfo.getLong("current_time_by_blue_key");
			if (isBlueKeyIndate(previousTime)) {//密钥未过期
				JSONArray jsonArray = doorsInfo.getJSONArray(String.valueOf(currentServiceId));
				if (jsonArray != null && jsonArray.size() > 0) {
					BLEILock.has_open_door_key = true;
				}
			}
		}
		ShakeBusUtils.updateResume();
	}

	private boolean isBlueKeyIndate(Long previousTime) {
		if (previousTime == null) {
			return true;
		}
		long currentTime = System.currentTimeMillis();
		// Thirty days is 1000 * 60 * 60 * 24 * 30 = 2,592,000,000 ms. A key exactly that old
		// already counts as expired.
		long between = 1000L * 60 * 60 * 24 * 30;
		if (currentTime - previousTime >= between) {
			//过期-重新获取
			return false;
		}
		return true;
	}

	/**
	 * The scan result comes back to onActivityResult under REQUEST_CODE_SCAN.
	 */
	private void goScan() {
		Intent it = new Intent(getContext(), CaptureActivity.class);
		startActivityForResult(it, REQUEST_CODE_SCAN);
	}

	/**
	 * 申请动态权限返回结果
	 *
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 1 is the camera request made by the scan-to-open menu item; a grant goes
		// straight on to the scanner.
		if (requestCode == 1) {
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				goScan();
			} else {
				// Permission Denied
				Toast.makeText(this, "你拒绝了权限申请，可能无法打开相机扫码哟！", Toast.LENGTH_SHORT)
						.show();

			}
		}

	}

	/**
	 * Uploads door-opening records kept under "open_door_note" for the cached current centre. The
	 * stored value is cleared only after a "1000" reply, so failed uploads are retried on the next
	 * centre switch.
	 */
	private void addHistoryOpenNote(String currentServiceId) {

		ACache.get(this).getAsString("token");
		// An empty string means there is nothing to upload, and no request is made.
		String openDoorNote = SPUtils.getStr("open_door_note", "");

		if (!TextUtils.isEmpty(openDoorNote)) {
			BLEHttpTool.uploadOpenDoorNote(openDoorNote, CacheHelper.getCurrentServiceId(aCache), CacheHelper.getTokenObj(aCache), new JsonHttpRequestCallback() {
				@Override
				protected void onSuccess(Headers headers, JSONObject response) {
					LogUtils.i(TAG + "上传历史开门记录:onSuccess:" + response.toString());
					if (response != null && response.containsKey("result_code") && response.containsKey("result_msg")) {
						String result_code = response.getString("result_code");
						String result_msg = response.getString("result_msg");
						if (!result_code.equals("1000")) {
							HttpTool.serverError(IndexActivity.this, result_msg, response);
						}
					}
					// Success is checked a second time, and the local records are cleared only
					// when the server accepted them.
					if (response != null && response.containsKey("result_code") && response.containsKey("result_msg")) {
						String result_code = response.getString("result_code");
						if (result_code.equals("1000")) {
							SPUtils.setStr("open_door_note", "");
						}
					}
				}

				@Override
				public void onResponse(Response response, String response_result, Headers headers) {
					super.onResponse(response, response_result, headers);
					HttpTool.serverResponse(IndexActivity.this, response, response_result, headers);
				}

				@Override
				public void onFailure(int errorCode, String msg) {
					LogUtils.e(TAG + "上传历史开门记录:onFailure:" + errorCode + ":" + msg);
				}
			});
		}
	}

	/**
	 * Loads home data for one centre. needKey shows a blocking loading dialog; callers pass true
	 * for user or event switches and false for pull-to-refresh and the first load.
	 */
	void refresh(String service_id, boolean needKey) {
		ACache aCache = ACache.get(this);
		String token = aCache.getAsString("token");
		// Without a stored token no request is made, and the logout dialog is shown instead.
		if (token == null || "".equals(token)) {
			goLogin();
			return;
		}
		RequestParams requestParams = new RequestParams(this);
		requestParams.addFormDataPart("token", token);
		// tokenObj is the token joined with the device type by "#".
		requestParams.addFormDataPart("tokenObj", token + "#" + Contants.deviceType);
		requestParams.addFormDataPart("service_id", service_id);
		requestParams.addFormDataPart("version", XAppUtils.getVersionName(getContext()));
		requestParams.applicationJson();

		// The dialog is not cancellable, and onResponse dismisses it for the same needKey.
		if (needKey) {
			XLoadingDialog.with(this).setCanceled(false).show();
		}

		HttpRequest.post(App.getApp().url + "/web-common/common/staff/home", requestParams, 5 * 1000, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(Headers headers, JSONObject resultObj) {

				LogUtils.i(LogTags.INDEX_DATA, "---------------------------------------------------------打印调用接口----------------------------------------------------");
				String result = resultObj.toJSONString();
				LogUtils.i(LogTags.INDEX_DATA, "首页:onSuccess: " + result);
				// Every response that carries a cache version stores it. WebView cache is cleared
				// only when an earlier value exists and differs, so stored "3" with received "4"
				// clears it, while the first run's default "-1" never does.
				if (resultObj.containsKey("flushCacheVersion")) {
					String flushCacheVersion = resultObj.getString("flushCacheVersion");
					String currentFlushCacheVersion = SPUtils.getStr("flushCacheVersion", "-1");
					SPUtils.setStr("flushCacheVersion", flushCacheVersion);
					if (!"-1".equals(currentFlushCacheVersion) && !currentFlushCacheVersion.equalsIgnoreCase(flushCacheVersion)) {
						// 版本号不一致,清除WebView缓存
						Utils.clearCacheWebView(getContext());
					}
				}
				String result_code = resultObj.getString("result_code");
				String result_msg = resultObj.getString("result_msg");
				if ("1000".equals(result_code)) {
					String validation = resultObj.getString("validation");
					SPUtils.setStr("validation", validation);
					JSONArray menus = resultObj.getJSONArray("menus");
					//fmc初始化
					for (int i = 0; i < menus.size(); i++) {
						// Only the first menu with app_id "900" is used to open the init page.
						JSONObject menu = menus.getJSONObject(i);
						if ("900".equals(menu.getString("app_id"))){
							String url = menu.getString("url");
							LogUtils.i(LogTags.INDEX_DATA, "-----------------------------------------------IndexActivity  fmcInitCall:  url: " + url);
							fmcInitCall(url, validation);
							break;
						}

					}

					// service_id must be an integer string here, since Integer.valueOf throws on
					// anything else.
					SPUtils.setLongConfig("current_service", Integer.valueOf(service_id));
					CacheHelper.saveCurrentServiceId(aCache, service_id + "");
					mServiceId = service_id;
					LogUtils.d(LogTags.INDEX_DATA, "服务中心切换成功，并缓存已切换后的服务中心: serviceId=" + service_id);
					//开门功能类的服务中心切换
					switchService(service_id);
					// The centre list is reread from the cache so the title and the cached centre
					// name follow the id just saved.
					String servicesStr = aCache.getAsString("services");
					serviceListData = JSONArray.parseArray(servicesStr);
					for (int i = 0; i < serviceListData.size(); i++) {
						if (serviceListData.getJSONObject(i).getString("service_id").equals(service_id)) {
							tvService.setText(serviceListData.getJSONObject(i).getString("service_name"));
							//缓存当前切换到的服务中心名称
							CacheHelper.saveCurrentServiceName(aCache, serviceListData.getJSONObject(i).getString("service_name"));
						}
					}

					//umeng上传登录用户信息
					UserInfo user = resultObj.getObject("user", UserInfo.class);
					// The user object and the services array are both taken from this response;
					// user must be present for the next lines.
					List<Service> serviceList = JSON.parseArray(resultObj.getString("services"), Service.class);
					UmengECP.getInstance(IndexActivity.this).setUmengUserMap(user, serviceList);
					//员工职务
					user_duty = user.getHr_position();
					// Order matters: saveTotalAsCache keys the payload by mServiceId, which is set
					// above, and loadTotalDataFromCache then draws from what was just written.
					saveTotalAsCache(resultObj);
					loadTotalDataFromCache();
				} else if ("2000".equals(result_code)) {
					// Result code "2000" ends the session through the logout dialog carrying the
					// server message.
					goLogin(result_msg);
				} else {
					XToast.normal(result_msg).show();
					if (resultObj != null && resultObj.containsKey("result_code") && resultObj.containsKey("result_msg")) {
						String result_code2 = resultObj.getString("result_code");
						String result_msg2 = resultObj.getString("result_msg");
						if (!result_code2.equals("1000")) {
							HttpTool.serverError(IndexActivity.this, result_msg2, resultObj);
						}
					}
				}
				// The first response also draws this centre's counters and menus from the cache,
				// because the earlier cache load skipped that step.
				if (isFirstLoad) {
					//首次刷新,设置完数据,加载
					isFirstLoad = false;
					//加载数据,不走接口,走缓存即可(项目启动时)
					loadDataByServiceIdFromCache(service_id + "");
				}
			}

			@Override
			public void onResponse(Response response, String response_result, Headers headers) {
				// Stops the pull spinner, and for dialog-backed refreshes dismisses the loading
				// dialog.
				srlRefresh.setRefreshing(false);
				if (needKey) {
					//取消loading框
					XLoadingDialog.with(IndexActivity.this).dismiss();
				}
				HttpTool.serverResponse(IndexActivity.this, response, response_result, headers);
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				XToast.normal("获取失败，请检查手机网络设置！").show();
				// On network failure the screen keeps its cached data, and door keys are set up
				// from the cache for the requested centre.
				LogUtils.i(LogTags.INDEX_DATA, "首页:onFailure: " + errorCode + msg);

				//网络异常 需离线初始化开门功能
				initOpenDoorByCache(service_id);
			}
		});
	}

	private void updateMenusPermission(JSONArray menusArray) {

		// Both flags are reset first, so a centre without these menus drops the permission saved
		// for the previous centre.
		SPUtils.setStr("open_door_permission_for_ble", "0");
		SPUtils.setStr("elevator_permission_by_menu", "0");
		boolean hasBlueOpenDoorPermission = false;
		// Privilege "800556" sets the door flag and "800811" sets the elevator flag; either one
		// makes the combined flag true.
		for (int i = 0; i < menusArray.size(); i++) {
			JSONObject menu = menusArray.getJSONObject(i);
			String privilge_code = menu.getString("privilege_code");

			//蓝牙开门-800556
			if ("800556".equals(privilge_code)) {
				SPUtils.setStr("open_door_permission_for_ble", "1");
				hasBlueOpenDoorPermission = true;
			}

			//电梯-800811
			if ("800811".equals(privilge_code)) {
				SPUtils.setStr("elevator_permission_by_menu", "1");
				hasBlueOpenDoorPermission = true;
			}
		}
		//两权限之或
		SPUtils.setBoolConfig("ble_open_door_permission_by_menus", hasBlueOpenDoorPermission);
		// The shake feature is told to re-check after the permission flags change.
		ShakeBusUtils.updateResume();
	}

	/**
	 * Draws the header from the cached user and chooses the centre. On first load it starts a
	 * refresh; afterwards it draws menus from the cache.
	 */
	void loadTotalDataFromCache() {

		ACache aCache = ACache.get(this);
		JSONObject user = JSONObject.parseObject(aCache.getAsString("user"));

		if (user != null) {
			String user_type = user.getString("user_type");
			// 员工信息
			if ("40".equals(user_type)) {
				// Popularity and score are shown only for user_type "40", which uses the staff
				// panel; any other type shows the other panel.
				String staffPopularityIndex = aCache.getAsString("staffPopularityIndex");
				tvLikeNum.setText(staffPopularityIndex);
				String colligationScore = aCache.getAsString("colligationScore");
				tvZhpjNum.setText(colligationScore);
				llNotServiceStaff.setVisibility(View.GONE);
				llServiceStaff.setVisibility(View.VISIBLE);
			} else {
				llNotServiceStaff.setVisibility(View.VISIBLE);
				llServiceStaff.setVisibility(View.GONE);
			}

		}
		//头像/名字
		updateUserInfo(user);

		//接单状态
		if (user != null && user.getString("is_accept_order") != null) {
			// A user without is_accept_order keeps the previous value, which starts as "1".
			is_accept_order = user.getString("is_accept_order");
		}
		updateIvSetWorkStatusIcon();

		// serviceList
		serviceListData = JSONArray.parseArray(aCache.getAsString("services"));
		// With an empty or missing centre list, only a toast is shown and no refresh is made.
		if (serviceListData != null && serviceListData.size() > 0) {
			String currentServiceID = CacheHelper.getCurrentServiceId(this.aCache);
			if (isFirstLoad) {
				// If the cached centre is not in the list, index 0 is used: with ids 5 and 7 and a
				// cached id of 9, centre 5 is shown and refreshed.
				int index = queryIndexByServiceId(currentServiceID + "");//切换service中心该变量有更新
				JSONObject serviceInfo = serviceListData.getJSONObject(index);
				currentServiceID = serviceInfo.getString("service_id");
				serviceName = serviceInfo.getString("service_name");
				mServiceId = currentServiceID;
				tvService.setText(serviceName);
				LogUtils.i(LogTags.INDEX_DATA, "--------------------------------------啟動刷新  refresh3  serviceid:" + currentServiceID);
				refresh(currentServiceID, false);
			}

			// After the first load, menus and counters come straight from the cache for the cached
			// current centre.
			if (!isFirstLoad) {
				loadDataByServiceIdFromCache(currentServiceID + "");
			}
		} else {
			XToast.normal("当前无任何服务中心数据！").show();
		}


	}

	//更新接单状态标识(单独设置背景)
	private void updateIvSetWorkStatusIcon() {
		// Any value other than "0" counts as taking orders and shows the begin-work icon.
		if (is_accept_order.equals("0")) {
			ivSetWorkStatus.setImageResource(R.drawable.icon_stop_work);
		} else {
			ivSetWorkStatus.setImageResource(R.drawable.icon_begin_work);
		}
	}


	private void setMsgNum(int count) {
		int textSize = getResources().getDimensionPixelSize(R.dimen.bardge_size_notification);
		// The badge is bound to the message icon once; later calls only change the number.
		if (mQBadgeView == null) {
			mQBadgeView = new QBadgeView(this.getApplication()).bindTarget(goMsg)
					.setBadgeGravity(Gravity.END | Gravity.TOP)
					.setBadgeTextSize(textSize, true)
					.setGravityOffset(0, true)
					.setShowShadow(false);
		}
		mQBadgeView.setBadgeNumber(count);
	}

	/**
	 * Per-centre values are read from keys prefixed by the centre id, so centre "12" reads
	 * "12sys_msg", "12todo_tasks" and "12menus".
	 */
	void loadDataByServiceIdFromCache(String serviceId) {
		ACache aCache = ACache.get(this);
		//消息通知
		updateMsgNum(serviceId + "");
		//待办任务
		updateTodoTaskNum(serviceId + "");
		//菜单
		JSONArray menusArray = JSONArray.parseArray(aCache.getAsString(serviceId + "menus"));
		// A centre whose home data never loaded has no cached menus: it gets an empty grid.
		if (menusArray == null) {
			// With no cached menus, the permission flags are reset to off and the grid is empty.
			menusArray = new JSONArray();
		}
		updateMenusPermission(menusArray);


		//菜单合并
		JSONArray finalMenusArray = mergerMenuOrder(menusArray);
		// A new adapter is set for each load, so drag state and holders from the previous centre
		// are discarded.
		if (finalMenusArray != null) {
				mMenuRVAdapter = new MenuRVAdapter(this, finalMenusArray);
				app_rv.setAdapter(mMenuRVAdapter);
		}
	}

	private void updateTodoTaskNum(String serviceId) {
		ACache aCache = ACache.get(this);
		String todoTaskNumStr = aCache.getAsString(serviceId + "todo_tasks");
		String allTaskNumStr = aCache.getAsString(serviceId + "all_tasks");
		try {
			// Both values must parse; a missing or non-numeric all_tasks count also shows 0.
			// Counts above 99 are capped, so 150 shows "99+".
			int todoTaskNum = Integer.parseInt(todoTaskNumStr);
			Integer.parseInt(allTaskNumStr);
			if (todoTaskNum > 99) {
				tvTodoTaskNum.setText("99+");
				tvTodoTaskNum2.setText("99+");
			} else {
				tvTodoTaskNum.setText(todoTaskNum + "");
				tvTodoTaskNum2.setText(todoTaskNum + "");
			}
		} catch (Exception e) {
			LogUtils.d("任务数解析异常: " + e.toString());
			tvTodoTaskNum.setText("0");
			tvTodoTaskNum2.setText("0");
		}
	}

	private void updateMsgNum(String serviceId) {
		ACache aCache = ACache.get(this);
		String msgNumStr = aCache.getAsString(serviceId + "sys_msg");
		try {
			// A missing or non-numeric message count shows 0.
			int msgNum = Integer.parseInt(msgNumStr);
			setMsgNum(msgNum);
		} catch (Exception e) {
			setMsgNum(0);
		}
	}

	/**
	 * Reorders menus by the cached drag order, matched on privilege_id. Saved entries with no
	 * matching menu are skipped, and menus not in the saved order are appended in server order.
	 * For example, saved order [B, A] with menus [A, B, C] gives [B, A, C]. Without a saved order,
	 * the input is returned unchanged.
	 */
	private JSONArray mergerMenuOrder(JSONArray jsonArray) {
		String menusOrder = ACache.get(this).getAsString("menus_order");
		if (menusOrder != null && !"".equals(menusOrder)) {
			JSONArray finalArray = new JSONArray();
			JSONArray menusOrderJsonArray = JSONArray.parseArray(menusOrder);
			Set<Integer> menuOrderIndex = new HashSet<>();
			//先按缓存的次序排列
			for (int i = 0; i < menusOrderJsonArray.size(); i++) {
				// Each saved entry takes the first menu with the same privilege_id; the indexes
				// used are recorded in menuOrderIndex.
				JSONObject orderItem = menusOrderJsonArray.getJSONObject(i);
				for (int j = 0; j < jsonArray.size(); j++) {
					JSONObject menuItem = jsonArray.getJSONObject(j);
					if (orderItem.getString("privilege_id").equals(menuItem.getString("privilege_id"))) {
						finalArray.add(menuItem);
						menuOrderIndex.add(j);
						break;
					}
				}
			}
			//后加数组中没有遍历到的数据
			for (int i = 0; i < jsonArray.size(); i++) {
				// Indexes never matched above are appended in their original order.
				if (!menuOrderIndex.contains(i)) {
					JSONObject item = jsonArray.getJSONObject(i);
					finalArray.add(item);
					menuOrderIndex.add(i);
				}
			}
			jsonArray = finalArray;
		}
		return jsonArray;
	}

	private void saveTotalAsCache(JSONObject result) {
		// The cache key comes from mServiceId, so it has to be set to the responding centre before
		// this runs.
		String serviceId = mServiceId + "";
		CacheHelper.saveTotalCacheByServiceId(ACache.get(this), result, serviceId);
	}

	/**
	 * Timer runs its tasks on its own background thread, not the main thread.
	 */
	private Timer timer = new Timer();

	/**
	 * Schedules uploadMenuOrder with a 30-minute delay and a 30-minute period; onDestroy cancels
	 * it.
	 */
	private void scheTask() {

		// 定时上传菜单顺序
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread and only starts an asynchronous request.
				uploadMenuOrder();
			}
		};

		// 启动定时任务
		timer.schedule(timerTask, 30 * 60 * 1000, 30 * 60 * 1000);
	}

	private void uploadMenuOrder() {
		ACache aCache = ACache.get(this);
		String menusOrder = aCache.getAsString("menus_order");

		// Nothing is sent while no order has been saved by dragging, or while there is no token.
		if (menusOrder != null && !"".equals(menusOrder)) {
			String token = aCache.getAsString("token");
			if (token == null || "".equals(token)) {
				return;
			}

			RequestParams requestParams = new RequestParams(this);
			requestParams.addFormDataPart("token", token);
			requestParams.addFormDataPart("tokenObj", token + "#" + Contants.deviceType);
			requestParams.addFormDataPart("menus", menusOrder);
			requestParams.applicationJson();

			HttpRequest.post(App.getApp().url + "/web-common/common/staff/homeMenuOrder", requestParams, new BaseHttpRequestCallback() {
				@Override
				protected void onSuccess(Headers headers, Object o) {
					super.onSuccess(headers, o);
					// Only a JSON object reply is checked; a code other than "1000" is reported
					// through serverError.
					if (o instanceof JSONObject) {
						JSONObject jsonObject = (JSONObject) o;
						if (jsonObject != null && jsonObject.containsKey("result_code") && jsonObject.containsKey("result_msg")) {
							String result_code = jsonObject.getString("result_code");
							String result_msg = jsonObject.getString("result_msg");
							if (!result_code.equals("1000")) {
								HttpTool.serverError(IndexActivity.this, result_msg, jsonObject);
							}
						}
					}
				}

				@Override
				public void onResponse(Response response, String response_result, Headers headers) {
                    super.onResponse(response, response_result, headers);
                    HttpTool.serverResponse(IndexActivity.this, response, response_result, headers);
                }

                @Override
				public void onFailure(int errorCode, String msg) {
				}
			});
		}
	}

	public void changeWorkStatus(final String isAcceptOrder) {
		//设置的按钮禁用
		ivSetWorkStatus.setEnabled(false);
		// The status icon is disabled before the token check and re-enabled in onResponse.
		String token = ACache.get(this).getAsString("token");
		if (token == null || "".equals(token)) {
			goLogin();
			return;
		}
		RequestParams requestParams = new RequestParams(this);
		requestParams.addFormDataPart("token", token);
		requestParams.addFormDataPart("tokenObj", token + "#" + Contants.deviceType);
		requestParams.addFormDataPart("is_accept_order", isAcceptOrder);
		requestParams.applicationJson();

		HttpRequest.post(App.getApp().url + "/web-common/common/staff/homeWorkStatus", requestParams, new BaseHttpRequestCallback() {
			@Override
			protected void onSuccess(Headers headers, Object o) {
				if (o instanceof JSONObject) {
					JSONObject result = (JSONObject) o;
					String result_code = result.getString("result_code");
					String result_msg = result.getString("result_msg");
					// The local state, overlay and icon change only on "1000"; "2000" goes to the
					// logout dialog.
					if ("1000".equals(result_code)) {
						//接口成功后才切换状态值
						is_accept_order = isAcceptOrder;

						//隐藏浮层
						glassBg.setVisibility(View.GONE);
						updateIvSetWorkStatusIcon();
					} else if ("2000".equals(result_code)) {
						goLogin(result_msg);
					} else {
						XToast.normal(result_msg).show();
						if (result != null && result.containsKey("result_code") && result.containsKey("result_msg")) {
							String result_code2 = result.getString("result_code");
							String result_msg2 = result.getString("result_msg");
							if (!result_code2.equals("1000")) {
								HttpTool.serverError(IndexActivity.this, result_msg2, result);
							}
						}
					}
				}
			}

			@Override
			public void onResponse(Response response, String response_result, Headers headers) {
				// Re-enables the status icon once a response arrives.
				ivSetWorkStatus.setEnabled(true);
				HttpTool.serverResponse(IndexActivity.this, response, response_result, headers);
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				// A network failure shows a toast only, and the state is left unchanged.
				XToast.normal("网络异常").show();
			}
		});
	}

	public void goLogin() {
		if (srlRefresh != null) {
			srlRefresh.setRefreshing(false);
		}

		// showOutFlag allows only one logout dialog per instance; once shown it is not reset.
		if (!showOutFlag) {
			showLogoutTip();
		}
	}

	public void goLogin(String msg) {
		if (srlRefresh != null) {
			srlRefresh.setRefreshing(false);
		}
		if (!showOutFlag) {
			showLogoutTip(msg);
		}
	}

	public void onSelectService() {

	}

	/**
	 * Set by showLogoutTip and never cleared in this class.
	 */
	boolean showOutFlag = false;

	private void showLogoutTip() {
		showLogoutTip(getString(R.string.out_tip));
	}

	private void showLogoutTip(String msg) {
		// The flag is set before the dialog is built, so a second goLogin call cannot open another
		// one.
		showOutFlag = true;

		final Context context = getContext();
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context, R.style.confirmDialog);
		View view = LayoutInflater.from(context).inflate(R.layout.confirm_dialog2, null, false);
		builder.setView(view);
		// The dialog cannot be cancelled, so its confirm button is the only way out, and it leads
		// to the login screen.
		builder.setCancelable(false);
		final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
		TextView titleView = view.findViewById(R.id.titleView);
		titleView.setText(msg);
		TextView confirmView = view.findViewById(R.id.confirmView);
		confirmView.setText("确定");

		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the login page, closes the dialog, then finishes this home page.
				GoUtils.goLogin(getContext());
				alertDialog.dismiss();

				IndexActivity.this.finish();
			}
		});

		alertDialog.show();
	}


	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.d("IndexActivity", "onResume");
		// The page-visible flag is saved before updateResume, so the shake feature sees the new
		// value; onPause writes false the same way.
		SPUtils.setBoolConfig("is_index_page_resume", true);
		ShakeBusUtils.updateResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.d("IndexActivity", "onPause");
		SPUtils.setBoolConfig("is_index_page_resume", false);
		ShakeBusUtils.updateResume();
	}

	private void glassStyle() {
        //绘制快照，产生模糊图片
        Bitmap bitmap = UtilScreenCapture.getDrawingView(mainContent);

        // 如果截图成功，完成背景模糊策略
        if (bitmap != null) {
            // 完成bitmap模糊化处理
            bitmap = UtilBlurBitmap.blurBitmap(this, bitmap, 10);

            // 将图片设置到底层
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            // The blurred snapshot of mainContent, with radius 10, becomes the overlay background;
            // if the capture fails, a translucent colour is used instead.
            glassBg.setBackground(drawable);
        } else {
            glassBg.setBackgroundColor(getResources().getColor(R.color.translucence_black));
        }
        // The overlay button offers the opposite action: stopped ("0") offers start work, any
        // other value offers stop work.
        if (is_accept_order.equals("0")) {
			tvSetWorkStatusFloat.setText("开始工作");
		} else {
			tvSetWorkStatusFloat.setText("停止工作");
		}
        //粗体处理
		TextPaint tp = tvSetWorkStatusFloat.getPaint();
		tp.setFakeBoldText(true);
        glassBg.setVisibility(View.VISIBLE);
    }

	public void updateUserInfo(JSONObject user) {
		if (user != null) {
			String staffName = user.getString("staff_name");
			tvStaffName.setText(staffName);

			String headPortrait = user.getString("head_portrait");
			// Loads the avatar as a bitmap with a placeholder and shows it as a circular drawable;
			// a null user leaves name and avatar unchanged.
			Glide.with(getApplicationContext())
					.load(headPortrait)
					.asBitmap()
					.centerCrop()
					.placeholder(R.mipmap.default_head_portrait_new)
					.into(new BitmapImageViewTarget(headPortraitView) {
						@Override
						protected void setResource(Bitmap resource) {
							// 圆形头像
							RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
							circularBitmapDrawable.setCircular(true);
							headPortraitView.setImageDrawable(circularBitmapDrawable);
						}
					});
		}
	}

	/**
	 * 点击两次退出
	 */
	boolean isRealExit = false;
	/**
	 * Created on the activity's thread; its only job is clearing the double-back flag.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SET_EXIT_FLAG) {
				isRealExit = false;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press shows a toast and is consumed. A second press within one second
			// opens the home screen and then falls through to the default back handling.
			if (!isRealExit) {
				isRealExit = true;
				Toast.makeText(getApplicationContext(),
						"再按一次退出【" + getResources().getString(R.string.app_name_label) + "】", Toast.LENGTH_SHORT)
						.show();
				mHandler.sendEmptyMessageDelayed(SET_EXIT_FLAG, 1000);
				return true;
			} else {
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addCategory(Intent.CATEGORY_HOME);
				startActivity(i);
			}
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Grid adapter over the merged menu JSON. Drag moves reorder that same array in place, and
	 * every move also writes the new order to the "menus_order" cache.
	 */
	private class MenuRVAdapter extends RecyclerView.Adapter {

		Context context;
		JSONArray menusJson;
		LayoutInflater layoutInflater;
		public MenuRVAdapter(Context context, JSONArray data) {
			this.context = context;
			this.menusJson = data;
			layoutInflater = LayoutInflater.from(context);
		}

		public JSONArray getMenus() {
			return menusJson;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = layoutInflater.inflate(R.layout.grid_app_item, viewGroup, false);
			return new MenuHoler(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
			//item点击
			MenuHoler itemHoler = (MenuHoler) viewHolder;
			// Clicks are routed by privilege_code first, then by app_id; anything unmatched opens
			// the item's URL in the web page.
			final JSONObject item = menusJson.getJSONObject(i);
			final String url = item.getString("url");
			final String privilege_code = item.getString("privilege_code");
			final String app_id = item.getString("app_id");
			String privilege_name = item.getString("privilege_name");

			itemHoler.mMenuLl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					LogUtils.d(TAG + ":home也菜单item:" + item.toJSONString());
					if ("800556".equals(privilege_code)) {
						//蓝牙开门
						startActivity(new Intent(IndexActivity.this, BLEOpenDoorActivity.class));
					} else if ("800900".equals(privilege_code)) {
						//扫描二维码开门-800900
						if (ContextCompat.checkSelfPermission(IndexActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
							//进行权限请求
							ActivityCompat.requestPermissions(IndexActivity.this,
									new String[]{Manifest.permission.CAMERA},
									1);
						} else {
							// Reached only with the camera permission granted; otherwise the
							// request result is handled in onRequestPermissionsResult.
							goScan();
						}
					} else if ("800811".equals(privilege_code)) {
						//电梯(权限-800811)
						Intent intent = new Intent(getContext(), ElevatorHomeActivity.class);
						startActivity(intent);
					}else if("800121".equals(privilege_code)){
						//打卡
						String currentToken = CacheHelper.getAuthTokenH5ForHr(aCache);
						goClock(url,currentToken,IndexActivity.this);
					}else if ("800122".equals(privilege_code)){
						//OA申请
						String currentToken = CacheHelper.getAuthTokenH5ForHr(aCache);
						GoUtils.goOApage(IndexActivity.this , url , currentToken , mServiceId);
					}else {
						if ("800915".equals(privilege_code)) {
							// Adds service_id and cust_id as a new query string with "?", so the
							// menu URL must not already have one.
							String serviceId = CacheHelper.getCurrentServiceId(aCache);

							String custId = SPUtils.getStr("system_user_id", "");
							String urlFinal = url + "?service_id=" + serviceId + "&cust_id=" + custId;
							GoUtils.goMainActivity(IndexActivity.this, urlFinal);
						} else if ("800922".equals(privilege_code)) {
							//自助报修:800922
							JSONObject staffInfo = JSONObject.parseObject(CacheHelper.getStaffInfo(aCache));
							// Staff details come from cached staff info, which needs a "SERVICE"
							// array for the centre lookup below.
							String username = staffInfo.getString("staff_name");
							String tel = staffInfo.getString("mob_no");
							String user_code = staffInfo.getString("system_user_code");
							JSONArray serviceList = staffInfo.getJSONArray("SERVICE");
							String manage_name = "";
							String manage_code = "";
							// Every centre matching mServiceId is checked, so the last match
							// supplies the name and code; with no match both stay empty.
							for (int index = 0; index < serviceList.size(); index++) {
								if (mServiceId.equals(serviceList.getJSONObject(index).getString("service_id"))) {
									manage_name = serviceList.getJSONObject(index).getString("service_name");
									manage_code = serviceList.getJSONObject(index).getString("service_code");
								}
							}
							//必要信息进行跳转
							StringBuffer repairUrl = new StringBuffer().append(url);
							// Each value goes through String.valueOf before encoding, so a missing
							// field such as tel is sent as the text "null".
							repairUrl.append("?username=").append(URLEncoder.encode(String.valueOf(username))).append("&tel=").append(URLEncoder.encode(String.valueOf(tel))).append("&user_code=").append(URLEncoder.encode(String.valueOf(user_code)))
									.append("&manage_name=").append(URLEncoder.encode(String.valueOf(manage_name))).append("&manage_code=").append(URLEncoder.encode(String.valueOf(manage_code))).append("&user_duty=").append(URLEncoder.encode(String.valueOf(user_duty)));
							GoUtils.goMainActivity(IndexActivity.this, repairUrl.toString());
						} else if ("900".equals(app_id)) {//FMC标识
							MFMCSdk.goMainPage();
						} else if ("910".equals(app_id)) {//人事
							String currentToken = CacheHelper.getAuthTokenH5ForHr(aCache);
							HrSysUtil.goPage(url, currentToken, IndexActivity.this);
						} else {
							GoUtils.goMainActivity(IndexActivity.this, url);
						}
					}
				}
			});

			// The default icon is set before any load, so a recycled holder does not keep the
			// previous item's picture.
			String image_dis = item.getString("image_dis");
			//加载图片前先设置默认图标,防止复用导致显示错误
			itemHoler.mItemImage.setImageResource(R.drawable.default_icon);
			if (image_dis != null) {
				if (image_dis.startsWith("/")) {
					// A path starting with "/" is loaded from the app URL. The local check below
					// still runs, but no drawable name contains "/", so lookup returns 0 and this
					// request stays.
					Glide.with(context)
							.load(App.getApp().url + image_dis)
							.fitCenter()
							.override(140,140)
							.into(itemHoler.mItemImage);
					LogUtils.d("图片来自网络:"+App.getApp().url + image_dis);
				}
				//Glide加载本地资源
				if (!image_dis.startsWith("http") && !image_dis.startsWith("HTTP")) {
					// Names not starting with "http" or "HTTP" are looked up as drawables; a name
					// with no drawable leaves the default icon in place.
					int resource = parseImgNameToResource(image_dis);
					LogUtils.d("fpf.imgURLS:", resource + "");
					if (resource > 0) {
						Glide.with(context)
								.load(resource)
								.fitCenter()
								.override(140,140)
								.into(itemHoler.mItemImage);
					}
				} else {//网络图片的加载
					// Full http(s) URLs are loaded as they are, at 140 by 140.
					Glide.with(context)
							.load(image_dis)
							.fitCenter()
							.override(140,140)
							.into(itemHoler.mItemImage);
				}
			}
			//角标数字
			if ("900".equals(app_id)) {
				// The app_id "900" badge asks FMSdk for a count asynchronously, and only when a
				// validation token is stored.
				String validation = SPUtils.getStr("validation", "");
				LogUtils.e(TAG, "----------------------------------------------------------getMessageCount");
				if (!StringUtils.isEmpty(validation)){
					FMSdk.getMessageCount(validation, new FMSdk.TaskCountCallBack() {
						@Override
						public void getMessageCountSuccess(int number) {
							LogUtils.i(TAG, "FMCSdk:FMC获取待办任务数:getMessageCountSuccess:number=" + number);
							if (number > 0) {
								itemHoler.qBadgeView.setBadgeNumber(number);
							} else {
								itemHoler.qBadgeView.setBadgeNumber(0);
							}
							// Each count callback also redraws the to-do counters from the cache
							// for the current centre.
							updateTodoTaskNum(mServiceId + "");
						}

						@Override
						public void getMessageCountError(int respCode) {
							LogUtils.e(TAG, "FMCSdk:FMC获取待办任务数:getMessageCountError");
						}
					});
				}

			} else if (item.containsKey("tasks")) {
				// Other menus use their "tasks" field, and zero or negative shows 0. Menus without
				// the field also show 0.
				int number = item.getInteger("tasks");
				if (number > 0) {
					itemHoler.qBadgeView.setBadgeNumber(number);
				} else {
					itemHoler.qBadgeView.setBadgeNumber(0);
				}
			} else {
				itemHoler.qBadgeView.setBadgeNumber(0);
			}
			//名称
			itemHoler.mItemText.setText(privilege_name);
		}

		@Override
		public int getItemCount() {
			// Holder count equals the merged menu array, which drag moves reorder but never
			// resize.
			return menusJson.size();
		}

		class MenuHoler extends RecyclerView.ViewHolder {
			LinearLayout mMenuLl;
			ImageView mItemImage;
			TextView mItemText;
			Badge qBadgeView;

			public MenuHoler(View itemView) {
				super(itemView);
				mMenuLl = itemView.findViewById(R.id.menu_ll);
				mItemImage = itemView.findViewById(R.id.item_image);
				mItemText = itemView.findViewById(R.id.item_text);
				int textSize = context.getResources().getDimensionPixelSize(R.dimen.app_menu_bardge);
				// Each holder has its own badge bound to the item image at the top end.
				qBadgeView = new QBadgeView(context).bindTarget(mItemImage)
						.setBadgeTextSize(textSize, true)
						.setBadgeGravity(Gravity.END | Gravity.TOP);
				qBadgeView.setGravityOffset(10, 0, true);
			}
		}

		//	将图片名称转换为资源文件ID
		private int parseImgNameToResource(String imgName) {
			// Turns an image name into an R.drawable id by reflection. Everything from the first
			// dot is dropped, so "icon_door.png" looks up "icon_door". An empty, null or unknown
			// name returns 0, which the caller skips.
			if (imgName != null && !"".equals(imgName)) {
				String resName = imgName;

				int index = imgName.indexOf(".");
				if (index != -1) {
					resName = imgName.substring(0, index);
				}
				try {
					Field field = R.drawable.class.getDeclaredField(resName);
					field.setAccessible(true);
					return field.getInt(R.drawable.class);
				} catch (NoSuchFieldException e) {
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			return 0;
		}

		/**
		 * Opens the clock screen with the H5 token for that system and the menu URL.
		 */
		private void goClock(String url , String currentToken , Context context){
			Intent intent = new Intent();
			intent.setClass(context, ClockCameraActivity.class);
			intent.putExtra("authTokenH5ForHr",currentToken);
			intent.putExtra("url",url);
			startActivity(intent);
		}

		/**
		 * Moves an item one place at a time, so the others shift instead of just trading places.
		 * From 1 to 4 swaps (1,2), (2,3) and (3,4), leaving the dragged item at 4 and moving the
		 * items at 2 to 4 up by one. The new order is then cached.
		 */
		public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
			//包括拖动的item更新过数据
			int from = getViewHolderPosition(source);
			int to = getViewHolderPosition(target);
			if (from < to) {
				// 往下拖动 内部交换
				for (int i = from; i < to; i++) {
					Collections.swap(menusJson, i, i + 1);
				}
			} else {
				// 往上拖动 内部交换
				for (int i = from; i > to; i--) {
					Collections.swap(menusJson, i, i - 1);
				}
			}
			mMenuRVAdapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
			//列表顺序保存在缓存中
			ACache aCache = ACache.get(context);
			// Only privilege_code, privilege_name and privilege_id are saved, and mergerMenuOrder
			// matches on privilege_id.
			JSONArray menusOrderArray = new JSONArray();
			int len = menusJson.size();
			for (int i = 0; i < len; i++) {
				JSONObject json = new JSONObject();
				json.put("privilege_code", menusJson.getJSONObject(i).getString("privilege_code"));
				json.put("privilege_name", menusJson.getJSONObject(i).getString("privilege_name"));
				json.put("privilege_id", menusJson.getJSONObject(i).getString("privilege_id"));
				menusOrderArray.add(json);
			}
			aCache.put("menus_order", JSONArray.toJSONString(menusOrderArray));
		}

		/**
		 * Uses the adapter position, which reflects moves already notified during the current
		 * drag.
		 */
		public int getViewHolderPosition(RecyclerView.ViewHolder viewHolder) {
			return viewHolder.getAdapterPosition();
		}
	}
}
