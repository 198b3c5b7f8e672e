/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.zalneria.poser;

public class DefaultApplicationConfiguration {
}
