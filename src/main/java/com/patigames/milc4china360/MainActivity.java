/*
 * Hosts the game's GL view and wires it to the platform bridge: onCreate builds the renderer and
 * the bridge objects, the resume and pause pair keeps the GL view and the shared foreground flag
 * in step, and activity results go to the bridge first.
 */
package com.patigames.milc4china360;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.mivivo.platform.PatiFriends;
import com.mivivo.platform.PatiFriendsInterfaceForCpp;
import com.mivivo.platform.PatiService;

/**
 * The game's main activity: shows the engine's GL view, creates the platform bridge and the
 * engine's callback object, and forwards activity results to the bridge.
 */
public class MainActivity extends Activity {
	private static final int GAME_CODE = 1;

	private GLSurfaceView mGlView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mGlView = (GLSurfaceView) findViewById(R.id.test_demo_gl_surfaceview);
		mGlView.setRenderer(new GameEngine.Renderer());
		// The new object is not kept here; onActivityResult reaches the bridge only through
		// PatiFriends.getInstance().
		new PatiFriends(GAME_CODE, this, mGlView);
		new PatiFriendsInterfaceForCpp(GameEngine.CALLBACK_POINTER);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGlView.onResume();
		PatiService.setIsMainActivityForeground(true);
	}

	@Override
	protected void onPause() {
		// Cleared before the GL view pauses, the reverse of onResume where it is set last, so the
		// flag is false for the whole pause.
		PatiService.setIsMainActivityForeground(false);
		mGlView.onPause();
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results the bridge does not take fall through to the default handling.
		if (!PatiFriends.getInstance().filterActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
