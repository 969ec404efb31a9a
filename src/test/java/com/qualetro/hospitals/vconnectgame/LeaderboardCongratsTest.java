/*
 * Drives the leaderboard pager and the congrats screen's level update against a GameServer fed
 * from a levels file. Each test resets statics, prepares the database, writes a one-level file
 * holding APPLE, starts the server on it and reads the server address from the cellcorrect.server
 * property. Tests that need other players register them over HTTP with player, and the app's own
 * player comes from appPlayer. The helpers chain as appPlayer, then board, which clicks through to
 * the BarGraph pager: its first page is the list and its second the score chart. Several tests
 * feed payloads, such as an HTML error page, straight into the fragments' or activity's callbacks.
 */
package com.qualetro.hospitals.vconnectgame;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualetro.hospitals.vconnectgame.ActivityClasses.BarGraph;
import com.qualetro.hospitals.vconnectgame.ActivityClasses.CongratsActvity;
import com.qualetro.hospitals.vconnectgame.ActivityClasses.QuizActivity;
import com.qualetro.hospitals.vconnectgame.db.DatabaseHelper;
import com.qualetro.hospitals.vconnectgame.fragments.BarGraphFragment;
import com.qualetro.hospitals.vconnectgame.fragments.LeaderboardFragment;
import com.qualetro.hospitals.vconnectgame.ui.AppUtils;

import gameserver.GameServer;

import org.achartengine.a_2;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardCongratsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private final Context app = RuntimeEnvironment.getApplication();
	private GameServer server;
	/**
	 * Kept so the offline test can point the property at a closed port and then restore it.
	 */
	private String url;
	private File levels;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetStatics();
		new DatabaseHelper(app).prepareDatabase();
		levels = tmp.newFile();
		// One level per line; the congrats test shows the second field becoming the level's
		// maxPoints.
		Files.write(levels.toPath(), "APPLE 50 10\n".getBytes());
		server = TestSupport.startServer(levels.getPath());
		url = System.getProperty("cellcorrect.server");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Registers another player through the stand-in's HTTP API and gives it a score. */
	private void player(String name, int points) throws Exception {
		// Registration returns a JSON body with the new playerDBKey; a correct-answer call with an
		// arbitrary levelDBKey then gives that player its score.
		HttpURLConnection c = (HttpURLConnection) new URL(url + "/CellCorrect/CellCorrectRegister").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(("{\"playerName\":\"" + name + "\"}").getBytes());
		}
		// The \A delimiter makes the Scanner return the whole body as one token; the replace keeps
		// only the key, or leaves the body unchanged if no key matches.
		String key = new Scanner(c.getInputStream()).useDelimiter("\\A").next().replaceAll(".*\"playerDBKey\":\"(\\w+)\".*", "$1");
		new URL(url + "/CellCorrect/saveCorrectAnswerAndGetNextLevel?levelDBKey=X&playerDBKey=" + key + "&points=" + points).openStream().close();
	}

	/** Registers the app's own player the app's way; returns the quiz screen it opens. */
	private Activity appPlayer() {
		return TestSupport.register("Asha");
	}

	/** Clicks the toolbar's leaderboard button and opens the pager it asks for. */
	private BarGraph board(Activity from) {
		from.findViewById(R.id.ab_leaderboard).performClick();
		// Checks that the click asked for BarGraph before starting it, so a wrong target fails
		// here rather than in the cast.
		assertEquals(BarGraph.class.getName(), shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
		return (BarGraph) TestSupport.startNext(from);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void leaderboardListsTopPlayersAndTheAskersRank() throws Exception {
		// Four server players plus the app's player at 100 give five rows, expected in descending
		// score order.
		player("Ravi", 300);
		player("Mina", 250);
		player("Kiran", 200);
		player("Tara", 150);
		BarGraph graph = board(appPlayer());

		ViewPager pager = (ViewPager) graph.findViewById(R.id.instructions_pager);
		assertEquals(0, pager.getCurrentItem());
		// The pager is scrolled exactly to the first page, so the list page is the one on screen.
		assertEquals(pager.getScrollX(), pager.getChildAt(0).getLeft());
		ListView list = (ListView) pager.getChildAt(0).findViewById(R.id.leader_board_lv);
		// Polls until the load sets an adapter on the list.
		TestSupport.waitFor(() -> list.getAdapter() != null);

		ListAdapter rows = list.getAdapter();
		String[] names = {"Ravi", "Mina", "Kiran", "Tara", "Asha"};
		String[] scores = {"300", "250", "200", "150", "100"};
		assertEquals(5, rows.getCount());
		for (int i = 0; i < 5; i++) {
			View row = rows.getView(i, null, list);
			assertEquals(names[i], text(row, R.id.leaderboard_playername));
			assertEquals(scores[i], text(row, R.id.leaderboard_playerscore));
			View rank = row.findViewById(R.id.leaderboard_playerrank);
			// Only the top three rows show a rank number; lower rows hide it and clear its text.
			assertEquals(i < 3 ? View.VISIBLE : View.GONE, rank.getVisibility());
			assertEquals(i < 3 ? String.valueOf(i + 1) : "", ((TextView) rank).getText().toString());
			String image = ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.leaderboard_playerdp));
			// The image loader's key for a view is the URI plus a size suffix, so only the prefix
			// of the default picture URL is compared; the players registered here carry no picture
			// of their own.
			assertTrue(image, image.startsWith(url + "/app/resources/default_user.png_"));
		}
		View header = graph.getWindow().getDecorView();
		// The header shows the asking player: fifth, with 100.
		assertEquals("5", text(header, R.id.leader_board_userrank));
		assertEquals("100", text(header, R.id.leader_board_userscore));
		assertEquals("Asha", text(header, R.id.leader_board_username));
	}

	@Test
	public void scoreGraphOnPageTwoDrawsOneBarPerScore() throws Exception {
		// Ravi and Mina tie at 300, so the chart is expected to hold one bar per distinct score,
		// with that score's player count.
		player("Ravi", 300);
		player("Mina", 300);
		player("Kiran", 200);
		BarGraph graph = board(appPlayer());

		ViewPager pager = (ViewPager) graph.findViewById(R.id.instructions_pager);
		long t = SystemClock.uptimeMillis();
		// A leftward drag from x 300 to 50 over 100 ms flips the pager to the second page.
		for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300, 0}, {MotionEvent.ACTION_MOVE, 100, 50}, {MotionEvent.ACTION_UP, 50, 100}}) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + e[2], e[0], e[1], 100, 0));
		}
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, pager.getChildAt(1).getVisibility());
		ViewGroup chart = (ViewGroup) pager.getChildAt(1).findViewById(R.id.chart);
		TestSupport.waitFor(() -> chart.getChildCount() > 0);
		// scores 100, 200 (one player each) and 300 (two players)
		List<RectF> bars = ((a_2) chart.getChildAt(0)).bars(300, 100);
		// The expected edges put height in proportion to player count and horizontal position in
		// proportion to score. In a 100-high area, counts 1, 1 and 2 over a maximum of 2 give tops
		// 50, 50 and 0. The 300 bar ends at the full width of 300, and the 200 bar starts twice as
		// far right as the 100 bar.
		assertEquals(3, bars.size());
		assertEquals(50f, bars.get(0).top, 0.01);
		assertEquals(50f, bars.get(1).top, 0.01);
		assertEquals(0f, bars.get(2).top, 0.01);
		assertEquals(2 * bars.get(0).left, bars.get(1).left, 0.01);
		assertEquals(300f, bars.get(2).right, 0.01);
	}

	@Test
	public void offlineOrServerDownShowsRefreshWhichLoadsAgain() throws Exception {
		Activity quiz = appPlayer();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The current network is saved so it can be restored later; with none, the pager shows its
		// refresh button and an internet toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		BarGraph graph = board(quiz);
		assertTrue(shown(graph, R.id.refreshbtn));
		assertTrue(ShadowToast.showedCustomToast("Please check your internet connection", R.id.toasttv));
		// Refreshing while still offline keeps the refresh button and never shows the progress
		// bar.
		graph.findViewById(R.id.leader_board_refresh).performClick();
		assertTrue(shown(graph, R.id.leader_board_refresh));
		assertFalse(shown(graph, R.id.leader_board_pbar));

		shadowOf(cm).setActiveNetworkInfo(network);
		int closed;
		// A port opened and closed at once has no listener, so requests to it fail to connect.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		System.setProperty("cellcorrect.server", "http://127.0.0.1:" + closed);
		graph.findViewById(R.id.refreshbtn).performClick();
		// Both pages are refreshed; the page's refresh button hides while loading, and both
		// buttons come back with the error toast when the connection fails.
		graph.findViewById(R.id.leader_board_refresh).performClick();
		assertFalse(shown(graph, R.id.refreshbtn));
		TestSupport.waitFor(() -> shown(graph, R.id.refreshbtn) && shown(graph, R.id.leader_board_refresh));
		assertTrue(ShadowToast.showedCustomToast("Oops something went wrong. Please try again after sometime.", R.id.toasttv));

		System.setProperty("cellcorrect.server", url);
		graph.findViewById(R.id.refreshbtn).performClick();
		graph.findViewById(R.id.leader_board_refresh).performClick();
		ListView list = (ListView) graph.findViewById(R.id.leader_board_lv);
		ViewGroup chart = (ViewGroup) graph.findViewById(R.id.chart);
		TestSupport.waitFor(() -> list.getAdapter() != null && chart.getChildCount() > 0);
		// With no other players registered, the app's player is the first row.
		assertEquals("Asha", text(list.getAdapter().getView(0, null, list), R.id.leaderboard_playername));
	}

	@Test
	public void congratsUpdateLevelsSaysNoneThenStoresTheNewLevel() throws Exception {
		appPlayer();
		// The flag routes the app to the congrats screen, which starts here showing the registered
		// player's 100 coins.
		AppUtils.getPrefs(app).edit().putBoolean("playerCompleted", true).commit();
		CongratsActvity congrats = Robolectric.setupActivity(CongratsActvity.class);
		assertEquals("100", text(congrats.getWindow().getDecorView(), R.id.ab_user_score_tv));
		DatabaseHelper db = new DatabaseHelper(app);

		congrats.findViewById(R.id.updatelevelsBtn).performClick();
		// The server's file holds only APPLE, already the active L1, so the update reports none,
		// closes its dialog and leaves the stored level alone.
		TestSupport.waitFor(() -> ShadowToast.showedCustomToast("No new levels avaialable", R.id.toasttv));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(congrats).peekNextStartedActivity());
		assertEquals("L1", db.getActiveLevelInfo().get("levelDBKey"));

		// Appending a second line gives the server a new level; the update then stores it as L2
		// with sequence 2 and maxPoints 60, clears playerCompleted and moves to the quiz.
		Files.write(levels.toPath(), "BREAD 60 15\n".getBytes(), StandardOpenOption.APPEND);
		congrats.findViewById(R.id.updatelevelsBtn).performClick();
		TestSupport.waitFor(() -> shadowOf(congrats).peekNextStartedActivity() != null);
		assertEquals(QuizActivity.class.getName(), shadowOf(congrats).peekNextStartedActivity().getComponent().getClassName());
		assertTrue(congrats.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(AppUtils.getPrefs(app).getBoolean("playerCompleted", true));
		Map<String, String> level = db.getActiveLevelInfo();
		assertEquals("L2", level.get("levelDBKey"));
		assertEquals("BREAD", AppUtils.rotateLetters(level.get("levelAnswerKey")));
		assertEquals("2", level.get("seqNo"));
		assertEquals("60", level.get("maxPoints"));
	}

	@Test
	public void congratsUpdateLevelsToldOfServerDownOrABadAnswer() throws Exception {
		appPlayer();
		AppUtils.getPrefs(app).edit().putBoolean("playerCompleted", true).commit();
		CongratsActvity congrats = Robolectric.setupActivity(CongratsActvity.class);
		// Stopped after the screen is up, so only the update request meets the dead server.
		server.stop();

		congrats.findViewById(R.id.updatelevelsBtn).performClick();
		TestSupport.waitFor(() -> ShadowToast.showedCustomToast("Cell Correct Server is busy. Please try after few minutes", R.id.toasttv));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// An HTML page in place of JSON is handed to the callback directly; it ends in a toast and
		// no navigation.
		congrats.onLevelsResponse("<html>Service Unavailable</html>", "12/17/2026 01:00");
		assertTrue(ShadowToast.showedCustomToast("Oops..Something went wrong. Please try again.", R.id.toasttv));
		assertNull(shadowOf(congrats).peekNextStartedActivity());
	}

	@Test
	public void askersRankGraphMaximaReloadsAndLateResults() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no network, the screen's own loads stop at the offline check, and the test feeds
		// each fragment's callback by hand.
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<BarGraph> screen = Robolectric.buildActivity(BarGraph.class).setup();
		BarGraph graph = screen.get();
		View header = graph.getWindow().getDecorView();
		String row = "[{\"playerName\":\"Ravi\",\"playerScore\":\"90\",\"playerProfileUrl\":\"null\"},";
		// The pager's fragments in page order: the list first, the score chart second.
		List<Fragment> pages = graph.getSupportFragmentManager().getFragments();
		LeaderboardFragment board = (LeaderboardFragment) pages.get(0);
		// The last array element carries the asker's score and rank: a score of 0 shows the rank
		// as NA, and a rank of 4.5 is shown as 5.
		board.onDataLoaded(row + "{\"scorePonts\":\"0\",\"playerRank\":\"2\"}]");
		assertEquals("NA", text(header, R.id.leader_board_userrank));
		board.onDataLoaded(row + "{\"scorePonts\":\"40\",\"playerRank\":\"4.5\"}]");
		assertEquals("5", text(header, R.id.leader_board_userrank));
		// A non-JSON body shows the refresh button and hides the progress bar.
		board.onDataLoaded("<html>Service Unavailable</html>");
		assertTrue(shown(graph, R.id.refreshbtn));
		assertFalse(shown(graph, R.id.progpbar));

		// the most players and the highest score come from different rows; a second load replaces the first
		BarGraphFragment scores = (BarGraphFragment) pages.get(1);
		// A status-only payload shows the chart page's refresh button instead of a chart.
		scores.onDataLoaded("[{\"statusCode\":0}]");
		assertTrue(shown(graph, R.id.leader_board_refresh));
		scores.onDataLoaded("[[{\"player_score\":900,\"player_cnt\":9}],5]");
		for (int load = 0; load < 2; load++) {
			// Counts 1 and 3 in a 90-high area: the 300 score's bar has 1 of 3, so its top is 90 −
			// 30 = 60, the 100 score's bar reaches 0, and the 300 bar ends at the full width
			// because 300 is the highest score. Looping twice checks that a reload still gives two
			// bars instead of adding to the first.
			scores.onDataLoaded("[[{\"player_score\":300,\"player_cnt\":1},{\"player_score\":100,\"player_cnt\":3}],{}]");
			ViewGroup chart = (ViewGroup) graph.findViewById(R.id.chart);
			List<RectF> bars = ((a_2) chart.getChildAt(0)).bars(300, 90);
			assertEquals(2, bars.size());
			assertEquals(300f, bars.get(0).right, 0.01);
			assertEquals(60f, bars.get(0).top, 0.01);
			assertEquals(0f, bars.get(1).top, 0.01);
		}

		// results that arrive after the user left the screen are dropped
		screen.pause().stop().destroy();
		// No assertion follows; the test only needs these late callbacks to return without
		// throwing.
		board.onDataLoaded(row + "{\"scorePonts\":\"40\",\"playerRank\":\"4.5\"}]");
		scores.onLoadFailed();
	}
}
