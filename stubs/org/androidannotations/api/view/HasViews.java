// Copy of AndroidAnnotations 4.8's HasViews (androidannotations-api, which is served and used),
// widened for the committed fragment/ContactListFragmentV2IV_: that file was generated against
// the older form of this interface, whose views were looked up by findViewById. Each method
// defaults to the other, so generated classes of either form keep working; each of them
// overrides one.
package org.androidannotations.api.view;

import android.view.View;

public interface HasViews {

	@SuppressWarnings("unchecked")
	default <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	default View findViewById(int id) {
		return internalFindViewById(id);
	}
}
