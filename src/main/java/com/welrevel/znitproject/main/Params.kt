/*
 * Declares two integer constants whose values differ, so callers can tell the two codes apart.
 */
package com.welrevel.znitproject.main

const val CODE_FOR_IDENTIFY_ONE = 1276
const val CODE_FOR_IDENTIFY_TWO = 1277
