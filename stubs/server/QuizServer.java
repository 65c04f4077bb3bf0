// QuizServer: a stand-in for the app's quiz back end (the hosts www.quizserver.example, www.quizportal.example, www.quizapp.example, www.quizsite.example), for local runs and tests.
//
// Run from the repo root:  java stubs/server/QuizServer.java <keystore.p12> <storepass> [data folder]
// Listens on 127.0.0.1:80 (http) and 127.0.0.1:443 (https, key from the PKCS12 key store); the host name
// is not checked, the path decides. Data (questions.txt, testimonials.txt, settings.txt,
// corrections.txt, photos/) is read once at start from the data folder (default stubs/server).
// Accounts, downloads, reports and results are kept in memory only.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class QuizServer {

    static final List<String> LEVELS = List.of("Easy", "Moderate", "Difficult", "Challenging", "Brain Teaser");
    static final Pattern API = Pattern.compile(".*/app/android/([A-Za-z_]+)/?");
    static final Pattern PHOTO_NAME = Pattern.compile("[A-Za-z0-9_-][A-Za-z0-9._-]*");
    // Outside the option markers, the app's option splitter must not meet these.
    static final Pattern RESERVED = Pattern.compile("Options|[1-4]\\)");

    record Question(String ppid, String topic, String mainTopic, String level, String totalOption,
                    String correctOption, String puzzle, String answer) {}

    static final class Account {
        final String id, name, email, state, country, gender, password;
        String mobile = "";
        Account(String id, String name, String email, String state, String country, String gender, String password) {
            this.id = id; this.name = name; this.email = email; this.state = state;
            this.country = country; this.gender = gender; this.password = password;
        }
    }

    // Data, read once at start.
    static List<Question> bank;
    static List<Question> freeShare;                 // first total/4 Easy and Moderate questions
    static final Map<String, Question> byPpid = new HashMap<>();
    static List<Map<String, String>> testimonials;
    static Map<String, String> settings;
    static final Map<String, String[]> corrections = new HashMap<>();   // PPID -> {ANSWER, LEVEL}
    static Path photos;

    // State, guarded by LOCK.
    static final Object LOCK = new Object();
    static final List<Account> accounts = new ArrayList<>();
    static final Map<String, Account> accountById = new HashMap<>();
    static final Map<String, Account> accountByEmail = new HashMap<>();          // lower-case email
    static final Map<String, Set<Account>> accountsByDevice = new HashMap<>();
    static final Map<String, Set<String>> downloadedByDevice = new HashMap<>();  // DEVICE -> PPIDs
    static final List<Map<String, String>> reports = new ArrayList<>();
    static final Map<String, Map<String, Map<String, Integer>>> results = new HashMap<>(); // EXAM -> UID -> TESTID -> score

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("usage: java stubs/server/QuizServer.java <keystore.p12> <storepass> [data folder]");
            System.exit(2);
        }
        load(Path.of(args.length > 2 ? args[2] : "stubs/server"));

        char[] pass = args[1].toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(args[0]))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        InetAddress lo = InetAddress.getByName("127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        var pool = Executors.newFixedThreadPool(8);
        for (HttpServer s : List.of(http, https)) {
            s.createContext("/", QuizServer::handle);
            s.setExecutor(pool);
            s.start();
        }
        System.out.println("QuizServer listening on 80 and 443");
    }

    // ---------------------------------------------------------------- HTTP

    static void handle(HttpExchange ex) throws IOException {
        int code = 500;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/userThumb/")) {
                code = servePhoto(ex, path.substring("/userThumb/".length()));
                return;
            }
            Map<String, String> p;
            try {
                p = params(ex);
            } catch (IllegalArgumentException e) {
                code = sendJson(ex, 400, obj("status", "Failed", "msg", "Bad request encoding"));
                return;
            }
            Matcher m = API.matcher(path);
            Map<String, Object> answer = null;
            if (m.matches()) {
                synchronized (LOCK) {
                    answer = route(m.group(1), p);
                }
            }
            code = answer == null ? sendJson(ex, 404, obj("status", "Failed", "msg", "Not found"))
                                  : sendJson(ex, 200, answer);
        } catch (Exception e) {
            e.printStackTrace();
            try { code = sendJson(ex, 500, obj("status", "Failed", "msg", "Server error")); } catch (Exception ignored) { }
        } finally {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
            ex.close();
        }
    }

    /** Query string and form-encoded body together; body fields win. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        parseForm(new String(body, StandardCharsets.UTF_8), p);
        return p;
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(k, v);
        }
    }

    static int sendJson(HttpExchange ex, int code, Object value) throws IOException {
        return send(ex, code, "application/json; charset=utf-8", json(value).getBytes(StandardCharsets.UTF_8));
    }

    static int send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        return code;
    }

    static int servePhoto(HttpExchange ex, String name) throws IOException {
        ex.getRequestBody().readAllBytes();
        Path file = PHOTO_NAME.matcher(name).matches() ? photos.resolve(name) : null;
        if (file == null || !Files.isRegularFile(file)) {
            return send(ex, 404, "text/plain; charset=utf-8", "Not found\n".getBytes(StandardCharsets.UTF_8));
        }
        return send(ex, 200, "image/png", Files.readAllBytes(file));
    }

    static Map<String, Object> route(String name, Map<String, String> p) {
        switch (name) {
            case "registion": return register(p);
            case "login": return login(p);
            case "forgotepassword": return forgotPassword(p);
            case "get_premium_placement_question_new": return placementQuestions(p);
            case "get_question_update": return questionUpdate(p);
            case "mobile_app_setting": return obj("status", "Success", "setting", new LinkedHashMap<>(settings));
            case "updateMobile": return updateMobile(p);
            case "Question_Recheck": return questionRecheck(p);
            case "user_testimonial": return obj("status", "Success", "data", new ArrayList<>(testimonials));
            case "get_premium_mock_test": return mockTest(p);
            case "insert_mock_test_result": return insertResult(p);
            case "mock_test_result": return leaderboard(p);
            case "get_premium_app_status": return obj("status", "Success", "payment", "free");
            default: return null;
        }
    }

    // ---------------------------------------------------------------- endpoints

    static Map<String, Object> register(Map<String, String> p) {
        for (String f : List.of("fullname", "email", "state", "country", "gender", "password")) {
            if (get(p, f).isEmpty()) return failed("Missing " + f);
        }
        String email = get(p, "email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return failed("Invalid Email ID");
        String key = email.toLowerCase(Locale.ROOT);
        if (accountByEmail.containsKey(key)) return failed("Email ID already registered");
        Account a = new Account(String.valueOf(accounts.size() + 1), get(p, "fullname"), email, get(p, "state"),
                get(p, "country"), get(p, "gender"), p.get("password"));
        accounts.add(a);
        accountById.put(a.id, a);
        accountByEmail.put(key, a);
        rememberDevice(get(p, "DEVICE"), a);
        return userAnswer("Registered successfully", a);
    }

    static Map<String, Object> login(Map<String, String> p) {
        Account a = accountByEmail.get(get(p, "email").toLowerCase(Locale.ROOT));
        if (a == null || !a.password.equals(p.get("password"))) return failed("Invalid Email ID or Password");
        rememberDevice(get(p, "DEVICE"), a);
        return userAnswer("Logged in successfully", a);
    }

    static Map<String, Object> forgotPassword(Map<String, String> p) {
        if (accountByEmail.containsKey(get(p, "email").toLowerCase(Locale.ROOT))) {
            return obj("msg", "1", "status", "Password sent");
        }
        return obj("msg", "0", "status", "Email ID is not registered");
    }

    static Map<String, Object> placementQuestions(Map<String, String> p) {
        String device = p.getOrDefault("DEVICE", "");
        if (device.isEmpty()) return failed("Missing DEVICE");
        Set<String> got = downloadedByDevice.computeIfAbsent(device, k -> new HashSet<>());
        List<Object> items = new ArrayList<>();
        for (Question q : freeShare) {
            items.add(item(q, encodePuzzle(q.puzzle(), device)));
            got.add(q.ppid());
        }
        return obj("status", "Success", "total", bank.size(), "payment", "free", "questons", items);
    }

    /** Base64 of the UTF-8 text with the device id inserted once; the app removes it and decodes. */
    static String encodePuzzle(String text, String device) {
        String b64 = Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
        int at = Math.min(4, b64.length());
        return b64.substring(0, at) + device + b64.substring(at);
    }

    static Map<String, Object> questionUpdate(Map<String, String> p) {
        Set<String> got = downloadedByDevice.getOrDefault(p.getOrDefault("DEVICE", ""), Set.of());
        List<String> positions = new ArrayList<>();
        for (int i = 0; i < freeShare.size(); i++) {
            if (!got.contains(freeShare.get(i).ppid())) positions.add(String.valueOf(i + 1));
        }
        long pro = bank.stream().filter(q -> !got.contains(q.ppid())).count();
        return obj("newQuestion", String.join(",", positions),
                "newupdatescounts", obj("access", "free", "updatecount", positions.size(), "free", positions.size(),
                        "pro", pro, "quecount", freeShare.size()));
    }

    static Map<String, Object> updateMobile(Map<String, String> p) {
        String mobile = get(p, "MOBILE");
        if (mobile.startsWith("+91")) mobile = mobile.substring(3).trim();
        if (!mobile.matches("[0-9]{10}")) return obj("status", "Invalid mobile number");
        Set<Account> owners = accountsByDevice.get(p.getOrDefault("DEVICE", ""));
        if (owners == null || owners.isEmpty()) return obj("status", "No account registered on this device");
        for (Account a : owners) a.mobile = mobile;
        return obj("status", "Success");
    }

    static Map<String, Object> questionRecheck(Map<String, String> p) {
        Question q = byPpid.get(normalizeNumber(get(p, "PPID")));
        if (q == null) return failed("Question not found");
        reports.add(Map.of("PPID", q.ppid(), "APP", get(p, "APP"), "DEVICE", get(p, "DEVICE")));
        String[] c = corrections.get(q.ppid());
        return obj("status", "Success", "msg", "Report sent. We will recheck this question",
                "user", obj("PPID", q.ppid(), "ANSWER", c == null ? "" : c[0], "LEVEL", c == null ? q.level() : c[1]));
    }

    static Map<String, Object> mockTest(Map<String, String> p) {
        int level = parseInt(get(p, "LEVEL"));
        int test = parseInt(get(p, "TEST"));
        if (level < 1 || level > LEVELS.size()) return failed("Unknown level");
        if (test < 1 || test > 10) return failed("Unknown test");
        List<Question> pool = bank.stream()
                .filter(q -> q.level().equals(LEVELS.get(level - 1)) && !q.correctOption().equals("0")).toList();
        if (pool.size() < 10) return failed("Not enough questions for this level");
        // The two tests of a level (1 and 2, 3 and 4, ...) start half a test apart; the list wraps around.
        int start = (test - 1) * 5 % pool.size();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            Question q = pool.get((start + i) % pool.size());
            items.add(item(q, q.puzzle()));
        }
        return obj("status", "Success", "questons", items);
    }

    static Map<String, Object> insertResult(Map<String, String> p) {
        Account a = accountById.get(normalizeNumber(get(p, "UID")));
        if (a == null) return failed("Unknown user");
        String test = get(p, "TESTID");
        if (test.isEmpty()) return failed("Missing TESTID");
        int score = parseInt(get(p, "SCORE"));
        if (score < 0) return failed("Invalid score");
        results.computeIfAbsent(get(p, "EXAM"), k -> new HashMap<>())
               .computeIfAbsent(a.id, k -> new HashMap<>()).put(test, score);
        return obj("status", "Success");
    }

    static Map<String, Object> leaderboard(Map<String, String> p) {
        Map<String, Map<String, Integer>> exam = results.getOrDefault(get(p, "EXAM"), Map.of());
        // accounts are in registration order and the sort is stable, so ties keep that order
        List<Account> ranked = accounts.stream().filter(a -> exam.containsKey(a.id))
                .sorted(Comparator.comparingInt((Account a) -> total(exam, a)).reversed()).toList();
        List<Object> data = new ArrayList<>();
        for (Account a : ranked) {
            data.add(obj("NAME", a.name, "TOTSCORE", total(exam, a), "STATE", a.state, "PHOTO", "default.png"));
        }
        Account me = accountById.get(normalizeNumber(get(p, "UID")));
        int rank = me == null ? 0 : ranked.indexOf(me) + 1;
        int score = rank == 0 ? 0 : total(exam, me);
        return obj("status", "Success", "data", data,
                "myrank", List.of(obj("RANK", rank, "SCORE", score, "TOTAL", ranked.size())));
    }

    // ---------------------------------------------------------------- helpers

    static int total(Map<String, Map<String, Integer>> exam, Account a) {
        return exam.getOrDefault(a.id, Map.of()).values().stream().mapToInt(Integer::intValue).sum();
    }

    static void rememberDevice(String device, Account a) {
        if (!device.isEmpty()) accountsByDevice.computeIfAbsent(device, k -> new LinkedHashSet<>()).add(a);
    }

    static Map<String, Object> userAnswer(String msg, Account a) {
        return obj("status", "Success", "msg", msg, "user", obj("id", a.id, "name", a.name, "EMAIL", a.email,
                "STATE", a.state, "MOBILE", a.mobile, "PAYMENT", "free"));
    }

    static Map<String, Object> item(Question q, String puzzle) {
        return obj("PUZZLE", puzzle, "ANSWER", q.answer(), "COMPANY", "IBM", "TOPIC", q.topic(),
                "MAIN_TOPIC", q.mainTopic(), "CORRECTOPTION", q.correctOption(), "LEVEL", q.level(),
                "TOTALOPTION", q.totalOption(), "PPID", q.ppid());
    }

    static Map<String, Object> failed(String msg) {
        return obj("status", "Failed", "msg", msg);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String get(Map<String, String> p, String key) {
        return p.getOrDefault(key, "").trim();
    }

    static int parseInt(String s) {
        try { return Integer.parseInt(s.trim()); } catch (NumberFormatException e) { return -1; }
    }

    /** "007" -> "7"; anything not a number is returned unchanged. */
    static String normalizeNumber(String s) {
        int n = parseInt(s);
        return n < 0 ? s : String.valueOf(n);
    }

    // ---------------------------------------------------------------- JSON writer (all values become strings)

    static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, value);
        return sb.toString();
    }

    static void writeJson(StringBuilder sb, Object v) {
        if (v instanceof Map<?, ?> m) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                sb.append(sep);
                writeString(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof List<?> l) {
            sb.append('[');
            String sep = "";
            for (Object o : l) {
                sb.append(sep);
                writeJson(sb, o);
                sep = ",";
            }
            sb.append(']');
        } else {
            writeString(sb, v == null ? "" : String.valueOf(v));
        }
    }

    static void writeString(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                case '\b' -> sb.append("\\b");
                case '\f' -> sb.append("\\f");
                default -> {
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
                }
            }
        }
        sb.append('"');
    }

    // ---------------------------------------------------------------- data files

    static void load(Path dir) throws IOException {
        bank = new ArrayList<>();
        for (Map<String, String> b : readBlocks(dir.resolve("questions.txt"))) {
            Question q = new Question(need(b, "PPID"), need(b, "TOPIC"), need(b, "MAIN_TOPIC"), need(b, "LEVEL"),
                    need(b, "TOTALOPTION"), need(b, "CORRECTOPTION"), need(b, "PUZZLE"), need(b, "ANSWER"));
            checkQuestion(q, bank.size() + 1);
            bank.add(q);
            byPpid.put(q.ppid(), q);
        }
        int share = bank.size() / 4;
        freeShare = bank.stream().filter(q -> q.level().equals("Easy") || q.level().equals("Moderate"))
                .limit(share).toList();

        photos = dir.resolve("photos");
        testimonials = new ArrayList<>();
        for (Map<String, String> b : readBlocks(dir.resolve("testimonials.txt"))) {
            Map<String, String> t = new LinkedHashMap<>();
            for (String k : List.of("NAME", "COMPANY", "TESTIMONIAL", "PHOTO")) t.put(k, need(b, k));
            if (!PHOTO_NAME.matcher(t.get("PHOTO")).matches() || !Files.isRegularFile(photos.resolve(t.get("PHOTO")))) {
                throw new IllegalStateException("testimonials.txt: no photo file photos/" + t.get("PHOTO"));
            }
            testimonials.add(t);
        }

        List<Map<String, String>> s = readBlocks(dir.resolve("settings.txt"));
        settings = s.isEmpty() ? Map.of() : s.get(0);

        for (String line : Files.readAllLines(dir.resolve("corrections.txt"), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            int first = line.indexOf('|'), last = line.lastIndexOf('|');
            if (first < 0 || first == last) throw new IllegalStateException("corrections.txt: bad line: " + line);
            String ppid = line.substring(0, first).trim(), level = line.substring(last + 1).trim();
            if (!byPpid.containsKey(ppid) || !LEVELS.contains(level)) {
                throw new IllegalStateException("corrections.txt: unknown PPID or LEVEL: " + line);
            }
            corrections.put(ppid, new String[] {line.substring(first + 1, last).trim(), level});
        }
    }

    /** The rules the app's decoder relies on; a broken data file stops the start. */
    static void checkQuestion(Question q, int expectedPpid) {
        String where = "questions.txt, PPID " + q.ppid() + ": ";
        if (!q.ppid().equals(String.valueOf(expectedPpid))) throw new IllegalStateException(where + "expected PPID " + expectedPpid);
        if (!LEVELS.contains(q.level())) throw new IllegalStateException(where + "unknown LEVEL " + q.level());
        if (RESERVED.matcher(q.answer()).find()) throw new IllegalStateException(where + "ANSWER contains a reserved marker");
        if (q.totalOption().equals("0") && q.correctOption().equals("0")) {
            if (RESERVED.matcher(q.puzzle()).find()) throw new IllegalStateException(where + "PUZZLE without choices contains a marker");
            return;
        }
        int at = q.puzzle().indexOf("\nOptions\n");
        String[] parts = at < 0 ? new String[0] : q.puzzle().substring(at + 9).split("\n", -1);
        boolean ok = q.totalOption().equals("4") && q.correctOption().matches("[1-4]") && parts.length == 4
                && !RESERVED.matcher(q.puzzle().substring(0, at)).find();
        for (int i = 0; ok && i < 4; i++) {
            String marker = (i + 1) + ") ";
            ok = parts[i].startsWith(marker) && parts[i].length() > marker.length()
                    && !RESERVED.matcher(parts[i].substring(marker.length())).find();
        }
        if (!ok) throw new IllegalStateException(where + "needs TOTALOPTION 4, CORRECTOPTION 1..4 and text\\nOptions\\n1) ..\\n2) ..\\n3) ..\\n4) ..");
    }

    static String need(Map<String, String> block, String key) {
        String v = block.get(key);
        if (v == null) throw new IllegalStateException("data file: block without " + key + ": " + block);
        return v;
    }

    /** Blocks of "KEY: value" lines separated by blank lines; '#' starts a comment line; \n and \\ escapes. */
    static List<Map<String, String>> readBlocks(Path file) throws IOException {
        List<Map<String, String>> blocks = new ArrayList<>();
        Map<String, String> cur = new LinkedHashMap<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (line.startsWith("#")) continue;
            if (line.isBlank()) {
                if (!cur.isEmpty()) blocks.add(cur);
                cur = new LinkedHashMap<>();
                continue;
            }
            int colon = line.indexOf(':');
            if (colon < 0) throw new IllegalStateException(file + ": not a KEY: value line: " + line);
            cur.put(line.substring(0, colon).trim(), unescape(line.substring(colon + 1).trim()));
        }
        if (!cur.isEmpty()) blocks.add(cur);
        return blocks;
    }

    static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length() && (s.charAt(i + 1) == 'n' || s.charAt(i + 1) == '\\')) {
                sb.append(s.charAt(++i) == 'n' ? '\n' : '\\');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
