/*
 * Declares an empty public class with no fields or methods.
 */
package com.bravanor.kazhu.activity.adapter;

public class SectionListAdapter {
}
