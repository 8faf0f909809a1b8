package com.jalroza.rawanyol.util;

import androidx.core.content.FileProvider;

/**
 * Adds no behaviour to FileProvider; it only gives it this class name.
 */
public class MyFileProvider extends FileProvider {}
