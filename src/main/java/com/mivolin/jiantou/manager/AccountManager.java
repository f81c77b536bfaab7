/*
 * Declares a public class that has no fields or methods.
 */
package com.mivolin.jiantou.manager;

public class AccountManager {
}
