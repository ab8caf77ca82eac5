package dev.elmo.wispminigames.client;

import dev.elmo.wispminigames.client.ui.ModSettingsScreen;

import java.util.function.Function;

import net.minecraft.client.gui.screens.Screen;

public final class ModMenuEntrypoint {
	/**
	 * Each call builds a new settings screen. Closing it returns to the given parent.
	 */
	public Function<Screen, Screen> getModConfigScreenFactory() {
		return parent -> new ModSettingsScreen(parent);
	}
}
