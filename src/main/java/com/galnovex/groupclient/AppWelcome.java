/*
 * Shows a full-screen, untitled splash image, fades it with an alpha animation loaded from
 * resources, and opens AppMain when the animation ends. onCreate decodes the bitmap, attaches the
 * animation to the views and registers this activity as its listener, so onAnimationEnd is what
 * calls startToNext. startToNext launches the next screen and finishes this one, and onDestroy
 * then recycles the bitmap decoded in onCreate.
 */
package com.galnovex.groupclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class AppWelcome extends Activity implements Animation.AnimationListener{
	Context mContext;
	
	SharedPreferences sharedata;// 创建SharedPreferences对象
	Boolean isFirst = false;
	
	private ImageView mImageView;
	private TextView mTextView;
	private Animation mAlphaAnimation;
	private boolean isInitializeEnd, isAnimationEnd;
	private Bundle mBundle;
	int screenWidth, screenHeight;
	
	Bitmap welcomeBitmap;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView below; the platform refuses
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.app_welcome);
		
		mContext = this;

		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = getWindowManager().getDefaultDisplay().getHeight();
				
		mImageView = (ImageView) findViewById(R.id.imageview);
		mTextView = (TextView) findViewById(R.id.textview);
		// The text view stays hidden, so only the image is seen fading, even though both views
		// share the same Animation instance.
		mTextView.setVisibility(View.GONE);
		
		// The decoded bitmap is kept in a field so that onDestroy can recycle exactly the one set
		// on the image view.
		if(welcomeBitmap==null)
        	welcomeBitmap = BitmapFactory.decodeStream(getResources().openRawResource(R.drawable.app_welcome_320_480));
        mImageView.setImageBitmap(welcomeBitmap);
        
		isInitializeEnd = false;
		isAnimationEnd = false;
		
        mAlphaAnimation = AnimationUtils.loadAnimation(this, R.anim.app_welcome_alpha);
        
        // 设置动画完成后保持原来的状态  
        mAlphaAnimation.setFillEnabled(true);
        // Fill-after keeps the views at the animation's final alpha instead of snapping back to
        // the starting state while the next activity opens.
        mAlphaAnimation.setFillAfter(true);
     
        mImageView.setAnimation(mAlphaAnimation);
        mTextView.setAnimation(mAlphaAnimation);

        // Without this listener nothing would call startToNext, and the splash would never leave.
        mAlphaAnimation.setAnimationListener(this);
        
        mBundle = savedInstanceState;
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onDestroy() {
    	// The isRecycled check prevents a second recycle, and nulling the field stops later code
    	// from drawing a recycled bitmap.
    	if (welcomeBitmap != null && !welcomeBitmap.isRecycled()) {
			welcomeBitmap.recycle();
			welcomeBitmap = null;
		}
		
		System.gc();
		System.runFinalization();
		
    	super.onDestroy();
    }

	@Override
	public void onAnimationEnd(Animation animation) {
		startToNext();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	private void startToNext() {
		// 判断是否第一次运行
        	sharedata = getSharedPreferences("isFirst", Context.MODE_PRIVATE);
            isFirst = sharedata.getBoolean("isFirst", true);

            if (!isFirst) {
            	Intent intent = new Intent(mContext, AppMain.class); 
	   			startActivity(intent);
	        } else {
	        	Intent intent = new Intent(mContext, AppMain.class); 
	   			startActivity(intent);
	        }
            
    		// Finishing removes the splash from the back stack, so Back from AppMain does not
    		// return to it.
    		finish();
        }

}
