package com.telvetia.mt.ui.main;

/**
 * The main screen as its tabs see it: a tab hands its title bar to onViewClick while visible.
 */
public interface IMainActivityInterface extends ClickHandler {
}
