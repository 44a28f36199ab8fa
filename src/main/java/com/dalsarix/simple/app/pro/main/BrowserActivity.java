package com.dalsarix.simple.app.pro.main;

/**
 * The in-app browser (data = the link): the BrowserPopup screen.
 */
public class BrowserActivity extends BrowserPopup {
}
