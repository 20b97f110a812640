package com.rallato.projectpro.activity;

/**
 * A screen without the title bar: its title views stay null.
 */
public class BaseActivityNoTitle extends BaseActivity {
}
