/*
 * Holds one purchasable entry: a price string, an optional free-coins string and an icon id. All
 * three are set once in the constructor and only read afterward. The price is kept as text, not as
 * a number.
 */
package com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles;

public class MyWorldItemComponents {


    private String price;
    private  String OptionalFreeCoins;
    private int iconID;

    public MyWorldItemComponents(String price, String OptionalFreeCoins, int iconID){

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
