/*
 * Runs an Android brick-breaker game on top of a Screen base class, with four states (main menu,
 * level selection, gameplay and a result screen) held in state. onTouch moves between the states
 * by calling Levelmenu, StartGame and GameOver. During gameplay Step advances the bat, the balls
 * and the brick grid each frame, and Draw renders whatever the current state shows. Levels are
 * grids of brick codes in Brick_Pattern, and StartGame turns the chosen grid into Instance objects
 * in bricks_current_level. When a level is passed, its elapsed time and an unlock marker for the
 * next level are saved through SingleScore, and Levelmenu reads them back to set each level
 * button's lock and time.
 */
package com.dravalia.diamantbreaker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Toast;

import com.dravalia.nudge.Button;
import com.dravalia.nudge.Instance;
import com.dravalia.nudge.Screen;
import com.dravalia.nudge.Share;
import com.dravalia.nudge.SingleScore;
import com.dravalia.nudge.Sprite;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class MainGame extends Screen {
	/**
	 * background_shader is shared by renderBackground and DrawBackgroundCloud; renderBackground
	 * changes its color before each shaded band, so the two calls must keep that order.
	 */
	Paint background_shader 	= new Paint(); 
	Bitmap background; 
	Paint Title_Paint			= new Paint(); 
	Paint SubTitle_Paint        = new Paint(); 
	Paint Gameover_Score_Paint  = new Paint(); 
	Paint Instruction_Paint 	= new Paint(); 
	Paint Black_shader 			= new Paint(); 
	Paint Black_dark_shader 	= new Paint(); 
	/**
	 * top_border is 15% of the screen height and side_borders is 5dp, both set in Start.
	 * level_circles_border is in dp, and Start converts it to pixels in level_circles_border_dp
	 * for laying out the level grid.
	 */
	int top_border, side_borders, level_circles_border = 30,level_circles_border_dp; 
	Sprite wall_sprite,cloud_sprite,cloud_sprite2,score_cup,gameover,sound_on,sound_off,music_on,music_off; 
	/**
	 * These four constants are the values assigned to state in the shown code; Step, onTouch,
	 * BackPressed and Draw each branch on them.
	 */
	final int MENU = 0;
	final int GAMEPLAY = 1;
	final int LEVELMENU = 2;
	final int GAMEOVER = 3;
	/**
	 * state starts at MENU. Start calls Levelmenu only when state is already LEVELMENU, so the
	 * freshly built level buttons get their locks and times.
	 */
	int state = MENU; 
	/**
	 * notstarted is true from serving a ball until the next touch down, and Step does nothing
	 * while it or pause is set. firstTimerUpdateRemoved makes Step drop the first timer interval
	 * after a start or resume, so waiting or paused time is not added to the level time.
	 */
	boolean pause = false, notstarted = true ,firstTimerUpdateRemoved = false,sound_muted = false,music_muted = false; 
	MediaPlayer music; 
	/**
	 * Counts GameOver calls; it is reset to 0 each time it reaches the ad_shows_every_X_gameovers
	 * resource and an interstitial is requested.
	 */
	int ad_counter = 0; 
	SingleScore ScoreManager; 
	
	
	// game 
	Button btn_Exit,btn_Play,btn_Share,btn_Rate,btn_Home,btn_Replay,btn_Next,btn_music_mute,btn_sound_mute,btn_pause; 
	/**
	 * The bat only moves horizontally, following ACTION_MOVE in onTouch. balls and
	 * infinite_loop_timer are parallel lists: entry i of the timer counts how many s1 bricks ball
	 * i has hit since it last touched the bat. add_ball, Step and StartGame always add, remove or
	 * clear both together so the indexes stay aligned.
	 */
	Instance bat; 
	ArrayList<Instance> balls = new ArrayList<Instance>();
	ArrayList<Integer> infinite_loop_timer = new ArrayList<Integer>();
	/**
	 * Indexed [column][row], the reverse of Brick_Pattern's [level][row][column]. A null cell
	 * means the pattern had no brick there or the brick has been destroyed.
	 */
	Instance[][] bricks_current_level; 
	/**
	 * maximum_lifes caps the lives gained from s4 bricks; StartGame always begins a level with 3
	 * lives.
	 */
	int maximum_lifes = 4, lives_left; 
	Sprite life ; 
	
	// sound
	SoundPool sp; 
	/**
	 * These are the IDs returned by SoundPool.load in onCreate. Every play call skips an ID of 0
	 * and also checks sound_muted.
	 */
	int sound_ballout, sound_bounce, sound_gameover, sound_success,sound_reject; 
	
	
	
	// level timer and limit of bounces before a stuck ball is reset 
	private long lastTick; 
	/**
	 * now and lastTick hold SystemClock.elapsedRealtime milliseconds; Step adds their difference
	 * to score_times for the current level.
	 */
	private long now = SystemClock.elapsedRealtime();  
	/**
	 * A ball whose counter goes above 10, that is 11 hits on s1 bricks without touching the bat,
	 * is dropped and replaced by a freshly served ball.
	 */
	int infiniteloop_timout = 10; 

	/**
	 * A level counts as unlocked only when its stored "unlock"+index value equals this number
	 * exactly; any other stored value leaves the level locked.
	 */
	int unlocked = 12145; // marker value stored for unlocked levels 
	/**
	 * Zero-based index into Brick_Pattern, score_times and Level_Buttons; the level button
	 * labelled 1 sets it to 0.
	 */
	int currentLevel = 0; 


	// level pattern
	final int[] brick_img_reference = new int[] { R.drawable.brick1,
			R.drawable.brick2, R.drawable.brick3, R.drawable.brick4,
			R.drawable.special1, R.drawable.special2, R.drawable.special3,
			R.drawable.special4 }; // img reference 

	/**
	 * Codes 1 to 8 index brick_img_reference at code minus 1, so b1 draws brick1 and s4 (8) draws
	 * special4; the array order must match the codes.
	 */
	final int __ = 0; // no brick, just space 
	// normal bricks
	final int b1 = 1;
	/**
	 * The four normal codes differ only in image. Step removes any of them on its first hit.
	 */
	final int b2 = 2;
	final int b3 = 3;
	final int b4 = 4;
	// special bricks
	final int s1 = 5; // unbreakable, counts bounces of a stuck ball 
	final int s2 = 6; // enlarge the bat 
	final int s3 = 7; // add extra ball ;
	final int s4 =8; // Increase life
	/**
	 * One entry per level, 40 in all; its length sets the number of level buttons and score slots.
	 * Each level has between 7 and 14 rows of 10 codes. StartGame and Step take the column count
	 * from row 0, so every row in a level must be the same width. Bricks are about a tenth of the
	 * screen width, so 10 columns fill the space between the side borders.
	 */
	final int[][][] Brick_Pattern = new int[][][] { // rows are 10 bricks wide, empty spaces are __
			{ // level 1
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, __, __, __, __, __, __, __},
					{__, b1, b1, b1, b1, b1, b1, b1, b1, __},
					{__, b1, __, s4, __, __, s3, __, b1, __},
					{__, b1, b4, b4, __, __, b4, b4, b1, __},
					{__, b1, b4, b4, __, __, b4, b4, b1, __},
					{__, b1, __, s3, __, __, s4, __, b1, __},
					{__, b1, b1, b1, b1, b1, b1, b1, b1, __} },
			{ // level 2
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, __, __, __, __, __, __, __},
					{__, b4, b4, __, __, __, __, b1, b1, __},
					{__, b4, b4, b2, b2, b2, b2, b1, b1, __},
					{__, b4, b4, s3, b2, s2, s3, b1, b1, __},
					{__, b4, b4, b2, b2, b2, b2, b1, b1, __},
					{__, b4, b4, __, __, __, __, b1, b1, __},
					{__, b4, b4, __, __, __, __, b1, b1, __},
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, s1, __, __, s1, __, __, __} },
			{ // level 3
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, b2, b2, b2, b2, __, __, __},
					{__, __, b2, b2, b2, b2, b2, b2, __, __},
					{__, __, b2, b2, s4, b2, b2, b2, __, __},
					{__, b2, b2, b2, b2, s2, b2, b2, b2, __},
					{__, b4, b4, __, b3, b3, __, b4, b4, __},
					{__, b4, b4, s1, b3, b3, s1, b4, b4, __} },
			{ // level 4
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, b2, b2, b2, b2, __, __, __},
					{__, __, b2, b2, b2, b2, b2, b2, __, __},
					{__, __, b2, s1, s1, s1, s1, b2, __, __},
					{__, b2, b2, b2, s3, s2, b2, b2, b2, __},
					{__, b4, b4, b4, b4, b4, b4, b4, b4, __},
					{b1, b4, b4, s1, b4, b4, s1, b4, b4, b1},
					{b1, b1, b1, b1, b1, b1, b1, b1, b1, b1},
					{s3, __, __, __, __, __, __, __, __, s3},
					{b1, __, __, __, __, __, __, __, __, b1},
					{s1, __, __, __, __, __, __, __, __, s1} },
			{ // level 5
					{b1, b1, b1, b1, b1, b1, b1, b1, b1, b1},
					{b1, __, __, __, __, __, __, __, __, b1},
					{b1, __, b3, b3, b3, b3, b3, b3, __, b1},
					{b1, __, s2, b3, b3, b3, b3, s4, __, b1},
					{b1, __, s1, s1, b2, b2, s1, s1, __, b1},
					{b1, __, b3, b3, s3, s3, b3, b3, __, b1},
					{b1, __, __, b4, b2, b2, b4, __, __, b1},
					{b1, __, __, b4, s1, s1, b4, __, __, b1},
					{b1, __, __, __, b2, b2, __, __, __, b1},
					{b1, __, __, __, b2, b2, __, __, __, b1},
					{b1, __, __, __, __, __, __, __, __, b1},
					{b1, b1, b1, b1, b1, b1, b1, b1, b1, b1} },
			{ // level 6
					{b1, b1, b1, b1, b1, b1, b1, b1, b1, b1},
					{b1, __, __, __, __, b2, __, __, __, b1},
					{b1, __, __, __, __, b1, b1, __, __, b1},
					{b1, __, __, __, b1, b2, __, __, __, b1},
					{b1, __, __, __, b1, b2, __, __, __, b1},
					{b1, __, __, __, __, b1, __, __, __, b1},
					{b1, __, __, __, __, b2, b1, __, __, b1},
					{b1, __, __, __, b1, b2, b1, __, __, b1},
					{b1, __, __, __, b1, b2, __, __, __, b1},
					{b1, __, __, __, __, b1, __, __, __, b1},
					{b1, __, s3, __, __, __, __, s3, __, b1},
					{b1, b1, b1, b1, b1, b1, b1, b1, b1, b1} },
			{ // level 7
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, __, b3, b3, __, __, __, __},
					{__, __, __, b3, b3, b3, b3, __, __, __},
					{__, __, b3, b3, b3, b3, b3, b3, __, __},
					{__, __, b3, b3, s3, b3, b3, b3, __, __},
					{__, __, b3, b3, b3, b3, b3, b3, __, __},
					{__, __, b3, b3, b3, s2, b3, b3, __, __},
					{__, __, b3, b3, b3, b3, b3, b3, __, __},
					{__, __, __, b3, b3, b3, b3, __, __, __},
					{__, s1, __, __, b3, b3, __, __, s1, __},
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, __, __, __, __, __, __, __} },
			{ // level 8
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, __, __, __, __, __, __, __},
					{b2, b2, __, __, __, __, __, __, b2, b2},
					{b2, b2, __, __, __, __, __, __, b2, b2},
					{b2, b2, __, __, b3, b3, __, __, b2, b2},
					{__, __, __, __, __, __, __, __, __, __},
					{b2, b2, __, __, __, __, __, __, b2, b2},
					{b2, b2, __, __, __, __, __, __, b2, b2},
					{b2, b2, __, __, s3, s3, __, __, b2, b2},
					{b1, b1, b1, b1, b1, b1, b1, b1, b1, b1},
					{b1, b1, b1, s1, s1, s1, s1, b1, b1, b1} },
			{ // level 9
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, __, b3, b3, __, __, __, __},
					{__, __, __, __, b3, b3, __, __, __, __},
					{__, __, __, __, b2, b2, __, __, __, __},
					{__, __, __, __, b2, b2, __, __, __, __},
					{__, __, __, b1, b1, b1, b1, __, __, __},
					{__, __, __, b1, b1, b1, b1, __, __, __},
					{__, __, __, b1, b1, b1, b1, __, __, __},
					{__, __, __, __, __, __, __, __, __, __},
					{b4, b4, b4, s1, s3, s4, s1, b4, b4, b4},
					{b4, b4, b4, s1, s1, s1, s1, b4, b4, b4},
					{b4, b4, b4, b4, b4, b4, b4, b4, b4, b4},
					{__, __, __, __, b4, b4, __, __, __, __} },
			{ // level 10
					{__, __, __, __, __, __, __, __, __, __},
					{s1, s1, s1, s1, s1, s1, s1, s1, s1, s1},
					{s1, s1, s1, s1, s2, s4, s1, s1, s1, s1},
					{s1, s1, s1, b3, b4, b4, b3, s1, s1, s1},
					{s1, s1, b2, b3, b3, b3, b3, b2, s1, s1},
					{s4, b2, b2, b1, b1, b1, b1, b2, b2, s4},
					{b1, b1, b1, b1, b1, b1, b1, b1, b1, b1},
					{b1, b1, b1, s3, s1, s1, s3, b1, b1, b1} },
			{ // level 11
					{b3, b3, __, __, __, __, __, __, b3, b3},
					{__, b3, b3, __, __, __, __, b3, b3, __},
					{__, __, b4, b4, b2, s3, b4, b4, __, __},
					{__, __, __, __, b2, b2, __, __, __, __},
					{__, __, __, __, b2, b2, __, __, __, __},
					{__, __, s1, b4, s3, b2, b4, s1, __, __},
					{__, b3, b3, __, __, __, __, b3, b3, __},
					{b3, s1, __, __, __, __, __, __, s1, b3} },
			{ // level 12
					{__, __, __, __, __, b3, __, __, __, __},
					{__, __, __, __, __, b3, __, __, __, __},
					{__, __, __, b3, b3, b3, b3, b3, __, __},
					{__, __, __, b4, b4, b4, b4, b4, __, __},
					{__, __, __, s4, b4, b2, b4, s4, __, __},
					{__, s1, __, s1, b4, b2, b4, s1, __, s1},
					{__, __, __, __, b2, b2, b2, __, __, __},
					{__, __, s1, __, s1, b2, s1, __, s1, __} },
			{ // level 13
					{__, __, __, __, s4, s2, __, __, __, __},
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, __, s1, s1, __, __, __, __},
					{s1, s1, __, __, b1, b1, __, __, s1, s1},
					{__, __, __, b2, b2, b2, b2, __, __, __},
					{__, __, b4, b4, b4, b4, b4, b4, __, __},
					{b3, b3, b3, b3, b3, b3, b3, b3, b3, b3},
					{__, __, s1, s1, s3, s3, s1, s1, __, __} },
			{ // level 14
					{__, __, __, __, b3, b3, __, __, __, __},
					{__, __, __, __, b3, b3, __, __, __, __},
					{s1, __, s1, __, b3, b3, __, s1, __, s1},
					{s3, __, __, __, b3, b3, __, __, __, s3},
					{__, __, __, b1, b1, b1, b1, __, __, __},
					{__, s3, b4, b4, b4, b4, b4, b4, s3, __},
					{__, __, s1, s1, b2, b2, s1, s1, __, __},
					{__, __, __, __, s1, s1, __, __, __, __} },
			{ // level 15
					{b1, b1, b1, b1, b1, b1, b1, b1, b1, b1},
					{b1, __, __, b4, b4, b3, b3, __, __, b1},
					{s1, __, __, b4, s1, s1, b3, __, __, b1},
					{b1, __, __, b4, s3, b3, b3, __, __, b1},
					{b1, __, __, b4, b4, b3, b3, __, __, b1},
					{b1, __, __, b4, b4, b3, s1, __, __, s3},
					{b1, __, __, s3, b4, s3, b3, __, __, b1},
					{s3, s1, s1, b1, b1, b1, b1, s1, s1, b1} },
			{ // level 16
					{__, __, __, __, b3, b3, __, __, __, __},
					{__, __, __, b3, b2, b2, b3, __, __, __},
					{b3, __, b3, __, b2, b2, __, b3, __, b3},
					{__, b3, __, __, b2, b2, __, __, b3, __},
					{__, b3, s3, __, b2, b2, __, s3, b3, __},
					{s1, __, b3, s3, b2, b2, s3, b3, __, s1},
					{__, __, __, b3, b2, b2, b3, __, __, __},
					{__, __, __, __, s1, s1, __, __, __, __} },
			{ // level 17
					{__, __, __, __, b1, b1, __, __, __, __},
					{__, __, __, __, b2, b2, __, __, __, __},
					{__, __, __, __, b1, b1, __, __, __, __},
					{s1, b4, b4, b4, b1, b1, b4, b4, b4, s1},
					{s3, b4, b4, b4, b1, b1, b4, b4, b4, s3},
					{__, s2, b3, b3, b1, b1, b3, b3, s4, __},
					{__, __, b3, b3, s1, s1, b3, b3, __, __},
					{__, __, s3, s1, b2, b2, s1, s3, __, __} },
			{ // level 18
					{b1, __, __, __, s4, s4, __, __, __, b1},
					{__, __, __, __, b3, b3, __, __, __, __},
					{__, __, __, __, b3, b3, __, __, __, __},
					{b2, __, __, __, b1, b1, __, __, __, b2},
					{b2, __, __, s1, s1, s1, s1, __, __, b2},
					{b2, b2, b2, s1, s1, s1, s1, b2, b2, b2},
					{b2, b2, b2, s3, s1, s1, s3, b2, b2, b2},
					{b1, b2, b2, b2, b2, b2, b2, b2, b2, b1} },
			{ // level 19
					{b1, b2, b3, b4, b1, b2, b3, b4, b1, b2},
					{b2, __, s1, s1, b2, s4, s3, __, b2, __},
					{b3, __, __, __, b3, __, __, __, b3, __},
					{b4, __, __, __, b4, __, __, __, b4, __},
					{b1, b2, b3, b4, b1, b2, b3, b4, b1, b2},
					{b2, __, __, __, b2, __, __, __, b2, __},
					{b3, __, __, __, b3, __, __, __, b3, __},
					{b4, __, s4, s3, b4, s1, s1, __, b4, __} },
			{ // level 20
					{b4, b4, b4, b4, b4, b4, b4, b4, b4, b4},
					{b4, b1, b1, b1, b1, b1, b1, b1, b1, b4},
					{b4, b1, b3, b3, b3, b3, b3, b3, b1, b4},
					{b4, b1, b3, b2, s4, s4, b2, b3, b1, b4},
					{b4, b1, b3, b2, b2, b2, b2, b3, b1, b4},
					{b4, b1, b3, b3, b3, b3, b3, b3, b1, b4},
					{b4, b1, b1, b1, b1, b1, b1, b1, b1, b4},
					{b4, b4, b4, s1, b4, b4, s1, b4, b4, b4} },
			{ // level 21
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, __, __, __, __, __, __, __},
					{b1, b1, b1, b1, b1, b1, b1, b1, b1, b1},
					{__, __, __, s1, b2, b2, s1, __, __, __},
					{__, __, __, __, b2, b2, __, __, __, __},
					{__, __, __, __, b2, b2, __, __, __, __},
					{__, __, __, __, s1, s1, __, __, __, __} },
			{ // level 22
					{__, __, __, __, b2, b2, __, __, __, __},
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, s1, __, __, s1, __, __, __},
					{__, __, __, b2, b3, b1, b4, __, __, s1},
					{__, s3, __, __, s1, s1, __, __, s3, __},
					{__, __, __, __, __, __, __, __, __, __} },
			{ // level 23
					{b1, __, __, __, __, __, __, __, __, b1},
					{__, s2, __, __, __, __, __, s2, __, __},
					{s1, s3, s1, s4, s3, s3, s4, s1, s3, s1},
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, s1, __, __, s1, __, __, __} },
			{ // level 24
					{__, __, __, __, b1, b2, __, __, __, __},
					{__, __, __, b1, __, __, b2, __, __, __},
					{__, __, b1, __, __, __, __, b2, __, __},
					{__, b1, __, __, s1, s1, __, __, b2, __},
					{b1, b3, b3, b3, b3, b3, b3, b3, b3, b2},
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, s1, s3, s3, s1, __, __, __} },
			{ // level 25
					{b4, b4, b4, b4, s4, s2, b4, b4, b4, b4},
					{b3, b3, b3, __, __, __, __, b3, b3, b3},
					{b2, b2, s1, __, __, __, __, s1, b2, b2},
					{b1, s1, __, __, __, __, __, __, s1, b1},
					{s1, __, __, s3, __, __, s3, __, __, s1},
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, __, s3, s3, __, __, __, __} },
			{ // level 26
					{b1, b1, b1, b1, b1, b1, b1, b1, b1, b1},
					{__, b2, b2, b2, b2, b2, b2, b2, b2, __},
					{__, __, b3, b3, b3, b3, b3, b3, __, __},
					{__, __, __, b4, b4, b4, b4, __, __, __},
					{__, __, __, __, __, __, __, __, __, __},
					{s1, __, __, __, __, __, __, __, __, s1},
					{__, __, __, __, s3, s3, __, __, __, __},
					{__, __, s1, s1, s3, s3, s1, s1, __, __} },
			{ // level 27
					{b2, b2, __, __, __, __, __, __, b2, b2},
					{b2, __, __, __, __, __, __, __, __, b2},
					{__, __, __, __, b3, b3, __, __, __, __},
					{__, __, __, __, b3, b3, __, __, __, __},
					{__, __, __, __, s1, s1, __, __, __, __},
					{__, __, __, __, s3, s3, __, __, __, __},
					{s1, __, s1, __, s3, s3, __, s1, __, s1},
					{b1, b1, b1, b1, b1, b1, b1, b1, b1, b1} },
			{ // level 28
					{__, __, __, __, b1, b1, __, __, __, __},
					{__, __, __, b2, b2, b2, b2, __, __, __},
					{__, __, b3, s1, b3, b3, s1, b3, __, __},
					{__, s1, b4, b4, b4, b4, b4, b4, s1, __},
					{__, __, __, __, s3, s3, __, __, __, __},
					{__, __, __, __, b1, b1, __, __, __, __},
					{__, __, __, __, b1, b1, __, __, __, __},
					{s3, __, __, s1, __, __, s1, __, __, s3} },
			{ // level 29
					{__, __, __, __, b1, b1, __, __, __, __},
					{__, __, __, __, b1, b1, __, __, __, __},
					{__, __, __, __, b1, b1, __, __, __, __},
					{s1, s1, b2, b2, b1, b1, b2, b2, s1, s1},
					{b3, b3, b3, b3, b1, b1, b3, b3, b3, b3},
					{__, __, __, __, s1, s1, __, __, __, __},
					{__, __, __, __, s3, s3, __, __, __, __},
					{__, __, __, __, b1, b1, __, __, __, __} },
			{ // level 30
					{__, b3, b3, __, b2, b2, __, b3, b3, __},
					{__, b3, b3, __, __, __, __, b3, b3, __},
					{__, s1, s1, __, __, __, __, s1, s1, __},
					{b4, __, __, s1, __, __, s1, __, __, b4},
					{b4, __, __, b2, b3, b1, b4, __, __, s1},
					{b4, s3, b4, b4, s1, s1, b4, b4, s3, b4},
					{__, __, __, __, b3, b3, __, __, __, __} },
			{ // level 31
					{__, __, __, __, __, b3, __, __, __, __},
					{__, __, __, __, __, b3, __, __, __, __},
					{__, __, __, b3, b3, b3, b3, b3, __, __},
					{__, __, b1, b4, b4, b4, b4, b4, b1, __},
					{__, b1, b1, s4, b4, b2, b4, s4, b1, b1},
					{b1, s1, __, s1, b4, b2, b4, s1, b3, s1},
					{__, __, __, s3, b2, b2, b2, b3, s1, b3},
					{__, __, __, s3, s1, b2, s1, b3, s1, b3} },
			{ // level 32
					{b3, b3, __, __, __, __, __, __, b3, b3},
					{__, b3, b3, __, __, __, __, b3, b3, __},
					{__, __, b4, b4, b2, s3, b4, b4, __, __},
					{__, __, __, __, b2, b2, __, __, __, __},
					{__, __, __, __, b2, b2, __, __, __, __},
					{__, __, s1, b4, s3, b2, b4, s1, __, __},
					{__, b3, b3, __, __, __, __, b3, b3, __},
					{b3, s1, s3, s3, s1, s1, s3, s3, s1, b3} },
			{ // level 33
					{__, __, __, __, b3, b3, __, __, __, __},
					{__, __, __, b3, b2, b2, b3, __, __, __},
					{b3, __, b3, __, b2, b2, __, b3, __, b3},
					{__, b3, b1, b1, b2, b2, b1, b1, b3, __},
					{__, b3, s3, __, b2, b2, __, s3, b3, __},
					{s1, __, b3, s3, b2, b2, s3, b3, __, s1},
					{__, __, __, b3, b2, b2, b3, __, __, __},
					{__, s1, s3, b1, s1, s1, b1, s3, s1, __} },
			{ // level 34
					{b1, __, __, __, b1, b1, __, __, __, b1},
					{b2, __, __, __, __, __, __, __, __, b2},
					{s1, __, __, __, __, __, __, __, __, s1},
					{__, __, s1, b2, __, __, b2, s1, __, __},
					{__, __, __, s1, __, __, s1, __, __, __},
					{__, s1, __, __, __, __, __, __, s1, __},
					{__, __, b4, b4, b4, b4, b4, b4, __, __},
					{__, s3, s3, s1, s1, s1, s1, s3, s3, __} },
			{ // level 35
					{__, __, __, __, b1, b1, __, __, __, __},
					{__, __, __, __, b1, b1, __, __, __, __},
					{__, __, __, __, b1, b1, __, __, __, __},
					{s1, s1, b2, b2, b1, b1, b2, b2, s1, s1},
					{b3, b3, b3, b3, b1, b1, b3, b3, b3, b3},
					{__, __, __, __, s1, s1, __, __, __, __},
					{__, __, __, __, s3, s3, __, __, __, __},
					{__, __, __, __, b1, b1, __, __, __, __} },
			{ // level 36
					{__, __, __, b4, b4, b4, b4, __, __, __},
					{__, __, __, b4, b4, b4, b4, __, __, __},
					{__, s1, b4, b4, b4, b4, b4, b4, s1, __},
					{s3, __, __, b1, b4, b4, b1, __, __, s3},
					{__, __, __, s1, s1, s1, s1, __, __, __},
					{__, __, __, __, s3, s3, __, __, __, __},
					{__, __, __, __, __, __, __, __, __, __},
					{__, __, __, __, b2, b2, __, __, __, __} },
			{ // level 37
					{b4, __, __, __, __, __, __, __, __, b1},
					{__, __, b1, __, __, __, __, b2, __, __},
					{__, __, __, __, b2, b3, __, __, __, __},
					{__, __, __, __, b1, b4, __, __, __, __},
					{__, __, __, __, s1, s1, __, __, __, __},
					{__, __, __, __, s3, s3, __, __, __, __},
					{__, __, b4, __, __, __, __, b3, __, __},
					{b3, __, s1, __, __, __, __, s1, __, b2} },
			{ // level 38
					{b3, __, __, __, b1, b1, __, __, __, b3},
					{__, __, __, b2, b2, b2, b2, __, __, __},
					{__, __, __, __, b1, b1, __, __, __, __},
					{__, s4, __, b2, b2, b2, b2, __, s4, __},
					{__, s1, __, __, b1, b1, __, __, s1, __},
					{__, __, __, b2, b2, b2, b2, __, __, __},
					{__, __, __, __, b1, b1, __, __, __, __},
					{b3, __, __, __, s1, s1, __, __, __, b3} },
			{ // level 39
					{b1, __, b4, b4, s4, s4, b4, b4, __, b1},
					{__, __, __, __, b3, b3, __, __, __, __},
					{__, __, __, __, b3, b3, __, __, __, __},
					{b2, __, __, __, b1, b1, __, __, __, b2},
					{b2, b1, b1, s1, s1, s1, s1, b1, b1, b2},
					{b2, b2, b2, s1, s1, s1, s1, b2, b2, b2},
					{b2, b2, b2, s3, s1, s1, s3, b2, b2, b2},
					{b1, b2, b2, b2, b2, b2, b2, b2, b2, b1} },
			{ // level 40
					{b3, b3, __, __, b2, b2, __, __, b3, b3},
					{__, b3, b3, __, b2, b2, __, b3, b3, __},
					{__, __, b4, b4, b2, s3, b4, b4, __, __},
					{__, __, __, __, b2, b2, __, __, __, __},
					{__, __, __, __, b2, b2, __, __, __, __},
					{__, __, s1, b4, s3, b2, b4, s1, __, __},
					{__, b3, b3, __, __, __, __, b3, b3, __},
					{b3, s1, s3, s3, s1, s1, s3, s3, s1, b3} },
	};
	
	// level buttons
	level_button[] Level_Buttons = new level_button[Brick_Pattern.length]; 
	/**
	 * Sized by Brick_Pattern.length, like Level_Buttons, so there is one slot per level.
	 */
	int []  Top_scores = new int[Brick_Pattern.length]; 
	/**
	 * Milliseconds spent in each level's current run; Step adds to it, StartGame zeroes it, and
	 * IntegerToScore formats it for display and saving.
	 */
	int [] score_times = new int[Brick_Pattern.length] ; 


	/**
	 * Locks the activity to portrait, enables the accelerometer, prepares the interstitial ad, and
	 * loads the sound effects and music before Start runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// enable accelerometer, required
		initialiseAccelerometer();

		// initialise Admob
		if (getResources().getString(R.string.InterstitialAd_unit_id) 
				.length() > 0) {
			// The interstitial is only created when the unit id string is not empty; openAd checks
			// the same condition before touching it.
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getResources().getString(
					R.string.InterstitialAd_unit_id));
			// The request is built once here and reused by every openAd call. Devices listed with
			// addTestDevice receive test ads instead of live ones.
			this.adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("27D6F7C72B12B0A3E8C68431F6C2EB85")
					.addTestDevice("9135DF441A101AA2D113C6C57D54FFBA")
					.addTestDevice("63B994A341BEEB0B3431BE5F71469EFE")
					.addTestDevice("8C3E6BB4A9D29AB1DC13AECC5005B754")
					.addTestDevice("7B6EC6FB6CF963EF5F14E8E729F97507").build();
		}

		BANNER_AD_UNIT_ID = getResources().getString(R.string.BannerAd_unit_id);
		showBanner(false);
		// Makes the hardware volume keys adjust the music stream, the stream the SoundPool also
		// plays on.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC); 
		// The SoundPool mixes up to 5 effects at once, on the music stream, with quality 0.
		sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		sound_ballout = sp.load(activity, R.raw.ballout, 1);
		sound_bounce = sp.load(activity, R.raw.bounce, 1);
		sound_gameover = sp.load(activity, R.raw.gameover, 1);
		sound_success = sp.load(activity, R.raw.success, 1);
		sound_reject = sp.load(activity, R.raw.reject, 1);
		// A player is created here so StopMusic and the release in PlayMusic or onDestroy have an
		// object to act on before the first PlayMusic call.
		music = MediaPlayer.create(activity, R.raw.music);

	}

	private InterstitialAd interstitial;
	AdRequest adRequest;

	/**
	 * Builds and shows an interstitial on the UI thread when an ad unit id is configured. If no ad
	 * is loaded yet it requests one, and the listener shows the ad once it finishes loading.
	 */
	public void openAd() {
		if (getResources().getString(R.string.InterstitialAd_unit_id)
				.length() > 0) {
			this.runOnUiThread(new Runnable() {
				public void run() {

					if (!interstitial.isLoaded())
						interstitial.loadAd(adRequest); 
					interstitial.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							interstitial.show();
						}
					});
				}
			});
		}
	}

	/**
	 * Sets up everything that depends on the screen size: paints, fonts, sprites, button positions
	 * and the level grid. Sizes are mostly fractions of ScreenWidth or ScreenHeight, so the layout
	 * scales with the device.
	 */
	@Override
	public void Start() {
		super.Start();
		Typeface SCRIPTBL = Typeface.createFromAsset(getAssets(),
				"SCRIPTBL.TTF");
		Typeface FORTE = Typeface.createFromAsset(getAssets(), "forte.ttf");
		// initialise paints
		Title_Paint.setTextSize(dpToPx(38));
		Title_Paint.setAntiAlias(true);
		Title_Paint.setColor(getResources().getColor(R.color.blue));
		Title_Paint.setTypeface(SCRIPTBL); // set own type face

		SubTitle_Paint.setTextSize(dpToPx(20));
		SubTitle_Paint.setAntiAlias(true);
		SubTitle_Paint.setColor(getResources().getColor(R.color.red));
		SubTitle_Paint.setTypeface(Typeface.DEFAULT_BOLD);

		Gameover_Score_Paint.setTextSize(dpToPx(50));
		Gameover_Score_Paint.setAntiAlias(true);
		Gameover_Score_Paint.setColor(getResources().getColor(R.color.black));
		Gameover_Score_Paint.setTypeface(SCRIPTBL);

		Instruction_Paint.setTextSize(dpToPx(38));
		Instruction_Paint.setAntiAlias(true);
		Instruction_Paint.setColor(getResources().getColor(R.color.trans_black));
		Instruction_Paint.setTypeface(FORTE);

		Black_shader.setColor(this.getResources().getColor(R.color.black)); 
		
		Black_dark_shader.setColor(this.getResources().getColor(R.color.black_dark)); 
		
		// load score manager 
		ScoreManager = new SingleScore(this); 

		
		// load images
		top_border = (int) (ScreenHeight() * 0.15f); // black border on top.
														// anyway player cant
														// reach it so its clear
		side_borders = dpToPx(5);
		// The wall strip is sized from the screen height rather than the width. Its height fixes
		// the bottom button row and the bat's vertical position.
		wall_sprite = new Sprite(BitmapFactory.decodeResource(getResources(),
				R.drawable.wall), ScreenHeight() * 0.18f, true);
		cloud_sprite = new Sprite(BitmapFactory.decodeResource(getResources(),
				R.drawable.cloud1), ScreenWidth() * 0.35f);
		cloud_sprite2 = new Sprite(BitmapFactory.decodeResource(getResources(),
				R.drawable.cloud2), ScreenWidth() * 0.3f);
		music_on = new Sprite(BitmapFactory.decodeResource(getResources(),
				R.drawable.music_on) , ScreenWidth() *0.1f) ; 
		music_off = new Sprite(BitmapFactory.decodeResource(getResources(),
				R.drawable.music_off) , ScreenWidth() *0.1f) ; 
		sound_off =  new Sprite(BitmapFactory.decodeResource(getResources(),
				R.drawable.sound_off) , ScreenWidth() *0.1f) ; 
		sound_on = new Sprite(BitmapFactory.decodeResource(getResources(),
				R.drawable.sound_on) , ScreenWidth() *0.1f) ; 
		
		// The music and sound buttons sit in the upper half of the top bar, one on each side of
		// the centre. Music starts 1.5 button widths right of the centre, and sound starts 2.5
		// widths left of it, so its right edge is 1.5 widths left of the centre. The pause button
		// goes in the gap between them.
		btn_music_mute = new Button(music_on, 0, 0, this,false) ; 
		
		btn_music_mute.x  = ScreenWidth()/2 + btn_music_mute.getWidth() * 1.5f ;
		btn_music_mute.y = top_border/4 - btn_music_mute.getHeight()* 0.5f ;
		
		btn_sound_mute = new Button(sound_on, 0, 0, this,false) ; 
		btn_sound_mute.x  = ScreenWidth()/2 - btn_sound_mute.getWidth() * 2.5f ;
		btn_sound_mute.y = top_border/4 - btn_sound_mute.getHeight()* 0.5f ;
		// initialise first screen game buttons
		btn_Play = new Button(getResources().getString(R.string.Play),
				ScreenWidth() / 10, FORTE, getResources().getColor(R.color.black),ScreenWidth() / 2, ScreenHeight() * 0.45f, this,false);
		// The Play button is created first so its measured width can be used to centre it
		// horizontally.
		btn_Play.x = ScreenWidth() / 2 - btn_Play.getWidth() / 2;

		btn_Rate = new Button(new Sprite(BitmapFactory.decodeResource(
				getResources(), R.drawable.rate), ScreenWidth() * 0.17f), 0, 0,
				this,false);
		// Rate and Exit share the wall row: Rate's left edge is 2.2 of its widths left of centre,
		// and Exit's left edge is 1.2 of its widths right of centre.
		btn_Rate.x = ScreenWidth() / 2 - btn_Rate.getWidth()*2.2f;
		btn_Rate.y = ScreenHeight() - wall_sprite.getHeight() / 2 - btn_Rate.getHeight()/2;

		btn_Exit = new Button(new Sprite(BitmapFactory.decodeResource(
				getResources(), R.drawable.exit), ScreenWidth() * 0.17f), 0, 0,
				this,false);
		btn_Exit.x = ScreenWidth() / 2 + btn_Exit.getWidth()*1.2f ;
		btn_Exit.y = ScreenHeight() - wall_sprite.getHeight() / 2
				- btn_Exit.getHeight()/2;
		
		// initialise level menu 
		
		level_circles_border_dp = dpToPx(level_circles_border) ;
		// Lays out the level buttons as a near-square grid. For 40 levels this gives
		// ceil(sqrt(40)) = 7 columns and ceil(40/7) = 6 rows. radius fills the width minus 8
		// border gaps; for a 1080-pixel screen with a 60-pixel border, radius = (1080 - 480)/7/2 =
		// 42.
		int circles_in_x = (int)Math.ceil(Math.sqrt(Brick_Pattern.length)) ; 
		int circles_in_y = (int)Math.ceil(Brick_Pattern.length/(float)circles_in_x) ; 
		int radius = (int)((ScreenWidth() - (float)level_circles_border_dp*(circles_in_x+1))/circles_in_x/2); 
		int total_circles_height = (2*radius + level_circles_border_dp)*circles_in_y + level_circles_border_dp ;
		// current_lvl is the 1-based label. It keeps counting past 40, so the last two of the 42
		// grid cells get no button.
		int current_lvl  = 1 ; 
		for (int y = 0 ; y<circles_in_y ; y++) { 
			for (int x = 0 ; x <circles_in_x ; x++) { 
				if (current_lvl<=Brick_Pattern.length) { 
					// Each button is spaced one diameter plus a border from its neighbour, and the
					// whole block is centred vertically using total_circles_height. The label text
					// size is two thirds of the radius.
					Level_Buttons[current_lvl-1] = new level_button(""+current_lvl,(int)(radius/1.5f), FORTE,
							getResources().getColor(R.color.black),x*(2*radius + level_circles_border_dp) +level_circles_border_dp, y*(2*radius+level_circles_border_dp) + ScreenHeight()/2 - total_circles_height/2+level_circles_border_dp,radius ,getResources().getColor(R.color.yellow), this,false,SubTitle_Paint) ;
				}
				current_lvl++ ; 
			}
		}
		// Level 0 is stored as unlocked every time Start runs, so the first level can always be
		// selected.
		ScoreManager.save_localscore_simple(unlocked,"unlock0"); 
		btn_Home = new Button(new Sprite(BitmapFactory.decodeResource(
				getResources(), R.drawable.home), ScreenWidth() * 0.15f), 0, 0,
				this,false);
		// Home uses btn_Rate's width for its offset, which puts it at the same x as the Rate
		// button on the main menu.
		btn_Home.x = ScreenWidth() / 2 - btn_Rate.getWidth()*2.2f;
		btn_Home.y = ScreenHeight() - wall_sprite.getHeight() / 2 - btn_Home.getHeight()/2;

		btn_Replay = new Button(new Sprite(BitmapFactory.decodeResource(
				getResources(), R.drawable.replay), ScreenWidth() * 0.13f), 0, 0,
				this,false);
		btn_Replay.x = ScreenWidth() / 2 - btn_Replay.getWidth()/2;
		btn_Replay.y = ScreenHeight() - wall_sprite.getHeight() / 2
				- btn_Replay.getHeight()/2;
		
		btn_Next = new Button(new Sprite(BitmapFactory.decodeResource(
				getResources(), R.drawable.next), ScreenWidth() * 0.12f), 0, 0,
				this,false);
		// Next uses btn_Exit's width and lines up with where Exit sits on the other screens.
		btn_Next.x = ScreenWidth() / 2 + btn_Exit.getWidth()*1.2f ;
		btn_Next.y = ScreenHeight() - wall_sprite.getHeight() / 2
				- btn_Next.getHeight()/2;
		
		// The Share label size is a fixed 35 rather than a dp value. Share, like Replay, is
		// centred on the wall row; the two appear on different screens.
		btn_Share = new Button(getResources().getString(R.string.Share), 35, FORTE,
				getResources().getColor(R.color.black), 0,
				0, this,false);
		btn_Share.x = ScreenWidth() /2 - btn_Share.getWidth() / 2;
		btn_Share.y = ScreenHeight() - wall_sprite.getHeight() / 2
				- btn_Share.getHeight()/2;
		
		// game
		bat = new Instance(new Sprite(BitmapFactory.decodeResource(
				getResources(), R.drawable.bat), ScreenWidth() * 0.2f), 0, 0,
				this,false);
		// The bat is centred, with its bottom 0.2 bat heights above the wall. StartGame and the s2
		// brick branch repeat this placement.
		bat.x = ScreenWidth() / 2 - bat.getWidth() / 2;
		bat.y = ScreenHeight() - wall_sprite.getHeight() - bat.getHeight() * 1.2f;
		
		btn_pause = new Button(new Sprite(BitmapFactory.decodeResource(
				getResources(), R.drawable.pause), ScreenWidth() * 0.08f) , 0, 0,
				this,false) ;
		
		btn_pause.x = ScreenWidth() / 2 - btn_pause.getWidth() / 2;
		btn_pause.y = top_border / 4 - btn_pause.getHeight()* 0.5f;
		
		
		// Life icons are a fifth of the top border's size so they fit in its lower half.
		life = new Sprite(BitmapFactory.decodeResource(getResources(), R.drawable.life), top_border*0.2f );	
		
		setOrigin(1) ;
		
		score_cup = new Sprite(BitmapFactory.decodeResource(getResources(),R.drawable.score),ScreenWidth()*0.3f) ; 
		gameover = new Sprite(BitmapFactory.decodeResource(getResources(),R.drawable.gameover),ScreenWidth()*0.3f) ; 
		// When Start runs while the level menu is already showing, this reloads the locks and
		// times into the buttons just created.
		if (state == LEVELMENU)  Levelmenu(); 

	}

	/**
	 * Tests whether two one-dimensional spans overlap by turning each into a RectF of height 1 and
	 * calling intersect. For a brick band 100 to 105 and a ball 103 to 123 it returns true; spans
	 * that only touch, such as one ending at 105 and one starting at 105, do not count.
	 */
	public boolean between(float x_y, float width_height, float ball_x_y,
			int ball_width_height) {
		RectF brickRect = new RectF(x_y, 0, x_y + width_height, 1);
		RectF ballRect = new RectF(ball_x_y, 0, ball_width_height + ball_x_y, 1);
		return brickRect.intersect(ballRect);
	}

	/**
	 * Advances one frame of gameplay. It is synchronized with onTouch, GameOver and BackPressed,
	 * so touch handling and state changes never interleave with a frame. It does nothing outside
	 * GAMEPLAY, before the first tap, or while paused.
	 */
	public synchronized void Step() {
		super.Step();
		if (state == GAMEPLAY) {
			if (notstarted || pause)
				return; // dont run this step. 
			// Time is only added once more than 10 ms has passed since lastTick. Shorter gaps
			// carry over into the next interval. The first interval after a start or resume is
			// dropped instead of added: if lastTick still holds 5000 from before a pause and now
			// is 9000, the 4000 ms pause is skipped and lastTick becomes the current time.
			now = SystemClock.elapsedRealtime();
		    if (now-lastTick > 10){
		        //increment time spent in current level
		    	if (firstTimerUpdateRemoved) score_times[currentLevel]+=(now-lastTick) ; 
		    	else firstTimerUpdateRemoved = true ; 
			
		        lastTick = SystemClock.elapsedRealtime();
		    }
			bat.Update();
			// The loop rereads balls.size on every pass, so a ball added by an s3 brick during
			// this step is also processed in the same step.
			for (int i = 0; i < balls.size(); i++) { // balls to copy
				if (infinite_loop_timer.get(i) > infiniteloop_timout)  { 
					// reset if ball bouncing in loop ( and it probably will :) )
					balls.remove(i) ; 
					infinite_loop_timer.remove(i) ; 
					add_ball() ; 
				}
				balls.get(i).Update();
				// The new horizontal speed is a quarter of the distance from the bat's centre to
				// the ball's left edge. With bat.x 400 and width 200 (centre 500), a ball at x 440
				// gets speedx -(500 - 440)/4 = -15 and moves left, while one at 560 gets +15. The
				// vertical speed is forced upward, and the stuck-ball counter is reset.
				if (balls.get(i).CollidedWith(bat)) {
					balls.get(i).speedx = -(bat.getWidth() / 2 + bat.x - balls
							.get(i).x) / 4; // angle balls depending on where
											// corner the collide
					balls.get(i).speedy = - Math.abs(balls.get(i).speedy);
					infinite_loop_timer.set(i, 0) ; 
				}
				// Absolute values are used here and at the side borders so that a ball still past
				// the edge on the next step keeps moving back in, instead of flipping direction
				// every frame.
				if (balls.get(i).y < top_border) { // bounce from Top border
					balls.get(i).speedy = Math.abs(balls.get(i).speedy);
				}
				if (balls.get(i).x < side_borders) { // bounce from
														// left border
					balls.get(i).speedx = Math.abs(balls.get(i).speedx);
				}
				if (balls.get(i).x + balls.get(i).getWidth() > ScreenWidth()
						- side_borders) { // bounce from right  border
					balls.get(i).speedx = -Math.abs(balls.get(i).speedx);
				}
				// matrix
				for (int y = 0; y < Brick_Pattern[currentLevel].length; y++) {
					// Rows come from the level's pattern and columns from its first row, matching
					// the [column][row] layout StartGame built.
					for (int x = 0; x < Brick_Pattern[currentLevel][0].length; x++) {
						if (bricks_current_level[x][y] != null) {
							// Sides are judged by thin bands of 10% of the brick's height or width
							// at each edge. A ball moving down into the top band goes up, and one
							// moving up into the bottom band goes down. Only one of right or left
							// can flip per hit. A ball that overlaps none of the bands keeps its
							// speed, but the brick is still handled below.
							if (balls.get(i).CollidedWith(
									bricks_current_level[x][y])) {
								// above
								if (balls.get(i).speedy > 0
										&& between(bricks_current_level[x][y].y,
												bricks_current_level[x][y]
														.getHeight() * 0.1f,
												balls.get(i).y, balls.get(i)
														.getHeight()))
									balls.get(i).speedy = -Math
											.abs(balls.get(i).speedy);
								// below
								if (balls.get(i).speedy < 0
										&& between(
												bricks_current_level[x][y].y
														+ bricks_current_level[x][y]
																.getHeight()
														* 0.9f,
												bricks_current_level[x][y]
														.getHeight() * 0.1f,
												balls.get(i).y, balls.get(i)
														.getHeight()))
									balls.get(i).speedy = Math
											.abs(balls.get(i).speedy);

								// right
								if (balls.get(i).speedx > 0
										&& between(bricks_current_level[x][y].x,
												bricks_current_level[x][y]
														.getWidth() * 0.1f,
												balls.get(i).x, balls.get(i)
														.getWidth()))
									balls.get(i).speedx = -Math
											.abs(balls.get(i).speedx);
								// left
								else if (balls.get(i).speedx < 0
										&& between(
												bricks_current_level[x][y].x
														+ bricks_current_level[x][y]
																.getWidth()
														* 0.9f,
												bricks_current_level[x][y]
														.getWidth() * 0.1f,
												balls.get(i).x, balls.get(i)
														.getWidth()))
									balls.get(i).speedx = Math
											.abs(balls.get(i).speedx);

								// check if not special brick
								// its easier to check for normal bricks
								if (bricks_current_level[x][y].tag == b1
										|| bricks_current_level[x][y].tag == b2
										|| bricks_current_level[x][y].tag == b3
										|| bricks_current_level[x][y].tag == b4) {
									// A normal brick vanishes on any hit. An s1 brick in the
									// branch below stays, and the hit is only counted toward this
									// ball's stuck-ball reset.
									bricks_current_level[x][y] = null;
									if (sound_bounce!=0&&!sound_muted)
										sp.play(sound_bounce, 1, 1, 0, 0, 1); 
								}
								else if (bricks_current_level[x][y].tag==s1) { 
									// unbreakable brick: count the bounce towards the stuck-ball reset
									infinite_loop_timer.set(i, infinite_loop_timer.get(i)+1) ;
								}
								else if (bricks_current_level[x][y].tag==s2) { 
									// increase bat length 
									bat.sprite = new Sprite(BitmapFactory.decodeResource(
											getResources(), R.drawable.bat), ScreenWidth() * 0.3f) ;
									// The bat is rebuilt at 0.3 of the screen width instead of 0.2
									// and recentred, so it also jumps to the middle. More s2 hits
									// keep it at 0.3, and StartGame restores the normal size.
									bat.x = ScreenWidth() / 2 - bat.getWidth() / 2;
									bat.y = ScreenHeight() - wall_sprite.getHeight() - bat.getHeight() * 1.2f;
									bricks_current_level[x][y] = null;
									if (sound_bounce!=0&&!sound_muted)
												sp.play(sound_bounce, 1, 1, 0, 0, 1); 
								}
								else if (bricks_current_level[x][y].tag==s3) {
									// add ball 
									bricks_current_level[x][y] = null ; 
									// The extra ball is served from the usual spot at 70% of the
									// screen height, moving straight up, with its own counter
									// starting at 0.
									add_ball() ; 
									if (sound_bounce!=0&&!sound_muted)
										sp.play(sound_bounce, 1, 1, 0, 0, 1); 
								}
								else if (bricks_current_level[x][y].tag==s4) {
									bricks_current_level[x][y] = null ; 
									// Lives only grow while below maximum_lifes (4). At the cap
									// the s4 brick is still removed, but no life is gained.
									if (lives_left<maximum_lifes)
									lives_left++ ; 
									if (sound_bounce!=0&&!sound_muted)
										sp.play(sound_bounce, 1, 1, 0, 0, 1); 
								}
								// Checked after every brick hit, including s1 hits. GameOver
								// treats lives_left above 0 as a passed level.
								if (isLevelPassed()) {
									GameOver(); 
								}
							}

						}
					}
				}
				// ball fell below
				if (balls.get(i).y > ScreenHeight()) {
					// While more than one ball is in play, a fallen ball is simply dropped. Losing
					// the last ball costs a life.
					if (balls.size() <= 1) { // last ball lost: lose a life and
												// serve a new ball. otherwise
												// just drop this ball.
						lives_left-- ; 
						// GameOver sets the state to GAMEOVER, but a ball is still served below.
						// StartGame clears the balls before any later play.
						if (lives_left<=0) GameOver();
						// The fallen ball is not removed here. On a later step the list holds two
						// balls, so the one still below the screen takes the removal branch.
						add_ball() ;
						// Freezes Step until the next touch down, while Draw shows the
						// tap-to-start text.
						notstarted = true;
						if (sound_ballout!=0&&!sound_muted)
									sp.play(sound_ballout, 1, 1, 0, 0, 1); 
					}
					else { 
						// remove offscreen ball 
						balls.remove(i) ; 
						infinite_loop_timer.remove(i) ; 
					}
				}

			}

		}
	}

	/**
	 * Accelerometer readings are ignored; the bat is moved by touch only.
	 */
	@Override
	public synchronized void onAccelerometer(PointF point) {
	}

	/**
	 * Back goes from gameplay to the level menu (stopping the music), from the level menu to the
	 * main menu, from the main menu to exit, and from the result screen to the main menu.
	 */
	public synchronized void BackPressed() {
		if (state == GAMEPLAY){
			StopMusic(); 
			Levelmenu();
		}
		else if (state == LEVELMENU)
			state = MENU;
		else if (state == MENU){
			StopMusic();
			Exit();
		}
		else if (state==GAMEOVER) state = MENU ; 
	}

	// Handles touch event
	public synchronized void onTouch(float TouchX, float TouchY, MotionEvent event) { // touch
		// updates
		// get button presses
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The mute buttons work in every state and are handled before the per-state dispatch.
			// They are highlighted on press and toggled on a release that lands on them.
			if (btn_sound_mute.isTouched(event))  
			btn_sound_mute.Highlight(getResources().getColor(R.color.red)); 
			if (btn_music_mute.isTouched(event)) 
			btn_music_mute.Highlight(getResources().getColor(R.color.red)); 
		}
		// Every release clears both highlights, even when the finger lifted somewhere else.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			btn_music_mute.LowLight(); 
			btn_sound_mute.LowLight(); 
			if (btn_sound_mute.isTouched(event)) 
				toggleSoundFx(); 
			if (btn_music_mute.isTouched(event)) 
				toggleMusic(); 
		}
		// On each screen, a press highlights the button under the finger. A release clears all
		// highlights and acts only on a button still under the finger, so sliding off a button
		// cancels it.
		if (state == MENU) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (btn_Play.isTouched(event)) {
					btn_Play.Highlight(getResources()
							.getColor(R.color.red));
				}
				if (btn_Exit.isTouched(event)) {
					btn_Exit.Highlight(getResources().getColor(
							R.color.red));
				}
				if (btn_Rate.isTouched(event)) {
					btn_Rate.Highlight(getResources().getColor(
							R.color.red));
				}
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btn_Play.LowLight();
				btn_Exit.LowLight();
				btn_Rate.LowLight();

				// Play goes to level selection rather than straight into a level.
				if (btn_Play.isTouched(event)) {
					if (sound_bounce!=0&&!sound_muted)
						sp.play(sound_bounce, 1, 1, 0, 0, 1); 
					Levelmenu();
				}
				if (btn_Rate.isTouched(event)) {
					if (sound_bounce!=0&&!sound_muted)
						sp.play(sound_bounce, 1, 1, 0, 0, 1); 
					Rate();
				}
				if (btn_Exit.isTouched(event)) {
					Exit();
				}

			}
		} else if (state == LEVELMENU) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (btn_Share.isTouched(event)) {
					btn_Share.Highlight(getResources().getColor(
							R.color.red));
				}
				if (btn_Home.isTouched(event)) {
					btn_Home.Highlight(getResources().getColor(
							R.color.red));
				}
				if (btn_Exit.isTouched(event)) {
					btn_Exit.Highlight(getResources().getColor(
							R.color.red));
				}
				// Every level button is tested, whether locked or not; the lock only matters on
				// release.
				for (int i=0 ; i<Level_Buttons.length ; i++)  {
					if (Level_Buttons[i].isTouched(event)) {
						Level_Buttons[i].Highlight(getResources().getColor(
								R.color.red));
					}
				}
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btn_Share.LowLight();
				btn_Home.LowLight();
				btn_Exit.LowLight();
				
				// islocked was set from stored data by the last Levelmenu call. A tap on a locked
				// level only plays the reject sound.
				for (int i=0 ; i<Level_Buttons.length ; i++)  {
					Level_Buttons[i].LowLight();
					if (Level_Buttons[i].isTouched(event)) {
						if (!Level_Buttons[i].islocked) { // if unlocked 
						currentLevel = i ; 
						StartGame() ; 
						if (sound_bounce!=0&&!sound_muted)
							sp.play(sound_bounce, 1, 1, 0, 0, 1); 
						}
						else  { // reject 
							if (sound_reject!=0&&!sound_muted)
								sp.play(sound_reject, 1, 1, 0, 0, 1); 
						}
					}
				}

				// Home returns to the main menu without reloading anything.
				if (btn_Home.isTouched(event)) {
					state = MENU;
					if (sound_bounce!=0&&!sound_muted)
						sp.play(sound_bounce, 1, 1, 0, 0, 1); 
				}
				// Renders the level menu into a bitmap and hands it to the share helper.
				if (btn_Share.isTouched(event)) { 
					share(LEVELMENU); 
					if (sound_bounce!=0&&!sound_muted)
						sp.play(sound_bounce, 1, 1, 0, 0, 1); 
				}
				if (btn_Exit.isTouched(event)) {
					Exit();
				}
			}

		} else if (state==GAMEOVER) { 
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (btn_Home.isTouched(event)) {
					btn_Home.Highlight(getResources().getColor(
							R.color.red));
				}
				if (btn_Replay.isTouched(event)) {
					btn_Replay.Highlight(getResources().getColor(
							R.color.red));
				}
				if (btn_Next.isTouched(event)) {
					btn_Next.Highlight(getResources().getColor(
							R.color.red));
				}
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				btn_Home.LowLight();
				btn_Next.LowLight();
				btn_Replay.LowLight();

				// On the result screen, Home goes to the level menu, which reloads the locks and
				// times. Back instead goes to the main menu.
				if (btn_Home.isTouched(event)) {
					Levelmenu();
					if (sound_bounce!=0&&!sound_muted)
						sp.play(sound_bounce, 1, 1, 0, 0, 1); 
				}
				// Replay restarts the same currentLevel from scratch.
				if (btn_Replay.isTouched(event)) {
					StartGame(); 
					if (sound_bounce!=0&&!sound_muted)
						sp.play(sound_bounce, 1, 1, 0, 0, 1); 
				}
				if (btn_Next.isTouched(event)) {
					// check if next level is unlocked 
					for (int i =0 ; i<Level_Buttons.length;i++) { 
						// The locks are reloaded first, because GameOver has just saved the unlock
						// for the next level and the buttons still hold the values from the last
						// Levelmenu call.
						Level_Buttons[i].setTopScore(ScoreManager.load_localscore_simple(""+i)); 
						Level_Buttons[i].setLock(ScoreManager.load_localscore_simple("unlock"+i)!=unlocked) ; 
						// Writes each stored unlock value to standard output.
						System.out.println(ScoreManager.load_localscore_simple("unlock"+i)); 
					}
					// After the last level (index 39) there is no next level, so Next only plays
					// the reject sound.
					if (Level_Buttons.length>currentLevel+1) { 
						if (!Level_Buttons[currentLevel+1].islocked) { // if unlocked 
									currentLevel++ ; 
									StartGame() ; 
							if (sound_bounce!=0&&!sound_muted)
								sp.play(sound_bounce, 1, 1, 0, 0, 1); 
						}
						else  { // reject, next level is locked
							if (sound_reject!=0&&!sound_muted)
								sp.play(sound_reject, 1, 1, 0, 0, 1); 
						}
					} else { // reject 
						if (sound_reject!=0&&!sound_muted)
							sp.play(sound_reject, 1, 1, 0, 0, 1); 
					}
				}
			}
			
		} else if (state == GAMEPLAY) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (btn_pause.isTouched(event)) {
					btn_pause.Highlight(this.getResources().getColor(R.color.red));
				}
				// The first press after a serve starts the ball. Resetting firstTimerUpdateRemoved
				// makes Step drop the waiting time instead of counting it.
				if (notstarted) {
					notstarted = false;
					firstTimerUpdateRemoved = false ; 
				}
				
				// Any touch down while paused resumes play, except on the pause button, which pauses
				// and resumes on release, so one tap cannot both pause and resume.
				if (pause && !btn_pause.isTouched(event)) togglePause() ; 
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// The pause button acts on release; the press branch above skips resuming when the
				// press is on this button.
				btn_pause.LowLight(); 
				if (btn_pause.isTouched(event)) { 
					togglePause();
					if (sound_bounce!=0&&!sound_muted)
						sp.play(sound_bounce, 1, 1, 0, 0, 1); 
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// The bat's centre follows the finger's x position unless the finger is over one
				// of the top-bar buttons. Its y never changes.
				if (!btn_pause.isTouched(event) && !btn_sound_mute.isTouched(event) && !btn_music_mute.isTouched(event))
					bat.x = event.getX() - bat.getWidth() / 2;
			}

		}

	}
	
	/**
	 * Resets everything for currentLevel: the timer, the flags, the balls, the bat size and
	 * position, the brick grid, lives and pause. state is set to GAMEPLAY before PlayMusic because
	 * PlayMusic only plays in that state.
	 */
	public void StartGame() {
		score_times[currentLevel] = 0 ; 
		cameraY = 0 ; 
		notstarted = true ; firstTimerUpdateRemoved = false ;
		state = GAMEPLAY;
		PlayMusic() ; 
		balls.clear() ; 
		infinite_loop_timer.clear() ; 
		// After clearing both parallel lists, exactly one ball is served, with its counter at 0.
		add_ball() ; 
		bat.sprite = new Sprite(BitmapFactory.decodeResource(
				getResources(), R.drawable.bat), ScreenWidth() * 0.2f) ;
		bat.x = ScreenWidth() / 2 - bat.getWidth() / 2;
		bat.y = ScreenHeight() - wall_sprite.getHeight() - bat.getHeight() * 1.2f;
		// The grid is sized [columns][rows], with columns taken from row 0 of the pattern.
		bricks_current_level = new Instance[Brick_Pattern[currentLevel][0].length][Brick_Pattern[currentLevel].length]; 

		// Every level starts with 3 lives, one below maximum_lifes, so the first s4 brick can add
		// one.
		lives_left = 3 ; 
		for (int y = 0; y < Brick_Pattern[currentLevel].length; y++) {
			for (int x = 0; x < Brick_Pattern[currentLevel][0].length; x++) {
				// Code 0 leaves the cell empty; any other code decodes its image from
				// brick_img_reference at code minus 1.
				if (Brick_Pattern[currentLevel][y][x] == __)
					bricks_current_level[x][y] = null;

				else {
					// Each brick is 0.1 of the screen width minus side_borders/5, so ten bricks
					// fill exactly the width between the two side borders. With a width of 1080
					// and borders of 10, bricks are 106 wide and span 10 to 1070.
					Sprite brick = new Sprite(
							BitmapFactory.decodeResource(getResources(),
									brick_img_reference[Brick_Pattern[currentLevel][y][x] - 1]),
							ScreenWidth() * 0.1f - side_borders / 5.0f); 
					// The brick's top-left is column times width plus side_borders, and row times
					// height plus top_border. Its tag is the pattern code, which Step branches on.
					bricks_current_level[x][y] = new Instance(brick,brick.getWidth()*x+side_borders , brick.getHeight()*y+top_border,
							this, false, Brick_Pattern[currentLevel][y][x]);
				}

			}
		}
		pause = false;
	}
	
	/**
	 * Shows level selection and refreshes every button from storage: the key ""+i holds the saved
	 * time, and "unlock"+i must equal the unlocked marker for the level to open.
	 */
	public void Levelmenu() {
		state = LEVELMENU;
		for (int i =0; i<Level_Buttons.length ; i++) { 
			Level_Buttons[i].setTopScore(ScoreManager.load_localscore_simple(""+i)); 
			Level_Buttons[i].setLock(ScoreManager.load_localscore_simple("unlock"+i)!=unlocked) ; 
			System.out.println(ScoreManager.load_localscore_simple("unlock"+i)); 
		}
	}
	
	/**
	 * Handles both the end of a passed level and the loss of the last life; lives_left above 0
	 * means passed. A pass saves the level time under ""+currentLevel and writes the unlock marker
	 * for the next index, then plays the success sound. A loss plays the game-over sound instead.
	 */
	public synchronized void GameOver() { 
		if (lives_left>0) { // passsed level 
			ScoreManager.save_localscore_simple(score_times[currentLevel],""+currentLevel,false);
			if (Level_Buttons.length>=currentLevel+1)
			ScoreManager.save_localscore_simple(unlocked,"unlock"+(currentLevel+1));
			if (sound_success!=0&&!sound_muted)
				sp.play(sound_success, 1, 1, 0, 0, 1); 
		
		}
		else if (sound_gameover!=0&&!sound_muted)
			sp.play(sound_gameover, 1, 1, 0, 0, 1); 
		// Every X-th game over, with X from an integer resource, requests an interstitial and
		// restarts the count.
		ad_counter++ ; 
		if (ad_counter>=getResources().getInteger(R.integer.ad_shows_every_X_gameovers)) { 
			openAd() ; 
			ad_counter = 0 ; 
		}
		// The music stops before the state changes, so PlayMusic's GAMEPLAY check cannot restart
		// it.
		StopMusic() ; 
		state = GAMEOVER;
	}
	
	public void PlayMusic() { 
		// Each call releases the last player and creates a new one that loops at half volume.
		// Nothing plays while music is muted or outside gameplay.
		if (!music_muted && state ==GAMEPLAY) {
			music.release() ; 
			music = MediaPlayer.create(activity, R.raw.music); 
			music.start() ; 
			music.setVolume(0.5f, 0.5f) ; 
			music.setLooping(true) ; 
		}
	}
	
	/**
	 * Only stops the player; PlayMusic later releases it and creates a new one, because a stopped
	 * MediaPlayer must be prepared again before it can start.
	 */
	public void StopMusic() { 
		music.stop() ; 
	}
	
	/**
	 * Unmuting starts music only when not paused, and PlayMusic adds the GAMEPLAY check, so
	 * unmuting in a menu starts nothing. Muting stops the player right away.
	 */
	public void toggleMusic() { 
		if (music_muted){
			music_muted = false ; 
			btn_music_mute.sprite = music_on ; 
			if (!pause)  PlayMusic() ; 
		}
		else {
			music_muted = true ; 
			btn_music_mute.sprite = music_off ; 
			StopMusic(); 
		}
	}
	/**
	 * Only flips the flag and swaps the button image; each sp.play call checks sound_muted itself.
	 */
	public void toggleSoundFx() { 
		if (sound_muted){
			sound_muted = false ; 
			btn_sound_mute.sprite = sound_on ; 
		}
		else {
			sound_muted = true ; 
			btn_sound_mute.sprite = sound_off ; 
		}
	}
	
	/**
	 * Pausing only applies to a running level. Before the first tap, Step is already frozen by
	 * notstarted.
	 */
	public void pause() { 
		if (state == GAMEPLAY && !notstarted) { 
			pause = true ; 
			StopMusic(); 
		}
	}
	
	/**
	 * Resuming resets firstTimerUpdateRemoved so that Step drops the interval spent paused from
	 * the level time.
	 */
	public void togglePause() { 
		if (state == GAMEPLAY) { 
			if (pause) {
				pause = false ; 
				if (!music_muted) PlayMusic(); 
				firstTimerUpdateRemoved = false ; 
			}
			else 
				pause() ;
		} 
	}
	
	/**
	 * Opens this package's store page through a market URI; when no app can handle it, a toast is
	 * shown instead.
	 */
	public void Rate (){
		Uri uri = Uri.parse("market://details?id=" +getPackageName());
		final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
		   startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
		   Toast.makeText(this, getResources().getString(R.string.unable_to_reach_market),Toast.LENGTH_LONG).show();
		}
    }
	
	// draws the given state into a bitmap and shares it
	public void share(int state_to_share) {
		// Draw renders according to state, so state is swapped to the requested screen for a
		// single off-screen Draw into a screen-sized bitmap, then restored before sharing.
		Share sharer = new Share() ;
		Bitmap screenshot = Bitmap.createBitmap(ScreenWidth(), ScreenHeight(),
                Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas() ;
		canvas.setBitmap(screenshot); 
		int temp_state = state ; 
		state  = state_to_share ; 
		Draw(canvas) ; 
		state = temp_state; 
		sharer.share_screenshot(this,screenshot); 
    }
   
	/**
	 * Divides by 1000.0, so milliseconds become a decimal number of seconds: 12345 shows as 12.345
	 * followed by the suffix string.
	 */
	public String IntegerToScore(int value) { 
		return value/1000.0 + getResources().getString(R.string.time_suffix);  
	}
	
	/**
	 * Returns false as soon as any remaining brick is not s1. An empty grid, or one holding only
	 * s1 bricks, counts as passed.
	 */
	public boolean isLevelPassed() { 
		for (int y = 0; y < Brick_Pattern[currentLevel].length; y++) {
			for (int x = 0; x < Brick_Pattern[currentLevel][0].length; x++) {
							if (bricks_current_level[x][y] != null) {
								if (bricks_current_level[x][y].tag != s1) {
									return false ; 
								}
							}
			}
		}
		return true; 
	}
	
	/**
	 * Serves a ball at 4% of the screen width. It is centred horizontally using the first ball's
	 * width (every ball has the same size), placed at 70% of the screen height, and moves straight
	 * up at 10dp per step. A matching counter of 0 keeps the two lists aligned.
	 */
	void add_ball() { 
		balls.add(new Instance(new Sprite(BitmapFactory.decodeResource(
				getResources(), R.drawable.ball), ScreenWidth() * 0.04f), 0, 0, this, false));
		balls.get(balls.size()-1).x = ScreenWidth() / 2 - balls.get(0).getWidth() / 2;
		balls.get(balls.size()-1).y = ScreenHeight() * 0.7f;
		balls.get(balls.size()-1).speedy = - dpToPx(10) ; 
		balls.get(balls.size()-1).speedx = 0 ; 
		infinite_loop_timer.add(0) ;  // infinite loop timer initialisation
	
	}

   /**
    * Draws the shared background, clouds, wall and borders first, then the screen for the current
    * state. The mute buttons come on top of every screen, and the base class draws last.
    */
   public  void Draw(Canvas canvas){
	   renderBackground(canvas) ;
	   cloud_sprite2.draw(canvas, dpToPx(10), top_border+dpToPx(8)); // draw clouds
	   cloud_sprite.draw(canvas, ScreenWidth()-cloud_sprite.getWidth()*0.75f,top_border+dpToPx(30));
		// One tile more than fits is drawn so the last, partly visible tile covers the right edge.
		// With a width of 1080 and 250-pixel tiles, 1080/250 + 1 = 5 tiles span 1250 pixels.
		for (int x = 0; x < (ScreenWidth()/ wall_sprite.getWidth()+1); x++) {
			wall_sprite.draw(canvas,
					wall_sprite.getWidth() * x,
					ScreenHeight() - wall_sprite.getHeight());

		}
		canvas.drawRect(0, 0, side_borders, ScreenHeight(), Black_shader);
		canvas.drawRect(ScreenWidth() - side_borders, 0, ScreenWidth(),
				ScreenHeight(), Black_shader);
		canvas.drawRect(0, 0, ScreenWidth(), top_border,Black_shader);
		// The top border is drawn twice, so its upper half is darker; the buttons sit in that half
		// and the title or time in the lower half.
		canvas.drawRect(0, 0, ScreenWidth(), top_border/2,Black_dark_shader) ; // top border 
		
		if (state == MENU) {

			Rect Title_Paint_bounds = new Rect();
			Title_Paint.getTextBounds(
					getResources().getString(R.string.app_name), 0,
					getResources().getString(R.string.app_name).length(),
					Title_Paint_bounds);

			canvas.drawText(getResources().getString(R.string.app_name),
					ScreenWidth() / 2 - Title_Paint_bounds.width() / 2,
					top_border*0.75f + Title_Paint_bounds.height() / 2, Title_Paint);

			btn_Play.draw(canvas);
			btn_Exit.draw(canvas);
			btn_Rate.draw(canvas);

		} else if (state == LEVELMENU) {
			for (int i=0 ; i<Level_Buttons.length ; i++)  
				Level_Buttons[i].draw(canvas);
			Rect Title_Paint_bounds = new Rect();
			Title_Paint.getTextBounds(
					getResources().getString(R.string.SelectLevel), 0,
					getResources().getString(R.string.SelectLevel).length(),
					Title_Paint_bounds);

			canvas.drawText(getResources().getString(R.string.SelectLevel),
					ScreenWidth() / 2 - Title_Paint_bounds.width() / 2,
					top_border*0.75f + Title_Paint_bounds.height() / 2, Title_Paint);
			
			btn_Exit.draw(canvas);
			btn_Home.draw(canvas); 
			btn_Share.draw(canvas);
		} else if (state == GAMEPLAY) { 
		
			// Icons are placed from the right edge leftward, 1.5 icon widths apart, for i from 0
			// up to and including lives_left.
			for (int i=0;i<=lives_left ; i++) { 
				life.draw(canvas, ScreenWidth()-life.getWidth()*i*1.5f,  top_border*0.75f - life.getHeight()/2); 
			}
			// bricks_current_level stays null until the first StartGame; only its non-null cells
			// are drawn.
			if (bricks_current_level!=null) { 
				for ( int y = 0 ; y<bricks_current_level[0].length ; y++) { 
					for (int x = 0 ; x<bricks_current_level.length ; x++) { 
						if (bricks_current_level[x][y]!=null) 
							bricks_current_level[x][y].draw(canvas);
					}
				}
			}
			for (int i =0 ; i<balls.size() ; i++) { 
				balls.get(i) .draw(canvas); 
			}
			bat.draw(canvas);
			
			Rect Title_Paint_bounds = new Rect();
			// Shows the running level time, centred in the lower half of the top bar.
			Title_Paint.getTextBounds(
					IntegerToScore(score_times[currentLevel]), 0,
					IntegerToScore(score_times[currentLevel]).length(),
					Title_Paint_bounds);
			canvas.drawText(IntegerToScore(score_times[currentLevel]),
					ScreenWidth() / 2 - Title_Paint_bounds.width() / 2,
					top_border*0.75f + Title_Paint_bounds.height() / 2, Title_Paint);
			
			// The instruction text under the bat changes with play: tap to start, paused, or slide
			// here while the ball is moving.
			if (notstarted) {
				canvas.drawText(
						getResources().getString(R.string.Tap_to_start),
						ScreenWidth() / 2 - Instruction_Paint.measureText
								(getResources().getString(R.string.Tap_to_start))/2.0f ,
						ScreenHeight() - wall_sprite.getHeight()/2 + Instruction_Paint.getTextSize()/2.0f
								,Instruction_Paint);
			}
			else if (pause) {
				canvas.drawText(
						getResources().getString(R.string.Paused),
						ScreenWidth() / 2 - Instruction_Paint.measureText
								(getResources().getString(R.string.Paused))/2.0f ,
						ScreenHeight() - wall_sprite.getHeight()/2 +  Instruction_Paint.getTextSize()/2.0f
								,Instruction_Paint);
			} else { 
				canvas.drawText(
					getResources().getString(R.string.slide_here),
					ScreenWidth() / 2 - Instruction_Paint.measureText
							(getResources().getString(R.string.slide_here))/2.0f ,
					ScreenHeight() - wall_sprite.getHeight()/2  + Instruction_Paint.getTextSize()/2.0f
							,Instruction_Paint);

			}
			btn_pause.draw(canvas); 
		} else if (state == GAMEOVER) {
			// lives_left above 0 tells a passed level from a lost one, as in GameOver; both show
			// the level time below the image.
			if (lives_left>0) { // level passed 
				Rect Title_Paint_bounds = new Rect();
				Title_Paint.getTextBounds(
						getResources().getString(R.string.Level_passed), 0,
						getResources().getString(R.string.Level_passed).length(),
						Title_Paint_bounds);
				canvas.drawText(getResources().getString(R.string.Level_passed),
						ScreenWidth() / 2 - Title_Paint_bounds.width() / 2,
						top_border*0.75f + Title_Paint_bounds.height() / 2, Title_Paint);
				score_cup.draw(canvas, ScreenWidth()/2-score_cup.getWidth()/2, (float)(ScreenHeight()*0.3)) ; 
			}
			else { // game over 
				Rect Title_Paint_bounds = new Rect();
				Title_Paint.getTextBounds(
						getResources().getString(R.string.game_over), 0,
						getResources().getString(R.string.game_over).length(),
						Title_Paint_bounds);
				canvas.drawText(getResources().getString(R.string.game_over),
						ScreenWidth() / 2 - Title_Paint_bounds.width() / 2,
						top_border*0.75f + Title_Paint_bounds.height() / 2, Title_Paint);
				gameover.draw(canvas, ScreenWidth()/2-gameover.getWidth()/2, (float)(ScreenHeight()*0.25)) ; 
			}
			canvas.drawText(IntegerToScore(score_times[currentLevel])
					,ScreenWidth()/2 - Gameover_Score_Paint.measureText(IntegerToScore(score_times[currentLevel]))/2, (float)(ScreenHeight()*0.55)
					,Gameover_Score_Paint);
			
			btn_Home.draw(canvas);
			btn_Replay.draw(canvas);
			btn_Next.draw(canvas); 

		}
		btn_sound_mute.draw(canvas); 
		btn_music_mute.draw(canvas);
		super.Draw(canvas) ; 
		
}
   
   /**
    * Paints the sky, then two bands of overlapping circles. Each band's circle row is backed by a
    * rectangle reaching to the bottom of the screen, in a darker shade of blue.
    */
   public void renderBackground (Canvas canvas) { // draws background 
		canvas.drawColor(getResources().getColor(R.color.blue)); // sky
		background_shader.setColor(getResources().getColor(R.color.blue_dark)); // blue
																				// darker
																				// shades
		int radius = DrawBackgroundCloud(canvas, ScreenHeight() / 2, 7);
		// The rectangle starts 1.5 radii below a fraction of the screen height, so its top edge is
		// hidden behind the circles drawn just above it.
		canvas.drawRect(0, (float) (ScreenHeight() / 2.2 + radius * 1.5),
				ScreenWidth(), ScreenHeight(), background_shader); 
		background_shader.setColor(getResources().getColor(
				R.color.blue_darkest)); // blue
										// darkest
										// shades
		radius = DrawBackgroundCloud(canvas, (int) (ScreenHeight() / 1.5), 4);
		canvas.drawRect(0, (float) (ScreenHeight() / 1.7 + radius * 1.5),
				ScreenWidth(), ScreenHeight(), background_shader);
   }
	/**
	 * Draws a row of circles whose radius is the screen width divided by 1.3 times the count; for
	 * 7 circles on a 1080 width that is 118, with centres 177 apart. The sine offset depends only
	 * on the index, the count and y, so the shape is the same every frame. The radius is returned
	 * so the caller can place its rectangle.
	 */
	public int DrawBackgroundCloud(Canvas canvas, int y, int circles) {
		int radius = (int) (ScreenWidth() / (circles * 1.3));
		for (int a = 0; a < circles; a++) {
			canvas.drawCircle((float) (a * radius * 1.5), (float) (y + radius + Math.sin(a * circles * y)
					* radius * 0.35f), radius, background_shader);

		}
		return radius;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Music stopped by onPause before the first tap plays again; PlayMusic checks the state.
		if (notstarted) PlayMusic() ; 

	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the activity pauses a running level and stops its music, also before the first tap.
		pause() ; 
		if (state == GAMEPLAY && notstarted) StopMusic() ; 
	}

	/**
	 * Releases the music player when the activity is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		music.release() ; 
	}
	
	
	
}
