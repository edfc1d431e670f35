/*
 * Stand-in for the app's backend (http://api.example/, http://health.example/, http://app.example/),
 * which can't be had here. A plain JDK program, run from the project root:
 *     java stubs/server/backend/Backend.java PORT
 * The app reaches it through the JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=PORT; it matches
 * the path alone, whatever the host. Accounts, codes and messages live in memory for the server's life;
 * the content comes from data.txt beside this file. Every answer is {"result","message","info"}.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class Backend {

    private static class Account {
        String userId, mobile, name, intro = "", password;
        final List<Map<String, Object>> messages = new ArrayList<>();
    }

    private final HttpServer server;
    private final List<Map<String, String>> data = new ArrayList<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();

    public static void main(String[] args) throws IOException {
        System.out.println("backend listening on 127.0.0.1:" + start(Integer.parseInt(args[0])).port());
    }

    /** Starts on 127.0.0.1 at the given port (0: a free one). */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    private Backend(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/server/backend/data.txt"))) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cells = line.split("\t");
            Map<String, String> row = new LinkedHashMap<>();
            row.put("kind", cells[0]);
            for (int i = 1; i < cells.length; i++) {
                row.put(cells[i].substring(0, cells[i].indexOf('=')), cells[i].substring(cells[i].indexOf('=') + 1));
            }
            data.add(row);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last code sent to a mobile for a use ("1" register, "2" find password), as the SMS would carry it. */
    public synchronized String sentCode(String mobile, String useType) {
        return codes.get(mobile + "/" + useType);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        if (path.startsWith("/img/")) {
            body = png(path.substring(5, 11));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            String query = exchange.getRequestURI().getRawQuery();
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = parse((query == null ? "" : query) + "&" + form);
            Object answer = answer(path.substring(path.lastIndexOf('/', path.lastIndexOf('/') - 1) + 1), params);
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = json(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        Account account = path.startsWith("User/") ? find(p.get("userId"), mobile) : null;
        switch (path) {
            case "User/VerifyCode.aspx": {
                String useType = p.getOrDefault("useType", "");
                if ("1".equals(useType) && account != null) {
                    return fail("该手机号已注册");
                }
                if ("2".equals(useType) && account == null) {
                    return fail("该手机号未注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile + "/" + useType, code);
                System.out.println(mobile + " " + code);
                return ok("验证码已发送", Map.of("code", code));
            }
            case "User/Register.aspx":
                if (!codeMatches(mobile, "1", p)) {
                    return fail("验证码错误");
                }
                if (account != null) {
                    return fail("该手机号已注册");
                }
                account = new Account();
                account.userId = String.valueOf(accounts.size() + 1);
                account.mobile = mobile;
                account.name = p.getOrDefault("name", "");
                account.password = p.getOrDefault("password", "");
                accounts.put(mobile, account);
                message(account, "注册成功，欢迎使用");
                return ok("注册成功", Map.of("userId", account.userId));
            case "User/Login.aspx":
                if (account == null || !account.password.equals(p.get("password"))) {
                    return fail("手机号或密码错误");
                }
                return ok("登录成功", Map.of("userId", account.userId, "mobile", account.mobile, "userName", account.name,
                        "userIntro", account.intro, "userImg", "", "helpUrl", "http://health.example/help.html"));
            case "User/ModifyPassword.aspx":
                if (account == null || !account.password.equals(p.get("password"))) {
                    return fail("原密码错误");
                }
                account.password = p.getOrDefault("newPassword", "");
                message(account, "密码已修改");
                return ok("密码修改成功", null);
            case "User/FindPassword.aspx":
                if (account == null || !codeMatches(mobile, "2", p)) {
                    return fail("验证码错误");
                }
                account.password = p.getOrDefault("password", "");
                message(account, "密码已找回");
                return ok("密码已重置，请登录", null);
            case "User/ModifyUserInfo.aspx":
                if (account == null) {
                    return fail("用户不存在");
                }
                account.name = p.getOrDefault("userName", "");
                account.intro = p.getOrDefault("userIntro", "");
                message(account, "个人信息已修改");
                return ok("修改成功", Map.of("userName", account.name, "userIntro", account.intro, "userImg", ""));
            case "User/MyMessages.aspx":
                if (account == null) {
                    return fail("用户不存在");
                }
                List<Map<String, Object>> newestFirst = new ArrayList<>(account.messages);
                Collections.reverse(newestFirst);
                return ok("", newestFirst);
            case "Home/bannerList.aspx":
                return ok("", rows("banner", null, null));
            case "Home/categoryList.aspx":
                String categoryId = p.getOrDefault("categoryId", "");
                return ok("", categoryId.isEmpty() ? rows("category", null, null)
                        : page(rows("sub", "parent", categoryId), p.get("Page"), 10));
            case "Home/NewsList.aspx":
                List<Map<String, String>> news = rows("news", null, null);
                news.sort((a, b) -> b.get("time").compareTo(a.get("time")));
                return ok("", news.subList(0, Math.min(10, news.size())));
            case "Home/ThreeNewsList.aspx":
                String keyword = p.getOrDefault("keyword", "");
                String sent = p.getOrDefault("categoryId", "");
                List<String> ids = rows("sub", "parent", sent).stream().map(row -> row.get("categoryId")).collect(Collectors.toList());
                ids.add(sent);
                return ok("", page(rows("news", null, null).stream()
                        .filter(row -> ids.contains(row.get("categoryId")) && row.get("title").contains(keyword))
                        .collect(Collectors.toList()), p.get("Page"), 10));
            case "Health/Video.aspx":
                return ok("", page(rows("video", null, null), p.get("page"), 6));
            case "Health/Abstract.aspx":
                List<Map<String, Object>> types = new ArrayList<>();
                for (Map<String, String> type : rows("type", null, null)) {
                    List<Map<String, String>> articles = rows("news", "categoryId", type.get("typeId"));
                    types.add(Map.of("tyeName", type.get("tyeName"), "typeId", type.get("typeId"),
                            "typeList", articles.subList(0, Math.min(3, articles.size()))));
                }
                return ok("", types);
            default:
                return null;
        }
    }

    private Account find(String userId, String mobile) {
        for (Account account : accounts.values()) {
            if (account.userId.equals(userId) || account.mobile.equals(mobile)) {
                return account;
            }
        }
        return null;
    }

    private boolean codeMatches(String mobile, String useType, Map<String, String> p) {
        String code = codes.get(mobile + "/" + useType);
        return code != null && code.equals(p.get("verifyCode"));
    }

    private static void message(Account account, String title) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        account.messages.add(Map.of("title", title, "time", time));
    }

    /** The data rows of a kind, those whose field equals the value when a field is given. */
    private List<Map<String, String>> rows(String kind, String field, String value) {
        return data.stream().filter(row -> row.get("kind").equals(kind) && (field == null || value.equals(row.get(field))))
                .collect(Collectors.toList());
    }

    private static List<Map<String, String>> page(List<Map<String, String>> rows, String page, int size) {
        int from = (page == null || page.isEmpty() ? 0 : Integer.parseInt(page) - 1) * size;
        return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
    }

    private static Map<String, Object> ok(String message, Object info) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", "success");
        answer.put("message", message);
        answer.put("info", info == null ? "" : info);
        return answer;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> answer = ok(message, null);
        answer.put("result", "fail");
        return answer;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String json(Object value) {
        if (value instanceof Map) {
            return ((Map<?, ?>) value).entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue()))
                    .collect(Collectors.joining(",", "{", "}"));
        }
        if (value instanceof List) {
            return ((List<?>) value).stream().map(Backend::json).collect(Collectors.joining(",", "[", "]"));
        }
        StringBuilder out = new StringBuilder("\"");
        for (char ch : String.valueOf(value).toCharArray()) {
            out.append(ch == '"' || ch == '\\' ? "\\" + ch : ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
        }
        return out.append('"').toString();
    }

    /** A small PNG of one colour, given as six hex digits. */
    private static byte[] png(String hex) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Color color = new Color(Integer.parseInt(hex, 16));
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
