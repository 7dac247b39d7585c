/*
 * Stand-in for the company's backend, which is not available: a small HTTP server (JDK
 * com.sun.net.httpserver + Gson) on 127.0.0.1 that answers the app's ApiClient requests and does
 * the work for real over in-memory state. Seed data (areas, website cases, categories, versions,
 * recommendations, the registration guide, the procedure list) comes from the JSON files in
 * resources/stubserver/. SMS codes are written to the log instead of being sent. What a person does
 * on the company's side (replying in the chat, moving an application through review and building)
 * are the public methods reply, setApplicationStatus and completeApplication.
 * Runs inside the test JVM (start(0)) or alone: main([port]), default port 8088.
 */
package com.obbevex.web_home.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer implements HttpHandler {

    /** Account as the app's UserModel sees it; progressModel stays null until an application exists. */
    static class User {
        int Id;
        String Telephone, Password, Avatar, CompanyName, DutyName, UserName, RegiAddre, AddreProvince, AddreCity, AddreArea;
        Progress progressModel;
    }

    /** The app's ProgressModel. */
    static class Progress {
        int ApplyId, ProcessStatus;
        String NoPassMssage;
    }

    /** One website application, serialized as the app's StationInfoModel. */
    static class Application {
        int ApplyId, UserId, ApplyType, WebType, IsAgreeProto, PresentProcessId, ProcessStatus;
        String BusinessLicense, IDCardCodeImgFront, IDCardCodeImgRear;
        transient String webUrl;
    }

    /** A chat message, serialized as the app's ServiceMessageModel. */
    static class Message {
        int Id, UserId;
        String Content, MsgType;
        long TimeStamp;
        boolean isUser, isFile, isRequest = true, isSuccessful = true;
    }

    private static final long POLL_WAIT_MS = 2000;

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private HttpServer http;
    private ExecutorService pool;
    private volatile boolean stopped;

    private final Map<String, JsonObject> areas = new LinkedHashMap<>();
    private final Map<String, String> areaParents = new HashMap<>();
    private final JsonArray cases = load("cases.json").getAsJsonArray();
    private final JsonArray categories = load("categories.json").getAsJsonArray();
    private final JsonArray versions = load("versions.json").getAsJsonArray();
    private final JsonArray recommends = load("recommends.json").getAsJsonArray();
    private final JsonArray procedures = load("procedures.json").getAsJsonArray();
    private final JsonObject guide = load("guide.json").getAsJsonObject();

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Application> applications = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<Integer, String> chatStatus = new HashMap<>();
    /** The last message stamp at each user's status change (polls need a connect): timestamp 0 asks for what came after it. */
    private final Map<Integer, Long> connectStamps = new HashMap<>();
    private int nextUserId = 1, nextApplyId = 1, nextMessageId = 1;
    private long lastStamp;

    private BackendServer() {
        addAreas(load("areas.json").getAsJsonArray(), "", 1);
    }

    public static BackendServer start(int port) {
        BackendServer server = new BackendServer();
        try {
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        server.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.pool);
        server.http.createContext("/", server);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        stopped = true;
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println(server.url());
    }

    // ---- company side ----

    /** A customer-service message to the user; a waiting receiveMessages poll gets it. */
    public synchronized void reply(int userId, String text) {
        message(userId, text, "text", false);
        notifyAll();
        log("reply to user " + userId + ": " + text);
    }

    /** 2 under review, 3 failed (reason shown to the user; the steps reopen from step 5), 4 building. */
    public synchronized void setApplicationStatus(int userId, int status, String reason) {
        Application app = applicationOf(users.get(userId));
        if (app == null) {
            throw new IllegalStateException("user " + userId + " has no application");
        }
        setStatus(app, status, status == 3 ? reason : null);
        if (status == 3) {
            app.PresentProcessId = 5;
        }
        log("application " + app.ApplyId + " of user " + userId + " -> status " + status);
    }

    /** Status 5: the website is built and lives at webUrl. */
    public synchronized void completeApplication(int userId, String webUrl) {
        setApplicationStatus(userId, 5, null);
        applicationOf(users.get(userId)).webUrl = webUrl;
    }

    /** The latest SMS code sent to the phone (any purpose), or null. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/") || path.startsWith("/upload/")) {
                byte[] image = path.startsWith("/images/") ? seedImage(path) : files.get(path);
                send(ex, image == null ? 404 : 200, image == null ? new byte[0] : image,
                        image != null && image.length > 1 && image[1] == 'P' ? "image/png" : "image/jpeg");
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            byte[] file = null;
            if (type.startsWith("multipart/")) {
                file = parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            Object answer;
            synchronized (this) {
                answer = route(path.substring(1), params, file);
            }
            if (answer == null) {
                send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            } else {
                send(ex, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            }
        } catch (Exception e) {
            if (stopped) return; // stopped mid-request: the long poll is interrupted, open streams closed
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private Object route(String path, Map<String, String> params, byte[] file) throws InterruptedException {
        String phone = param(params, "phone");
        User user = users.get(intParam(params, "userId"));
        switch (path) {
            case "api/login": {
                User u = byPhone(phone);
                if (u == null) return refusal(1, "该手机号未注册");
                if (!u.Password.equals(param(params, "password"))) return refusal(2, "密码错误");
                return ok(u, "登录成功");
            }
            case "api/user":
                return user == null ? refusal(1, "用户不存在") : ok(user, null);
            case "api/checkPhone":
                if (!phone.matches("1\\d{10}")) return refusal(1, "手机号格式不正确");
                return byPhone(phone) != null ? refusal(1, "该手机号已注册") : ok(null, "该手机号可以注册");
            case "api/sendCode": {
                int purpose = intParam(params, "purpose");
                if (!phone.matches("1\\d{10}")) return refusal(1, "手机号格式不正确");
                if (purpose == 0 && byPhone(phone) != null) return refusal(1, "该手机号已注册");
                if (purpose != 0 && byPhone(phone) == null) return refusal(1, "该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(purpose + ":" + phone, code);
                lastCodes.put(phone, code);
                log("SMS code for " + phone + (purpose == 0 ? " (register): " : " (reset password): ") + code);
                return ok(null, "验证码已发送");
            }
            case "api/register": {
                if (byPhone(phone) != null) return refusal(1, "该手机号已注册");
                Object refused = checkCodeAndPassword("0:" + phone, params);
                if (refused != null) return refused;
                User u = new User();
                u.Id = nextUserId++;
                u.Telephone = phone;
                u.Password = param(params, "password");
                users.put(u.Id, u);
                return ok(u, "注册成功");
            }
            case "api/resetPassword": {
                User u = byPhone(phone);
                if (u == null) return refusal(1, "该手机号未注册");
                Object refused = checkCodeAndPassword("1:" + phone, params);
                if (refused != null) return refused;
                u.Password = param(params, "password");
                return ok(null, "密码已重置");
            }
            case "api/registerGuide":
                return ok(guide, null);
            case "api/areas": {
                List<JsonObject> list = new ArrayList<>();
                areaParents.forEach((code, parent) -> {
                    if (parent.equals(param(params, "parent"))) list.add(areas.get(code));
                });
                list.sort(Comparator.comparing(a -> a.get("IndexCode").getAsString()));
                return ok(list, null);
            }
            case "api/upload": {
                if (!authorized(user, params)) return refusal(1, "账号验证失败，请重新登录");
                if (file == null || file.length == 0) return refusal(1, "未收到图片");
                Map<String, String> image = new HashMap<>();
                image.put("Image", store(file));
                return ok(image, "上传成功");
            }
            case "api/userInfo": {
                if (!authorized(user, params)) return refusal(1, "账号验证失败，请重新登录");
                if (params.containsKey("companyName")) user.CompanyName = params.get("companyName");
                if (params.containsKey("dutyName")) user.DutyName = params.get("dutyName");
                if (params.containsKey("userName")) user.UserName = params.get("userName");
                if (!param(params, "avatar").isEmpty()) user.Avatar = params.get("avatar");
                JsonObject district = areas.get(param(params, "region"));
                if (district != null && district.get("AreaLevel").getAsInt() == 3) {
                    String city = areaParents.get(param(params, "region"));
                    user.AddreArea = district.get("AreaName").getAsString();
                    user.AddreCity = areas.get(city).get("AreaName").getAsString();
                    user.AddreProvince = areas.get(areaParents.get(city)).get("AreaName").getAsString();
                    user.RegiAddre = user.AddreProvince + " " + user.AddreCity + " " + user.AddreArea;
                }
                return ok(user, "保存成功");
            }
            case "api/progress":
                if (user == null) return refusal(1, "用户不存在");
                return user.progressModel == null ? refusal(1, "暂无建站申请") : ok(user.progressModel, null);
            case "api/myWeb": {
                Application app = applicationOf(user);
                if (app == null || app.ProcessStatus != 5) return refusal(1, "网站尚未建成");
                Map<String, String> web = new HashMap<>();
                web.put("WebUrl", app.webUrl);
                return ok(web, null);
            }
            case "api/applyDetail": {
                Application app = applications.get(intParam(params, "applyId"));
                return app == null ? refusal(1, "申请不存在") : ok(app, null);
            }
            case "api/procedures": {
                int applyType = intParam(params, "applyType");
                JsonObject model = new JsonObject();
                model.addProperty("ApplyCount", applications.values().stream().filter(a -> a.ApplyType == applyType).count());
                model.add("ProcessList", procedures);
                return ok(model, null);
            }
            case "api/submitStep":
                return submitStep(user, params);
            case "api/webCategories": {
                List<JsonElement> list = new ArrayList<>();
                for (JsonElement c : categories) {
                    if (intParam(params, "typeId") == 0 || c.getAsJsonObject().get("TypeId").getAsInt() == intParam(params, "typeId")) list.add(c);
                }
                return ok(list, null);
            }
            case "api/webVersions":
                return ok(versions, null);
            case "api/websites":
                return ok(websites(params), null);
            case "api/website": {
                JsonObject c = byId(cases, intParam(params, "id"));
                return c == null ? refusal(1, "案例不存在") : ok(c, null);
            }
            case "api/recommends": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : recommends) {
                    JsonObject r = new JsonObject();
                    for (String key : new String[]{"Id", "Title", "SortId", "Thumb"}) r.add(key, e.getAsJsonObject().get(key));
                    list.add(r);
                }
                list.sort(Comparator.comparingInt(r -> r.get("SortId").getAsInt()));
                return ok(list, null);
            }
            case "api/recommend": {
                JsonObject r = byId(recommends, intParam(params, "id"));
                if (r == null) return refusal(1, "内容不存在");
                r.addProperty("BrowseCount", r.get("BrowseCount").getAsInt() + 1);
                return ok(r, null);
            }
            case "chat/status": {
                String status = param(params, "status");
                if (user == null) return chat("content", 0, "用户不存在");
                if (!status.equals("CONNECT_SERVER") && !status.equals("VISITOR_OFFLINE")) return chat("content", 0, "未知状态");
                chatStatus.put(user.Id, status);
                connectStamps.put(user.Id, lastStamp);
                log(param(params, "visitorName") + " (user " + user.Id + ") " + status);
                return chat("content", 1, status.equals("CONNECT_SERVER") ? "已连接客服" : "已离线");
            }
            case "chat/send": {
                if (user == null) return chat("msg", 0, "用户不存在");
                if (param(params, "content").isEmpty()) return chat("msg", 0, "消息内容为空");
                Message m = message(user.Id, param(params, "content"), param(params, "msgType").isEmpty() ? "text" : param(params, "msgType"), true);
                log("user " + user.Id + " says: " + m.Content);
                return chat("msg", 1, String.valueOf(m.Id));
            }
            case "chat/history": {
                List<Message> older = new ArrayList<>();
                for (Message m : messages) {
                    if (m.UserId == intParam(params, "userId") && m.TimeStamp < Long.parseLong(param(params, "before").isEmpty() ? "0" : param(params, "before"))) older.add(m);
                }
                return new ArrayList<>(older.subList(Math.max(0, older.size() - 10), older.size()));
            }
            case "chat/receive": {
                if (user == null || !"CONNECT_SERVER".equals(chatStatus.get(user.Id))) return chat("msg", 0, "未连接客服");
                long since = Long.parseLong(param(params, "timestamp").isEmpty() ? "0" : param(params, "timestamp"));
                if (since == 0) since = connectStamps.get(user.Id); // the first poll: replies that are history stay there
                long deadline = System.nanoTime() + POLL_WAIT_MS * 1000000;
                while (true) {
                    List<Message> newer = new ArrayList<>();
                    for (Message m : messages) {
                        if (m.UserId == user.Id && !m.isUser && m.TimeStamp > since) newer.add(m);
                    }
                    long left = (deadline - System.nanoTime()) / 1000000;
                    if (!newer.isEmpty()) {
                        JsonObject answer = new JsonObject();
                        answer.addProperty("code", 1);
                        answer.add("msg", gson.toJsonTree(newer));
                        return answer;
                    }
                    if (left <= 0) {
                        JsonObject answer = new JsonObject();
                        answer.addProperty("timeout", 1);
                        return answer;
                    }
                    wait(left);
                }
            }
            case "chat/upload":
                if (file == null || file.length == 0) return chat("msg", 0, "未收到图片");
                return chat("msg", 1, store(file));
            default:
                return null;
        }
    }

    /** One application step: records the non-empty fields on the user's application. */
    private Object submitStep(User user, Map<String, String> params) {
        if (!authorized(user, params)) return refusal(1, "账号验证失败，请重新登录");
        int step = intParam(params, "presentProcessId");
        JsonObject procedure = null;
        for (JsonElement e : procedures) {
            if (e.getAsJsonObject().get("ProcessId").getAsInt() == step) procedure = e.getAsJsonObject();
        }
        if (procedure == null || !procedure.get("Number").getAsString().equals(param(params, "number"))) return refusal(1, "步骤信息有误");
        Application app = intParam(params, "applyId") != 0 ? applications.get(intParam(params, "applyId")) : applicationOf(user);
        if (app != null && app.UserId != user.Id) return refusal(1, "申请不存在");
        if (app == null) {
            if (intParam(params, "applyId") != 0) return refusal(1, "申请不存在");
            app = new Application();
            app.ApplyId = nextApplyId++;
            app.UserId = user.Id;
            applications.put(app.ApplyId, app);
            user.progressModel = new Progress();
            user.progressModel.ApplyId = app.ApplyId;
        }
        if (app.ProcessStatus != 0 && app.ProcessStatus != 3) return refusal(1, "资料已提交，无法修改");
        app.ApplyType = intParam(params, "applyType");
        if (intParam(params, "webType") != 0) app.WebType = intParam(params, "webType");
        if (intParam(params, "isAgreeProto") != 0) app.IsAgreeProto = intParam(params, "isAgreeProto");
        if (!param(params, "businessLicense").isEmpty()) app.BusinessLicense = params.get("businessLicense");
        if (!param(params, "idCardFront").isEmpty()) app.IDCardCodeImgFront = params.get("idCardFront");
        if (!param(params, "idCardRear").isEmpty()) app.IDCardCodeImgRear = params.get("idCardRear");
        app.PresentProcessId = step;
        if (intParam(params, "processStatus") == 1) {
            if (app.WebType == 0 || app.IsAgreeProto != 1 || app.BusinessLicense == null
                    || app.IDCardCodeImgFront == null || app.IDCardCodeImgRear == null) {
                return refusal(1, "资料不完整，请补全后再提交");
            }
            setStatus(app, 1, null);
            log("application " + app.ApplyId + " of user " + user.Id + " submitted");
        }
        return ok(app, "保存成功");
    }

    private List<JsonObject> websites(Map<String, String> params) {
        String keyword = param(params, "keyword");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : cases) {
            JsonObject c = e.getAsJsonObject();
            if ((intParam(params, "categoryId") == 0 || c.get("CaseType").getAsInt() == intParam(params, "categoryId"))
                    && (intParam(params, "versionKey") == 0 || c.get("VersionsCode").getAsInt() == intParam(params, "versionKey"))
                    && (c.get("Title").getAsString().contains(keyword) || c.get("SubTitle").getAsString().contains(keyword))) {
                list.add(c);
            }
        }
        Comparator<JsonObject> byUse = Comparator.comparingInt(c -> c.get("EmployCount").getAsInt());
        list.sort((intParam(params, "orderingType") == 0 ? byUse.reversed() : byUse).thenComparingInt(c -> c.get("Id").getAsInt()));
        int size = intParam(params, "pageSize") > 0 ? intParam(params, "pageSize") : 10;
        int from = Math.max(0, intParam(params, "pageIndex") - 1) * size;
        return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    // ---- state helpers ----

    private Object checkCodeAndPassword(String codeKey, Map<String, String> params) {
        String code = codes.get(codeKey);
        if (code == null || !code.equals(param(params, "code"))) return refusal(1, "验证码错误");
        if (!param(params, "password").matches("[A-Za-z0-9]{6,16}")) return refusal(1, "密码须为6-16位字母或数字");
        codes.remove(codeKey);
        return null;
    }

    private boolean authorized(User user, Map<String, String> params) {
        return user != null && user.Password.equals(param(params, "password"));
    }

    private User byPhone(String phone) {
        for (User u : users.values()) {
            if (u.Telephone.equals(phone)) return u;
        }
        return null;
    }

    private Application applicationOf(User user) {
        return user == null || user.progressModel == null ? null : applications.get(user.progressModel.ApplyId);
    }

    private void setStatus(Application app, int status, String reason) {
        app.ProcessStatus = status;
        Progress progress = users.get(app.UserId).progressModel;
        progress.ProcessStatus = status;
        progress.NoPassMssage = reason;
    }

    private Message message(int userId, String content, String type, boolean fromUser) {
        Message m = new Message();
        m.Id = nextMessageId++;
        m.UserId = userId;
        m.Content = content;
        m.MsgType = type;
        m.isFile = "image".equals(type);
        m.isUser = fromUser;
        m.TimeStamp = lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        messages.add(m);
        return m;
    }

    private String store(byte[] bytes) {
        String path = "/upload/" + UUID.randomUUID() + ".jpg";
        files.put(path, bytes);
        return path;
    }

    private void addAreas(JsonArray list, String parent, int level) {
        for (JsonElement e : list) {
            JsonObject source = e.getAsJsonObject();
            JsonObject area = new JsonObject();
            area.addProperty("AreaLevel", level);
            area.add("IndexCode", source.get("IndexCode"));
            area.add("AreaName", source.get("AreaName"));
            areas.put(source.get("IndexCode").getAsString(), area);
            areaParents.put(source.get("IndexCode").getAsString(), parent);
            if (source.has("Children")) addAreas(source.getAsJsonArray("Children"), source.get("IndexCode").getAsString(), level + 1);
        }
    }

    private static JsonObject byId(JsonArray list, int id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("Id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** A solid PNG for a seed image path, its colour taken from the path. */
    private static byte[] seedImage(String path) throws IOException {
        BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 320; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- envelopes, parsing, IO ----

    private static Map<String, Object> ok(Object content, String reason) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Success", true);
        m.put("Code", 0);
        m.put("Reason", reason);
        m.put("Content", content);
        return m;
    }

    private static Map<String, Object> refusal(int code, String reason) {
        Map<String, Object> m = ok(null, reason);
        m.put("Success", false);
        m.put("Code", code);
        return m;
    }

    private static JsonObject chat(String key, int code, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty(key, text);
        return o;
    }

    private static String param(Map<String, String> params, String key) {
        return params.getOrDefault(key, "");
    }

    private static int intParam(Map<String, String> params, String key) {
        try {
            return Integer.parseInt(param(params, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void parseQuery(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts go into params; returns the bytes of the part that carries a filename. */
    private static byte[] parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            int name = headers.indexOf(" name=\"");
            if (name < 0) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=")) {
                file = bytes;
            } else {
                params.put(headers.substring(name + 7, headers.indexOf('"', name + 7)), new String(bytes, StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonElement load(String name) {
        try (InputStreamReader in = new InputStreamReader(
                BackendServer.class.getResourceAsStream("/stubserver/" + name), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonElement.class);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("seed file stubserver/" + name + " not on the class path", e);
        }
    }

    private static void log(String line) {
        System.out.println("[BackendServer] " + line);
    }
}
