// Stands in for an IPTV provider's servers (Xtream-style player API, XMLTV guide, M3U playlist,
// Stalker-style portal, stream bytes, a Stremio-style addon), serving the data in stubs/data.
// Used by the tests (started in-process through reflection) and by hand:
//   java stubs/ProviderServer.java PORT DATA_DIR
// PORT 0 = any free port; it prints the URL it listens on (e.g. http://127.0.0.1:PORT) and keeps running.
import com.sun.net.httpserver.*;
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.time.*;
import java.time.format.*;
import java.util.*;
import java.util.function.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.stream.Collectors.*;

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
    var p = new Properties();
    p.load(new StringReader(Files.readString(dir.resolve("provider.properties"))));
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
    // A thread per exchange, made by the dispatcher thread and so a daemon like it (see start).
    server.setExecutor(r -> new Thread(r, "provider-stand-in").start());
  }

  public static ProviderServer start(int port, String dataDir) throws Exception {
    ProviderServer ps = new ProviderServer(port, Path.of(dataDir));
    // Started from a daemon thread so the JDK's dispatcher thread is a daemon too: a test JVM can exit without stop().
    var starter = new Thread(ps.server::start);
    starter.setDaemon(true);
    starter.start();
    starter.join();
    return ps;
  }

  public int port() { return server.getAddress().getPort(); }

  public void stop() { server.stop(0); }

  public static void main(String[] args) throws Exception {
    System.out.println("http://127.0.0.1:" + start(Integer.parseInt(args[0]), args[1]).port());
    Thread.currentThread().join();
  }

  List<String[]> tsv(Path dir, String name) throws IOException {
    return Files.readAllLines(dir.resolve(name + ".tsv")).stream()
        .filter(line -> !line.isBlank() && !line.startsWith("#")).map(line -> line.split("\t", -1)).toList();
  }

  // Tiny JSON: obj("key", value, ...) is an ordered Map; Maps print as objects, Collections as arrays.
  Map<String, Object> obj(Object... kv) {
    var map = new LinkedHashMap<String, Object>();
    for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
    return map;
  }

  String toJson(Object v) {
    if (v instanceof Map<?, ?> map)
      return map.entrySet().stream().map(e -> toJson("" + e.getKey()) + ":" + toJson(e.getValue())).collect(joining(",", "{", "}"));
    if (v instanceof Collection<?> list) return list.stream().map(this::toJson).collect(joining(",", "[", "]"));
    return v instanceof String s ? '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"' : "" + v;
  }

  String xml(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }

  String[] find(List<String[]> rows, String id) {
    return rows.stream().filter(r -> r[0].equals(id)).findFirst().orElse(null);
  }

  int num(String s) { return Integer.parseInt(s); }

  /** The rows whose column holds value (all rows for null), each mapped by f. */
  <T> List<T> rows(List<String[]> rows, int column, String value, Function<String[], T> f) {
    return rows.stream().filter(r -> value == null || value.equals(r[column])).map(f).toList();
  }

  void handle(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getPath(), base = "http://" + ex.getRequestHeaders().getFirst("Host");
      var q = new HashMap<String, String>();
      for (String part : Objects.toString(ex.getRequestURI().getRawQuery(), "").split("&")) {
        String[] kv = URLDecoder.decode(part, UTF_8).split("=", 2);
        q.put(kv[0], kv.length > 1 ? kv[1] : "");
      }
      int auth = user.equals(q.get("username")) && pass.equals(q.get("password")) ? 200 : 401;
      switch (path) {
        case "/player_api.php" -> json(ex, auth == 200 ? playerApi(q) : obj("user_info", obj("auth", 0)));
        case "/xmltv.php" -> send(ex, auth, "application/xml", xmltv());
        case "/get.php" -> send(ex, auth, "audio/x-mpegurl", playlist(base));
        case "/portal.php" -> portal(ex, q, base);
        // The manifest carries only a name, whereas a Stremio addon manifest also declares fields
        // such as id, version, resources and types.
        case "/addon/manifest.json" -> json(ex, obj("name", "Stand-in Addon"));
        default -> {
          // Every other stream path gets the same fixed STREAM_BYTES body as video/mp2t, whatever
          // the file extension, and the response then ends, unlike a provider's live stream, which
          // keeps sending.
          if (path.matches("/addon/stream/movie/[^/]*\\.json")) json(ex, addonStreams(path.replaceAll(".*/|\\.json$", ""), base));
          else send(ex, streamStatus(path, q), "video/mp2t", STREAM_BYTES);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      ex.sendResponseHeaders(500, -1);
    } finally {
      ex.close();
    }
  }

  /** Sends body (byte[] or text) with a 200; other codes go without body and content type. */
  void send(HttpExchange ex, int code, String type, Object body) throws IOException {
    if (code != 200) { ex.sendResponseHeaders(code, -1); return; }
    byte[] b = body instanceof byte[] bytes ? bytes : body.toString().getBytes(UTF_8);
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(200, b.length);
    ex.getResponseBody().write(b);
  }

  void json(HttpExchange ex, Object body) throws IOException { send(ex, 200, "application/json", toJson(body)); }

  // A. Xtream player API (handle checks the credentials)
  Object playerApi(Map<String, String> q) {
    return switch (q.getOrDefault("action", "")) {
      case "" -> obj("user_info", obj("auth", 1));
      case "get_live_categories" -> categories("live");
      case "get_vod_categories" -> categories("movie");
      case "get_series_categories" -> categories("series");
      case "get_live_streams" -> rows(live, 0, null, r -> obj("num", live.indexOf(r) + 1, "name", r[1], "stream_id", num(r[0]),
          "epg_channel_id", r[3], "category_id", r[2], "tv_archive", num(r[4]) > 0 ? 1 : 0, "tv_archive_duration", num(r[4])));
      case "get_vod_streams" -> rows(movies, 0, null, m -> obj("name", m[1], "stream_id", num(m[0]),
          "rating", m[4], "added", 1700000000 + num(m[0]), "category_id", m[2], "container_extension", m[9],
          "year", m[3], "genre", m[5], "cast", m[6], "director", m[7], "plot", m[10], "imdb", m[8]));
      case "get_series" -> rows(series, 0, null, s -> obj("name", s[1], "series_id", num(s[0]), "plot", s[9],
          "cast", s[6], "genre", s[5], "year", s[3], "rating", s[4], "imdb", s[8], "category_id", s[2]));
      case "get_series_info" -> obj("episodes", episodes.stream().filter(e -> e[1].equals(q.get("series_id")))
          .collect(groupingBy(e -> num(e[2]), TreeMap::new, mapping(e -> obj("id", e[0], "episode_num", num(e[3]),
              "title", e[4], "container_extension", e[5]), toList()))));
      default -> List.of();
    };
  }

  List<Object> categories(String kind) {
    return rows(categories, 0, kind, c -> obj("category_id", c[1], "category_name", c[2]));
  }

  // B. XMLTV guide; programme offsets count from the start of the current half hour (UTC).
  String xmltv() {
    long half = Instant.now().getEpochSecond() / 1800 * 1800;
    var b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><tv>\n");
    for (String[] g : rows(guide, 0, "channel", r -> r))
      b.append("<channel id=\"%s\"><display-name>%s</display-name></channel>\n".formatted(xml(g[1]), xml(g[2])));
    for (String[] g : rows(guide, 0, "programme", r -> r)) {
      Instant start = Instant.ofEpochSecond(half + num(g[2]) * 60L);
      b.append("<programme start=\"%s\" stop=\"%s\" channel=\"%s\"><title>%s</title><desc>%s</desc></programme>\n".formatted(
          XMLTV.format(start), XMLTV.format(start.plusSeconds(num(g[3]) * 60L)), xml(g[1]), xml(g[4]), xml(g[5])));
    }
    return b.append("</tv>\n").toString();
  }

  // C. M3U playlist
  String playlist(String base) {
    var b = new StringBuilder("#EXTM3U url-tvg=\"%s/xmltv.php?username=%s&password=%s\"\n".formatted(base, user, pass));
    for (String[] r : live) {
      String group = "";
      for (String[] c : categories) if (c[0].equals("live") && c[1].equals(r[2])) group = c[2];
      b.append("#EXTINF:-1 tvg-id=\"%s\" group-title=\"%s\",%s\n%s/live/%s/%s/%s.ts\n".formatted(
          r[3], group, r[1], base, user, pass, r[0]));
    }
    return b.toString();
  }

  // D. Stalker-style portal; an unknown MAC address gets an error for every call.
  void portal(HttpExchange ex, Map<String, String> q, String base) throws IOException {
    String call = q.get("type") + "/" + q.get("action"), id = q.getOrDefault("cmd", "").replaceFirst(".*/", "").trim();
    if (call.equals("stb/handshake")) { json(ex, obj("js", obj("token", token))); return; }
    if (!("Bearer " + token).equals(ex.getRequestHeaders().getFirst("Authorization"))) { ex.sendResponseHeaders(401, -1); return; }
    boolean known = Arrays.stream(Objects.toString(ex.getRequestHeaders().getFirst("Cookie"), "").split(";"))
        .anyMatch(cookie -> URLDecoder.decode(cookie.trim(), UTF_8).equalsIgnoreCase("mac=" + mac));
    json(ex, obj("js", !known ? obj("status", 1, "msg", "This MAC address is not registered") : switch (call) {
      case "stb/get_profile" -> obj("status", 0);
      case "itv/get_genres" -> rows(categories, 0, "live", c -> obj("id", c[1], "title", c[2]));
      case "itv/get_all_channels" -> obj("data", rows(live, 0, null, r -> obj("id", r[0], "name", r[1],
          "number", "" + (live.indexOf(r) + 1), "cmd", "ffmpeg http://localhost/ch/" + r[0], "tv_genre_id", r[2], "xmltv_id", r[3],
          "tv_archive", num(r[4]) > 0 ? 1 : 0)));
      case "itv/create_link" -> obj("cmd", find(live, id) == null ? "" : "ffmpeg " + base + "/stalker/" + id + ".ts?play_token=" + token);
      default -> List.of();
    }));
  }

  // E. Stream status: /live|movie|series/U/P/ID.EXT, /timeshift/U/P/DURATION/START/ID.ts, /stalker/ID.ts?play_token=T
  int streamStatus(String path, Map<String, String> q) {
    String[] p = path.split("/", -1);
    String kind = p[1], file = p[p.length - 1], id = file.replaceFirst("\\.[^.]*$", "");
    var ch = find(live, id);
    boolean ts = file.endsWith(".ts");
    Boolean found = switch (kind + "/" + p.length) { // null: not a stream path
      case "live/5", "stalker/3" -> ch != null && ts;
      case "timeshift/7" -> ch != null && ts && num(ch[4]) > 0;
      case "movie/5" -> find(movies, id) != null;
      case "series/5" -> find(episodes, id) != null;
      default -> null;
    };
    boolean allowed = kind.equals("stalker") ? token.equals(q.get("play_token")) : p.length > 3 && user.equals(p[2]) && pass.equals(p[3]);
    return found == null ? 404 : !allowed ? 401 : found ? 200 : 404;
  }

  // F. Stremio-style addon: /addon/stream/movie/IMDB.json (handle serves its manifest)
  Map<String, Object> addonStreams(String imdb, String base) {
    return obj("streams", rows(movies, 8, imdb, m -> obj("name", "Stand-in Addon", "title", m[1],
        "url", base + "/movie/" + user + "/" + pass + "/" + m[0] + "." + m[9])));
  }
}
