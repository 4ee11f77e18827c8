package com.tapsdk.tapad.lib_gdtadapter.view;

/**
 * The same reward page in landscape (the manifest fixes the orientation).
 */
public class DirichletGDTRewardLandscapeActivity extends DirichletGDTRewardPortraitActivity {
}
