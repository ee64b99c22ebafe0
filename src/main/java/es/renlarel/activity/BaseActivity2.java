/*
 * Empty subclass that adds nothing to BaseActivity's locale handling and package check.
 */
package es.renlarel.activity;

public abstract class BaseActivity2 extends BaseActivity {}
