/*
 * Renders an air-hockey game with OpenGL ES 1.x and drives the game loop from the GL thread. The
 * constructor registers rectangles of the game texture and builds the sprites that use them.
 * onSurfaceCreated loads the two textures and initialises every registered texture rectangle.
 * onSurfaceChanged sets the viewport and projection, then does a one-time layout of borders, ice
 * lines, score digits and sprite sizes from the controller's model. Each frame advances the
 * controller one round, composes or redraws the cached background, then draws the scores, trail,
 * glow, paddles, puck and goal text. A goal or win pauses the controller and starts a separate
 * ticker thread that animates the goal text through volatile fields.
 */
package com.talmezo.airhockey.view;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import com.talmezo.airhockey.EffectManager;
import com.talmezo.airhockey.IAirHockeyGameMenu;
import com.talmezo.airhockey.R;
import com.talmezo.airhockey.controller.AirHockeyController;
import com.talmezo.airhockey.controller.AirHockeyController.RoundResult;
import com.talmezo.airhockey.model.AirHockeyModelAndroid;
import com.talmezo.common.opengl.CompleteObject2D;
import com.talmezo.common.opengl.Object2D;
import com.talmezo.common.opengl.ScreenDefinition;
import com.talmezo.common.opengl.TextureDefinition;
import com.talmezo.common.opengl.TextureManager;
import com.talmezo.common.opengl.TextureWrapper;

import java.util.HashSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Each GLSurfaceView callback wraps its work in try/catch and stores the stack trace in
 * _errorStack, so an exception never leaves the callback.
 */
public class AirHockeyRenderer implements GLSurfaceView.Renderer {
 
	private static final boolean DRAW_FPS = false;
	/**
	 * Set true only as the last step of initGraphicsAndModelIfNeeded, which needs _width and
	 * _height from the first surface size.
	 */
	boolean _stuffInited = false;
    int  _width, _height;
    float _halfWidth, _halfHeight;
    /**
     * Stack trace of the last exception caught in a renderer callback.
     */
    StackTraceElement[] _errorStack = null;
    /**
     * Scores copied from the model by updateScore; drawScore uses them as indices into _numbers.
     */
    int _blue = 0;
    int _red = 0;
    
    /**
     * True once drawBG has composed the background in the current GL context; reset in
     * onSurfaceCreated.
     */
    private boolean _bgCreated = false;
    /**
     * True once the composed background has been copied into the game texture; reset together with
     * _bgCreated.
     */
    private boolean _bgCaptured = false;
    
    
    TextureDefinition _borderCornerTex;
    TextureDefinition _borderStraightTex;
    TextureDefinition _borderGoalPostTex, _borderGoalPostMirrorTex;
    TextureDefinition _iceTex_CenterLine, _iceTex_Center, _iceTex_BPoint;
    /**
     * The background sprite's first texture rectangle, restored on surface creation because drawBG
     * may replace it with a screen-sized one.
     */
    TextureDefinition _origBGtexDef;

    /**
     * Makes a rectangle of the game texture, registers it in _texDefs so onSurfaceCreatedImpl
     * initialises it after loading, and wraps it in a sprite that shares _screenDef. Field
     * initialisers run before the constructor body, so _textureWrapperForGame is already set when
     * the constructor calls this.
     */
    private Object2D CreateObject2D(float texLeft, float texTop, float texRight, float texBottom, float scale, boolean angleBeforeSize, String debugName) {
		TextureDefinition texDef = new TextureDefinition(_textureWrapperForGame, texLeft, texTop, texRight, texBottom);
		_texDefs.add(texDef);

		Object2D rv = new Object2D(angleBeforeSize, texDef, _screenDef, debugName);
		rv.setScale(scale);
		_objects.add(rv);
		return rv;
	}
    /**
     * Same as CreateObject2D but on a caller-given texture wrapper; used for the goal text, which
     * has its own texture.
     */
    private Object2D CreateObject2DWithCustomWrap(float texLeft, float texTop, float texRight, float texBottom, float scale, boolean angleBeforeSize, String debugName, TextureWrapper wrap) {
		TextureDefinition texDef = new TextureDefinition(wrap, texLeft, texTop, texRight, texBottom);
		_texDefs.add(texDef);

		Object2D rv = new Object2D(angleBeforeSize, texDef, _screenDef, debugName);
		rv.setScale(scale);
		_objects.add(rv);
		return rv;
	}

    /**
     * Registers a texture rectangle without a sprite, for pieces that CompleteObject2D lays out
     * later.
     */
    private TextureDefinition CreateTexDef(TextureWrapper textureHandler, float texLeft, float texTop, float texRight, float texBottom) {
		TextureDefinition texDef = new TextureDefinition(textureHandler, texLeft, texTop, texRight, texBottom);
		_texDefs.add(texDef);
		return texDef;
	}
    
	public AirHockeyController getController() {
		return _controller;
	}
	/**
	 * Rectangles are given as left, top, right, bottom within the game texture; each digit sprite
	 * sits at the index of the digit it shows.
	 */
	public AirHockeyRenderer(boolean useTranslucentBackground, Context context) {
        mTranslucentBackground = useTranslucentBackground;
        mContext = context;
        //load the textures used in the game
        _borderCornerTex = CreateTexDef(_textureWrapperForGame, 30, 105,  68, 143);
        _borderStraightTex = CreateTexDef(_textureWrapperForGame, 130, 105,  159, 143);
        _borderGoalPostTex = CreateTexDef(_textureWrapperForGame, 81,  105,  113, 143);
        // The mirrored goal post does not go through CreateTexDef, so it is added to _texDefs by
        // hand; without that it would never be initialised.
        _borderGoalPostMirrorTex = _borderGoalPostTex.createMirrored(TextureDefinition.MirrorDirection.Horizontal);
        _texDefs.add(_borderGoalPostMirrorTex);
        _iceTex_CenterLine = CreateTexDef(_textureWrapperForGame, 220,  1,  270, 9);
        _iceTex_Center = CreateTexDef(_textureWrapperForGame, 374,  1,  512, 140);
        _iceTex_BPoint = CreateTexDef(_textureWrapperForGame, 209,  14,  311, 116);
        // A 480 by 800 region starting 224 down, the same region drawBG later overwrites with the
        // captured background.
        _bg = CreateObject2D(0, 224, 480, 1024, 1.0f, false, "BG");
        _origBGtexDef = _bg.getTexDef();
        _paddleBlue = CreateObject2D(1, 1, 100, 100, 1.0f, false, "PaddleBlue");
        _paddleRed = CreateObject2D(105, 1, 204, 100, 1.0f, false, "PaddleRed");
        _puck = CreateObject2D(170, 123, 266, 219, 1.0f, false, "Puck");
        _paddleGlow = CreateObject2D(316, 2, 366, 52, 1.0f, false, "PaddleGlow");
        // Same rectangle as the puck but a separate sprite, so the trail can be moved several
        // times per frame without moving the puck.
        _puckShadow = CreateObject2D(170, 123, 266, 219, 1.0f, false, "PuckShadow");
        _numbers[0] = CreateObject2D(280, 156,   315, 205, 1.0f, false, "0");
        _numbers[1] = CreateObject2D(318, 156,  350, 205, 1.0f, false, "1");
        _numbers[2] = CreateObject2D(352, 156,  386, 205, 1.0f, false, "2");
        _numbers[3] = CreateObject2D(389, 156,  424, 205, 1.0f, false, "3");
        _numbers[4] = CreateObject2D(427, 156,  464, 205, 1.0f, false, "4");
        _numbers[5] = CreateObject2D(466, 156,  501, 205, 1.0f, false, "5");
        _numbers[6] = CreateObject2D(49, 156,  84, 205, 1.0f, false, "6");
        _numbers[7] = CreateObject2D(86, 156,  120, 205, 1.0f, false, "7");
        _numbers[8] = CreateObject2D(124, 156,  159, 205, 1.0f, false, "8");
        _numbers[9] = CreateObject2D(322, 92,  358, 140, 1.0f, false, "9");
        // Zero means no surface size yet; onDrawFrameImpl draws nothing until onSurfaceChangedImpl
        // sets the aspect ratio.
        _ratio = 0.0f;
        
        //create the wrapper for goal text so that it can be loaded separately (it is NOT part of the main texture)
        _textureWrapperGoalText = _textureManager.createNewWrapper();
        
        // The goal text reads from its own wrapper, loaded from R.raw.goal_tex in
        // onSurfaceCreatedImpl.
        _goalText = CreateObject2DWithCustomWrap(1, 1, 201, 63, 1.0f, false, "GoalText", _textureWrapperGoalText);
        
    }
	/**
	 * Must run before initBorders and initIceLines, which read _model; the controller gets the
	 * pixel size of the surface.
	 */
	private void initController() {
		_controller.init(_width, _height);
		_model = _controller.getModel();
	}
	/**
	 * Sizes are fractions of screen width, so on a 480 wide screen the centre circle is 192 px and
	 * each blue point about 133 px. The centre line is scaled by the same factor as the centre
	 * circle texture and spans the width between the two real borders.
	 */
	public void initIceLines() {
		float sizeOfCenter = 0.4f * _width;
		float sizeOfBPoint = 0.278f * _width;
		float scaleOfCenter = sizeOfCenter / _iceTex_Center.getTextureWidth();
		float heightOfCenterLine = scaleOfCenter * _iceTex_CenterLine.getTextureHeight();
		float lengthOfCLine= _width - _model.getRealBorderWidthInPixels() * 2;
		// The area runs from bottom 0 to top _height, so a vertical fraction of 1 is the top edge,
		// as the top and bottom labels below show.
		_iceLines = new CompleteObject2D(_screenDef, "IceLines", 0, _height, _width, 0);
		_iceLines.addObjectCenterInPixels(sizeOfCenter, sizeOfCenter, 0, true, _iceTex_Center, "Center");
 
		
		//Add blue points. These coordinates are for left top point. Other points are based on this.
		float bPointFromEdgeX = 0.262f;
		// The four points mirror each other at 0.262 and 0.738 across, 0.238 and 0.762 up, each
		// anchored at its own centre.
		float bPointFromEdgeY = 0.238f;
		_iceLines.addObject_Layouted(bPointFromEdgeX, 1f - bPointFromEdgeY, 0.5f, 0.5f, sizeOfBPoint, sizeOfBPoint, 0.0f,  true, _iceTex_BPoint, "BPointLT"); //left top
		_iceLines.addObject_Layouted(1f - bPointFromEdgeX, 1f -bPointFromEdgeY, 0.5f, 0.5f, sizeOfBPoint, sizeOfBPoint, 0.0f,  true, _iceTex_BPoint, "BPointRT"); //right top
		_iceLines.addObject_Layouted(bPointFromEdgeX, bPointFromEdgeY, 0.5f, 0.5f, sizeOfBPoint, sizeOfBPoint, 0.0f,  true, _iceTex_BPoint, "BPointLB"); //left bot
		_iceLines.addObject_Layouted(1f - bPointFromEdgeX, bPointFromEdgeY, 0.5f, 0.5f, sizeOfBPoint, sizeOfBPoint, 0.0f,  true, _iceTex_BPoint, "BPointRB"); //right bot
		//add red centerline
		_iceLines.addObject_Layouted(0.5f, 0.5f, 0.5f, 0.55f, lengthOfCLine, heightOfCenterLine, 0.0f,  false, _iceTex_CenterLine, "CenterLine");
		
	}
	/**
	 * Only 14 texture units of the straight and corner pieces, and 21 of the goal post, are
	 * visible border, so each piece is drawn larger to make that visible part match the model's
	 * border width. Corners and goal posts are rotated copies placed at the screen corners and
	 * goal edges, the straight pieces fill the gaps between them.
	 */
	public void initBorders() {

		// Layout below divides these pixel values by _width to get horizontal fractions for
		// addObject_Layouted.
		int realBorderWidthPixels = _model.getRealBorderWidthInPixels();
		float goalLeftInPixels = _model.getGoalLeftInPixels();
		float goalRightInPixels = _model.getGoalRightInPixels();
		
		//Only a part of each border texture is the actual border
		float percentageOfBorderIsReal = 14f / _borderStraightTex.getTextureWidth();
		// Used as the anchor across the goal post, so the edge of its visible part lands on the
		// goal edge; the right posts use the mirrored texture and 1 minus this fraction.
		float percentageOfGoalPostWidthIsReal = 21f / _borderGoalPostTex.getTextureWidth();
		// For a texture 28 wide and a 10 px real border, the fraction is 0.5 and the drawn width
		// 20 px.
		float borderWidthInPixels = realBorderWidthPixels  / percentageOfBorderIsReal;
		
		// Corners get separate height and width fractions so each side of the corner grows to show
		// exactly the real border width.
		float percentageOfTopLeftBorderIsReal_Height = 14f / _borderCornerTex.getTextureHeight();
		float percentageOfTopLeftBorderIsReal_Width = 14f / _borderCornerTex.getTextureWidth();
		float borderHeightPixs = realBorderWidthPixels / percentageOfTopLeftBorderIsReal_Height;
		float cornerWidthPixs = realBorderWidthPixels / percentageOfTopLeftBorderIsReal_Width;
		
		//Add borders
		_borders = new CompleteObject2D(_screenDef, "Border", 0, _height, _width, 0);
		//left top Goal Post
		Object2D ltGoalPost = _borders.addObject_Layouted(goalLeftInPixels / _width, 1, percentageOfGoalPostWidthIsReal, 1, 0, borderHeightPixs, 0.0f,  true, _borderGoalPostTex, "ltGP");
		//right top Goal Post
		Object2D rtGoalPost = _borders.addObject_Layouted(goalRightInPixels / _width, 1, 1f - percentageOfGoalPostWidthIsReal, 1, 0, borderHeightPixs, 0.0f, true, _borderGoalPostMirrorTex, "rtGP");
		//left bot Goal Post
		_borders.addObject_Layouted(goalLeftInPixels / _width, 0, percentageOfGoalPostWidthIsReal, 0, 0, borderHeightPixs, 180.0f,  true, _borderGoalPostMirrorTex, "lbGP");
		//right bot Goal Post
		_borders.addObject_Layouted(goalRightInPixels / _width, 0, 1f - percentageOfGoalPostWidthIsReal, 0, 0, borderHeightPixs, 180.0f,  true, _borderGoalPostTex, "rbGP");
		//Left top corner
		Object2D ltCorner = _borders.addObject_Layouted(0, 1, 0, 1, cornerWidthPixs, borderHeightPixs, 0, true, _borderCornerTex, "ltC");
		//Left bot corner
		_borders.addObject_Layouted(0, 0, 0, 0, cornerWidthPixs, borderHeightPixs, 90.0f, true, _borderCornerTex, "lbC");
		//Right top corner
		_borders.addObject_Layouted(1, 1, 1, 1, cornerWidthPixs, borderHeightPixs, 270.0f, true, _borderCornerTex, "rtC");
		//Right bot corner
		_borders.addObject_Layouted(1, 0, 1, 0, cornerWidthPixs, borderHeightPixs, 180.0f, true, _borderCornerTex, "rbC");
		
		//Vertical borders
		//Left
		_borders.addObject_Layouted(0, 0.5f, 0, 0.5f, borderWidthInPixels, _height - 2f*borderHeightPixs, 0.0f, true, _borderStraightTex, "leftStraightBorder");
		//Right
		_borders.addObject_Layouted(1, 0.5f, 1, 0.5f, borderWidthInPixels, _height - 2f*borderHeightPixs, 180.0f, true, _borderStraightTex, "rsB");
		
		//Horizontal borders
		//Left top
		_borders.addObject_Layouted_InPixs(ltCorner.getPosInPixels_RightBottom().x, _height, ltGoalPost.getPosInPixels_LeftTop().x, _height - borderWidthInPixels, 270.0f, true, _borderStraightTex, "tlsB");
		//Right top
		_borders.addObject_Layouted(1f - (cornerWidthPixs/_width), 1, 1, 1, _width - rtGoalPost.getPosInPixels_RightBottom().x - cornerWidthPixs, borderWidthInPixels, 270.0f, true, _borderStraightTex, "trsB");
		//Left bot
		_borders.addObject_Layouted(cornerWidthPixs/_width, 0, 0, 0, ltGoalPost.getPosInPixels_LeftTop().x - cornerWidthPixs, borderWidthInPixels, 90.0f, true, _borderStraightTex, "blsB");
		//Right bot
		_borders.addObject_Layouted(1f - (cornerWidthPixs/_width), 0, 1, 0, ltGoalPost.getPosInPixels_LeftTop().x  - cornerWidthPixs, borderWidthInPixels, 90.0f, true, _borderStraightTex, "brsB");
		
		
	}



	/**
	 * Paddle index 0 is red and 1 is blue; the glow follows the red paddle. Sizes are re-checked
	 * against the controller before each frame's positions are applied.
	 */
	void getPositionsFromModel() {
	  
        _puck.setPosInPixels(_model._positionPuck[0].x, _model._positionPuck[0].y);
        
        PointF redPos = _model._positionPaddle[0];
		PointF bluePos = _model._positionPaddle[1];
        updatePaddlePuckWidthsIfNeeded(false);
        _paddleRed.setPosInPixels(redPos.x, redPos.y);
		_paddleBlue.setPosInPixels(bluePos.x, bluePos.y);
		_paddleGlow.setPosInPixels(redPos.x, redPos.y);
    }
	
    /**
     * Any size change updates the viewport, projection and _screenDef, but the one-time layout
     * only runs for the first size because _stuffInited stays true afterwards.
     */
    public void onSurfaceChangedImpl(GL10 gl, int width, int height) {
    	 _width = width;
         _height = height;
         _halfWidth = (float)width/2;
         _halfHeight = (float)height/2;
         
         // Later drawBG frames temporarily change the viewport for composing and set it back to
         // this size.
         gl.glViewport(0, 0, width, height);
 
         /*
          * Set our projection matrix. This doesn't have to be done
          * each time we draw, but usually a new projection needs to
          * be set when the viewport is resized.
          */
 
         float ratio = (float) width / height;
         _ratio = ratio;
         gl.glMatrixMode(GL10.GL_PROJECTION);
         gl.glLoadIdentity();
         
         // Orthographic view where x spans minus to plus the aspect ratio and y spans -1 to 1; for
         // 480 by 800, ratio 0.6 gives x from -0.6 to 0.6. Visible depth is eye z from 0 to -1,
         // which holds the -0.5 translation in onDrawFrameImpl.
         gl.glOrthof(-ratio, ratio, -1 , 1, 0, 1);
         gl.glMatrixMode(GL10.GL_MODELVIEW);
         // All sprites share _screenDef, so they pick up the new size through it.
         _screenDef.setScreenSize(width, height);
         
         initGraphicsAndModelIfNeeded();
    }
    /**
     * With dithering and depth testing off and back faces culled, draw order alone decides which
     * sprite covers another.
     */
    public void onSurfaceCreatedImpl(GL10 gl, EGLConfig config) {

    	gl.glDisable(GL10.GL_DITHER);
       
 
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
                  GL10.GL_NICEST);
 
        // A translucent surface clears to transparent black; otherwise the clear colour is opaque
        // green.
        if (mTranslucentBackground) {
            gl.glClearColor(0,0,0,0);
        } else {
            gl.glClearColor(0.0f, 1,0.0f, 1);
        }
        
        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glCullFace(GL10.GL_BACK);
        
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        
        //Load the textures into OpenGL memory
        _textureWrapperForGame.loadTexture(gl, mContext, R.raw.opengl_text);
        
        _textureWrapperGoalText.loadTexture(gl, mContext, R.raw.goal_tex);
        //init texture definitions if needed
        for (TextureDefinition texDef : _texDefs) {
			// Every rectangle made through the factory methods was added to _texDefs, so all of
			// them are initialised once textures are in GL memory.
			texDef.initIfNeeded();
		}
        
    }
    /**
     * Frame exceptions are recorded rather than thrown, so the next frame simply runs again.
     */
    public void onDrawFrame(GL10 gl) {
    	try {

    		onDrawFrameImpl(gl);
			
		} catch (Exception e) {
			_errorStack = e.getStackTrace();
		}
    }
 
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        try {
			onSurfaceChangedImpl(gl, width, height);
		} catch (Exception e) {
			_errorStack = e.getStackTrace();
		}
    }
 
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    	try {
    		//The context may be new, so the background is recreated
    		_bgCreated = false;
    		_bgCaptured = false;
    		// Must be restored before the textures are reloaded, since a smaller-screen capture
    		// swapped the background sprite onto a rectangle made outside _texDefs.
    		_bg.setTexDef(_origBGtexDef); 
    		
    		onSurfaceCreatedImpl(gl, config);
         
		} catch (Exception e) {
			_errorStack = e.getStackTrace();
		}
    }
  
    /**
     * A score above 9 is reset to 0 in the field itself, keeping the index inside the ten digit
     * sprites. When both scores match, one sprite is moved and drawn twice, which works because
     * each draw happens before the next move.
     */
    private void drawScore(GL10 gl) {
        if (_red > 9) {
			_red = 0;
		}
        if (_blue > 9) {
			_blue = 0;
		}
        _numbers[_red].setPosInPixels(_scorePosRed.x, _scorePosRed.y);
        _numbers[_red].setTexPosAndDraw(gl);
        _numbers[_blue].setPosInPixels(_scorePosBlue.x, _scorePosBlue.y);
        _numbers[_blue].setTexPosAndDraw(gl);
    }
   
    /**
     * Called only when the controller reports a goal, a win or the first round.
     */
    private void updateScore() {
    	  _blue = _controller.getModel().getBlueScore();
          _red = _controller.getModel().getRedScore();
		
	}
    
    /**
     * Must be set before a game can end, because the goal ticker calls gameIsOver on it.
     */
    public void SetMenuUI(IAirHockeyGameMenu menu) {
        _menu = menu;
    }
    
	private Object2D[] _numbers = new Object2D[10];
    AirHockeyController _controller = new AirHockeyController();
    AirHockeyModelAndroid _model;
    private IAirHockeyGameMenu _menu;
    float _scoreScale;
    /**
     * Every rectangle here gets initIfNeeded after the textures load in onSurfaceCreatedImpl.
     */
    private HashSet<TextureDefinition> _texDefs = new HashSet<TextureDefinition>();
    /**
     * Every sprite built through the two factory methods.
     */
    private HashSet<Object2D> _objects = new HashSet<Object2D>();
    private TextureManager _textureManager = new TextureManager();
    private ScreenDefinition _screenDef = new ScreenDefinition(); 
    /**
     * Initialised after _textureManager because Java runs field initialisers in textual order, so
     * the manager already exists here.
     */
    private TextureWrapper _textureWrapperForGame = _textureManager.createNewWrapper();
    private TextureWrapper _textureWrapperGoalText;
    /**
     * Screen positions of the two score digits, computed once in initGraphicsAndModelIfNeeded.
     */
    PointF _scorePosRed; 
    PointF _scorePosBlue;
    /**
     * Goal text width at animation size 1.0; drawGoalAnimation multiplies it by the current size.
     */
    float _goalTextWidthNormal;
    CompleteObject2D _iceLines;
    CompleteObject2D _borders;
    private Object2D _paddleBlue;
	private Object2D _paddleRed;
    private Object2D _puck;
    private Object2D _paddleGlow;
    private Object2D _puckShadow;
    private boolean mTranslucentBackground;
    private Object2D _bg;
    private Object2D _goalText;
    private float _ratio;
    private Context mContext;
    
    /**
     * Five trail positions from the model are drawn from index 4 down to 0 with alpha 0.1, 0.15,
     * 0.2, 0.25 and 0.3, so index 0 is drawn last and darkest. The colour is set back to opaque
     * white so later sprites are not tinted.
     */
    private void drawPuckShadows(GL10 gl) {
    	float transparency = 0.1f;
    	
    	for(int i = 4; i >= 0; i--) {
        	_puckShadow.setPosInPixels(_model._puckShadows[i].x, _model._puckShadows[i].y);
        	gl.glColor4f(0.02f,0.02f,0.02f, transparency);
        	transparency += 0.05f;
        	
        	_puckShadow.setTexPosAndDraw(gl);
    	}
    	gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
    }
    /**
     * Set on the GL thread just before the ticker thread starts; the ticker measures elapsed time
     * from it.
     */
    long mStartTime;
    /**
     * Written by the ticker thread and read by the GL thread, hence volatile.
     */
    private volatile float mGoalAngle = 0.0f;
    /**
     * Bound to the looper of the thread that built the renderer, so posted runnables run there
     * rather than on the ticker or GL thread.
     */
    private Handler mHandler = new Handler();
    private volatile float mGoalSize = 0.1f;
    /**
     * Goal animation ticker. It runs on a thread of its own while the GL thread draws, and sleeps
     * in 3 ms steps. After 800 ms it resets the animation, serves the puck to the scorer, and
     * either unpauses or ends the game on the thread that built the renderer, through mHandler.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
        	mGoalAngle = 180;
			mGoalSize = 0.1f;
			long sleepTime = 3;
			long totalTimeInMS = 300;
			// 300 ms in 3 ms steps gives 100 steps, so size grows by 0.01 per tick.
			float amountOfSteps = totalTimeInMS / sleepTime;
			float sizeToGrow = 1f / amountOfSteps;
			AirHockeyModelAndroid.Player scorer = AirHockeyModelAndroid.Player.Blue;

        	// Each tick turns the text 5 degrees and grows it until 300 ms have passed and the
        	// angle is within 5 degrees of a full turn, then it holds at 0. Starting at 180, with
        	// exactly 3 ms ticks that happens near tick 108 at -360, size about 1.18; slower ticks
        	// change these numbers.
        	while (true) {
        		try {
					Thread.sleep(sleepTime);
				} catch (Exception e) {
					return;
				}
				
        		// Wall-clock time, so the timing holds even when sleeps overrun their 3 ms.
        		float currentRuntime = System.currentTimeMillis() - mStartTime;
        		float realAngle = Math.abs(mGoalAngle % 360);
        		
        		if (currentRuntime > totalTimeInMS && realAngle < 5) {
        			mGoalAngle = 0;
        		}
        		else {
					mGoalAngle = mGoalAngle-5;
					mGoalSize = mGoalSize + sizeToGrow;
        		}
					
				long speedupRuntime = 800;
					
				// The animation keeps ticking until 800 ms, then ends on the steps below.
				if (currentRuntime < speedupRuntime) {
					continue;
				}
				
				mGoalAngle = 0;
				mGoalSize = 0.1f;
				// Cleared before the puck is served so the GL thread stops drawing the goal text
				// and shows the puck again.
				mDrawGoalAnimation = false;
				_controller.setPlayingGoalAnimation(false);
				
				
				// The scorer defaults to blue and is red only for a red goal or red win.
				if (mLastGoalBy == RoundResult.RED_WIN || mLastGoalBy == RoundResult.GOAL_RED) {
					scorer = AirHockeyModelAndroid.Player.Red;
				}
				
				_controller.initPuck(scorer);	
				
				// After a win the controller stays paused and the menu is told on the handler's
				// thread; otherwise play resumes.
				if (mLastGoalBy == RoundResult.BLUE_WIN || mLastGoalBy == RoundResult.RED_WIN) {
					final AirHockeyModelAndroid.Player winner = scorer;
					mHandler.post(new Runnable() {
						public void run() {
							_menu.gameIsOver(winner);
						}
					});
					mWinnerAfterGoal = RoundResult.CONTINUE;
				}
				else {
					_controller.setIsPaused(false);
				}
				// Ends the thread; a new one is started for each goal.
				break;
        	}
        	
        	
        }
    };
	/**
	 * While true, the GL thread hides the puck and draws the goal text.
	 */
	private volatile boolean mDrawGoalAnimation = false;
	private RoundResult mWinnerAfterGoal = RoundResult.CONTINUE;
	/**
	 * Set on the GL thread before the ticker starts; the ticker reads it to choose the scorer and
	 * whether the game ends.
	 */
	private RoundResult mLastGoalBy = RoundResult.CONTINUE;
    /**
     * With newSize from 0.1 up to about 1.2, the text grows from a tenth to a little over its
     * normal width while spinning.
     */
    private void drawGoalAnimation(GL10 gl, float angle, float newSize) {
    	_goalText.setAngleBeforeScale(angle);
    	_goalText.setWidthInPixels(_goalTextWidthNormal*newSize, true);
    	_goalText.setTexPosAndDraw(gl);
	}
    /**
     * On the first frame after surface creation the background, ice lines and borders are drawn
     * into a 480 by 800 viewport, or the screen size if smaller, then the framebuffer is copied
     * into the game texture at offset 224, the region the background sprite reads. Later frames
     * draw that one quad instead of every piece.
     */
    private void drawBG(GL10 gl) {
    	
        if (_bgCreated == false) {
        	
    		// The game texture is bound explicitly before drawing and capturing into it.
    		_textureWrapperForGame.bindTextureForce(gl);
    	    boolean smallerScreenThanBG = false;
        	// A screen at least 480 by 800 composes at the background's full size; anything
        	// smaller composes at screen size.
        	if (_width >= 480 && _height >= 800) {
        		gl.glViewport(0, 0, 480, 800);
			} else {
				smallerScreenThanBG = true;
				gl.glViewport(0, 0, _width, _height);
			}
    		_bg.getTexDef().initOpenGLforTextureDrawing(gl, true);
        	// Blending is off so the background overwrites the framebuffer fully, then turned back
        	// on so ice and borders blend onto it.
        	gl.glDisable( GL10.GL_BLEND );
        	//Draw BG
        	_bg.setTexPosAndDraw(gl);
        	gl.glEnable( GL10.GL_BLEND ); 
        	//Draw ice
        	_iceLines.draw(gl, false, true);
        	//Draw borders + goal posts
        	_borders.draw(gl, false, true);
        	if (_bgCaptured == false) {
        		
        		if (smallerScreenThanBG) {
            		// For a 320 by 480 screen this captures into rows 224 to 704, and the
            		// background sprite is switched to that rectangle.
            		_textureWrapperForGame.saveScreenAsTexture_ReplaceExisting(gl, _width, _height, 0, 0 + 224);
            		TextureDefinition texDef = new TextureDefinition(_textureWrapperForGame, 0, 0 + 224, _width, _height + 224);
					texDef.initIfNeeded();
					_bg.setTexDef(texDef);
				} 
            	else {
            		_textureWrapperForGame.saveScreenAsTexture_ReplaceExisting(gl, 480, 800, 0, 0 + 224);
    			}
        		
        		  
        		_bgCaptured = true;
        	}
    		//Set viewport back
    		gl.glViewport(0, 0, _width, _height);
    		// Setting this makes every later frame in this context take the single-quad branch.
    		_bgCreated = true;
    		_bg.getTexDef().initOpenGLforTextureDrawing(gl, false);
		}
        else {
        	// Draws the captured composite stretched over the screen area set in
        	// initGraphicsAndModelIfNeeded.
        	_textureWrapperForGame.bindTextureForce(gl);
        	_bg.getTexDef().initOpenGLforTextureDrawing(gl, false);
        	_bg.draw(gl);
        	
		}
	}
    
     /**
      * The first 10 frames skip controller rounds while still drawing.
      */
     int playDelay = 10;
     public void onDrawFrameImpl(GL10 gl) {

    	// Does nothing once the first layout has completed.
    	initGraphicsAndModelIfNeeded();
     
        RoundResult iterationResult = RoundResult.CONTINUE;
         
        // A goal or win pauses the controller and starts the goal animation task on its own
        // thread.
        if (playDelay <= 0) {
        	iterationResult = _controller.playRoundNEW();
            // A goal records the scorer, refreshes the score, pauses the controller and starts the
            // goal ticker timed from now.
            if (iterationResult == RoundResult.GOAL_BLUE || iterationResult == RoundResult.GOAL_RED) {
            	mLastGoalBy = iterationResult;
            	
            	updateScore();
            	_controller.setIsPaused(true);
            	mDrawGoalAnimation = true;
            	
    			mStartTime = System.currentTimeMillis();
    			new Thread(mUpdateTimeTask).start();
    		}
            else if (iterationResult == RoundResult.RED_WIN || iterationResult == RoundResult.BLUE_WIN) {
            	mLastGoalBy = iterationResult;
            	
            	// A win also records the winner before starting the same ticker, which then ends
            	// the game instead of unpausing.
            	mWinnerAfterGoal = iterationResult;
            	_controller.setIsPaused(true);
            	updateScore();
            	mDrawGoalAnimation = true;    			
    			mStartTime = System.currentTimeMillis();
    			new Thread(mUpdateTimeTask).start();
    		}
            else if(iterationResult == RoundResult.FIRST_ROUND ) {
            	updateScore();
            }
            
            
		} else {
			playDelay--;
		}
        
    	
    	// Draw state is set every frame; shading is flat here although surface creation set
    	// smooth.
    	gl.glEnable( GL10.GL_CULL_FACE );
        gl.glCullFace(GL10.GL_BACK);
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glShadeModel(GL10.GL_FLAT);
        
        // Zero until the first surface size arrives, so nothing is drawn before the projection
        // exists.
        if (_ratio != 0) {
        	gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
        	
        	
        	GLES10.glEnableClientState(GLES10.GL_TEXTURE_COORD_ARRAY);
        	GLES10.glEnableClientState(GLES10.GL_VERTEX_ARRAY);
        	
        	gl.glLoadIdentity();
 
        	
        	gl.glTranslatef(0.0f, 0.0f, -0.5f);
        	gl.glScalef(_ratio, 1, 1);
            

        	// Only the background, scores, trail and glow are timed; the milliseconds go to the
        	// controller through frameDrawn.
        	long stopperTimer_DrawFrame = System.currentTimeMillis();
        	NormalDraw(gl);
         	long stopperTimer_DrawFrame_stop = System.currentTimeMillis();
            //Draw Paddles
            _paddleBlue.setTexPosAndDraw(gl);
            _paddleRed.setTexPosAndDraw(gl);
            
            // The puck is hidden during the goal animation and while paused.
            if (mDrawGoalAnimation == false && _controller.getPaused() == false) {
            	_puck.setTexPosAndDraw(gl);
			}
            
            if (mDrawGoalAnimation == true) {
            	drawGoalAnimation(gl, mGoalAngle, mGoalSize);
			}
            
            _controller.frameDrawn(stopperTimer_DrawFrame_stop - stopperTimer_DrawFrame);

        }

    }
	/**
	 * Draw order sets layering: background first, then scores, trail and glow, with the paddles
	 * drawn over the glow by the caller.
	 */
	private void NormalDraw(GL10 gl) {
		  	//Draw BG, Ice and Border
            drawBG(gl);
         
            
            //Get positions for objects from model
            getPositionsFromModel();

            //Draw Numbers
            _paddleBlue.getTexDef().initOpenGLforTextureDrawing(gl, true);
            // Sprite positions must be synced before this and the trail are drawn.
            drawScore(gl);
            
            //Draw Puck shadows
            if (_controller.getPaused() == false && EffectManager.getIsPuckTrailEnabled()) {
            	// The trail appears only while playing and when the effect setting allows it.
            	drawPuckShadows(gl);
    		}
            
            //Draw paddle glow
            _paddleGlow.setTexPosAndDraw(gl);
            
            
	}
	
	/**
	 * Clears the colour buffer, syncs sprite positions from the model and prepares texture drawing
	 * without drawing any sprite.
	 */
	private void DebugFastDraw(GL10 gl) 
	{
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		
		getPositionsFromModel();
		
		_paddleBlue.getTexDef().initOpenGLforTextureDrawing(gl, true);

	}

	/**
	 * The controller must be initialised first because borders and ice lines read its model.
	 * Digits are rotated 270 degrees, so their width comes from texture height and vice versa,
	 * scaled by width/480; a 720 wide screen gives 1.5. Digit 8 sets the score positions, placed
	 * symmetrically 0.8 digit heights either side of the screen's middle.
	 */
	public void initGraphicsAndModelIfNeeded() {
		if(_stuffInited == false) {
			initController();
			
			initBorders();
			initIceLines();
			
			
			//Calculate scale for numbers and position
			_scoreScale = _width / 480f;
	        for(int i = 0; i < 10; i++) {
	        	_numbers[i].setAngleAfterScale(270);
	        	//Numbers are rotated, so width and height are swapped
	        	float numberHeight = _numbers[i].getTexDef().getTextureHeight();
	        	float numberWidth = _numbers[i].getTexDef().getTextureWidth();
	        	
	        	_numbers[i].setWidthInPixels(numberHeight*_scoreScale , false);
	        	_numbers[i].setHeightInPixels(numberWidth*_scoreScale , false);
	        }
			
	        // Because of the rotation, the on-screen height of a digit is its sprite width.
	        float numberHeight = _numbers[8].getWidthInPixels();
	        float numberWidth = _numbers[8].getHeightInPixels();
	        float scorePosX = _width - _model.FIELD_PADDINGf - 0.65f * numberWidth;
	        _scorePosRed = new PointF( scorePosX, _halfHeight - numberHeight*0.8f);
	        _scorePosBlue = new PointF( scorePosX, _halfHeight + numberHeight*0.8f);
	        
	        
	        //Set paddle and puck width and height
			updatePaddlePuckWidthsIfNeeded(true);
    
			_bg.setAreaInPixels(0, _height, _width, 0);
			
			//Goal text
			_goalTextWidthNormal = _goalText.getTexDef().getTextureWidth() * (_width / 480f) * 1.3f;
			_goalText.setWidthInPixels(_goalTextWidthNormal, true);
			_goalText.setPos(0f, 0f);
			// Set last so that an exception in any earlier step, caught by the callbacks, leaves
			// the layout to be retried on the next call.
			_stuffInited = true;
		}	
	}
	//needed because of floating point precision problems
	private boolean floatsEqual(float f1, float f2) {
		// Sizes count as equal within 0.0001.
		return (Math.abs(f1 - f2) < 0.0001);
	}
	/**
	 * Blue follows the opponent paddle diameter and red the player's own; the glow is 1.6 times
	 * red's, so a 50 px paddle gets an 80 px glow. Puck and trail share one diameter. updateAll
	 * forces every size on the first layout.
	 */
	private void updatePaddlePuckWidthsIfNeeded(boolean updateAll) {
		//Paddle sizes
		if (updateAll || !floatsEqual(_paddleBlue.getWidth(), _controller.getPaddleDiameterOpp())) {
			_paddleBlue.setWidthInPixels(_controller.getPaddleDiameterOpp(), true);
		}
		
        if (updateAll || !floatsEqual(_paddleRed.getWidth(),_controller.getPaddleDiameterMy())) {
        	float paddleD = _controller.getPaddleDiameterMy();
        	_paddleRed.setWidthInPixels(paddleD, true);
        	float glow_factor = 1.6f;
        	float glowDiameter = paddleD * glow_factor;
        	_paddleGlow.setWidthInPixels(glowDiameter, true);
		}
        if (updateAll || !floatsEqual(_puck.getWidth(), _controller.getPuckDiameter())) {
        	_puck.setWidthInPixels(_controller.getPuckDiameter(), true);  
        	_puckShadow.setWidthInPixels(_controller.getPuckDiameter(), true);  
        }
	}

}
