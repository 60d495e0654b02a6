// Stand-in for the app's backend servers: their in-memory data, seeded from the JSON files in stubs/server/data.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Accounts, tokens, books, purchases, balances, orders and the rest. Record classes keep the JSON
 * field names of the app's entity classes; fields the app must not see are transient.
 */
final class Store {

    static final Gson GSON = new Gson();
    static final SecureRandom RANDOM = new SecureRandom();

    /** Paid order status (OrderStatusEntity.status); an order starts unpaid. */
    static final int ORDER_UNPAID = 1;
    static final int ORDER_PAID = 2;

    // ----------------------------------------------------------------- records (app entity JSON)

    /** UserEntity. */
    static final class User {
        long user_id;
        String user_name;
        long avatar;
        String avatar_url;
        String nick_name;
        String real_name;
        String qq;
        int type;
        int sex;
        int birthday;
        String phone;
        String province_code;
        String province_name;
        String city_code;
        String city_name;
        String area_code;
        String area_name;
        int school_id;
        String school_name;
        int grade_id;
        String grade_name;
        int class_id;
        String class_name;
        int title;
        String title_name;
        String other_class;
        int seniority;
        int exp;
        int gold;
        JsonElement class_list;
        String birthday_str;

        /** As the app sent it at registration (MD5 hex of the plain password); compared ignoring case. */
        transient String password;
        transient boolean active;
        transient Set<String> devices = new HashSet<String>();
        transient Map<Integer, Integer> balances = new LinkedHashMap<Integer, Integer>();
        transient String commandCode;
        /** New phone whose SMS code this user has confirmed (change-phone flow). */
        transient String verifiedNewPhone;
    }

    /** SubjectEntity. */
    static final class Subject {
        int subject_id;
        String subject_name;
    }

    /** BookEntity. */
    static final class Book {
        int id;
        String name;
        int volume;
        int publisher_id;
        String publisher_name;
        int total_page_count;
        int subject_id;
        String subject_name;
        int grade;
        String version;
        long cover_image;
        long cover_image_thum;
        String cover_image_url;
        String cover_image_thum_url;
        int book_version = 1;
        String introduction;
        int gold;
        int discount;
        int sort;
        int type;
        int if_free;

        transient List<Page> pages = new ArrayList<Page>();
        transient List<Content> contents = new ArrayList<Content>();
    }

    /** BookPageEntity (width/height are the JSON names of realWidth/realHeight). */
    static final class Page {
        int id;
        int book_id;
        int natural_code;
        String manual_code;
        long image;
        int width;
        int height;
        long image_thum;
        /** 1 = page of the trial, 2 = the rest of the book. */
        int type;
        int if_read_more;
        long all_audio_id;
        List<Area> click_data = new ArrayList<Area>();
    }

    /** BookPageDataEntity: a click area of a page, in image pixels. */
    static final class Area {
        int id;
        int page_id;
        int book_id;
        int left;
        int top;
        int right;
        int bottom;
        long audio_id;
        String english_text;
        String chinese_text;
        int sort;
    }

    /** ContentEntity: a catalogue entry. */
    static final class Content {
        int id;
        int book_id;
        int parent_id;
        String content;
        String manual_code;
        int if_try;
        int natural_code;
        int sort;
    }

    /** ResourceFileEn; type 1 = book file (images), 2 = media (audio). */
    static final class FileRes {
        long id;
        String url;
        String md5;
        int type;
        long size;

        transient Files.Kind kind;
        transient byte[] bytes;
    }

    /** A bought book (BookBuyEntity is built from it). */
    static final class Purchase {
        int id;
        long userId;
        int bookId;
        int gold;
        int goldType;
        long addTime;
    }

    /** DiffSubjectEntity (id is the JSON name of real_id). */
    static final class Diff {
        int id;
        String english_text;
        String chinese_text;
        long audio_id;
        String manual_code;
        int book_id;
        int page_index;
        long add_user_id;
        int type;
        int add_time;
        String book_name;
    }

    /** ScheduleEntity (id is the JSON name of real_id). */
    static final class Schedule {
        int id;
        String pick_uri;
        String music;
        String schedule_name;
        String weeks;
        int type;
        int if_valid;
        int hour;
        int minute;
        int if_repeat;
        long add_user_id;
        String add_user_real_name;
        int add_time;
    }

    /** MessageEn; userId 0 = for everyone. */
    static final class Message {
        int id;
        int type;
        String title;
        String content;
        int add_time;
        String add_time_str;
        int is_read;

        transient long userId;
    }

    /** A gold reward given to a user, claimed into the "given" balance. */
    static final class Voucher {
        int id;
        long userId;
        int gold;
        String reason;
        int status;
        long addTime;
    }

    /** A top-up order: created unpaid by the sign/order ops, paid only by StubServer.markOrderPaid. */
    static final class Order {
        String orderNo;
        long userId;
        String channelName;
        int productId;
        String productName;
        int price;
        int gold;
        int status = ORDER_UNPAID;
        long payTime;
    }

    /** ChannelEntity. */
    static final class Channel {
        int id;
        String name;
        int type;
        String logo;

        transient List<Product> products = new ArrayList<Product>();
    }

    /** ProductEntity (price in fen; gold in hundredths of a coin, as BookEntity.gold). */
    static final class Product {
        int id;
        String name;
        int price;

        transient int gold;
    }

    /** SchoolInfoEntity. */
    static final class School {
        int id;
        String name;

        transient String cityCode;
        transient String areaCode;
        transient int branchType;
    }

    static final class Token {
        String accessToken;
        String refreshToken;
        long userId;
        long expiresAt;
    }

    static final class Sms {
        String code;
        int type;
        long userId;
        long sentAt;
        boolean verified;
    }

    // ----------------------------------------------------------------------------------- state

    final String resBase;

    final Map<Long, User> users = new LinkedHashMap<Long, User>();
    final List<Subject> subjects = new ArrayList<Subject>();
    final Map<Integer, Book> books = new LinkedHashMap<Integer, Book>();
    final Map<Long, FileRes> files = new HashMap<Long, FileRes>();
    final List<Purchase> purchases = new ArrayList<Purchase>();
    final List<Diff> diffs = new ArrayList<Diff>();
    final List<Schedule> schedules = new ArrayList<Schedule>();
    final List<Message> messages = new ArrayList<Message>();
    final Set<String> readMessages = new HashSet<String>();
    final List<Voucher> vouchers = new ArrayList<Voucher>();
    final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    final List<Channel> channels = new ArrayList<Channel>();
    final List<School> schools = new ArrayList<School>();
    final List<String> feedback = new ArrayList<String>();
    final Map<Integer, String> balanceNames = new LinkedHashMap<Integer, String>();
    final Map<Integer, String> gradeNames = new HashMap<Integer, String>();
    final Map<Integer, String> titleNames = new HashMap<Integer, String>();
    JsonArray shareConfig = new JsonArray();
    int deviceLimit = 3;

    int apkVersionCode;
    String apkVersionName;
    int apkForced;
    long apkFileId;

    final Map<String, Token> tokens = new HashMap<String, Token>();
    final Map<String, Token> refreshTokens = new HashMap<String, Token>();
    final Map<String, Long> sessions = new HashMap<String, Long>();
    final Map<String, Long> authCodes = new HashMap<String, Long>();
    final Map<String, Sms> sms = new HashMap<String, Sms>();

    private long nextFileId = 1000;
    private int nextPageId = 1;
    private int nextAreaId = 1;
    /** Content ids start above 1: the app roots every book's catalogue at parent id 1. */
    private int nextContentId = 100;
    long nextUserId = 10001;
    int nextPurchaseId = 1;
    int nextDiffId = 1;
    int nextScheduleId = 1;
    int nextMessageId = 1;
    int nextVoucherId = 1;
    int nextOrderNo = 1;

    Store(String resBase, File dataDir) {
        this.resBase = resBase;
        JsonObject service = read(dataDir, "service.json");
        JsonObject booksJson = read(dataDir, "books.json");
        JsonObject accounts = read(dataDir, "accounts.json");
        loadService(service);
        loadBooks(booksJson);
        loadAccounts(accounts);
    }

    // ------------------------------------------------------------------------------- seeding

    private static JsonObject read(File dir, String name) {
        File f = new File(dir, name);
        try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("seed file not readable: " + f.getAbsolutePath(), e);
        }
    }

    private void loadService(JsonObject s) {
        deviceLimit = s.get("device_limit").getAsInt();
        for (JsonElement e : s.getAsJsonArray("balance_types")) {
            JsonObject o = e.getAsJsonObject();
            balanceNames.put(o.get("type").getAsInt(), o.get("name").getAsString());
        }
        for (JsonElement e : s.getAsJsonArray("grades")) {
            JsonObject o = e.getAsJsonObject();
            gradeNames.put(o.get("id").getAsInt(), o.get("name").getAsString());
        }
        for (JsonElement e : s.getAsJsonArray("titles")) {
            JsonObject o = e.getAsJsonObject();
            titleNames.put(o.get("id").getAsInt(), o.get("name").getAsString());
        }
        for (JsonElement e : s.getAsJsonArray("schools")) {
            JsonObject o = e.getAsJsonObject();
            School school = new School();
            school.id = o.get("id").getAsInt();
            school.name = o.get("name").getAsString();
            school.cityCode = o.get("city_code").getAsString();
            school.areaCode = o.get("area_code").getAsString();
            school.branchType = o.get("branch_type").getAsInt();
            schools.add(school);
        }
        for (JsonElement e : s.getAsJsonArray("channels")) {
            JsonObject o = e.getAsJsonObject();
            Channel c = new Channel();
            c.id = o.get("id").getAsInt();
            c.name = o.get("name").getAsString();
            c.type = o.get("type").getAsInt();
            c.logo = addFile(Files.Kind.PLAIN_IMAGE, "image", 0, Files.png(96, 96, Files.colour(c.type * 3))).url;
            for (JsonElement pe : o.getAsJsonArray("products")) {
                JsonObject po = pe.getAsJsonObject();
                Product p = new Product();
                p.id = po.get("id").getAsInt();
                p.name = po.get("name").getAsString();
                p.price = po.get("price").getAsInt();
                p.gold = po.get("gold").getAsInt();
                c.products.add(p);
            }
            channels.add(c);
        }
        shareConfig = s.getAsJsonArray("share");
        JsonObject apk = s.getAsJsonObject("apk");
        setApk(apk.get("version_code").getAsInt(), apk.get("version_name").getAsString(),
                apk.get("if_forced_upgrade").getAsInt());
        for (JsonElement e : s.getAsJsonArray("messages")) {
            JsonObject o = e.getAsJsonObject();
            addMessage(o.get("user_id").getAsLong(), o.get("type").getAsInt(), o.get("title").getAsString(),
                    o.get("content").getAsString(), now() - o.get("age_seconds").getAsInt());
        }
    }

    private void loadBooks(JsonObject b) {
        for (JsonElement e : b.getAsJsonArray("subjects")) {
            subjects.add(GSON.fromJson(e, Subject.class));
        }
        for (JsonElement e : b.getAsJsonArray("books")) {
            JsonObject o = e.getAsJsonObject();
            Book book = new Book();
            book.id = o.get("id").getAsInt();
            book.name = o.get("name").getAsString();
            book.volume = o.get("volume").getAsInt();
            book.publisher_id = o.get("publisher_id").getAsInt();
            book.publisher_name = o.get("publisher_name").getAsString();
            book.subject_id = o.get("subject_id").getAsInt();
            book.subject_name = subjectName(book.subject_id);
            book.grade = o.get("grade").getAsInt();
            book.version = o.get("version").getAsString();
            book.introduction = o.get("introduction").getAsString();
            book.gold = o.get("gold").getAsInt();
            book.discount = o.get("discount").getAsInt();
            book.sort = o.get("sort").getAsInt();
            book.type = o.get("type").getAsInt();
            book.if_free = o.get("if_free").getAsInt();
            int trialPages = o.get("trial_pages").getAsInt();
            int coverColour = Files.colour(book.id * 5);
            // Covers are shown through the page-image loader, so they come in its format too.
            FileRes cover = addFile(Files.Kind.PAGE_IMAGE, "image", 1,
                    Files.encodeHead(Files.png(300, 400, coverColour), 16 + book.id % 64));
            FileRes coverThumb = addFile(Files.Kind.PAGE_IMAGE, "image", 1,
                    Files.encodeHead(Files.png(150, 200, coverColour), 16 + book.id % 64));
            book.cover_image = cover.id;
            book.cover_image_url = cover.url;
            book.cover_image_thum = coverThumb.id;
            book.cover_image_thum_url = coverThumb.url;

            int unitSort = 0;
            for (JsonElement ue : o.getAsJsonArray("units")) {
                JsonObject uo = ue.getAsJsonObject();
                Content unit = addContent(book, 1, uo.get("title").getAsString(), ++unitSort);
                int lessonSort = 0;
                for (JsonElement le : uo.getAsJsonArray("lessons")) {
                    JsonObject lo = le.getAsJsonObject();
                    Content lesson = addContent(book, unit.id, lo.get("title").getAsString(), ++lessonSort);
                    for (JsonElement pe : lo.getAsJsonArray("pages")) {
                        Page page = addPage(book, pe.getAsJsonArray(), trialPages);
                        if (lesson.natural_code == 0) {
                            lesson.natural_code = page.natural_code;
                            lesson.manual_code = page.manual_code;
                            lesson.if_try = page.type == 1 ? 0 : 1;
                        }
                        if (unit.natural_code == 0) {
                            unit.natural_code = page.natural_code;
                            unit.manual_code = page.manual_code;
                            unit.if_try = page.type == 1 ? 0 : 1;
                        }
                    }
                }
            }
            book.total_page_count = book.pages.size();
            books.put(book.id, book);
        }
    }

    private Content addContent(Book book, int parentId, String title, int sort) {
        Content c = new Content();
        c.id = nextContentId++;
        c.book_id = book.id;
        c.parent_id = parentId;
        c.content = title;
        c.sort = sort;
        book.contents.add(c);
        return c;
    }

    /** A page from its sentences ([english, chinese] pairs), laid out one band per sentence. */
    private Page addPage(Book book, JsonArray sentences, int trialPages) {
        Page page = new Page();
        page.id = nextPageId++;
        page.book_id = book.id;
        page.natural_code = book.pages.size() + 1;
        page.manual_code = String.format("%04d", page.natural_code);
        page.width = 600;
        page.height = 800;
        page.type = page.natural_code <= trialPages ? 1 : 2;
        page.if_read_more = 1;
        int colour = Files.colour(book.id * 31 + page.natural_code);
        int seed = 16 + page.id % 64;
        page.image = addFile(Files.Kind.PAGE_IMAGE, "page", 1,
                Files.encodeHead(Files.png(page.width, page.height, colour), seed)).id;
        page.image_thum = addFile(Files.Kind.PAGE_IMAGE, "page", 1,
                Files.encodeHead(Files.png(120, 160, colour), seed)).id;
        page.all_audio_id = addFile(Files.Kind.AUDIO, "audio", 2, Files.wav(330 + page.natural_code * 20, 600)).id;
        int sort = 0;
        for (JsonElement se : sentences) {
            JsonArray pair = se.getAsJsonArray();
            Area a = new Area();
            a.id = nextAreaId++;
            a.page_id = page.id;
            a.book_id = book.id;
            a.left = 60;
            a.right = 540;
            a.top = 120 + sort * 140;
            a.bottom = a.top + 100;
            a.english_text = pair.get(0).getAsString();
            a.chinese_text = pair.get(1).getAsString();
            a.sort = ++sort;
            a.audio_id = addFile(Files.Kind.AUDIO, "audio", 2, Files.wav(440 + a.id * 10, 400)).id;
            page.click_data.add(a);
        }
        book.pages.add(page);
        return page;
    }

    private void loadAccounts(JsonObject a) {
        for (JsonElement e : a.getAsJsonArray("accounts")) {
            JsonObject o = e.getAsJsonObject();
            User u = GSON.fromJson(o, User.class);
            u.password = Files.md5(o.get("password").getAsString().getBytes(StandardCharsets.UTF_8)).toUpperCase();
            u.active = true;
            fillNames(u);
            users.put(u.user_id, u);
            nextUserId = Math.max(nextUserId, u.user_id + 1);
        }
        for (JsonElement e : a.getAsJsonArray("purchases")) {
            JsonObject o = e.getAsJsonObject();
            addPurchase(o.get("user_id").getAsLong(), books.get(o.get("book_id").getAsInt()), 0,
                    balanceNames.keySet().iterator().next(), now() - 86400);
        }
        for (JsonElement e : a.getAsJsonArray("difficulties")) {
            Diff d = GSON.fromJson(e, Diff.class);
            d.id = nextDiffId++;
            for (Page page : books.get(d.book_id).pages) {
                for (Area area : page.click_data) {
                    if (area.english_text.equals(d.english_text)) {
                        d.audio_id = area.audio_id;
                    }
                }
            }
            d.add_time = (int) (now() - e.getAsJsonObject().get("age_seconds").getAsInt());
            diffs.add(d);
        }
        for (JsonElement e : a.getAsJsonArray("schedules")) {
            Schedule s = GSON.fromJson(e, Schedule.class);
            s.id = nextScheduleId++;
            s.add_time = (int) (now() - e.getAsJsonObject().get("age_seconds").getAsInt());
            schedules.add(s);
        }
    }

    // ------------------------------------------------------------------------------- helpers

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String timeStr(long seconds) {
        return format("yyyy-MM-dd HH:mm:ss", seconds);
    }

    static String dateStr(long seconds) {
        return format("yyyy-MM-dd", seconds);
    }

    /** Times as the servers write them, in China time. */
    private static String format(String pattern, long seconds) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f.format(new Date(seconds * 1000));
    }

    static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    static String randomToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return sb.toString();
    }

    String subjectName(int subjectId) {
        for (Subject s : subjects) {
            if (s.subject_id == subjectId) {
                return s.subject_name;
            }
        }
        return "";
    }

    FileRes addFile(Files.Kind kind, String urlKind, int type, byte[] bytes) {
        FileRes f = new FileRes();
        f.id = nextFileId++;
        f.kind = kind;
        f.type = type;
        f.bytes = bytes;
        f.size = bytes.length;
        f.md5 = Files.md5(bytes);
        f.url = resBase + urlKind + "/" + f.id;
        files.put(f.id, f);
        return f;
    }

    void setApk(int versionCode, String versionName, int forced) {
        apkVersionCode = versionCode;
        apkVersionName = versionName;
        apkForced = forced;
        apkFileId = addFile(Files.Kind.APK, "apk", 0, Files.apk(versionName)).id;
    }

    Message addMessage(long userId, int type, String title, String content, long addTime) {
        Message m = new Message();
        m.id = nextMessageId++;
        m.userId = userId;
        m.type = type;
        m.title = title;
        m.content = content;
        m.add_time = (int) addTime;
        m.add_time_str = timeStr(addTime);
        messages.add(m);
        return m;
    }

    Purchase addPurchase(long userId, Book book, int gold, int goldType, long time) {
        Purchase p = new Purchase();
        p.id = nextPurchaseId++;
        p.userId = userId;
        p.bookId = book.id;
        p.gold = gold;
        p.goldType = goldType;
        p.addTime = time;
        purchases.add(p);
        return p;
    }

    Purchase findPurchase(long userId, int bookId) {
        for (Purchase p : purchases) {
            if (p.userId == userId && p.bookId == bookId) {
                return p;
            }
        }
        return null;
    }

    User findAccount(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (u.active && (account.equals(u.user_name) || account.equals(u.phone))) {
                return u;
            }
        }
        return null;
    }

    User findByPhone(String phone) {
        for (User u : users.values()) {
            if (u.active && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    int balance(User u, int type) {
        Integer v = u.balances.get(type);
        return v == null ? 0 : v;
    }

    void addBalance(User u, int type, int amount) {
        u.balances.put(type, balance(u, type) + amount);
    }

    int totalGold(User u) {
        int sum = 0;
        for (int v : u.balances.values()) {
            sum += v;
        }
        return sum;
    }

    /** Names the app shows but does not send (grade, class, title, birthday text). */
    void fillNames(User u) {
        u.grade_name = gradeNames.get(u.grade_id);
        u.class_name = u.class_id > 0 ? u.class_id + "班" : null;
        u.title_name = titleNames.get(u.title);
        u.birthday_str = u.birthday > 0 ? dateStr(u.birthday) : null;
    }

    Token issueToken(long userId, boolean withRefresh) {
        Token t = new Token();
        t.accessToken = randomToken();
        t.userId = userId;
        t.expiresAt = now() + StubServer.TOKEN_LIFETIME;
        if (withRefresh) {
            t.refreshToken = randomToken();
            refreshTokens.put(t.refreshToken, t);
        }
        tokens.put(t.accessToken, t);
        return t;
    }

    Order newOrder(User u, Channel c, Product p) {
        Order o = new Order();
        o.orderNo = String.format("%d%06d", now(), nextOrderNo++);
        o.userId = u.user_id;
        o.channelName = c.name;
        o.productId = p.id;
        o.productName = p.name;
        o.price = p.price;
        o.gold = p.gold;
        orders.put(o.orderNo, o);
        return o;
    }

    /** The lowest balance type: where top-ups and StubServer.giveGold go. */
    int rechargeBalanceType() {
        return balanceNames.keySet().iterator().next();
    }

    /** The balance type claimed vouchers go to (the last one listed). */
    int givenBalanceType() {
        int t = 0;
        for (int k : balanceNames.keySet()) {
            t = k;
        }
        return t;
    }
}
