/*
 * An empty class with no fields or methods; only its type name is used.
 */
package com.jalroza.rawanyol.data;

public class BaidupoiFTS {
}
