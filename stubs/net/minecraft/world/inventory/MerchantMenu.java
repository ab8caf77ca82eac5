// Stand-in for the host: a trading screen's slots.
package net.minecraft.world.inventory;

public class MerchantMenu extends AbstractContainerMenu {
    public MerchantMenu() {
        super(3);
    }
}
