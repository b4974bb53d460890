// Stand-in for the Crashlytics kit of the crash-reporting SDK, which no package registry serves:
// handed to Fabric.with, which keeps nothing.
package com.crashlytics.android;

public class Crashlytics {
}
