/*
 * Makes getParent() fall back to the Activity's own mParent field when Robolectric's shadow
 * reports none, so a child started by an ActivityGroup can reach that group.
 */
package com.elrimex.fleamarket;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Part of the host: Robolectric's activity answers getParent() with null, while Android answers
 * the ActivityGroup that started the activity as its child.
 */
@Implements(Activity.class)
public class ShadowGroupChildActivity extends ShadowActivity {
	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		// The field is read by reflection because it is not public; an activity without a parent
		// still gets null.
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}
}
