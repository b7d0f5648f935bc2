// Stand-in for AutoLayout (com.zhy.autolayout.AutoLayoutActivity): an AppCompatActivity; no design size is set, so layouts stay as written.
package com.zhy.autolayout;

import androidx.appcompat.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
