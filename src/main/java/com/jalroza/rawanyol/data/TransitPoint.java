/*
 * Declares an empty type with no fields or behaviour.
 */
package com.jalroza.rawanyol.data;

public class TransitPoint {
}
