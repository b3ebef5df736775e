/*
 * Holds one list entry's title, icon id and download link. They are set through the constructor
 * and read through three getters, and no setter changes them afterward.
 */
package com.pelvozo.www.modsforminecraftpocketmine.ComponentJavaFiles;

public class moreModsItemComponents {


	private String title;
    private String description;
	private int iconID;
	private String downloadLink;

	public moreModsItemComponents(String title, String description, int iconID, String downloadLink){

		this.title = title;
		this.iconID = iconID;
		this.downloadLink = downloadLink;
	}


	public String getTitle(){
		return title;
	}

	public int getIconID(){
		return iconID;
	}

	public String getDownloadLink(){
		return downloadLink;
	}

}
