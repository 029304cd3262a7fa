// Stand-in for material-dialogs core 0.9.6.0 (the served AAR's support-library resources clash with AndroidX under aapt); see MaterialDialog.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
