/*
 * Guide screen with a back button, two buttons that open store pages for security apps, and a
 * swipe to the right that closes the screen. The layout is chosen by screen density, and the
 * v3_layout section is hidden when AppUtils.isModelGroupD returns true. dispatchTouchEvent passes
 * every touch to a GestureDetector before normal dispatch, so the fling listener also sees swipes
 * that start over the buttons.
 */
package com.priralio.blocksmishing.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.priralio.blocksmishing.R;
import com.priralio.blocksmishing.util.AppUtils;
import com.priralio.blocksmishing.util.MarketUpdater;

public class GuideActivity extends Activity implements View.OnClickListener
{
	private LinearLayout v3Layout;
	private Button backButton, marketButton, playButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must exist before the first touch, because dispatchTouchEvent uses it for every event.
		gestureDetector = new GestureDetector(this, gestureListener);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		//밀도값에 따라 다른 xml을 띄움
		if(dm.densityDpi >= DisplayMetrics.DENSITY_XHIGH) {
			setContentView(R.layout.config_7_main_320);
		} else {
			setContentView(R.layout.config_7_main_240);
		}
		
		initViews();
	}
	

	private void initViews() {
		v3Layout = (LinearLayout)findViewById(R.id.v3_layout);
		// On these models the section with the second download button is hidden.
		if(AppUtils.isModelGroupD()) {
			v3Layout.setVisibility(View.GONE);
		}
		
		backButton = (Button)findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		marketButton = (Button)findViewById(R.id.btn_down1);
		marketButton.setOnClickListener(this);
		playButton = (Button)findViewById(R.id.btn_down2);
		playButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(backButton)) {
			finish();
		} else if(v.equals(marketButton)){
			// 마켓 연결
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// The market: scheme opens the details page in the store app installed on the device.
			intent.setData(Uri.parse("market://details?id=com.estsoft.alyac"));
			startActivity(intent);
		} else if(v.equals(playButton)){
			// 마켓 연결
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.ahnlab.v3mobileplus"));
			// This one uses an https link and starts it in a separate new task because of the
			// NEW_TASK and MULTIPLE_TASK flags.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			startActivity(intent);
		}
	}
	
	
	private GestureDetector gestureDetector;
	private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
		
		@Override//떼는것
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
		//눌린 상태 표시
		@Override
		public void onShowPress(MotionEvent e) {}
		//스크롤
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}
		
		//길게누르는것
		@Override
		public void onLongPress(MotionEvent e) {}
		
		@Override//오른쪽으로 밀면 화면 종료.
		public boolean onFling(MotionEvent start, MotionEvent finish, float velocityX, float velocityY) {
			try {
				// A fling that moves more than 250 px vertically is treated as not horizontal and
				// ignored.
				if (Math.abs(start.getY() - finish.getY()) > 250) {
					return false;
				}
				// Needs a rightward move of over 120 px and a horizontal speed of over 200 px/s;
				// for example, x going from 100 to 260 at 800 px/s closes the screen, while a
				// leftward swipe gives a negative difference and does not.
				if(finish.getX() - start.getX() > 120 && Math.abs(velocityX) > 200) { 
					finish();
				}
			} catch (Exception e) { }

			// dispatchTouchEvent discards the detector's result, so this return value does not
			// stop the touch from reaching the views.
			return true;
		}
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
	};
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gestureDetector.onTouchEvent(ev);//제스처 인식.
		// The event still goes through normal dispatch, so buttons keep working while gestures are
		// tracked.
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Returns true only when the market version reported by MarketUpdater equals 3.
	 */
	private boolean isMarketVersion3() {
		MarketUpdater mvc = new MarketUpdater(this);
		return (mvc.getMarketVersion() == 3);
	}
}
