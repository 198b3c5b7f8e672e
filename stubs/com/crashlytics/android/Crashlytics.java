// Stand-in for the crash-reporting SDK, served by no registry here: reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
