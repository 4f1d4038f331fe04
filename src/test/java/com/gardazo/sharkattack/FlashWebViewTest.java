/*
 * Robolectric tests that drive the FlashWebView activity on a simulated landscape screen and check
 * the key events it produces. A recording subclass logs every key event the activity dispatches.
 * Helpers build multi-pointer touch events and send them through the decor view, so each touch
 * test compares the logged key sequence with an expected one. Other tests check the order of the
 * view layers, the Back dialog, the loading text, the music volume across the lifecycle, and the
 * ad's padding and touch handling. Each test opens its own activity through start(), which also
 * keeps the controller that the lifecycle test needs.
 */
package com.gardazo.sharkattack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.admob.android.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * At mdpi one dp is one pixel, so this 800 by 480 screen matches the pixel centres given for the
 * buttons below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class FlashWebViewTest {

	/** Records each key event the activity sends, as "down 21" or "up 21". */
	public static class RecordingFlashWebView extends FlashWebView {
		/**
		 * Holds strings made by down() and up(), so assertions compare whole sequences in order;
		 * tests clear it between steps.
		 */
		final List<String> keys = new ArrayList<String>();

		@Override
		public boolean dispatchKeyEvent(KeyEvent event){
			// Every action other than ACTION_DOWN is logged as an up.
			keys.add(event.getAction() == KeyEvent.ACTION_DOWN ? down(event.getKeyCode()) : up(event.getKeyCode()));
			// The event is still passed on, so recording does not change how the activity handles
			// keys.
			return super.dispatchKeyEvent(event);
		}
	}

	// The keys and the centres of the buttons on an 800x480 screen: Left, Right, Up, A, Space.
	private static final int LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT,
			UP = KeyEvent.KEYCODE_A, A = KeyEvent.KEYCODE_DPAD_UP, SPACE = KeyEvent.KEYCODE_DPAD_DOWN;
	/**
	 * A sits 120 pixels straight above Space at the same x, so sliding between those two changes
	 * only y.
	 */
	private static final float[] LEFT_XY = {100, 420}, RIGHT_XY = {300, 420}, UP_XY = {500, 420},
			A_XY = {700, 300}, SPACE_XY = {700, 420};

	/**
	 * Set by each call to start(); the volume test uses it to step the activity through pause,
	 * resume, stop and destroy.
	 */
	private ActivityController<RecordingFlashWebView> controller;

	private RecordingFlashWebView start(){
		// setup() creates, starts, resumes and shows the activity, so its views exist before any
		// touch is sent.
		controller = Robolectric.buildActivity(RecordingFlashWebView.class).setup();
		return controller.get();
	}

	private static ViewGroup layers(RecordingFlashWebView activity){
		// The layers are children of the content view in drawing order, with index 0 at the
		// bottom.
		return activity.findViewById(android.R.id.content);
	}

	private static String down(int key){
		return "down " + key;
	}

	private static String up(int key){
		return "up " + key;
	}

	/** A touch event with one pointer for each x, y pair, their ids counting up from firstId. */
	private static MotionEvent event(int firstId, int action, float... xy){
		// Integer division drops a trailing odd value; four numbers give two pointers.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for(int i = 0; i < count; i++){
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = firstId + i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// The caller's action bits choose which pointer index the action refers to; meta state,
		// buttons, device, edges, source and flags are all zero.
		return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static void touch(RecordingFlashWebView activity, int action, float... xy){
		// Pointer ids start at 0, as they would for a fresh gesture on the decor view.
		activity.getWindow().getDecorView().dispatchTouchEvent(event(0, action, xy));
	}

	private static int second(int action){
		// Puts pointer index 1 into the action; with a shift of 8, ACTION_POINTER_DOWN (5) becomes
		// 261.
		return action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
	}

	@Test
	public void startLoadsThePageFullScreenInLandscapeWithLayersInOrder(){
		RecordingFlashWebView activity = start();
		ViewGroup layers = layers(activity);

		assertEquals(5, layers.getChildCount());
		LinearLayout base = (LinearLayout) layers.getChildAt(0);
		assertTrue(base.getChildAt(0) instanceof AdView);
		WebView webview = (WebView) layers.getChildAt(1);
		// The WebView shadow records the last URL that was loaded.
		assertEquals("file:///android_asset/sharkattack.html", shadowOf(webview).getLastLoadedUrl());
		assertTrue(layers.getChildAt(2) instanceof FlashWebView.myTextView);
		assertTrue(layers.getChildAt(3) instanceof FlashWebView.ArrowsView);
		assertTrue(layers.getChildAt(4) instanceof FlashWebView.BlackBarsView);

		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
	}

	@Test
	public void firstFingerPressesAndReleasesEachButton(){
		RecordingFlashWebView activity = start();
		int[] keys = {LEFT, RIGHT, UP, A, SPACE};
		float[][] places = {LEFT_XY, RIGHT_XY, UP_XY, A_XY, SPACE_XY};

		for(int i = 0; i < keys.length; i++){
			// Clearing first means each check sees only the press and release of the current
			// button.
			activity.keys.clear();
			touch(activity, MotionEvent.ACTION_DOWN, places[i]);
			assertEquals(Arrays.asList(down(keys[i])), activity.keys);
			touch(activity, MotionEvent.ACTION_UP, places[i]);
			assertEquals(Arrays.asList(down(keys[i]), up(keys[i])), activity.keys);
		}
	}

	@Test
	public void secondFingerPressesAndReleasesWhileTheFirstHolds(){
		RecordingFlashWebView activity = start();

		touch(activity, MotionEvent.ACTION_DOWN, LEFT_XY);
		// Both fingers are listed, and the second finger, on Up, is at index 1.
		touch(activity, second(MotionEvent.ACTION_POINTER_DOWN), LEFT_XY[0], LEFT_XY[1], UP_XY[0], UP_XY[1]);
		touch(activity, second(MotionEvent.ACTION_POINTER_UP), LEFT_XY[0], LEFT_XY[1], UP_XY[0], UP_XY[1]);
		assertEquals(Arrays.asList(down(LEFT), down(UP), up(UP)), activity.keys);

		// After a second finger has lifted, the release is followed by a tap of the same key.
		touch(activity, MotionEvent.ACTION_UP, LEFT_XY);
		assertEquals(Arrays.asList(down(LEFT), down(UP), up(UP), up(LEFT), down(LEFT), up(LEFT)),
				activity.keys);

		// A second finger on Left is still followed after the first finger, on Up, lifts.
		activity.keys.clear();
		touch(activity, MotionEvent.ACTION_DOWN, UP_XY);
		touch(activity, second(MotionEvent.ACTION_POINTER_DOWN), UP_XY[0], UP_XY[1], LEFT_XY[0], LEFT_XY[1]);
		// Without second() the action refers to index 0, so the first finger, on Up, lifts.
		touch(activity, MotionEvent.ACTION_POINTER_UP, UP_XY[0], UP_XY[1], LEFT_XY[0], LEFT_XY[1]);
		// The remaining finger keeps id 1 and is now the only pointer. Its move to Right is
		// expected to press Right with no further release of Left, after Left was released and
		// tapped when Up lifted.
		activity.getWindow().getDecorView().dispatchTouchEvent(event(1, MotionEvent.ACTION_MOVE, RIGHT_XY));
		assertEquals(Arrays.asList(down(UP), down(LEFT), up(UP), up(LEFT), down(LEFT), up(LEFT), down(RIGHT)),
				activity.keys);
	}

	@Test
	public void slidingReleasesOneButtonAndPressesTheNext(){
		RecordingFlashWebView activity = start();

		touch(activity, MotionEvent.ACTION_DOWN, LEFT_XY);
		touch(activity, MotionEvent.ACTION_MOVE, RIGHT_XY);
		touch(activity, MotionEvent.ACTION_MOVE, SPACE_XY);
		touch(activity, MotionEvent.ACTION_MOVE, A_XY);

		// Each move releases the previous button before pressing the next. A stays pressed because
		// no up is sent.
		assertEquals(Arrays.asList(down(LEFT), up(LEFT), down(RIGHT), up(RIGHT), down(SPACE), up(SPACE),
				down(A)), activity.keys);
	}

	@Test
	public void backOpensTheQuitDialogAndNoKeepsTheGame(){
		RecordingFlashWebView activity = start();
		WebView webview = (WebView) layers(activity).getChildAt(1);
		// View has no public getter for its key listener, so reflection reads it from View's
		// internal listener fields.
		Object listenerInfo = ReflectionHelpers.getField(webview, "mListenerInfo");
		View.OnKeyListener listener = ReflectionHelpers.getField(listenerInfo, "mOnKeyListener");

		// Back is consumed, down and up, so the activity does not finish, and one dialog opens.
		assertTrue(listener.onKey(webview, KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// The dialog opened on key-down; the key-up must not replace it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(listener.onKey(webview, KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		// The same instance still showing proves the key-up opened no second dialog.
		assertTrue(dialog == ShadowAlertDialog.getLatestAlertDialog() && dialog.isShowing());

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Dismissal may be posted to the main looper, so the looper is run before checking.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY)
	public void loadingTextIsDrawnUntilTheFirstTouch(){
		RecordingFlashWebView activity = start();
		View text = layers(activity).getChildAt(2);

		Canvas before = new Canvas();
		text.draw(before);
		ShadowLegacyCanvas drawn = Shadow.extract(before);
		// Two text draws are expected before the first touch, and the first one is the loading
		// message.
		assertEquals(2, drawn.getTextHistoryCount());
		assertEquals("Loading Flash Game...", drawn.getDrawnTextEvent(0).text);

		// This point is away from every button centre, all of which have y of at least 300.
		touch(activity, MotionEvent.ACTION_DOWN, 400, 100);
		Canvas after = new Canvas();
		text.draw(after);
		assertEquals(0, ((ShadowLegacyCanvas) Shadow.extract(after)).getTextHistoryCount());
	}

	@Test
	public void pauseMutesTheMusicAndResumeAndDestroyPutItBack(){
		RecordingFlashWebView activity = start();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Flag 0 sets the volume without showing any volume UI.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);

		controller.pause();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		controller.resume();
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		controller.pause();
		// Pause comes first because the lifecycle requires it. After destroy the volume is
		// expected back at 5.
		controller.stop().destroy();
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void adSitsInTheBottomSixthAndATouchOnItDrivesTheButtons(){
		RecordingFlashWebView activity = start();
		AdView ad = (AdView) ((ViewGroup) layers(activity).getChildAt(0)).getChildAt(0);
		// 800 / 5 gives 160.
		assertEquals(800 / 5, ad.getPaddingLeft());
		// 400 is 480 minus 80, which leaves the bottom sixth of the screen for the ad.
		assertEquals(400, ad.getPaddingTop());

		// The touch is sent straight to the ad rather than through the decor view, and it still
		// presses Left.
		ad.dispatchTouchEvent(event(0, MotionEvent.ACTION_DOWN, LEFT_XY));
		assertEquals(Arrays.asList(down(LEFT)), activity.keys);

		// The new qualifiers apply only to activities started afterwards. This start() also
		// replaces the controller.
		RuntimeEnvironment.setQualifiers("w854dp-h480dp-land-mdpi");
		ad = (AdView) ((ViewGroup) layers(start()).getChildAt(0)).getChildAt(0);
		// 854 / 5 is 170 in integer division, so the padding is 185. The top padding stays 400
		// because the height is unchanged.
		assertEquals(854 / 5 + 15, ad.getPaddingLeft());
		assertEquals(400, ad.getPaddingTop());
	}
}
