/*
 * Opens the comment list for the massager whose id is in the static CommentMeasgerIdC.messgerId
 * and checks the rows that come back from the stub server. One test covers a massager with
 * comments and one with none. The other pages through the comments with a failing page in between
 * and expects the list to recover. rows() counts only the adapter's items, leaving out the
 * pull-to-refresh header and footer.
 */
package com.talnemex.tbt.client.personactivity;

import static com.talnemex.tbt.client.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnemex.tbt.client.R;
import com.talnemex.tbt.client.TestServer;
import com.talnemex.tbt.client.util.CommentMeasgerIdC;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.start();
	}

	private static PullToRefreshListView list(CommentActivity activity) {
		return (PullToRefreshListView) activity.findViewById(R.id.commentlistview);
	}

	private static int rows(CommentActivity activity) {
		ListView list = list(activity).getRefreshableView();
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void showsTheMassagersCommentsOrSaysThereAreNone() throws Exception {
		// The massager id is static, so it is set before each screen is built.
		CommentMeasgerIdC.messgerId = 1;
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class).setup().get();
		// Massager 1 has two comments in the stub data.
		waitFor(() -> rows(comments) == 2);
		ListView list = list(comments).getRefreshableView();
		View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("准时上门，效果不错。", ((TextView) first.findViewById(R.id.comment_content)).getText().toString());
		assertEquals("王女士", ((TextView) first.findViewById(R.id.user_comment_name)).getText().toString());

		CommentMeasgerIdC.messgerId = 6;
		CommentActivity none = Robolectric.buildActivity(CommentActivity.class).setup().get();
		// Massager 6 has none, so the hint is shown and the list is hidden.
		waitFor(() -> none.findViewById(R.id.no_tishi).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list(none).getVisibility());
	}

	@Test
	public void reachingTheEndLoadsTheNextPage() throws Exception {
		// Five copies of comment 1, each given its own content, bring massager 1 up to 7 comments.
		for (int i = 3; i <= 7; i++) {
			JsonObject comment = server.getStore().find("comments", 1).deepCopy();
			comment.addProperty("content", "第" + i + "条评价");
			server.getStore().add("comments", comment);
		}
		CommentMeasgerIdC.messgerId = 1;
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class).setup().get();
		// The first page holds 5 of the 7.
		waitFor(() -> rows(comments) == 5);
		ListView list = list(comments).getRefreshableView();
		// a comment without its massager makes the server fail the next page
		JsonObject broken = server.getStore().add("comments", new JsonObject());
		// Reports the end of the list, then the idle state, which asks for the next page.
		list(comments).onScroll(list, 0, list.getCount(), list.getCount());
		list(comments).onScrollStateChanged(list, OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the list is no longer marked as refreshing.
		assertFalse(list(comments).isRefreshing());
		server.getStore().remove("comments", broken);
		list(comments).onScroll(list, 0, list.getCount(), list.getCount());
		list(comments).onScrollStateChanged(list, OnScrollListener.SCROLL_STATE_IDLE);
		// With the broken comment gone, the same scroll loads the remaining 2, so the page that
		// failed is requested again rather than skipped.
		waitFor(() -> rows(comments) == 7);
		// The header count plus 6 is the seventh and last comment.
		View last = list.getAdapter().getView(list.getHeaderViewsCount() + 6, null, list);
		assertEquals("手法很专业，很放松。", ((TextView) last.findViewById(R.id.comment_content)).getText().toString());
	}
}
