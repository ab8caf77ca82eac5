// Stand-in for the host: one trade of a merchant.
package net.minecraft.world.item.trading;

public final class MerchantOffer {
    private int uses;
    private int specialPriceDiff;

    public void resetUses() {
        uses = 0;
    }

    public void resetSpecialPriceDiff() {
        specialPriceDiff = 0;
    }

    public void addToSpecialPriceDiff(int diff) {
        specialPriceDiff += diff;
    }

    public int getSpecialPriceDiff() {
        return specialPriceDiff;
    }
}
