// Stand-in for the snappy-smooth-scroller library (not served): where a smooth scroll puts the
// target item. START lines it up with the start of the list.
package com.nshmura.snappysmoothscroller;

public enum SnapType {
    START
}
