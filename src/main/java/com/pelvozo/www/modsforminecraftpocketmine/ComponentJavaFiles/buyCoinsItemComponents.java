/*
 * Holds one coin-purchase entry: a price string, an optional free-coins string and an icon id. All
 * three are set once in the constructor, and no method changes them afterward.
 */
package com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles;

public class buyCoinsItemComponents {

    private String price;
    private  String OptionalFreeCoins;
    private int iconID;

    public buyCoinsItemComponents(String price, String OptionalFreeCoins, int iconID){

        this.price = price;
        this.OptionalFreeCoins = OptionalFreeCoins;
        this.iconID = iconID;
    }

    public String getPrice(){
        return price;
    }

    public String getOptionalFreeCoins(){
        return OptionalFreeCoins;
    }

    public int getIconID(){
        return iconID;
    }
}
