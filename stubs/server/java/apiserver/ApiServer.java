// Stand-in of the app's API server: answers every call of top.backing.starter.Api from server/data.json.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

import apiserver.Data.District;
import apiserver.Data.Mall;
import apiserver.Data.Poi;
import apiserver.Data.Query;
import apiserver.Data.Shop;

/**
 * The app's API server, in process: every answer is {code, message, data} with code 0 on success.
 * Malls' prices, 业态 counts, nearby counts and similar malls are derived from the data file;
 * captcha codes, tokens, favourites (per logged-in phone), orders and listings live in memory.
 */
public class ApiServer {
    private static final int DEFAULT_PORT = 8360;
    private static final int PAGE_SIZE = 10;
    private static final double NEARBY_METRES = 3000;
    private static final String ALL = "不限";
    private static final String ALL_FORMATS = "全部业态";
    private static final Type STRING_MAP = new TypeToken<Map<String, String>>() {}.getType();
    private static ApiServer shared;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Data data;
    private final Map<String, Mall> malls = new HashMap<>();
    private final Map<String, Shop> shops = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Map<String, String> phones = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> favorMalls = new HashMap<>();
    private final Map<String, Set<String>> favorShops = new HashMap<>();
    private final List<Map<String, String>> orders = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> listings = new CopyOnWriteArrayList<>();
    private final Random random = new Random();
    private final HttpServer http;
    private final ExecutorService executor;
    private final String base;

    private interface Route {
        Object answer(Call call) throws Exception;
    }

    /** An answer with a non-zero code. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Result {
        final int code;
        final String message;
        final Object data;

        Result(int code, String message, Object data) {
            this.code = code;
            this.message = message;
            this.data = data;
        }
    }

    private ApiServer(int port) throws IOException {
        try (Reader reader = new InputStreamReader(ApiServer.class.getResourceAsStream("/server/data.json"),
                StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, Data.class);
        }
        for (Mall m : data.malls) {
            malls.put(m.id, m);
            for (Shop s : m.shops) {
                s.mall = m;
                shops.put(s.id, s);
            }
        }
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("API server stand-in cannot listen on " + port, e);
        }
    }

    /** The one server the tests share, started on the port the app's base URL names. */
    public static synchronized ApiServer shared() {
        if (shared == null) {
            shared = start(DEFAULT_PORT);
        }
        return shared;
    }

    public static void main(String[] args) {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("API server stand-in listening on " + server.base);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        synchronized (ApiServer.class) {
            if (shared == this) {
                shared = null;
            }
        }
    }

    /** The last code sent to the phone, or null. */
    public String captchaOf(String phone) {
        return captchas.get(phone);
    }

    /** Bookings and help requests (the order call), oldest first. */
    public List<Map<String, String>> orders() {
        return orders;
    }

    /** Listed properties (the puton call), oldest first. */
    public List<Map<String, String>> listings() {
        return listings;
    }

    // ------------------------------------------------------------------ routes

    private void routes() {
        routes.put("captcha", c -> {
            String phone = c.param("phone");
            if (empty(phone)) {
                throw new Fail(1, "请输入手机号");
            }
            String code = String.format("%04d", random.nextInt(10000));
            captchas.put(phone, code);
            System.out.println("captcha " + phone + " " + code);
            return null;
        });
        routes.put("login", c -> {
            Map<String, String> body = c.body(STRING_MAP);
            String phone = body.get("phone");
            String code = empty(phone) ? null : captchas.get(phone);
            if (code == null || !code.equals(body.get("vcode"))) {
                throw new Fail(1, "验证码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            phones.put(token, phone);
            return map("token", token);
        });
        routes.put("meta", c -> meta());
        routes.put("commercialarea", c -> data.cbd.stream()
                .map(a -> map("district", a.district, "name", a.name, "image", url(a.image)))
                .collect(Collectors.toList()));
        routes.put("hopsca/query", c -> query(c.body(Query.class)));
        routes.put("hopsca/info", c -> mallInfo(mall(c.param("id")), c.phone()));
        routes.put("hopsca/favor", c -> favor(favorMalls, c.user(), mall(c.param("id")).id, true));
        routes.put("hopsca/unfavor", c -> favor(favorMalls, c.user(), mall(c.param("id")).id, false));
        routes.put("shop/info", c -> shopInfo(shop(c.param("id")), c.phone()));
        routes.put("shop/favor", c -> favor(favorShops, c.user(), shop(c.param("id")).id, true));
        routes.put("shop/unfavor", c -> favor(favorShops, c.user(), shop(c.param("id")).id, false));
        routes.put("favor/hopsca", c -> favorites(favorMalls, c.user()).stream()
                .map(id -> mallFavorItem(malls.get(id))).collect(Collectors.toList()));
        routes.put("favor/shop", c -> favorites(favorShops, c.user()).stream()
                .map(id -> shopFavorItem(shops.get(id))).collect(Collectors.toList()));
        routes.put("order", c -> {
            Map<String, String> body = c.body(STRING_MAP);
            if (empty(body.get("name"))) {
                throw new Fail(1, "请输入姓名");
            }
            if (empty(body.get("phone"))) {
                throw new Fail(1, "请输入联系电话");
            }
            orders.add(body);
            return null;
        });
        routes.put("puton", c -> {
            listings.add(c.body(STRING_MAP));
            return new Result(0, "提交成功", null);
        });
        routes.put("poi", c -> poi(c.param("type"), Double.parseDouble(c.param("lat")),
                Double.parseDouble(c.param("lng")), c.param("page")));
        routes.put("map", c -> mapCounts(c.body(Query.class)));
    }

    private Object meta() {
        List<Object> districts = new ArrayList<>();
        districts.add(map("name", ALL, "children", new ArrayList<String>()));
        for (District d : data.districts) {
            districts.add(map("name", d.name, "children", d.children));
        }
        List<Object> subways = new ArrayList<>();
        subways.add(map("name", ALL, "children", new ArrayList<String>()));
        for (Data.Line l : data.subways) {
            subways.add(map("name", l.name, "children", l.children));
        }
        Set<String> formats = new LinkedHashSet<>(Collections.singleton(ALL));
        data.malls.forEach(m -> m.shops.forEach(s -> formats.add(s.format)));
        Set<String> types = new LinkedHashSet<>(Collections.singleton(ALL));
        data.malls.forEach(m -> types.add(m.type));
        return map("format", formats,
                "area", Arrays.asList(ALL, "0-50", "50-100", "100-200", "200-500"),
                "price", Arrays.asList(ALL, "0-100", "100-200", "200-400"),
                "type", types,
                "location", map("districts", districts, "subways", subways));
    }

    private Object query(Query q) {
        List<Mall> found = data.malls.stream().filter(m -> !matching(q, m).isEmpty()).collect(Collectors.toList());
        Comparator<Mall> byPrice = Comparator.comparingInt(this::price);
        if ("desc".equals(q.orderby)) {
            found.sort(byPrice.reversed());
        } else if ("asc".equals(q.orderby)) {
            found.sort(byPrice);
        }
        return page(found, q.page).stream()
                .map(m -> map("id", m.id, "name", m.name, "title", m.title, "image", url(m.photos.get(0)),
                        "location", m.location, "track", m.track, "price", String.valueOf(price(m))))
                .collect(Collectors.toList());
    }

    private Object mallInfo(Mall m, String phone) {
        Map<String, Object> nearby = new LinkedHashMap<>();
        data.pois.forEach((kind, pois) -> nearby.put(kind, String.valueOf(pois.stream()
                .filter(p -> metres(m.lat, m.lng, p.lat, p.lng) <= NEARBY_METRES).count())));
        List<String> photos = m.photos.stream().map(this::url).collect(Collectors.toList());
        Map<String, Object> basic = map("name", m.name, "price", String.valueOf(price(m)),
                "location", m.location, "track", m.track, "map", url(data.map),
                "communityCount", nearby.get("housing"), "completiontime", m.completiontime,
                "address", m.location, "parking", m.parking, "parkingrent", m.parkingrent,
                "propertycompany", m.propertycompany, "propertyfee", m.propertyfee,
                "operatingtime", m.operatingtime, "profile", m.profile, "anchorshop", m.anchorshop,
                "photos", photos, "latitude", String.valueOf(m.lat), "longitude", String.valueOf(m.lng));

        // One list serves the 业态 tabs and the pie: the whole first, then one count per 业态.
        Map<String, Integer> counts = new LinkedHashMap<>();
        counts.put(ALL_FORMATS, m.shops.size());
        m.shops.forEach(s -> counts.merge(s.format, 1, Integer::sum));
        List<Object> formats = counts.entrySet().stream()
                .map(e -> map("name", e.getKey(), "count", e.getValue())).collect(Collectors.toList());
        List<Object> shopItems = m.shops.stream()
                .map(s -> map("id", s.id, "photo", url(s.photo), "area", String.valueOf(s.area),
                        "format", s.format, "price", String.valueOf(s.rent), "updatetime", s.updatetime))
                .collect(Collectors.toList());

        District d = data.districts.stream().filter(x -> x.name.equals(m.district)).findFirst().get();
        Object consumption = map(
                "meanprice", map("city", data.city.meanprice, "area", d.meanprice, "surround", m.meanprice),
                "percapitaconsumption", map("city", data.city.percapita, "area", d.percapita, "surround", m.percapita));

        List<Object> others = data.malls.stream()
                .filter(o -> o != m && (o.type.equals(m.type) || o.district.equals(m.district)))
                .sorted(Comparator.comparingDouble(o -> metres(m.lat, m.lng, o.lat, o.lng)))
                .limit(4)
                .map(o -> map("id", o.id, "name", o.name, "photo", url(o.photos.get(0)),
                        "price", String.valueOf(price(o)),
                        "distance", String.valueOf(Math.round(metres(m.lat, m.lng, o.lat, o.lng)))))
                .collect(Collectors.toList());

        return map("basic", basic, "photos", photos, "mapinfo", nearby,
                "business", map("formats", formats, "shops", shopItems),
                "statistics", map("formats", formats, "consumption", consumption),
                "others", others,
                "social", social("hopsca", m.id, m.name, m.title, m.photos.get(0)),
                "collected", favorites(favorMalls, phone).contains(m.id));
    }

    private Object shopInfo(Shop s, String phone) {
        Mall m = s.mall;
        return map("id", s.id, "name", s.name, "photo", url(s.photo), "price", String.valueOf(s.rent),
                "area", String.valueOf(s.area), "format", s.format, "hopscaid", m.id, "hopscaname", m.name,
                "location", m.location, "collected", favorites(favorShops, phone).contains(s.id),
                "social", social("shop", s.id, m.name + " " + s.name, s.format + " " + s.area + "㎡", s.photo));
    }

    private Object social(String kind, String id, String title, String desc, String photo) {
        return map("link", url(String.format(data.social.link, kind, id)), "photo", url(photo),
                "title", title, "desc", desc,
                "miniprogramPath", String.format(data.social.miniprogramPath, kind, id));
    }

    private Object mallFavorItem(Mall m) {
        return map("id", m.id, "location", m.location, "name", m.name, "photo", url(m.photos.get(0)),
                "price", String.valueOf(price(m)), "track", m.track);
    }

    private Object shopFavorItem(Shop s) {
        return map("id", s.id, "location", s.mall.location, "name", s.mall.name + " " + s.name,
                "photo", url(s.photo), "price", String.valueOf(s.rent), "track", s.mall.track);
    }

    private Object poi(String type, double lat, double lng, String page) {
        List<Poi> pois = data.pois.get(type);
        if (pois == null) {
            throw new Fail(1, "未知的周边类型");
        }
        // The same 3 km as the nearby counts of the mall's page.
        List<Poi> sorted = pois.stream().filter(p -> metres(lat, lng, p.lat, p.lng) <= NEARBY_METRES)
                .collect(Collectors.toList());
        sorted.sort(Comparator.comparingDouble(p -> metres(lat, lng, p.lat, p.lng)));
        return page(sorted, empty(page) ? 1 : Integer.parseInt(page)).stream()
                .map(p -> map("name", p.name, "address", p.address,
                        "distance", Math.round(metres(lat, lng, p.lat, p.lng)) + "米",
                        "lat", String.valueOf(p.lat), "lng", String.valueOf(p.lng)))
                .collect(Collectors.toList());
    }

    /** Level 0: one item per district, 1: per business area, 2: per mall, 3: per shop. */
    private Object mapCounts(Query q) {
        List<Object> items = new ArrayList<>();
        if (q.level <= 0) {
            for (District d : data.districts) {
                addCount(items, q, d.name, 0, d.name, m -> m.district.equals(d.name));
            }
        } else if (q.level == 1) {
            for (District d : data.districts) {
                for (String a : d.children) {
                    addCount(items, q, d.name + "-" + a, 1, a, m -> m.district.equals(d.name) && m.area.equals(a));
                }
            }
        } else if (q.level == 2) {
            for (Mall m : data.malls) {
                addCount(items, q, m.id, 2, m.name, o -> o == m);
            }
        } else {
            for (Mall m : data.malls) {
                for (Shop s : matching(q, m)) {
                    items.add(map("id", s.id, "level", 3, "name", s.name, "count", 1, "lat", m.lat, "lng", m.lng,
                            "photo", url(s.photo), "hopscaName", m.name, "track", m.track,
                            "price", String.valueOf(s.rent)));
                }
            }
        }
        return items;
    }

    /** Adds the item of a group of malls, centred on their mean position, when it has matching shops. */
    private void addCount(List<Object> items, Query q, String id, int level, String name, Predicate<Mall> in) {
        List<Mall> group = data.malls.stream().filter(in).collect(Collectors.toList());
        int count = group.stream().mapToInt(m -> matching(q, m).size()).sum();
        if (count > 0) {
            items.add(map("id", id, "level", level, "name", name, "count", count,
                    "lat", mean(group, m -> m.lat), "lng", mean(group, m -> m.lng)));
        }
    }

    // ------------------------------------------------------------------ rules

    /** The shops of a mall that the query matches: none when the mall itself fails a mall filter. */
    private List<Shop> matching(Query q, Mall m) {
        String k = set(q.keyword) ? q.keyword.trim() : null;
        boolean ok = (k == null || m.name.contains(k) || m.location.contains(k) || m.track.contains(k))
                && (q.hot == null || q.hot == m.hot)
                && (!set(q.location) || pair(q.location, m.district, m.area))
                && (!set(q.subway) || pair(q.subway, m.line, m.station))
                && (!set(q.type) || q.type.equals(m.type))
                && (!set(q.price) || inRange(q.price, price(m)));
        if (!ok) {
            return Collections.emptyList();
        }
        return m.shops.stream()
                .filter(s -> (!set(q.format) || q.format.equals(s.format)) && (!set(q.area) || inRange(q.area, s.area)))
                .collect(Collectors.toList());
    }

    /** A mall's price, "首层 ¥…起": the lowest rent (元/㎡/月) of its 1F shops, or of all its shops when none is 1F. */
    private int price(Mall m) {
        List<Shop> ground = m.shops.stream().filter(s -> s.name.startsWith("1F-")).collect(Collectors.toList());
        return (ground.isEmpty() ? m.shops : ground).stream().mapToInt(s -> s.rent).min().orElse(0);
    }

    /** "first" or "first-second" against a pair such as district and area, or line and station. */
    private static boolean pair(String filter, String first, String second) {
        String[] parts = filter.split("-", 2);
        return parts[0].equals(first) && (parts.length < 2 || !set(parts[1]) || parts[1].equals(second));
    }

    /** "min-max", both ends included; an empty end is open. */
    private static boolean inRange(String range, double value) {
        String[] parts = range.split("-", 2);
        double min = parts[0].trim().isEmpty() ? Double.NEGATIVE_INFINITY : Double.parseDouble(parts[0].trim());
        double max = parts.length < 2 || parts[1].trim().isEmpty() ? Double.POSITIVE_INFINITY
                : Double.parseDouble(parts[1].trim());
        return min <= value && value <= max;
    }

    private static boolean set(String filter) {
        return !empty(filter) && !ALL.equals(filter.trim());
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** Great-circle distance in metres (haversine). */
    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static double mean(List<Mall> group, ToDoubleFunction<Mall> f) {
        return group.stream().mapToDouble(f).average().orElse(0);
    }

    /** Page n (from 1; less is 1) of PAGE_SIZE rows. */
    private static <T> List<T> page(List<T> rows, int page) {
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        return from >= rows.size() ? Collections.<T>emptyList()
                : rows.subList(from, Math.min(from + PAGE_SIZE, rows.size()));
    }

    private Mall mall(String id) {
        Mall m = id == null ? null : malls.get(id);
        if (m == null) {
            throw new Fail(1, "商业体不存在");
        }
        return m;
    }

    private Shop shop(String id) {
        Shop s = id == null ? null : shops.get(id);
        if (s == null) {
            throw new Fail(1, "铺位不存在");
        }
        return s;
    }

    private synchronized Object favor(Map<String, Set<String>> store, String phone, String id, boolean add) {
        Set<String> ids = store.computeIfAbsent(phone, k -> new LinkedHashSet<>());
        if (add) {
            ids.add(id);
        } else {
            ids.remove(id);
        }
        return null;
    }

    /** A copy of the phone's favourite ids in the order they were added; none without a login. */
    private synchronized List<String> favorites(Map<String, Set<String>> store, String phone) {
        Set<String> ids = phone == null ? null : store.get(phone);
        return ids == null ? Collections.<String>emptyList() : new ArrayList<>(ids);
    }

    /** An image path of the data file ("img/blue.png") as a URL of this server. */
    private String url(String path) {
        return path == null ? null : base + path;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (path.startsWith("img/")) {
                InputStream in = ApiServer.class.getResourceAsStream("/server/" + path);
                if (in == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/png", readAll(in));
                }
                return;
            }
            Route route = routes.get(path);
            Result result;
            if (route == null) {
                result = new Result(404, "没有这个接口: " + path, null);
            } else {
                try {
                    Object answer = route.answer(new Call(exchange));
                    result = answer instanceof Result ? (Result) answer : new Result(0, null, answer);
                } catch (Fail f) {
                    result = new Result(f.code, f.getMessage(), null);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = new Result(1, "参数错误", null);
                }
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(result).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException | Error e) {
            e.printStackTrace(); // HttpServer would drop it silently and answer nothing
            throw e;
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** One request: its query parameters, JSON body and caller. */
    private class Call {
        private final HttpExchange exchange;
        private final Map<String, String> params = new HashMap<>();

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                                URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    }
                }
            }
        }

        String param(String name) {
            return params.get(name);
        }

        <T> T body(Type type) throws IOException {
            T body = gson.fromJson(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), type);
            if (body == null) {
                throw new Fail(1, "缺少请求内容");
            }
            return body;
        }

        /** The logged-in phone behind the token header, or null. */
        String phone() {
            String token = exchange.getRequestHeaders().getFirst("token");
            return token == null ? null : phones.get(token);
        }

        String user() {
            String phone = phone();
            if (phone == null) {
                throw new Fail(401, "请先登录");
            }
            return phone;
        }
    }
}
