/*
 * Declares an empty class with no fields or methods.
 */
package com.mivolin.jiantou.network.FileHandle;

public class FileTest {
}
