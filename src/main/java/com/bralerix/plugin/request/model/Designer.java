package com.bralerix.plugin.request.model;

/**
 * The designer of a theme; the detail page accepts one but reads nothing from it.
 */
public class Designer {
}
