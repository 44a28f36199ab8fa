package com.dalsarix.simple.app.pro.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The type Dummy.
 */
public class Dummy extends AppCompatActivity {
}
