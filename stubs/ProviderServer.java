// Stands in for an IPTV provider's servers (Xtream-style player API, XMLTV guide, M3U playlist,
// Stalker-style portal, stream bytes, a Stremio-style addon), serving the data in stubs/data.
// Used by the tests (started in-process through reflection) and by hand:
//   java stubs/ProviderServer.java PORT DATA_DIR
// PORT 0 = any free port; it prints the URL it listens on (e.g. http://127.0.0.1:PORT) and keeps running.
import com.sun.net.httpserver.*;
import java.io.IOException;
import java.net.*;
import java.nio.file.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BiFunction;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ProviderServer {
  /** Every stream's body: 512 MPEG-TS packets of 188 bytes, each starting with the sync byte 0x47. */
  static final byte[] STREAM_BYTES = new byte[188 * 512];
  static {
    for (int i = 0; i < STREAM_BYTES.length; i++) STREAM_BYTES[i] = (byte) (i % 188 == 0 ? 0x47 : i % 188);
  }
  static final DateTimeFormatter XMLTV = DateTimeFormatter.ofPattern("yyyyMMddHHmmss +0000").withZone(ZoneOffset.UTC);

  final HttpServer server;
  final String user, pass, mac, token = UUID.randomUUID().toString().replace("-", "");
  final List<String[]> categories, live, guide, movies, series, episodes;

  ProviderServer(int port, Path dir) throws IOException {
    Properties p = new Properties();
    try (var in = Files.newBufferedReader(dir.resolve("provider.properties"), UTF_8)) { p.load(in); }
    user = p.getProperty("username");
    pass = p.getProperty("password");
    mac = p.getProperty("mac");
    categories = tsv(dir, "categories");
    live = tsv(dir, "live");
    guide = tsv(dir, "guide");
    movies = tsv(dir, "movies");
    series = tsv(dir, "series");
    episodes = tsv(dir, "episodes");
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", this::handle);
    server.setExecutor(Executors.newFixedThreadPool(4, r -> {
      Thread t = new Thread(r, "provider-stand-in");
      t.setDaemon(true);
      return t;
    }));
  }

  public static ProviderServer start(int port, String dataDir) throws IOException {
    ProviderServer ps = new ProviderServer(port, Path.of(dataDir));
    // Started from a daemon thread so the JDK's dispatcher thread is a daemon too: a test JVM can exit without stop().
    Thread starter = new Thread(ps.server::start);
    starter.setDaemon(true);
    starter.start();
    try { starter.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    return ps;
  }

  public int port() { return server.getAddress().getPort(); }

  public void stop() {
    server.stop(0);
    ((ExecutorService) server.getExecutor()).shutdownNow();
  }

  public static void main(String[] args) throws Exception {
    System.out.println("http://127.0.0.1:" + start(Integer.parseInt(args[0]), args[1]).port());
    Thread.currentThread().join();
  }

  static List<String[]> tsv(Path dir, String name) throws IOException {
    List<String[]> rows = new ArrayList<>();
    for (String line : Files.readAllLines(dir.resolve(name + ".tsv"), UTF_8))
      if (!line.isBlank() && !line.startsWith("#")) rows.add(line.split("\t", -1));
    return rows;
  }

  // Tiny JSON: obj("key", value, ...) and arr(values); Strings are quoted and escaped, anything else is printed as is.
  record Raw(String json) { public String toString() { return json; } }

  static String val(Object v) {
    if (!(v instanceof String s)) return String.valueOf(v);
    StringBuilder b = new StringBuilder("\"");
    for (char c : s.toCharArray())
      if (c == '"' || c == '\\') b.append('\\').append(c);
      else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
      else b.append(c);
    return b.append('"').toString();
  }

  static Raw obj(Object... kv) {
    StringJoiner j = new StringJoiner(",", "{", "}");
    for (int i = 0; i < kv.length; i += 2) j.add(val(kv[i]) + ":" + val(kv[i + 1]));
    return new Raw(j.toString());
  }

  static Raw arr(Collection<?> items) {
    StringJoiner j = new StringJoiner(",", "[", "]");
    for (Object o : items) j.add(val(o));
    return new Raw(j.toString());
  }

  static String xml(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  static String[] find(List<String[]> rows, String id) {
    for (String[] r : rows) if (r[0].equals(id)) return r;
    return null;
  }

  static int num(String s) { return Integer.parseInt(s); }

  /** Rows of the given category (all when cat is empty), mapped with their 1-based row number in the data file. */
  static Raw rows(List<String[]> rows, String cat, BiFunction<Integer, String[], Object> f) {
    List<Object> out = new ArrayList<>();
    for (int i = 0; i < rows.size(); i++)
      if (cat == null || cat.isEmpty() || cat.equals(rows.get(i)[2])) out.add(f.apply(i + 1, rows.get(i)));
    return arr(out);
  }

  boolean creds(Map<String, String> q) { return user.equals(q.get("username")) && pass.equals(q.get("password")); }

  void handle(HttpExchange ex) {
    try {
      String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
      String base = "http://" + (host == null ? "127.0.0.1:" + port() : host), raw = ex.getRequestURI().getRawQuery();
      Map<String, String> q = new HashMap<>();
      if (raw != null) for (String part : raw.split("&")) {
        String[] kv = part.split("=", 2);
        q.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
      }
      if (path.equals("/player_api.php")) json(ex, playerApi(q));
      else if (path.equals("/xmltv.php")) send(ex, creds(q) ? 200 : 401, "application/xml; charset=utf-8", creds(q) ? xmltv() : "");
      else if (path.equals("/get.php")) send(ex, creds(q) ? 200 : 401, "audio/x-mpegurl", creds(q) ? playlist(base) : "");
      else if (path.equals("/portal.php")) portal(ex, q, base);
      else if (path.startsWith("/addon/")) addon(ex, path, base);
      else stream(ex, path, q);
    } catch (Exception e) {
      e.printStackTrace();
      try { send(ex, 500, null, ""); } catch (IOException ignored) { }
    } finally {
      ex.close();
    }
  }

  /** body: byte[] or anything printable; error answers carry no body and no content type. */
  static void send(HttpExchange ex, int code, String type, Object body) throws IOException {
    byte[] b = body instanceof byte[] bytes ? bytes : body.toString().getBytes(UTF_8);
    if (code == 200) ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
    if (b.length > 0) ex.getResponseBody().write(b);
  }

  static void json(HttpExchange ex, Object body) throws IOException { send(ex, 200, "application/json", body); }

  // A. Xtream player API
  Object playerApi(Map<String, String> q) {
    if (!creds(q)) return obj("user_info", obj("auth", 0));
    String cat = q.get("category_id");
    switch (q.getOrDefault("action", "")) {
      case "":
        return obj("user_info", obj("auth", 1, "status", "Active"));
      case "get_live_categories": return categories("live");
      case "get_vod_categories": return categories("movie");
      case "get_series_categories": return categories("series");
      case "get_live_streams":
        return rows(live, cat, (n, r) -> obj("num", n, "name", r[1], "stream_id", num(r[0]), "epg_channel_id", r[3],
            "category_id", r[2], "tv_archive", num(r[4]) > 0 ? 1 : 0, "tv_archive_duration", num(r[4])));
      case "get_vod_streams":
        return rows(movies, cat, (n, m) -> obj("name", m[1], "stream_id", num(m[0]),
            "rating", m[4], "added", "" + (1700000000 + num(m[0])), "category_id", m[2],
            "container_extension", m[9], "year", m[3], "genre", m[5], "cast", m[6], "director", m[7],
            "plot", m[10], "imdb", m[8]));
      case "get_series":
        return rows(series, cat, (n, s) -> obj("name", s[1], "series_id", num(s[0]), "plot", s[9],
            "cast", s[6], "genre", s[5], "year", s[3], "rating", s[4], "imdb", s[8], "category_id", s[2]));
      case "get_series_info":
        String[] s = find(series, q.get("series_id"));
        if (s == null) return obj("episodes", obj());
        Map<Integer, List<Object>> seasons = new TreeMap<>();
        for (String[] e : episodes)
          if (e[1].equals(s[0])) seasons.computeIfAbsent(num(e[2]), k -> new ArrayList<>()).add(obj("id", e[0],
              "episode_num", num(e[3]), "title", e[4], "container_extension", e[5], "season", num(e[2])));
        List<Object> eps = new ArrayList<>();
        seasons.forEach((n, list) -> { eps.add("" + n); eps.add(arr(list)); });
        return obj("episodes", obj(eps.toArray()));
      default: return arr(List.of());
    }
  }

  Raw categories(String kind) {
    List<Object> out = new ArrayList<>();
    for (String[] c : categories) if (c[0].equals(kind)) out.add(obj("category_id", c[1], "category_name", c[2]));
    return arr(out);
  }

  // B. XMLTV guide; programme offsets count from the start of the current half hour (UTC), taken per request.
  String xmltv() {
    long now = Instant.now().getEpochSecond(), half = now - now % 1800;
    StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tv>\n");
    for (String[] g : guide)
      if (g[0].equals("channel"))
        b.append(String.format("<channel id=\"%s\"><display-name>%s</display-name></channel>\n", xml(g[1]), xml(g[2])));
    for (String[] g : guide)
      if (g[0].equals("programme")) {
        Instant start = Instant.ofEpochSecond(half + num(g[2]) * 60L), stop = start.plusSeconds(num(g[3]) * 60L);
        b.append(String.format("<programme start=\"%s\" stop=\"%s\" channel=\"%s\"><title>%s</title><desc>%s</desc></programme>\n",
            XMLTV.format(start), XMLTV.format(stop), xml(g[1]), xml(g[4]), xml(g[5])));
      }
    return b.append("</tv>\n").toString();
  }

  // C. M3U playlist
  String playlist(String base) {
    StringBuilder b = new StringBuilder("#EXTM3U url-tvg=\"" + base + "/xmltv.php?username=" + user + "&password=" + pass + "\"\n");
    for (String[] r : live) {
      String group = "";
      for (String[] c : categories) if (c[0].equals("live") && c[1].equals(r[2])) group = c[2];
      b.append(String.format("#EXTINF:-1 tvg-id=\"%s\" tvg-name=\"%s\" tvg-logo=\"\" group-title=\"%s\",%s\n%s/live/%s/%s/%s.ts\n",
          r[3], r[1], group, r[1], base, user, pass, r[0]));
    }
    return b.toString();
  }

  // D. Stalker-style portal
  void portal(HttpExchange ex, Map<String, String> q, String base) throws IOException {
    String call = q.get("type") + "/" + q.get("action"), cookieMac = "";
    if (call.equals("stb/handshake")) { json(ex, obj("js", obj("token", token))); return; }
    if (!("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization"))) { send(ex, 401, null, ""); return; }
    for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
      for (String c : header.split(";"))
        if (c.trim().startsWith("mac=")) cookieMac = URLDecoder.decode(c.trim().substring(4), UTF_8);
    boolean known = cookieMac.equalsIgnoreCase(mac);
    Object js = arr(List.of());
    if (call.equals("stb/get_profile")) {
      js = known ? obj("id", "1", "name", user, "status", 0) : obj("status", 1, "msg", "This MAC address is not registered");
    } else if (call.equals("itv/get_genres") && known) {
      List<Object> genres = new ArrayList<>(List.of(obj("id", "*", "title", "All")));
      for (String[] c : categories) if (c[0].equals("live")) genres.add(obj("id", c[1], "title", c[2]));
      js = arr(genres);
    } else if (call.equals("itv/get_all_channels")) {
      js = obj("data", rows(known ? live : List.of(), null, (n, r) -> obj("id", r[0], "name", r[1], "number", "" + n,
          "cmd", "ffmpeg http://localhost/ch/" + r[0], "tv_genre_id", r[2], "xmltv_id", r[3], "tv_archive", num(r[4]) > 0 ? 1 : 0)));
    } else if (call.equals("itv/create_link")) {
      String cmd = q.getOrDefault("cmd", "").trim(), id = cmd.substring(cmd.lastIndexOf('/') + 1);
      js = obj("cmd", known && find(live, id) != null ? "ffmpeg " + base + "/stalker/" + id + ".ts?play_token=" + token : "");
    }
    json(ex, obj("js", js));
  }

  // E. Stream bytes: /live|movie|series/U/P/ID.EXT, /timeshift/U/P/DURATION/START/ID.ts, /stalker/ID.ts?play_token=T
  void stream(HttpExchange ex, String path, Map<String, String> q) throws IOException {
    String[] p = path.split("/", -1);
    String kind = p[1], last = p[p.length - 1];
    int dot = last.lastIndexOf('.');
    String id = dot < 0 ? last : last.substring(0, dot), ext = dot < 0 ? "" : last.substring(dot + 1);
    int parts = switch (kind) { case "live", "movie", "series" -> 5; case "timeshift" -> 7; case "stalker" -> 3; default -> -1; };
    boolean ok = kind.equals("stalker") ? token.equals(q.get("play_token"))
        : p.length == parts && creds(Map.of("username", p[2], "password", p[3]));
    String[] ch = find(live, id);
    boolean ts = ext.equals("ts"), found = p.length == parts && switch (kind) {
      case "live" -> ch != null && (ts || ext.isEmpty());
      case "timeshift" -> ch != null && num(ch[4]) > 0 && ts;
      case "stalker" -> ch != null && ts;
      case "movie" -> find(movies, id) != null;
      default -> find(episodes, id) != null;
    };
    int code = p.length != parts ? 404 : !ok ? 401 : found ? 200 : 404;
    send(ex, code, ts || kind.equals("live") ? "video/mp2t" : "video/mp4", code == 200 ? STREAM_BYTES : "");
  }

  // F. Stremio-style addon
  void addon(HttpExchange ex, String path, String base) throws IOException {
    String prefix = "/addon/stream/movie/";
    if (path.equals("/addon/manifest.json")) {
      json(ex, obj("id", "org.example.stand-in", "version", "1.0.0", "name", "Stand-in Addon",
          "resources", arr(List.of("stream")), "types", arr(List.of("movie"))));
    } else if (path.startsWith(prefix) && path.endsWith(".json")) {
      String imdb = path.substring(prefix.length(), path.length() - 5);
      List<Object> streams = new ArrayList<>();
      for (String[] m : movies)
        if (m[8].equals(imdb)) streams.add(obj("name", "Stand-in Addon", "title", m[1],
            "url", base + "/movie/" + user + "/" + pass + "/" + m[0] + "." + m[9]));
      json(ex, obj("streams", arr(streams)));
    } else send(ex, 404, null, "");
  }
}
