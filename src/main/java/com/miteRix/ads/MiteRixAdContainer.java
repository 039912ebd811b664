package com.miteRix.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Implements a view that displays a single ad.
 */
class MiteRixAdContainer extends RelativeLayout implements MiteRixAd.ConnectionListener, Animation.AnimationListener {
    // The maximum width of an ad.
    public static final int MAX_WIDTH = 320;
    public static final int DEFAULT_BG_COLOR = Color.BLACK;
    public static final int DEFAULT_TXT_COLOR = Color.WHITE;

    // The padding that surrounds the ad.
    private static final int PADDING_DEFAULT = 8;

    // The padding currently in use; derived from the banner height when there is one.
    private int padding;


    // The font size of the ad text.
    private static final float AD_FONT_SIZE = 13.0f;

    // The duration of the pulse animation in seconds.
    private static final float PULSE_ANIMATION_DURATION = 0.5f;
    // The key time the animation grows in relation to the overall duration.
    private static final float PULSE_GROW_KEY_TIME = 0.4f;
    // The scale at which to begin the pulse of the ad.
    private static final float PULSE_INITIAL_SCALE = 1.0f;
    // The scale at which to grow the ad before shrinking it.
    private static final float PULSE_GROWN_SCALE = 1.2f;
    // The scale at which to shrink the ad.
    private static final float PULSE_SHRUNKEN_SCALE = .001f;

    // The color of the trim to place around the view when it has focus.
    private static final int FOCUS_COLOR = 0xffee7f27;
    // The width of the trim to place around the view when it has focus.
    private static final float FOCUS_WIDTH = 3.0f;
    private static final float FOCUS_CORNER_ROUNDING = 3.0f;

    // The colors for the gradient to place on the ad.
    private static final int GRADIENT_BACKGROUND_COLOR = 0xffffffff;
    private static final int HIGHLIGHT_BACKGROUND_COLOR = 0xffee7f27;
    private static final int GRADIENT_TOP_ALPHA = 127;
    private static final int HIGHLIGHT_COLOR = 0xffffb400;
    private static final double GRADIENT_STOP = 0.4375;
    private static final int HIGHLIGHT_TEXT_COLOR = Color.BLACK;

    private static final int BANNER_ID = 1;

    private static final int AD_TEXT_ID = 2;

    private static final int MITERIX_TEXT_ID = 3;

    private MiteRixAd ad;
    private BitmapDrawable defaultBg;
    private BitmapDrawable pressedBg;
    private BitmapDrawable focusedBg;
    private ImageView bannerView;
    private TextView adTextView;
    private ProgressBar activityIndicator;
    private boolean clickInProgress;
    private Drawable lastBackground;
    private int bgColor = DEFAULT_BG_COLOR;
    private int txtColor = DEFAULT_TXT_COLOR;
    		 
    public MiteRixAdContainer(MiteRixAd ad, Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(ad, context, attrs, defStyle);
    }

    
    public MiteRixAdContainer(MiteRixAd ad, Context context, AttributeSet attrs) {
        this(ad, context, attrs, 0);
    }
    public MiteRixAdContainer(MiteRixAd ad, Context context) {
        super(context);
        init(ad, context, null, 0);
    }
    
    private void init(MiteRixAd ad, Context context, AttributeSet attrs, int defStyle) {
        this.ad = ad;
        defaultBg = null;
        pressedBg = null;
        focusedBg = null;
        activityIndicator = null;
        clickInProgress = false;

        if (ad != null) {
            ad.setConnectionListener(this);
            setFocusable(true);
            setClickable(true);

            Bitmap banner = ad.getImage();
            bannerView = null;
            padding = PADDING_DEFAULT;
            if (banner != null) {
                // Centres the banner in a 50-pixel-tall slot, e.g. a 38 px banner gives (50-38)/2
                // = 6 px on each side. A banner taller than 50 gives a negative margin.
                padding = (50 - banner.getHeight()) / 2;
                bannerView = new ImageView(context);
                bannerView.setImageBitmap(ad.getImage());
                LayoutParams bannerParams = new LayoutParams(banner.getWidth(), banner.getHeight());
                bannerParams.setMargins(padding, padding, 0, padding);
                bannerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                bannerView.setLayoutParams(bannerParams);
                bannerView.setId(BANNER_ID);
                addView(bannerView);
               
                // The progress indicator is a square the height of the banner and sits in the
                // banner's place. The network callbacks swap the two views.
                LayoutParams activityParams = new LayoutParams(banner.getHeight(), banner.getHeight());
                activityParams.setMargins(padding, padding, 0, padding);
                activityParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                activityIndicator = new ProgressBar(context);
                activityIndicator.setIndeterminate(true);
                // The indicator reuses the id value 3, so RelativeLayout rules must not refer to
                // it expecting another view.
                activityIndicator.setId(MITERIX_TEXT_ID);
                activityIndicator.setLayoutParams(activityParams);
                activityIndicator.setVisibility(INVISIBLE);
                addView(activityIndicator);
            }
            
            adTextView = new TextView(context);
            adTextView.setText(ad.getText());
            adTextView.setTypeface(AD_FONT);
            adTextView.setTextColor(txtColor);
            adTextView.setTextSize(AD_FONT_SIZE);
            adTextView.setId(AD_TEXT_ID);
            LayoutParams textParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            if (banner != null) {
                // Without a banner the text fills the whole container, using PADDING_DEFAULT
                // margins.
                textParams.addRule(RelativeLayout.RIGHT_OF, BANNER_ID);
            }
            textParams.setMargins(padding,padding,padding,padding);
            textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            textParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            adTextView.setLayoutParams(textParams);
            addView(adTextView);
        }
        

        int tc = DEFAULT_TXT_COLOR;
        int bc = DEFAULT_BG_COLOR;
        if (attrs != null) {
        	// Reads custom colour attributes declared in the app's own namespace. The defaults
        	// apply when they are absent or when attrs is null.
        	String ns = "http://schemas.android.com/apk/res/" + context.getPackageName();
        	tc =  attrs.getAttributeUnsignedIntValue(ns, "txtColor", DEFAULT_TXT_COLOR);
        	bc = attrs.getAttributeUnsignedIntValue(ns, "bgColor", DEFAULT_BG_COLOR);
        }

        // Set the colors
        setTxtColor(tc);
        setBgColor(bc);
        
    }
    
    public void setTxtColor(int color) {
        // OR-ing in 0xFF000000 makes the colour fully opaque, so a 24-bit RGB attribute value
        // still shows.
        txtColor = color | 0xFF000000; // forcing alpha
        if (adTextView != null) {
            adTextView.setTextColor(txtColor);
        }
        postInvalidate();
    }
    
    public int getTxtColor() {
        return txtColor;
    }
    
    public void setBgColor(int color) {
        // Only stored here. It takes effect the next time onSizeChanged builds the backgrounds.
        bgColor = color | 0xFF000000; // forcing alpha
    }
    public int getBgColor() {
        return bgColor;
    }
    
    /**
     * Returns the associated ad.
     * @return The ad the view corresponds to, may be null.
     */
    protected MiteRixAd getAd() {
        return ad;
    }

    /**
     * Regenerates the background drawables for the new size.
     */
    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // A bitmap cannot be created with a zero dimension, so backgrounds are built only once the
        // view has a real size.
        if (w == 0 || h == 0) {
            return;
        }

        Rect r = new Rect(0, 0, w, h);

        // Let's compute the 3 accompanying drawables.
        defaultBg = generateBackgroundDrawable(r, GRADIENT_BACKGROUND_COLOR,  bgColor);
        // The pressed background uses the fixed highlight colours and ignores bgColor.
        pressedBg = generateBackgroundDrawable(r, HIGHLIGHT_BACKGROUND_COLOR, HIGHLIGHT_COLOR);
        focusedBg = generateBackgroundDrawable(r, GRADIENT_BACKGROUND_COLOR,  bgColor, true);

        setBackgroundDrawable(defaultBg);
    }

    
    

    /**
     * Recycles the 3 bitmaps created to generate backgrounds.
     */
    void recycleBitmaps() {
        if (defaultBg != null) {
            BitmapDrawable temp = defaultBg;
            defaultBg = null;
            recycleBitmapDrawable(temp);
        }
        if (pressedBg != null) {
            BitmapDrawable temp = pressedBg;
            pressedBg = null;
            recycleBitmapDrawable(temp);
        }
        if (focusedBg != null) {
            BitmapDrawable temp = focusedBg;
            focusedBg = null;
            recycleBitmapDrawable(temp);
        }
    }

    /**
     * Recycles the bitmap of the given drawable, if there's one.
     */
    private void recycleBitmapDrawable(BitmapDrawable bitmapDrawable) {
        if (bitmapDrawable != null) {
            Bitmap b = bitmapDrawable.getBitmap();
            if (b != null) {
                b.recycle();
            }
        }
    }

    /**
     * Draw the basics of the background on the canvas.
     *
     * @param c        the canvas.
     * @param r        the rectangle we want to fill.
     * @param bgColor    the solid background color
     * @param color    the color to use for the bottom and top gradient bands
     */
    private static void drawBackground(Canvas c, Rect r, int bgColor, int color) {
        // Draw background of the desired color.
        Paint p = new Paint();
        p.setColor(bgColor);
        p.setAntiAlias(true);
        c.drawRect(r, p);

        // Draw the gradient (constant opacity).
        int colors[] = new int[2];
        // The top band fades from half-opaque (alpha 127) to fully opaque color.
        colors[0] = Color.argb(
                GRADIENT_TOP_ALPHA, Color.red(color), Color.green(color), Color.blue(color));
        colors[1] = color;
        GradientDrawable shine =
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        // The top band covers 43.75% of the height, e.g. a 50 px rect gives a stop at 50 * 0.4375
        // = 21 after truncation. The rest is a solid band of the same colour.
        int stop = r.top + (int) (r.height() * GRADIENT_STOP);
        shine.setBounds(r.left, r.top, r.right, stop);
        shine.draw(c);

        // Solid bottom gradient.
        Rect shadowRect = new Rect(r.left, stop, r.right, r.bottom);
        Paint shadowPaint = new Paint();
        shadowPaint.setColor(color);
        c.drawRect(shadowRect, shadowPaint);
    }

    private BitmapDrawable generateBackgroundDrawable(Rect r, int bgColor, int color) {
        return generateBackgroundDrawable(r, bgColor, color, false);
    }

    /**
     * @param r is the final size of the drawable
     * @param bgColor is the final background color of the drawable
     * @param color is the color of the gradient bands
     * @param addFocusRing is whether or not to add the focus ring
     * @return the final composed bitmap drawable, or null if it could not be created
     */
    private BitmapDrawable generateBackgroundDrawable(Rect r, int bgColor,
            int color, boolean addFocusRing) {
        BitmapDrawable drawable = null;
        try {
            // Any failure here, including running out of memory, yields null. Callers then set a
            // null background, which leaves the view with no background.
            Bitmap bitmap = Bitmap.createBitmap(r.width(), r.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawBackground(canvas, r, bgColor, color);

            if (addFocusRing) {
                // Draw the focus ring.
                drawFocusRing(canvas, r);
            }
            drawable = new BitmapDrawable(bitmap);
        } catch (Throwable th) {
        }
        return drawable;
    }

    /**
     * When a network action ends, hides the activity indicator and shows the banner again.
     */

    public void onNetworkActivityEnd() {
        // Network callbacks may come from another thread, so view changes are posted to the UI
        // thread. The Thread objects are only used as Runnables.
        post(new Thread() {
            @Override public void run() {
                if (activityIndicator != null) {
                    activityIndicator.setVisibility(INVISIBLE);
                }
                if (bannerView != null) {
                    // An identity matrix undoes any scaling left on the banner's image.
                    bannerView.setImageMatrix(new Matrix());
                    bannerView.setVisibility(VISIBLE);
                }
                // Clears the flag set in click(), so the next press and click are accepted again.
                clickInProgress = false;
            }
        });
    }
    
    public void onNetworkActivityStart() {
        post(new Thread() {
            @Override public void run() {
                if (bannerView != null) {
                    bannerView.setVisibility(INVISIBLE);
                }
                if (activityIndicator != null) {
                    activityIndicator.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Draws a focus ring in the given rectangle.
     *
     * @param c The canvas to draw onto.
     * @param r The rectangle in which to draw the ring.
     */
    private static void drawFocusRing(Canvas c, Rect r) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(FOCUS_COLOR);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(FOCUS_WIDTH);
        paint.setPathEffect(new CornerPathEffect(FOCUS_CORNER_ROUNDING));
        Path p = new Path();
        RectF f = new RectF(r);
        p.addRoundRect(f, FOCUS_CORNER_ROUNDING, FOCUS_CORNER_ROUNDING, Path.Direction.CW);
        c.drawPath(p, paint);
    }

    /**
     * Handles key down events.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (Log.isLoggable("miteRix", Log.VERBOSE)) {
            Log.v("miteRix", "onKeyDown: keyCode=" + keyCode);
        }

        // Enter and D-pad centre act as presses, and the matching key up performs the click.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            setPressed(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles key up events, triggering a click event when clicked.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (Log.isLoggable("miteRix", Log.VERBOSE)) {
            Log.v("miteRix", "onKeyUp: keyCode=" + keyCode);
        }

        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            click();
        }
        setPressed(false);
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Handles touch events.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        final int action = e.getAction();

        if (Log.isLoggable("miteRix", Log.VERBOSE)) {
            Log.v("miteRix", "dispatchTouchEvent: action=" + action
                    + " x=" + e.getX() + " y=" + e.getY());
        }
        if (action == MotionEvent.ACTION_DOWN) {
            setPressed(true);
        } else if (action == MotionEvent.ACTION_MOVE) {
            final float x = e.getX();
            final float y = e.getY();

            final int l = 0;
            final int t = 0;
            final int r = getWidth();
            final int b = getHeight();

            // Event coordinates are relative to this view, so they are compared with its own size.
            // Leaving the view during a drag drops the pressed state, so a release outside does not
            // click.
            if (x < l || x > r || y < t || y > b) {
                setPressed(false);
            } else {
                setPressed(true);
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // A click happens only if the press survived until release.
            if (isPressed()) {
                click();
            }
            setPressed(false);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            setPressed(false);
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        if (Log.isLoggable("miteRix", Log.VERBOSE)) {
            Log.v("miteRix", "dispatchTrackballEvent: action=" + event.getAction());
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setPressed(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A trackball click also needs the view to have focus.
            if (hasFocus()) {
                click();
            }
            setPressed(false);
        }
        // Passed to onTrackballEvent rather than dispatchTrackballEvent.
        return super.onTrackballEvent(event);
    }

    /**
     * The logic to change the background according to the focus state.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            setBackgroundDrawable(focusedBg);
        } else {
            setBackgroundDrawable(defaultBg);
        }
    }

    /**
     * The logic to change the background according to the pressed state.
     */
    @Override
    public void setPressed(boolean pressed) {
        // Never want to cancel a click.
        if (pressed && clickInProgress) {
            return;
        }
        if (isPressed() != pressed) {
            Drawable bg = defaultBg;
            int color = txtColor;
            if (pressed) {
                // Remembers the current background, focused or default, so releasing restores the
                // background that was there before the press.
                lastBackground = getBackground();
                bg = pressedBg;
                color = HIGHLIGHT_TEXT_COLOR;
            } else {
                bg = lastBackground;
                color = txtColor;
            }
            setBackgroundDrawable(bg);
            if (adTextView != null) {
                adTextView.setTextColor(color);
            }
            super.setPressed(pressed);
            invalidate();
        }
    }

    /**
     * Notifies the ad model the ad has been clicked.
     * <p>
     * To give users feedback this methods animates the ad slightly as if being
     * pressed.
     */
    private void click() {
        // setPressed(false) runs before the click, so isPressed must be read first.
        if (ad == null || !isPressed()) {
            return;
        }
        setPressed(false);

        // Now animate the ad.
        if (!clickInProgress) {
            clickInProgress = true;
            if (bannerView != null) {
                AnimationSet animSet = new AnimationSet(true);

                // 0.5 s * 1000 * 0.4 = 200 ms to grow from 1.0 to 1.2 times size.
                long firstDuration =
                    (long) (PULSE_ANIMATION_DURATION * NUM_MILLIS_IN_SECS * PULSE_GROW_KEY_TIME);
                float cx = bannerView.getWidth() / 2.0f;
                float cy = bannerView.getHeight() / 2.0f;
                ScaleAnimation animGrow = new ScaleAnimation(
                        PULSE_INITIAL_SCALE, PULSE_GROWN_SCALE,
                        PULSE_INITIAL_SCALE, PULSE_GROWN_SCALE,
                        cx, cy);
                animGrow.setDuration(firstDuration);
                animSet.addAnimation(animGrow);

                ScaleAnimation animShrink = new ScaleAnimation(
                        PULSE_GROWN_SCALE, PULSE_SHRUNKEN_SCALE,
                        PULSE_GROWN_SCALE, PULSE_SHRUNKEN_SCALE,
                        cx, cy);
                // The shrink takes 500 - 200 - 1 = 299 ms and starts at 200 ms, so the pulse ends
                // at 499 ms, just before the delayed ad.clicked() at 500 ms.
                animShrink.setDuration((long) (PULSE_ANIMATION_DURATION * NUM_MILLIS_IN_SECS
                        - firstDuration
                        - 1));  // one ms short
                animShrink.setStartOffset(firstDuration);
                animShrink.setAnimationListener(this);
                animSet.addAnimation(animShrink);

                // The 500 ms delay lets the pulse play before the ad is acted on. Without a
                // banner, ad.clicked() runs at once.
                postDelayed(new Thread() {
                    @Override
                    public void run() {
                        ad.clicked();
                    }
                }, 500);
                bannerView.startAnimation(animSet);
            } else {
                ad.clicked();
            }
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
    }
    
    /**
     * Bold sans-serif shared by every ad text view.
     */
    private static final Typeface AD_FONT = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);

    // Milliseconds per second.
    private static final int NUM_MILLIS_IN_SECS = 1000;
}
