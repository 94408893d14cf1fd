/*
 * Robolectric tests that drive MainGame the way a player would. Taps and moves are dispatched to
 * the game's content view, and the paused main looper's clock is advanced in 16 ms steps, each of
 * which runs one frame of Screen's loop. The tests then check MainGame's public fields, saved
 * scores, sounds, music and the texts it draws. The helpers build on one another: play opens a
 * level and serves the ball, hit, dropBall, loseLevel and passLevel force the game's outcomes, and
 * unlock writes straight into the score store the level menu reads.
 */
package com.dravalia.diamantbreaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dravalia.nudge.Instance;

import java.io.DataInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * 360dp by 640dp at xxhdpi, a density of 3, gives a 1080 by 1920 pixel view. The pixel numbers
 * used throughout the tests rest on this size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainGameTest {
	ActivityController<MainGame> controller;
	MainGame game;
	View view;

	@Before
	public void launch() {
		// Every media source reports 1000 ms of length with no preparation delay, so the game's
		// MediaPlayer and SoundPool loads can complete under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// setup() creates, starts, resumes and shows the Activity. Once the view is laid out it
		// has its size, so Start has already run and the frame loop is posted.
		controller = Robolectric.buildActivity(MainGame.class).setup();
		game = controller.get();
		view = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * The instance's y is used as a view coordinate, which holds for fixed instances or while
	 * cameraY is 0.
	 */
	void tap(Instance button) {
		tap(button.x + button.getWidth() / 2f, button.y + button.getHeight() / 2f);
	}

	void run(int millis) {
		// idleFor moves the looper clock on and runs every runnable that falls due, so run(500)
		// runs about 31 of Screen's 16 ms frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	void frame() {
		run(16);
	}

	/** Opens level index from the main menu and starts its ball with a tap. */
	void play(int level) {
		tap(game.btn_Play);
		tap(game.Level_Buttons[level]);
		// A tap at (540, 1500), low in the middle of the view, is what the tests use to serve a
		// waiting ball.
		tap(540, 1500);
	}

	/** Puts the first ball, standing still, on the brick at column x, row y, and runs a frame. */
	Instance hit(int x, int y) {
		Instance brick = game.bricks_current_level[x][y], ball = game.balls.get(0);
		// The ball is stopped and centred on the brick's top edge, so the next frame finds the two
		// overlapping without the ball moving away.
		ball.speedx = ball.speedy = 0;
		ball.x = brick.x + (brick.getWidth() - ball.getWidth()) / 2f;
		ball.y = brick.y;
		frame();
		return ball;
	}

	void dropBall() {
		// Placing the ball at the bottom of the view and moving it down makes the next frame count
		// it as lost.
		game.balls.get(0).y = game.ScreenHeight();
		game.balls.get(0).speedy = 30;
		frame();
	}

	/** Starts the ball and loses it with the last life. */
	void loseLevel() {
		tap(540, 1500);
		// With one life left, a single lost ball ends the game.
		game.lives_left = 1;
		dropBall();
		assertEquals(game.GAMEOVER, game.state);
	}

	/** Lets the level run for millis with the ball held still, then breaks every brick but s1. */
	void passLevel(int millis) {
		tap(540, 1500);
		// With no vertical speed, the ball hits nothing while the clock runs, so only the level's
		// time grows.
		game.balls.get(0).speedy = 0;
		run(millis);
		Instance[][] bricks = game.bricks_current_level;
		// After each hit the scan starts again from the first column, because a hit changes the
		// grid. s1 bricks are skipped because a hit leaves them in place. The loop stops when the
		// level ends or no breakable brick is left.
		search: while (game.state == game.GAMEPLAY) {
			for (int x = 0; x < bricks.length; x++)
				for (int y = 0; y < bricks[x].length; y++)
					if (bricks[x][y] != null && bricks[x][y].tag != game.s1) {
						hit(x, y);
						continue search;
					}
			break;
		}
		assertEquals(game.GAMEOVER, game.state);
	}

	void unlock(int level) {
		// unlock writes the game's unlocked value under "unlock" plus the level index, the key the
		// tests expect the level menu to read.
		game.ScoreManager.save_localscore_simple(game.unlocked, "unlock" + level);
	}

	List<String> drawnTexts() {
		List<String> texts = new ArrayList<>();
		// The Canvas subclass records each String passed to drawText instead of drawing it, so one
		// redraw lists every text the game showed.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	@Test
	public void startShowsTheMainMenuWithItsButtonsOnScreen() {
		assertEquals(game.MENU, game.state);
		assertEquals(1080, game.ScreenWidth());
		for (Instance button : new Instance[] { game.btn_Play, game.btn_Rate, game.btn_Exit, game.btn_sound_mute,
				game.btn_music_mute })
			assertTrue(button.x >= 0 && button.x + button.getWidth() <= 1080 && button.y >= 0
					&& button.y + button.getHeight() <= 1920);
		assertTrue(drawnTexts().contains(game.getString(R.string.app_name)));
	}

	@Test
	public void playOpensTheLevelMenuWithOnlyLevelOneOpen() {
		tap(game.btn_Play);
		assertEquals(game.LEVELMENU, game.state);
		assertEquals(40, game.Level_Buttons.length);
		assertFalse(game.Level_Buttons[0].islocked);
		for (int i = 1; i < 40; i++)
			assertTrue(game.Level_Buttons[i].islocked);
	}

	@Test
	public void aLockedLevelIsRejectedAndAnOpenOneStarts() {
		tap(game.btn_Play);
		tap(game.Level_Buttons[1]);
		assertEquals(game.LEVELMENU, game.state);
		assertTrue(shadowOf(game.sp).wasResourcePlayed(R.raw.reject));
		tap(game.Level_Buttons[0]);
		assertEquals(game.GAMEPLAY, game.state);
		assertEquals(0, game.currentLevel);
	}

	@Test
	public void aLevelIsLaidFromItsPatternAndATapStartsTheBall() {
		tap(game.btn_Play);
		tap(game.Level_Buttons[0]);
		int[][] pattern = game.Brick_Pattern[0];
		for (int y = 0; y < pattern.length; y++)
			for (int x = 0; x < 10; x++) {
				Instance brick = game.bricks_current_level[x][y];
				// __ marks an empty cell. Patterns are indexed [row][column] while the brick grid
				// is [column][row]. Each brick sits one brick size further per column and per row
				// from the side and top borders.
				assertEquals(pattern[y][x] == game.__, brick == null);
				if (brick != null) {
					assertEquals(pattern[y][x], brick.tag);
					assertEquals(game.side_borders + brick.getWidth() * x, brick.x, 0);
					assertEquals(game.top_border + brick.getHeight() * y, brick.y, 0);
				}
			}
		assertEquals(3, game.lives_left);
		assertTrue(drawnTexts().contains(game.getString(R.string.Tap_to_start)));
		float waiting = game.balls.get(0).y;
		run(500);
		assertEquals(waiting, game.balls.get(0).y, 0);
		// Before the serving tap, neither the ball nor the time moves.
		assertEquals(0, game.score_times[0]);

		tap(540, 1500);
		run(500);
		assertTrue(game.balls.get(0).y < waiting);
		// The time counts only from the tap and by no more than the 500 ms the looper ran.
		assertTrue(game.score_times[0] > 400 && game.score_times[0] <= 500);
		touch(MotionEvent.ACTION_MOVE, 300, 1500);
		// A move centres the bat on the touch: 300 minus half the bat's width.
		assertEquals(300 - game.bat.getWidth() / 2, game.bat.x, 0);
	}

	@Test
	public void theBallBouncesOffTheBatTheBordersAndBricks() {
		play(0);
		Instance ball = game.balls.get(0), bat = game.bat;
		for (float offset : new float[] { 10, bat.getWidth() - 10 }) {
			ball.x = bat.x + offset;
			ball.y = bat.y - ball.getHeight() - 10;
			ball.speedx = 0;
			ball.speedy = 30;
			frame();
			// Horizontal speed is a quarter of the ball's offset from the bat's centre, negative
			// left of it. For a 200-wide bat at x 400 and a ball at 410, -(100 + 400 - 410) / 4 =
			// -22.5.
			assertEquals(-(bat.getWidth() / 2 + bat.x - ball.x) / 4, ball.speedx, 0.5f);
			assertTrue(offset < bat.getWidth() / 2 ? ball.speedx < 0 : ball.speedx > 0);
			assertEquals(-30, ball.speedy, 0);
		}
		ball.x = 500;
		// A ball just inside the top border turns down; the two side checks below flip speedx the
		// same way.
		ball.y = game.top_border + 5;
		frame();
		assertEquals(30, ball.speedy, 0);
		ball.y = 1000;
		ball.x = game.side_borders + 5;
		ball.speedx = -20;
		frame();
		assertEquals(20, ball.speedx, 0);
		ball.x = 1080 - game.side_borders - ball.getWidth() - 5;
		frame();
		assertEquals(-20, ball.speedx, 0);

		// A brick hit from below is removed and turns the ball back down.
		Instance brick = game.bricks_current_level[1][7];
		ball.x = brick.x + 30;
		ball.y = brick.y + brick.getHeight() + 10;
		ball.speedx = 0;
		ball.speedy = -30;
		frame();
		assertNull(game.bricks_current_level[1][7]);
		assertEquals(30, ball.speedy, 0);
	}

	@Test
	public void s3AddsABallAndS4AddsALifeUpToFour() {
		play(0);
		// Lives go from 3 to 4; a second life brick at (6, 6) leaves them at the cap of four.
		hit(3, 3);
		assertNull(game.bricks_current_level[3][3]);
		assertEquals(4, game.lives_left);
		hit(6, 6);
		assertEquals(4, game.lives_left);
		hit(6, 3);
		assertNull(game.bricks_current_level[6][3]);
		assertEquals(2, game.balls.size());
	}

	@Test
	public void s2WidensTheBatAndS1ServesAStuckBallAgain() {
		unlock(1);
		play(1);
		hit(5, 4);
		// The widened bat is 30% of 1080, which is 324 px, recentred at 540, putting its x at 378.
		assertEquals(Math.round(1080 * 0.3f), game.bat.getWidth());
		assertEquals(540 - game.bat.getWidth() / 2, game.bat.x, 0);

		// The s1 brick stays and the ball stays stuck on it for ten frames. Within three more
		// frames it is replaced by one new ball.
		Instance stuck = hit(3, 9);
		assertSame(game.s1, game.bricks_current_level[3][9].tag);
		for (int i = 1; i < 10; i++)
			frame();
		assertSame(stuck, game.balls.get(0));
		run(16 * 3);
		assertEquals(1, game.balls.size());
		assertNotSame(stuck, game.balls.get(0));

		// Counter 0 is set to 10; one bat bounce must reset it to 0.
		game.infinite_loop_timer.set(0, 10);
		Instance ball = game.balls.get(0);
		ball.x = game.bat.x;
		ball.y = game.bat.y - ball.getHeight() - 10;
		ball.speedy = 30;
		frame();
		assertEquals(0, (int) game.infinite_loop_timer.get(0));
	}

	@Test
	public void losingTheLastBallCostsALifeAndNoLivesEndTheGame() {
		play(0);
		// Losing one of two balls costs no life. Losing the last one costs a life and leaves the
		// level waiting for a tap, with the new ball read at index 1.
		hit(6, 3);
		dropBall();
		assertEquals(1, game.balls.size());
		assertEquals(3, game.lives_left);

		dropBall();
		assertEquals(2, game.lives_left);
		assertTrue(game.notstarted);
		float waiting = game.balls.get(1).y;
		run(300);
		assertEquals(waiting, game.balls.get(1).y, 0);
		tap(540, 1500);
		frame();
		dropBall();
		tap(540, 1500);
		frame();
		assertTrue(game.music.isPlaying());
		dropBall();
		assertEquals(0, game.lives_left);
		assertEquals(game.GAMEOVER, game.state);
		// Music plays during the level and stops at game over.
		assertFalse(game.music.isPlaying());
		List<String> texts = drawnTexts();
		assertTrue(texts.contains(game.getString(R.string.game_over)));
		assertTrue(texts.contains(game.IntegerToScore(game.score_times[0])));
	}

	@Test
	public void passingALevelKeepsItsTimeAndUnlocksTheNextAfterARestart() {
		play(0);
		passLevel(300);
		assertTrue(game.lives_left > 0);
		assertTrue(drawnTexts().contains(game.getString(R.string.Level_passed)));
		// The best time is kept under the level index as key; it exceeds 300 because the hits add
		// frames after the 300 ms run.
		int kept = game.ScoreManager.load_localscore_simple("0");
		assertTrue(kept > 300);
		assertEquals(game.score_times[0], kept);
		String time = game.IntegerToScore(kept);

		// launch builds a fresh Activity while the saved preferences remain, so the unlock and the
		// time survive it.
		launch();
		tap(game.btn_Play);
		assertFalse(game.Level_Buttons[1].islocked);
		assertTrue(game.Level_Buttons[2].islocked);
		assertTrue(drawnTexts().contains(time));
	}

	@Test
	public void theBestTimeIsKeptAndReplayStartsAFreshTime() {
		play(0);
		// Replay resets the time to 0. A slower pass does not replace the kept time, while a
		// faster one does.
		passLevel(600);
		int first = game.ScoreManager.load_localscore_simple("0");
		tap(game.btn_Replay);
		assertEquals(game.GAMEPLAY, game.state);
		assertEquals(0, game.score_times[0]);
		passLevel(900);
		assertEquals(first, game.ScoreManager.load_localscore_simple("0"));
		tap(game.btn_Replay);
		passLevel(200);
		assertTrue(game.ScoreManager.load_localscore_simple("0") < first);
	}

	@Test
	public void nextStartsTheNextLevelOnlyWhenItIsUnlocked() {
		play(0);
		passLevel(100);
		tap(game.btn_Next);
		assertEquals(game.GAMEPLAY, game.state);
		assertEquals(1, game.currentLevel);

		// Level 2 was never unlocked, so after losing level 1, Next leaves the game over screen
		// where it is.
		loseLevel();
		tap(game.btn_Next);
		assertEquals(game.GAMEOVER, game.state);
		assertEquals(1, game.currentLevel);

		// Level index 39 is the last one, so Next after passing it has nothing to open and plays
		// the reject sound.
		unlock(39);
		tap(game.btn_Home);
		assertEquals(game.LEVELMENU, game.state);
		tap(game.Level_Buttons[39]);
		passLevel(100);
		// Clearing the played sounds lets the check below see only sounds played after this point.
		shadowOf(game.sp).clearPlayed();
		tap(game.btn_Next);
		assertEquals(game.GAMEOVER, game.state);
		assertTrue(shadowOf(game.sp).wasResourcePlayed(R.raw.reject));
	}

	@Test
	public void pauseStopsBallTimeAndMusicAndATouchResumes() {
		play(0);
		run(200);
		assertTrue(game.music.isPlaying());
		assertTrue(game.music.isLooping());
		tap(game.btn_pause);
		assertTrue(game.pause);
		assertFalse(game.music.isPlaying());
		float y = game.balls.get(0).y;
		int time = game.score_times[0];
		run(500);
		assertEquals(y, game.balls.get(0).y, 0);
		assertEquals(time, game.score_times[0]);
		assertTrue(drawnTexts().contains(game.getString(R.string.Paused)));

		MediaPlayer stopped = game.music;
		touch(MotionEvent.ACTION_DOWN, 540, 1500);
		assertFalse(game.pause);
		assertTrue(game.music.isPlaying());
		// Resuming builds a new player; the stopped one has been released to the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
		run(100);
		assertTrue(game.balls.get(0).y < y);
		// Time starts counting again only from the resuming touch.
		assertTrue(game.score_times[0] - time <= 100);
	}

	@Test
	public void leavingTheActivityPausesARunningLevel() {
		tap(game.btn_Play);
		tap(game.Level_Buttons[0]);
		// Before the serve, leaving only stops the music; after it, leaving also sets pause.
		controller.pause();
		assertFalse(game.music.isPlaying());
		controller.resume();
		assertTrue(game.music.isPlaying());

		tap(540, 1500);
		controller.pause();
		assertTrue(game.pause);
		assertFalse(game.music.isPlaying());
		controller.stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(game.music).getState());
	}

	@Test
	public void backWalksFromPlayToTheLevelMenuToTheMainMenuAndOut() {
		play(0);
		game.onBackPressed();
		assertEquals(game.LEVELMENU, game.state);
		assertFalse(game.music.isPlaying());
		game.onBackPressed();
		assertEquals(game.MENU, game.state);
		tap(game.btn_Play);
		tap(game.Level_Buttons[0]);
		loseLevel();
		game.onBackPressed();
		assertEquals(game.MENU, game.state);
		game.onBackPressed();
		assertTrue(game.isFinishing());
	}

	@Test
	public void theMuteButtonsSwitchSoundAndMusic() {
		tap(game.btn_sound_mute);
		assertTrue(game.sound_muted);
		assertSame(game.sound_off, game.btn_sound_mute.sprite);
		shadowOf(game.sp).clearPlayed();
		tap(game.btn_Play);
		// While sound is muted, the Play tap makes no bounce sound; once unmuted, the level tap
		// does.
		assertFalse(shadowOf(game.sp).wasResourcePlayed(R.raw.bounce));
		tap(game.btn_sound_mute);
		assertSame(game.sound_on, game.btn_sound_mute.sprite);

		tap(game.Level_Buttons[0]);
		assertTrue(shadowOf(game.sp).wasResourcePlayed(R.raw.bounce));
		assertTrue(game.music.isPlaying());
		tap(game.btn_music_mute);
		assertSame(game.music_off, game.btn_music_mute.sprite);
		assertFalse(game.music.isPlaying());
		tap(game.btn_music_mute);
		assertSame(game.music_on, game.btn_music_mute.sprite);
		assertTrue(game.music.isPlaying());
	}

	@Test
	public void rateOpensTheMarketAndSaysSoWhereNothingCanOpenIt() {
		tap(game.btn_Rate);
		Intent market = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=com.dravalia.diamantbreaker"), market.getData());
		List<ColorFilter> rateFilters = new ArrayList<>();
		// drawBitmap is overridden to record the paint's colour filter for whatever is drawn at
		// Rate's position.
		view.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				if (left == game.btn_Rate.x && top == game.btn_Rate.y)
					rateFilters.add(paint.getColorFilter());
			}
		});
		// The recorded filter being null shows the highlight was cleared after the tap.
		assertEquals("Rate is not left highlighted", Arrays.asList((ColorFilter) null), rateFilters);

		// With checkActivities on, startActivity throws when no app handles the market link, which
		// drives the game's toast fallback.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(game.btn_Rate);
		assertEquals(game.getString(R.string.unable_to_reach_market), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsAPngOfTheLevelMenu() throws Exception {
		tap(game.btn_Play);
		tap(game.btn_Share);
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		// The stream opens through the content resolver, so the bytes come from Share.Provider.
		try (InputStream image = game.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
			DataInputStream png = new DataInputStream(image);
			// These are the first four bytes of the PNG signature. Skipping 12 bytes passes the
			// rest of the signature, the IHDR length and its type, landing on the width and the
			// height.
			assertEquals(0x89504E47, png.readInt());
			png.skipBytes(12);
			assertEquals(1080, png.readInt());
			assertEquals(1920, png.readInt());
		}
	}

	@Test
	public void exitClosesTheGame() {
		tap(game.btn_Exit);
		assertTrue(game.isFinishing());
	}

	@Test
	public void anInterstitialIsShownOnceEveryFewGameOvers() {
		// Only the game over numbered "every" should log exactly one InterstitialAd entry.
		int every = game.getResources().getInteger(R.integer.ad_shows_every_X_gameovers);
		tap(game.btn_Play);
		tap(game.Level_Buttons[0]);
		for (int i = 1; i <= every; i++) {
			// From the second round on, Replay restarts the same level before it is lost again.
			if (i > 1)
				tap(game.btn_Replay);
			loseLevel();
			// The 100 ms run lets any work the game posted after game over run before the log is
			// checked.
			run(100);
			assertEquals(i == every ? 1 : 0, ShadowLog.getLogsForTag("InterstitialAd").size());
		}
	}
}
