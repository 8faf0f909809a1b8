package com.jalroza.rawanyol.util;

import provider.BaseFileProvider;

/**
 * Adds no behaviour to BaseFileProvider; it only gives it this class name.
 */
public class MyFileProvider extends BaseFileProvider {}
