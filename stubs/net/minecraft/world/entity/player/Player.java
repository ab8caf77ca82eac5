// Stand-in for the host: a player with an inventory, a crafting grid and food.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;

/**
 * Holds inventory, food, cooldowns and the crafting-grid menu as plain fields; eye height stays
 * 1.62, where Minecraft lowers it for crouching or swimming.
 */
public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    /** The open menu; the player's own crafting grid when nothing else is open. */
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    @Override
    public ItemStack getMainHandItem() {
        return inventory.getSelectedItem();
    }

    @Override
    protected double eyeHeight() {
        return 1.62;
    }
}
