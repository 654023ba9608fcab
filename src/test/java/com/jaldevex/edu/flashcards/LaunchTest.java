/*
 * Robolectric tests of starting the app. The first run shows a loading dialog, imports the word
 * sheet into the database, unpacks the sound files, then leads through the explain screen to home,
 * while a later run goes home directly. One test blocks the sounds directory with a plain file and
 * expects unpacking at the next launch. Another checks the home screen's counts, its progress bar,
 * the screen and task flag each button opens, and the study minutes logged when home is destroyed.
 */
package com.jaldevex.edu.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.jaldevex.edu.flashcards.db.DbManager;
import com.jaldevex.edu.flashcards.entity.StudyTime;
import com.jaldevex.edu.flashcards.ui.HomeActivity;
import com.jaldevex.edu.flashcards.ui.RecordsActivity;
import com.jaldevex.edu.flashcards.ui.SettingActivity;
import com.jaldevex.edu.flashcards.ui.ShowWordsActivity;
import com.jaldevex.edu.flashcards.ui.explain.Explain1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

/** The first launch, a later launch and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void firstLaunchImportsWordsAndSoundsThenExplainLeadsHome() throws Exception {
		// setup runs create, start and resume, so the import has begun and its loading dialog is
		// showing here.
		Activity launcher = Robolectric.buildActivity(LaucherActivity.class).setup().get();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(Screens.texts(loading.getWindow().getDecorView()).contains("Please wait while loading..."));

		Activity explain = Screens.next(launcher);
		assertTrue(explain instanceof Explain1);
		DbManager dbManager = new DbManager(explain);
		// The bundled sheet holds 27 words. Word 1 has two expressions and word 16 only one, so
		// the reader stops at a blank group.
		assertEquals(27, dbManager.getWordsInfo().totalNum);
		assertEquals("人", dbManager.getWordById(1).wordCN);
		assertEquals(2, dbManager.getWordById(1).expressions.size());
		assertEquals(1, dbManager.getWordById(16).expressions.size());
		File sounds = new File(Environment.getExternalStorageDirectory(), Constants.Flash_Card_Sounds_Directory);
		assertTrue(new File(sounds, "rén.f.mtm").length() > 0);
		assertTrue(new File(sounds, "rénkǒu.f.mtm").length() > 0);

		explain.findViewById(R.id.button).performClick();
		assertTrue(Screens.next(explain) instanceof HomeActivity);
	}

	@Test
	public void soundsThatFailedToUnpackAreUnpackedAtTheNextLaunch() throws Exception {
		File sounds = new File(Environment.getExternalStorageDirectory(), Constants.Flash_Card_Sounds_Directory);
		// A plain file at the sounds path makes unpacking fail on the first launch. The app must
		// carry on and leave that file in place.
		sounds.getParentFile().mkdirs();
		assertTrue(sounds.createNewFile());
		Screens.launch();
		assertTrue(sounds.isFile());

		assertTrue(sounds.delete());
		Screens.next(Robolectric.buildActivity(LaucherActivity.class).setup().get());
		// Unpacking at the second launch may finish after the next screen has started. This loop
		// waits up to 250 × 20 ms, five seconds, for all 76 files to appear.
		for (int i = 0; i < 250 && !(sounds.isDirectory() && sounds.list().length == 76); i++) {
			Thread.sleep(20);
		}
		assertTrue(new File(sounds, "rén.f.mtm").length() > 0);
	}

	@Test
	public void laterLaunchGoesStraightHome() throws Exception {
		Screens.launch();
		// The first Screens.launch already imported the data, so this launcher starts home at once
		// and finishes.
		Activity launcher = Robolectric.buildActivity(LaucherActivity.class).setup().get();
		Intent home = shadowOf(launcher).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}

	@Test
	@Config(instrumentedPackages = "com.jaldevex.edu.flashcards.ui", qualifiers = "w360dp-h640dp-xhdpi")
	public void homeShowsProgressOpensEachScreenAndLogsStudyMinutes() throws Exception {
		ActivityController<? extends Activity> controller = Screens.home();
		Activity home = controller.get();
		// Day 1 of progress, 27 cards in all, and none studied yet.
		assertTrue(Screens.texts(home).containsAll(Arrays.asList("Progress [Days:1]", "27", "0(0%)")));
		BitmapDrawable bar = (BitmapDrawable) home.findViewById(R.id.counts_view).getBackground();
		// The qualifiers give a 720-pixel-wide xhdpi screen, on which the bar bitmap must be 720 *
		// 420 / 480 = 630 pixels wide.
		assertEquals(720 * 420 / 480, bar.getBitmap().getWidth());

		assertOpens(home, R.id.setting_button, SettingActivity.class, -1);
		assertOpens(home, R.id.start_today_task, ShowWordsActivity.class, Constants.Start_Today_Task);
		assertOpens(home, R.id.test, ShowWordsActivity.class, Constants.Test);
		assertOpens(home, R.id.review_cards, ShowWordsActivity.class, Constants.Revision_Cards);
		assertOpens(home, R.id.records, RecordsActivity.class, -1);

		// Advancing the Robolectric clock by 25 minutes before destroying home makes today's
		// logged study time exactly 25.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(25));
		controller.pause().stop().destroy();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		StudyTime studyTime = new DbManager(home).getStudyTimeToday(today);
		assertEquals(25, studyTime.time);
	}

	/**
	 * A taskFlag of -1 means the intent carries no task flag, since -1 is also the default used
	 * when reading it back.
	 */
	private void assertOpens(Activity home, int buttonId, Class<?> screen, int taskFlag) {
		home.findViewById(buttonId).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(taskFlag, intent.getIntExtra(Constants.Task_Flag, -1));
	}
}
