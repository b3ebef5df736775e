package com.pelvozo.www.modsforminecraftpocketmine;

import java.util.HashMap;

public class PhpScripts
{
    private static final String ACT = "PhpScripts";
    /**
     * Read once when the class loads; setting "backend.host" after that does not change HOST.
     */
    public static final String HOST = System.getProperty("backend.host", "203.0.113.10");

    private String checkUser;
    private String resetPass;
    private String createUser;
    private String updatePass;
    private String insertServer;
    private String checkLogin;
    private String getAccessCode;
    private String serverProperties;
    private String updateServer;
    private String setMode;
    private String returnMultiData;
    private String changePlayerSlots;
    private String countTokens;
    private String buyTokens;
    private String buyMod;
    private String updateMods;
    private String updateModsWithName;
    private String buyMap;
    private String updateMaps;
    private String buyMiniGame;
    private String updateMiniGames;
    private String recreateWorld;
    private String returnMods;
    private String returnMaps;
    private String returnMiniGames;
    /**
     * Replaced by a new map on each getPassData call, so a map returned earlier is not changed by
     * a later call.
     */
    private HashMap<String, String> passData;


    public String getCheckUserString(String username, String tag)
    {
        checkUser = "http://" + HOST + "/php/checkUser.php?email=" + username + "&tag=" + tag;
        return checkUser;
    }

    public String getCreateUserString(String username, String tag)
    {
        createUser = "http://" + HOST + "/createUser.php?email=" + username + "&tag=" + tag;
        return createUser;
    }

    public String getInsertServerString(String username)
    {
        // This script sits under /game_server/installation/, unlike the other paths built here.
        insertServer = "http://" + HOST + "/game_server/installation/insertServer.php?email=" + username;
        return insertServer;
    }

    public String getCheckLoginString(String username)
    {
        checkLogin = "http://" + HOST + "/checkLogin.php?email=" + username;
        return checkLogin;
    }

    //the password goes in the POST body of these requests, never in the URL
    public HashMap<String, String> getPassData(String password)
    {
        passData = new HashMap<String, String>();
        passData.put("pass", password);
        return passData;
    }

    public String getReturnModsString()
    {
        // The three list getters take no parameters and always return the same URL for a given
        // HOST.
        returnMods = "http://" + HOST + "/returnModsJSON.php";
        return returnMods;
    }

    public String getReturnMapsString()
    {
        returnMaps = "http://" + HOST + "/returnMapsJSON.php";
        return returnMaps;
    }

    public String getReturnMiniGamesString()
    {
        returnMiniGames = "http://" + HOST + "/returnMiniListData.php";
        return returnMiniGames;
    }

    public String getResetPassString(String email)
    {
        resetPass = "http://" + HOST + "/php/resetPass.php?email=" + email;
        return resetPass;
    }

    public String getGetAccessCodeString(String email, String code)
    {
        // Sends the email and the code as plain query parameters.
        getAccessCode = "http://" + HOST + "/getAccessCode.php?email=" + email + "&code=" + code;
        return getAccessCode;
    }

    public String getUpdatePassString(String email, String code)
    {
        updatePass = "http://" + HOST + "/php/updatePass.php?email=" + email + "&code=" + code;
        return updatePass;
    }

    public String getServerPropertiesString(String email)
    {
        serverProperties = "http://" + HOST + "/getServerPropertiesJSON.php?email=" + email;
        return serverProperties;
    }

    public String getUpdateServerString(String userIP, String email)
    {
        // userIP is placed where the host goes, so a caller may pass "host:port" and it lands
        // before "/updateServer.php".
        updateServer = "http://" + userIP + "/updateServer.php?email=" + email;
        return updateServer;
    }

    public String getSetModeString(String email, String tag)
    {
        // The tag argument becomes the "mode" parameter, and "first" is always 0.
        setMode = "http://" + HOST + "/php/setMode.php?email=" + email + "&mode=" + tag + "&first=0";
        return setMode;
    }

    public String getReturnMultiDataString(String email)
    {
        returnMultiData = "http://" + HOST + "/returnMultiData.php?email=" + email;
        return returnMultiData;
    }

    public String getChangePlayerSlotsString(String userIP, String email, String degree)
    {
        // degree is passed through as text, unchecked; the userIP host rule of updateServer
        // applies here too.
        changePlayerSlots = "http://" + userIP + "/changePlayerSlots.php?email=" + email + "&degree=" + degree;
        return changePlayerSlots;
    }

    public String getCountTokensString(String email)
    {
        countTokens = "http://" + HOST + "/php/countTokens.php?email=" + email;
        return countTokens;
    }

    public String getBuyTokensString(String email, String tokens)
    {
        buyTokens = "http://" + HOST + "/php/buyTokens.php?email=" + email + "&tokens=" + tokens;
        return buyTokens;
    }

    public String getBuyModString(String email, String mod)
    {
        // This one points to buyMod2.php, not buyMod.php.
        buyMod = "http://" + HOST + "/php/buyMod2.php?email=" + email + "&mod=" + mod;
        return buyMod;
    }

    public String getUpdateModsString(String email, String modId)
    {
        // The same script as getUpdateModsWithNameString, but it sends "mod" with an id instead of
        // "modName".
        updateMods = "http://" + HOST + "/updateMods.php?email=" + email + "&mod=" + modId;
        return updateMods;
    }

    public String getUpdateModsWithNameString(String email, String modName)
    {
        updateModsWithName = "http://" + HOST + "/updateMods.php?email=" + email + "&modName=" + modName;
        return updateModsWithName;
    }

    public String getBuyMapString(String email, String map)
    {
        // The parameter is lowercase "mapname" here but "mapName" in getUpdateMapsString, and the
        // two scripts may read different keys.
        buyMap = "http://" + HOST + "/php/buyMap.php?email=" + email + "&mapname=" + map;
        return buyMap;
    }

    public String getUpdateMapsString(String email, String map)
    {
        updateMaps = "http://" + HOST + "/updateMaps.php?email=" + email + "&mapName=" + map;
        return updateMaps;
    }

    public String getBuyMiniGameString(String email, String miniGame)
    {
        // Unlike buyMod and buyMap, this script sits at the root path, not under /php/.
        buyMiniGame = "http://" + HOST + "/buyMinigame.php?email=" + email + "&minigame=" + miniGame;
        return buyMiniGame;
    }

    public String getUpdateMiniGamesString(String email, String miniGame)
    {
        updateMiniGames = "http://" + HOST + "/updateMinigames.php?email=" + email + "&minigame=" + miniGame;
        return updateMiniGames;
    }

    public String getRecreateWorldString(String userIP, String email)
    {
        // Sent to the caller's own host, like updateServer and changePlayerSlots.
        recreateWorld = "http://" + userIP + "/recreateWorld.php?email=" + email;
        return recreateWorld;
    }


}
