package com.raltanix.scheduler;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Runs a Java program from the project's root, as the README starts it, and reads what it prints.
 */
class JavaProcess {
	/** Where the stand-in game draws the anchor. */
	static final Point GAME_ANCHOR = new Point(60, 40);

	private final Process _process;
	private final BlockingQueue<String> _lines = new LinkedBlockingQueue<String>();
	Point stove;

	JavaProcess(String... args) throws IOException {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.addAll(Arrays.asList(args));
		// Errors go straight to the test's own stderr; output is drained on a daemon thread, so
		// the test JVM can exit while that thread still runs.
		_process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		final BufferedReader reader = new BufferedReader(new InputStreamReader(_process.getInputStream()));
		Thread thread = new Thread(() -> {
			try {
				for (String line; (line = reader.readLine()) != null;) {
					System.out.println(line);
					_lines.add(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * The stand-in game with nine dishes, three pages of its menu, once it is on the screen.
	 */
	static JavaProcess startGame() throws Exception {
		List<String> args = new ArrayList<String>();
		args.add("stubs/CafeStandIn.java");
		for (int i = 1; i <= 9; i++) {
			args.add("stubs/dishes/dish" + i + ".png");
		}
		JavaProcess game = new JavaProcess(args.toArray(new String[0]));
		String[] xy = game.await("stove at ").substring(9).split(",");
		game.stove = new Point(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
		return game;
	}

	static JavaProcess startProgram(String dish) throws IOException {
		return new JavaProcess("-cp", "target/classes", CafeScheduler.class.getName(), dish, "1");
	}

	String next() throws InterruptedException {
		// A missing line fails the test after 90 s instead of blocking it.
		String line = _lines.poll(90, TimeUnit.SECONDS);
		if (line == null) {
			throw new AssertionError("nothing printed in 90 s");
		}
		return line;
	}

	String await(String text) throws InterruptedException {
		String line;
		// Lines before the match are dropped, so later next() calls see only what follows it.
		while (!(line = next()).contains(text)) {
		}
		return line;
	}

	int exitValue() throws InterruptedException {
		// If the process still runs after 30 s, exitValue throws IllegalThreadStateException.
		_process.waitFor(30, TimeUnit.SECONDS);
		return _process.exitValue();
	}

	void stop() throws InterruptedException {
		_process.destroy();
		_process.waitFor();
	}
}
