/*
 * Declares an empty public class in the adapter package, with no members.
 */
package com.bravanor.kazhu.activity.adapter;

public class GridViewBrandAdapter {
}
