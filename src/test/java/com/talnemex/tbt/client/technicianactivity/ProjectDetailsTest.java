/*
 * Walks the project path under Robolectric against the test server: it opens MainActivity, clicks
 * the first of its two projects, builds ProjectDatails from the intent that click started, and
 * checks the title, price, duration, service ways and text. The two tabs share one text view, so
 * the test switches back and forth between them. Pressing pay must start ChooseTechnician with
 * project 1 under "gcb".
 */
package com.talnemex.tbt.client.technicianactivity;

import static com.talnemex.tbt.client.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.TestServer;
import com.talnemex.tbt.client.model.TProject;
import com.talnemex.tbt.client.project.MainActivity;
import com.talnemex.tbt.client.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProjectDetailsTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		// Utils.technicianType is a static field shared across tests, and TechnicianDetailsTest
		// sets it to 1, so this test fixes 0 before MainActivity starts.
		Utils.technicianType = 0;
	}

	static String text(Activity activity, int id) {
		// The text is trimmed before comparing, so whitespace around the shown text does not fail
		// the assertions.
		return ((TextView) activity.findViewById(id)).getText().toString().trim();
	}

	@Test
	public void showsTheProjectSwitchesTabsAndGoesOnToChooseATechnician() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView projects = (ListView) main.findViewById(R.id.project_listview);
		// The list is filled from the test server, so the click waits until both project rows are
		// in the adapter.
		waitFor(() -> projects.getAdapter().getCount() == 2);
		projects.performItemClick(null, 0, 0);
		// Robolectric only records the intent MainActivity started, so the details activity is
		// built from that intent by hand.
		ProjectDatails details = Robolectric.buildActivity(ProjectDatails.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		assertEquals("全身推拿", text(details, R.id.projectparticlars_title));
		assertEquals("128.0元", text(details, R.id.projectparticlars_money));
		assertEquals("60分钟", text(details, R.id.projectparticlars_time));
		assertEquals("上门(1人起订)，到店(减20.0元)", text(details, R.id.projectparticlars_oneormore));
		assertEquals("以推、拿、按、揉放松全身肌肉，缓解疲劳。", text(details, R.id.projectparticlars_more_text));
		details.findViewById(R.id.zhuyishixiang).performClick();
		assertEquals("孕妇、皮肤破损者不宜。", text(details, R.id.projectparticlars_more_text));
		// Both tabs write into the same text view, so switching back must restore the service
		// text.
		details.findViewById(R.id.fuwuleirong).performClick();
		assertEquals("以推、拿、按、揉放松全身肌肉，缓解疲劳。", text(details, R.id.projectparticlars_more_text));

		details.findViewById(R.id.pay).performClick();
		Intent choose = shadowOf(details).getNextStartedActivity();
		assertEquals(ChooseTechnician.class.getName(), choose.getComponent().getClassName());
		assertEquals(1, ((TProject) choose.getExtras().get("gcb")).getId().intValue());
	}
}
