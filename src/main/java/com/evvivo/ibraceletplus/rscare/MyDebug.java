package com.evvivo.ibraceletplus.rscare;

/** Global variables for debugging.
 */

class MyDebug {
    final static boolean LOG = false; // set to false for release; whether to enable log
}
