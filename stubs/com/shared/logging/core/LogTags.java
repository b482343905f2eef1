// Stand-in for the shared logging package's LogTags, which no registry serves: the one constant
// SplashActivity logs under.
package com.shared.logging.core;

public class LogTags {
    public static final String TAG = "PencilSketch";
}
