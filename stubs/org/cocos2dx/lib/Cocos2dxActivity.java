package org.cocos2dx.lib;

import android.app.Activity;

/**
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here: a plain Activity that
 * the game's activity extends.
 */
public class Cocos2dxActivity extends Activity {
}
