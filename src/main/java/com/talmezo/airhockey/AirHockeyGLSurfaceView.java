package com.talmezo.airhockey;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talmezo.airhockey.view.AirHockeyRenderer;

/**
 * GL surface view that keeps a reference to its renderer and forwards touch
 * events to a touch handler.
 */
public class AirHockeyGLSurfaceView extends GLSurfaceView {

	private AirHockeyRenderer mRenderer;
	private ITouchHandler mTouchHandler;
	Exception _e;
	
	public Object _waitObj = new Object();

	/**
	 * When ever the renderer is set, we also cache it to mRenderer in order to
	 * be able to use its methods.
	 */
	@Override
	public void setRenderer(Renderer renderer) {
		// The cast throws ClassCastException for any renderer that is not an AirHockeyRenderer, so
		// only that type may be passed.
		mRenderer = (AirHockeyRenderer) renderer;
		// The cache is set before the platform call, so mRenderer is in place when GLSurfaceView
		// starts its render thread.
		super.setRenderer(renderer);
	}

	/**
	 * Set touch handler.
	 * 
	 * @param touchHandler
	 *            Touch handler instance
	 */
	public void setTouchHandler(ITouchHandler touchHandler) {
		this.mTouchHandler = touchHandler;
	}

	/**
	 * Handle all touch events.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch, including multi-pointer events, goes to the handler and never to the base
		// view; setTouchHandler must run before the first touch or this throws
		// NullPointerException.
		return this.mTouchHandler.dispatchTouchEvent(event);
	}

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            Context
	 */
	public AirHockeyGLSurfaceView(Context context) {
		super(context);
	}

	/**
	 * Constructor.
	 * 
	 * Mainly important for instantiating the view part of this view from xml
	 * constructor.
	 * 
	 * @param context
	 *            Context
	 * @param attrs
	 *            xml attributeset
	 */
	public AirHockeyGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Is the user dragging a movable entity at the moment?
	 * 
	 * @return true if user is touching a movable object. False otherwise.
	 */
	public boolean isUserTouching() {
		// Like dispatchTouchEvent, this needs setTouchHandler to have been called first.
		return this.mTouchHandler.isUserTouching();
	}

}
