/*
 * Banner view that inflates a layout with a tinted ring, circle and lower bar, an avatar image and
 * a TextSwitcher, then requests a JSON array of banner entries for the current user. The nested
 * class b takes the reply: on success it fills fg with one JSONObject per element, and on failure
 * it posts PPYEntranceView$1$1 to retry after 15 seconds. Both callbacks reset eZ, which keeps a
 * second start from happening while a request is pending. While attached, a Timer runs
 * PPYEntranceView$2 every 4 seconds to rotate fh through fg. A click opens a link chosen from the
 * entry at fh, or the home tab when no entries exist.
 */
package com.jalvedex.social;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.jalvedex.si.aA;
import com.jalvedex.si.aC;
import com.jalvedex.si.av;
import com.jalvedex.si.bA;
import com.jalvedex.si.ba;
import com.jalvedex.si.bb;
import com.jalvedex.si.bg;
import com.jalvedex.si.bk;
import com.jalvedex.si.by;
import com.jalvedex.si.c;
import com.jalvedex.si.v;
import com.jalvedex.si.z;
import com.jalvedex.view.LazyImageView;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPYEntranceView extends FrameLayout implements ViewSwitcher.ViewFactory {
	    
	    private int backColor = 0xFFE8D2A6;      //bg color
	    private int circleColor = 0xFFA36D2C;      //circle color
	    private int textColor = Color.BLACK;     //text color

	    //members
	    private ImageView circleView;
	    private LinearLayout lowerLayout;
	    private ImageView ringView;
	    /**
	     * Shows the banner text; PPYEntranceView$2$1 sets it on each rotation and the click
	     * listener reads its current view.
	     */
	    TextSwitcher ff;	
	    /**
	     * Banner-entry request, created once and reused by retries; it is started only when eZ is
	     * 0.
	     */
	    public bA fi;
	    private TextView[] textViews = new TextView[2];  //store two TextView obj
	    /**
	     * Next slot for makeView; it stops at 1, so any call after the second overwrites slot 1.
	     */
	    private int textViewIndex = 0;     //track the TextView obj
	    /**
	     * MULTIPLY multiplies each tint with the drawable's own pixels, so its shading stays while
	     * the hue changes.
	     */
	    private PorterDuff.Mode filterMode = PorterDuff.Mode.MULTIPLY;
	    /**
	     * Set to 1 when fi starts and back to 0 in both b callbacks, so a start is skipped while a
	     * reply is pending.
	     */
	    public int eZ = 0;
	    public LazyImageView fa = null;
	    /**
	     * Every constructor ends in initBannerView; field initializers such as fe, fj and
	     * socialDelegate have already run by then, since Java runs them right after the super
	     * call.
	     */
	    public PPYEntranceView(Context context){	     
	    	super(context);

	        //add children views
	        initBannerView(context, null, 0);	       
	    }
	    
	    public PPYEntranceView(Context context, AttributeSet attrs){
	     super(context, attrs);
	     initBannerView(context,attrs,0);
	    }
	    
	    public PPYEntranceView(Context context, AttributeSet attrs, int defStyle){
	    	super(context, attrs, defStyle);
	     initBannerView(context,attrs,defStyle);
	    }
	    
	    private void initBannerView(Context context, AttributeSet attrs, int defStyle){
	    		    
	        // Inflating with this as root adds the layout's views as children, which the
	        // findViewById calls below depend on.
	        inflate(getContext(), z.layoutID("banner"), this);	       
	        findViewById(z.layoutID("banner"));	        
	        //ring
	        ringView = (ImageView)findViewById(z.id("ring"));
	        ringView.setColorFilter(circleColor, filterMode);
	        //circle 
	        circleView = (ImageView)findViewById(z.id("circle"));
	        circleView.setColorFilter(backColor, filterMode);	     
	        //papaya icon
	        findViewById(z.id("ppyicon"));
	      //lower linear layout
	        lowerLayout = (LinearLayout)findViewById(z.id("lowlinear"));
	        lowerLayout.getBackground().setColorFilter(backColor,filterMode);
	        
	        //avatar icon
	        fa = (LazyImageView)findViewById(z.id("avaicon"));
	     
	        ff = (TextSwitcher)findViewById(z.id("bantext"));
	        // setFactory makes the switcher call makeView for its two children, so textViews is
	        // filled before setText.
	        ff.setFactory(this);
	        ff.setText(fe);
	      	        
	        // Captured for the listener, which reads fg, fh and ff at click time, not at setup.
	        final PPYEntranceView entrance = this;
	        
	        ff.setOnClickListener( new OnClickListener(){
				@Override
				public final void onClick(View v) {
					try {
						if(entrance.fg != null ){
							// Right after entries arrive, fh is still 0 and the welcome text stays
							// until the next rotation, so that case opens home instead of entry
							// 0's link.
							if( entrance.fh == 0 &&  ((TextView)entrance.ff.getCurrentView()).getText().equals(c.getString("papaya_welcome")) ){
								com.jalvedex.si.b.openPRIALink(entrance.getContext(), "static_home", "home");						
							}else if("".equals(entrance.fg[entrance.fh].getString("tabname"))){
								com.jalvedex.si.b.openPRIALink(entrance.getContext(),  entrance.fg[entrance.fh].getString("url"));						
							}else{
								com.jalvedex.si.b.openPRIALink(entrance.getContext(), "static_home", entrance.fg[entrance.fh].getString("tabname"));						
							}
						}else{
							com.jalvedex.si.b.openPRIALink(entrance.getContext(), "static_home", "home");						
						}
					} catch (JSONException e) {
						// A missing tabname or url key is logged and nothing opens.
						com.jalvedex.si.X.e("failed openRPINALink error: %s", e);
					}
				}
				
			});
	        
	        //set animations
	        Animation in = AnimationUtils.loadAnimation(getContext(), z.animID("fade_in"));
	        Animation out = AnimationUtils.loadAnimation(getContext(), z.animID("fade_out"));
	        ff.setInAnimation(in);
	        ff.setOutAnimation(out);	        
	        // register delegate
	        aA.getInstance().addDelegate(socialDelegate, true); 
	        
	        // The avatar URL is set only when no image is present yet and the session is
	        // connected.
	        if(fa.getDrawable() == null && aC.getInstance().isConnected()){
	        	String url = PPYSocial.getAvatarUrlString(PPYSession.getInstance().getUID());
	        	fa.setImageUrl(url);
	        }	        
	        
	        // When not connected, no request and no retry happen, and the welcome text stays.
	        if(fg == null &&  aC.getInstance().isConnected()){
	        	// With uid 42 the URL is v.bi followed by bannernews?uid=42.
	        	String url = v.bi + "bannernews?uid=" + PPYSession.getInstance().getUID();	
				if(fi == null){
		        	fi = new bA(bk.createURL(url), false);		        	
		        }
		        // fj is set before start, so the reply reaches the b callbacks.
		        fi.setDelegate(fj);
		        if(eZ == 0){
		        	fi.start(true);
		        	eZ ++;
		        }
		       
	        }
	    }

	    private Timer refreshTimer;

	    @Override
	    protected void onAttachedToWindow(){
	        super.onAttachedToWindow();
	        //refresh every 4s while shown
	        refreshTimer = new Timer();
	        // Delay 0 runs the first rotation at once; a new Timer is made per attach because a
	        // cancelled Timer cannot be scheduled again.
	        refreshTimer.schedule(new PPYEntranceView$2(this), 0, 4000);
	    }

	    @Override
	    protected void onDetachedFromWindow(){
	        super.onDetachedFromWindow();
	        // Stops rotation once the view leaves the window; the next attach makes a fresh timer.
	        refreshTimer.cancel();
	    }
	    /**
	     * Welcome text, shown before entries load and whenever fg is null or empty; the click
	     * listener also compares against it.
	     */
	    String fe = c.getString("papaya_welcome");	    
	    
	    /**
	     * Loaded banner entries, null until connectionFinished parses a reply.
	     */
	    public JSONObject[] fg = null;
	    
	    /**
	     * Index of the entry on display; PPYEntranceView$2$1 advances and wraps it.
	     */
	    int fh = 0;	    
 
	    
	    
		public int getBackColor() {
			return backColor;
		}

		public int getCirColor() {
			return circleColor;
		}

		public int getTextColor() {
			return textColor;
		}	
		
		/**
		 * Each view the switcher asks for gets the current textColor, 12sp text and an end
		 * ellipsis, and is recorded in textViews so setTextColor can recolor it later.
		 */
		@Override
		public View makeView() {
			TextView t = new TextView(getContext());
			t.setTextColor(textColor);
			//gravity
			t.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			//layout
			t.setLayoutParams((new FrameLayout.LayoutParams(
				      LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT )));			
			// 处理文字内容太长的截断方式
			t.setEllipsize(TextUtils.TruncateAt.END);
			
			textViews[textViewIndex] = t;
			
			if(textViewIndex < textViews.length - 1){
				textViewIndex++;
			}
			
			t.setTextSize(12);
			
			return t;
		}

		
		
	    /**
	     * Stores the color and at once retints the circle and the lower bar's background.
	     */
	    public void setBackColor(int color){
	    	this.backColor = color;
	    	if(circleView != null){
	    		circleView.setColorFilter(backColor, filterMode);
	    	}
	    	if(lowerLayout != null){
	    		lowerLayout.getBackground().setColorFilter(backColor, filterMode);
	    	}
	    }
	    
	    public void setCirColor(int color){
	    	this.circleColor = color;
	    	if(ringView !=null){
	    		ringView.setColorFilter(circleColor, filterMode);
	    	}
	    }
	    
	    /**
	     * Recolors both recorded switcher views; views made later pick up textColor in makeView.
	     */
	    public void setTextColor(int color){
	    	textColor = color;
	    	if(textViews[0] != null){
	    		textViews[0].setTextColor(textColor);
	    	}
	    	if(textViews[1] != null){
	    		textViews[1].setTextColor(textColor);
	    	}
	    }
	    
	    
	    /**
	     * Receives fi's connection callbacks; it becomes fi's delegate in initBannerView.
	     */
	    public by.a fj = new b( this );
	    
	    private PPYSocial.Delegate socialDelegate = new av( this );	       	   
	    
	    
	    
	    /**
	     * Holds its view in this$0, through which PPYEntranceView$1$1 also reaches the view.
	     */
	    public final static class b implements bb, by.a{
	    	
	    	public final PPYEntranceView this$0;
	    	
	    	public b(PPYEntranceView entrance){
	    		this.this$0 = entrance;
	    	}

			@Override
			public final void connectionFailed(by conn, int errorCode) {
				com.jalvedex.si.X.w("failed to get dada");			
				// retry after 15 seconds
				bg.postDelayed(new PPYEntranceView$1$1(this),
						15 * 1000);
				// Reset after posting, so the retry start 15 seconds later goes ahead unless
				// another start came first.
				this$0.eZ = 0;
			}

			@Override
			public final void connectionFinished(by conn) {
				String data = ba.utf8String(conn.getData(), null);
				JSONArray array = null;
				try{
					 array = new JSONArray(data);
				}catch(Exception e){}
					
				if(array != null){
					// A shorter new array still rotates, since PPYEntranceView$2$1 wraps any fh
					// above length-2 back to 0.
					this$0.fg = new JSONObject[array.length()];
					for(int i = 0; i < array.length(); i ++){
						this$0.fg[i] = bk.getJsonObject(array, i);
					}
				}
				
				// Cleared after each reply, so the start guard allows a new request.
				this$0.eZ = 0;
			}
	    	
	    	
	    }
	    
}
