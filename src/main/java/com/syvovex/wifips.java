/*
 * Drawer-started activity whose behaviour is entirely that of AppCompatActivity.
 */
package com.syvovex;

import android.support.v7.app.AppCompatActivity;

public class wifips extends AppCompatActivity {
}
