/*
 * Empty class with no fields or methods, so instances carry no state.
 */
package com.fenlazo.javabean;

public class PlaceholderBean {
}
