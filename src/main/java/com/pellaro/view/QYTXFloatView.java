/*
 * Puts a draggable floating logo over the host Activity through that Activity's WindowManager.
 * Touches drag the window, and on release it snaps to the left or right screen edge. A Timer then
 * schedules a hide message, which mTimerHandler handles on its own thread by swapping in an
 * edge-docked image and fading the window to 0.7 alpha. A tap that was not a drag loads the user
 * URLs and opens QytxUserinfoActivity with AppConfig.userUrl. destroy() must be called to remove
 * the window and stop the timer.
 */
package com.pellaro.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.pellaro.api.AppConfig;
import com.pellaro.activity.QytxUserinfoActivity;
import com.pellaro.utils.DeviceUtils;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ClickableViewAccessibility")
public class QYTXFloatView extends FrameLayout implements View.OnTouchListener {

	private FrameLayout mFlFloatLogo;
	private ImageView mIvFloatLogo;

	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWmParams;
	private int mScreenWidth, mScreenHeight;

	private Context mContext;

	/**
	 * Touch-down position inside the view, in view coordinates. Subtracting it from the raw screen
	 * position keeps the grabbed point under the finger while dragging.
	 */
	private float mTouchStartX;
	private float mTouchStartY;
	// 标记浮层布局显示在左侧还是右侧
	private boolean mIsRight;

	// 标记浮层是否收起
	private boolean mCanHide;
	// 标记是否在拖动
	private boolean mDragging;

	private Timer mTimer;
	private TimerTask mTimerTask;
	private final int HANDLER_TYPE_HIDE_LOGO = 100;
	/**
	 * True until the first show() call, so only that first call resets the logo and starts the
	 * hide timer.
	 */
	private boolean mShowLoader = true;

	public QYTXFloatView(Context context) {
		super(context);
		init(context);
	}

	private View createView(Context context) {
		View realView = LayoutInflater.from(context).inflate(
				AppConfig.getResourceId(context, "qy_float_view", "layout"),
				null);
		mFlFloatLogo = (FrameLayout) realView.findViewById(AppConfig
				.getResourceId(context, "float_view", "id"));
		mIvFloatLogo = (ImageView) realView.findViewById(AppConfig
				.getResourceId(context, "float_view_icon_imageView", "id"));

		realView.setOnTouchListener(this);
		realView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// onTouch never consumes events, so the view's own click handling can still fire
				// after a drag; mDragging suppresses the navigation in that case.
				if (!mDragging) {
					DeviceUtils.loadUserUrls(mContext);
					turnToIntent(AppConfig.userUrl);
				}
			}
		});

		return realView;
	}

	private void init(Context context) {
		this.mContext = context;
		// The context must be an Activity, otherwise this cast throws; the floating window is
		// added to that Activity's window manager.
		mWindowManager = ((Activity) context).getWindowManager();

		// 屏幕宽度
		DisplayMetrics metrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;

		mWmParams = new WindowManager.LayoutParams();
		// 设置window type
		mWmParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;

		// 设置图片格式，效果为背景透明
		mWmParams.format = PixelFormat.RGBA_8888;
		mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		mWmParams.gravity = Gravity.LEFT | Gravity.TOP;

		// Height is read again from the display, and the logo starts at the left edge halfway
		// down, e.g. y = 960 on a screen 1920 pixels high.
		mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
		mWmParams.x = 0;
		mWmParams.y = mScreenHeight / 2;
		// 设置悬浮窗口长宽数据
		mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		try {
			this.addView(createView(context));
			mWindowManager.addView(this, mWmParams);
		} catch (Exception e) {
		}

		mTimer = new Timer();
	}

	/**
	 * Aligns the icon and its container to the docked side; on the left side the icon's margins
	 * are also cleared.
	 */
	private void refreshFloatMenu(boolean isRight) {
		int gravity;
		if (isRight) {
			gravity = Gravity.RIGHT;
			LayoutParams params = (LayoutParams) mIvFloatLogo
					.getLayoutParams();
			params.gravity = gravity;
			mIvFloatLogo.setLayoutParams(params);
		} else {
			gravity = Gravity.LEFT;
			LayoutParams params = (LayoutParams) mIvFloatLogo
					.getLayoutParams();
			params.setMargins(0, 0, 0, 0);
			params.gravity = gravity;
			mIvFloatLogo.setLayoutParams(params);
		}
		LayoutParams params = (LayoutParams) mFlFloatLogo.getLayoutParams();
		params.gravity = gravity;
		mFlFloatLogo.setLayoutParams(params);
		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				mContext.getResources().getDisplayMetrics());
		TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, mContext
				.getResources().getDisplayMetrics());

	}

	private void removeFloatView() {
		try {
			mWindowManager.removeView(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void removeTimerTask() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * Each call replaces any pending task, so only one hide schedule runs at a time.
	 */
	private void timerForHide() {
		mCanHide = true;
		if (mTimerTask != null) {
			try {
				mTimerTask.cancel();
				mTimerTask = null;
			} catch (Exception e) {
			}

		}
		// The TimerTask runs on the Timer's own thread, so it only posts a message and leaves the
		// view changes to mTimerHandler.
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				Message message = mTimerHandler.obtainMessage();
				message.what = HANDLER_TYPE_HIDE_LOGO;
				mTimerHandler.sendMessage(message);
			}

		};

		if (mCanHide) {
			// The first hide message comes after 6000 ms and then one every 3000 ms. The handler
			// acts only on the first, because it resets mCanHide to false.
			mTimer.schedule(mTimerTask, 6000, 3000);
		}
	}

	/**
	 * A null or empty URL only shows a toast. Otherwise the URL reaches QytxUserinfoActivity as
	 * the "url" extra.
	 */
	private void turnToIntent(String functionUrl) {
		if (TextUtils.isEmpty(functionUrl)) {
			Toast.makeText(mContext, "此功能暂未开通", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("url", functionUrl);
		intent.setClass(mContext, QytxUserinfoActivity.class);
		mContext.startActivity(intent);
	}

	/**
	 * hide() first posts a hide message and drops the task, then the window is removed and the
	 * Timer stopped. Finally any hide message still queued is removed, so it is not handled after
	 * the window is gone.
	 */
	public void destroy() {
		hide(); // 先隐藏
		removeFloatView();
		removeTimerTask();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		try {
			mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
		} catch (Exception e) {
		}
	}

	/**
	 * Makes the view GONE and queues one hide message. If mCanHide is still set, the handler docks
	 * the logo image; otherwise the message does nothing.
	 */
	public void hide() {
		this.setVisibility(View.GONE);
		Message message = mTimerHandler.obtainMessage();
		message.what = HANDLER_TYPE_HIDE_LOGO;
		mTimerHandler.sendMessage(message);
		removeTimerTask();
	}

	/**
	 * The no-argument Handler constructor binds this handler to the Looper of the thread that
	 * constructs the view, so the image and alpha changes run on that thread.
	 */
	final Handler mTimerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
				// Clearing mCanHide turns the repeat messages from the 3000 ms period into no-ops
				// until the next timerForHide.
				if (mCanHide) {
					mCanHide = false;
					if (mIsRight) {
						// If either promo flag equals "1", the drawable variant with the r suffix
						// is used for the docked side.
						if (AppConfig.promoFlagR.equals("1") || AppConfig.promoFlagS.equals("1")) {
							mIvFloatLogo
									.setImageResource(AppConfig.getResourceId(
											mContext, "qy_floatrightr",
											"drawable"));
						}else{
							mIvFloatLogo
									.setImageResource(AppConfig.getResourceId(
											mContext, "qy_floatright",
											"drawable"));
						}

					} else {
						if (AppConfig.promoFlagR.equals("1") ||AppConfig.promoFlagS.equals("1") ) {
							mIvFloatLogo
									.setImageResource(AppConfig.getResourceId(
											mContext, "qy_floatleftr",
											"drawable"));
						}else{
							mIvFloatLogo
									.setImageResource(AppConfig.getResourceId(
											mContext, "qy_floatleft",
											"drawable"));
						}

					}
					mWmParams.alpha = 0.7f;
					mWindowManager.updateViewLayout(QYTXFloatView.this,
							mWmParams);
					refreshFloatMenu(mIsRight);
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Re-reads the screen size after rotation. A right-docked logo moves to the new width (e.g. x
	 * = 1920 in landscape on a 1080x1920 screen), while a left-docked logo keeps its x; y is kept
	 * either way.
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DisplayMetrics metrics = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(metrics);
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		int x = mWmParams.x;
		int y = mWmParams.y;
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:

		{
			if (mIsRight) {
				mWmParams.x = mScreenWidth;
				mWmParams.y = y;
			} else {
				mWmParams.x = x;
				mWmParams.y = y;
			}
		}
			break;
		case Configuration.ORIENTATION_LANDSCAPE:

		{
			if (mIsRight) {
				mWmParams.x = mScreenWidth;
				mWmParams.y = y;
			} else {
				mWmParams.x = x;
				mWmParams.y = y;
			}
		}
			break;
		}
		mWindowManager.updateViewLayout(this, mWmParams);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any touch cancels the pending hide task, and release schedules a fresh one.
		removeTimerTask();
		// 获取相对屏幕的坐标，即以屏幕左上角为原点
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 按下
			mTouchStartX = event.getX();
			mTouchStartY = event.getY();

			mIvFloatLogo
					.setImageResource(AppConfig.getResourceId(mContext,
							"qy_floatlogo", "drawable"));

			mWmParams.alpha = 1.0f;
			mWindowManager.updateViewLayout(this, mWmParams);
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// 拖动
			float moveX = event.getX();
			float moveY = event.getY();
			// Movement counts as a drag only beyond 3 pixels from the touch-down point, so small
			// jitter during a tap still opens the page.
			if (Math.abs(mTouchStartX - moveX) > 3
					|| Math.abs(mTouchStartY - moveY) > 3) {
				mDragging = true;
				// For example, a raw x of 500 with touch-down at x 20 inside the view puts the
				// window's left edge at 480.
				mWmParams.x = (int) (x - mTouchStartX);
				mWmParams.y = (int) (y - mTouchStartY);
				mWindowManager.updateViewLayout(this, mWmParams);
				return false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		// Release or cancel snaps the logo to the nearer half. With a 1080-pixel width, x 600 is
		// at least 540 and docks right at x 1080, while x 300 docks left at 0.
		case MotionEvent.ACTION_UP:

			// 贴近左侧或右侧
			if (mWmParams.x >= mScreenWidth / 2) {
				// 右侧
				mWmParams.x = mScreenWidth;
				mIsRight = true;
			} else if (mWmParams.x < mScreenWidth / 2) {
				// 左侧
				mIsRight = false;
				mWmParams.x = 0; // 由于logo的长宽不同，可能需要调整
			}

			mIvFloatLogo
					.setImageResource(AppConfig.getResourceId(mContext,
							"qy_floatlogo", "drawable"));
			refreshFloatMenu(mIsRight);
			timerForHide();
			mWindowManager.updateViewLayout(this, mWmParams);
			mTouchStartX = mTouchStartY = 0;
			break;
		}
		return false;
	}

	public void show() {
		try {
			if (this.getVisibility() != View.VISIBLE) {
				this.setVisibility(View.VISIBLE);
				if (mShowLoader) {
					mIvFloatLogo.setImageResource(AppConfig.getResourceId(
							mContext, "qy_floatlogo", "drawable"));
					mWmParams.alpha = 1.0f;
					mWindowManager.updateViewLayout(this, mWmParams);
					timerForHide();
					mShowLoader = false;
				}
			}
		} catch (Exception e) {
		}
	}

}
