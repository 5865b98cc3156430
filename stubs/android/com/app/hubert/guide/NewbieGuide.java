// Stands in for NewbieGuide (com.app.hubert.guide): a one-time onboarding overlay that darkens the
// screen around highlighted areas. It counts each show under its label in the SharedPreferences
// file "NewbieGuide", which the app reads too.
package com.app.hubert.guide;

import androidx.fragment.app.Fragment;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {
    public static final String PREFS_NAME = "NewbieGuide";

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.requireActivity());
    }
}
