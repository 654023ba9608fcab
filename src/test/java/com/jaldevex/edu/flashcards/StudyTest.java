/*
 * Robolectric tests of studying: today's task list and its drill, resuming a left drill, the home
 * dialogs about earlier tasks, the test, review and the sound buttons. Most tests reach home
 * through Screens.home and keep its controller and the application. They then change fields of
 * app.winfo or the database to set the day and task state they need before tapping through. Before
 * each test, every created media player is recorded and reports fixed media info, so sound taps
 * can be checked. The external storage root is also pointed at the parent of
 * WordDetailActivity.WORD_CARD_FOLDER.
 */
package com.jaldevex.edu.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.jaldevex.edu.flashcards.Screens.clickDialog;
import static com.jaldevex.edu.flashcards.Screens.dialogTexts;
import static com.jaldevex.edu.flashcards.Screens.idle;
import static com.jaldevex.edu.flashcards.Screens.open;
import static com.jaldevex.edu.flashcards.Screens.press;
import static com.jaldevex.edu.flashcards.Screens.swipe;
import static com.jaldevex.edu.flashcards.Screens.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jaldevex.edu.flashcards.db.DbManager;
import com.jaldevex.edu.flashcards.entity.Expression;
import com.jaldevex.edu.flashcards.entity.Word;
import com.jaldevex.edu.flashcards.ui.PinyinView;
import com.jaldevex.edu.flashcards.ui.ProDialog;
import com.jaldevex.edu.flashcards.ui.ShowWordsActivity;
import com.jaldevex.edu.flashcards.ui.TestResultActivity;
import com.jaldevex.edu.flashcards.ui.WordDetailActivity;
import com.jaldevex.edu.flashcards.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Date;

/** Today's task, its drill, leaving it, test, review and sounds. */
@RunWith(RobolectricTestRunner.class)
public class StudyTest {

	private ActivityController<? extends Activity> homeController;
	private FlashCardApplication app;
	/**
	 * Shadows of every MediaPlayer created during the test, newest last.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void playAnySound() {
		// Any data source reports a 500 ms duration and no preparation delay, so players start
		// with whatever path they are given.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// WordDetailActivity reads the sounds folder once per process
		ShadowEnvironment.setExternalStorageDirectory(new File(WordDetailActivity.WORD_CARD_FOLDER).getParentFile().toPath());
	}

	private Activity home() throws Exception {
		homeController = Screens.home();
		app = (FlashCardApplication) homeController.get().getApplication();
		return homeController.get();
	}

	/** Next on a new card, else I know or I don't know. */
	private static void answer(Activity detail, boolean know) {
		// The know argument is ignored on a new card. Idling afterwards lets the screen move on
		// before the caller reads the next card.
		if (detail.findViewById(R.id.next_layout).getVisibility() == View.VISIBLE) {
			detail.findViewById(R.id.next_button).performClick();
		} else {
			detail.findViewById(know ? R.id.I_know_button : R.id.I_donot_know_button).performClick();
		}
		idle();
	}

	private static boolean isQuiz(Activity detail) {
		// Quiz cards are those that show the three-button row.
		return detail.findViewById(R.id.three_button_layout).getVisibility() == View.VISIBLE;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	@Test
	public void todayTaskListsNineNewCards() throws Exception {
		Activity list = open(home(), R.id.start_today_task).get();
		assertTrue(list instanceof ShowWordsActivity);
		assertEquals("Today's Task", text(list, R.id.title));
		// Day one's task lists nine new cards, with the tone-number pinyin drawn in a PinyinView.
		assertEquals("New Cards[9 Cards]", text(list, R.id.des_text));
		GridView grid = (GridView) list.findViewById(R.id.show_words_gridview);
		assertEquals(9, grid.getAdapter().getCount());
		assertTrue(grid.getChildAt(0).findViewById(R.id.word_pinyin) instanceof PinyinView);
		assertTrue(Screens.texts(grid).containsAll(Arrays.asList("ren2", "人", "person", "yue4", "月", "moon; month")));
		assertEquals("Start", text(list, R.id.start));

		Activity detail = open(list, R.id.start).get();
		assertTrue(detail instanceof WordDetailActivity);
		assertEquals("人", text(detail, R.id.word_CN));
	}

	@Test
	public void drillTakesEveryCardUntilTodayTaskEnds() throws Exception {
		Activity home = home();
		Activity detail = open(open(home, R.id.start_today_task).get(), R.id.start).get();
		detail.findViewById(R.id.num_group).performClick();
		// Tapping the counter group opens a progress dialog showing 9 cards, none studied or
		// remembered yet.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProDialog);
		assertEquals(Arrays.asList("Cards: 9", "Studied: 0", "Remembered: 0"), dialogTexts());
		progress.dismiss();

		// Turning the card shows its expressions in place of the word, and a leftward fling turns
		// it back.
		detail.findViewById(R.id.turn_card_button).performClick();
		idle();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.expression_layout).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.word_layout).getVisibility());
		assertEquals("大人", text(detail, R.id.expression1_CN));
		assertEquals("population", text(detail, R.id.expression2_EN));
		swipe(detail, detail.findViewById(R.id.expression_layout), 0.8f, 0.2f);
		idle();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.word_layout).getVisibility());

		// The first quiz of 人 is answered don't know and every later answer is know, so exactly
		// one word ends up to revise. The 200-step bound stops a drill that never ends.
		boolean missed = false;
		for (int steps = 0; !detail.isFinishing(); steps++) {
			assertTrue(steps < 200);
			boolean know = missed || !isQuiz(detail) || !"人".equals(text(detail, R.id.word_CN));
			missed = !know || missed;
			answer(detail, know);
		}
		assertEquals("Today's task finished!", ShadowToast.getTextOfLatestToast());
		Activity result = Screens.next(detail);
		assertTrue(result instanceof TestResultActivity);
		// Eight remembered and one to revise. Each result row holds three texts, so the texts
		// divided by three give nine rows.
		assertEquals("8", text(result, R.id.remm_text_down));
		assertEquals("1", text(result, R.id.revisioned_text_down));
		assertEquals(9, Screens.texts(result.findViewById(R.id.test_res_layout)).size() / 3);

		// After resuming, home counts all nine as studied and remembered: 9 of 27, shown as 33%.
		homeController.pause().resume();
		assertEquals("9(33%)", text(home, R.id.studied_text_down));
		assertEquals("9(33%)", text(home, R.id.remembered_text_down));
	}

	@Test
	@Config(qualifiers = "w800dp-h1280dp-mdpi")
	public void drillOfADayPastTheLastWordsShowsAnEmptyProgressBar() throws Exception {
		Activity home = home();
		// thisTime 4 is a day past the last words, so the drill's task holds no cards.
		app.winfo.thisTime = 4;
		Activity detail = open(open(home, R.id.start_today_task).get(), R.id.start).get();
		detail.findViewById(R.id.num_group).performClick();
		assertEquals(Arrays.asList("Cards: 0", "Studied: 0", "Remembered: 0"), dialogTexts());
	}

	@Test
	public void leftDrillComesBackFromTaskStateWhereItWasLeft() throws Exception {
		Activity home = home();
		ActivityController<? extends Activity> list = open(home, R.id.start_today_task);
		ActivityController<? extends Activity> detail = open(list.get(), R.id.start);
		for (int i = 0; i < 5; i++) {
			answer(detail.get(), true);
		}
		// Card and studied count after five answers, kept to compare with the resumed drill.
		String word = text(detail.get(), R.id.word_CN);
		String studied = text(detail.get(), R.id.num2_text);

		press(detail.get(), KeyEvent.KEYCODE_BACK);
		assertTrue(dialogTexts().contains("Are you sure to exit drill?"));
		// The negative button keeps the drill open on the same card; the positive one leaves it.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(detail.get().isFinishing());
		assertEquals(word, text(detail.get(), R.id.word_CN));
		press(detail.get(), KeyEvent.KEYCODE_BACK);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(detail.get().isFinishing());
		// After all three screens are destroyed, task_state must hold a positive tag_id.
		detail.pause().stop().destroy();
		press(list.get(), KeyEvent.KEYCODE_BACK);
		list.pause().stop().destroy();
		homeController.pause().stop().destroy();
		assertTrue(home.getSharedPreferences("task_state", Context.MODE_PRIVATE).getInt("tag_id", -1) > 0);

		// A new launch finds the saved state, so the list offers Resume and the drill reopens on
		// the same card with the same studied count.
		Activity again = Robolectric.buildActivity(LaucherActivity.class).setup().get();
		Activity list2 = open(Screens.next(again), R.id.start_today_task).get();
		assertEquals("Resume", text(list2, R.id.start));
		Activity detail2 = open(list2, R.id.start).get();
		assertEquals(word, text(detail2, R.id.word_CN));
		assertEquals(studied, text(detail2, R.id.num2_text));
	}

	@Test
	public void homeOffersToContinueRestartOrStartOver() throws Exception {
		Activity home = home();
		// An unfinished task dated yesterday makes the button ask about continuing. "No, next
		// task" marks it finished and opens the list.
		app.winfo.isFinished = 0;
		app.winfo.todayDate = DateUtil.getYesterdayDate(today());
		home.findViewById(R.id.start_today_task).performClick();
		assertTrue(dialogTexts().containsAll(Arrays.asList("Continue last task?", "Yes", "No, next task")));
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, app.winfo.isFinished);
		assertEquals(ShowWordsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// A task already dated today asks about restarting instead.
		app.winfo.todayDate = today();
		home.findViewById(R.id.start_today_task).performClick();
		assertTrue(dialogTexts().contains("Restart today's task?"));
		ShadowDialog.getLatestDialog().dismiss();

		// thisTime beyond Constants.MaxTime means every task was done. Starting again resets
		// thisTime to 1 and isFinished to -1, then opens the list.
		app.winfo.thisTime = Constants.MaxTime + 1;
		home.findViewById(R.id.start_today_task).performClick();
		assertTrue(dialogTexts().contains("All tasks finished. Start again?"));
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, app.winfo.thisTime);
		assertEquals(-1, app.winfo.isFinished);
		assertEquals(ShowWordsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void testOnALaterDayQuizzesRandomCardsAndCountsTheAnswers() throws Exception {
		Activity home = home();
		// On day 3 the test draws nine distinct random words from all 27 ids and hides the
		// progress counter.
		app.winfo.thisTime = 3;
		Activity list = open(home, R.id.test).get();
		assertEquals("Test Cards[9 Cards]", text(list, R.id.des_text));
		Activity detail = open(list, R.id.start).get();
		HashSet<Integer> ids = new HashSet<Integer>();
		for (Word word : app.testWords) {
			assertTrue(word.id >= 1 && word.id <= 27);
			ids.add(word.id);
		}
		assertEquals(9, ids.size());
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.num_group).getVisibility());

		// Every test card is a quiz. The first five are answered know and the other four don't
		// know, giving 5 and 4 on the result.
		for (int i = 0; !detail.isFinishing(); i++) {
			assertTrue(isQuiz(detail));
			answer(detail, i < 5);
		}
		Activity result = Screens.next(detail);
		assertEquals("5", text(result, R.id.remm_text_down));
		assertEquals("4", text(result, R.id.revisioned_text_down));
	}

	@Test
	public void dayOneTestAndReviewReadAllThreeExpressionsOfAWord() throws Exception {
		// A word with three expressions is written straight to the database, with no launch, to
		// show that the test reader and the by-id reader keep all three in order.
		Word word = new Word();
		word.id = 1;
		word.wordCN = "人";
		for (String cn : new String[] { "大人", "人口", "人们" }) {
			Expression expression = new Expression();
			expression.expreCN = cn;
			word.expressions.add(expression);
		}
		DbManager dbManager = new DbManager(RuntimeEnvironment.getApplication());
		dbManager.insertWords(Arrays.asList(word));
		FlashCardApplication app = (FlashCardApplication) RuntimeEnvironment.getApplication();
		List<Expression> read = dbManager.getTestWords(app).get(0).expressions;
		assertEquals(3, read.size());
		assertEquals("人口", read.get(1).expreCN);
		assertEquals("人们", read.get(2).expreCN);
		assertEquals(3, dbManager.getWordById(1).expressions.size());
	}

	@Test
	public void reviewStoresKnownWordsAndKeepsTheRestForTheDay() throws Exception {
		Activity home = home();
		DbManager dbManager = new DbManager(home);
		List<Word> day1 = dbManager.getTodayWords(app);
		// Setting all of day one's words to remmTime 2, with a finished task dated yesterday,
		// makes nine cards due for review.
		for (Word word : day1) {
			word.remmTime = 2;
		}
		dbManager.updateWords(day1, app);
		app.winfo.isFinished = 1;
		app.winfo.todayDate = DateUtil.getYesterdayDate(today());

		ActivityController<? extends Activity> list = open(home, R.id.review_cards);
		assertEquals("You have 9 cards to review", text(list.get(), R.id.des_text));
		ActivityController<? extends Activity> detail = open(list.get(), R.id.start);
		// Four known answers, then back, leave five to review, also after reopening. The database
		// then counts four words with remmTime 4.
		for (int i = 0; i < 4; i++) {
			answer(detail.get(), true);
		}
		press(detail.get(), KeyEvent.KEYCODE_BACK);
		detail.pause().stop().destroy();
		list.pause().resume();
		assertEquals("You have 5 cards to review", text(list.get(), R.id.des_text));
		press(list.get(), KeyEvent.KEYCODE_BACK);
		list.pause().stop().destroy();
		assertEquals(4, dbManager.getNumByRememTimes(4));

		Activity again = open(home, R.id.review_cards).get();
		assertEquals("You have 5 cards to review", text(again, R.id.des_text));
	}

	@Test
	public void soundButtonsPlayTheUnpackedSoundsOrSayItIsMissing() throws Exception {
		Activity detail = open(open(home(), R.id.start_today_task).get(), R.id.start).get();
		// The word's sound button plays this unpacked file and animates the button, while tapping
		// an expression plays that expression's own file.
		File sound = new File(Environment.getExternalStorageDirectory(), "flashcards1/rén.f.mtm");
		detail.findViewById(R.id.word_sound_btn).performClick();
		ShadowMediaPlayer player = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource(sound.getPath()), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertTrue(detail.findViewById(R.id.word_sound_btn).getBackground() instanceof AnimationDrawable);

		detail.findViewById(R.id.turn_card_button).performClick();
		idle();
		detail.findViewById(R.id.expression1_CN).performClick();
		assertEquals(DataSource.toDataSource(sound.getParent() + "/dàrén.f.mtm"), player.getDataSource());

		// With the file deleted, the tap only shows a toast and the screen stays open.
		assertTrue(sound.delete());
		detail.findViewById(R.id.word_sound_btn).performClick();
		assertEquals("No sound file!", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
	}
}
