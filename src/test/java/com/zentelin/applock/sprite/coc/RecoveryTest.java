/*
 * Starts a StubServer from a properties file once for the class and points its "outbox" at a temp
 * file where mailed messages land. Before each test the outbox is emptied and preferences get
 * passcode 1234, a question, its answer "Pune" and an email. Tests go through settings, the
 * change-email screen, the lock screen's forgot button and the security question. They check the
 * next started activity, toasts, preferences and what the outbox holds.
 */
package com.zentelin.applock.sprite.coc;

import static com.zentelin.applock.sprite.coc.Helpers.pref;
import static com.zentelin.applock.sprite.coc.Helpers.waitForStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Closeable;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import server.StubServer;

/** Passcode recovery and "more apps", against the stub server that the app reaches as its proxy. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest {
	/**
	 * Handle of the running server; closed once after all tests.
	 */
	private static Closeable server;
	private static Properties config;
	private static Path outbox;

	@BeforeClass
	public static void startServer() throws Exception {
		config = StubServer.config("stubs/server/server.properties");
		outbox = Files.createTempFile("outbox", ".txt");
		// Overrides the configured outbox so each run writes to its own temp file.
		config.setProperty("outbox", outbox.toString());
		server = StubServer.start(config);
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.close();
	}

	@Before
	public void setUp() throws Exception {
		// An empty outbox at the start means a size of 0 later proves this test sent nothing.
		Files.write(outbox, new byte[0]);
		pref().edit().putString("passlala", "1234").putString("que", "What is your hometown?")
				.putString("ans", "Pune").putString("emailpref", "me@example.com").commit();
	}

	/**
	 * Asserts the intent targets the expected class, then builds and sets up that activity from
	 * it.
	 */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Act_Change_Email changeEmailFromSettings() {
		Act_Settings settings = Robolectric.setupActivity(Act_Settings.class);
		settings.findViewById(R.id.btn_cngemail_img).performClick();
		return open(Act_Change_Email.class, shadowOf(settings).getNextStartedActivity());
	}

	@Test
	public void newEmailIsMailedThePasscodeAndAppListOpens() throws Exception {
		Act_Change_Email email = changeEmailFromSettings();
		((EditText) email.findViewById(R.id.edt_emaill)).setText("New.Me@mail.example-2.com");
		email.findViewById(R.id.btn_submit).performClick();
		// Sending completes asynchronously, so the main looper is run until an activity starts,
		// here the app list.
		assertEquals(ApplicationListActivity.class.getName(),
				waitForStartedActivity().getComponent().getClassName());
		String mail = new String(Files.readAllBytes(outbox));
		// A mixed-case address with a hyphenated domain is accepted, and the mail is sent to it
		// exactly as typed.
		assertTrue(mail.contains("To: New.Me@mail.example-2.com"));
		assertTrue(mail.contains("1234"));
		assertEquals("New.Me@mail.example-2.com", pref().getString("emailpref", null));
	}

	@Test
	public void unreachableMailerIsReportedAndTheScreenStays() throws Exception {
		int closedPort;
		// Binding port 0 picks a free port; once the socket closes, nothing listens there.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		String proxyPort = System.getProperty("https.proxyPort");
		// The app reaches the server as its HTTPS proxy, so pointing the proxy at the closed port
		// makes the send fail.
		System.setProperty("https.proxyPort", String.valueOf(closedPort));
		try {
			Act_Change_Email email = changeEmailFromSettings();
			email.findViewById(R.id.btn_submit).performClick();
			// null means no activity started within Helpers' ten-second wait.
			assertNull(waitForStartedActivity());
		} finally {
			// The previous proxy port is restored so later tests reach the server again.
			System.setProperty("https.proxyPort", proxyPort);
		}
		assertEquals("Oops! The passcode could not be sent. Please try again.",
				ShadowToast.getTextOfLatestToast());
		assertEquals(0, Files.size(outbox));
	}

	@Test
	public void malformedEmailSendsNothing() throws Exception {
		Act_Change_Email email = changeEmailFromSettings();
		((EditText) email.findViewById(R.id.edt_emaill)).setText("not an address");
		email.findViewById(R.id.btn_submit).performClick();
		assertEquals("Oops! Please provide correct E-mail address.", ShadowToast.getTextOfLatestToast());
		// The malformed address is rejected before any dialog opens.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(0, Files.size(outbox));
	}

	@Test
	public void forgotPasscodeAsksTheQuestionThenMailsThePasscode() throws Exception {
		// Registers a home activity so the home intent started at the end resolves.
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.example.launcher";
		launcher.activityInfo.name = "com.example.launcher.Home";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
		LockScreenActivity lock = Robolectric.setupActivity(LockScreenActivity.class);
		lock.findViewById(R.id.btn_forgot).performClick();
		Act_Sequrity_Que question = open(Act_Sequrity_Que.class, shadowOf(lock).getNextStartedActivity());
		EditText answer = question.findViewById(R.id.edt_color);
		// A wrong answer shows a toast and keeps the question screen open.
		answer.setText("Mumbai");
		question.findViewById(R.id.btn_submit_color).performClick();
		assertEquals("Oops! Please provide correct Answer", ShadowToast.getTextOfLatestToast());
		assertFalse(question.isFinishing());

		// "pune" is accepted against the stored "Pune", so the answer check ignores case.
		answer.setText("pune");
		question.findViewById(R.id.btn_submit_color).performClick();
		Act_Change_Email email = open(Act_Change_Email.class, shadowOf(question).getNextStartedActivity());
		// Submitted without typing, so the mail goes to the stored "emailpref" address and the
		// flow ends on the home screen.
		email.findViewById(R.id.btn_submit).performClick();
		assertTrue(waitForStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		String mail = new String(Files.readAllBytes(outbox));
		assertTrue(mail.contains("To: me@example.com") && mail.contains("1234"));
	}

	@Test
	public void moreAppsOpensTheAddressTheServerGives() throws Exception {
		Act_Settings settings = Robolectric.setupActivity(Act_Settings.class);
		settings.findViewById(R.id.btn_more_img).performClick();
		Intent view = waitForStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The address comes from the server's "moreapps.url"; it is trimmed because the returned
		// body may carry surrounding whitespace.
		assertEquals(config.getProperty("moreapps.url"), view.getData().toString().trim());
	}
}
