package com.bravanor.kazhu;

import static org.junit.Assert.assertNotNull;

import com.bravanor.kazhu.activity.KazhuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void storedLoginReachesMainScreen() {
		assertNotNull(AppHost.startLoggedIn());
	}
}
