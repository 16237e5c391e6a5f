package com.selvedor.kanqiula.ui;

import android.support.v4.app.FragmentActivity;

/**
 * 界面的基类
 */
public class BaseActivity extends FragmentActivity {
}
