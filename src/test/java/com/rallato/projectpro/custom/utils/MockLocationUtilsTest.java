/*
 * Checks that MockLocationUtils finds no mock-location app at first. After that app's package is
 * installed through the package manager shadow, it must report the package and give its display
 * name.
 */
package com.rallato.projectpro.custom.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MockLocationUtilsTest {

	@Test
	public void namesAnInstalledMockLocationAppAndNoneWhenAbsent() {
		Application app = RuntimeEnvironment.getApplication();
		MockLocationUtils utils = MockLocationUtils.getInstance(app);
		assertNull(utils.getInstalledMockLocationPkgName(utils.getDefaultCheckAppMap()));
		// Only packageName is set, which is enough for the installed-package lookup to find it.
		PackageInfo fake = new PackageInfo();
		fake.packageName = "com.lerist.fakelocation";
		shadowOf(app.getPackageManager()).installPackage(fake);
		String found = utils.getInstalledMockLocationPkgName(utils.getDefaultCheckAppMap());
		assertEquals("com.lerist.fakelocation", found);
		assertEquals("Fake-location", utils.getMockLocationAppName(found));
	}
}
