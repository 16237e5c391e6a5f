package com.selvedor.kanqiula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.selvedor.kanqiula.ui.CommunityFragment;
import com.selvedor.kanqiula.ui.FunFragment;
import com.selvedor.kanqiula.ui.GameFragment;
import com.selvedor.kanqiula.ui.LoginActivity;
import com.selvedor.kanqiula.ui.MainActivity;
import com.selvedor.kanqiula.ui.SelectionFragment;

/** The start and the bottom tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartTest {

	private static Fragment shown(FragmentActivity a, Class<?> cls) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (f != null && cls.isInstance(f) && !f.isHidden()) {
				return f;
			}
		}
		return null;
	}

	@Test
	public void launcherOpensMainWithTabBarAndSelection() {
		AppHost host = new AppHost();
		FragmentActivity main = (FragmentActivity) host.launch();
		assertTrue(main instanceof MainActivity);
		assertNotNull(host.find("selectionLayout"));
		assertNotNull(host.find("精选"));
		assertNotNull(shown(main, SelectionFragment.class));
	}

	@Test
	public void eachTabShowsItsFragmentAndPersonTabLoggedOutOpensLogin() {
		AppHost host = new AppHost();
		FragmentActivity main = (FragmentActivity) host.launch();
		host.click("gameLayout");
		assertNotNull(shown(main, GameFragment.class));
		assertEquals(null, shown(main, SelectionFragment.class));
		host.click("communityLayout");
		assertNotNull(shown(main, CommunityFragment.class));
		host.click("funLayout");
		assertNotNull(shown(main, FunFragment.class));
		host.click("selectionLayout");
		assertNotNull(shown(main, SelectionFragment.class));
		host.click("personLayout");
		assertTrue(host.current() instanceof LoginActivity);
	}
}
