/*
 * Stand-in for the Matisse picker's Glide image loader (com.zhihu.matisse.engine.impl.GlideEngine),
 * which Maven Central does not serve. The stand-in picker hands on to the system's own picker,
 * which draws its own thumbnails, so there is nothing for this engine to load.
 */
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
