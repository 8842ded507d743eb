// Stand-in for the app's API server, which can't be had here: a small working replacement on the
// JDK's HttpServer and Gson. Each start reads a fresh copy of stubs/server/seed.json (or of
// <stubserver.dir>/seed.json when that system property is set) and does the real work on it;
// the placeholder images it names are served from stubs/server/img/ as http://127.0.0.1:PORT/img/NAME.
// Every answer has code 200 and errorCode (0 success, 501 login missing or stale, others as in
// com.ixleza.cardsuser.common.ResponseInfo; 1007 empty content).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.ToIntFunction;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.toList;

public class ApiServer {

    static final int OVERDUE = 501, NOT_REGISTERED = 1001, WRONG_PASSWORD = 1002, REGISTERED = 1003,
            OVER_LIMIT = 1004, NO_SUCH = 1005, CANNOT_JOIN = 1006, EMPTY = 1007;
    static final String WX_APPID = "YOUR_WECHAT_APP_ID", WX_PARTNER = "1230000109", WX_KEY = "stub-merchant-key";

    // The seed's records. Game state: 2 unpaid, 3 in progress, 4 ended, 5 refunded (game/getOwnGame keys);
    // order state: 1 unpaid, 2 to receive, 3 to review, 4 done (goods/ownOrder keys);
    // repair status: 0 waiting for repairers, 1 repairer chosen, 2 to pay, 200 done, 404 failed.
    static class User { int userID, sex, level, status; String mobile, password, userName, avatar; Double lat, lng; double amount; long lastTime; }
    static class Room { int crid, lowPrice, played, pokerTables, mahjongTables; String name, cover, address, phone, tags; double lat, lng, pokerPrice, mahjongPrice; float review; }
    static class Game { int gameID, initiatorID, crid, shortPlayer, duration, state; String gameType, startTime, createTime, tradeNo; double pay; List<Integer> members = new ArrayList<>(), applied = new ArrayList<>(); }
    static class Goods { int goodsID, status, limit; String goodsName, cover; double goodsPrice, mprice; long buyCopies, imageTime; List<String> images = new ArrayList<>(); List<Integer> crids = new ArrayList<>(); }
    static class Order { int goodsOrderID, userID, goodsID, crid, number, state; double payAmount; String tradeNo; }
    static class Banner { int bannerID, requestID; String image, type; }
    static class Notice { int noticeID; String title; }
    static class Repairer { int rmid, orderCount; String realName, avatar; }
    static class Join { int rmid; double joinPrice; }
    static class RepairOrder { int roid, uid, status, rmid; String content; long addTime; List<String> images = new ArrayList<>(); List<Join> joins = new ArrayList<>(); }
    static class Feedback { int uid; String content; long time; }
    static class Data {
        List<User> users; List<Room> chessRooms; List<Game> games; List<Goods> goods; List<Order> orders; List<Banner> banners;
        List<Notice> notices; List<Repairer> repairers; List<RepairOrder> repairOrders; List<int[]> follows; List<Feedback> feedback = new ArrayList<>();
    }
    static class Trade { String subject; double amount; Trade(String s, double a) { subject = s; amount = a; } }

    /** a request's parameters (query and form alike) and, once checked, its user */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        User user;
        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        int i(String k, int def) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return def; } }
        double d(String k) { try { return Double.parseDouble(s(k)); } catch (NumberFormatException e) { return 0; } }
    }

    interface Handler { Object handle(Req r); }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();   // token -> userID; a new login drops the old one
    private final Path dir;
    private final Data db;
    private final HttpServer http;
    private int tradeSeq;

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 38080);
        System.out.println("API server stand-in on http://127.0.0.1:" + s.port());
    }

    private ApiServer(int port) throws IOException {
        dir = Paths.get(System.getProperty("stubserver.dir", "stubs/server"));
        db = gson.fromJson(new String(Files.readAllBytes(dir.resolve("seed.json")), UTF_8), Data.class);
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();   // no executor: one request at a time, so the data needs no locks
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void routes() {
        routes.put("access/user/login", r -> {
            User u = find(db.users, x -> x.mobile.equals(r.s("mobile")));
            if (u == null) return answer(NOT_REGISTERED);
            if (!u.password.equals(r.s("password"))) return answer(WRONG_PASSWORD);
            tokens.values().removeIf(id -> id == u.userID);
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, u.userID);
            u.lastTime = System.currentTimeMillis();
            return ok("userID", u.userID, "token", token, "status", u.status, "IMToken", "im" + u.userID + token.substring(0, 16), "userName", u.userName);
        });
        routes.put("access/user/register", r -> {
            String mobile = r.s("mobile"), password = r.s("password");
            if (mobile.isEmpty() || password.isEmpty()) return answer(EMPTY);
            if (find(db.users, x -> x.mobile.equals(mobile)) != null) return answer(REGISTERED);
            User u = new User();
            u.userID = nextId(db.users, x -> x.userID);
            u.mobile = mobile;
            u.password = password;
            u.userName = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
            u.avatar = "avatar.png";
            u.sex = 1;
            u.level = 1;
            u.status = 1;
            db.users.add(u);
            return ok("userID", u.userID);
        });

        // chess rooms
        routes.put("CR/index", r -> ok("chessRoomList", page(select(db.chessRooms, c -> true, Comparator.comparingInt((Room c) -> -c.played)), r)
                .stream().map(c -> map("crid", c.crid, "name", c.name, "cover", img(c.cover), "review", c.review)).collect(toList())));
        routes.put("CR/list", r -> {
            int key = r.i("key", 1);
            Comparator<Room> by = key == 2 ? Comparator.comparingLong((Room c) -> dist(r, c.lat, c.lng))   // nearest
                    : key == 3 ? Comparator.comparingDouble((Room c) -> -c.review)                       // best rated
                    : Comparator.comparingDouble((Room c) -> -c.review * c.played);                     // comprehensive: rating x use
            return ok("pageData", pageData(page(select(db.chessRooms, c -> true, by), r).stream().map(c -> map("crid", c.crid, "name", c.name,
                    "cover", img(c.cover), "distance", dist(r, c.lat, c.lng), "review", c.review, "lowPrice", c.lowPrice, "tags", c.tags, "played", c.played)).collect(toList())));
        });
        routes.put("CR/detail", r -> {
            Room c = room(r.i("CRID", -1));
            return c == null ? answer(NO_SUCH) : ok("chessRoom", map("crid", c.crid, "name", c.name, "cover", img(c.cover), "review", c.review,
                    "lowPrice", c.lowPrice, "address", c.address, "phone", c.phone, "played", c.played));
        });
        routes.put("table/query/noselected", r -> {
            String type = r.s("type");
            return ok("chessRooms", select(db.chessRooms, c -> freeTables(c, type) > 0, Comparator.comparingLong((Room c) -> dist(r, c.lat, c.lng)))
                    .stream().map(c -> map("crid", c.crid, "name", c.name, "address", c.address, "tableCount", freeTables(c, type))).collect(toList()));
        });

        // home
        routes.put("banner/list", r -> ok("bannerList", db.banners.stream().map(b -> map("bannerID", b.bannerID, "imageURL", img(b.image),
                "requestID", b.requestID, "type", b.type)).collect(toList())));
        routes.put("notice/latest", r -> {
            Notice n = select(db.notices, x -> true, Comparator.comparingInt((Notice x) -> -x.noticeID)).stream().findFirst().orElse(null);
            return ok("notice", n == null ? null : map("noticeID", n.noticeID, "title", n.title));
        });
        routes.put("goods/getIndexGoodsCover", r -> {
            Goods g = select(db.goods, x -> x.status == 200, Comparator.comparingInt((Goods x) -> -x.goodsID)).stream().findFirst().orElse(null);
            return g == null ? ok() : ok("goodsID", g.goodsID, "imageURL", img(g.cover));
        });

        // group deals and orders
        routes.put("goods/detail", r -> {
            Goods g = goods(r.i("goodsID", -1));
            if (g == null) return answer(NO_SUCH);
            List<Object> images = new ArrayList<>();
            for (int i = 0; i < g.images.size(); i++) {
                images.add(map("goodsImageID", g.goodsID * 100 + i + 1, "goodsID", g.goodsID, "path", img(g.images.get(i)), "imageTime", g.imageTime));
            }
            return ok("goodsID", g.goodsID, "goodsName", g.goodsName, "goodsPrice", g.goodsPrice, "mprice", g.mprice,
                    "buyCopies", g.buyCopies, "status", g.status, "images", images);
        });
        routes.put("goods/toOder", needLogin(r -> {
            Goods g = goods(r.i("goodsID", -1));
            if (g == null) return answer(NO_SUCH);
            Room c = select(db.chessRooms, x -> g.crids.contains(x.crid), Comparator.comparingLong((Room x) -> dist(r, x.lat, x.lng))).stream().findFirst().orElse(null);
            return ok("limit", g.limit, "canBuyNumber", canBuy(r.user, g), "goodsName", g.goodsName, "goodsPrice", g.goodsPrice,
                    "chessroom", c == null ? null : map("crid", c.crid, "name", c.name, "address", c.address));
        }));
        routes.put("goods/addOrder", needLogin(r -> {
            Goods g = goods(r.i("goodsID", -1));
            if (g == null) return answer(NO_SUCH);
            int n = r.i("number", 0);
            if (n < 1 || n > canBuy(r.user, g)) return answer(OVER_LIMIT);
            Order o = new Order();
            o.goodsOrderID = nextId(db.orders, x -> x.goodsOrderID);
            o.userID = r.user.userID;
            o.goodsID = g.goodsID;
            o.crid = r.i("crid", 0);
            o.number = n;
            o.payAmount = round2(g.goodsPrice * n);
            o.tradeNo = newTrade("O");
            o.state = 1;
            db.orders.add(o);
            g.buyCopies += n;
            return ok("tradeNo", o.tradeNo, "amount", o.payAmount);
        }));
        routes.put("goods/ownOrder", needLogin(r -> {
            int key = r.i("key", 1);
            return ok("pageData", pageData(page(select(db.orders, o -> o.userID == r.user.userID && o.state == key,
                    Comparator.comparingInt((Order o) -> -o.goodsOrderID)), r).stream().map(o -> {
                Goods g = goods(o.goodsID);
                return map("goodsOrderID", o.goodsOrderID, "goodsName", g.goodsName, "cover", img(g.cover), "goodsPrice", g.goodsPrice,
                        "tradeNo", o.tradeNo, "payAmount", o.payAmount);
            }).collect(toList())));
        }));

        // paying: the trade must be one of the user's unpaid orders or games; it stays unpaid
        routes.put("pay/order/getTradeNo/goods/full", needLogin(r -> {
            Trade t = trade(r.user, r.s("tradeNo"));
            if (t == null) return answer(NO_SUCH);
            String result = "out_trade_no=" + r.s("tradeNo") + "&subject=" + t.subject + "&total_amount=" + String.format(Locale.ROOT, "%.2f", t.amount);
            return ok("tradeNo", r.s("tradeNo"), "result", result, "amount", t.amount);
        }));
        routes.put("pay/order/goods", needLogin(this::wxPay));
        routes.put("pay/order/game", needLogin(this::wxPay));

        // games
        routes.put("game/getGameAround", maybeLogin(r -> {
            String type = r.s("gameType");
            return ok("games", page(select(db.games, g -> g.state == 3 && (type.isEmpty() || type.equals(g.gameType)),
                    Comparator.comparingLong((Game g) -> dist(r, room(g.crid).lat, room(g.crid).lng))), r).stream().map(g -> {
                User u = user(g.initiatorID);
                return map("gameID", g.gameID, "gameType", g.gameType, "shortPlayer", left(g), "name", room(g.crid).name, "startTime", g.startTime,
                        "avatar", img(u.avatar), "userName", u.userName, "sex", u.sex, "level", u.level,
                        "isJoin", r.user != null && inGame(g, r.user.userID) ? 1 : 0);
            }).collect(toList()));
        }));
        routes.put("game/detail", needLogin(r -> {
            Game g = game(r.i("gameID", -1));
            if (g == null) return answer(NO_SUCH);
            User ini = user(g.initiatorID);
            Room c = room(g.crid);
            int me = r.user.userID;
            int status = inGame(g, me) ? 2 : g.applied.contains(me) ? 3 : g.state == 3 && left(g) > 0 ? 1 : 0;
            List<Object> in = new ArrayList<>();
            for (int id : players(g)) {
                User p = user(id);
                in.add(map("avatar", img(p.avatar), "userName", p.userName, "sex", p.sex, "level", p.level,
                        "gameCount", gameCount(id, null), "gameWtihMe", together(me, id)));
            }
            return ok("userID", ini.userID, "avatar", img(ini.avatar), "userName", ini.userName, "sex", ini.sex, "level", ini.level,
                    "gameCount", gameCount(ini.userID, null), "phone", ini.mobile, "gameTime", g.startTime, "gameType", g.gameType,
                    "shortPlayer", left(g), "duration", g.duration, "joinUser", g.members.size(), "status", status,
                    "name", c.name, "address", c.address, "lat", c.lat, "lng", c.lng, "userInGame", in);
        }));
        routes.put("game/join", needLogin(r -> {
            Game g = game(r.i("gameID", -1));
            if (g == null) return answer(NO_SUCH);
            int me = r.user.userID;
            if (g.state != 3 || left(g) == 0 || inGame(g, me)) return answer(CANNOT_JOIN);
            g.applied.remove(Integer.valueOf(me));
            g.members.add(me);
            return ok();
        }));
        routes.put("game/query/price", needLogin(r -> {
            Room c = room(r.i("CRID", -1));
            if (c == null) return answer(NO_SUCH);
            Double price = price(r, c);
            return price == null ? answer(CANNOT_JOIN) : ok("price", price);
        }));
        routes.put("game/add", needLogin(r -> {
            Room c = room(r.i("CRID", -1));
            if (c == null) return answer(NO_SUCH);
            Double price = price(r, c);
            String type = r.s("gameType");
            if (price == null || freeTables(c, type) < 1) return answer(CANNOT_JOIN);
            if (type.equals("poker")) c.pokerTables--; else c.mahjongTables--;
            Game g = new Game();
            g.gameID = nextId(db.games, x -> x.gameID);
            g.initiatorID = r.user.userID;
            g.crid = c.crid;
            g.gameType = type;
            g.shortPlayer = r.i("shortPlayer", 0);
            g.duration = r.i("duration", 0);
            g.state = 2;
            g.createTime = g.startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            g.tradeNo = newTrade("G");
            g.pay = price;
            db.games.add(g);
            return ok("tradeNo", g.tradeNo, "price", g.pay);
        }));
        routes.put("game/getOwnGame", needLogin(r -> {
            int key = r.i("key", 1), me = r.user.userID;   // 1 all, else the state
            return ok("pageData", pageData(page(select(db.games, g -> inGame(g, me) && (key == 1 || g.state == key),
                    Comparator.comparingInt((Game g) -> -g.gameID)), r).stream().map(g -> map("gameID", g.gameID, "chessRoomName", room(g.crid).name,
                    "gameType", g.gameType, "shortPlayer", left(g), "createTime", g.createTime, "tradeNo", g.tradeNo, "pay", g.pay)).collect(toList())));
        }));

        // people
        routes.put("user/getUserAround", maybeLogin(r -> {
            int me = r.user == null ? -1 : r.user.userID;
            return ok("users", page(select(db.users, u -> u.userID != me && u.lat != null && u.lng != null,
                    Comparator.comparingLong((User u) -> dist(r, u.lat, u.lng))), r).stream().map(u -> map("userID", u.userID, "userName", u.userName,
                    "avatar", img(u.avatar), "sex", u.sex, "level", u.level, "gameCount", gameCount(u.userID, null),
                    "distance", String.valueOf(dist(r, u.lat, u.lng)), "lat", u.lat, "lng", u.lng)).collect(toList()));
        }));
        routes.put("user/getOwnFriend", needLogin(r -> ok("pageData", pageData(page(select(db.users, u -> follows(r.user.userID, u.userID),
                Comparator.comparingInt((User u) -> u.userID)), r).stream().map(u -> map("userID", u.userID, "userName", u.userName,
                "avatar", img(u.avatar), "sex", u.sex, "level", u.level, "gameCount", gameCount(u.userID, null), "lastTime", String.valueOf(u.lastTime)))
                .collect(toList())))));
        routes.put("user/friendInfo", needLogin(r -> {
            User f = user(r.i("friendID", -1));
            if (f == null) return answer(NO_SUCH);
            int me = r.user.userID;
            return ok("friend", map("userID", String.valueOf(f.userID), "userName", f.userName, "avatar", img(f.avatar), "sex", f.sex, "level", f.level,
                    "friendNumber", db.follows.stream().filter(x -> x[0] == f.userID).count(),
                    "isFollow", follows(me, f.userID) ? 1 : 0, "isFriend", follows(me, f.userID) && follows(f.userID, me) ? 1 : 0,
                    "pokerGameTotal", gameCount(f.userID, "poker"), "mahjongGameTotal", gameCount(f.userID, "mahjong")));
        }));
        routes.put("user/follow", needLogin(r -> {
            User f = user(r.i("friendID", -1));
            if (f == null || f.userID == r.user.userID) return answer(NO_SUCH);
            if (!follows(r.user.userID, f.userID)) db.follows.add(new int[]{r.user.userID, f.userID});
            return ok();
        }));
        routes.put("user/nofollow", needLogin(r -> {
            int me = r.user.userID, f = r.i("friendID", -1);
            return db.follows.removeIf(x -> x[0] == me && x[1] == f) ? ok() : answer(NO_SUCH);
        }));

        // mine
        routes.put("user/getAmount", needLogin(r -> ok("amount", r.user.amount)));
        routes.put("user/updateUserName", needLogin(r -> {
            if (r.s("userName").isEmpty()) return answer(EMPTY);
            r.user.userName = r.s("userName");
            return ok();
        }));
        routes.put("user/feedback", needLogin(r -> {
            if (r.s("content").isEmpty()) return answer(EMPTY);
            Feedback f = new Feedback();
            f.uid = r.user.userID;
            f.content = r.s("content");
            f.time = System.currentTimeMillis();
            db.feedback.add(f);
            return ok();
        }));

        // repairs
        routes.put("user/addRepairOrder", needLogin(r -> {
            if (r.s("content").isEmpty()) return answer(EMPTY);
            RepairOrder o = new RepairOrder();
            o.roid = nextId(db.repairOrders, x -> x.roid);
            o.uid = r.user.userID;
            o.content = r.s("content");
            o.addTime = System.currentTimeMillis();
            db.repairOrders.add(o);
            return ok("roid", o.roid);
        }));
        routes.put("user/getOwnRepairOrder", needLogin(r -> ok("pageData", pageData(page(select(db.repairOrders, o -> o.uid == r.user.userID,
                Comparator.comparingLong((RepairOrder o) -> -o.addTime)), r).stream().map(o -> map("roid", o.roid, "content", o.content,
                "addTime", String.valueOf(o.addTime), "status", o.status, "joinPeople", o.joins.size(),
                "images", o.images.stream().map(name -> map("path", img(name))).collect(toList()))).collect(toList())))));
        routes.put("user/getRMByROID", needLogin(r -> {
            RepairOrder o = find(db.repairOrders, x -> x.roid == r.i("roid", -1) && x.uid == r.user.userID);
            if (o == null) return answer(NO_SUCH);
            return ok("joins", o.joins.stream().map(j -> {
                Repairer m = repairer(j.rmid);
                return map("rmid", m.rmid, "realName", m.realName, "avatar", img(m.avatar), "orderCount", m.orderCount, "joinPrice", j.joinPrice);
            }).collect(toList()));
        }));
        routes.put("user/selectRM", needLogin(r -> {
            RepairOrder o = find(db.repairOrders, x -> x.roid == r.i("roid", -1) && x.uid == r.user.userID);
            int rmid = r.i("rmid", -1);
            if (o == null || o.status != 0 || find(o.joins, j -> j.rmid == rmid) == null) return answer(NO_SUCH);
            o.rmid = rmid;
            o.status = 1;
            repairer(rmid).orderCount++;
            return ok();
        }));
    }

    // ---- token checks: the token must be the user's latest, and belong to the userID/uid/initiatorID sent

    private Handler needLogin(Handler h) {
        return r -> (r.user = tokenUser(r)) == null ? answer(OVERDUE) : h.handle(r);
    }

    /** for lists that a guest may see too: no token is a guest, a wrong token is refused */
    private Handler maybeLogin(Handler h) {
        return r -> (r.user = tokenUser(r)) == null && !r.s("token").isEmpty() ? answer(OVERDUE) : h.handle(r);
    }

    private User tokenUser(Req r) {
        Integer id = tokens.get(r.s("token"));
        String claimed = !r.s("userID").isEmpty() ? r.s("userID") : !r.s("uid").isEmpty() ? r.s("uid") : r.s("initiatorID");
        return id == null || !(claimed.isEmpty() || claimed.equals(String.valueOf(id))) ? null : user(id);
    }

    // ---- the work on the data

    private User user(int id) { return find(db.users, x -> x.userID == id); }
    private Room room(int id) { return find(db.chessRooms, x -> x.crid == id); }
    private Game game(int id) { return find(db.games, x -> x.gameID == id); }
    private Goods goods(int id) { return find(db.goods, x -> x.goodsID == id); }
    private Repairer repairer(int id) { return find(db.repairers, x -> x.rmid == id); }

    private static int freeTables(Room c, String type) {
        return type.equals("poker") ? c.pokerTables : type.equals("mahjong") ? c.mahjongTables : 0;
    }

    /** the room's seat price of that type x the seats the initiator takes (4 - shortPlayer) x the hours; null if the request is not a game */
    private static Double price(Req r, Room c) {
        String type = r.s("gameType");
        int shortPlayer = r.i("shortPlayer", -1), hours = r.i("duration", 0);
        if (!(type.equals("poker") || type.equals("mahjong")) || shortPlayer < 0 || shortPlayer > 3 || hours < 1) return null;
        return round2((type.equals("poker") ? c.pokerPrice : c.mahjongPrice) * (4 - shortPlayer) * hours);
    }

    private static List<Integer> players(Game g) {
        List<Integer> all = new ArrayList<>();
        all.add(g.initiatorID);
        all.addAll(g.members);
        return all;
    }

    private static boolean inGame(Game g, int uid) { return g.initiatorID == uid || g.members.contains(uid); }

    /** seats still free: the seats asked for less those who joined */
    private static int left(Game g) { return Math.max(0, g.shortPlayer - g.members.size()); }

    /** games (in progress or ended) the user is in; of one type unless type is null */
    private int gameCount(int uid, String type) {
        return (int) db.games.stream().filter(g -> (g.state == 3 || g.state == 4) && inGame(g, uid) && (type == null || type.equals(g.gameType))).count();
    }

    private int together(int a, int b) {
        return (int) db.games.stream().filter(g -> (g.state == 3 || g.state == 4) && inGame(g, a) && inGame(g, b)).count();
    }

    private boolean follows(int a, int b) {
        return db.follows.stream().anyMatch(x -> x[0] == a && x[1] == b);
    }

    /** how many more of these goods the user may order: the limit less what the user's orders hold; 0 once the deal ended */
    private int canBuy(User u, Goods g) {
        int bought = db.orders.stream().filter(o -> o.userID == u.userID && o.goodsID == g.goodsID).mapToInt(o -> o.number).sum();
        return g.status == 200 ? Math.max(0, g.limit - bought) : 0;
    }

    private Trade trade(User u, String tradeNo) {
        for (Order o : db.orders) {
            if (o.userID == u.userID && o.state == 1 && o.tradeNo.equals(tradeNo)) return new Trade(goods(o.goodsID).goodsName, o.payAmount);
        }
        for (Game g : db.games) {
            if (g.initiatorID == u.userID && g.state == 2 && tradeNo.equals(g.tradeNo)) return new Trade("约局", g.pay);
        }
        return null;
    }

    private String newTrade(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++tradeSeq);
    }

    /** WeChat pay's app request for that trade, signed as WeChat asks (MD5 of the sorted fields and the key) */
    private Object wxPay(Req r) {
        if (trade(r.user, r.s("tradeNo")) == null) return answer(NO_SUCH);
        // Made locally from an MD5 of the trade number and the clock; a real WeChat Pay prepay id
        // is issued by WeChat's unified order call, so no WeChat server knows this one.
        String prepayid = "wx" + md5(r.s("tradeNo") + System.nanoTime()).substring(0, 28).toLowerCase(Locale.ROOT);
        String nonce = md5(UUID.randomUUID().toString()).toLowerCase(Locale.ROOT);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String sign = md5("appid=" + WX_APPID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_PARTNER
                + "&prepayid=" + prepayid + "&timestamp=" + timestamp + "&key=" + WX_KEY);
        return ok("params", map("appid", WX_APPID, "partnerid", WX_PARTNER, "prepayid", prepayid, "nonceStr", nonce, "timestamp", timestamp, "sign", sign));
    }

    // ---- helpers: lists, paging, distance, answers

    private static <T> T find(List<T> list, Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }

    private static <T> List<T> select(List<T> list, Predicate<T> p, Comparator<T> order) {
        List<T> out = list.stream().filter(p).collect(toList());
        out.sort(order);
        return out;
    }

    private static <T> int nextId(List<T> list, ToIntFunction<T> id) {
        return list.stream().mapToInt(id).max().orElse(0) + 1;
    }

    /** page pageNo (from 1) of pageSize (default 10); past the end it is empty */
    private static <T> List<T> page(List<T> all, Req r) {
        int size = Math.max(1, r.i("pageSize", 10)), from = (Math.max(1, r.i("pageNo", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static Map<String, Object> pageData(List<?> datas) {
        return map("size", datas.size(), "datas", datas);
    }

    /** metres between the request's lat/lng and a point (haversine) */
    private static long dist(Req r, double lat, double lng) {
        double p1 = Math.toRadians(r.d("lat")), p2 = Math.toRadians(lat), dp = p2 - p1, dl = Math.toRadians(lng - r.d("lng"));
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
    }

    private static double round2(double x) {
        return Math.round(x * 100) / 100.0;
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String img(String name) {
        return name == null ? null : "http://127.0.0.1:" + port() + "/img/" + name;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> answer(int errorCode) {
        return map("code", 200, "errorCode", errorCode);
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = answer(0);
        m.putAll(map(kv));
        return m;
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                String name = path.substring(5);
                Path f = name.matches("[\\w-]+\\.png") ? dir.resolve("img").resolve(name) : null;
                if (f != null && Files.isRegularFile(f)) send(ex, 200, "image/png", Files.readAllBytes(f));
                else send(ex, 404, "text/plain", "no such image".getBytes(UTF_8));
                return;
            }
            Req r = new Req();
            parse(ex.getRequestURI().getRawQuery(), r.p);
            parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), r.p);   // form posts
            Handler h = routes.get(path.replaceAll("^/+|/+$", ""));
            if (h == null) {
                send(ex, 404, "application/json; charset=utf-8", gson.toJson(map("code", 404, "errorCode", 404)).getBytes(UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(h.handle(r)).getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", gson.toJson(map("code", 500, "errorCode", 500)).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) into.put(URLDecoder.decode(kv.substring(0, eq), UTF_8), URLDecoder.decode(kv.substring(eq + 1), UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
