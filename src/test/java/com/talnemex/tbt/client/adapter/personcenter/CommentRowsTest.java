/*
 * Checks that a comment row reused for a user whose picture path is an empty string ends up with
 * no picture, not the one loaded for the earlier user. The row is first bound to a user with a
 * picture, and the test waits until that picture appears. The same view is then bound to the user
 * without one, and the clock is advanced so any late result has a chance to land before the
 * assert.
 */
package com.talnemex.tbt.client.adapter.personcenter;

import static com.talnemex.tbt.client.TestServer.waitFor;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.TestServer;
import com.talnemex.tbt.client.model.vo.CommentsVo;
import com.talnemex.tbt.client.util.GsonUtil;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentRowsTest {

	@Test
	public void aReusedRowShowsNoPictureForAUserWithoutOne() throws Exception {
		TestServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ListView parent = new ListView(activity);
		// as getMassagerComments.htm gives them; a user without a WeChat picture has ""
		List<CommentsVo> comments = GsonUtil.getGson().fromJson("["
				+ "{\"user_name\":\"李先生\",\"user_header\":\"/upload/u2.jpg\",\"content\":\"手法很专业，很放松。\",\"project_name\":\"全身推拿\",\"at_home\":0,\"create_time\":\"2026-11-02 20:10:00\"},"
				+ "{\"user_name\":\"测试用户\",\"user_header\":\"\",\"content\":\"很好\",\"project_name\":\"全身推拿\",\"at_home\":0,\"create_time\":\"2026-11-03 20:10:00\"}]",
				new TypeToken<List<CommentsVo>>() {}.getType());
		CommentAdapter adapter = new CommentAdapter(activity, comments);
		View row = adapter.getView(0, null, parent);
		// Gives the row a real size, 480 wide and at most 200 tall, before a picture is loaded
		// into it.
		row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
		row.layout(0, 0, 480, row.getMeasuredHeight());
		ImageView picture = (ImageView) row.findViewById(R.id.user_comment_handimage);
		// Binds row 0 again now that the picture view has been laid out.
		adapter.getView(0, row, parent);
		// Picasso hands its results over in batches, after a delay on the clock
		waitFor(() -> {
			// Each check advances the main looper clock by 100 ms so that delayed deliveries can
			// run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return picture.getDrawable() != null;
		});

		adapter.getView(1, row, parent);
		// A full second leaves time for any load still pending for the first user to be delivered
		// before the assert.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(picture.getDrawable());
	}
}
