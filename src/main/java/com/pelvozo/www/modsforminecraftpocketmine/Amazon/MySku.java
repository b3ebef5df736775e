package com.pelvozo.www.modsforminecraftpocketmine.Amazon;

/**
 * The coin packs sold through Amazon In-App Purchasing (all consumable). The coins each pack gives
 * are added by the matching give...Coins method in buyCoinsAmazon.
 */
public enum MySku {

    grass("com.pelvozo.www.modsforminecraftpocketmine.coins100"),       // 100 coins
    IRON("com.pelvozo.www.modsforminecraftpocketmine.coins200"),        // 200 coins
    GOLD("com.pelvozo.www.modsforminecraftpocketmine.coins450"),        // 450 coins
    DIAMOND("com.pelvozo.www.modsforminecraftpocketmine.coins1000"),    // 1000 coins
    OBSIDIAN("com.pelvozo.www.modsforminecraftpocketmine.coins1875"),   // 1875 coins
    REDSTONE("com.pelvozo.www.modsforminecraftpocketmine.coins3750"),   // 3750 coins
    EMERALD("com.pelvozo.www.modsforminecraftpocketmine.coins6250"),    // 6250 coins
    DRAGON("com.pelvozo.www.modsforminecraftpocketmine.coins12500");    // 12500 coins

    private final String sku;

    MySku(final String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    /** The pack sold under this SKU, or null if the SKU is not one of ours. */
    public static MySku fromSku(final String sku) {
        for (final MySku mySku : values()) {
            if (mySku.sku.equals(sku)) {
                return mySku;
            }
        }
        return null;
    }
}
