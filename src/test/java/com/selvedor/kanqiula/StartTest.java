/*
 * Drives the app through AppHost under Robolectric on a 360 by 640 dp screen. The first test
 * clicks each bottom tab of the launched main activity and checks, through the shown helper, which
 * fragment is visible afterwards, then checks that the person tab opens the login screen when
 * nobody is signed in. The second test signs in, writes a community topic with a photo, publishes
 * it and opens its detail screen.
 */
package com.selvedor.kanqiula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.selvedor.kanqiula.ui.CommunityFragment;
import com.selvedor.kanqiula.ui.ComPostDetailActivity;
import com.selvedor.kanqiula.ui.FunFragment;
import com.selvedor.kanqiula.ui.GameFragment;
import com.selvedor.kanqiula.ui.LoginActivity;
import com.selvedor.kanqiula.ui.SelectionFragment;

/** The start, the bottom tabs and the community topics. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartTest {

	/**
	 * Returns the first visible fragment of the given class, or null. A fragment that is present
	 * but hidden does not count, so the checks tell the current tab apart from tabs opened
	 * earlier. Null entries in the fragment list are skipped.
	 */
	private static Fragment shown(FragmentActivity a, Class<?> cls) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f != null && cls.isInstance(f) && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void eachTabShowsItsFragmentAndPersonTabLoggedOutOpensLogin() {
		AppHost host = new AppHost();
		FragmentActivity main = (FragmentActivity) host.launch();
		host.click("gameLayout");
		assertNotNull(shown(main, GameFragment.class));
		// After the game tab is clicked, no selection fragment is visible, so null is expected
		// here.
		assertEquals(null, shown(main, SelectionFragment.class));
		host.click("communityLayout");
		assertNotNull(shown(main, CommunityFragment.class));
		// the topics of the seeded community store
		assertNotNull(host.find("看球啦社区公约"));
		host.click("funLayout");
		assertNotNull(shown(main, FunFragment.class));
		host.click("selectionLayout");
		assertNotNull(shown(main, SelectionFragment.class));
		host.click("personLayout");
		// Without a signed-in user, this tab leaves the main activity for LoginActivity instead of
		// showing a fragment.
		assertTrue(host.current() instanceof LoginActivity);
	}

	@Test
	public void publishATopicWithAPhotoFromTheGallery() throws Exception {
		AppHost host = new AppHost();
		host.login("fan3@kanqiula.com", "12345678");
		host.click("communityLayout");
		host.click("waterfront_btn_sendpost");
		host.type("sendpost_edit_title", "我的观赛照片分享");
		host.type("sendpost_edit_content", "现场气氛太好了");
		// the camera's photo shows at once; the gallery's then takes its place
		host.click("sendpost_btn_tackphoto");
		host.photo(null);
		assertNotNull(((BitmapDrawable) host.find("sendpost_img_pic").getBackground()).getBitmap());
		host.click("sendpost_btn_pickphoto");
		host.photo(null);
		host.click("post_getpicture_btn_sure");
		host.click("sendpost_btn_complete");
		host.pass();
		// The new topic is looked up by its title only after this downward swipe on the post list.
		host.swipe("waterfront_listview_post", "down");
		host.pass();
		host.click("我的观赛照片分享");
		assertTrue(host.current() instanceof ComPostDetailActivity);
		assertNotNull(host.find("现场气氛太好了"));
		assertNotNull(((ImageView) host.find("head_postdetail_img_pic")).getDrawable());
	}
}
