// Stands in for the app's PHP backend at 203.0.113.10 (the URLs built in PhpScripts, AmazonIAPConfirmation.php in
// buyCoinsAmazon) and for the game server at each user's IP (updateServer, updateGameMode, changePlayerSlots,
// recreateWorld). Plain JDK HTTP server on 127.0.0.1; accounts, coins, item statuses and worlds are kept in
// memory; the catalogue is backend/catalogue.json on the classpath. Every answer has the form its caller reads.
// A password is read only from a POST body, never from the URL. A recovery code is not sent by mail: it is printed,
// and mailedCode gives it to a test; getAccessCode.php and updatePass.php check the code the user types.
// Also a billing stand-in for Amazon's Receipt Verification Service (/version/1.0/verifyReceiptId/..., as Test
// builds it): it knows no paid receipt, so every receipt gets 400, invalid receipt; AmazonIAPConfirmation.php too.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class BackendServer {

    private static final int MODS = 0, MAPS = 1, MINIGAMES = 2;
    private static final String[] KINDS = {"mods", "maps", "minigames"};  // keys of catalogue.json
    private static final String[] LABEL = {"mod", "map", "minigame"};
    private static final String[] ID_FIELD = {"modID", "ID", "ID"};
    private static final String[] COST_FIELD = {"tokenCost", "cost", "cost"};
    // player slots by changePlayerSlots' "degree" (the index of myWorldFragment's wheel), and coins to unlock each
    private static final int[] SLOTS = {1, 2, 5, 10, 20, 30, 50, 75, 100};
    private static final int[] SLOT_COST = {0, 0, 25, 50, 100, 150, 250, 375, 500};
    private static final int START_COINS = 0;
    private static final String GAME_PORT = "19132";
    private static final String NO_USER = "user does not exist";
    private static final String NO_SERVER = "server not found";
    // endpoints that name a user by "email"
    private static final List<String> USER_PATHS = Arrays.asList(
            "/game_server/installation/insertServer.php", "/checkLogin.php", "/php/resetPass.php",
            "/php/updatePass.php", "/getServerPropertiesJSON.php", "/php/setMode.php", "/returnMultiData.php",
            "/php/countTokens.php", "/php/buyTokens.php", "/php/buyMod2.php", "/updateMods.php", "/php/buyMap.php",
            "/updateMaps.php", "/buyMinigame.php", "/updateMinigames.php",
            "/updateServer.php", "/updateGameMode.php", "/changePlayerSlots.php", "/recreateWorld.php");
    // a 1x1 PNG answered for every /img/ URL of the catalogue
    private static final byte[] PIXEL = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPwWR8AAAKWAUz5yDqGAAAAAElFTkSuQmCC");

    private static class Account {
        int id;
        String email;
        String pass;
        int tag;                     // 0 email, 1 Facebook, 2 Google
        int coins = START_COINS;
        String code;                 // pending recovery code
        int[][] status = new int[3][];  // per kind, in catalogue order: 0 not bought, 1 owned, 2 installed
        World world;                 // made by insertServer
    }

    private static class World {
        boolean running;
        int mode;                    // 0 survival, 1 creative
        int slots = 1;
        int maxSlots = 2;            // slots unlocked so far (2 are free)
        int seed;
    }

    private final HttpServer server;
    private final JsonArray[] catalogue = new JsonArray[3];
    private final Map<String, Account> accounts = new LinkedHashMap<>();  // by lower-case email
    private final Random random = new Random();

    private BackendServer(int port) throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/catalogue.json");
        JsonObject all = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        for (int k = 0; k < 3; k++) {
            catalogue[k] = all.getAsJsonArray(KINDS[k]);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 lets the system choose one. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** What the app's backend.host setting takes, and the IP reported for every world. */
    public String host() {
        return "127.0.0.1:" + port();
    }

    /** The recovery code last mailed to this user, as the user reads it in the mail. */
    public String mailedCode(String email) {
        return accounts.get(email.toLowerCase()).code;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend listening on http://" + s.host() + "/  (start the app with -Dbackend.host=" + s.host() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body;
        String type = "text/html; charset=UTF-8";
        int code = 200;
        String path = ex.getRequestURI().getPath();
        try {
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            p.remove("pass");
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            if (path.startsWith("/img/")) {
                body = PIXEL;
                type = "image/png";
            } else if (path.startsWith("/version/1.0/verifyReceiptId/")) {
                code = 400;
                body = "invalid receipt".getBytes(StandardCharsets.UTF_8);
            } else {
                String answer = answer(path, p);
                code = answer == null ? 404 : 200;
                body = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (IllegalArgumentException e) {  // a malformed %-escape
            code = 400;
            body = "bad request".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** The answer to one request, or null for an unknown path. */
    private String answer(String path, Map<String, String> p) {
        String email = value(p, "email");
        Account a = accounts.get(email.toLowerCase());
        switch (path) {
            case "/returnModsJSON.php":
                return catalogueJson(MODS);
            case "/returnMapsJSON.php":
                return catalogueJson(MAPS);
            case "/returnMiniListData.php":
                return catalogueJson(MINIGAMES);
            case "/php/checkUser.php":
                if (a == null) {
                    return NO_USER;
                }
                return a.tag != 0 && value(p, "tag").equals("0") ? "exists with FB Login" : "email exists";
            case "/createUser.php":
                return createUser(email, p);
            case "/getAccessCode.php":  // checks the code the user types
                return a != null && a.code != null && a.code.equals(value(p, "code")) ? "code confirmed" : "wrong code";
            case "/AmazonIAPConfirmation.php":  // the receipt service's status code: no receipt is known as paid
                return "400";
            default:
                break;
        }
        if (!USER_PATHS.contains(path)) {
            return null;
        }
        if (a == null) {
            return NO_USER;
        }
        switch (path) {
            case "/game_server/installation/insertServer.php":
                if (a.world != null) {
                    return "server already exists";
                }
                a.world = new World();
                a.world.seed = random.nextInt(Integer.MAX_VALUE);
                return "server inserted";
            case "/checkLogin.php":  // read with contains("correct"): a refusal must not contain it
                return a.pass.equals(value(p, "pass")) ? "login correct" : "wrong email or password";
            case "/php/resetPass.php":  // no mail: the code is printed, kept (and sent again unchanged) until updatePass
                if (a.code == null) {
                    a.code = String.format("%06d", random.nextInt(1000000));
                }
                System.out.println("Recovery code for " + a.email + ": " + a.code);
                return "Message has been sent";
            case "/php/updatePass.php":
                if (a.code == null || !a.code.equals(value(p, "code"))) {
                    return "wrong code";
                }
                if (value(p, "pass").isEmpty()) {
                    return "missing password";
                }
                a.pass = value(p, "pass");
                a.code = null;
                return "password updated";
            case "/php/countTokens.php":  // read with indexOf("=") + 2: nothing after the number
                return "tokens = " + a.coins;
            case "/php/buyTokens.php":
                int tokens = number(value(p, "tokens"));
                if (tokens <= 0) {
                    return "invalid tokens";
                }
                a.coins += tokens;
                return "tokens added, tokens = " + a.coins;
            case "/php/buyMod2.php":
                return buy(a, MODS, value(p, "mod"));
            case "/php/buyMap.php":
                return buy(a, MAPS, value(p, "mapname"));
            case "/buyMinigame.php":
                return buy(a, MINIGAMES, value(p, "minigame"));
            case "/updateMods.php":  // by mod id, or by name (a mini game's mod has the mini game's name)
                return install(a, MODS, p.containsKey("modName") ? value(p, "modName") : value(p, "mod"));
            case "/updateMaps.php":
                return install(a, MAPS, value(p, "mapName"));
            case "/updateMinigames.php":
                return install(a, MINIGAMES, value(p, "minigame"));
            default:
                break;
        }
        World w = a.world;
        if (w == null) {
            return NO_SERVER;
        }
        switch (path) {
            case "/getServerPropertiesJSON.php":
                return properties(a);
            case "/returnMultiData.php":
                StringBuilder multi = new StringBuilder("[{\"ID\":" + a.id + ",\"current\":" + w.slots + ",\"max\":" + w.maxSlots);
                for (int i = 1; i < SLOTS.length; i++) {
                    multi.append(",\"").append(SLOTS[i]).append("\":").append(SLOT_COST[i]);
                }
                return multi.append("}]").toString();
            case "/php/setMode.php":
                String mode = value(p, "mode");
                if (!mode.equals("survival") && !mode.equals("creative")) {
                    return "invalid mode";
                }
                w.mode = mode.equals("creative") ? 1 : 0;
                return "game mode updated";
            // the game server
            case "/updateServer.php":
                w.running = true;
                return "server updated and running";
            case "/updateGameMode.php":
                return "game mode updated to " + (w.mode == 1 ? "creative" : "survival");
            case "/changePlayerSlots.php":
                int degree = number(value(p, "degree"));
                if (degree < 0 || degree >= SLOTS.length) {
                    return "invalid degree";
                }
                if (SLOTS[degree] > w.maxSlots) {
                    if (SLOT_COST[degree] > a.coins) {
                        return "not enough coins";
                    }
                    a.coins -= SLOT_COST[degree];
                    w.maxSlots = SLOTS[degree];
                }
                w.slots = SLOTS[degree];
                return "player slots updated to " + w.slots;
            case "/recreateWorld.php":
                w.seed = random.nextInt(Integer.MAX_VALUE);
                w.running = true;
                return "world recreated, server started";
            default:
                return null;
        }
    }

    private String createUser(String email, Map<String, String> p) {
        if (email.isEmpty() || value(p, "pass").isEmpty()) {
            return "missing email or password";
        }
        if (accounts.containsKey(email.toLowerCase())) {
            return "user already exists";
        }
        Account a = new Account();
        a.id = accounts.size() + 1;
        a.email = email;
        a.pass = value(p, "pass");
        a.tag = Math.max(0, number(value(p, "tag")));
        for (int k = 0; k < 3; k++) {
            a.status[k] = new int[catalogue[k].size()];
        }
        accounts.put(email.toLowerCase(), a);
        return "user created";
    }

    /** Buys an item: "... tokens = N" (N left, nothing after it), or "not enough coins". */
    private String buy(Account a, int kind, String key) {
        int i = find(kind, key);
        if (i < 0) {
            return LABEL[kind] + " not found";
        }
        if (a.status[kind][i] > 0) {
            return LABEL[kind] + " already owned, tokens = " + a.coins;
        }
        int cost = item(kind, i).get(COST_FIELD[kind]).getAsInt();
        if (cost > a.coins) {
            return "not enough coins";
        }
        a.coins -= cost;
        a.status[kind][i] = 1;
        if (kind == MINIGAMES) {  // a mini game comes with the map and the mod of its name
            String name = item(kind, i).get("name").getAsString();
            for (int k = MODS; k <= MAPS; k++) {
                int j = find(k, name);
                if (j >= 0 && a.status[k][j] == 0) {
                    a.status[k][j] = 1;
                }
            }
        }
        return LABEL[kind] + " purchased, tokens = " + a.coins;
    }

    /** Installs an owned item; the installed one of its kind goes back to owned. */
    private String install(Account a, int kind, String key) {
        int i = find(kind, key);
        if (i < 0) {
            return LABEL[kind] + " not found";
        }
        int[] status = a.status[kind];
        if (status[i] == 0) {
            return LABEL[kind] + " not owned";
        }
        for (int j = 0; j < status.length; j++) {
            if (status[j] == 2) {
                status[j] = 1;
            }
        }
        status[i] = 2;
        return KINDS[kind] + " updated";
    }

    /** [{world},{"ID":n,"mod1":s,...},{"ID":n,"map1":s,...},{"ID":n,"minigame1":s,...}]: the readers split on "},". */
    private String properties(Account a) {
        World w = a.world;
        JsonObject u = new JsonObject();
        u.addProperty("ID", a.id);
        u.addProperty("afk", 0);
        u.addProperty("running", w.running ? 1 : 0);
        u.addProperty("maxplayers", w.slots);
        u.addProperty("difficulty", 1);
        u.addProperty("gamemode", w.mode);
        u.addProperty("port", GAME_PORT);
        u.addProperty("spawnprotection", 16);
        u.addProperty("generatorsettings", 0);
        u.addProperty("IP", host());
        u.addProperty("forcegamemode", "off");
        u.addProperty("hardcore", "off");
        u.addProperty("pvp", "on");
        u.addProperty("spawnmobs", "on");
        u.addProperty("spawnanimals", "on");
        u.addProperty("whitelist", "off");
        u.addProperty("allowflight", "off");
        u.addProperty("enablequery", "on");
        u.addProperty("enablercon", "off");
        u.addProperty("autosave", "on");
        u.addProperty("announceplayerachievements", "on");
        u.addProperty("motd", "Minecraft PE world");
        u.addProperty("levelname", "world");
        u.addProperty("levelseed", String.valueOf(w.seed));
        u.addProperty("leveltype", "DEFAULT");
        u.addProperty("rconpassword", "");
        StringBuilder out = new StringBuilder("[").append(u.toString());
        for (int k = 0; k < 3; k++) {
            out.append(",{\"ID\":").append(a.id);
            for (int i = 0; i < a.status[k].length; i++) {
                out.append(",\"").append(LABEL[k]).append(item(k, i).get(ID_FIELD[k]).getAsInt())
                        .append("\":").append(a.status[k][i]);
            }
            out.append("}");
        }
        return out.append("]").toString();
    }

    /** The catalogue of one kind, image paths made absolute; mods also get their purchase count. */
    private String catalogueJson(int kind) {
        JsonArray out = catalogue[kind].deepCopy();
        for (int i = 0; i < out.size(); i++) {
            JsonObject o = out.get(i).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().startsWith("/")) {
                    e.setValue(new JsonPrimitive("http://" + host() + e.getValue().getAsString()));
                }
            }
            if (kind == MODS) {
                int bought = 0;
                for (Account a : accounts.values()) {
                    bought += a.status[MODS][i] > 0 ? 1 : 0;
                }
                o.addProperty("purchasecount", bought);
            }
        }
        return out.toString();
    }

    /** Index of the item whose name (any case) or id is key, or -1. */
    private int find(int kind, String key) {
        for (int i = 0; i < catalogue[kind].size(); i++) {
            JsonObject o = item(kind, i);
            if (o.get("name").getAsString().equalsIgnoreCase(key) || o.get(ID_FIELD[kind]).getAsString().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    private JsonObject item(int kind, int i) {
        return catalogue[kind].get(i).getAsJsonObject();
    }

    private static String value(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null ? "" : v;
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Adds the pairs of a query string or a form body (GET and POST parameters alike). */
    private static void parse(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
