/*
 * Keeps, for one user and marketplace, two counts for each of eight item kinds: how many remain
 * and how many have been consumed. The user id and marketplace are fixed when the object is built.
 * Each count starts at zero and changes only through its own setter. No method here derives one
 * count from another, so callers set the remaining and consumed values separately. Every count
 * field is volatile, so a value written on one thread is seen by later reads on any other thread.
 */
package com.pelvozo.www.modsforminecraftpocketmine.Amazon;

/**
 * Holds data about the in-app items owned by the user as retreived from the in-app purchasing service
 *
 */
public class UserIapData {

    /**
     * Remaining counts, one per item kind; each getter returns 0 until its setter has been called.
     */
    private volatile int remainingGrass  = 0;
    private volatile int remainingIron = 0;
    private volatile int remainingGold = 0;
    private volatile int remainingDiamond = 0;
    private volatile int remainingObsidian = 0;
    private volatile int remainingRedstone = 0;
    private volatile int remainingEmerald = 0;
    private volatile int remainingDragon = 0;


    /**
     * Consumed counts are kept apart from the remaining ones; setting one never adjusts the other.
     */
    private volatile int consumedGrass  = 0;
    private volatile int consumedIron = 0;
    private volatile int consumedGold = 0;
    private volatile int consumedDiamond = 0;
    private volatile int consumedObsidian = 0;
    private volatile int consumedRedstone = 0;
    private volatile int consumedEmerald = 0;
    private volatile int consumedDragon = 0;


    /**
     * Final, so the id and marketplace pair belongs to this object for its whole life; whatever
     * value is passed, null included, is stored as given.
     */
    private final String amazonUserId;

    private final String amazonMarketplace;

    /**
     * Only the two identifiers are taken here; every count stays at 0 until a setter is called.
     */
    public UserIapData(final String amazonUserId, final String amazonMarketplace) {
        this.amazonUserId = amazonUserId;
        this.amazonMarketplace = amazonMarketplace;
    }

    public String getAmazonUserId() {
        return amazonUserId;
    }

    public String getAmazonMarketplace() {
        return amazonMarketplace;
    }

    /**
     * Each setter is a single volatile write of the given value with no range check, so negative
     * numbers are stored as they are. A caller that reads and then writes back, for example
     * getRemainingGrass() returning 3 followed by setRemainingGrass(2), does two separate steps
     * that another thread can run between.
     */
    public void setRemainingGrass(final int remaining) {
        remainingGrass = remaining;
    }
    /**
     * A consumed setter writes only its own count; the matching remaining count keeps its old
     * value.
     */
    public void setConsumedGrass(final int consumed) {
        consumedGrass = consumed;
    }
    public int getRemainingGrass() {
        return remainingGrass;
    }
    public int getConsumedGrass() {
        return consumedGrass;
    }

    public void setRemainingIron(final int remaining) {
        remainingIron = remaining;
    }
    public void setConsumedIron(final int consumed) {
        consumedIron = consumed;
    }
    public int getRemainingIron() {
        return remainingIron;
    }
    public int getConsumedIron() {
        return consumedIron;
    }

    public void setRemainingGold(final int remaining) {
        remainingGold = remaining;
    }
    public void setConsumedGold(final int consumed) {
        consumedGold = consumed;
    }
    public int getRemainingGold() {
        return remainingGold;
    }
    public int getConsumedGold() {
        return consumedGold;
    }

    public void setRemainingDiamond(final int remaining) {
        remainingDiamond = remaining;
    }
    public void setConsumedDiamond(final int consumed) {
        consumedDiamond = consumed;
    }
    public int getRemainingDiamond() {
        return remainingDiamond;
    }
    public int getConsumedDiamond() {
        return consumedDiamond;
    }

    public void setRemainingObsidian(final int remaining) {
        remainingObsidian = remaining;
    }
    public void setConsumedObsidian(final int consumed) {
        consumedObsidian = consumed;
    }
    public int getRemainingObsidian() {
        return remainingObsidian;
    }
    public int getConsumedObsidian() {
        return consumedObsidian;
    }

    public void setRemainingRedstone(final int remaining) {
        remainingRedstone = remaining;
    }
    public void setConsumedRedstone(final int consumed) {
        consumedRedstone = consumed;
    }
    public int getRemainingRedstone() {
        return remainingRedstone;
    }
    public int getConsumedRedstone() {
        return consumedRedstone;
    }

    public void setRemainingEmerald(final int remaining) {
        remainingEmerald = remaining;
    }
    public void setConsumedEmerald(final int consumed) {
        consumedEmerald = consumed;
    }
    public int getRemainingEmerald() {
        return remainingEmerald;
    }
    public int getConsumedEmerald() {
        return consumedEmerald;
    }

    public void setRemainingDragon(final int remaining) {
        remainingDragon = remaining;
    }
    public void setConsumedDragon(final int consumed) {
        consumedDragon = consumed;
    }
    public int getRemainingDragon() {
        return remainingDragon;
    }
    public int getConsumedDragon() {
        return consumedDragon;
    }

}
