/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.iflytek.sparkchain.core;

public class Tools_$$ExternalSynthetic0 {
}
