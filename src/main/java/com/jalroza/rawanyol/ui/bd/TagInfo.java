package com.jalroza.rawanyol.ui.bd;

import flowlayout.FlowTagItem;

/**
 * One tag of a transit step row: the step type and the vehicle title.
 */
public class TagInfo extends FlowTagItem {
}
