package com.go.makemoney.piggystorage.activity;

import com.go.makemoney.piggystorage.utils.BaseActivity;

/**
 * The sign-in screen that sign-up, notifications and profile open.
 */
public class LoginActivity extends BaseActivity {
}
