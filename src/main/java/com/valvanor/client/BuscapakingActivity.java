package com.valvanor.client;

import android.support.v7.app.AppCompatActivity;

/**
 * SKELETON: the map screen, to be written.
 */
public class BuscapakingActivity extends AppCompatActivity {
}
