/*
 * Stand-in for the iFlytek SparkChain SDK (speech cloud service, not rebuilt): empty shell; the app
 * reaches it by reflection and reports the SDK as unavailable.
 */
package com.iflytek.sparkchain.core.asr;

public class ASR {
}
