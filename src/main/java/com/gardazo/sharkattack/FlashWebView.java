/*
 * Runs a browser-based game in a full-screen landscape WebView that loads a bundled HTML page, and
 * lays on-screen buttons over it whose touches become key events. onCreate reads the screen size
 * first, because the overlay views' constructors scale their bitmaps and place the buttons from
 * it. It then stacks the ad layout, the WebView, a loading-message view, the button view and a
 * black-bars image. A touch listener on the ad layout and the ad maps touches below buttonsY to
 * key down and up events sent through the activity, keeping one pressed flag per button and the id
 * of one tracked finger so a slide can switch buttons. The music stream is muted in onPause and
 * set back in onResume and onDestroy, and the WebView's timers and state are paused and saved
 * along with it.
 */
package com.gardazo.sharkattack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.admob.android.ads.AdView;

//--Shark Attack Game
//--Java Portion

public class FlashWebView extends Activity {

	/**
	 * Content root holding only the ad; the button touch listener is attached to it and to the ad,
	 * not to the WebView.
	 */
	LinearLayout mLinearLayout;
	/**
	 * Built in onCreate and used by every lifecycle method; onCreate requests focus for it, so the
	 * key events the touch listener dispatches through the activity go to it.
	 */
	WebView webview;


    /**
     * Puts the music volume back to the last level saved in saveVolume, since onPause leaves the
     * stream muted.
     */
    @Override
    protected void onDestroy(){
	    super.onDestroy();
	    
	    AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, saveVolume, 0);
	
    }

    /**
     * Bundle that onPause writes the WebView state into and onResume reads it back from; onCreate
     * makes sure it is never null.
     */
    private Bundle savedState;
    
    /**
     * Music-stream level to restore; first read in onCreate, then re-read in onPause just before
     * the mute.
     */
    private int saveVolume;
    
    /**
     * Gives a 10 ms pulse on each press, on misses of a first touch, and when a slide reaches a
     * new button.
     */
    private Vibrator vibrator;
    
    /**
     * Pointer id of the finger whose slides switch buttons, or -1 when none. ACTION_DOWN
     * records 0, the first finger's id.
     */
    private int arrowsPointer = -1;
    /**
     * Set to 1 by any ACTION_POINTER_UP and cleared only by an ACTION_UP that releases a button;
     * while it is 1, each button release is followed by one extra down/up pair of the same key.
     */
    private int pointerUp = 0;
    private int pointerMoved = 0;
 
    /**
     * 1 while myTextView shows the loading message; the first touch on the WebView or the ad
     * layout sets it to 0.
     */
    private int drawLoadingText = 1;
    
	/**
	 * Keys sent per button: the left button sends this one, the right button CENTERLEFTKEY, the up
	 * button (drawn from R.drawable.a) CENTERRIGHTKEY, the top half of the rightmost column
	 * RIGHTKEYTOP and its bottom half RIGHTKEYBOTTOM.
	 */
	private final int LEFTKEY = KeyEvent.KEYCODE_DPAD_LEFT;
	private final int CENTERLEFTKEY = KeyEvent.KEYCODE_DPAD_RIGHT;
	private final int CENTERRIGHTKEY = KeyEvent.KEYCODE_A;
	private final int RIGHTKEYTOP = KeyEvent.KEYCODE_DPAD_UP;
	private final int RIGHTKEYBOTTOM = KeyEvent.KEYCODE_DPAD_DOWN;
	private final String GAMENAME = "Shark Attack";
	/**
	 * Page loaded from the app's assets once onCreate has enabled JavaScript, plugins and file
	 * access.
	 */
	private final String GAMEURL = "file:///android_asset/sharkattack.html";
	private final int LEFTKEYD = R.drawable.left;
	private final int CENTERLEFTKEYD = R.drawable.right;
	private final int CENTERRIGHTKEYD = R.drawable.a;
	private final int RIGHTKEYTOPD = R.drawable.up;
	private final int RIGHTKEYBOTTOMD = R.drawable.down;
	
	// Layout size the button graphics were drawn for
	private int desiredWidth = 800;
	private int desiredHeight = 480;
	
	/**
	 * Left edges of the buttons in screen pixels, set by the ArrowsView constructor.
	 */
	private int leftButtonX;
	private int rightButtonX;
	private int aButtonX;
	private int sButtonX;
	private int rButtonX;
	
	private int upButtonX;
	private int spaceButtonX;
	private int spaceButtonY;
	
	/**
	 * Each is 1 while its key has been sent down and not yet up. The touch listener reads them to
	 * send each up once and to release the old button when a slide reaches a new one.
	 */
	private int leftButtonPressed;
	private int rightButtonPressed;
	private int aButtonPressed;
	private int sButtonPressed;
	private int rButtonPressed;
	
	private int upButtonPressed;
	private int spaceButtonPressed;
	
	/**
	 * Width of the scaled left bitmap; every button column is taken to be this wide in the hit
	 * tests.
	 */
	private int buttonWidth;
	
	/**
	 * Top of the button strip: the screen height minus the scaled left bitmap's height. Only
	 * touches with y greater than this count as presses.
	 */
	private int buttonsY;
	
	/**
	 * Read in onCreate before any overlay view is built, since the views' constructors scale and
	 * place from them.
	 */
	private int screenWidth;
	private int screenHeight;
		
	private Bitmap leftButton;
	private Bitmap rightButton;
	private Bitmap aButton;
	private Bitmap sButton;
	private Bitmap rButton;
	
	private Bitmap upButton;
	private Bitmap spaceButton;
	
	/**
	 * Scaled by BlackBarsView to the screen size and drawn at the top-left corner.
	 */
	private Bitmap blackBars;
	
	/**
	 * Set by both the ArrowsView and the myTextView constructors; myTextView is built later, so
	 * its settings are the ones kept, and only its onDraw uses these paints.
	 */
	private Paint paint;
	private Paint paint2;
	
	
	/**
	 * Mutes the music stream while remembering its level, then stops the WebView's timers and
	 * saves its state.
	 */
	@Override
	public void onPause(){
	    super.onPause();
	    
	    AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	    // Read before the mute on the next line; in the other order saveVolume would hold 0 and
	    // onResume would restore silence.
	    saveVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        
	    webview.pauseTimers();
	    
	    // Uses the bundle that onCreate kept: the one it received, or a new one on a first start.
	    webview.saveState(this.savedState);
	}
	
	/**
	 * Undoes onPause: restarts the timers, restores the state from the same bundle, then puts back
	 * the saved volume.
	 */
	@Override
	public void onResume(){
	    super.onResume();

        webview.resumeTimers();
        // On the first resume the bundle is the one onCreate received or created, which onPause
        // has not written to yet.
        webview.restoreState(this.savedState);
        
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, saveVolume, 0);
	}

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
   			 WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	// requestWindowFeature has to come before any content is set, which the setContentView
        	// call further down does.
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
    	AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    	// onResume runs right after onCreate and sets the volume to saveVolume, so reading it here
    	// keeps the first resume from changing the level.
    	saveVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Never null from here on, because saveState and restoreState in onPause and onResume both
        // take this bundle.
        this.savedState = (savedInstanceState != null) ? savedInstanceState : new Bundle();
		
		Display mDisplay = getWindowManager().getDefaultDisplay();
		
		// Must be read before the overlay views below are built, because their constructors derive
		// bitmap sizes and button positions from these values.
		screenWidth = mDisplay.getWidth();
        screenHeight = mDisplay.getHeight();
        
        // Builds and loads the WebView only when this instance does not have one yet.
        if (webview == null){

	        // Create a new WebView
	        webview = new WebView(this);
	        
	        webview.setBackgroundColor(Color.BLACK);
	
	        // The settings go in before loadUrl so the first load of the page already uses them.
	        webview.getSettings().setJavaScriptEnabled(true);
	        webview.getSettings().setPluginsEnabled(true);
	        webview.getSettings().setAllowFileAccess(true);
	        webview.getSettings().setSupportZoom(false);
	        webview.getSettings().setBuiltInZoomControls(false);
	        
	        webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

	        
	        webview.setSoundEffectsEnabled(true);
			
	        webview.loadUrl(GAMEURL);
        
        }
	    
	    // Order matters: ArrowsView needs the screen size read above, and myTextView, built after
	    // it, overwrites the shared paints.
	    ArrowsView mArrowsView = new ArrowsView(this);
	    
	    BlackBarsView mBlackBars = new BlackBarsView(this);
		
		//Textview
	    myTextView mTextView = new myTextView(this);
	    
	    // The ad goes inside mLinearLayout, and the padding below moves it toward the lower part
	    // of the screen.
	    AdView ad = new AdView(this);
        ad.setBackgroundColor(Color.BLACK);
        ad.setPrimaryTextColor(Color.WHITE); 
        ad.setSecondaryTextColor(Color.GRAY); 
        ad.setKeywords("Android Game Shark Attack Eat Humans Boat Speedboat Helicopter Fish");
        ad.setRequestInterval(30); 

        mLinearLayout = new LinearLayout(this);
        mLinearLayout.addView(ad); 
    
      LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
	                  ViewGroup.LayoutParams.FILL_PARENT,
	                  ViewGroup.LayoutParams.FILL_PARENT);
      
      mLayoutParams.setMargins(0, 0, 0, 0);
      
      // The left padding is a fifth of the width, plus 15 on an 854-wide screen: 800 gives 160,
      // and 854 gives 170 + 15 = 185. The top padding is five sixths of the height in integer
      // steps, so 480 gives (480/6)*5 = 400.
      if(screenWidth == 854){
	      ad.setPadding(screenWidth/5 + 15, (screenHeight/6)*5, 0, 0);
      }else{
	      ad.setPadding(screenWidth/5, (screenHeight/6)*5, 0, 0);
      }

      // Makes the ad layout the bottom layer; each view added by addContentView below is drawn
      // over the ones added before it.
      setContentView(mLinearLayout, mLayoutParams);
        
        // The WebView gets the full width and four fifths of the height in integer steps; 480
        // gives (480/5)*4 = 384, leaving the rest of the height below it.
        LinearLayout.LayoutParams mLayoutParams3 = new LinearLayout.LayoutParams(
	                  screenWidth,
	                  ((screenHeight/5)*4));
       
       // Add Java generated web view to top
       addContentView(webview, mLayoutParams3);

       // Add the textview
       addContentView(mTextView, mLayoutParams);
       
       // The buttons go above the loading text, and the black bars, added last, go above
       // everything.
       addContentView(mArrowsView, mLayoutParams);
       
       addContentView(mBlackBars, mLayoutParams);
       
       // The WebView needs focus for the Back listener below to receive keys, and for the
       // dispatched button keys to reach it.
       webview.requestFocus();
	    
      webview.setOnKeyListener(new View.OnKeyListener(){

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			
			// Only the down half of Back opens the dialog, so one press gives one dialog. Yes ends
			// the process with System.exit, No just closes the dialog, and the dialog being
			// cancelable lets Back close it too.
			if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){						

				AlertDialog.Builder builder = new AlertDialog.Builder(FlashWebView.this);
				
				builder.setCancelable(true);
				
				builder.setTitle("Quit " + GAMENAME);
				
				builder.setMessage("Are You Sure You Want to Quit This Game?");
				
				builder.setInverseBackgroundForced(true);
				
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
		
					public void onClick(DialogInterface dialog, int which) {
						
						System.exit(0);
		
				}
				
			});
			
			builder.setNegativeButton("No", new DialogInterface.OnClickListener(){
		
				public void onClick(DialogInterface dialog, int which) {
					
					dialog.dismiss();
			
				}
			});
			
			//Create and show the alert
			builder.create().show();

		}
		
		// Consumes Back, down and up, so the activity stays; other keys go on as usual.
		return keyCode == KeyEvent.KEYCODE_BACK;
		}

      });
       
       
      
      // Turns touches into game keys. Returning true for a press on ACTION_DOWN keeps the rest of
      // that gesture coming here, and each branch leaves a pressed flag set so that MOVE, UP and
      // POINTER_UP know which up events to send.
      View.OnTouchListener myTouchListener = new View.OnTouchListener(){
    	
    	@Override
    	public boolean onTouch(View view, MotionEvent event){
    		
    		// Any touch hides the loading message
    		if(drawLoadingText == 1){
    			drawLoadingText = 0; // Done drawing the messages, kill it
    		}
    		
    		// Returned at the end; true consumes the event.
    		boolean handled = false;
    		
    		// A case that reaches its end without a break continues into the next one
    		switch (event.getAction() & MotionEvent.ACTION_MASK) {
    	
	    		// First finger down. Hit tests run in order: left, right, up, then the rightmost
	    		// column split at spaceButtonY into A above it and Space below it. Each hit sends
	    		// the key down, sets its flag and, except for up, makes pointer 0 the tracked
	    		// finger.
	    		case MotionEvent.ACTION_DOWN:{
	    			
			        float x = event.getX();
				    float y = event.getY();
				    
			        Log.d("test",x + ", " + y);
			        
		    		// Bounds are strict: with buttonWidth 120, left covers x 1 to 119 and right
		    		// covers 121 to 239, so a touch at x 120 hits neither and falls through.
		    		if((y > buttonsY) && (x > leftButtonX) && (x < (leftButtonX + buttonWidth))){
		    			
		    			//Left Touched
		                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, LEFTKEY));
		    			leftButtonPressed = 1;
		    			arrowsPointer = 0;
		    			
		    			Log.d("test","Left");
		    			vibrator.vibrate(10);
		    			handled = true;
		    			break;
		    			
		    		} else if((y > buttonsY) && (x > rightButtonX) && (x < (rightButtonX + buttonWidth))){
		    			
		    			//Right Touched
		                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, CENTERLEFTKEY));
		    			rightButtonPressed = 1;
		    			arrowsPointer = 0;
		    			
		    			Log.d("test","Right");
		    			vibrator.vibrate(10);
		    			handled = true;
		    			break;
		    			
		    		} else if((y > buttonsY) && (x > upButtonX) && (x < (upButtonX + buttonWidth))){
		    			
		    			//Up Touched
		                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, CENTERRIGHTKEY));
		    			upButtonPressed = 1;
		    			
		    			Log.d("test","Up");
		    			vibrator.vibrate(10);
		    			handled = true;
		    			break;
		    			
		    		} else if((y > buttonsY) && (x > spaceButtonX) && (x < (spaceButtonX + buttonWidth))){
		    			
		    			if(y < spaceButtonY){		    			
		    				//AButton Touched
		    				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, RIGHTKEYTOP));
					        aButtonPressed = 1;
					        arrowsPointer = 0;
			    			
			    			Log.d("test","AButton");
			    			vibrator.vibrate(10);
			    			handled = true;
			    			break;
				        	    			
		    			}else if(y > spaceButtonY){					        	
				        	//SpaceBar Touched
		    				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, RIGHTKEYBOTTOM));
		    				spaceButtonPressed = 1;
		    				arrowsPointer = 0;
			    			
			    			Log.d("test","Space");
			    			vibrator.vibrate(10);
			    			handled = true;
			    			break;
				        	    			
		    			}else{
		    				// A y exactly equal to spaceButtonY matches neither half, so only this
		    				// pulse runs and control falls through with no break, as a miss does.
		    				vibrator.vibrate(10);
		    			}
	
		    		} else{
		    			//Nothing Touched
		    			vibrator.vibrate(10);
		    		}
	    		}
	
	    		// This is the other fingers that go down after the first has gone down
	    		case MotionEvent.ACTION_POINTER_DOWN:{
			        
	    			//Index of the finger that went down
	    			int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) 
															>> MotionEvent.ACTION_POINTER_ID_SHIFT;

	    			// For a missed ACTION_DOWN that falls through to here, the index bits are 0,
	    			// so the first finger's coordinates are tested again, miss again, and control
	    			// moves on into the ACTION_MOVE case.
	    			float x = event.getX(pointerIndex);
	    			float y = event.getY(pointerIndex);
	    			
			        Log.d("test","Pointer Down");

		    		if((y > buttonsY) && (x > leftButtonX) && (x < (leftButtonX + buttonWidth))){
		    			
		    			//Left Touched
		                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, LEFTKEY));
		    			leftButtonPressed = 1;
		    			// Records this finger's id so ACTION_MOVE follows it.
		    			arrowsPointer = event.getPointerId(pointerIndex);
			                    			
		    			Log.d("test","Left");
		    			vibrator.vibrate(10);
		    			handled = true;
		    			break;
		    			
		    		} else if((y > buttonsY) && (x > rightButtonX) && (x < (rightButtonX + buttonWidth))){
		    			
		    			//Right Touched
		                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, CENTERLEFTKEY));
		    			rightButtonPressed = 1;
		    			arrowsPointer = event.getPointerId(pointerIndex);
			                    			
		    			Log.d("test","Right");
		    			vibrator.vibrate(10);
		    			handled = true;
		    			break;
		    			
		    		} else if((y > buttonsY) && (x > upButtonX) && (x < (upButtonX + buttonWidth))){
		    			
		    			//Up Touched
		                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, CENTERRIGHTKEY));
		    			// Up never becomes the tracked finger, so sliding off it switches nothing;
		    			// only ACTION_UP or ACTION_POINTER_UP releases it.
		    			upButtonPressed = 1;
			                    			
		    			Log.d("test","Up");
		    			vibrator.vibrate(10);
		    			handled = true;
		    			break;
		    			
		    		} else if((y > buttonsY) && (x > spaceButtonX) && (x < (spaceButtonX + buttonWidth))){
		    			
		    			// Unlike ACTION_DOWN, a miss here gives no pulse and control continues
		    			// into the ACTION_MOVE case.
		    			if(y < spaceButtonY){		    			
		    				//AButton Touched
		    				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, RIGHTKEYTOP));
					        aButtonPressed = 1;
					        arrowsPointer = event.getPointerId(pointerIndex);
			        	    
					        Log.d("test","AButton");
		        			vibrator.vibrate(10);
		        			handled = true;
		        			break;
			        	    			
		    			}else if(y > spaceButtonY){					        	
				        	//SpaceBar Touched
		    				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, RIGHTKEYBOTTOM));
		    				spaceButtonPressed = 1;
		    				arrowsPointer = event.getPointerId(pointerIndex);
			        	    
		        			Log.d("test","Space");
		        			vibrator.vibrate(10);
		        			handled = true;
		        			break;
				        	    			
		    			}
	
		    		}
	    		}

	    		// Sliding the tracked finger from one button onto another
	    		case MotionEvent.ACTION_MOVE:{
	    			
	    			// Only the tracked finger is followed, and it is looked up by id because its
	    			// index can shift as other fingers go down or up.
	    			if(arrowsPointer != -1){
	    			
		    			float x = event.getX(event.findPointerIndex(arrowsPointer));
		    			float y = event.getY(event.findPointerIndex(arrowsPointer));
		
		    			// Inside the strip, entering a button whose flag is 0 releases every other
		    			// flagged button except up, then presses the new one; staying on the same
		    			// button sends nothing, since its flag is already 1.
		    			if(y > buttonsY){
		    				
		    				//Left/Right One
		    				
		    				if(x > leftButtonX && (x < (leftButtonX + buttonWidth)) && leftButtonPressed == 0){
		    				
		    					vibrator.vibrate(10);
		    					
		    					if(rightButtonPressed != 0){
		    						dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, CENTERLEFTKEY));
		    						rightButtonPressed = 0;
			                        // With pointerUp at 1 the release is followed by a quick extra
			                        // down and up of the same key; the same pattern repeats for
			                        // every release below.
			                        if(pointerUp == 1){
		    						    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, CENTERLEFTKEY));
		    						    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, CENTERLEFTKEY));
			                        }
		    					}
		    					
		    					if(aButtonPressed != 0){
		    					    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYTOP));
		    					    aButtonPressed = 0;
			                        if(pointerUp == 1){
		    						    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, RIGHTKEYTOP));
		    						    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYTOP));
			                        }
		    					}
		    					
		    					if(spaceButtonPressed != 0){
		    						dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYBOTTOM));
		    						spaceButtonPressed = 0;
			                        if(pointerUp == 1){
			    						dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, RIGHTKEYBOTTOM));
			    						dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYBOTTOM));
			                        }
		    					}
		    					
				                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, LEFTKEY));
		    					leftButtonPressed = 1;
				                
		    				} 
		    		
		    				// Mirror of the left test, for the right button's column from
		    				// rightButtonX to rightButtonX + buttonWidth.
		    				if(x > rightButtonX && (x < (rightButtonX + buttonWidth)) && rightButtonPressed == 0){
		    					
		    					vibrator.vibrate(10);
		    					
		    					if(leftButtonPressed != 0){
		    					    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, LEFTKEY));
		    					    leftButtonPressed = 0;
				                    if(pointerUp == 1){
		    						    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, LEFTKEY));
		    						    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, LEFTKEY));
				                    }
		    					}
		    					
				        		if(aButtonPressed != 0){
				        			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYTOP));
				        			aButtonPressed = 0;
				                    if(pointerUp == 1){
		    						    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, RIGHTKEYTOP));
		    						    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYTOP));
				                    }
		    					}
		    					
				        		if(spaceButtonPressed != 0){
				        			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYBOTTOM));
				        			spaceButtonPressed = 0;
				        			if(pointerUp == 1){
		    						    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, RIGHTKEYBOTTOM));
		    						    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYBOTTOM));
				        			}
		    					}
				        		
				                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, CENTERLEFTKEY));
		    					rightButtonPressed = 1;
				                
		    				}
			        		
			        		//Space/A One
			        		
			        		if((x > spaceButtonX) && (x < (spaceButtonX + buttonWidth)) 
			        				&& (y > spaceButtonY)
			        				&& (spaceButtonPressed == 0)){
			        			
			        			// Reached when the tracked finger is in the Space/A column below
			        			// spaceButtonY, where Space is drawn and pressed. Example: with
			        			// buttonsY 240 and spaceButtonY 360, y above 360 presses Space and
			        			// y between 240 and 360 takes the A branch below.
			        			vibrator.vibrate(10);

				        		if(aButtonPressed != 0){
			        			    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYTOP));
			        			    aButtonPressed = 0;
			        			    if(pointerUp == 1){
		    						    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, RIGHTKEYTOP));
		    						    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYTOP));
			        			    }
				        		}
				        		
				        		if(leftButtonPressed != 0){
				        			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, LEFTKEY));
				        			leftButtonPressed = 0;
				        			if(pointerUp == 1){
				        				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, LEFTKEY));
				        				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, LEFTKEY));
				        			}
				        		}
				        		
				        		if(rightButtonPressed != 0){
				        			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, CENTERLEFTKEY));
				        			rightButtonPressed = 0;
			    		        	if(pointerUp == 1){
				        				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, CENTERLEFTKEY));
				        				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, CENTERLEFTKEY));
			    		        	}
				        		}
				        		
				                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, RIGHTKEYBOTTOM));
				                spaceButtonPressed = 1;
				                
			        		}else if((x > spaceButtonX) && (x < (spaceButtonX + buttonWidth))
			        				&& (y > buttonsY) && (y < spaceButtonY)
			        				&& (aButtonPressed == 0)){
			        			
			        			// Reached for y between buttonsY and spaceButtonY; it presses A.
			        			vibrator.vibrate(10);

				        		if(spaceButtonPressed != 0){
			        			    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYBOTTOM));
			        			    spaceButtonPressed = 0;
			        			    if(pointerUp == 1){
		    						    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, RIGHTKEYBOTTOM));
		    						    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYBOTTOM));
			        			    }
				        		}
				        		
				        		if(leftButtonPressed != 0){
				        			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, LEFTKEY));
				        			leftButtonPressed = 0;
				        			if(pointerUp == 1){
				        				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, LEFTKEY));
				        				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, LEFTKEY));
				        			}
				        		}
				        		
				        		if(rightButtonPressed != 0){
				        			dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, CENTERLEFTKEY));
				        			rightButtonPressed = 0;
				        			if(pointerUp == 1){
				        				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, CENTERLEFTKEY));
				        				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, CENTERLEFTKEY));
				        			}
				        		}
				        		
				                dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, RIGHTKEYTOP));
				        		aButtonPressed = 1;
				        		
			        		}
				        	
		    			}
		    			
		    			// While a finger is tracked, every move is consumed, even one outside the
		    			// strip.
		    			handled = true;
		    			break;
	    			}
	    			
	    			// With no tracked finger, moves inside the strip are consumed; any other move
	    			// falls into the ACTION_UP case. For example, a finger that pressed up and
	    			// slides above buttonsY ends up there and releases up.
	    			if(event.getY() > buttonsY){
	    				handled = true;
	    				break;
	    			}
	    		}
	
	    		// Last finger lifted, or reached by fall-through. Only the first set flag in the
	    		// order left, right, up, space, A is released, and pointerUp is cleared after its
	    		// extra tap; if no flag is set the event is not consumed.
	    		case MotionEvent.ACTION_UP:{
	
	    			if(leftButtonPressed == 1){
	    				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, LEFTKEY));
	    				if(pointerUp == 1){
	    					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, LEFTKEY));
	    					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, LEFTKEY));
	    					pointerUp = 0;
	    				}
	    			    leftButtonPressed = 0;
	    			    arrowsPointer = -1;
	    			    handled = true;
	    			    break;
	
	    			}else if(rightButtonPressed == 1){
	    				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, CENTERLEFTKEY));
	    				if(pointerUp == 1){
	    					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, CENTERLEFTKEY));
	    					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, CENTERLEFTKEY));
	    					pointerUp = 0;
	    				}
	    			    rightButtonPressed = 0;
	    			    arrowsPointer = -1;
	    			    handled = true;
	    			    break;
	    			
	    			}else if(upButtonPressed == 1){
	    				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, CENTERRIGHTKEY));
	    				if(pointerUp == 1){
	    					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, CENTERRIGHTKEY));
	    					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, CENTERRIGHTKEY));
	    					pointerUp = 0;
	    				}
	    			    upButtonPressed = 0;
	    			    handled = true;
	    			    break;
	    			
	    			}else if(spaceButtonPressed == 1){
	    				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYBOTTOM));
	    				if(pointerUp == 1){
	    					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, RIGHTKEYBOTTOM));
	    					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYBOTTOM));
	    					pointerUp = 0;
	    				}
	    			    spaceButtonPressed = 0;
	    			    arrowsPointer = -1;
	    			    handled = true;
	    			    break;
	    			
	    			}else if(aButtonPressed == 1){
	    				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYTOP));
	    				if(pointerUp == 1){
	    					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, RIGHTKEYTOP));
	    					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYTOP));
	    					pointerUp = 0;
	    				}
	    			    aButtonPressed = 0;
	    			    arrowsPointer = -1;
	    			    handled = true;
	    			    break;
	    			
	    			}
	    			break;
	    		}
			
	    		// A finger other than the last one was lifted; pointerUp is set no matter what it
	    		// was pressing.
	    		case MotionEvent.ACTION_POINTER_UP:{
				
	    			final int pointerIdUp = event.getPointerId((event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) 
					  >> MotionEvent.ACTION_POINTER_ID_SHIFT);
						
	    			pointerUp = 1;
						
	    			// The lifted finger is the one tracked for the arrows
	    			if(arrowsPointer == pointerIdUp){
							
	    				// Only left and right are released in this branch; arrowsPointer is
	    				// cleared whether or not either was set.
	    				if(leftButtonPressed == 1){
			    		    leftButtonPressed = 0;
			    		    arrowsPointer = -1;
			    		    
			    		    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, LEFTKEY));
			    		}
			    						
	    				if(rightButtonPressed == 1){
	    				    rightButtonPressed = 0;
	    				    arrowsPointer = -1;
			    		    
	    				    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, CENTERLEFTKEY));
	    				}
			    						
	    				arrowsPointer = -1;
	    				handled = true;
	    				break;
		    					
	    			}else if(upButtonPressed == 1){
			    	    upButtonPressed = 0;
			    	    
	    				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, CENTERRIGHTKEY));
	    				handled = true;
	    				break;
	    						
	    			}else if(spaceButtonPressed == 1){
			    	    spaceButtonPressed = 0;
			    	    
	    				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYBOTTOM));
			    	    
	    				if(arrowsPointer == pointerIdUp){
	    				    arrowsPointer = -1;
	    				}
			    	    
	    	    		if(aButtonPressed == 1){
				    	    aButtonPressed = 0;
				    	    
	    					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYTOP));
				    	    
	    					if(arrowsPointer == pointerIdUp){
	    						arrowsPointer = -1;
	    					}
	    					
	    	    		}
	    				handled = true;
	    				break;
	    						
	    			}else if(aButtonPressed == 1){
			    	    aButtonPressed = 0;
			    	    
			    	    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYTOP));
			    	    
			    	    if(arrowsPointer == pointerIdUp){
			    	    	arrowsPointer = -1;
			    	    }
			    	    
			    	    if(spaceButtonPressed == 1){
				    	    spaceButtonPressed = 0;
				    	    
				    	    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, RIGHTKEYBOTTOM));
				    	    
				    	    if(arrowsPointer == pointerIdUp){
				    	    	arrowsPointer = -1;
				    	    }
			    	    }
			    	    
	    				handled = true;
	    				break;
	    			}
		    	}
	
		    	// Handles other actions, and is also reached by an ACTION_POINTER_UP that matched
		    	// no branch above, since that case has no final break.
		    	default:{
		    		// Touches on the button strip are consumed
		    		handled = event.getY() > buttonsY;

		    		break;
		    	}	
		
    		}
    		
    		return handled;
    	
    	}
    	
    	
      };
      
      // Returns false so the WebView still handles every touch itself; this listener only hides
      // the loading message.
      webview.setOnTouchListener(new View.OnTouchListener(){
    	
    	@Override
    	public boolean onTouch(View v, MotionEvent event){
    		
    		// Any touch hides the loading message
    		if(drawLoadingText == 1){
    			drawLoadingText = 0; // Done drawing the messages, kill it
    		}
    		
    		return false;
    	
    	}
      
      });
      
       // Button handling is attached here and on the ad, which makes the ad layout and the ad the
       // views that turn touches into keys.
       mLinearLayout.setOnTouchListener(myTouchListener);
       
       ad.setOnTouchListener(myTouchListener );
        
    }
    
    
    /**
     * Draws the buttons; its constructor fixes their sizes and their positions in the activity
     * fields that the touch listener tests against.
     */
    public class ArrowsView extends View {
    	
    	public ArrowsView(Context context){
    		super(context);
    		
    		paint = new Paint();
    		paint.setAlpha(255);
    		paint.setColor(Color.WHITE);
    		paint.setTextSize(28);
    		
    		paint2 = new Paint();
    		paint2.setAlpha(255);
    		paint2.setColor(Color.WHITE);
    		paint2.setTextSize(18);
    		
    		leftButton = BitmapFactory.decodeResource(getResources(), R.drawable.left);
    		leftButton = scaleBitmap(leftButton, true);
    		
    		rightButton = BitmapFactory.decodeResource(getResources(), R.drawable.right);
    		rightButton = scaleBitmap(rightButton, true);
    		
    		rButton = BitmapFactory.decodeResource(getResources(), R.drawable.r);
    		rButton = scaleBitmap(rButton, true);
    		
    		sButton = BitmapFactory.decodeResource(getResources(), R.drawable.down);
    		sButton = scaleBitmap(sButton, true);
    		
    		upButton = BitmapFactory.decodeResource(getResources(), R.drawable.a);
    		upButton = scaleBitmap(upButton, true);
    		
    		// Space and A share one button slot, each takes half its height
    		spaceButton = BitmapFactory.decodeResource(getResources(), R.drawable.down);
    		spaceButton = scaleBitmap(spaceButton, true);
    		// Space and A are halved in height after scaling, so stacked they fill one button's
    		// height in the rightmost column.
    		spaceButton = Bitmap.createScaledBitmap(spaceButton,
    				spaceButton.getWidth(), spaceButton.getHeight() / 2, true);
    		
    		aButton = BitmapFactory.decodeResource(getResources(), R.drawable.up);
    		aButton = scaleBitmap(aButton, true);
    		aButton = Bitmap.createScaledBitmap(aButton,
    				aButton.getWidth(), aButton.getHeight() / 2, true);
    		
    		// Example at 800x480 with a left bitmap scaled to 120x120: buttonsY is 360, right
    		// starts at 120, up at 560 and the A/Space column at 680, and spaceButtonY is 360 + 60
    		// = 420.
    		buttonWidth = leftButton.getWidth();
    		buttonsY = screenHeight - leftButton.getHeight();
    		
    		leftButtonX = 0;
    		rightButtonX = buttonWidth;
    		upButtonX = screenWidth - buttonWidth * 2;
    		spaceButtonX = screenWidth - buttonWidth;
    		spaceButtonY = buttonsY + aButton.getHeight();
    		aButtonX = spaceButtonX;
    	}
    	
    	/**
    	 * Maps a bitmap drawn for the 800x480 layout to this screen after trimming 16 px of width
    	 * and 2 px of height. A 136x122 bitmap gives 120x120 at 800x480, and at 854 wide gives
    	 * (120/800)*854 = 128.1, cast down to 128.
    	 */
    	public Bitmap scaleBitmap(Bitmap bitmap, boolean filter){
    		float widthDivider = (bitmap.getWidth() - 16.0F) / desiredWidth;
    		float heightDivider = (bitmap.getHeight() - 2.0F) / desiredHeight;
    		float scaledWidth = screenWidth * widthDivider;
    		float scaledHeight = screenHeight * heightDivider;
    		
    		return Bitmap.createScaledBitmap(bitmap, (int)scaledWidth, (int)scaledHeight, filter);
    	}
    	
    	/**
    	 * A is drawn at buttonsY and Space at spaceButtonY, matching the top/bottom split that the
    	 * hit tests use; a null paint draws the bitmaps as they are.
    	 */
    	@Override
    	protected void onDraw(Canvas canvas){
    		canvas.drawBitmap(leftButton, leftButtonX, buttonsY, null);
    		canvas.drawBitmap(rightButton, rightButtonX, buttonsY, null);
    		canvas.drawBitmap(upButton, upButtonX, buttonsY, null);
    		canvas.drawBitmap(spaceButton, spaceButtonX, spaceButtonY, null);
    		canvas.drawBitmap(aButton, aButtonX, buttonsY, null);
    	}
    }
    
    /**
     * Draws one image, scaled from the 800x480 layout, at the top-left corner above every other
     * view, since it is added last.
     */
    public class BlackBarsView extends View {
    	
    	public BlackBarsView(Context context){
    		super(context);
    		
    		blackBars = BitmapFactory.decodeResource(getResources(), R.drawable.blackbars);
    		blackBars = scaleBitmap(blackBars, true);
    	}
    	
    	/**
    	 * Plain proportional scaling with no trim, so an 800x480 image fills an 854x480 screen
    	 * exactly: (800/800)*854 = 854.
    	 */
    	public Bitmap scaleBitmap(Bitmap bitmap, boolean filter){
    		float widthDivider = (float)bitmap.getWidth() / desiredWidth;
    		float heightDivider = (float)bitmap.getHeight() / desiredHeight;
    		float scaledWidth = screenWidth * widthDivider;
    		float scaledHeight = screenHeight * heightDivider;
    		
    		return Bitmap.createScaledBitmap(bitmap, (int)scaledWidth, (int)scaledHeight, filter);
    	}
    	
    	@Override
    	protected void onDraw(Canvas canvas){
    		canvas.drawBitmap(blackBars, 0, 0, null);
    	}
    }
    
    /**
     * Shows the loading text while drawLoadingText is 1, with black text and different wording
     * when SDK_INT equals ECLAIR_MR1.
     */
    public class myTextView extends View {
    	
    	public myTextView(Context context){
    		super(context);
    		
    		paint = new Paint();
    		paint.setAlpha(150);
    		paint.setColor(Color.WHITE);
    		paint.setTextSize(28);
    		
    		paint2 = new Paint();
    		paint2.setAlpha(150);
    		paint2.setColor(Color.WHITE);
    		paint2.setTextSize(18);
    		
    		// Only that exact API level gets black text; both newer and older levels keep white.
    		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1){
    			paint.setColor(Color.BLACK);
    			paint2.setColor(Color.BLACK);
    		}
    	}
    	
    	@Override
    	protected void onDraw(Canvas canvas){
    		// Once drawLoadingText is 0 this draws nothing.
    		if(drawLoadingText == 1){
    			if(Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1){
    				// Both lines start a quarter of the width in, at a fifth and at half of the
    				// height: (200, 96) and (200, 240) on 800x480.
    				canvas.drawText("Downloading Flash Game...", screenWidth/4, screenHeight/5, paint);
    				canvas.drawText("Make sure you have an internet connection.", screenWidth/4, screenHeight/2, paint2);
    			}else{
    				canvas.drawText("Loading Flash Game...", screenWidth/4, screenHeight/5, paint);
    				canvas.drawText("Make sure you have flash enabled.", screenWidth/4, screenHeight/2, paint2);
    			}
    		}
    	}
    }
       
}
