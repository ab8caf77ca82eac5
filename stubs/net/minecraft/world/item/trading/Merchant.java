// Stand-in for the host: anything that trades with players.
package net.minecraft.world.item.trading;

public interface Merchant {
    MerchantOffers getOffers();
}
