package com.rafiki.companion.ui;

import androidx.activity.ComponentActivity;

public class CompanionActivity extends ComponentActivity {
    public static boolean flag;
}
