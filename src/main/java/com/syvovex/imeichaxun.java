/*
 * Activity the drawer starts; it overrides nothing in AppCompatActivity.
 */
package com.syvovex;

import android.support.v7.app.AppCompatActivity;

public class imeichaxun extends AppCompatActivity {
}
