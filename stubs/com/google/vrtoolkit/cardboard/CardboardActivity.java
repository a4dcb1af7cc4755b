package com.google.vrtoolkit.cardboard;

import android.app.Activity;

/**
 * Stand-in for the Cardboard SDK's activity (a VR device toolkit, not served): a plain activity
 * with no headset rendering.
 */
public class CardboardActivity extends Activity {
}
