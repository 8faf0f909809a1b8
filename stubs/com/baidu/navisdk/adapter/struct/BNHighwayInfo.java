// Stand-in for the Baidu navigation SDK's BNHighwayInfo (a navigation engine, not rebuilt here):
// highway exits and services ahead. The stand-in has no road data, so it never reports any.
package com.baidu.navisdk.adapter.struct;

public class BNHighwayInfo {
}
