package com.obsafen.banderadventure;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.RETURNS_MOCKS;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.utils.IntSet;
import com.obsafen.banderadventure.desktop.DesktopCommunicator;

import java.lang.reflect.Field;
import java.nio.IntBuffer;

/**
 * Runs Main as the desktop launcher creates it, on libGDX's headless backend with GL mocked, one
 * frame of 1/30 s per call, with scripted touches and keys.
 */
public class GameHarness {
	/**
	 * Static, so one headless app and one GL mock serve every harness in the JVM; later harnesses
	 * only rebind input, audio and net.
	 */
	static HeadlessApplication app;
	public final ScriptedInput input = new ScriptedInput();
	/** The desktop launcher's communicator, watched so that tests can see what reached it. */
	public final DesktopCommunicator communicator = spy(new DesktopCommunicator());
	public Main main;
	/**
	 * The communicator's clock in days. At 0 no day has passed since a fresh profile's lastOpen (0),
	 * so there is no daily gift until a test moves the clock on.
	 */
	public int day;

	public GameHarness() {
		// The communicator's day comes from the day field, so tests can move the date.
		doAnswer(i -> day).when(communicator).currentTime();
		if (app == null) {
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			// A negative rate keeps the headless loop from rendering on its own, so only frames()
			// renders Main.
			config.updatesPerSecond = -1;
			// A separate preferences directory keeps test profiles apart from any real one.
			config.preferencesDirectory = ".banderadventure-test/";
			// The empty listener only brings up the Gdx globals; Main is rendered by hand.
			app = new HeadlessApplication(new ApplicationAdapter() {}, config);
			GL20 gl = mock(GL20.class);
			// Every shader compiles and links.
			when(gl.glCreateShader(anyInt())).thenReturn(1);
			when(gl.glCreateProgram()).thenReturn(1);
			// Every shader query reads 1, so every compile succeeds.
			doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
			// Only the link status reads 1. The other program queries, such as the active uniform
			// count, read 0, so nothing is looked up on the mock.
			doAnswer(i -> ((IntBuffer) i.getArgument(2)).put(0, i.getArgument(1, Integer.class) == GL20.GL_LINK_STATUS ? 1 : 0))
					.when(gl).glGetProgramiv(anyInt(), anyInt(), any());
			Gdx.gl = Gdx.gl20 = gl;
			Gdx.graphics = new MockGraphics() {
				// The fixed delta of 1/30 s and the 800x480 size make touches line up with game
				// units without scaling.
				public float getDeltaTime() { return 1 / 30f; }
				public int getWidth() { return 800; }
				public int getHeight() { return 480; }
			};
		}
		Gdx.input = input;
		// Sounds and music are mocks that remember play(); links are not handed to a browser.
		Gdx.audio = mock(Audio.class, RETURNS_MOCKS);
		// Each music gets its own stateful mock, so fades and isPlaying can be checked.
		when(Gdx.audio.newMusic(any())).thenAnswer(i -> music());
		Gdx.net = mock(Net.class);
	}

	/** A new game on fresh preferences, or on the ones the last game kept. */
	public GameHarness start(boolean freshPrefs) {
		// Clearing drops any saved progress before Main reads it.
		if (freshPrefs) Gdx.app.getPreferences("mysuperplatformer").clear();
		main = new Main(communicator);
		communicator.main = main;
		main.create();
		return this;
	}

	/**
	 * Frames until the assets are loaded (the loader works on its own thread, so this takes a varying
	 * number of frames) and the menu has faded in.
	 */
	public GameHarness load() {
		// The deadline uses wall-clock time, so a stuck loader fails the test instead of hanging
		// it.
		long deadline = System.currentTimeMillis() + 60_000;
		// screen stays 0 while assets load.
		while (main.screen == 0) {
			if (System.currentTimeMillis() > deadline) throw new AssertionError("still loading after 60 s");
			frames(1);
		}
		// 30 frames at 1/30 s make one second for the fade-in.
		frames(30);
		return this;
	}

	/** Loads, accepts the privacy dialog when asked, and waits until the menu has settled. */
	public GameHarness toMenu() {
		load();
		// Only a profile that has not yet agreed is shown the privacy dialog.
		if (!main.menu.userAgreement) tap(479, 130);
		frames(60);
		return this;
	}

	/** A music mock that keeps its volume and whether it plays. */
	static Music music() {
		Music music = mock(Music.class);
		float[] volume = {0};
		boolean[] playing = {false};
		doAnswer(i -> volume[0] = i.getArgument(0)).when(music).setVolume(anyFloat());
		when(music.getVolume()).thenAnswer(i -> volume[0]);
		doAnswer(i -> playing[0] = true).when(music).play();
		doAnswer(i -> playing[0] = false).when(music).pause();
		doAnswer(i -> playing[0] = false).when(music).stop();
		when(music.isPlaying()).thenAnswer(i -> playing[0]);
		return music;
	}

	/** The open dialog as "title: text", or null when none is shown. */
	public String dialog() {
		Object dialog = field(main, "dialog");
		// The field names must match those in Main and its dialog, or every call throws an
		// AssertionError.
		return (Boolean) field(dialog, "dialogActive") ? field(dialog, "title") + ": " + field(dialog, "task") : null;
	}

	/** A private field's value, for what the screens only show on screen. */
	public static Object field(Object owner, String name) {
		try {
			// getDeclaredField only sees fields declared in the owner's own class, not in its
			// superclasses.
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			// Posted runnables run before render, as in libGDX, so rewards posted by the
			// communicator land in the next frame.
			app.executeRunnables();
			main.render();
			// The "just" flags are cleared after each frame, so they hold for exactly one frame.
			input.justTouched = false;
			input.justPressed.clear();
		}
	}

	/** A touch at (x, y) in the game's 800x480 units, y upward, released on the next frame. */
	public void tap(float x, float y) {
		input.touch(0, x, y, true);
		frames(1);
		input.touch(0, x, y, false);
		frames(1);
	}

	/**
	 * A finger dragged from (x0, y) to (x1, y) in steps moves, a frame each, then held still for hold
	 * moves and lifted. Each move takes 16 ms, so a short drag lifted at once is a fling.
	 */
	public void swipe(float x0, float x1, float y, int steps, int hold) {
		input.touch(0, x0, y, true);
		frames(1);
		for (int i = 1; i <= steps + hold; i++) {
			// For example, x0 100, x1 300 and steps 4 move to 150, 200, 250 and 300, and each hold
			// move stays at 300.
			input.drag(0, x0 + (x1 - x0) * Math.min(i, steps) / steps, y);
			frames(1);
		}
		input.touch(0, x1, y, false);
		frames(1);
	}

	public void press(int key) {
		input.pressed.add(key);
		input.justPressed.add(key);
		InputProcessor processor = input.getInputProcessor();
		// The key also reaches the input processor when one is set, as a real key event would.
		if (processor != null) processor.keyDown(key);
	}

	public void release(int key) {
		input.pressed.remove(key);
		InputProcessor processor = input.getInputProcessor();
		if (processor != null) processor.keyUp(key);
	}

	public static class ScriptedInput extends MockInput {
		final IntSet pressed = new IntSet(), justPressed = new IntSet();
		boolean touched, justTouched;
		int x, y;
		long time;
		InputProcessor processor;

		public void touch(int pointer, float gameX, float gameY, boolean down) {
			x = (int) gameX;
			// Game y points up and screen y points down, so a game y of 130 becomes 350.
			y = (int) (480 - gameY);
			// Event time moves on 16 ms, in nanoseconds, with every touch or drag.
			time += 16_000_000L;
			touched = down;
			justTouched = down;
			if (processor == null) return;
			if (down) processor.touchDown(x, y, pointer, 0);
			else processor.touchUp(x, y, pointer, 0);
		}

		public void drag(int pointer, float gameX, float gameY) {
			x = (int) gameX;
			y = (int) (480 - gameY);
			time += 16_000_000L;
			if (processor != null) processor.touchDragged(x, y, pointer);
		}

		public int getX() { return x; }
		public int getY() { return y; }
		public int getX(int pointer) { return x; }
		public int getY(int pointer) { return y; }
		public boolean isTouched() { return touched; }
		public boolean isTouched(int pointer) { return pointer == 0 && touched; }
		public boolean justTouched() { return justTouched; }
		public boolean isKeyPressed(int key) { return pressed.contains(key); }
		public boolean isKeyJustPressed(int key) { return justPressed.contains(key); }
		public long getCurrentEventTime() { return time; }
		public void setInputProcessor(InputProcessor processor) { this.processor = processor; }
		public InputProcessor getInputProcessor() { return processor; }
	}
}
