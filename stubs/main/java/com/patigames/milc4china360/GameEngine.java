package com.patigames.milc4china360;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the game's native C++ engine: a renderer that draws nothing, so that the GL view's
 * thread runs and executes the callbacks queued on it, and the address of the engine's callback
 * object that PatiFriendsInterfaceForCpp hands back on every call.
 */
public final class GameEngine {
	public static final long CALLBACK_POINTER = 0x5EED0001L;

	public static class Renderer implements GLSurfaceView.Renderer {
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
		}

		@Override
		public void onDrawFrame(GL10 gl) {
		}
	}
}
