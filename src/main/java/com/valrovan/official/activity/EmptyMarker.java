/*
 * Declares an empty package-private class with no members.
 */
package com.valrovan.official.activity;

class EmptyMarker {
}
