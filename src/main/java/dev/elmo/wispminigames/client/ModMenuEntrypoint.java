/*
 * Gives Mod Menu a config screen factory that opens ModSettingsScreen, passing in the screen Mod
 * Menu was showing as its parent.
 */
package dev.elmo.wispminigames.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.elmo.wispminigames.client.ui.ModSettingsScreen;

public final class ModMenuEntrypoint implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return parent -> new ModSettingsScreen(parent);
	}
}
