package com.tapsdk.tapad.lib_csjadapter.views;

/**
 * The same reward page in landscape (the manifest fixes the orientation).
 */
public class DirichletCSJRewardLandscapeActivity extends DirichletCSJRewardPortraitActivity {
}
