package u.aly;

import static org.junit.Assert.assertTrue;

import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The app's analytics queue: records stored as an envelope are reported, and later ones after them. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	@Test
	public void aStoredEnvelopeIsReportedAndLaterRecordsFollow() {
		k agent = new k(RuntimeEnvironment.getApplication());
		agent.b(new bl(5));
		agent.c();
		agent.a();
		ShadowLog.clear();
		MobclickAgent.onEvent(RuntimeEnvironment.getApplication(), "victory");
		String log = ShadowLog.getLogsForTag("MobclickAgent").toString();
		assertTrue(log, log.contains("queued event victory"));
		assertTrue(log, log.matches("(?s).*report bn .*event victory.*"));
		assertTrue(log, !log.contains("report null"));
	}
}
