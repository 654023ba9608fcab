/*
 * Robolectric test that drives the feedback screen from home through settings, checking its
 * validation, its offline handling and its posting. It starts a separate Java process running
 * stubs/FeedbackServer.java on the port of Constants.Http_Feedback_Url and gives it a log file to
 * write entries to. The process is stopped after each test. Every submit tap is checked through
 * the latest toast, and the log file's contents show what reached the server.
 */
package com.jaldevex.edu.flashcards;

import static com.jaldevex.edu.flashcards.Screens.open;
import static com.jaldevex.edu.flashcards.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Feedback, against the stand-in server of stubs/ on this machine. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	/**
	 * Server process of the running test; it stays null until startServer runs, so stopServer can
	 * skip it.
	 */
	private Process server;

	@After
	public void stopServer() {
		if (server != null) {
			server.destroy();
		}
	}

	private void startServer(int port, File file) throws Exception {
		// Uses the same Java installation as the tests and runs the server source file directly.
		String java = System.getProperty("java.home") + "/bin/java";
		server = new ProcessBuilder(java, "stubs/FeedbackServer.java", "" + port, file.getPath()).inheritIO().start();
		// Polls the port up to 300 times, 100 ms apart, which is about 30 seconds. It returns on
		// the first connection that succeeds.
		for (int i = 0; i < 300; i++) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new AssertionError("the feedback server did not start");
	}

	private static void submit(Activity feedback, String toast) {
		feedback.findViewById(R.id.submit_btn).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackIsCheckedThenPostedToTheServer() throws Exception {
		URL url = new URL(Constants.Http_Feedback_Url);
		// The URL must point at this machine, or the posted feedback would miss the local server.
		assertEquals("127.0.0.1", url.getHost());
		File log = File.createTempFile("feedback", ".log");
		// Deleted so that the server's first write creates the file and its absence shows that
		// nothing was posted.
		log.delete();
		startServer(url.getPort(), log);

		Activity settings = open(Screens.home().get(), R.id.setting_button).get();
		Activity feedback = open(settings, R.id.feedback_layout).get();
		EditText content = (EditText) feedback.findViewById(R.id.feedback_edt);
		EditText email = (EditText) feedback.findViewById(R.id.email_edt);
		submit(feedback, "feedback can not be empty.");
		content.setText("很好，谢谢");
		email.setText("not an address");
		submit(feedback, "The format of your email address is incorrect.");

		email.setText("li@example.com");
		ShadowConnectivityManager network = shadowOf(feedback.getSystemService(ConnectivityManager.class));
		NetworkInfo connected = feedback.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		// With no active network the screen refuses to post and the log stays absent. The saved
		// network info is put back afterwards.
		network.setActiveNetworkInfo(null);
		submit(feedback, "Please check the network...");
		assertFalse(log.exists());
		network.setActiveNetworkInfo(connected);

		submit(feedback, "feedback success!");
		assertEquals("", text(feedback, R.id.feedback_edt));
		assertEquals("", text(feedback, R.id.email_edt));
		// One line per entry: the e-mail, a tab, the literal chineseCharacters, a tab, then the
		// content. After success both fields are emptied.
		assertEquals("li@example.com\tchineseCharacters\t很好，谢谢\n", Files.readString(log.toPath(), StandardCharsets.UTF_8));

		// the server can no longer store entries and answers with an error
		log.delete();
		// A directory at the log path stops the server from writing there, so it answers with an
		// error and the screen keeps the typed content.
		log.mkdir();
		content.setText("again");
		email.setText("li@example.com");
		submit(feedback, "feedback error!");
		assertEquals("again", text(feedback, R.id.feedback_edt));
		log.delete();
	}
}
