/*
 * Starts the main activity under Robolectric, then checks that it shows the GL surface view and
 * registers itself with the bridge singleton. It also checks that a bridge callback reaches the
 * engine shadow with the engine's callback pointer, on a thread whose name starts with GLThread.
 */
package com.patigames.milc4china360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import com.mivivo.platform.PatiFriends;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main activity shows the GL view and wires the bridge to the engine. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startsTheGameAndReachesTheEngineOnTheGlThread() throws Exception {
		ShadowGameEngine.reset();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		GLSurfaceView glView = (GLSurfaceView) activity.findViewById(R.id.test_demo_gl_surfaceview);
		assertNotNull(glView);
		assertSame(activity, PatiFriends.getInstance().getMainActivity());

		// Reports a result through the bridge's interface object; the engine shadow then records
		// the forwarded call.
		PatiFriends.getInstance().getInterfaceObj().onSendSMSResult(true);

		ShadowGameEngine.Call call = ShadowGameEngine.await("nativeOnSendSMSResult");
		assertEquals(GameEngine.CALLBACK_POINTER, call.pointer);
		assertEquals(true, call.arg(0));
		// The thread name is the failure message, so a wrong thread shows up in the report.
		assertTrue(call.thread, call.thread.startsWith("GLThread"));
		System.out.println("Started " + activity.getComponentName().flattenToShortString()
				+ "; the engine got " + call.method + " on " + call.thread);
	}
}
