package com.dalsarix.simple.app.pro.main;

/**
 * A message thread page (extra "url"), shown in GameActivity's page.
 */
public class MessageActivity extends GameActivity {
}
