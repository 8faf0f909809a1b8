/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.jalroza.rawanyol;

public class DataBindingTriggerClass {
}
