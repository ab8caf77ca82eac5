/*
 * Boots a fresh game in its own folder and checks what mod start leaves behind: five lucky block
 * ids registered as both block and item, a properties file holding the active minigame list key,
 * and a help command that points at the debug switch.
 */
package dev.elmo.wispminigames;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModStartTest extends GameTest {
    @BeforeAll
    static void start() {
        boot("ModStartTest");
    }

    @Test
    void startRegistersLuckyBlocksConfigAndCommands() throws Exception {
        for (String id : new String[]{"lucky_block", "lucky_block_gold", "lucky_block_red", "lucky_block_blue", "lucky_block_green"}) {
            Identifier key = Identifier.fromNamespaceAndPath("wispminigames", id);
            // Both registries must hold each id, so a block registered without its item fails too.
            assertTrue(BuiltInRegistries.BLOCK.containsKey(key) && BuiltInRegistries.ITEM.containsKey(key), id);
        }
        Path config = FabricLoader.getInstance().getConfigDir().resolve("wispminigames.properties");
        assertTrue(Files.readString(config).contains("active_minigames_list="));
        assertTrue(print("click Singleplayer", "/wispminigames help").contains("/wispminigames debug true to unlock"));
    }
}
