/*
 * Holder with no fields or behavior; constructing it does nothing.
 */
package com.valrovan.official.activity;

class EmptyActivityHolder {
    EmptyActivityHolder() {
    }
}
