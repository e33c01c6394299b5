/*
 * Stand-in for rxlifecycle2's RxAppCompatActivity: the one served extends the old support
 * library's activity, while the app uses it as an androidx one. The app calls none of its
 * lifecycle binding, so it is the androidx activity alone.
 */
package com.trello.rxlifecycle2.components.support;

import androidx.appcompat.app.AppCompatActivity;

public abstract class RxAppCompatActivity extends AppCompatActivity {
}
