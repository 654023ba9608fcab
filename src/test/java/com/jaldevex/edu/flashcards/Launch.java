package com.jaldevex.edu.flashcards;

import android.app.Activity;
import android.os.Environment;

import com.jaldevex.edu.flashcards.db.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * Starts the app as the launcher icon does and prints the screen it rests on:
 * mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		// Follows the launcher to the screen it opens next.
		Activity screen = Screens.launch();
		File sounds = new File(Environment.getExternalStorageDirectory(), Constants.Flash_Card_Sounds_Directory);
		// The counts are read from the database and the sounds folder as they stand once that
		// screen is open.
		System.out.println("words: " + new DbManager(screen).getWordsInfo().totalNum
				+ ", sounds: " + sounds.list((dir, name) -> name.endsWith(".mtm")).length);
		System.out.println(screen.getClass().getSimpleName() + ": " + Screens.texts(screen));
	}
}
