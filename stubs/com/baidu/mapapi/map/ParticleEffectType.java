// Stand-in for the Baidu map SDK's ParticleEffectType: weather effects the app switches by reflection.
package com.baidu.mapapi.map;

public enum ParticleEffectType { SNOW, RAIN, FOG, SANDSTORM, FIREWORK, PETAL }
