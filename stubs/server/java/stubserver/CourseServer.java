// Stand-in for the course server, written for this project: a small working replacement that speaks the
// protocol of the app's JsonClient over HTTP on this machine, with its state loaded from plain files.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The course server the app talks to, on 127.0.0.1 and a free port.
 * <p>
 * Every call is a POST of one JSON object {method, version, appkey, sign, temestamp, format, paramJson} to
 * {@code <base>student|course|learn|exam|soft}; every answer is {"status":N,"resultdataJson":{"data":[...]}}.
 * Files are served by GET under {@code download/}, {@code media/}, {@code images/}, {@code upload/course/}
 * and {@code help.html}. The state (users, courses, chosen courses, withdrawn courses, app versions) is read
 * from the data folder and changed by the calls; {@link #reset()} reads it again.
 */
public final class CourseServer {

    static final int OK = 200;
    static final int NOT_UPDATE = 98;
    static final int PARAMETER_ERROR = 400;
    static final int WRONG_PASSWORD = 501;
    static final int NO_SUCH_USER = 502;
    static final int OLD_PASSWORD_WRONG = 503;
    static final int DUPLICATE = 601;
    static final int NO_DATA = 603;

    /** Which endpoint each method belongs to. */
    private static final Map<String, String> ENDPOINT_OF = new HashMap<>();
    static {
        for (String m : new String[] {"userLogin", "updateMyinfo", "changePasswd", "userLogout"}) ENDPOINT_OF.put(m, "student");
        for (String m : new String[] {"getCourse", "getDeleteCourse", "chooseCourse", "deleteMyCourse", "getAllCoursePoint"}) ENDPOINT_OF.put(m, "course");
        for (String m : new String[] {"judgeLeanModifyTime", "sendBoxChoose", "learnRecord"}) ENDPOINT_OF.put(m, "learn");
        ENDPOINT_OF.put("sendExam", "exam");
        ENDPOINT_OF.put("update", "soft");
    }

    /** The fields of the app's Course model, in the order they are sent. */
    private static final String[] COURSE_FIELDS = {"courseId", "courseTitle", "courseIntro", "courseIcover", "chapterCount",
            "learnCount", "videoUrl", "createTime", "isSelect", "isPublic", "order", "modifyTime", "courseAuthor"};
    /** The fields of the app's User model that the server sends (never the password). */
    private static final String[] USER_FIELDS = {"userId", "userPhone", "userTrueName", "userSex", "userEmail", "userCards",
            "passwdStatus"};

    private final ObjectMapper mapper = new ObjectMapper();
    private final Path dataDir;
    private final HttpServer http;
    private final ExecutorService executor;
    private final String baseUrl;

    // State, guarded by this.
    private final List<ObjectNode> users = new ArrayList<>();
    private final List<ObjectNode> courses = new ArrayList<>();
    private final Map<String, Set<String>> chosen = new HashMap<>();
    private final Set<String> withdrawn = new LinkedHashSet<>();
    private final List<ObjectNode> versions = new ArrayList<>();
    private final Map<String, List<JsonNode>> received = new LinkedHashMap<>();

    private CourseServer(Path dataDir) throws IOException {
        this.dataDir = dataDir.toAbsolutePath().normalize();
        load();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "course-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        // Started from a daemon thread, so the dispatcher thread is a daemon too: a server left running
        // never keeps a test JVM alive.
        Thread starter = new Thread(http::start, "course-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while starting", e);
        }
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /**
     * Binds 127.0.0.1 on a free port, loads the state from the data folder (system property "stubserver.data",
     * default "stubs/server/data" relative to the working directory) and serves.
     */
    public static CourseServer start() {
        try {
            return new CourseServer(Paths.get(System.getProperty("stubserver.data", "stubs/server/data")));
        } catch (IOException e) {
            throw new IllegalStateException("course server could not start: " + e.getMessage(), e);
        }
    }

    /** "http://127.0.0.1:<port>/" */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Reloads the state from the data folder and forgets every call received so far. */
    public void reset() {
        synchronized (this) {
            received.clear();
            try {
                load();
            } catch (IOException e) {
                throw new IllegalStateException("course server could not reload its data: " + e.getMessage(), e);
            }
        }
    }

    /** The parsed paramJson of each call of that method, in arrival order (non-JSON or "" as a TextNode). */
    public synchronized List<JsonNode> received(String method) {
        List<JsonNode> list = received.get(method);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Adds the course to the withdrawn list that getDeleteCourse answers; it then leaves every course list. */
    public synchronized void withdrawCourse(String courseId) {
        withdrawn.add(courseId);
    }

    /** Sets the course's modifyTime to now, so judgeLeanModifyTime reports it changed. */
    public synchronized void touchCourse(String courseId) {
        ObjectNode c = course(courseId);
        if (c == null) throw new IllegalArgumentException("no course " + courseId);
        long now = Math.max(System.currentTimeMillis(), c.path("modifyTime").asLong() + 1);
        c.put("modifyTime", now);
    }

    /** Sets the versionCode of the newest app version that the update call answers. */
    public synchronized void setLatestVersion(int versionCode) {
        ObjectNode latest = latestVersion();
        if (latest == null) throw new IllegalStateException("the data folder lists no app version");
        latest.put("versionCode", versionCode);
    }

    /** Starts the server and keeps it running until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        CourseServer server = start();
        System.out.println("course server at " + server.baseUrl() + " (data " + server.dataDir + ")");
        System.out.println("run the app with -Dzsdx.base.url=" + server.baseUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- state

    private synchronized void load() throws IOException {
        if (!Files.isDirectory(dataDir)) throw new IOException("no data folder at " + dataDir);
        users.clear();
        courses.clear();
        chosen.clear();
        withdrawn.clear();
        versions.clear();
        for (JsonNode u : readJson("users.json").path("users")) {
            ObjectNode user = ((ObjectNode) u).deepCopy();
            Set<String> mine = new LinkedHashSet<>();
            for (JsonNode id : user.path("chosenCourses")) mine.add(id.asText());
            user.remove("chosenCourses");
            chosen.put(user.path("userId").asText(), mine);
            users.add(user);
        }
        JsonNode courseFile = readJson("courses.json");
        for (JsonNode c : courseFile.path("courses")) courses.add(((ObjectNode) c).deepCopy());
        for (JsonNode id : courseFile.path("withdrawn")) withdrawn.add(id.asText());
        for (JsonNode v : readJson("versions.json").path("versions")) versions.add(((ObjectNode) v).deepCopy());
    }

    private JsonNode readJson(String name) throws IOException {
        Path p = dataDir.resolve(name);
        if (!Files.isRegularFile(p)) return mapper.createObjectNode();
        return mapper.readTree(p.toFile());
    }

    private ObjectNode userById(String userId) {
        if (userId == null || userId.trim().isEmpty()) return null;
        for (ObjectNode u : users) if (userId.equals(u.path("userId").asText())) return u;
        return null;
    }

    private ObjectNode userByPhone(String phone) {
        if (phone == null || phone.trim().isEmpty()) return null;
        for (ObjectNode u : users) if (phone.equals(u.path("userPhone").asText())) return u;
        return null;
    }

    private ObjectNode course(String courseId) {
        if (courseId == null) return null;
        for (ObjectNode c : courses) if (courseId.equals(c.path("courseId").asText())) return c;
        return null;
    }

    /** A course that is known and not withdrawn. */
    private ObjectNode offeredCourse(String courseId) {
        return withdrawn.contains(courseId) ? null : course(courseId);
    }

    private ObjectNode latestVersion() {
        ObjectNode best = null;
        for (ObjectNode v : versions) {
            if (best == null || v.path("versionCode").asInt() >= best.path("versionCode").asInt()) best = v;
        }
        return best;
    }

    private Set<String> chosenOf(String userId) {
        return chosen.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    private Path packageDir(String courseId) {
        Path dir = dataDir.resolve("packages").resolve(courseId);
        return Files.isRegularFile(dir.resolve(courseId + ".json")) ? dir : null;
    }

    /** How many different units of the course the user has sent learning records for, at most chapterCount. */
    private int learnCount(String userId, ObjectNode course) {
        if (userId == null || userId.isEmpty()) return 0;
        String courseId = course.path("courseId").asText();
        Set<String> units = new LinkedHashSet<>();
        for (JsonNode r : received.getOrDefault("learnRecord", Collections.emptyList())) {
            if (userId.equals(r.path("userId").asText()) && courseId.equals(r.path("courseId").asText())) {
                units.add(r.path("chapterId").asText());
            }
        }
        return Math.min(units.size(), Math.max(course.path("chapterCount").asInt(), 0));
    }

    /** The course as the app's Course model reads it, for that user. */
    private ObjectNode courseView(ObjectNode c, String userId) {
        ObjectNode out = mapper.createObjectNode();
        String courseId = c.path("courseId").asText();
        for (String f : COURSE_FIELDS) {
            switch (f) {
                case "courseIcover":
                    out.put(f, fileUrl("images/", c.path(f).asText("")));
                    break;
                case "videoUrl":
                    out.put(f, fileUrl("media/", c.path(f).asText("")));
                    break;
                case "isSelect":
                    out.put(f, userById(userId) != null && chosenOf(userId).contains(courseId) ? 1 : 0);
                    break;
                case "learnCount":
                    out.put(f, learnCount(userId, c));
                    break;
                case "chapterCount": case "isPublic": case "order":
                    out.put(f, c.path(f).asInt());
                    break;
                case "createTime": case "modifyTime":
                    out.put(f, c.path(f).asLong());
                    break;
                default:
                    out.put(f, c.path(f).asText(""));
            }
        }
        return out;
    }

    /** A file name from the data becomes an address on this server; a full address or "" stays as it is. */
    private String fileUrl(String folder, String name) {
        if (name.isEmpty() || name.contains("://")) return name;
        return baseUrl + folder + name;
    }

    private ObjectNode userView(ObjectNode u) {
        ObjectNode out = mapper.createObjectNode();
        for (String f : USER_FIELDS) {
            if (f.equals("userSex") || f.equals("passwdStatus")) out.put(f, u.path(f).asInt());
            else out.put(f, u.path(f).asText(""));
        }
        return out;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/")) path = path.substring(1);
            String verb = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            if (verb.equals("POST") && ENDPOINT_OF.containsValue(path)) {
                api(ex, path);
            } else if (verb.equals("GET")) {
                serveFile(ex, path);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", ("server error: " + e + "\n").getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String endpoint) throws IOException {
        byte[] body = readAll(ex.getRequestBody());
        Answer answer;
        JsonNode request;
        try {
            request = mapper.readTree(body);
        } catch (IOException e) {
            request = null;
        }
        if (request == null || !request.isObject() || !request.path("method").isTextual()) {
            answer = new Answer(PARAMETER_ERROR);
        } else {
            String method = request.path("method").asText();
            JsonNode param = parseParam(request.get("paramJson"));
            synchronized (this) {
                received.computeIfAbsent(method, k -> new ArrayList<>()).add(param);
                if (!endpoint.equals(ENDPOINT_OF.get(method))) answer = new Answer(PARAMETER_ERROR);
                else answer = call(method, param);
            }
        }
        ObjectNode out = mapper.createObjectNode();
        out.put("status", answer.status);
        out.putObject("resultdataJson").set("data", answer.data);
        send(ex, 200, "application/json; charset=utf-8", mapper.writeValueAsBytes(out));
    }

    private JsonNode parseParam(JsonNode raw) {
        if (raw == null || raw.isNull()) return TextNode.valueOf("");
        if (!raw.isTextual()) return raw; // already JSON inside the request
        String text = raw.asText();
        if (text.trim().isEmpty()) return TextNode.valueOf(text);
        try {
            JsonNode parsed = mapper.readTree(text);
            return parsed == null ? TextNode.valueOf(text) : parsed;
        } catch (IOException e) {
            return TextNode.valueOf(text);
        }
    }

    private final class Answer {
        final int status;
        final ArrayNode data = mapper.createArrayNode();

        Answer(int status) {
            this.status = status;
        }

        Answer add(JsonNode item) {
            data.add(item);
            return this;
        }
    }

    // ---------------------------------------------------------------- methods

    private Answer call(String method, JsonNode p) {
        switch (method) {
            case "userLogin": return userLogin(p);
            case "updateMyinfo": return updateMyinfo(p);
            case "changePasswd": return changePasswd(p);
            case "userLogout": return userLogout(p);
            case "getCourse": return getCourse(p);
            case "getDeleteCourse": return getDeleteCourse();
            case "chooseCourse": return chooseCourse(p);
            case "deleteMyCourse": return deleteMyCourse(p);
            case "getAllCoursePoint": return getAllCoursePoint(p);
            case "judgeLeanModifyTime": return judgeLeanModifyTime(p);
            case "sendBoxChoose": return p.isObject() ? new Answer(OK) : new Answer(PARAMETER_ERROR);
            case "learnRecord": return learnRecord(p);
            case "sendExam": return sendExam(p);
            case "update": return update(p);
            default: return new Answer(PARAMETER_ERROR);
        }
    }

    private static String text(JsonNode p, String field) {
        JsonNode v = p.get(field);
        return v == null || v.isNull() ? "" : v.asText();
    }

    private Answer userLogin(JsonNode p) {
        if (!p.isObject()) return new Answer(PARAMETER_ERROR);
        ObjectNode u = userByPhone(text(p, "userPhone"));
        if (u == null) return new Answer(NO_SUCH_USER);
        if (!u.path("userPasswd").asText().equalsIgnoreCase(text(p, "userPasswd"))) return new Answer(WRONG_PASSWORD);
        return new Answer(OK).add(userView(u));
    }

    private Answer updateMyinfo(JsonNode p) {
        if (!p.isObject()) return new Answer(PARAMETER_ERROR);
        ObjectNode u = userById(text(p, "userId"));
        if (u == null) return new Answer(NO_SUCH_USER);
        // An empty phone is a user who has none: the stored one stays.
        if (p.hasNonNull("userPhone") && !text(p, "userPhone").trim().isEmpty()) u.put("userPhone", text(p, "userPhone"));
        if (p.hasNonNull("userTrueName")) u.put("userTrueName", text(p, "userTrueName"));
        if (p.hasNonNull("userEmail")) u.put("userEmail", text(p, "userEmail"));
        if (p.hasNonNull("userSex")) {
            int sex = p.get("userSex").asInt(-1);
            if (sex != 0 && sex != 1) return new Answer(PARAMETER_ERROR);
            u.put("userSex", sex);
        }
        return new Answer(OK);
    }

    private Answer changePasswd(JsonNode p) {
        if (!p.isObject()) return new Answer(PARAMETER_ERROR);
        ObjectNode u = userById(text(p, "userId"));
        if (u == null) return new Answer(NO_SUCH_USER);
        if (!u.path("userPasswd").asText().equalsIgnoreCase(text(p, "oldPasswd"))) return new Answer(OLD_PASSWORD_WRONG);
        String fresh = text(p, "newPasswd");
        if (fresh.trim().isEmpty()) return new Answer(PARAMETER_ERROR);
        u.put("userPasswd", fresh);
        u.put("passwdStatus", 1);
        u.remove("plainPassword");
        return new Answer(OK);
    }

    private Answer userLogout(JsonNode p) {
        if (!p.isObject() || text(p, "userId").trim().isEmpty()) return new Answer(PARAMETER_ERROR);
        return new Answer(OK); // logging out holds no server state; any id may log out
    }

    private Answer getCourse(JsonNode p) {
        if (!p.isObject()) return new Answer(PARAMETER_ERROR);
        String userId = text(p, "userId");
        int type = p.path("courseType").asInt(-1);
        int pageCount = p.path("pageCount").asInt(10);
        if (pageCount <= 0) pageCount = 10;
        long pageTime = p.path("pageTime").asLong(0);
        int pageStatus = p.path("pageStatus").asInt(0);
        String keywords = text(p, "keywords").toLowerCase(Locale.ROOT);
        if (pageStatus != 0 && pageStatus != 1) return new Answer(PARAMETER_ERROR);

        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode c : courses) {
            String id = c.path("courseId").asText();
            if (withdrawn.contains(id)) continue;
            boolean fits;
            switch (type) {
                case 1: fits = c.path("isPublic").asInt() == 1; break;   // a guest's "my courses": the public ones
                case 2: case 4: fits = true; break;                     // the course list and search
                case 3: fits = chosenOf(userId).contains(id); break;    // a user's chosen courses
                default: return new Answer(PARAMETER_ERROR);
            }
            if (!fits) continue;
            if (!c.path("courseTitle").asText().toLowerCase(Locale.ROOT).contains(keywords)) continue;
            if (pageStatus == 1 && c.path("createTime").asLong() >= pageTime) continue;
            found.add(c);
        }
        found.sort(Comparator.comparingLong((ObjectNode c) -> c.path("createTime").asLong()).reversed()
                .thenComparing(c -> c.path("courseId").asText()));
        if (found.isEmpty()) return new Answer(NO_DATA);
        Answer a = new Answer(OK);
        for (ObjectNode c : found.subList(0, Math.min(pageCount, found.size()))) a.add(courseView(c, userId));
        return a;
    }

    private Answer getDeleteCourse() {
        if (withdrawn.isEmpty()) return new Answer(NO_DATA);
        Answer a = new Answer(OK);
        for (String id : withdrawn) a.add(TextNode.valueOf(id));
        return a;
    }

    private Answer chooseCourse(JsonNode p) {
        if (!p.isObject()) return new Answer(PARAMETER_ERROR);
        String userId = text(p, "userId");
        if (userById(userId) == null) return new Answer(NO_SUCH_USER);
        String courseId = text(p, "courseId");
        if (offeredCourse(courseId) == null) return new Answer(NO_DATA);
        if (!chosenOf(userId).add(courseId)) return new Answer(DUPLICATE);
        return new Answer(OK);
    }

    private Answer deleteMyCourse(JsonNode p) {
        if (!p.isObject()) return new Answer(PARAMETER_ERROR);
        String userId = text(p, "userId");
        String courseId = text(p, "courseId");
        ObjectNode c = course(courseId);
        if (userId.trim().isEmpty()) {
            // A guest's "my courses" are the public ones, kept only on the device: nothing to drop here.
            return c != null && c.path("isPublic").asInt() == 1 ? new Answer(OK) : new Answer(NO_DATA);
        }
        if (userById(userId) == null) return new Answer(NO_SUCH_USER);
        return chosenOf(userId).remove(courseId) ? new Answer(OK) : new Answer(NO_DATA);
    }

    private Answer getAllCoursePoint(JsonNode p) {
        if (!p.isObject()) return new Answer(PARAMETER_ERROR);
        String courseId = text(p, "courseId");
        ObjectNode c = offeredCourse(courseId);
        if (c == null || packageDir(courseId) == null) return new Answer(NO_DATA);
        ObjectNode item = mapper.createObjectNode();
        item.put("courseId", courseId);
        item.put("downloadUrl", baseUrl + "download/" + courseId + ".zip");
        item.put("modifyTime", c.path("modifyTime").asLong());
        return new Answer(OK).add(item);
    }

    private Answer judgeLeanModifyTime(JsonNode p) {
        if (!p.isObject()) return new Answer(PARAMETER_ERROR);
        ObjectNode c = offeredCourse(text(p, "courseId"));
        if (c == null) return new Answer(NO_DATA);
        return c.path("modifyTime").asLong() > p.path("modifyTime").asLong(0) ? new Answer(OK) : new Answer(NOT_UPDATE);
    }

    private Answer learnRecord(JsonNode p) {
        if (!p.isObject() || text(p, "courseId").isEmpty() || text(p, "chapterId").isEmpty()) return new Answer(PARAMETER_ERROR);
        return new Answer(OK);
    }

    private Answer sendExam(JsonNode p) {
        // The submitted paper: a list of the app's SubmitCourse, each with its courseId.
        JsonNode papers = p.isObject() ? mapper.createArrayNode().add(p) : p;
        if (!papers.isArray() || papers.size() == 0) return new Answer(PARAMETER_ERROR);
        for (JsonNode paper : papers) if (!paper.isObject() || text(paper, "courseId").isEmpty()) return new Answer(PARAMETER_ERROR);
        return new Answer(OK);
    }

    private Answer update(JsonNode p) {
        if (!p.isObject() || p.path("type").asInt(-1) != 1) return new Answer(PARAMETER_ERROR);
        ObjectNode v = latestVersion();
        if (v == null) return new Answer(NOT_UPDATE);
        ObjectNode item = mapper.createObjectNode();
        item.put("versionCode", v.path("versionCode").asInt());
        item.put("versionName", v.path("versionName").asText(""));
        item.put("apkName", v.path("apkName").asText(""));
        item.put("issueTime", v.path("issueTime").asText(""));
        item.put("updateContent", v.path("updateContent").asText(""));
        item.put("downloadSrc", baseUrl + "download/" + v.path("apkName").asText(""));
        return new Answer(OK).add(item);
    }

    // ---------------------------------------------------------------- files

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String[] parts = path.split("/", -1);
        byte[] body = null;
        String name = parts[parts.length - 1];
        if (parts.length == 1 && name.equals("help.html")) {
            body = readFile(dataDir.resolve("help.html"));
        } else if (parts.length == 2 && parts[0].equals("download") && name.endsWith(".zip")) {
            body = coursePackage(name.substring(0, name.length() - ".zip".length()));
        } else if (parts.length == 2 && parts[0].equals("download")) {
            body = dataFile("apk", name);
        } else if (parts.length == 2 && parts[0].equals("media")) {
            body = dataFile("media", name);
        } else if (parts.length == 2 && parts[0].equals("images")) {
            body = dataFile("images", name);
        } else if (parts.length == 5 && parts[0].equals("upload") && parts[1].equals("course") && parts[3].endsWith("_video")) {
            // The address the app rebuilds from a unit's VideoUrl: upload/course/<unitId>_<name>/<name>_video/<file>
            body = dataFile("media", name);
        }
        if (body == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, contentType(name), body);
        }
    }

    private byte[] dataFile(String folder, String name) throws IOException {
        return readFile(dataDir.resolve(folder).resolve(name));
    }

    private static byte[] readFile(Path p) throws IOException {
        return Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
    }

    /**
     * The course package, zipped now from packages/<courseId>/: every file in it as "<courseId>/<relative path>",
     * plus the course's cover image as "<courseId>/<cover file>" (where the app looks for it after unpacking).
     */
    private byte[] coursePackage(String courseId) throws IOException {
        Path dir;
        String cover;
        synchronized (this) {
            ObjectNode c = offeredCourse(courseId);
            dir = c == null ? null : packageDir(courseId);
            cover = c == null ? "" : c.path("courseIcover").asText("");
        }
        if (dir == null) return null;
        List<Path> files;
        try (Stream<Path> walk = Files.walk(dir)) {
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        Set<String> names = new LinkedHashSet<>();
        try (ZipOutputStream zip = new ZipOutputStream(buffer, StandardCharsets.UTF_8)) {
            for (Path f : files) {
                StringBuilder rel = new StringBuilder(courseId);
                for (Iterator<Path> it = dir.relativize(f).iterator(); it.hasNext(); ) rel.append('/').append(it.next());
                names.add(rel.toString());
                zip.putNextEntry(new ZipEntry(rel.toString()));
                zip.write(Files.readAllBytes(f));
                zip.closeEntry();
            }
            byte[] coverBytes = readFile(dataDir.resolve("images").resolve(cover));
            if (coverBytes != null && !names.contains(courseId + "/" + cover)) {
                zip.putNextEntry(new ZipEntry(courseId + "/" + cover));
                zip.write(coverBytes);
                zip.closeEntry();
            }
        }
        return buffer.toByteArray();
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".zip")) return "application/zip";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream s = in) {
            return s.readAllBytes();
        }
    }
}
