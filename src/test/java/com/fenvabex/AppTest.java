/*
 * Base for the Robolectric tests. Before each test it resets GameActivity's static flags and its
 * recorded callbacks, and after each test it tears down any game activity still alive. startGame
 * runs the game activity through its full setup lifecycle. idle advances the main looper's clock,
 * and waitFor alternates looper steps with real sleeps until a condition holds.
 */
package com.fenvabex;

import android.os.Looper;

import com.fenvabex.run.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Android starts it, and the game's activity stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<GameActivity> game;

    @Before
    public void setUpDevice() {
        GameActivity.callbacks.clear();
        GameActivity.unity = false;
        GameActivity.v2 = true;
    }

    @After
    public void closeGame() {
        // Skips tests that never started the game and those whose activity is already destroyed.
        if (game != null && !game.get().isDestroyed()) {
            game.pause().stop().destroy();
        }
    }

    protected GameActivity startGame() {
        game = Robolectric.buildActivity(GameActivity.class).setup();
        idle(100);
        return game.get();
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the main looper until the condition holds; answers from the network come on their own.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // Each round gives 10 ms of looper time plus a 20 ms real sleep. The failure message
        // counts only the sleeps: 500 × 20 ms = 10 s.
        for (int i = 0; i < 500; i++) {
            idle(10);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in 10 s");
    }
}
